/*
 * Handles scanned codes and keeps a local index of label files. A scanned link is parsed and
 * handled by its kind: a page link connects a printer once permissions are granted, and a label
 * link fetches a list of cloud templates and downloads each one into a per-id folder under
 * scanDir. Downloads run as one batch held in sTemplateRequests, at most three at a time. When the
 * batch drains, loadLabelInfos rebuilds the folder's index on a worker thread and a picker view is
 * shown. Readers of the index block in waitReady while a load runs, and the shared index and batch
 * state are changed under AppContext.lock.
 */
package com.syrovia.cloud.scan;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.LabelsManager.LabelInfo;
import com.syrovia.cloud.label.LabelsManager.LabelInfos;
import com.syrovia.cloud.label.Template;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.view.ScanTemplateView;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.CollectionUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.ProgressHelper;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.DzActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.Permissions;

import app.label.EditorPaths;
import app.label.LabelParams;

import lifecycle.ManagedService;

import app.label.link.LinkCode;
import app.label.link.PageCode;
import app.label.link.RecordCode;
import app.label.link.SheetLinkCode;
import app.label.link.LabelCode;

import permission.PermissionRequest;

import res.R;

import ui.PathJoiner;

/**
 * One shared instance is exposed as sScanManger; the static init and fini have empty bodies.
 */
public class ScanManger implements ManagedService {

    /**
     * Result codes sent through ScanTreatedResultCallback; one label scan can report several in
     * turn, e.g. OPE_TREATED, then OPE_SUCCESS, then OPE_COMPLETED.
     */
    public static final int OPE_NOTTREATED = 0; // 未处理
    public static final int OPE_TREATED = 1; // 已处理
    public static final int OPE_SUCCESS = 3;
    public static final int OPE_FAILED = 4;
    public static final int OPE_COMPLETED = 5;
    public static final int OPE_TREATED_FOR_SCAN_LOGIN = 10; // 已处理 - 因为扫码登陆
    public static final int OPE_TREATED_NOT_SUOOPROT_TEMPLATE = 12; // 已处理但不支持该打印机模板

    public static final ScanManger sScanManger = new ScanManger();

    public static void init(Context context) {

    }

    public static void fini() {
    }

    /**
     * 初始化标签信息
     */

    protected volatile int mInitStage = 0;
    /**
     * mInitStage is 0 before any load, 1 while loadLabelInfos runs on its worker and 2 once
     * results are published; only 1 counts as not ready. The base path, the index and the map
     * keyed by normalized file name are replaced together under AppContext.lock when a load ends.
     */
    protected String mBasePath = "";
    protected LabelInfos mLabelInfos = new LabelInfos();
    protected Map<String, LabelInfo> mMapLabels = new HashMap<>();

    /**
     * @return 获取本地所有的标签信息；
     */
    public LabelInfos getLabelInfos() {
        // Blocks while a load runs, then returns the live index object held in the field.
        waitReady();
        synchronized (AppContext.lock) {
            return mLabelInfos;
        }
    }

    public List<LabelInfo> getLabels() {
        waitReady();
        synchronized (AppContext.lock) {
            // Returns the item list of the current index, or null when no index is set.
            return mLabelInfos == null ? null : mLabelInfos.items;
        }
    }

    public boolean isReady() {
        // Stage 0 also counts as ready, so callers before the first load get the empty initial
        // index without waiting.
        return mInitStage != 1;
    }

