/*
 * Keeps the list of recently opened labels, newest first, in two parallel static structures: a
 * list and a map keyed by full file path. The list is read once from a JSON file in the private
 * path. onLabelOpened then moves or inserts an entry at the front, and delete drops entries. Each
 * change schedules a debounced write of the whole list on the main handler, which closeRunnable
 * can run at once. Load, open and save update the structures under AppContext.lock.
 * getShownOpenedLabels filters the list for display by file existence and, for remote paths, by
 * the current login.
 */
package com.syrovia.cloud.label;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.login.Login;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.EventNotifier;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开过的标签数据管理
 */
public class OpenedLabels {

    /**
     * 已经打开的标签本地缓存
     */
    public static final String fnOpened = "OpenedLabels.bin";

    /**
     * 最近打开的标签的本地路径
     */
    public static String sLastRecentOpened = null;

    /**
     * Event code raised on piOpenedChange after an open or a delete. loadOpenedLabels raises the
     * same value 9 on LabelsManager's notifier instead.
     */
    public static final int WhatOpenedChanged = 9;
    /**
     * 已打开标签的更新事件
     */
    public static final EventNotifier piOpenedChange = new EventNotifier();

    /**
     * Set after the first load even when the file is empty or fails to parse. Later loads
     * therefore return false without rereading, and clear() never wipes entries added since.
     */
    protected static boolean sHasLoadOpenedLabels = false;

    /**
     * Index 0 is the most recently opened label. The same objects are also held as values in
     * sOpenedInfos.
     */
    private static final ArrayList<OpenedInfo> sOpenedLabels = new ArrayList<OpenedInfo>();
    /**
     * Keyed by getFilePath(). onLabelOpened and delete use it to find the record to remove from
     * the list.
     */
    private static final Map<String, OpenedInfo> sOpenedInfos = new HashMap<String, OpenedInfo>();

    /**
     * Non-null while a save is posted but not yet run. Further saveOpenedLabels calls in that
     * window post nothing, so they collapse into one write.
     */
    protected static Runnable sAutoSaveOpenedRunnable;

    public static class OpenedInfo {
        @JSONField
        public String fileName;
        @JSONField
        public String openTime;
        @JSONField
        public String labelPath;
        @JSONField
        public String filePath;//完整路径
        @JSONField
        public String userID;
        @JSONField
        public String factoryName;
        @JSONField
        public int loginType;
        /**
         * Records without filePath get labelPath and fileName joined with no separator, so
         * labelPath must end with one; for example "/a/" plus "x.lbl" gives "/a/x.lbl".
         */
        public String getFilePath() {
            if (StringUtils.isEmpty(filePath)) {
                return labelPath + fileName;
            } else {
                return filePath;
            }
        }
    }

    /**
     * 获取打开过的标签列表
     */
    public static List<OpenedInfo> getOpenedLabels() {
        return sOpenedLabels;
    }
    
    /**
     * 展示UI的打开过的标签列表(文件存在)
     */
    public static List<OpenedInfo> getShownOpenedLabels() {
        ArrayList<OpenedInfo> shownList = new ArrayList<OpenedInfo>();
        List<OpenedInfo> openList = getOpenedLabels();
        if (openList == null) {
            return openList;
        }

        Login.LoginResult loginInfo = LoginManager.getLoginResult();
        for (OpenedInfo info : openList) {
            if (info == null) {
                continue;
            }
            // Reads the filePath field directly, not getFilePath(), so labelPath and fileName are
            // ignored here.
            String filePath = info.filePath;
            if (!FileUtils.exists(filePath)) {
                continue;
            }
            // A path containing "Remote" counts as remote. It is hidden when nobody is logged in,
            // and otherwise shown only if its recorded identity allows it.
            if (filePath.contains("Remote")) {//是否是远程标签
                if (loginInfo == null) {//未登陆
                    continue;
                } else { 
                    // A record with loginType 0 and no factoryName or userID was saved without a
                    // successful login, so any logged-in user sees it.
                    if(info.loginType == 0 &&  StringUtils.isEmpty(info.factoryName) && StringUtils.isEmpty(info.userID)){
                        if(FileUtils.exists(filePath)){
                            shownList.add(info);
                        }else{
                            continue;
                        }
                    }else{
                        // When both the current login and the record have loginType 1, they match
                        // by factoryName. Otherwise the current loginType must be non-zero and the
                        // userIDs equal. For example, current type 2 "u1" against record type 1
                        // "u1" takes the userID branch and is shown.
                        if((loginInfo.loginType == 1 && info.loginType == 1) ? StringUtils.equals(info.factoryName,loginInfo.factoryName)
                            : (loginInfo.loginType != 0 && StringUtils.equals(info.userID,loginInfo.userID))){//一样的登录账号
                            if(FileUtils.exists(filePath)){
                                shownList.add(info);
                            }
                        }else{
                            continue;
                        }
                    }
                }
            } else {
                if(FileUtils.exists(filePath)){
                    shownList.add(info);
                }else{
                    continue;
                }
            }
        }
        return shownList;
    }

