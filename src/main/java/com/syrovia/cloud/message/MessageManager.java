/*
 * Keeps two lists of messages: local messages created on the device, and messages fetched per
 * account from the cloud service. Both lists are cached as JSON files, the per-account ones under
 * a folder named after the account ID. init loads the caches on a worker thread, then asks the
 * server for the current list version. If the login has not changed meanwhile, it fetches and
 * stores the list. All three save methods share one delayed write slot guarded by AppContext.lock.
 * Each completed list write sends WhatMessageList through piMessageChanged so views can refresh.
 */
package com.syrovia.cloud.message;

import android.text.TextUtils;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.login.Login;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DateTimeUtils.DatePattern;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.view.HandlerUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.label.EditorPaths;

import ui.PathJoiner;

public class MessageManager {

    public static final String fnUserMessageVersionCacheFile = "MessageListVersion.msg";
    public static final String fnLocalMessageCacheFile = "LocalMessageList.msg";
    public static final String fnUserMessageListCacheFile = "MessageList.msg";

    /**
     * Holds the single pending delayed write, or null when none is scheduled. While it is
     * non-null, a call to any save method schedules nothing, so a caller that changes a second
     * list must flush the first write.
     */
    private static Runnable sMessageAutoSaveRunnable;

    /**
     * Device-wide messages, stored directly in the Cloud folder; null until a cache file is read
     * or addLocalMessage creates it.
     */
    private static WdMessage.MessageInfos mLocalMessageInfos;

    /**
     * Messages of the logged-in account, replaced whole by each successful fetch and cleared on an
     * account switch.
     */
    private static WdMessage.MessageInfos mUserMessageInfos;
    /**
     * Last list version accepted from the server; it is sent with the list request and saved only
     * after a fetch that was accepted.
     */
    private static WdMessageVersion mUserMessageVersion;
    /**
     * Folder name under Cloud for the per-account caches; init returns early without loading user
     * caches when it is empty.
     */
    private static String mAccountID;



    public static final int WhatMessageList = 1;

    /**
     * Receives WhatMessageList after each list write that completes, and on every login change.
     */
    public static final ChangeNotifier piMessageChanged = new ChangeNotifier();

    public static void init() {
        new WorkThread() {

            @Override
            public void loop() {
                // 检查本地公告
                String fn = FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud") + fnLocalMessageCacheFile;
                if (FileUtils.fileExists(fn)) {
                    mLocalMessageInfos = Base.parse(FileUtils.readText(fn), WdMessage.MessageInfos.class);
                }
                // With needCurrentTime false no item is removed, so this call returns false and
                // schedules no write.
                if (checkMessageInfosValid(mLocalMessageInfos, false)) {
                    saveLocalMessage();
                }
                mAccountID = LoginManager.getLoginUserID();
                if (StringUtils.isEmpty(mAccountID)) {
                    return;
                }
                fn = FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud") + mAccountID + "/" + fnUserMessageListCacheFile;
                if (FileUtils.fileExists(fn)) {
                    mUserMessageInfos = Base.parse(FileUtils.readText(fn), WdMessage.MessageInfos.class);
                }
                fn = FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud") + mAccountID + "/" + fnUserMessageVersionCacheFile;
                if (FileUtils.fileExists(fn)) {
                    mUserMessageVersion = Base.parse(FileUtils.readText(fn), WdMessageVersion.class);
                }
                // The callback runs only after a successful version and list fetch for an
                // unchanged login. It then drops expired user messages and schedules a write only
                // if some were removed.
                checkMessageListVersion(new MessageListChangedListener() {
                    @Override
                    public void onMessageChanged(boolean changed) {
                        if (checkMessageInfosValid(mUserMessageInfos, true)) {
                            saveUserMessage();
                        }
                    }
                });
            }
        }.start(4);
    }

    /**
     * Runs the pending write at once on the calling thread, holding the lock; the runnable itself
     * takes the same lock again, which Java monitors allow.
     */
    public static void fini() {
        synchronized (AppContext.lock) {
            if (sMessageAutoSaveRunnable != null) {
                sMessageAutoSaveRunnable.run();
                sMessageAutoSaveRunnable = null;
            }
        }
    }