    /**
     * Rebuilds the index for the directory of filePath on a worker thread and returns true in
     * every case; an empty path starts nothing. The stage is set to 1 before the thread starts, so
     * waitReady callers wait from this call on.
     */
    public boolean loadLabelInfos(final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            final String basePath = FileUtils.toDirPath(filePath);
            FileUtils.createDir(basePath);
            mInitStage = 1;
            new WorkThread() {
                @Override
                public void loop() {
                    // Labels.bin in the base directory holds the saved index; if parsing gives
                    // null, an empty index is used.
                    LabelInfos labelInfos = Base.parse(FileUtils.readText(basePath + "Labels.bin"), LabelInfos.class);
                    if (labelInfos == null)
                        labelInfos = new LabelInfos();
                    if (labelInfos.items == null)
                        labelInfos.items = new SortedList<>();

                    // An index saved with a fileVersion older than 1.3 has every entry with an
                    // existing file reloaded from that file.
                    boolean isUpdateAll = StringUtils.compareVersion(labelInfos.fileVersion, "1.3") < 0;
                    boolean isModified = false;
                    Map<String, LabelInfo> mapLabels = new HashMap<>();
                    // Walks backwards so entries can be removed by index without skipping any.
                    // Entries that are null, have no file name or repeat a normalized name already
                    // seen are dropped, so of two duplicates the one nearer the end is kept.
                    for (int i = labelInfos.items.size() - 1; i >= 0; i--) {
                        LabelInfo labelInfo = labelInfos.items.get(i);
                        if (labelInfo == null || TextUtils.isEmpty(labelInfo.fileName) || mapLabels.containsKey(StringUtils.normalizeKey(labelInfo.fileName))) {
                            labelInfos.items.remove(i);
                            isModified = true;
                        } else {
                            File file = new File(basePath + labelInfo.fileName);
                            // When the file is gone, an entry without labelVersion is removed,
                            // while one with a labelVersion stays with labelVersionL cleared; such
                            // entries are not put in mapLabels.
                            if (!file.exists()) {
                                if (TextUtils.isEmpty(labelInfo.labelVersion)) {
                                    labelInfos.items.remove(i);
                                    isModified = true;
                                } else if (!TextUtils.isEmpty(labelInfo.labelVersionL)) {
                                    labelInfo.labelVersionL = null;
                                    isModified = true;
                                }
                            } else {
                                // Reloads the entry when the file's timestamp or size differs from
                                // the recorded values, or on a full update; an entry whose file
                                // fails to load is removed.
                                if (isUpdateAll || labelInfo.lastModified != file.lastModified() || labelInfo.fileSize != file.length()) {
                                    if (!LabelsManager.loadLabelInfo(labelInfo, file)) {
                                        labelInfos.items.remove(i);
                                        isModified = true;
                                        continue;
                                    }
                                    isModified = true;
                                }
                                // Fills unset fields with defaults: Normal rotation, Gap type, and
                                // a darkness of 255 in place of 0.
                                if (labelInfo.orientation == null) {
                                    labelInfo.orientation = BitmapUtils.Rotation.Normal;
                                    isModified = true;
                                }
                                if (labelInfo.gapType == null) {
                                    labelInfo.gapType = LabelControlBase.GapType.Gap;
                                    isModified = true;
                                }
                                if (labelInfo.printDarkness == 0) {
                                    labelInfo.printDarkness = 255;
                                    isModified = true;
                                }
                                mapLabels.put(StringUtils.normalizeKey(labelInfo.fileName), labelInfo);
                            }
                        }
                    }

                    // Adds each .wdfx file in the directory that is not yet indexed under its
                    // normalized name, such as a template just written by a download batch.
                    List<String> files = FileUtils.listFiles(basePath, "*.wdfx");
                    if (files != null) {
                        for (String file : files) {
                            if (mapLabels.containsKey(StringUtils.normalizeKey(file))) {
                                continue;
                            }
                            File f = new File(PathJoiner.join(new StringBuilder(), basePath, file));
                            LabelInfo info = new LabelInfo(null);
                            if (LabelsManager.loadLabelInfo(info, f)) {
                                labelInfos.items.add(info);
                                mapLabels.put(StringUtils.normalizeKey(info.fileName), info);
                                isModified = true;
                            }
                        }
                    }
                    // Copies into a new SortedList and sorts it with LabelInfoComparator, so the
                    // published list is sorted whatever order entries were added in.
                    SortedList<LabelInfo> items = new SortedList<>();
                    items.addAll(labelInfos.items);
                    items.sort(LabelsManager.LabelInfoComparator);
                    labelInfos.items = items;
                    // Marks the index as version 1.3, so the next load skips the full update.
                    if (!StringUtils.matches(labelInfos.fileVersion, "1.3")) {
                        labelInfos.fileVersion = "1.3";
                        isModified = true;
                    }
                    // Loads the template id from the file for entries that have template content
                    // and a ready file; these changes alone do not set isModified.
                    if (!CollectionUtils.isEmpty(labelInfos.items)) {
                        for (LabelInfo labelInfo : labelInfos.items) {
                            if (labelInfo == null || !StringUtils.hasContent(labelInfo.template))
                                continue;
                            File file = new File(basePath + labelInfo.fileName);
                            if (FileUtils.isFileReady(file))
                                LabelsManager.loadLabelTemplateId(labelInfo, file);
                        }
                    }

                    // Publishes all results and the finished stage in one locked step, so readers
                    // never see old and new state mixed.
                    synchronized (AppContext.lock) {
                        mBasePath = basePath;
                        mLabelInfos = labelInfos;
                        mMapLabels = mapLabels;
                        mInitStage = 2;
                    }
                    // Saves only when something changed; the save task calls waitReady, which
                    // stage 2 already satisfies.
                    if (isModified)
                        saveLabelInfos();
                }
            }.start(4);
        }
        return true;
    }

    /**
     * Shows a connecting toast when a printer task starts and a connect-failed toast on timeout or
     * cancel; other events are ignored.
     */
    public static void onPrinterState(PrinterApi.TaskEvent state, Object arg) {
        switch (state) {
            case Start:
                ToastUtils.showToastRes(R.string.DzDataController_printer_state_connecting);
                break;
            case Timeout:
            case Cancelled:
                ToastUtils.showToastRes(R.string.DzDataController_message_printer_connect_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Activity of the latest scan, shared by all instances; batch completion uses it to host the
     * template picker. scanURL keeps the last parsed link for onScanLoginURL.
     */
    private static DzActivity mActivity;
    private LinkCode scanURL;

    //发送扫码登录后台MD
    public void onScanLoginURL(onScanLoginCallback listener) {
        // Needs an earlier onScanOK to have parsed a link, otherwise it returns without calling
        // the listener. It posts the link's check characters and owner id with the current login
        // id.
        if (scanURL == null) return;
        Scan.ScanLoginInfo scanLoginInfo = new Scan.ScanLoginInfo();
        scanLoginInfo.app = scanURL.checkChar;
        scanLoginInfo.slID = scanURL.ownerId;
        scanLoginInfo.loginID = LoginManager.getLoginID();
        ApiResult.request(PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/sl/"), scanLoginInfo, RequestMethod.POST, Scan.ScanLoginInfo.class, new ApiResult.Listener<Scan.ScanLoginInfo>() {
            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                if (listener != null) listener.onFailed(result);
            }

            @Override
            public void onSucceed(Scan.ScanLoginInfo data) {
                super.onSucceed(data);
                if (listener != null) listener.onSuccess();
            }
        });
    }

    /**
     * Receives the OPE_ result codes; one scan may call it several times.
     */
    public interface ScanTreatedResultCallback {
        void onTreatedResult(int resultCode);
    }

    public interface onScanLoginCallback{
        void onSuccess();
        void onFailed(ApiResult result);
    }

    /**
     * Same as the four-argument form with checkWdfURL true, so a label link is handled whatever
     * app code it carries.
     */
    public void onScanOK(DzActivity activity, String url, ScanTreatedResultCallback callback) {
        onScanOK(activity, url, true, callback);
    }

    /**
     * Parses url and acts by link kind. A sheet link reports OPE_TREATED_FOR_SCAN_LOGIN, a record
     * link reports nothing, and any other unhandled kind reports OPE_NOTTREATED.
     */
    public void onScanOK(DzActivity activity, String url, boolean checkWdfURL, ScanTreatedResultCallback callback) {
        mActivity = activity;
        // A one-element array lets the permission lambda write the result code.
        int[] retCode = {OPE_NOTTREATED};
        scanURL = LinkCode.parseUrl(url);
        if (scanURL instanceof PageCode) {
            // 打印页面链接：申请权限后按地址连接打印机
            List permissions = new ArrayList<>();
            permissions.add(Permissions.connectPermission());
            permissions.add(Permissions.discoveryPermission());

            new PermissionRequest(activity)
                    .permissions(permissions)
                    .request((grantedList, deniedList) ->{
                        if(deniedList.isEmpty()){
                            // The whole scanned url is passed as the address. OPE_TREATED means
                            // only that connecting started, and PrinterStateHandler turns later
                            // connect events into toasts. If any permission is denied, the
                            // callback gets OPE_FAILED.
                            if (PrinterManager.getInstance().connectByAddress(url, new PrinterStateHandler())) {
                                retCode[0] = OPE_TREATED;
                            } else {
                                ToastUtils.showToastRes(R.string.DzDataController_message_printer_connect_failed);
                                retCode[0] = OPE_FAILED;
                            }
                            if (callback != null) callback.onTreatedResult(retCode[0]);
                        }else {
                            if (callback != null) callback.onTreatedResult(OPE_FAILED);
                        }
                    });

        } else if (scanURL instanceof SheetLinkCode) {
            if (callback != null) callback.onTreatedResult(OPE_TREATED_FOR_SCAN_LOGIN);
        } else if (scanURL instanceof RecordCode) {
            // 记录链接不做处理
        } else if (scanURL instanceof LabelCode) {
            String appName = ResourceUtils.getString(R.string.app_no);
            // With checkWdfURL false, a label link is accepted only when its check characters
            // match the app_no string; otherwise the callback gets
            // OPE_TREATED_NOT_SUOOPROT_TEMPLATE and nothing is fetched.
            if (checkWdfURL || StringUtils.matches(appName, scanURL.checkChar)) {
                // OPE_TREATED is reported before the fetch starts; later codes come from
                // onScanTemplateURL.
                if (callback != null) callback.onTreatedResult(OPE_TREATED);
                onScanTemplateURL(activity, scanURL.ownerId, callback);
            } else {
                if (callback != null) callback.onTreatedResult(OPE_TREATED_NOT_SUOOPROT_TEMPLATE);
            }
        } else {
            if (callback != null) callback.onTreatedResult(retCode[0]);
        }
    }

    /**
     * Fetches the template list for a global id and hands it to a download batch under scanDir
     * plus the id. An empty id, or one whose folder resolves outside scanDir (for example one
     * starting with ../), returns with no callback.
     */
    public void onScanTemplateURL(Context context, String globalID, ScanTreatedResultCallback
            callback) {
        if (StringUtils.isEmptyText(globalID)) return;
        if (!isInsideDir(EditorPaths.scanDir, EditorPaths.scanDir + globalID)) return;
        // The progress view stays up through the whole batch and is hidden when the batch ends or
        // there is nothing to download.
        ProgressHelper.getInstance().show(context);
        Map<String, String> params = new HashMap<>();
        params.put("globalID", globalID);
        ApiResult.request(PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/template"), params, RequestMethod.GET, Scan.TemplateResult.class, new ApiResult.Listener<Scan.TemplateResult>() {
            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                ProgressHelper.getInstance().hide();
                ToastUtils.showToastRes(R.string.DzDataController_msg_error_scan_template);
                if (callback != null) callback.onTreatedResult(OPE_FAILED);
            }

            @Override
            public void onSucceed(Scan.TemplateResult data) {
                super.onSucceed(data);
                // OPE_SUCCESS is sent before the body is checked, so it only means the request
                // itself succeeded.
                if (callback != null) callback.onTreatedResult(OPE_SUCCESS);
                if (data != null) {
                    if (!StringUtils.isEmptyText(data.infos)) {
                        // infos is a JSON array in text form, parsed into items that each carry a
                        // templateID.
                        List<Scan.TemplateResultInfo> items = JSON.parseArray(data.infos, Scan.TemplateResultInfo.class);
                        final String filePath = FileUtils.toDirPath(EditorPaths.scanDir + globalID);
                        FileUtils.createDir(filePath);
                        refreshCloudLabels(context, filePath, items, callback);
                    } else {
                        ProgressHelper.getInstance().hide();
                    }
                } else {
                    ProgressHelper.getInstance().hide();
                }
            }
        });
    }

    /**
     * The active download batch, or null when none runs; every read and write of it here happens
     * under AppContext.lock.
     */
    private CloudTemplateRequests sTemplateRequests;


    /**
     * One batch of template downloads into filePath. Ids wait in waitingTemplates keyed by
     * normalized id, move to mapRequests when their request is sent, and leave it in onFinished.
     * mapShownErrors records status codes already reported in this batch.
     */
    public class CloudTemplateRequests {
        public void triggerRequests() {
            // Sends requests until three are in flight or nothing waits; the next id depends on
            // the key set's iteration order. The id that is sent is the normalized key, not the
            // original value stored in the map. Callers hold AppContext.lock.
            while (!waitingTemplates.isEmpty() && mapRequests.size() < 3) {
                final String templateID = ArrayUtils.firstOf(waitingTemplates.keySet());
                waitingTemplates.remove(templateID);
                Map<String, String> params = new HashMap<>();
                params.put("templateID", templateID);

                // isValid checks the listener's mRequest against the request stored for this id,
                // so a response whose request or batch has been replaced is ignored.
                Request<String> request = ApiResult.request(PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/template"), params, RequestMethod.GET, Template.TemplateResult.class, new ApiResult.Listener<Template.TemplateResult>() {
                    @Override
                    public void onFailed(ApiResult result) {
                        synchronized (AppContext.lock) {
                            // A stale failure does not free a slot; it only hides the progress
                            // view when nothing waits.
                            if (!CloudTemplateRequests.this.isValid(templateID, mRequest)) {
                                if (waitingTemplates.isEmpty())
                                    ProgressHelper.getInstance().hide();

                                return;
                            }

                            CloudTemplateRequests.this.onFinished(templateID);

                            // A status code of 90 or above goes to the default failure handling
                            // only the first time that code occurs in the batch, while lower codes
                            // always do. The slot is freed first in either case.
                            if (result.statusCode >= 90) {
                                String errorKey = Integer.toString(result.statusCode);
                                if (mapShownErrors.containsKey(errorKey)) {
                                    return;
                                }
                                mapShownErrors.put(errorKey, null);
                                super.onFailed(result);
                            } else {
                                super.onFailed(result);
                            }
                        }
                    }

                    @Override
                    public void onSucceed(Template.TemplateResult templateResult) {
                        // A response for a different id frees the slot.
                        if (!StringUtils.sameText(templateID, templateResult.templateID)) {
                            CloudTemplateRequests.this.onFinished(templateID);
                            return;
                        }
                        // A matching id from a stale request is dropped without freeing the slot.
                        if (!CloudTemplateRequests.this.isValid(templateID, mRequest))
                            return;
                        super.onSucceed(templateResult);
                        // Writing and checking the template runs on a worker thread, and the slot
                        // is freed only afterwards. That way the completion reload sees the new
                        // file.
                        new WorkThread() {
                            @Override
                            public void loop() {
                                onNewCloudLabel(filePath, mRequest, templateResult);
                                CloudTemplateRequests.this.onFinished(templateID);
                            }
                        }.start(4);
                    }
                });
                // A null request is not tracked, so its id leaves the waiting map without taking a
                // slot.
                if (request != null)
                    putRequest(templateID, request);
            }
        }

        String filePath;
        ScanTreatedResultCallback callback;
        Context context;
        final Map<String, String> waitingTemplates = new HashMap<>();
        final Map<String, Request<String>> mapRequests = new HashMap<>();
        final Map<String, Object> mapShownErrors = new HashMap<>();

        public CloudTemplateRequests(Context context, String filePath, ScanTreatedResultCallback callback) {
            this.filePath = filePath;
            this.callback = callback;
            this.context = context;
        }

        /**
         * True when the id is queued or in flight, compared by normalized key.
         */
        public boolean contains(String templateID) {
            String key = StringUtils.normalizeKey(templateID);
            synchronized (AppContext.lock) {
                return mapRequests.containsKey(key) || waitingTemplates.containsKey(key);
            }
        }

        public Request<String> getRequest(String templateID) {
            synchronized (AppContext.lock) {
                return mapRequests.get(StringUtils.normalizeKey(templateID));
            }
        }

        /**
         * Valid only while this is the active batch and the stored request for the id is the very
         * same object.
         */
        public boolean isValid(String templateID, Request<String> request) {
            synchronized (AppContext.lock) {
                if (sTemplateRequests != this)
                    return false;
                return getRequest(templateID) == request;
            }
        }

        /**
         * Returns true when the batch completes, or when this batch is no longer active. It
         * completes when the last slot frees and nothing waits. Completion clears the batch,
         * reloads the index and shows the picker.
         */
        public boolean onFinished(String templateID) {
            // With no active batch it returns false. For a replaced batch it returns true without
            // touching any state. An id not in flight returns false, so a second call for the same
            // id changes nothing.
            synchronized (AppContext.lock) {
                if (sTemplateRequests == null)
                    return false;
                if (sTemplateRequests != this)
                    return true;
                String key = StringUtils.normalizeKey(templateID);
                if (!mapRequests.containsKey(key))
                    return false;
                mapRequests.remove(key);
                // Refills the freed slot before the completion test, so the batch ends only when
                // nothing is queued or in flight.
                triggerRequests();
                if (mapRequests.isEmpty() && waitingTemplates.isEmpty()) {
                    sTemplateRequests = null;
                    // Reloads the index from the batch folder to pick up the new .wdfx files;
                    // getLabels in the posted task waits for that load.
                    loadLabelInfos(filePath);
                    ProgressHelper.getInstance().hide();
                    HandlerUtils.getMainHandler().post(() -> {
                        List<LabelInfo> labels = getLabels();
                        // The picker is hosted by the activity of the latest scan, and
                        // OPE_COMPLETED is sent only when it returns a non-empty selection.
                        ScanTemplateView.showScanTemplateView(mActivity, filePath, labels, labelInfoList -> {
                            if (labelInfoList != null && !labelInfoList.isEmpty()) {
                                if (callback != null) callback.onTreatedResult(OPE_COMPLETED);
                            }
                        });
                    });
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * Ids that normalize to an empty key are not tracked.
         */
        public void putRequest(String templateID, Request<String> request) {
            String key = StringUtils.normalizeKey(templateID);
            if (TextUtils.isEmpty(key))
                return;

            synchronized (AppContext.lock) {
                mapRequests.put(key, request);
            }
        }
    }

    /**
     * Writes a downloaded template to filePath plus the id plus .wdfx and opens it to check that
     * it loads. It returns true only if it loads and the request is still current, which is
     * checked again after the slow work because the batch may change meanwhile. A file that fails
     * to open is deleted; a stale one that opens is kept.
     */
    private boolean onNewCloudLabel(String filePath, Request<String> request, Template.TemplateResult templateResult) {
        String path;
        synchronized (AppContext.lock) {
            if (sTemplateRequests == null)
                return false;
            if (!sTemplateRequests.isValid(templateResult.templateID, request))
                return false;
            path = filePath + templateResult.templateID + ".wdfx";
        }
        // Rejects ids that would put the file outside the batch folder.
        if (!isInsideDir(filePath, path))
            return false;
        FileUtils.writeText(path, templateResult.templateContent);
        LabelControlBase lc = LabelControlBase.open(path, new LabelParams(false));
        LabelsManager.checkFontsFromLabelControl(lc);
        if (lc != null && lc.isLoaded()) {
            synchronized (AppContext.lock) {
                if (sTemplateRequests != null)
                    return sTemplateRequests.isValid(templateResult.templateID, request);
            }
        } else {
            FileUtils.deleteFile(path);
        }
        return false;
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. A separator is
     * appended to the base, so for base /scan a sibling like /scan2 does not match and /scan
     * itself does not count as inside. An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds the listed ids to the active batch, creating one for this folder if none runs, then
     * starts downloads; ids already queued or in flight are skipped. A running batch keeps its own
     * folder and callback, and the new items join it.
     */
    private void refreshCloudLabels(Context context, String filePath, List<Scan.TemplateResultInfo> items, ScanTreatedResultCallback callback) {
        synchronized (AppContext.lock) {
            if (sTemplateRequests == null)
                sTemplateRequests = new CloudTemplateRequests(context, filePath, callback);
            if (!ArrayUtils.isEmpty(items)) {
                for (Scan.TemplateResultInfo item : items) {
                    if (!sTemplateRequests.contains(item.templateID)) {
                        sTemplateRequests.waitingTemplates.put(StringUtils.normalizeKey(item.templateID), item.templateID);
                    }
                }
            }
            // When nothing is queued, the batch reference is cleared, even for a running batch
            // whose ids are all in flight, which makes their later responses stale. The error
            // toast is shown and OPE_COMPLETED is reported.
            if (!sTemplateRequests.waitingTemplates.isEmpty()) {
                sTemplateRequests.triggerRequests();
            } else {
                sTemplateRequests = null;
                ProgressHelper.getInstance().hide();
                ToastUtils.showToastRes(R.string.DzDataController_msg_error_scan_template);
                if (callback != null) callback.onTreatedResult(OPE_COMPLETED);
            }
        }
    }

    /**
     * Pending save task: while it is non-null a save is already scheduled, so calls within the 100
     * ms delay lead to one write.
     */
    protected Runnable mAutoSaveRunnable;

    /**
     * Schedules a write of the index text to Labels.bin on the main handler 100 ms later. The task
     * clears the pending field before reading, so a call during the write schedules another, and
     * nothing is written while the base path is empty.
     */
    public void saveLabelInfos() {
        synchronized (AppContext.lock) {
            if (mAutoSaveRunnable == null) {
                mAutoSaveRunnable = () -> {
                    waitReady();
                    String basePath;
                    String text;
                    synchronized (AppContext.lock) {
                        mAutoSaveRunnable = null;
                        basePath = ScanManger.this.mBasePath;
                        text = mLabelInfos.toString();
                    }
                    if (!TextUtils.isEmpty(basePath))
                        FileUtils.writeText(basePath + "Labels.bin", text);
                };
                HandlerUtils.getMainHandler().postDelayed(mAutoSaveRunnable, 100);
            }
        }
    }

    public void waitReady() {
        // Polls every 50 ms while a load runs. An interrupt or any other throwable ends the wait
        // early, even though the load may still be running.
        while (!isReady()) {
            try {
                Thread.sleep(50);
            } catch (Throwable e) {
                break;
            }
        }
    }
}