    public static Map<String, OpenedInfo> getOpenedInfosMap() {
        return sOpenedInfos;
    }

    /**
     * Notifies with code 9 and the newest existing path even when loading was skipped because it
     * had already happened.
     */
    public static void loadOpenedLabels() {
        loadOpenedLabelsOnly();
        // 最近打开的标签状态发生变化
        LabelsManager.sLocalLabels.piLabelChanged.raiseEventWithArg(9, getRecentOpened());
    }

    /**
     * The file read and parse run outside the lock. The flag is then rechecked under the lock, so
     * only one concurrent caller fills the structures and returns true.
     */
    public static boolean loadOpenedLabelsOnly() {
        if (sHasLoadOpenedLabels) {
            return false;
        }

        String jsonString = FileUtils.readText(GlobalManager.sPrivatePath + fnOpened);
        List<OpenedInfo> labelsList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                labelsList = JSON.parseArray(jsonString, OpenedInfo.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        synchronized (AppContext.lock) {
            if (!sHasLoadOpenedLabels) {
                sOpenedLabels.clear();
                sOpenedInfos.clear();
                if (labelsList != null) {
                    sOpenedLabels.addAll(labelsList);
                    for (OpenedInfo labelInfo : sOpenedLabels) {
                        String filePath = labelInfo.getFilePath();
                        String fileName = FileUtils.getFileName(filePath);

                        sOpenedInfos.remove(fileName);
                        // If the file holds the same path twice, both records stay in the list but
                        // the map keeps only the later one.
                        sOpenedInfos.put(filePath, labelInfo);
                    }
                }

                sHasLoadOpenedLabels = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Loads first, so that a later first load cannot clear() the entry added here.
     */
    public static void onLabelOpened(String filePath) {
        loadOpenedLabelsOnly();

        if (StringUtils.isEmpty(filePath)) {
            return;
        }

        synchronized (AppContext.lock) {
            // 已是最近打开的第一项时不更新列表
            if (sOpenedLabels.isEmpty() || !StringUtils.equals(sOpenedLabels.get(0).getFilePath(), filePath)) {
                // Removing the old record from both structures keeps each path listed once, so
                // reopening moves it to the front.
                if (sOpenedInfos.containsKey(filePath)) {
                    sOpenedLabels.remove(sOpenedInfos.get(filePath));
                    sOpenedInfos.remove(filePath);
                }
                OpenedInfo labelInfo = new OpenedInfo();
                labelInfo.filePath = filePath;
                labelInfo.openTime = DateTimeUtils.getCurrentTime();

                // Login identity is stored only for remote paths with a successful login.
                // Otherwise loginType stays 0 with null names, which getShownOpenedLabels shows to
                // any logged-in user.
                if(StringUtils.contains(filePath, "Remote")){//远程文件
                    Login.LoginResult loginInfo = LoginManager.getLoginResult();

                    if(loginInfo != null && loginInfo.isSuccessLogin()){
                        labelInfo.loginType = loginInfo.loginType;
                        labelInfo.factoryName = loginInfo.factoryName;
                        labelInfo.userID = loginInfo.userID;
                    }
                }

                sOpenedLabels.add(0, labelInfo);
                sOpenedInfos.put(labelInfo.getFilePath(), labelInfo);

                // Only schedules the write; the file is not written before this method returns.
                saveOpenedLabels();
            }
        }
        
        // Raised outside the lock, and raised even when the list was left unchanged.
        piOpenedChange.raiseEvent(WhatOpenedChanged);
    }
    
    /**
     * Posts a write 100 ms later on the main handler. The runnable serializes the list when it
     * runs, so changes made before then are included.
     */
    public static void saveOpenedLabels() {
        synchronized (AppContext.lock) {
            if (sAutoSaveOpenedRunnable == null) {
                sAutoSaveOpenedRunnable = new Runnable() {
                    @Override
                    public void run() {

                        String jsonString;
                        synchronized (AppContext.lock) {
                            // Clearing the field under the lock, before serializing, lets any
                            // later change schedule a fresh save instead of being lost.
                            sAutoSaveOpenedRunnable = null;
                            jsonString = JSON.toJSONString(sOpenedLabels, false);
                        }
                        // The file write happens outside the lock, on the main thread.
                        FileUtils.writeText(GlobalManager.sPrivatePath + fnOpened, jsonString);
                    };
                };

                HandlerUtils.getMainHandler().postDelayed(sAutoSaveOpenedRunnable, 100);
            }
        }
    }

    /**
     * Runs a pending debounced save at once, before shutdown.
     */
    public static void closeRunnable() {
        // Runs the write on the calling thread. run() takes AppContext.lock again, which works
        // because Java monitors are reentrant.
        synchronized (AppContext.lock) {
            if (sAutoSaveOpenedRunnable != null) {
                HandlerUtils.getMainHandler().removeCallbacks(sAutoSaveOpenedRunnable);
                sAutoSaveOpenedRunnable.run();
            }
        }
    }

    /**
     * 获取最近一次打开且文件存在的标签路径
     */
    public static String getRecentOpened() {
    	return getRecentOpened(null);
    }

    /**
     * @param preFix 前缀
     */
    public static String getRecentOpened(String preFix) {
        // Walks the list newest first and returns the first path that exists, caching it in
        // sLastRecentOpened, or null if none. With a prefix only the file name is kept, so "/sd/"
        // and "/data/x/a.lbl" give "/sd/a.lbl".
        synchronized (AppContext.lock) {
            String lastOpened;
            int size = sOpenedLabels.size();
            for (int i = 0; i < size; i++) {
                if (StringUtils.isEmpty(preFix)) {
                    lastOpened = sOpenedLabels.get(i).getFilePath();
                } else {
                    /**
                     * 取文件名去拼接上前缀路径
                     */
                    lastOpened = preFix + FileUtils.getFileName(sOpenedLabels.get(i).getFilePath());
                }
                if (FileUtils.exists(lastOpened)) {
                    sLastRecentOpened = lastOpened;
                    return lastOpened;
                }
            }
        }
        sLastRecentOpened = null;
        return null;
    }

	public static void delete(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return;
		}
		List<String> delList = new ArrayList<String>();
		delList.add(filePath);
		// Wraps the single path so one save and one event follow, as for a batch.
		delete(delList);
	}
    
    /**
     * 根据标签路径删除打开过的标签列表中对应的记录
     */
	public static void delete(List<String> filePathList) {
		// A null or empty list does nothing: no save and no event. Each path is looked up in the
		// map to find the list entry to remove.
		if (filePathList != null && filePathList.size() > 0) {
			for (int index = 0; index < filePathList.size(); ++index) {
				String filePath = filePathList.get(index);
				final OpenedInfo info = sOpenedInfos.get(filePath);
				sOpenedLabels.remove(info);
				sOpenedInfos.remove(filePath);
			}

			// One debounced save and one change event cover the whole batch.
			saveOpenedLabels();

			piOpenedChange.raiseEvent(WhatOpenedChanged);
		}
	}

}