    /**
     * Returns a new list, local messages first, then user messages. The elements are the stored
     * objects, so changing isRead on one changes the cached state.
     */
    public static List<WdMessage.MessageInfo> getMessageList() {
        List<WdMessage.MessageInfo> result = new ArrayList<>();
        if ((mLocalMessageInfos != null) && (mLocalMessageInfos.items != null) && !mLocalMessageInfos.items.isEmpty()) {
            result.addAll(mLocalMessageInfos.items);
        }
        if ((mUserMessageInfos != null) && (mUserMessageInfos.items != null) && !mUserMessageInfos.items.isEmpty()) {
            result.addAll(mUserMessageInfos.items);
        }
        return result;
    }

    /**
     * Filters out messages whose language is set and differs from the configured one. A message
     * released on or after firstDate with no untilTime is always shown. Any other message is shown
     * only from its release day up to the day before untilTime. For example, release day D with
     * until D+5 is shown on days D to D+4.
     */
    public static List<WdMessage.MessageInfo> getShownMessageList() {
        List<WdMessage.MessageInfo> result = new ArrayList<>();
        List<WdMessage.MessageInfo> all = getMessageList();
        if (all.isEmpty()) {
            return result;
        }
        String currentDate = DateTimeUtils.getCurrentTimeIn(DatePattern.Day);
        String firstDate = "2025-09-01";
        for (WdMessage.MessageInfo info : all) {
            String langID = info.language;
            if (!StringUtils.isEmpty(langID) && !StringUtils.equals(AppContext.getConfig().langID, langID)) {
                // 语言不对，不显示
                continue;
            }
            String releaseDate = info.releaseTime;
            String untilDate = info.untilTime;
            if (DateTimeUtils.isNotBefore(releaseDate, firstDate, DatePattern.Day) && StringUtils.isEmpty(untilDate)) {
                // 发布时间 ≥ 2025-09-01 && untilDate为空，总是显示
                result.add(info);
                continue;
            }
            if (DateTimeUtils.isNotBefore(currentDate, releaseDate, DatePattern.Day)
                && !DateTimeUtils.isNotBefore(currentDate, untilDate, DatePattern.Day)) {
                // 当前日期 ≥ releaseDate && 当前日期 < untilDate
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Counts over every stored message, including ones getShownMessageList would hide.
     */
    public static int getUnReadMessageNum() {
        List<WdMessage.MessageInfo> all = getMessageList();
        if (all.isEmpty()) {
            return 0;
        }
        int num = 0;
        for (WdMessage.MessageInfo info : all) {
            if (!info.isRead) {
                num++;
            }
        }
        return num;
    }

    /**
     * Writes after 100 ms on the main handler. The text is captured and the slot cleared under the
     * lock, and the file write happens outside it.
     */
    private static void saveLocalMessage() {
        synchronized (AppContext.lock) {
            if (sMessageAutoSaveRunnable == null) {
                sMessageAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        synchronized (AppContext.lock) {
                            text = mLocalMessageInfos.toString();
                            sMessageAutoSaveRunnable = null;
                        }
                        FileUtils.writeText(FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud") + fnLocalMessageCacheFile, text, true);
                        // 通知更新界面
                        piMessageChanged.sendWhat(WhatMessageList);
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sMessageAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * The write and the refresh notice happen only if the account folder exists after
     * ensureDirPath.
     */
    private static void saveUserMessage() {
        synchronized (AppContext.lock) {
            if (sMessageAutoSaveRunnable == null) {
                sMessageAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        synchronized (AppContext.lock) {
                            text = mUserMessageInfos.toString();
                            sMessageAutoSaveRunnable = null;
                        }
                        String dir = FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud");
                        dir = FileUtils.ensureDirPath(dir + mAccountID);
                        String fn = dir + fnUserMessageListCacheFile;
                        if (FileUtils.dirExists(dir)) {
                            FileUtils.writeText(fn, text, true);
                            // 通知更新界面
                            piMessageChanged.sendWhat(WhatMessageList);
                        }
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sMessageAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * Sends no change notice, since the version file does not affect what is displayed.
     */
    private static void saveUserMessageVersion() {
        synchronized (AppContext.lock) {
            if (sMessageAutoSaveRunnable == null) {
                sMessageAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        synchronized (AppContext.lock) {
                            text = mUserMessageVersion.toString();
                            sMessageAutoSaveRunnable = null;
                        }
                        FileUtils.writeText(FileUtils.ensureDirPath(EditorPaths.accountDir + "Cloud") + mAccountID + "/" + fnUserMessageVersionCacheFile, text, true);
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sMessageAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * With needCurrentTime true, removes each item whose untilTime is before the current second
     * and reports whether any went. It iterates a copy so removal does not disturb the loop.
     */
    private static boolean checkMessageInfosValid(WdMessage.MessageInfos infos, boolean needCurrentTime) {
        boolean anyRemoved = false;
        if (infos != null && infos.items != null) {
            String currentTime = DateTimeUtils.getCurrentTimeIn(DatePattern.Second);
            for (WdMessage.MessageInfo item : new ArrayList<>(infos.items)) {
                boolean needRemove = needCurrentTime && !DateTimeUtils.isNotBefore(item.untilTime, currentTime, DatePattern.Second);
                if (needRemove) {
                    infos.items.remove(item);
                    anyRemoved = true;
                }
            }
        }
        return anyRemoved;
    }

    public static void readAllMessage() {
        boolean needSave = false;
        if (mLocalMessageInfos != null && (mLocalMessageInfos.items != null) && !mLocalMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: mLocalMessageInfos.items) {
                item.isRead = true;
                needSave = true;
            }
            if (needSave) {
                saveLocalMessage();
            }
        }
        // Only one write can be pending, so a scheduled local write is flushed before the user
        // write is scheduled; otherwise saveUserMessage would find the slot taken and skip.
        boolean localSaved = needSave;
        needSave = false;
        if (mUserMessageInfos != null && mUserMessageInfos.items != null && !mUserMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: mUserMessageInfos.items) {
                item.isRead = true;
                needSave = true;
            }
            if (needSave) {
                if (localSaved) {
                    flushPendingSave();
                }
                saveUserMessage();
            }
        }
    }

    /**
     * Removes the queued callback first, so the write runs once, now, through fini rather than
     * again when the handler fires.
     */
    private static void flushPendingSave() {
        synchronized (AppContext.lock) {
            if (sMessageAutoSaveRunnable != null) {
                HandlerUtils.getMainHandler().removeCallbacks(sMessageAutoSaveRunnable);
            }
            fini();
        }
    }

    /**
     * A match needs every field equal, isRead included, per MessageInfo.equals. Local messages are
     * searched first, and a local match returns before the user list is touched.
     */
    public static void readMessage(WdMessage.MessageInfo info) {
        if (info == null) {
            return;
        }
        boolean needSave = false;
        if ((mLocalMessageInfos != null) && mLocalMessageInfos.items != null && !mLocalMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: mLocalMessageInfos.items) {
                if (item.equals(info)) {
                    item.isRead = true;
                    needSave = true;
                    break;
                }
            }
            if (needSave) {
                saveLocalMessage();
                return;
            }
        }
        if ((mUserMessageInfos != null) && mUserMessageInfos.items != null && !mUserMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: mUserMessageInfos.items) {
                if (item.equals(info)) {
                    item.isRead = true;
                    break;
                }
            }
            saveUserMessage();
        }
    }

    /**
     * A null argument still sends a refresh notice. Removal loops over a copy and stops at the
     * first match. A local match returns before the user list is searched.
     */
    public static void removeMessage(WdMessage.MessageInfo info) {
        if (info == null) {
            // 通知更新界面
            piMessageChanged.sendWhat(WhatMessageList);
            return;
        }
        boolean needSave = false;
        if ((mLocalMessageInfos != null) && mLocalMessageInfos.items != null && !mLocalMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: new ArrayList<>(mLocalMessageInfos.items)) {
                if (item.equals(info)) {
                    mLocalMessageInfos.items.remove(item);
                    needSave = true;
                    break;
                }
            }
            if (needSave) {
                saveLocalMessage();
                return;
            }
        }
        if (mUserMessageInfos != null && mUserMessageInfos.items != null && !mUserMessageInfos.items.isEmpty()) {
            for (WdMessage.MessageInfo item: new ArrayList<>(mUserMessageInfos.items)) {
                if (item.equals(info)) {
                    mUserMessageInfos.items.remove(item);
                    break;
                }
            }
            saveUserMessage();
        }
    }

    /**
     * The message gets a generated id, today as its release day and an until day 100 years ahead.
     * It is inserted at index 0 so the newest comes first.
     */
    public static void addLocalMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        WdMessage.MessageInfo info = new WdMessage.MessageInfo();
        info.isRead = false;
        info.id = AppContext.generateId(false);
        info.releaseTime = DateTimeUtils.formatTimeIn(new Date(), DatePattern.Day);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 100);
        info.untilTime = DateTimeUtils.formatTimeIn(c.getTime(), DatePattern.Day);
        info.text = text;
        info.title = String.format("更新公告（%s）", info.id);
        info.type = "0";
        if (mLocalMessageInfos == null) {
            mLocalMessageInfos = new WdMessage.MessageInfos();
            mLocalMessageInfos.items = new ArrayList<>();
        }
        mLocalMessageInfos.items.add(0, info);
        saveLocalMessage();
    }

    /**
     * Sends the cached version with the request. The result is discarded and the listener told
     * false if the login ID changed while the request was in flight.
     */
    private static void requestMessageList(MessageListChangedListener listener) {

        HashMap<String, String> parameters = new HashMap<>();
        String loginID = LoginManager.getLoginID();
        parameters.put("loginID", loginID);
        parameters.put("appName", "WDBQP");
        parameters.put("appVersion", LoginManager.getAppVersion());
        parameters.put("language", AppContext.getConfig().langID);
        parameters.put("version", mUserMessageVersion != null ? mUserMessageVersion.version : "");
        String requestURL = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/message");
        ApiResult.request(requestURL, parameters, RequestMethod.GET, WdMessage.MessageInfos.class, new ApiResult.Listener<WdMessage.MessageInfos>() {

            @Override
            public void onSucceed(WdMessage.MessageInfos infos) {
                super.onSucceed(infos);
                String curLoginID = LoginManager.getLoginID();
                if (!StringUtils.equals(loginID, curLoginID)) {
                    if (listener != null) {
                        listener.onMessageChanged(false);
                    }
                    return;
                }
                mUserMessageInfos = infos;
                saveUserMessage();
                // Posted 150 ms later, after the 100 ms list write on the same handler has run and
                // cleared the shared slot. This lets the version save in checkMessageListVersion
                // be scheduled.
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMessageChanged(true);
                        }
                    }
                }, 150);
            }

        });
    }

    /**
     * Calls the same endpoint without a version parameter and parses the reply as a version. The
     * fetched version is kept and saved only once the list fetch reports success for the same
     * login.
     */
    private static void checkMessageListVersion(MessageListChangedListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        String loginID = LoginManager.getLoginID();
        parameters.put("loginID", loginID);
        parameters.put("appName", "WDBQP");
        parameters.put("appVersion", LoginManager.getAppVersion());
        parameters.put("language", AppContext.getConfig().langID);
        String requestURL = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/message");
        ApiResult.request(requestURL, parameters, RequestMethod.GET, WdMessageVersion.class, new ApiResult.Listener<WdMessageVersion>() {

            @Override
            public void onSucceed(WdMessageVersion result) {
                super.onSucceed(result);
                String curLoginID = LoginManager.getLoginID();
                if (!StringUtils.equals(loginID, curLoginID)) {
                    if (listener != null) {
                        listener.onMessageChanged(false);
                    }
                    return;
                }
                requestMessageList(new MessageListChangedListener() {
                    @Override
                    public void onMessageChanged(boolean changed) {

                        if (changed) {
                            mUserMessageVersion = result;
                            saveUserMessageVersion();
                            if (listener != null) {
                                listener.onMessageChanged(true);
                            }
                            return;
                        }

                        if (listener != null) {
                            listener.onMessageChanged(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * A pending write is flushed, and on an account switch the previous account's data dropped,
     * before mAccountID is updated, so later saves go into the new account's folder.
     */
    public static void onLoginChanged(Login.LoginResult loginResult) {

        flushPendingSave();
        String accountID = LoginManager.getLoginUserID();
        if (!StringUtils.equals(mAccountID, accountID)) {
            synchronized (AppContext.lock) {
                mUserMessageInfos = null;
                mUserMessageVersion = null;
            }
        }
        mAccountID = accountID;
        // Tells views to refresh, so a cleared account list disappears before the new fetch
        // completes.
        piMessageChanged.sendWhat(WhatMessageList);
        // The listener is null here, so expired messages of the new account are not pruned by this
        // fetch.
        checkMessageListVersion(null);
    }
}
