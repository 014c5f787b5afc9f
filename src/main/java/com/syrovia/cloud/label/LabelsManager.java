/*
 * Keeps an in-memory index of label files for three storage areas (local, online and cloud), each
 * held by one static LabelsManager instance, and saves it per directory to a Labels.bin index
 * after a short delay. loadLabelInfos rebuilds an index on a worker thread while mInitStage is 1,
 * and most readers call waitReady before touching the shared lists under AppContext.lock. For the
 * online and cloud managers, a loaded index leads to a server version-list request. onNewCloudList
 * merges that list, and refreshCloudLabelsContent queues per-template downloads that
 * CloudTemplateRequests runs at most three at a time, each stored through onNewCloudLabel. Static
 * helpers also delete and upload labels in chained batches, share label files or previews through
 * the system chooser, and copy a label together with its companion files.
 */
package com.syrovia.cloud.label;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.OnCompleteCallback;
import com.syrovia.cloud.font.FontManager;
import com.syrovia.cloud.login.Login;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.print.Print;
import com.syrovia.cloud.user.User;
import com.syrovia.cloud.user.UserManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.CollectionUtils;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.ObjectUtils;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.control.GroupControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.syrovia.view.alertView.view.AlertView;
import app.label.EditorPaths;
import app.label.LabelParams;
import lifecycle.LifecycleListener;
import com.syrovia.view.alertView.listener.OnDismissListener;
import com.syrovia.view.alertView.listener.OnItemClickListener;
import app.model.ObservableArrayList;
import resources.R;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签信息管理。<br>
 */
public class LabelsManager implements LifecycleListener {
    public final static LabelsManager sLocalLabels = new LabelsManager();
    public final static LabelsManager sOnlineLabels = new LabelsManager();
    public final static LabelsManager sCloudLabels = new LabelsManager();
    public final static String fnLabels = "Labels.bin";
    public final static String FileVersion = "1.3";

    /**
     * 标签排序方式
     */
    public static final int SORT_NAME_ACENDING = 0;
    /**
     * These values select a comparator in getLabelInfoComparator. Any other value falls back to
     * case-insensitive name ascending, the same order as SORT_NAME_ACENDING.
     */
    public static final int SORT_NAME_DESCENDING = 1;
    public static final int SORT_WIDTH_ACENDING = 2;
    public static final int SORT_WIDTH_DESCENDING = 3;
    public static final int SORT_HEIGHT_ACENDING = 4;
    public static final int SORT_HEIGHT_DESCENDING = 5;
    public static final int SORT_LASTMODIFIED_ACENDING = 6;
    public static final int SORT_LASTMODIFIED_DESCENDING = 7;
    /**
     * 标签列表发生整体变化
     */
    public static final int WhatLabelList = 1;
    /**
     * 标签新增了一个
     */
    public static final int WhatLabelAdded = 2;
    /**
     * 标签发生了更新
     */
    public static final int WhatLabelUpdated = 3;
    /**
     * 标签被删除了一个
     */
    public static final int WhatLabelDeleted = 4;
    /**
     * 开始删除一个标签
     */
    public static final int WhatStartDeleteLabel = 5;
    /**
     * 所有标签已删除完毕
     */
    public static final int WhatAllLabelsDeleted = 6;
    /**
     * 开始上传一个标签
     */
    public static final int WhatStartUploadLabel = 7;
    /**
     * 所有标签已上传完毕
     */
    public static final int WhatAllLabelsUploaded = 8;
    /**
     * 最近打开的标签变了
     */
    public static final int WhatLabelOpened = 9;
    /**
     * 从远程下载已完成
     */
    public static final int WhatLabelsFinished = 10;

    /**
     * Batch state is static and shared by all managers. Starting a new batch overwrites these
     * references, and the chained callbacks always read the static fields rather than a captured
     * list.
     */
    public static BatchDeleteLabelsCallback mBatchDeleteCallback;
    public static BatchUploadLabelsCallback mBatchUploadCallback;

    /**
     * Consumed from the front as each upload succeeds. mUserIDList holds the target user IDs for
     * the whole batch.
     */
    public static List<LabelInfo> mUploadLabelInfos;
    /**
     * The list passed to batchDeleteLabels is stored as is and shrunk with remove(0) after each
     * completed deletion, so a full run empties the caller's list.
     */
    private static List<LabelInfo> mDeleteLabelInfos;
    public static List<String> mUserIDList;


    /**
     * Listeners receive the What* codes. The notifyChangeWith calls also pass the affected
     * LabelInfo, a file path or a label control.
     */
    public final ChangeNotifier piLabelChanged = new ChangeNotifier();
    // 初始化状态：0=未初始化，1=正在读取label列表，2=初始化完成
    protected volatile int mInitStage = 0;

    /**
     * Directory of the loaded index, with a trailing separator once loaded. It is empty after
     * closeLabelInfos, and getFileName then yields only the bare file name.
     */
    protected String mBasePath = "";
    /**
     * Its items list is replaced rather than edited when loading, merging a server list or
     * renaming, so code that keeps a reference may be holding an older list.
     */
    protected LabelInfos mLabelInfos = new LabelInfos();
    // 标签文件名 => map
    protected Map<String, LabelInfo> mMapLabels = new HashMap<>();
    /**
     * Non-null while a delayed index save is queued. saveLabelInfos checks it so that repeated
     * calls within the delay produce one write, and closeLabelInfos runs it at once.
     */
    protected Runnable mAutoSaveRunnable;

    protected final static String mSep = ",";    // 用于分隔用户ID
    /**
     * User of the cloud and online indexes. It is read and written under AppContext.lock and
     * compared with the logged-in or last selected user so that server results arriving after a
     * switch are discarded.
     */
    protected static String sCloudUserID = null;
    protected static String sOnlineUserID = null;
    /**
     * Read from preferences once, when the class is initialized.
     */
    public static boolean sShownOnlineLabels = PreferenceUtils.getBoolean(R.string.app_shown_online, true);
    /**
     * onLabelChanged compares it with the changed label's full path to decide whether to send
     * WhatLabelOpened.
     */
    protected static String sLastRecentOpened = null;

    /**
     * Set when a deletion inside a batch succeeds. deleteLabels reads these flags to choose which
     * manager gets WhatAllLabelsDeleted, and the local flag takes precedence over the cloud flag.
     */
    public static boolean hasLocalLabelDeleted = false;
    public static boolean hasOnlineLabelDeleted = false;
    public static boolean hasCloudLabelDeleted = false;

    /**
     * 标签排序比较器<br>
     * 先按userTemplateFlag，再按名称
     */
    public static final Comparator<LabelInfo> LabelInfoComparator = new Comparator<LabelInfo>() {
        @Override
        public int compare(LabelInfo a, LabelInfo b) {
            // The subtraction puts the smaller userTemplateFlag first, so flag 0 sorts before flag
            // 1. Equal flags fall back to StringUtils.compareStrings on labelName.
            if (a.userTemplateFlag != b.userTemplateFlag) return a.userTemplateFlag - b.userTemplateFlag;
            return StringUtils.compareStrings(a.labelName, b.labelName);
        }
    };

    /**
     * 初始化标签信息管理
     */
    public static void init(Context context) {
        // 读取Local中的标签列表
        sLocalLabels.loadLabelInfos(EditorPaths.localDir);
        // Startup order is the local index first, then the online index for the configured or last
        // user, then the cloud index for the logged-in user, then the opened-labels list. Each
        // index load only starts a worker and returns, so the lists may still be loading when init
        // returns.
        updateOnlineTemplateList();
        loadCloudLabelInfos(LoginManager.getLoginUserID());
        OpenedLabels.loadOpenedLabels();
    }

    public static void updateOnlineTemplateList() {

        // A non-empty user ID in the app_online_userid resource wins over the last selected user.
        // For example, last user "A" with resource "B" loads B, while an empty resource keeps A.
        String seletedUserID = UserManager.getLastUserID();
        String userID = ResourceUtils.getString(R.string.app_online_userid);
        if (!StringUtils.isEmpty(userID) && !StringUtils.equalsIgnoreCase(seletedUserID, userID)) {
            seletedUserID = userID;
        }
        // 读取UserID对应的Online模板列表
        loadOnlineLabelInfos(seletedUserID);
    }

    /**
     * 反初始化标签信息管理
     */
    public static void fini() {
        // Each close first runs any pending index save. The user IDs are cleared afterwards, so
        // server results that arrive later no longer match a current user.
        sCloudLabels.closeLabelInfos();
        sCloudUserID = null;
        sOnlineLabels.closeLabelInfos();
        sOnlineUserID = null;
        sLocalLabels.closeLabelInfos();
        OpenedLabels.closeRunnable();
    }

    public static List<String> listCloudUserIDs() {
        // The name of each subdirectory of the remote directory is taken as a cloud user ID. A
        // missing, unreadable or empty directory yields an empty list, never null.
        ArrayList<String> retUserIDs = new ArrayList<>();
        File userDirs = new File(EditorPaths.remoteDir);
        File[] files = userDirs.listFiles();
        if (null != files && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    retUserIDs.add(f.getName());
                }
            }
        }
        return retUserIDs;
    }

    /**
     * 加载用户模板信息
     */
    public static boolean loadCloudLabelInfos(String userID) {
        synchronized (AppContext.lock) {
            // The ID is stored before loading so that the refresh started by the loader compares
            // against it. An empty ID closes the cloud index instead of loading one.
            sCloudUserID = userID;
        }
        return TextUtils.isEmpty(userID)
                ? sCloudLabels.loadLabelInfos(null)
                : sCloudLabels.loadLabelInfos(EditorPaths.remoteDir + userID);
    }

    /**
     * 加载用户模板信息
     */
    public static boolean loadOnlineLabelInfos(String userID) {
        synchronized (AppContext.lock) {
            sOnlineUserID = userID;
        }
        if (TextUtils.isEmpty(userID)) {
            return sOnlineLabels.loadLabelInfos(null);
        } else {
            // Only a non-empty ID is remembered as the last user, which refreshOnlineLabelsList
            // later reads back.
            UserManager.saveUserID(userID);
            return sOnlineLabels.loadLabelInfos(EditorPaths.onlineDir + userID);
        }
    }

    /**
     * 获取用户ID
     */
    public static String getCloudUserID() {
        synchronized (AppContext.lock) {
            return sCloudUserID;
        }
    }

    public static String getOnlineUserID() {
        synchronized (AppContext.lock) {
            return sOnlineUserID;
        }
    }

    // 获取云端模板对应的工厂ID和用户ID
    public static boolean getCloudTemplateInfo(String templateID, Print.TemplateInfo templateInfo) {
        if (TextUtils.isEmpty(templateID) || templateInfo == null) return false;

        // The current cloud index is tried first: if it holds <templateID>.wdfx, the factory and
        // user IDs of the present login are used. Otherwise each cloud user directory is checked
        // for that file and LoginManager resolves the user. The first success wins, and an
        // exception ends the search with false.
        sCloudLabels.waitReady();
        synchronized (AppContext.lock) {
            String labelKey = StringUtils.normalizeKey(templateID + ".wdfx");
            if (sCloudLabels.mMapLabels.containsKey(labelKey)) {
                Login.LoginStatus loginStatus = LoginManager.getLoginStatus();
                if (loginStatus != null) {
                    Login.LoginResult loginResult = loginStatus.loginResult;
                    if (loginResult != null) {
                        templateInfo.factoryID = loginResult.factoryID;
                        templateInfo.userID = loginResult.userID;
                        return true;
                    }
                }
            }
        }
        try {
            for (String userID : listCloudUserIDs()) {
                if (FileUtils.isExistingFile(FileUtils.withTrailingSeparator(EditorPaths.remoteDir + userID) + templateID + ".wdfx")
                        && LoginManager.getCloudTemplateInfo(userID, templateInfo)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 标签信息管理等待就绪
     */
    public static void waitAllReady() {
        sLocalLabels.waitReady();
        sOnlineLabels.waitReady();
        sCloudLabels.waitReady();
    }

    public static boolean loadLabelTemplateId(LabelInfo info, String filePath) {
        File file = new File(filePath);
        // A missing file returns false without reading anything.
        return file.exists()
                ? loadLabelTemplateId(info, file)
                : false;
    }

    public static boolean loadLabelTemplateId(LabelInfo info, File file) {
        if (info == null) return false;
        // Only the template ID is read from the file, so every other LabelInfo field keeps its
        // value.
        String templateId = LabelControlBase.readTemplateId(file.getPath());
        if (templateId == null) return false;
        info.template = templateId;
        return true;
    }

    public static boolean loadLabelInfo(LabelInfo info, String filePath) {
        File file = new File(filePath);
        return file.exists()
                ? loadLabelInfo(info, file)
                : false;
    }

    /**
     * The manager is chosen from the path prefix. For a path outside the three areas it is null,
     * and the resulting LabelInfo then returns null from getFileName.
     */
    public static LabelInfo loadLabelInfo(String filePath) {
        if (StringUtils.isEmpty(filePath)) return null;
        LabelsManager manager = getLabelsManagerFromLabelPath(filePath);
        LabelInfo info = new LabelInfo(manager);
        return (loadLabelInfo(info, new File(filePath)))
                ? info
                : null;
    }

    /**
     * Reads the file at the view's current file name from disk, so edits not yet saved in the view
     * are not included.
     */
    public static LabelInfo loadLabelInfo(LabelView labelView, LabelsManager manager) {
        if (labelView == null) return null;
        String fileName = labelView.labelControl.getFileName();
        LabelInfo info = new LabelInfo(manager);
        return loadLabelInfo(info, fileName)
                ? info
                : null;
    }

    /**
     * Matches relative paths that start with "Local", "Online" or "Remote". A path that begins
     * with a slash, the form uploadShareFile expects, gives null.
     */
    public static LabelsManager getLabelsManagerFromLabelPath(final String labelPath) {
        if (StringUtils.isEmpty(labelPath)) return null;
        if (StringUtils.startsWith(labelPath, "Local")) {
            return sLocalLabels;
        } else if (StringUtils.startsWith(labelPath, "Online")) {
            return sOnlineLabels;
        } else if (StringUtils.startsWith(labelPath, "Remote")) {
            return sCloudLabels;
        }
        return null;
    }

    /**
     * Copies the header fields parsed from the file and stamps lastModified and fileSize from the
     * file itself. loadLabelInfos compares these two values with the disk to decide whether an
     * entry is stale.
     */
    public static boolean loadLabelInfo(LabelInfo info, File file) {
        if (info == null) return false;
        LabelControlBase.LabelFileInfo fi = LabelControlBase.readFileInfo(file.getPath());
        if (fi == null) return false;
        info.template = fi.template;
        // Stored without its directory, relative to the manager's base path.
        info.fileName = FileUtils.getFileName(fi.filePath);
        info.labelName = fi.labelName;
        info.internationalName = fi.internationalName;
        info.labelWidth = fi.width;
        info.labelHeight = fi.height;
        info.orientation = fi.orientation;
        info.gapType = fi.gapType;
        info.printDarkness = fi.printDarkness;
        info.dataFile = fi.dataFile;
        info.labelType = fi.labelType;
        info.biaoQianCaiZhi = fi.biaoQianCaiZhi;
        info.lastModified = file.lastModified();
        info.fileSize = file.length();
        return true;
    }

    /**
     * Header fields come from the in-memory control, but modification time and size come from the
     * file on disk, so they reflect the last save. This overload always returns true.
     */
    public static boolean loadLabelInfo(LabelInfo info, LabelControlBase labelControl) {
        LabelControlBase.LabelFileInfo fi = new LabelControlBase.LabelFileInfo(labelControl);
        info.template = fi.template;
        info.fileName = FileUtils.getFileName(fi.filePath);
        info.labelName = fi.labelName;
        info.internationalName = fi.internationalName;
        info.labelWidth = fi.width;
        info.labelHeight = fi.height;
        info.orientation = fi.orientation;
        info.gapType = fi.gapType;
        info.printDarkness = fi.printDarkness;
        info.dataFile = fi.dataFile;
        info.labelType = fi.labelType;
        info.biaoQianCaiZhi = fi.biaoQianCaiZhi;
        File file = new File(labelControl.getFileName());
        info.lastModified = file.lastModified();
        info.fileSize = file.length();
        return true;
    }

    // 获取标签列表
    public List<LabelInfo> getLabels() {
        // Returns the live list, not a copy. Callers that iterate while other threads may replace
        // or edit it should copy it first, as getLabelPaths does.
        waitReady();
        synchronized (AppContext.lock) {
            return mLabelInfos == null ? null : mLabelInfos.items;
        }
    }

    // 获取标签列表
    public List<LabelInfo> getLabels(int sortType) {
        // 生成比较器
        Comparator<LabelInfo> comparator = getLabelInfoComparator(sortType);
        // Sorts the shared list in place under the lock, so the chosen order stays in effect for
        // every other reader until something sorts it again.
        waitReady();
        List<LabelInfo> retList = new ArrayList<>();
        synchronized (AppContext.lock) {
            if (mLabelInfos != null) {
                retList = mLabelInfos.items;
                Collections.sort(retList, comparator);
            }
        }
        return retList;
    }

    // 获取排序后的标签文件完整路径列表
    public List<String> getLabelPaths(int sortType) {
        List<LabelInfo> labels = getLabels(sortType);
        ArrayList<String> labelPaths = new ArrayList<>();
        if (labels != null) {
            // Online and cloud paths are rebuilt from the current user ID rather than from
            // mBasePath. Local paths use the fixed local directory.
            String basePath = this == sOnlineLabels ? FileUtils.withTrailingSeparator(EditorPaths.onlineDir + getOnlineUserID())
                    : this == sCloudLabels ? FileUtils.withTrailingSeparator(EditorPaths.remoteDir + getCloudUserID()) : EditorPaths.localDir;
            // Iterates over a copy because the returned list is shared and may change meanwhile.
            for (LabelInfo info : new ArrayList<>(labels)) {
                if (info != null) {
                    labelPaths.add(basePath + info.fileName);
                }
            }
        }
        return labelPaths;
    }

    /**
     * Label信息是否已读取完毕
     */
    public boolean isReady() {
        // Stages 0 and 2 both count as ready, so waiting on a manager that was never loaded
        // returns at once.
        return mInitStage != 1;
    }

    public void waitReady() {
        // Polls every 50 ms with no timeout. An interrupt or any other throwable ends the wait
        // early, possibly before loading has finished.
        while (!isReady()) {
            try {
                Thread.sleep(50);
            } catch (Throwable t) {
                break;
            }
        }
    }

    // 获取标签信息列表
    public LabelInfos getLabelInfos() {
        waitReady();
        synchronized (AppContext.lock) {
            return mLabelInfos;
        }
    }

    /**
     * 获取指定排序方式的比较器
     *
     * @param sortType 列表排序的类型
     * @return 标签比较器
     */

    public static Comparator<LabelInfo> getLabelInfoComparator(int sortType) {
        // Default comparator, kept when sortType matches no case. It sorts null entries last.
        Comparator<LabelInfo> comparator = new Comparator<LabelInfo>() {
            @Override
            public int compare(LabelInfo o1, LabelInfo o2) {
                if (o1 == null) {
                    return o2 == null ? 0 : 1;
                }
                if (o2 == null) {
                    return -1;
                }
                return StringUtils.compareIgnoreCase(o1.labelName, o2.labelName);
            }
        };
        // Where nulls go depends on the order. They go first in name descending, width ascending,
        // height ascending and time ascending, and last in the default order and in the other
        // descending orders. Widths and heights use Float.compare, times use Long.compare.
        switch (sortType) {
            case SORT_NAME_DESCENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        return StringUtils.compareIgnoreCase(o2.labelName, o1.labelName);
                    }
                };
                break;
            case SORT_WIDTH_ACENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        return Float.compare(o1.labelWidth, o2.labelWidth);
                    }
                };
                break;
            case SORT_WIDTH_DESCENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : 1;
                        }
                        if (o2 == null) {
                            return -1;
                        }
                        return Float.compare(o2.labelWidth, o1.labelWidth);
                    }
                };
                break;
            case SORT_HEIGHT_ACENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        return Float.compare(o1.labelHeight, o2.labelHeight);
                    }
                };
                break;
            case SORT_HEIGHT_DESCENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : 1;
                        }
                        if (o2 == null) {
                            return -1;
                        }
                        return Float.compare(o2.labelHeight, o1.labelHeight);
                    }
                };
                break;
            case SORT_LASTMODIFIED_ACENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        return Long.compare(o1.lastModified, o2.lastModified);
                    }
                };
                break;
            case SORT_LASTMODIFIED_DESCENDING:
                comparator = new Comparator<LabelInfo>() {
                    @Override
                    public int compare(LabelInfo o1, LabelInfo o2) {
                        if (o1 == null) {
                            return o2 == null ? 0 : 1;
                        }
                        if (o2 == null) {
                            return -1;
                        }
                        return Long.compare(o2.lastModified, o1.lastModified);
                    }
                };
                break;
        }
        return comparator;
    }


    // 数据源是否被标签使用
    public boolean isDataFileUsed(String dataFile) {
        if (TextUtils.isEmpty(dataFile)) return false;

        // Compares each label's data file with StringUtils.equalsText. An empty name never counts
        // as used.
        LabelInfos labelInfos = getLabelInfos();
        synchronized (AppContext.lock) {
            for (LabelInfo info : labelInfos.items) {
                if (StringUtils.equalsText(dataFile, info.dataFile)) {
                    return true;
                }
            }
        }

        return false;
    }

    // 获取自动生成的第一个Label名称
    public String getFirstUnusedName() {
        waitReady();
        // Numbering starts at 1 with the localized default prefix. For a prefix P it tries P1, P2
        // and so on until a name is unused.
        return getNextUnusedName(ResourceUtils.getString(R.string.DzLabelEditor_default_label_prefix), 1);
    }

    // 标签名称是否已经使用中
    public boolean isLabelNameUsed(String labelName) {
        // An empty name counts as used, so the name generators never return it.
        if (TextUtils.isEmpty(labelName)) return true;

        LabelInfos labelInfos = getLabelInfos();
        synchronized (AppContext.lock) {
            for (LabelInfo info : labelInfos.items) {
                if (StringUtils.equalsText(labelName, info.labelName)) {
                    return true;
                }
            }
        }

        return false;
    }

    // 获取自动生成的下一个Label名称
    public String getNextUnusedName(String labelName) {
        // Worked examples: "Tag_7" tries "Tag_8" and upward, and "Tag_" gives "Tag_1". "Tag" and
        // "Tag_x7" get "_" appended and start at 1, giving "Tag_1" and "Tag_x7_1".
        if (TextUtils.isEmpty(labelName)) return getFirstUnusedName();

        waitReady();
        // 拆分名称前半段和后半段
        int suffix = 1;

        int posSep = labelName.lastIndexOf('_');
        L:
        {
            if (posSep >= 0) {
                if (posSep + 1 >= labelName.length()) return getNextUnusedName(labelName, 1);
                String numStr = labelName.substring(posSep + 1);
                // More than nine digits are treated as text, so parsing into an int and adding 1
                // cannot overflow. Such names get "_1" appended to the whole name.
                if (numStr.length() > 9 || !TextUtils.isDigitsOnly(numStr)) break L;

                try {
                    // If parsing throws, the method falls through to appending "_1" to the whole
                    // name.
                    suffix = IntValue.parse(numStr).value + 1;
                    return getNextUnusedName(labelName.substring(0, posSep + 1), suffix);
                } catch (Exception e) {
                }
            }
        }
        return getNextUnusedName(labelName + '_', 1);
    }

    // 循环使用同一个前缀，尝试获取一个有效名称
    public String getNextUnusedName(String prefix, int suffix) {
        // Each attempt scans the whole list under the lock, so the cost grows with both the list
        // length and the number of suffixes already taken. The loop ends only when it finds a free
        // name.
        while (true) {
            String labelName = prefix + suffix;
            if (!isLabelNameUsed(labelName)) {
                return labelName;
            }
            suffix = suffix + 1;
        }
    }

    /**
     * 获取文件完整名
     */
    public String getFileName(LabelInfo info) {
        // Null info or a null file name gives null. Otherwise the result is mBasePath followed by
        // the stored file name.
        if (info == null || info.fileName == null)
            return null;

        waitReady();
        synchronized (AppContext.lock) {
            return mBasePath + info.fileName;
        }
    }

    /**
     * 批量删除标签
     *
     * @param context       UI Context
     * @param mDeleteLabels 批量删除的标签列表
     * @param callBack      删除回调
     */
    public static void batchDeleteLabels(final Context context, final List<LabelInfo> mDeleteLabels, final BatchDeleteLabelsCallback callBack) {
        // The start notification always goes to the cloud manager, whatever area the labels come
        // from.
        mDeleteLabelInfos = mDeleteLabels;
        mBatchDeleteCallback = callBack;
        sCloudLabels.piLabelChanged.notifyChange(WhatStartDeleteLabel);
        deleteLabels();
    }

    /**
     * 依次删除标签.
     */
    public static void deleteLabels() {
        // Deletes the head of the list, and the next item starts only when its DeleteLabelCallback
        // fires. A deletion that is refused, skipped or fails never calls back, so the batch stops
        // at that item and onSuccess is not reported.
        if (mDeleteLabelInfos == null) return;
        new ArrayList<>().add(mDeleteLabelInfos);
        if (mDeleteLabelInfos.size() > 0) {
            deleteLabel(mDeleteLabelInfos.get(0), new DeleteLabelCallback() {
                @Override
                public void deletedLabel() {
                    mDeleteLabelInfos.remove(0);
                    deleteLabels();
                }
            });
        } else {
            // When the list is empty, one WhatAllLabelsDeleted goes to the local manager if any
            // local deletion happened, otherwise to the cloud manager if a cloud deletion did.
            if (hasLocalLabelDeleted) {
                sLocalLabels.piLabelChanged.notifyChange(WhatAllLabelsDeleted);
            } else if (hasCloudLabelDeleted) {
                sCloudLabels.piLabelChanged.notifyChange(WhatAllLabelsDeleted);
            }
            if (mBatchDeleteCallback != null) {
                mBatchDeleteCallback.onSuccess();
            }
        }
    }

    /**
     * 删除标签回调
     */
    public interface DeleteLabelCallback {
        void deletedLabel();
    }

    /**
     * 批量上传标签
     *
     * @param context        UI上下文
     * @param mUploadUserIDs 上传到的用户ID列表
     * @param mUploadLabels  上传的标签
     * @param callBack       批量上传回调
     */
    public static void batchUploadLabels(final Context context, final List<String> mUploadUserIDs, final LabelInfo mUploadLabels, final BatchUploadLabelsCallback callBack) {
        final List<LabelInfo> uploadLabelInfos = new ArrayList<>();
        // Wraps the single label in a new list, which the batch then consumes.
        uploadLabelInfos.add(mUploadLabels);
        batchUploadLabels(context, mUploadUserIDs, uploadLabelInfos, callBack);
    }

    /**
     * 批量上传标签
     *
     * @param context        UI上下文
     * @param mUploadUserIDs 上传到的用户ID列表
     * @param uploadLabels   批量上传的标签列表
     * @param callBack       上传回调
     */
    public static void batchUploadLabels(final Context context, final List<String> mUploadUserIDs, final List<LabelInfo> uploadLabels, final BatchUploadLabelsCallback callBack) {
        // Shows an action sheet with a cancel button and one upload item. Only position 0 starts
        // the batch; any other choice or a dismissal does nothing.
        AlertView actionSheetDialog = new AlertView(null, null,
                ResourceUtils.getString(R.string.DzCommon_cancel),
                null,
                new String[]{ResourceUtils.getString(R.string.DzCommon_upload)},
                context,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                switch (position) {
                    case 0://上传
                        batchUploadLabels(mUploadUserIDs, uploadLabels, callBack);
                        sCloudLabels.piLabelChanged.notifyChange(WhatStartUploadLabel);
                        break;
                    default:// 取消按钮
                        break;
                }
            }
        });
        actionSheetDialog.dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {
            }
        };
        actionSheetDialog.show();
    }

    public static void batchUploadLabels(final List<String> mUserIDList, final List<LabelInfo> mUploadLabels, final BatchUploadLabelsCallback callBack) {
        // Stores the batch in the static fields, replacing any batch still stored there, and
        // starts it.
        LabelsManager.mUserIDList = mUserIDList;
        mUploadLabelInfos = mUploadLabels;
        mBatchUploadCallback = callBack;
        batchUploadLabels();
    }

    public static void batchUploadLabels() {
        // Uploads the head label to all target users. When LoginManager.canUploadTemplate is
        // false, nothing starts and no callback fires. A result of type UploadTemplateInfo drops
        // the head and continues. Any other result shows a failure toast and sends
        // WhatAllLabelsUploaded, leaving the remaining labels in the list.
        if (mUploadLabelInfos == null) return;
        final LabelInfo uploadLabel;
        if (mUploadLabelInfos.size() > 0) {
            uploadLabel = mUploadLabelInfos.get(0);
            if (LoginManager.canUploadTemplate()) {
                upLoadLabel(uploadLabel, mUserIDList, new UploadLabelCallback() {
                    @Override
                    public void uploadLabel(Object obj) {
                        if (obj instanceof Template.UploadTemplateInfo) {
                            if (mUploadLabelInfos.size() > 0)
                                mUploadLabelInfos.remove(0);
                            batchUploadLabels();
                        } else {
                            ToastUtils.showTextNoContext(PreferenceUtils.getResourceText(R.string.msg_upload_failed_message, null));
                            sCloudLabels.piLabelChanged.notifyChange(WhatAllLabelsUploaded);
                        }
                    }
                });
            }
        } else {
            // When the list is empty, onSuccess and WhatAllLabelsUploaded are sent only if a batch
            // callback is set.
            if (mBatchUploadCallback != null) {
                mBatchUploadCallback.onSuccess();
                sCloudLabels.piLabelChanged.notifyChange(WhatAllLabelsUploaded);
            }
        }
    }

    public interface UploadLabelCallback {
        void uploadLabel(Object obj);
    }

    public static void upLoadLabel(final LabelInfo labelInfo, final List<String> userIDs, final UploadLabelCallback callBack) {
        if (userIDs == null) return;
        // Target user IDs are joined with a comma, so ["u1","u2"] becomes "u1,u2". A null list
        // uploads nothing.
        upLoadLabel(labelInfo, StringUtils.join(mSep, userIDs), callBack);
    }

    public static void upLoadLabel(final LabelInfo labelInfo, final String uploadUserID, final UploadLabelCallback callBack) {
        if (null == labelInfo) return;
        LabelParams labelParams = new LabelParams(false);
        String fileName = labelInfo.getFileName();
        String userID = uploadUserID;
        // Loads the label from disk and builds the upload text in the share directory, which
        // uploadTemContent deletes afterwards.
        LabelControlBase labelControl = LabelControlBase.loadLabel(fileName, labelParams);
        String uploadTemContent = LabelsManager.uploadTemContent(labelInfo.getFileName(), labelControl);
        String templateID = labelControl == null ? "" : labelControl.getLabelId();
        //验证templateID 格式是否有效
        String labelPattern = "[A-F0-9]{8}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{12}";
        // The ID must be uppercase hex in groups of 8-4-4-4-12. A lowercase or empty ID fails the
        // match, shows a toast and never calls the callback.
        if (StringUtils.matches(templateID, labelPattern)) {
            String templateName = labelInfo.labelName;
            Template.UploadTemplateInfo uploadTemplateInfo = new Template.UploadTemplateInfo();
            uploadTemplateInfo.templateID = templateID;
            uploadTemplateInfo.templateName = templateName;
            uploadTemplateInfo.templateContent = uploadTemContent;
            uploadTemplateInfo.userIDs = userID;
            // The callback receives either the server's UploadTemplateInfo or the ApiResult error,
            // and batchUploadLabels tells them apart with instanceof.
            uploadTemplateRequest(uploadTemplateInfo, new OnCompleteCallback() {
                @Override
                public void onComplete(Object o) {
                    if (callBack != null) {
                        callBack.uploadLabel(o);
                    }
                }
            });
        } else {
            ToastUtils.showTextNoContext(PreferenceUtils.getResourceText(R.string.DzCommon_parsed_nothing, null));
        }
    }

    public static void checkFontsFromPath(String labelsPath) {
        // A missing directory or a failed listing means no fonts are requested.
        if (!DirectoryUtils.directoryExists(labelsPath))
            return;
        AbstractCollection<String> filePaths = FileUtils.listFilesFiltered(labelsPath, new StringUtils.NeededFilter() {
            @Override
            public boolean isNeeded(String fileName) {
                return StringUtils.endsWith(fileName, ".wdfx");
            }
        });
        if (filePaths == null) return;
        // Each .wdfx file in the directory is loaded completely just to read its fonts, so the
        // cost grows with the size of the folder.
        for (String labelPath : filePaths) {
            LabelControlBase labelControl = LabelControlBase.loadLabel(FileUtils.withTrailingSeparator(labelsPath) + labelPath, new LabelParams(false));
            checkFontsFromLabelControl(labelControl);
        }
    }

    /**
     * Requests the font of each top-level text control and of text controls directly inside a
     * group. Groups nested inside groups are not visited.
     */
    public static void checkFontsFromLabelControl(LabelControlBase labelControlBase) {
        if (null == labelControlBase) return;
        List<Object> objects = labelControlBase.getChildren().getItems();
        for (Object object : objects) {
            if (object instanceof TextControl) {
                TextControl textControl = (TextControl) object;
                String fontName = textControl.getFontName();
                FontManager.downloadFont(fontName);
            } else if (object instanceof GroupControl) {
                GroupControl groupControl = (GroupControl) object;
                ObservableArrayList children = groupControl.getChildren();
                if (children == null) continue;
                for (Object groupObj : children.getItems()) {
                    if (groupObj instanceof TextControl) {
                        TextControl textControl = (TextControl) groupObj;
                        String fontName = textControl.getFontName();
                        FontManager.downloadFont(fontName);
                    }
                }
            }
        }
    }

    /**
     * 批量上传回调
     */
    public interface BatchUploadLabelsCallback {
        void onSuccess();
    }

    /**
     * 批量删除标签回调
     */
    public interface BatchDeleteLabelsCallback {
        void onSuccess();
    }

    // 删除文件
    public static void deleteLabel(LabelInfo labelInfo, DeleteLabelCallback callBack) {
        // Dispatches on the label's area. Local labels need canDeleteLocalTemplate. Online labels
        // are never deleted here and only get a toast when deletion is not allowed. Cloud labels
        // need canDeleteTemplate and an existing file. In each refused case the callback is not
        // called.
        String labelFile;
        if (labelInfo == null) return;
        labelFile = labelInfo.getFileName();
        if (labelInfo.isLocal()) {
            if (LoginManager.canDeleteLocalTemplate()) {
                deleteLabel(sLocalLabels, labelFile, callBack);
            }
        } else if (labelInfo.isOnline()) {
            if (!LoginManager.canDeleteOnlineTemplate()) {
                ToastUtils.showTextNoContext(AppContext.getContext().getResources().getText(R.string.msg_label_delete_online));
            }
        } else if (labelInfo.isCloud()) {
            if (LoginManager.canDeleteTemplate() && FileUtils.isExistingFile(new File(labelFile)))
                deleteLabel(sCloudLabels, labelFile, callBack);
        }
    }

    // 删除文件
    public static void deleteLabel(LabelsManager manager, String labelFile, final DeleteLabelCallback callBack) {
        // Removes every file in the label's directory that matches its base name followed by
        // "*.*", so companion files go with it. The index entry is dropped and the callback fires
        // only when at least one file was deleted.
        if (manager == sLocalLabels) {
            int delCount = FileUtils.deleteMatching(FileUtils.getParentPath(labelFile), FileUtils.getBaseName(labelFile) + "*.*");
            if (delCount > 0) {
                manager.onLabelDeleted(labelFile);
                if (callBack != null) {
                    hasLocalLabelDeleted = true;
                    callBack.deletedLabel();
                }
            }
        } else if (manager == sCloudLabels) {
            // Cloud deletion asks the server first and removes local files only after the server
            // answers with a DeleteTemplateInfo.
            String loginID = LoginManager.getLoginID();
            String[] splitStrings = labelFile.split(File.separator);
            // With eleven or fewer path segments, the label is skipped by calling back at once
            // without a request. Otherwise the base name of segment index 11 is sent as the
            // template ID.
            if (splitStrings.length <= 11) {
                callBack.deletedLabel();
                return;
            }
            String templateID = FileUtils.getBaseName(labelFile.split(File.separator)[11]);
            deleteTemplateRequest(loginID, templateID, new OnCompleteCallback() {
                @Override
                public void onComplete(Object obj) {
                    if (obj instanceof Template.DeleteTemplateInfo) {
                        int delCount = FileUtils.deleteMatching(FileUtils.getParentPath(labelFile), FileUtils.getBaseName(labelFile) + "*.*");
                        if (delCount > 0) {
                            sCloudLabels.onLabelDeleted(labelFile);
                            if (callBack != null) {
                                hasCloudLabelDeleted = true;
                                callBack.deletedLabel();
                            }
                        }
                    } else {
                        // A failed server delete sends WhatAllLabelsDeleted but does not call
                        // back, so a running batch stops at this label.
                        sCloudLabels.piLabelChanged.notifyChange(WhatAllLabelsDeleted);
                    }
                }
            });
        }
    }

    private static void deleteTemplateRequest(String loginID, String templateID, final OnCompleteCallback callback) {
        // Sends loginID and templateID as query parameters of a DELETE request with no body.
        StringBuilder url = new StringBuilder();
        url.append(LoginManager.sCloudURL);
        url.append("/api/template?");
        url.append("loginID=");
        url.append(loginID);
        url.append("&");
        url.append("templateID=");
        url.append(templateID);
        ApiResult.request(url.toString(), (Map) null, RequestMethod.DELETE, Template.DeleteTemplateInfo.class, new ApiResult.Listener<Template.DeleteTemplateInfo>() {
            @Override
            public void onFailed(ApiResult error) {
                // The default failure handling runs first, then the ApiResult error itself is
                // passed on, so the callback has to check the result's type.
                super.onFailed(error);
                if (callback != null) {
                    callback.onComplete(error);
                }
            }

            @Override
            public void onSucceed(Template.DeleteTemplateInfo deleteTemplateInfo) {
                if (callback != null) {
                    callback.onComplete(deleteTemplateInfo);
                }
            }
        });
    }

    private static void uploadTemplateRequest(Template.UploadTemplateInfo uploadTemplateInfo, final OnCompleteCallback callback) {
        // Only loginID goes into the URL; the template data travels in the request object handed
        // to ApiResult.request.
        StringBuilder url = new StringBuilder();
        url.append(LoginManager.sCloudURL);
        url.append("/api/template?");
        url.append("loginID=");
        url.append(LoginManager.getLoginID());
        ApiResult.request(url.toString(), uploadTemplateInfo, Template.UploadTemplateInfo.class, new ApiResult.Listener<Template.UploadTemplateInfo>() {
            @Override
            public void onFailed(ApiResult error) {
                // NeedRelogin shows the relogin message instead of the default failure handling. The
                // callback still receives the error.
                if (error != null && error.statusCode == ApiResult.StatusCode_NeedRelogin) {
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin));
                } else {
                    super.onFailed(error);
                }
                if (callback != null) {
                    callback.onComplete(error);
                }
            }

            @Override
            public void onSucceed(Template.UploadTemplateInfo uploadTemplateInfo) {
                // Success and failure each hand the callback one result per response.
                super.onSucceed(uploadTemplateInfo);
                if (callback != null) {
                    callback.onComplete(uploadTemplateInfo);
                }
            }
        });
    }

    /**
     * Runs a pending index save synchronously before resetting, so changes made since the last
     * save are written to the old directory. Afterwards the manager is empty and counts as ready.
     */
    public void closeLabelInfos() {
        synchronized (AppContext.lock) {
            if (mAutoSaveRunnable != null) {
                mAutoSaveRunnable.run();
                mAutoSaveRunnable = null;
            }
            mInitStage = 0;
            mBasePath = "";
            mLabelInfos = new LabelInfos();
            mMapLabels.clear();
        }
    }

    // 加载标签信息
    public boolean loadLabelInfos(String basePath) {
        // An empty path closes the index and notifies listeners, or returns false if nothing was
        // loaded. The true returned for a real path does not report whether the background load
        // succeeds.
        if (TextUtils.isEmpty(basePath)) {
            synchronized (AppContext.lock) {
                if (TextUtils.isEmpty(mBasePath)) return false;
            }

            closeLabelInfos();
            piLabelChanged.notifyChange(WhatLabelList);
        } else {
            basePath = FileUtils.withTrailingSeparator(basePath);
            FileUtils.ensureDirectory(basePath);

            // Set before the worker starts, so readers calling waitReady block from this point
            // until the new lists are published.
            mInitStage = 1;
            final String basePath0 = basePath;
            final LabelsManager localCloud = this;
            new WorkThread() {
                @Override
                public void loop() {
                    // 加载标签索引文件
                    LabelInfos labelInfos = Base.parse(FileUtils.readFileText(basePath0 + fnLabels), LabelInfos.class);
                    // A missing or unreadable index file gives an empty list. Labels are then
                    // found only through the directory scan or the server list.
                    if (labelInfos == null) labelInfos = new LabelInfos();
                    if (labelInfos.items == null) labelInfos.items = new SortedList<>();
                    // For example, a stored "1.2" compared with "1.3" forces every entry to be
                    // reread from its file.
                    boolean fullUpdate = StringUtils.compareVersion(labelInfos.fileVersion, FileVersion) < 0;
                    boolean changed = false;
                    Map<String, LabelInfo> mapLabels = new HashMap<>();
                    // 检查列表里的每一个标签是否存在
                    for (int i = labelInfos.items.size() - 1; i >= 0; i--) {
                        // Walking backwards lets remove(i) drop entries without skipping the next
                        // one. Because the map fills from the end, the entry later in the list is
                        // kept when two entries share a normalized file name.
                        LabelInfo info = labelInfos.items.get(i);
                        // 标签信息有效性判断
                        if (info == null || TextUtils.isEmpty(info.fileName) || mapLabels.containsKey(StringUtils.normalizeKey(info.fileName))) {
                            labelInfos.items.remove(i);
                            changed = true;
                            continue;
                        }

                        // 检查标签文件是否存在
                        File labelFile = new File(basePath0 + info.fileName);
                        // An entry whose file is missing is kept only if the server gave it a
                        // version. Its labelVersionL is cleared so refreshCloudLabelsContent
                        // queues it again. Such entries stay in the list but are not added to the
                        // map.
                        if (!labelFile.exists()) {
                            if (TextUtils.isEmpty(info.labelVersion)) {
                                labelInfos.items.remove(i);
                                changed = true;
                                continue;
                            } else if (!TextUtils.isEmpty(info.labelVersionL)) {
                                info.labelVersionL = null;
                                changed = true;
                            }
                            continue;
                        }
                        // The header is reread when the index is older, or when the file's time or
                        // size differs from the stored values. A file that no longer parses is
                        // dropped.
                        if (fullUpdate
                                || info.lastModified != labelFile.lastModified()
                                || info.fileSize != labelFile.length()) {
                            if (!loadLabelInfo(info, labelFile)) {
                                labelInfos.items.remove(i);
                                changed = true;
                                continue;
                            }
                            changed = true;
                        }
                        // Entries from older indexes may lack these fields. Defaults are filled in
                        // and the index is marked for saving.
                        if (info.orientation == null) {
                            info.orientation = BitmapUtils.Rotation.Normal;
                            changed = true;
                        }
                        if (info.gapType == null) {
                            info.gapType = LabelControlBase.GapType.Gap;
                            changed = true;
                        }
                        // 打印浓度为0时设为255
                        if (info.printDarkness == 0) {
                            info.printDarkness = 255;
                            changed = true;
                        }


                        // The manager reference is not serialized, so it is attached again to
                        // every entry that survives.
                        info.manager = localCloud;
                        mapLabels.put(StringUtils.normalizeKey(info.fileName), info);
                    }
                    // Only the local manager scans its directory. Online and cloud entries come
                    // from the index and the server lists, and their files may not be downloaded
                    // yet.
                    if (localCloud != sCloudLabels && localCloud != sOnlineLabels) {
                        // 再把所有标签文件都扫描一遍，如果没有在标签信息列表里的，加上
                        List<String> labels = FileUtils.listFilesMatching(basePath0, "*.wdfx");
                        if (labels != null) {
                            for (String labelFile : labels) {
                                if (!mapLabels.containsKey(StringUtils.normalizeKey(labelFile))) {
                                    File file = new File(basePath0 + labelFile);
                                    LabelInfo info = new LabelInfo(LabelsManager.this);
                                    if (loadLabelInfo(info, file)) {
                                        labelInfos.items.add(info);
                                        mapLabels.put(StringUtils.normalizeKey(info.fileName), info);
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }

                    // 列表排序
                    SortedList<LabelInfo> newList = new SortedList<>();
                    // Copying into a fresh SortedList gives a new object, so readers holding the
                    // old list are not affected.
                    newList.addAll(labelInfos.items);
                    newList.sort(LabelInfoComparator);
                    labelInfos.items = newList;
                    // The index is stamped with FileVersion whenever the stored version differs,
                    // ignoring case.
                    if (!StringUtils.equalsIgnoreCase(labelInfos.fileVersion, FileVersion)) {
                        labelInfos.fileVersion = FileVersion;
                        changed = true;
                    }

                    // 补全缺失的模板ID
                    if (localCloud != sCloudLabels && localCloud != sOnlineLabels) {
                        // For local labels without a template ID, only the ID is read from the
                        // file on disk.
                        if (!CollectionUtils.isEmptyCollection(labelInfos.items)) {
                            for (LabelInfo labelInfo : labelInfos.items) {
                                if (null != labelInfo) {
                                    if (StringUtils.isBlank(labelInfo.template)) {
                                        loadLabelTemplateId(labelInfo, basePath0 + labelInfo.fileName);
                                    }
                                }
                            }
                        }
                    }
                    // 加锁，替换过去
                    synchronized (AppContext.lock) {
                        mBasePath = basePath0;
                        mLabelInfos = labelInfos;
                        mMapLabels = mapLabels;
                        // Stage 2 is set inside the same lock as the new lists, so a thread that
                        // leaves waitReady and then takes the lock finds them complete.
                        mInitStage = 2;
                    }
                    // Listeners are told after the lock is released, and the save that follows is
                    // only queued.
                    piLabelChanged.notifyChange(WhatLabelList);

                    if (changed) {
                        saveLabelInfos();
                    }
                    // Cloud and online refreshes are posted to the main thread, so they start
                    // after this worker has published the lists.
                    if (localCloud == sCloudLabels) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshCloudLabelsList(false);
                            }
                        });
                    }
                    if (localCloud == sOnlineLabels) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshOnlineLabelsList(false);
                            }
                        });
                    }
                }
            }.start(4);
        }
        return true;
    }

    /**
     * 检查线上标签更新.
     *
     * @param forceTips:是否强制提示
     */
    public void refreshOnlineLabelsList(final boolean forceTips) {
        // Takes the user from UserManager's last selection and points this manager's base path and
        // the online user ID at it, whichever user was loaded before.
        final String seletedUserID = UserManager.getLastUserID();
        mBasePath = FileUtils.withTrailingSeparator(EditorPaths.onlineDir + seletedUserID);
        sOnlineUserID = seletedUserID;
        final String userID = seletedUserID;
        final String loginID = seletedUserID;
        waitReady();
        synchronized (AppContext.lock) {
            saveLabelInfos();
            // sCurrListRequest is static and shared with the cloud manager, so this cancels a
            // pending list request of either area.
            if (null != sCurrListRequest) {
                sCurrListRequest.cancel();
                sCurrListRequest = null;
            }
            // loginID and userID are both the selected user here.
            requestTemplateVersion(LabelsManager.this, loginID, userID, forceTips);
        }
    }

    /**
     * 检查云端标签更新.
     *
     * @param forceTips 是否强制提示.
     */

    public void refreshCloudLabelsList(boolean forceTips) {
        // Acts only when the cloud index belongs to the logged-in user. A new server
        // templateVersion is stored and always leads to a refresh. A matching version that also
        // equals versionL, meaning all content is downloaded, refreshes only when forced. A
        // matching version whose download is incomplete refreshes as well. Without a refresh,
        // pending downloads continue through refreshCloudLabelsContent.
        final String loginUserID = LoginManager.getLoginUserID();
        String templateVersion = LoginManager.getLoginResult().templateVersion;
        String loginID = LoginManager.getLoginID();
        boolean needRefresh = true;
        // Computed before the empty check; an empty login user returns before any state is read
        // under the lock.
        boolean mayDoLastTime = StringUtils.equalsText(sCloudUserID, loginUserID);
        if (TextUtils.isEmpty(loginUserID)) return;
        waitReady();
        synchronized (AppContext.lock) {
            if (mayDoLastTime) {
                if (!StringUtils.equalsText(mLabelInfos.version, templateVersion)) {
                    mLabelInfos.version = templateVersion;
                    saveLabelInfos();
                    needRefresh = true;
                } else if (StringUtils.equalsText(mLabelInfos.version, mLabelInfos.versionL)) {
                    needRefresh = forceTips;
                }

                if (needRefresh) {
                    if (null != sCurrListRequest) {
                        sCurrListRequest.cancel();
                        sCurrListRequest = null;
                    }

                    requestTemplateVersion(LabelsManager.this, loginID, loginUserID, forceTips);
                } else {
                    refreshCloudLabelsContent();
                }
            }
        }
    }

    // 请求模板版本列表
    public void requestTemplateVersion(final LabelsManager labelsManager, String loginID, final String userID, final boolean forceTips) {
        // The user that results are compared against: the logged-in user for the cloud manager,
        // the last selected user otherwise.
        final String loginUserID = labelsManager == sCloudLabels ? LoginManager.getLoginUserID() : UserManager.getLastUserID();
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginID", loginID);
        Request<String> request = ApiResult.request(LoginManager.sCloudURL + "/api/version/template", params, RequestMethod.GET, Template.TemplateInfos.class, new ApiResult.Listener<Template.TemplateInfos>() {
            @Override
            public void onFailed(ApiResult error) {
                // Only the listener of the current list request acts. A request that has been
                // replaced or cancelled since is ignored, as is a result for a user who is no
                // longer current.
                if (sCurrListRequest == mRequest) {
                    sCurrListRequest = null;
                    if (!StringUtils.equalsText(userID, loginUserID)) return;
                    piLabelChanged.notifyChange(WhatLabelsFinished);
                    super.onFailed(error);
                }
            }

            @Override
            public void onSucceed(Template.TemplateInfos templateInfos) {
                if (sCurrListRequest == mRequest) {
                    sCurrListRequest = null;
                    if (!StringUtils.equalsText(userID, loginUserID)) return;
                    super.onSucceed(templateInfos);
                    // onNewCloudList returns the number of templates running or queued, 0 if none,
                    // or -1 when the user no longer matches. Only 0 together with forceTips shows
                    // the nothing-new toast.
                    int changeCount = onNewCloudList(labelsManager, userID, templateInfos);
                    if (changeCount == 0 && forceTips) {
                        ToastUtils.showToastRes(R.string.msg_label_refresh_none);
                    }
                }
            }
        });
        // Stored after the request is created, so the listeners can compare their own request with
        // it.
        sCurrListRequest = request;

        // forceTips shows a progress toast only when a request was actually created.
        if (null != request && forceTips) {
            ToastUtils.showToastRes(R.string.msg_label_refresh_now);
        }
    }

    // 当前正在读取列表的请求
    protected static Request<String> sCurrListRequest = null;

    // 当前用户模板更新管理
    protected CloudTemplateRequests sTemplateRequests;

    /**
     * One download batch for one user. It holds counts of new and updated templates queued and
     * refreshed, the IDs still waiting, the requests in flight and the error codes already shown.
     * A batch stays current while it is the manager's sTemplateRequests and its user still
     * matches, and its maps are used under AppContext.lock.
     */
    public class CloudTemplateRequests {
        // 新增/更新的模板数及已刷新数
        int newTemplateCount = 0;
        int newRefreshedCount = 0;
        int updateTemplateCount = 0;
        int updateRefreshedCount = 0;
        // 待读取的模板
        final Map<String, String> waitingTemplates = new HashMap<>();
        // 当前正在读取的 templateID -> Request
        final Map<String, Request<String>> mapRequests = new HashMap<>();
        // 显示过的错误列表
        final Map<String, Object> mapShownErrors = new HashMap<>();
        // 当前登录的用户ID
        final String loginUserID;
        /**
         * Manager whose directory and index receive the downloaded templates. loginID is set only
         * for the cloud manager.
         */
        LabelsManager sManager;
        String loginID;

        public CloudTemplateRequests(LabelsManager labelsManager, String userID) {
            this.loginUserID = userID;
            sManager = labelsManager;
            if (sManager == sCloudLabels) {
                loginID = LoginManager.getLoginID();
            }
        }

        // 是否包含指定标签
        public boolean contains(String labelName) {
            // Both maps use normalized base names as keys, so the name is normalized the same way
            // here.
            String key = StringUtils.normalizeKey(labelName);

            synchronized (AppContext.lock) {
                return mapRequests.containsKey(key)
                        || waitingTemplates.containsKey(key);
            }
        }

        /**
         * Sum of new and updated refreshes. onFinished compares it with getTemplateCount to choose
         * the end message.
         */
        public int getRefreshedCount() {
            return newRefreshedCount + updateRefreshedCount;
        }

        public Request<String> getRequest(String templateID) {
            synchronized (AppContext.lock) {
                return mapRequests.get(StringUtils.normalizeKey(templateID));
            }
        }

        public int getTemplateCount() {
            return newTemplateCount + updateTemplateCount;
        }

        // 判断指定请求的结果是否仍有效
        public boolean isValid(String templateID, Request<String> request) {
            // A result is stale if another batch has replaced this one, the user has changed, or a
            // newer request now holds the template's slot.
            synchronized (AppContext.lock) {
                if (sTemplateRequests != this) return false;
                String currUserID = sManager == sCloudLabels ? LoginManager.getLoginUserID() : UserManager.getLastUserID();
                if (!StringUtils.equalsText(loginUserID, currUserID))
                    return false;

                return (getRequest(templateID) == request);
            }
        }

        // TemplateID下载已经完成
        public boolean onFinished(String templateID, boolean success) {
            synchronized (AppContext.lock) {
                // Returns true when the batch is over or has been superseded, and false while
                // downloads continue or for an ID it was not tracking. Removing the finished
                // request frees a slot, which triggerRequests fills at once.
                if (sTemplateRequests == null) return false;
                if (sTemplateRequests != this) return true;

                String key = StringUtils.normalizeKey(templateID);
                if (!mapRequests.containsKey(key)) return false;
                mapRequests.remove(key);
                triggerRequests();

                int refreshedCount = getRefreshedCount();
                int totalCount = getTemplateCount();
                // When nothing is waiting or running, shows the end toast, clears the batch and
                // sends WhatLabelsFinished. For example, 12 queued and 10 saved reports 10 done
                // and 2 missing, while 12 of 12 shows the plain end message.
                if (mapRequests.isEmpty() && waitingTemplates.isEmpty()) {
                    if (refreshedCount >= totalCount) {
                        ToastUtils.showTextNoContext(ResourceUtils.formatString(R.string.DzDataController_label_sync_end, refreshedCount));
                    } else {
                        ToastUtils.showTextNoContext(ResourceUtils.formatString(R.string.msg_label_sync_end2, refreshedCount, totalCount - refreshedCount));
                    }
                    sTemplateRequests = null;
                    piLabelChanged.notifyChange(WhatLabelsFinished);
                    return true;
                } else if (success && (getRefreshedCount() % 5 == 0)) {
                    ToastUtils.showTextNoContext(ResourceUtils.formatString(R.string.DzDataController_msg_label_sync_ongoing, refreshedCount, totalCount - refreshedCount));
                }

                return false;
            }
        }

        // 加入一个新请求
        public void putRequest(String labelName, Request<String> request) {
            // Empty keys are ignored, so such a request is never tracked.
            String key = StringUtils.normalizeKey(labelName);
            if (TextUtils.isEmpty(key)) return;

            synchronized (AppContext.lock) {
                mapRequests.put(key, request);
            }
        }

        // 从待下载列表中发起请求，最多同时3个
        public void triggerRequests() {
            // The caller must hold AppContext.lock, as onFinished and refreshCloudLabelsContent
            // do, because the maps are read and changed here without locking. Up to three requests
            // run at once, and each started ID leaves the waiting map before its request is made.
            while (!waitingTemplates.isEmpty() && mapRequests.size() < 3) {
                // The normalized key taken from the waiting map is what the request sends as the
                // template ID.
                final String templateID = ArrayUtils.firstOf(waitingTemplates.keySet());
                waitingTemplates.remove(templateID);

                Map<String, String> params = new HashMap<String, String>();
                params.put("templateID", templateID);
                Request<String> request = ApiResult.request(LoginManager.sCloudURL + "/api/template", params, RequestMethod.GET, Template.TemplateResult.class, new ApiResult.Listener<Template.TemplateResult>() {
                    @Override
                    public void onSucceed(final Template.TemplateResult templateResult) {

                        // A reply for a different ID ends this slot as a failure.
                        if (!StringUtils.equalsText(templateID, templateResult.templateID)) {
                            onFinished(templateID, false);
                            return;
                        }
                        // Stale replies are dropped without calling onFinished, because a newer
                        // batch or request owns the slot.
                        if (!isValid(templateID, mRequest)) return;

                        super.onSucceed(templateResult);
                        // Writing and parsing the file run on a worker thread, and onFinished then
                        // frees the slot with the save result.
                        new WorkThread() {
                            @Override
                            public void loop() {
                                // 修改/新增标签模板数据
                                boolean changed = onNewCloudLabel(sManager, mRequest, templateResult);
                                onFinished(templateID, changed);
                            }
                        }.start(4);
                    }

                    @Override
                    public void onFailed(ApiResult error) {
                        synchronized (AppContext.lock) {
                            if (!isValid(templateID, mRequest)) return;
                            onFinished(templateID, false);

                            // Status codes of 90 or above are shown once per code within a batch;
                            // lower codes always go through the default handling. Because
                            // onFinished runs first, an error on the batch's last template finds
                            // the batch already cleared and is not shown.
                            if (error != null && error.statusCode >= 90) {
                                String errorCode = Integer.toString(error.statusCode);
                                if (sTemplateRequests == CloudTemplateRequests.this
                                        && !mapShownErrors.containsKey(errorCode)) {
                                    mapShownErrors.put(errorCode, null);
                                    super.onFailed(error);
                                }
                                return;
                            }
                            super.onFailed(error);
                        }
                    }
                });

                // A null request leaves the ID neither waiting nor in flight, so it never reaches
                // onFinished.
                if (request != null) {
                    putRequest(templateID, request);
                }
            }
        }
    }

    // 保存下载的模板内容，并更新对应的标签信息
    public boolean onNewCloudLabel(LabelsManager labelsManager, Request<String> request, Template.TemplateResult templateResult) {
        // Validity is checked before writing and again after the slow parse and save, because the
        // lock is released in between and the batch may be replaced. Returns true only when the
        // template was saved and its index entry updated.
        String labelFile;
        synchronized (AppContext.lock) {
            if (sTemplateRequests == null) return false;
            if (!sTemplateRequests.isValid(templateResult.templateID, request)) return false;
            labelFile = labelsManager.mBasePath + templateResult.templateID + ".wdfx";
            // The path is rejected unless it stays under the base directory. For example, an ID of
            // "../x" resolves outside and is refused before anything is written.
            if (!isInsideDirectory(labelsManager.mBasePath, labelFile)) return false;
        }
        // The server content is written, then loaded and saved again through LabelControlBase, and
        // the fonts it uses are requested.
        FileUtils.writeText(labelFile, templateResult.templateContent);
        LabelControlBase labelControl = LabelControlBase.loadLabel(labelFile, new LabelParams(false));
        checkFontsFromLabelControl(labelControl);
        if (labelControl != null && labelControl.save()) {
            synchronized (AppContext.lock) {
                if (sTemplateRequests == null) return false;
                if (!sTemplateRequests.isValid(templateResult.templateID, request)) return false;

                String labelKey = StringUtils.normalizeKey(FileUtils.getFileName(labelFile));
                if (labelsManager.mMapLabels.containsKey(labelKey)) {
                    LabelInfo info = labelsManager.mMapLabels.get(labelKey);
                    // Both versions are set to the server's version, which marks this entry as
                    // current for refreshCloudLabelsContent.
                    info.labelVersionL = info.labelVersion = templateResult.templateVersion;
                    // The count uses fileSize from before onLabelChanged reloads it from disk, so
                    // a label with no earlier file counts as new.
                    if (info.fileSize <= 0) {
                        sTemplateRequests.newRefreshedCount++;
                    } else {
                        sTemplateRequests.updateRefreshedCount++;
                    }
                    labelsManager.onLabelChanged(labelControl);

                    // 所有模板都已刷新完毕时，同步列表版本号
                    if (sTemplateRequests.getRefreshedCount() >= sTemplateRequests.getTemplateCount()) {
                        // Any entry still without content, or with differing versions, ends the
                        // check: the index is saved without marking the list complete. Only when
                        // all entries match is versionL set to version.
                        for (LabelInfo item : labelsManager.mLabelInfos.items) {
                            if (item.fileSize > 0 && TextUtils.equals(item.labelVersion, item.labelVersionL)) continue;
                            saveLabelInfos();
                            return true;
                        }
                        labelsManager.mLabelInfos.versionL = labelsManager.mLabelInfos.version;
                    }
                    saveLabelInfos();
                    return true;
                }
            }
        } else {
            // A template that fails to load or save is deleted from disk.
            FileUtils.deleteFile(labelFile);
        }
        return false;
    }

    // 判断文件路径是否位于指定目录之内
    private static boolean isInsideDirectory(String basePath, String filePath) {
        // Compares canonical paths, so ".." segments and symbolic links are resolved before the
        // prefix test. An IOException counts as outside.
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The trailing separator keeps base "/a/Remote/u" from accepting "/a/Remote/u2/x",
            // because that path does not start with "/a/Remote/u/".
            return target.startsWith(FileUtils.withTrailingSeparator(base));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 处理服务器返回的模板列表
     */
    public int onNewCloudList(final LabelsManager labelsManager, String usreID, Template.TemplateInfos templateInfos) {
        // Returns -1 for a null manager, an empty user or a user who is no longer logged in;
        // otherwise it returns the value from refreshCloudLabelsContent.
        if (labelsManager == null) return -1;
        String userID = usreID;
        if (TextUtils.isEmpty(userID)) return -1;

        boolean changed = false;
        String checkUserID = "";
        String checkLoginUserID = "";
        // For cloud, the server's user must be the logged-in one. For online the first check
        // compares userID with itself and passes, so only the current online user decides whether
        // the list is merged.
        if (labelsManager == sCloudLabels) {
            checkLoginUserID = LoginManager.getLoginUserID();
            checkUserID = sCloudUserID;
        } else {
            checkLoginUserID = userID;
            checkUserID = sOnlineUserID;
        }
        synchronized (AppContext.lock) {
            // 当前登录用户与服务器更新的用户不同，主动失败
            if (!StringUtils.equalsText(userID, checkLoginUserID)) return -1;

            // 当前的用户列表才同步模板数据
            if (StringUtils.equalsText(checkUserID, userID)) {
                // 更新当前列表的标签版本号
                if (!StringUtils.equalsText(templateInfos.version, labelsManager.mLabelInfos.version)) {
                    labelsManager.mLabelInfos.version = templateInfos.version;
                    changed = true;
                }
                // Before merging, deletes the files of local entries whose template ID is absent
                // from the server list. The entries themselves are pruned below.
                deleteRedundantLocalTemplates(labelsManager, userID, templateInfos);
                // 记录远程服务器更新的标签列表
                Map<String, Object> mapRemoteLabels = new HashMap<>();
                // 遍历更新列表中的每个标签信息
                if (templateInfos.items != null) {
                    // The new list follows the server's order and holds exactly its templates.
                    // Known entries are updated in place when compareTo reports a difference.
                    // Unknown ones are created without a file size, which marks them for download.
                    List<LabelInfo> newItems = new ArrayList<>();
                    for (Template.TemplateInfo info : templateInfos.items) {
                        LabelInfo labelInfo;
                        String key = StringUtils.normalizeKey(info.templateID + ".wdfx");
                        mapRemoteLabels.put(key, null);
                        if (labelsManager.mMapLabels.containsKey(key)) {
                            labelInfo = labelsManager.mMapLabels.get(key);
                            Base.CResult result = labelInfo.compareTo(info);
                            if (result != Base.CResult.Equal) {
                                // Existing entries keep their label name; only ID, flag, state,
                                // version and user flag are refreshed.
                                labelInfo.template = info.templateID;
                                labelInfo.labelFlag = info.templateFlag;
                                labelInfo.labelState = info.templateState;
                                labelInfo.labelVersion = info.templateVersion;
                                labelInfo.userTemplateFlag = info.userTemplateFlag;
                                changed = true;
                            }
                        } else {
                            // 新增远程的标签信息
                            labelInfo = new LabelInfo(labelsManager);
                            labelInfo.template = info.templateID;
                            labelInfo.fileName = info.templateID + ".wdfx";
                            // A non-empty templateNameF is preferred as the display name.
                            labelInfo.labelName = StringUtils.isEmpty(info.templateNameF) ? info.templateName : info.templateNameF;
                            labelInfo.labelFlag = info.templateFlag;
                            labelInfo.labelState = info.templateState;
                            labelInfo.labelVersion = info.templateVersion;
                            labelInfo.userTemplateFlag = info.userTemplateFlag;
                            labelsManager.mMapLabels.put(key, labelInfo);
                            changed = true;
                        }
                        newItems.add(labelInfo);
                    }
                    labelsManager.mLabelInfos.items = newItems;
                }

                // 找到[本地有，当前服务器更新列表无]的标签
                Map<String, LabelInfo> mapLocalRemovedLabels = new HashMap<>();
                // When the server sent no item list, the old list is kept and every entry counts
                // as removed, so its files are deleted. Otherwise the list already matches the
                // server and this pass finds nothing.
                for (LabelInfo labelInfo : labelsManager.mLabelInfos.items) {
                    String key = StringUtils.normalizeKey(labelInfo.fileName);
                    if (!mapRemoteLabels.containsKey(key))
                        mapLocalRemovedLabels.put(key, labelInfo);
                }
                // 删除相应的本地文件
                for (LabelInfo removed : mapLocalRemovedLabels.values()) {
                    labelsManager.mLabelInfos.items.remove(removed);
                    labelsManager.mMapLabels.remove(StringUtils.normalizeKey(removed.fileName));
                    // Removes every file in the manager directory that carries the label's base
                    // name.
                    FileUtils.deleteMatching(labelsManager.mBasePath, FileUtils.getBaseName(removed.fileName) + "*.*");
                    changed = true;
                }
                if (changed) {
                    // Sorts a new copy with LabelInfoComparator, so readers of the old list are
                    // not affected.
                    SortedList<LabelInfo> newList = new SortedList<>();
                    newList.addAll(labelsManager.mLabelInfos.items);
                    newList.sort(LabelInfoComparator);
                    labelsManager.mLabelInfos.items = newList;
                }
            }
        }
        // The listeners and the save are triggered after the lock is released.
        if (changed) {
            labelsManager.piLabelChanged.notifyChange(WhatLabelList);
            saveLabelInfos();
        }

        // Called even when the list was not merged, so downloads for the current user still go
        // ahead.
        return refreshCloudLabelsContent();
    }

    /**
     * Deletes each file in the base directory whose base name equals the template ID of a local
     * entry missing from the server list, and leaves the index to the caller. With an empty
     * directory or no server item list nothing happens.
     */
    private void deleteRedundantLocalTemplates(LabelsManager labelsManager, String userID, Template.TemplateInfos templateInfos) {
        if (null == labelsManager) return;
        if (labelsManager.mLabelInfos == null || labelsManager.mLabelInfos.items == null) return;
        if (null == templateInfos || templateInfos.items == null) return;
        //找出本地有，服务器没有的 item 删除
        List<String> labels = FileUtils.listFileNames(mBasePath);
        if (null == labels || labels.size() <= 0) return;
        List<String> deleteList = new ArrayList<>();
        List<String> serverItems = new ArrayList<>();
        for (Template.TemplateInfo info : templateInfos.items) {
            serverItems.add(info.templateID);
        }
        for (LabelInfo localInfo : labelsManager.mLabelInfos.items) {
            if (!serverItems.contains(localInfo.template)) {
                deleteList.add(localInfo.template);
            }
        }

        for (String labelItem : labels) {
            if (deleteList.contains(FileUtils.getBaseName(labelItem))) {
                FileUtils.deleteFile(mBasePath + labelItem);
            }
        }
    }


    /**
     * Builds or reuses the download batch for the current user and starts it. Returns -1 on a user
     * mismatch, 0 when nothing needs fetching, and otherwise the templates running plus those
     * waiting. For example, 5 queued starts 3 and leaves 2 waiting, returning 5.
     */
    public int refreshCloudLabelsContent() {
        waitReady();
        mWaitDownloadFontList = new ArrayList<>();
        String userID = "";
        String checkUserID = "";
        if (this == sCloudLabels) {
            userID = LoginManager.getLoginUserID();
            checkUserID = sCloudUserID;
        } else {
            userID = UserManager.getLastUserID();
            checkUserID = sOnlineUserID;
        }
        if (TextUtils.isEmpty(userID)) return -1;

        synchronized (AppContext.lock) {
            // 当前登录用户与请求的用户不同，主动失败
            if (!StringUtils.equalsText(checkUserID, userID))
                return -1;

            // 新的用户列表是否需要清空
            if (sTemplateRequests == null
                    || StringUtils.equalsText(checkUserID, sTemplateRequests.loginUserID)) {
                // 继续使用当前列表
            } else {
                // 取消当前所有请求
                for (Request<String> request : sTemplateRequests.mapRequests.values()) {
                    request.cancel();
                }
                sTemplateRequests = null;
            }

            // A batch for the same user is kept and only gains new entries; a batch for another
            // user has been cancelled above and is replaced here.
            if (sTemplateRequests == null) {
                // 创建
                sTemplateRequests = new CloudTemplateRequests(this, checkUserID);
            }

            for (LabelInfo templateInfo : mLabelInfos.items) {
                String labelName = FileUtils.getBaseName(templateInfo.fileName);
                // IDs already waiting or in flight are skipped, so repeated refreshes do not count
                // them twice.
                if (sTemplateRequests.contains(labelName)) continue;

                // A fileSize of 0 or less marks a template never downloaded, counted as new. Equal
                // versions mean the content is current and the entry is skipped; anything else
                // counts as an update.
                if (templateInfo.fileSize <= 0) {
                    sTemplateRequests.newTemplateCount++;
                } else if (TextUtils.equals(templateInfo.labelVersion, templateInfo.labelVersionL)) {
                    continue;
                } else {
                    sTemplateRequests.updateTemplateCount++;
                }

                sTemplateRequests.waitingTemplates.put(StringUtils.normalizeKey(labelName), labelName);
            }
            // With nothing to fetch, the empty batch is dropped and WhatLabelsFinished is sent at
            // once.
            if (sTemplateRequests.waitingTemplates.isEmpty()) {
                sTemplateRequests = null;
                piLabelChanged.notifyChange(WhatLabelsFinished);
                return 0;
            }

            // 显示提示信息
            ToastUtils.showTextNoContext(ResourceUtils.formatString(R.string.msg_label_sync_begin, sTemplateRequests.waitingTemplates.size()));

            // 更新LabelList版本号
            if (StringUtils.equalsText(mLabelInfos.version, mLabelInfos.versionL)) {
                // Clearing versionL marks the list incomplete until onNewCloudLabel finds every
                // entry current and copies version back.
                mLabelInfos.versionL = "";
                saveLabelInfos();
            }

            // 更新标签内容
            sTemplateRequests.triggerRequests();
            return sTemplateRequests.mapRequests.size() + sTemplateRequests.waitingTemplates.size();
        }
    }

    protected static List<String> mWaitDownloadFontList;

    /**
     * Labels of each shown online user, keyed by user info. updateAllOnlineTemplates fills it from
     * each user's index file, separately from this manager's own lists.
     */
    protected static Map<User.UserInfo, List<LabelInfo>> mMapOnlineAllLabels = new HashMap<>();

    public static Map<User.UserInfo, List<LabelInfo>> getAllOnlineLabels() {
        return mMapOnlineAllLabels;
    }

    // 查找标签所属用户的分组名
    public static String getGroupNameF(LabelInfo info) {
        // Searches every user's list for a label with the same file name, ignoring case, and
        // returns that user's groupNameF. If several users match, the HashMap's iteration order
        // decides.
        if (info == null) return null;
        if (mMapOnlineAllLabels.size() <= 0) return null;

        for (Map.Entry<User.UserInfo, List<LabelInfo>> entry : mMapOnlineAllLabels.entrySet()) {
            List<LabelInfo> labels = entry.getValue();
            if (labels == null) continue;
            for (LabelInfo labelInfo : labels) {
                if (StringUtils.equalsIgnoreCase(info.fileName, labelInfo.fileName)) {
                    return entry.getKey().groupNameF;
                }
            }
        }
        return null;
    }

    // 获取当前语言下的二级分组名
    public static String getSecondGroupName(LabelInfo info) {
        String groupNameF = getGroupNameF(info);
        if (StringUtils.isEmpty(groupNameF)) return null;

        // groupNameF holds entries separated by "|=|". With several entries the one starting with
        // "<langID>=" is used; with a single entry it is used without checking the language. The
        // result is element 3 of that entry's "/" split, or null if the split is shorter.
        String langPrefix = AppContext.getLanguageConfig().langID + "=";
        String[] groupNames = groupNameF.split("[|]=[|]");
        if (groupNames.length > 1) {
            for (String groupName : groupNames) {
                if (StringUtils.startsWith(groupName, langPrefix)) {
                    String[] parts = StringUtils.split(groupName, "/");
                    if (parts != null && parts.length > 3) {
                        return parts[3];
                    }
                }
            }
        } else if (groupNames.length == 1) {
            String[] parts = StringUtils.split(groupNames[0], "/");
            if (parts != null && parts.length > 3) {
                return parts[3];
            }
        }
        return null;
    }

    public void updateAllOnlineTemplates() {
        // Clears the map first, then reads each shown user's index. The first user whose
        // directory, index file or parse result is missing ends the method, so later users are
        // left out.
        mMapOnlineAllLabels.clear();

        List<User.UserInfo> items = UserManager.getShownOnlineUsers();
        if (null == items) return;

        for (User.UserInfo userInfo : items) {
            String basePath = FileUtils.withTrailingSeparator(EditorPaths.onlineDir + userInfo.userID);
            if (!DirectoryUtils.directoryExists(basePath))
                return;

            String labelsFilePath = basePath + fnLabels;
            if (!FileUtils.isExistingFile(labelsFilePath)) return;
            String labelsContent = FileUtils.readFileText(labelsFilePath);

            LabelInfos tempLabelInfos = Base.parse(labelsContent, LabelInfos.class);
            if (null == tempLabelInfos)
                return;
            List<LabelInfo> tempItems = tempLabelInfos.items;
            for (LabelInfo labelInfo : tempItems) {
                // Entries are tagged as online so isOnline and getFileName work. getFileName then
                // resolves against the online manager's current base path.
                labelInfo.manager = sOnlineLabels;
            }
            mMapOnlineAllLabels.put(userInfo, tempItems);
        }
    }

    /**
     * 标签信息列表
     */
    public static class LabelInfos extends ApiResult.VersionItems<LabelInfo> {
        /**
         * Index format version stored with the list, which loadLabelInfos compares with
         * FileVersion.
         */
        @JSONField
        public String fileVersion;
    }

    /**
     * 标签文件信息
     */
    public static class LabelInfo extends Base.CBase {
        /**
         * Template ID. For cloud and online entries the file is named <template>.wdfx.
         */
        @JSONField
        public String template;
        /**
         * Bare file name relative to the manager's base path; its normalized form is the map key.
         */
        @JSONField
        public String fileName;
        @JSONField
        public String labelName;
        @JSONField
        public String internationalName;
        @JSONField
        public float labelWidth;
        @JSONField
        public float labelHeight;
        @JSONField
        public BitmapUtils.Rotation orientation;
        @JSONField
        public LabelControlBase.GapType gapType;
        @JSONField
        public int printDarkness;
        @JSONField
        public String dataFile;
        /**
         * Version the server reports for the template.
         */
        @JSONField
        public String labelVersion;
        /**
         * Version of the content last saved locally. When it equals labelVersion, no download is
         * needed.
         */
        @JSONField
        public String labelVersionL;
        /**
         * Values taken from disk when the entry was last read. loadLabelInfos rereads the file
         * when either one differs, and a size of 0 or less marks content not yet downloaded.
         */
        @JSONField
        public long lastModified;
        @JSONField
        public long fileSize;
        @JSONField
        public int labelFlag;
        @JSONField
        public int labelState;
        /**
         * Primary sort key of LabelInfoComparator.
         */
        @JSONField
        public int userTemplateFlag;
        @JSONField
        public boolean isSelect;
        @JSONField
        public LabelControlBase.LabelType labelType;
        @JSONField
        public String biaoQianCaiZhi;

        /**
         * Not serialized, so it is null after parsing until loadLabelInfos or
         * updateAllOnlineTemplates sets it.
         */
        @JSONField(serialize = false)
        protected LabelsManager manager;

        public LabelInfo() {
        }

        /**
         * The annotation makes fastjson write this value out too. internationalName is split on
         * "|=|", and only entries that start with "=" are examined; each is split on "=" and its
         * first part compared with the current language ID, ignoring case. Without a match or
         * without an international name, labelName is returned.
         */
        @JSONField
        public String getShownLabelName() {
            if (!StringUtils.isEmpty(internationalName)) {
                String langID = AppContext.getLanguageConfig().langID;
                String[] labelArr = internationalName.split("[|]=[|]");
                for (String str : labelArr) {
                    if (!StringUtils.startsWith(str, "="))
                        continue;
                    String[] strings = StringUtils.split(str, "=");
                    if (StringUtils.equalsIgnoreCase(strings[0], langID)) {
                        return strings[1];
                    }
                }
            }
            return labelName;
        }

        public LabelInfo(LabelsManager labelsManager) {
            manager = labelsManager;
        }

        @Override
        public Base.CResult compareTo(Base.CBase o) {
            if (o instanceof LabelInfo) {
                // Combines a content result, from comparing the full string forms, with a version
                // result, from comparing labelVersion, through Base.CBase.union.
                return Base.CBase.union(
                        TextUtils.equals(toString(false), o.toString(false))
                                ? Base.CResult.Equal
                                : Base.CResult.ContentChanged,
                        TextUtils.equals(labelVersion, ((LabelInfo) o).labelVersion)
                                ? Base.CResult.Equal
                                : Base.CResult.VersionChanged);
            }

            if (o instanceof Template.TemplateInfo) {
                Template.TemplateInfo ti = (Template.TemplateInfo) o;
                // Against a server TemplateInfo, the content part covers flag, state, name,
                // international name and ID, and the version is compared separately.
                // onNewCloudList updates the entry on any result other than Equal.
                return Base.CBase.union(
                        labelFlag == ti.templateFlag
                                && labelState == ti.templateState
                                && TextUtils.equals(labelName, ti.templateName)
                                && TextUtils.equals(internationalName, ti.internationalName)
                                && TextUtils.equals(template, ti.templateID)
                                ? Base.CResult.Equal
                                : Base.CResult.ContentChanged,
                        TextUtils.equals(labelVersion, ti.templateVersion)
                                ? Base.CResult.Equal
                                : Base.CResult.VersionChanged);
            }

            // Any other type counts as changed in both content and version.
            return Base.CResult.BothChanged;
        }


        /**
         * Null when no manager is attached.
         */
        @JSONField(serialize = false)
        public String getFileName() {
            if (manager == null) return null;

            return manager.getFileName(this);
        }

        /**
         * Depends only on the login's upload permission, not on this label.
         */
        public boolean canUpload() {
            return LoginManager.canUploadTemplate();
        }

        public static boolean canUoload(LabelInfo labelInfo) {
            return labelInfo.canUpload();
        }

        /**
         * Local labels report true, though deleteLabel still checks canDeleteLocalTemplate. Online
         * labels report false, cloud labels follow canDeleteTemplate, and a label without a
         * manager reports false.
         */
        public boolean canDelete() {
            if (this.isLocal()) {
                return true;
            } else if (this.isOnline()) {
                return false;
            } else if (this.isCloud()) {
                return LoginManager.canDeleteTemplate();
            } else {
                return false;
            }
        }

        @JSONField(serialize = false)
        public LabelsManager getManager() {
            return manager;
        }

        @JSONField(serialize = false)
        public boolean isLocal() {
            return manager == sLocalLabels;
        }

        @JSONField(serialize = false)
        public boolean isOnline() {
            return manager == sOnlineLabels;
        }

        @JSONField(serialize = false)
        public boolean isCloud() {
            return manager == sCloudLabels;
        }

        /**
         * Compares dimensions, file name, modification time, manager, full path and shown name;
         * template ID, versions and size are not compared.
         */
        public boolean equalsForShowMYShopTemplate(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LabelInfo that = (LabelInfo) o;

            if (Float.compare(that.labelWidth, labelWidth) != 0) return false;
            if (Float.compare(that.labelHeight, labelHeight) != 0) return false;
            if (!ObjectUtils.equalsNullSafe(fileName, that.fileName)) return false;
            return lastModified == that.lastModified
                    && ObjectUtils.equalsNullSafe(getManager(), that.getManager())
                    && ObjectUtils.equalsNullSafe(getFileName(), that.getFileName())
                    && ObjectUtils.equalsNullSafe(getShownLabelName(), that.getShownLabelName());
        }
    }

    /**
     * 分享标签文件
     */
    public static void shareLabelTemp(final Context context, final LabelView mLabelView, final String mFileName) {
        // Clears the share directory on the calling thread. A new thread then reloads the label
        // from disk, builds the share files, removes older copies with the same file name from two
        // external app cache folders, and opens the system chooser with a read grant on the file
        // URI. Nothing is offered if the directory cannot be created or the file is empty, and the
        // waiting dialog is closed either way.
        if (null == mLabelView) return;
        // 分享目录
        String shareDir = EditorPaths.shareDir;

        // 重建分享目录
        if (DirectoryUtils.directoryExists(shareDir)) {
            DirectoryUtils.deleteDirectory(shareDir, true);
        }
        final Dialog waitingDialog;
        waitingDialog = DialogUtils.createWaitingDialog(context, "");
        if (null != waitingDialog) {
            waitingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!DirectoryUtils.createDirectory(EditorPaths.shareDir)) {
                } else {
                    LabelParams labelParams = new LabelParams(false);
                    String fileName = mLabelView.labelControl.getFileName();
                    LabelControlBase shareLabelControl = LabelControlBase.loadLabel(fileName, labelParams);
                    // mFileName decides the source folder and the companion files, as
                    // uploadShareFile describes.
                    final File targetFile = uploadShareFile(mFileName, shareLabelControl);
                    String qqTempShare = FileUtils.withTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + "Android/data/com.tencent.mobileqq/cache/share/";
                    String weChatTempShare = FileUtils.withTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + "tencent/MicroMsg/Download/";
                    qqTempShare = FileUtils.withTrailingSeparator(qqTempShare) + FileUtils.getFileName(mFileName);
                    weChatTempShare = FileUtils.withTrailingSeparator(weChatTempShare) + FileUtils.getFileName(mFileName);//微信
                    if (FileUtils.isExistingFile(qqTempShare)) {
                        FileUtils.deleteFile(qqTempShare);
                    }
                    if (FileUtils.isExistingFile(weChatTempShare)) {
                        FileUtils.deleteFile(weChatTempShare);
                    }//删除临时文件

                    if (targetFile != null && targetFile.length() > 0) {
                        Uri uri = FileUtils.getUriForFile(context, targetFile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "MYFILE.wdfx");
                        String title = context.getResources().getString(R.string.DzCommon_share);
                        // 系统的分享界面
                        context.startActivity(Intent.createChooser(intent, title));
                    }
                }
                if (null != waitingDialog && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }).start();
    }

    // 分享预览图
    public static void shareLabelBmp(final Context context, final LabelView mLabelView, final String mFileName) {
        // 等待对话框
        final Dialog waitingDialog;
        // On a new thread, redraws the view and renders it in share mode, stores the image under
        // the label's base name with a .png extension in the share directory, removes an older
        // copy from an external cache folder, and opens the system chooser.
        waitingDialog = DialogUtils.createWaitingDialog(context, "");
        if (null != waitingDialog) {
            waitingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLabelView.refresh(true);
                // 分享文件名
                String fileName = EditorPaths.shareDir + FileUtils.getBaseName(mFileName) + ".png";
                // 特殊处理QQ分享文件名
                String qqTempShare = FileUtils.withTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + "Android/data/com.tencent.mobileqq/cache/share/";
                qqTempShare = FileUtils.withTrailingSeparator(qqTempShare) + FileUtils.getBaseName(mFileName) + ".png";

                // 导出并保存预览图
                BitmapUtils.saveJpeg(mLabelView.renderToBitmap(LabelControl.DrawMode.Share, 0), fileName);
                final File targetFile = new File(fileName);

                // 删除分享到QQ的缓存文件
                if (FileUtils.isExistingFile(qqTempShare)) {
                    FileUtils.deleteFile(qqTempShare);
                }
                // 获取文件URI
                Uri uri = FileUtils.getUriForFile(context, targetFile);

                // 准备分享Intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                String title = context.getResources().getString(R.string.DzCommon_share);
                // 系统的分享界面
                context.startActivity(Intent.createChooser(intent, title));
                if (null != waitingDialog) {
                    waitingDialog.dismiss();
                }
            }
        }).start();
    }

    // 生成分享临时文件
    public static File uploadShareFile(String mFileName, LabelControlBase labelControl) {
        // Writes the label to <shareDir><labelId>.wdfx and copies its companion files into the
        // share directory. mFileName must begin with "/Local/", "/Online/" or "/Remote/"; for the
        // last two, its parent folder name selects the user directory. Any other prefix returns
        // null.
        if (null == labelControl) return null;
        if (StringUtils.isEmpty(mFileName)) return null;
        String shareLabel = EditorPaths.shareDir + labelControl.getLabelId() + ".wdfx";
        String baseName = FileUtils.getBaseName(mFileName);
        String path = "";
        if (StringUtils.startsWith(mFileName, "/Local/")) {
            path = EditorPaths.localDir;
        } else if (StringUtils.startsWith(mFileName, "/Online/")) {
            String parentName = FileUtils.getParentName(mFileName);
            path = EditorPaths.onlineDir + parentName + File.separator;
        } else if (StringUtils.startsWith(mFileName, "/Remote/")) {
            String parentName = FileUtils.getParentName(mFileName);
            path = EditorPaths.remoteDir + parentName + File.separator;
        }
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        // Only files that start with the base name and end in "_dtmp" are copied. .wdfx files are
        // skipped because the label itself is saved again.
        List<String> files = getFilesName(path, baseName);
        for (String file : files) {
            if (!StringUtils.endsWith(file, ".wdfx")) {
                FileUtils.copyFile(path + file, EditorPaths.shareDir + file, true);
            }
        }

        // Labels with images also get their "<base>.images" folder copied from the data directory.
        // If that copy or the save fails, a plain save is tried next.
        if (labelControl.hasImages(true)) {
            String labelOldPath = labelControl.getMetadata().path;
            String tempShareDir = EditorPaths.dataDir + FileUtils.getBaseName(labelOldPath) + ".images";
            if (DirectoryUtils.copyDirectory(tempShareDir, EditorPaths.shareDir) && labelControl.saveAs(shareLabel, true)) {
                return new File(shareLabel);
            }
        }
        if (!labelControl.saveAs(shareLabel, true)) {
            return null;
        }
        return new File(shareLabel);
    }

    /**
     * 生成上传用的标签内容
     *
     * @param fileName 标签文件名
     * @return 标签文件内容，失败时为null
     */
    public static String uploadTemContent(String fileName, LabelControlBase labelControl) {
        // Returns the saved label text, or null if the share directory cannot be created, the file
        // is missing or empty, or the directory cannot be deleted afterwards.
        String shareDir = EditorPaths.shareDir;
        if (!DirectoryUtils.createDirectory(shareDir)) {
            return null;
        }
        File file = uploadShareFile(fileName, labelControl);
        if (null == file || file.length() <= 0) return null;

        String fileText = FileUtils.readFileText(file);
        if (StringUtils.isEmpty(fileText)) return null;

        boolean result = DirectoryUtils.deleteDirectory(shareDir, true);
        return !result ? null : fileText;
    }

    public static ArrayList<String> getFilesName(String path, String startWith) {
        // Returns names, not paths, of regular files whose trimmed name starts with startWith and
        // which end in "_dtmp". Empty arguments give an empty list.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(startWith)) {
            return new ArrayList<String>();
        }
        ArrayList<String> files = new ArrayList<String>();
        File file = new File(path);
        File[] tempList = file.listFiles();
        for (int i = 0; i < tempList.length; i++) {
            if (!tempList[i].isDirectory()) {
                //1. 文件名以startWith 开头，2. 文件名后缀为_dtmp
                String name = tempList[i].getName();
                if (name.trim().startsWith(startWith) && name.endsWith("_dtmp")) {
                    files.add(name);
                }
            }
        }
        return files;
    }

    public static boolean copyFile(String sourceFile, final String targetFile, boolean renameToUnusedLabelName) {
        // Copies every file in the source folder whose name starts with the source base name,
        // naming each copy with the target base name followed by FileUtils.getSafeName of the
        // source name. It then loads the target label, repoints its folder name, background and
        // content references the same way, and saves it. Any failed copy returns false and leaves
        // the earlier copies in place.
        if (!FileUtils.isExistingFile(sourceFile)) return false;

        // 文件来源
        final String oldPath = FileUtils.getParentPath(sourceFile);
        final String oldName = FileUtils.getBaseName(sourceFile);

        // 文件去处
        String newPath = FileUtils.getParentPath(targetFile);
        String newName = FileUtils.getBaseName(targetFile);

        // 检查目标路径是否存在
        FileUtils.ensureDirectory(newPath);

        // 查找所有相关文件名
        AbstractCollection<String> allFiles = FileUtils.listFilesFiltered(oldPath, new StringUtils.NeededFilter() {
            @Override
            public boolean isNeeded(String fileName) {
                return StringUtils.startsWith(fileName, oldName);
            }
        });
        if (allFiles == null) return false;

        // 复制所有文件
        for (String file : allFiles) {
            String fullSrc = oldPath + file;
            String fullDst = newPath + newName + FileUtils.getSafeName(file, true, true);
            if (!FileUtils.copyFile(fullSrc, fullDst, true))
                return false;
        }

        // 加载master
        LabelControlBase newInfo = LabelControlBase.loadLabel(targetFile, new LabelParams(false));
        if (newInfo == null) return false;
        // 修改文件夹名称
        newInfo.setFolderName(newName);
        // The background path is read from the raw source text, not from the loaded control.
        String sourceFileStr = FileUtils.readFileText(sourceFile);
        if (renameToUnusedLabelName) {
            // The new name comes from the local manager, whatever the target directory is.
            String labelFullName = LabelsManager.sLocalLabels.getFirstUnusedName();
            newInfo.setLabelName(labelFullName);
            newInfo.setFileName(labelFullName);
        }

        String backFileName = extractContent(sourceFileStr, "background");
        if (!StringUtils.isEmpty(backFileName)) {
            newInfo.setBackgroundPath(newPath + newName + FileUtils.getSafeName(backFileName, true, true));
        }

        List<Object> itemList = newInfo.getChildren().getItems();
        if (null != itemList) {
            // Only top-level ContentControl children have their content renamed.
            for (Object object : itemList) {
                if (object instanceof ContentControl) {
                    ContentControl contentControl = (ContentControl) object;
                    String content = contentControl.getContent();
                    if (StringUtils.isEmpty(content)) continue;
                    String newFileName = newName + FileUtils.getSafeName(content, true, true);
                    contentControl.setContent(newFileName);
                }
            }
        }

        // The result is the save outcome of the rewritten target label.
        return newInfo.save();
    }

    /**
     * Returns the text between the first <startField> tag and the closing tag after it. For
     * example, "<background>bg.png</background>" with "background" gives "bg.png". Empty input or
     * a missing start tag gives null.
     */
    private static String extractContent(String context, String startField) {
        if (!StringUtils.isEmpty(context)) {
            String startTag = "<" + startField + ">";
            String endTag = "</" + startField + ">";
            int pos0 = context.indexOf(startTag, 0);
            if (pos0 < 0) return null;

            int pos1 = context.indexOf(endTag, pos0);
            return context.substring(pos0 + startTag.length(), pos1);
        }
        return null;
    }

    // 保存标签信息索引
    public void saveLabelInfos() {
        // Queues one write 100 ms later on the main thread. Calls made while that write is queued
        // add nothing, so a burst of changes produces one write of the latest state.
        synchronized (AppContext.lock) {
            if (mAutoSaveRunnable == null) {
                mAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        waitReady();
                        final String basePath;
                        final String content;
                        synchronized (AppContext.lock) {
                            // The field is cleared under the lock before the snapshot is taken, so
                            // a change made after the snapshot queues another save.
                            mAutoSaveRunnable = null;
                            basePath = mBasePath;
                            content = mLabelInfos.toString();
                        }

                        // Nothing is written when the manager is closed (empty base path) or the
                        // directory above it no longer exists.
                        if (!TextUtils.isEmpty(basePath)) {
                            if (DirectoryUtils.directoryExists(FileUtils.getParentPath(basePath))) {
                                FileUtils.writeText(basePath + fnLabels, content, true);
                            }
                        }
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(mAutoSaveRunnable, 100);
            }
        }

    }

    // 处理标签列表变化
    public void onLabelAdded(String labelFile) {
        // A missing file is ignored, and a file that fails to parse adds nothing.
        if (!FileUtils.isExistingFile(labelFile)) return;
        waitReady();

        LabelInfo info = new LabelInfo(LabelsManager.this);
        if (loadLabelInfo(info, labelFile)) {
            onLabelAdded(info);
        }
    }

    // 处理标签列表变化
    public void onLabelAdded(LabelControlBase labelControl) {
        waitReady();

        LabelInfo info = new LabelInfo(LabelsManager.this);
        if (loadLabelInfo(info, labelControl)) {
            onLabelAdded(info);
        }
    }

    // 处理标签列表变化
    public void onLabelAdded(LabelInfo info) {
        // Appends without looking for an existing entry, so callers must check the map first, as
        // onLabelChanged does before routing unknown files here. Then sorts in place, sends
        // WhatLabelAdded and queues a save.
        synchronized (AppContext.lock) {
            String key = StringUtils.normalizeKey(info.fileName);
            mLabelInfos.items.add(info);
            Collections.sort(mLabelInfos.items, LabelInfoComparator);
            mMapLabels.put(key, info);
            piLabelChanged.notifyChangeWith(WhatLabelAdded, info);
            saveLabelInfos();
        }
    }

    // 标签列表内容变化
    public LabelInfo onLabelChanged(LabelControlBase labelControl) {
        // Updates the existing entry in place from the control, or adds a new entry when the file
        // is unknown. Returns null for an empty key or a failed read.
        String labelKey = StringUtils.normalizeKey(FileUtils.getFileName(labelControl.getFileName()));
        if (TextUtils.isEmpty(labelKey)) return null;
        waitReady();
        synchronized (AppContext.lock) {
            LabelInfo info;
            if (mMapLabels.containsKey(labelKey)) {
                info = mMapLabels.get(labelKey);
                String oldName = info.labelName;
                // The old name is captured before the reload so the rename check can tell whether
                // the sort position may have changed.
                if (!loadLabelInfo(info, labelControl)) return null;

                onLabelChanged(oldName, info, labelControl);
            } else {
                info = new LabelInfo(LabelsManager.this);
                if (!loadLabelInfo(info, labelControl)) return null;

                onLabelAdded(info);
            }
            return info;
        }
    }

    // 标签列表内容变化
    public LabelInfo onLabelChanged(String labelFile) {
        String labelKey = StringUtils.normalizeKey(FileUtils.getFileName(labelFile));
        if (TextUtils.isEmpty(labelKey)) return null;

        waitReady();
        synchronized (AppContext.lock) {
            LabelInfo info;
            if (mMapLabels.containsKey(labelKey)) {
                info = mMapLabels.get(labelKey);
                String oldName = info.labelName;
                if (!loadLabelInfo(info, labelFile)) return null;

                onLabelChanged(oldName, info, null);
            } else {
                info = new LabelInfo(LabelsManager.this);
                if (!loadLabelInfo(info, labelFile)) return null;

                onLabelAdded(info);
            }
            return info;
        }
    }

    // 标签列表内容变化
    public void onLabelChanged(String oldLabelName, LabelInfo info, LabelControlBase labelControl) {
        // The caller holds AppContext.lock. A name change moves the entry into a newly sorted
        // list, since the name is the secondary sort key; otherwise the order stays as it is.
        if (!StringUtils.equalsText(oldLabelName, info.labelName)) {
            List<LabelInfo> newLabels = new ArrayList<>(mLabelInfos.items);
            newLabels.remove(info);
            newLabels.add(info);
            Collections.sort(newLabels, LabelInfoComparator);
            mLabelInfos.items = newLabels;
        }

        piLabelChanged.notifyChangeWith(WhatLabelUpdated, info);
        saveLabelInfos();

        // 最近打开的标签发生了变化时通知
        if (StringUtils.equalsText(sLastRecentOpened, info.getFileName())) {
            sLocalLabels.piLabelChanged.notifyChangeWith(WhatLabelOpened, labelControl);
        }
    }


    // 处理标签列表变化
    public LabelInfo onLabelDeleted(String labelFile) {
        // Drops the entry from list and map, removes it from the opened labels, sends
        // WhatLabelDeleted and queues a save. If that removal changed the most recently opened
        // label, the local manager announces the new one with WhatLabelOpened. An unknown file
        // changes nothing and returns null.
        String labelKey = StringUtils.normalizeKey(FileUtils.getFileName(labelFile));
        if (TextUtils.isEmpty(labelKey)) return null;
        waitReady();

        LabelInfo info = null;
        synchronized (AppContext.lock) {
            if (mMapLabels.containsKey(labelKey)) {
                info = mMapLabels.get(labelKey);
                mLabelInfos.items.remove(info);
                mMapLabels.remove(labelKey);
                OpenedLabels.delete(labelFile);
                piLabelChanged.notifyChangeWith(WhatLabelDeleted, info);
                saveLabelInfos();
                // 最近打开的标签已经发生了变化
                String lastLabel = OpenedLabels.sLastRecentOpened;
                String recentLabel = OpenedLabels.getRecentOpened();
                if (!StringUtils.equalsText(lastLabel, recentLabel)) {
                    sLocalLabels.piLabelChanged.notifyChangeWith(WhatLabelOpened, recentLabel);
                }
            }
        }
        return info;
    }


    // 用户登录发生变化
    public boolean onLoginChanged(Login.LoginResult loginResult) {
        // Ignores results with loginType 0 or without a factory ID, and always returns false. A
        // different user reloads the cloud index, whose loader then refreshes from the server; the
        // same user triggers a refresh directly.
        if (loginResult == null || loginResult.loginType == 0)
            return false;
        if (TextUtils.isEmpty(loginResult.factoryID))
            return false;
        waitReady();

        String userID = LoginManager.getLoginUserID();
        synchronized (AppContext.lock) {
            // 同步用户的模板列表，如果有必要的话
            if (!StringUtils.equalsText(sCloudUserID, userID)) {
                loadCloudLabelInfos(userID);
            } else {
                refreshCloudLabelsList(false);
            }
        }
        return false;
    }
}
