/*
 * Keeps the logo list in memory and caches it on disk per language. The list is held in sLogoInfos
 * together with sInfoMap, a map keyed by download URL. init reads the saved list on a worker
 * thread, installs it, then asks the server for the current version and fetches the full list when
 * the versions differ. setLogoInfo replaces the list and deletes cached images whose version
 * changed. It then notifies piLogoChanged listeners and schedules a debounced save. Logo images
 * are downloaded on demand through the NoHttp download queue to a path derived from the URL.
 * Shared state is read and written under AppContext.LOCK.
 */
package com.syrovia.cloud.logo;

import android.text.TextUtils;

import app.network.RequestConfigurer;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.EventNotifier;
import com.syrovia.common.AppContext;
import com.syrovia.common.WorkThread;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.HandlerUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.label.EditorPaths;

import lifecycle.Lifecycle;

import com.syrovia.myshop.R;

/**
 * Logo 管理操作
 */
public class LogoManager implements Lifecycle {
    /**
     * LogoInfo对象 Type值
     */
    public static final int WhatLogoList = 1;
    /**
     * Logo 文件版本
     */
    public static final String FileVersion = "1.3";
    /**
     * Logo 存储文件 起始名称
     */
    public static final String fnLogos_startName = "Logos.";
    /**
     * Logo 存储文件 扩展名
     */
    public static final String fnLogos_endExt = ".bin";
    /**
     * Logo 返回类型
     */
    protected static Logo.LogoInfos sLogoInfos = new Logo.LogoInfos();
    /**
     * The map is rebuilt with each accepted list and is used to find a logo's previous version
     * when a new list arrives. If two items share a URL, the later one wins.
     */
    protected static Map<String, Logo.LogoInfo> sInfoMap = new HashMap<>();
    /**
     * 核对Logo 类型
     */
    public static final String sWebAPI = StringUtils.normalize(ResourceUtils.getString(R.string.webapi_logo_type, StringUtils.normalize("Label")));
    /**
     * Logo 列表变化通知
     */
    public static final EventNotifier piLogoChanged = new EventNotifier();
    /**
     * Logo 存储文件Runnable
     */
    protected static Runnable sAutoSaveRunnable = null;

    /**
     * 初始化Logo
     */
    public static void init() {
        // Reading and parsing the file happen off the calling thread.
        new WorkThread() {
            @Override
            public void loop() {
                String language = AppContext.getLocaleInfo().langID;
                // The name follows the current locale, for example "Logos.en.bin" for language
                // "en".
                String fileName = fnLogos_startName + language + fnLogos_endExt;
                String ret = FileUtils.readText(EditorPaths.logoDir + fileName);
                // A missing or empty file yields null instead of a parse attempt.
                Logo.LogoInfos resItems = TextUtils.isEmpty(ret) ? null : Base.parse(ret, Logo.LogoInfos.class);
                // Files saved in an older format are discarded; for example, fileVersion "1.2"
                // compares below "1.3".
                if (resItems != null && StringUtils.compareVersion(resItems.fileVersion, FileVersion) < 0) {
                    resItems = null;
                }

                // An empty list stands in when nothing valid was read.
                setLogoInfo(resItems != null ? resItems : new Logo.LogoInfos());

                // Passes true so that base failure handling runs for this startup check.
                checkLogoVersion(true);
            }
        }.start(4);
    }

    /**
     * 立即执行尚未完成的LogoInfo保存
     */
    public static void fini() {
        // Runs any pending save right away on the calling thread. AppContext.LOCK is reentrant, so
        // the nested lock inside the save does not block.
        synchronized (AppContext.LOCK) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    /**
     * 延迟100ms保存LogoInfo
     */
    public static void saveLogoInfo() {
        // Debounce: only the first call while no save is pending posts a runnable. Later calls
        // find the field set and do nothing until the save clears it, so three calls within 100 ms
        // produce one write.
        synchronized (AppContext.LOCK) {
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new AutoSaveRunnable();
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }


    /**
     * 保存LogoInfo到本地文件中
     */
    public static void saveLogoInfoNow() {
        // Writes synchronously on the calling thread.
        saveLogoInfoToFile();
    }

    private static void saveLogoInfoToFile() {
        String LogoContext;
        synchronized (AppContext.LOCK) {
            // The list is serialized under the lock, and the pending marker is cleared so the next
            // saveLogoInfo schedules a fresh save.
            LogoContext = sLogoInfos.toString();
            sAutoSaveRunnable = null;
        }
        // 保存文件
        String fileName = fnLogos_startName + sLogoInfos.language + fnLogos_endExt;
        // The name comes from the list's language field, while init reads by the current locale's
        // langID, so a reload finds the file only when the two match.
        FileUtils.writeText(EditorPaths.logoDir + fileName, LogoContext);
    }

    /**
     * 核对版本号
     */
    public static void checkLogoVersion() {
        // Without the flag, failures are handled silently.
        checkLogoVersion(false);
    }

    /**
     * 核对版本号
     */
    public static void checkLogoVersion(final boolean shownToast) {

        HashMap<String, String> params = new HashMap<>();
        // The loginID parameter carries sWebAPI, not a user ID.
        params.put("loginID", sWebAPI);
        // The language is sent only when GlobalManager.sWebApiLanguage is set.
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getLocaleInfo().langID);
        }

        ApiResult.request(LoginManager.sCloudURL + "/api/version/logo", params, RequestMethod.GET, ApiResult.Version.class, new ApiResult.Listener<ApiResult.Version>() {
            @Override
            public void onSucceed(final ApiResult.Version result) {
                super.onSucceed(result);
                String version;
                synchronized (AppContext.LOCK) {
                    // The local version is read under the lock. Any difference triggers a full
                    // refresh, including a null local version on first run.
                    version = sLogoInfos.version;
                }
                if (!TextUtils.equals(version, result.version)) {
                    refreshLogoInfo(shownToast);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                // Base failure handling runs only when shownToast is set.
                if (shownToast) {
                    super.onFailed(result);
                }
            }
        });
    }

    /**
     * 获取Logo信息
     */
    public static void refreshLogoInfo(final boolean shownToast) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginID", sWebAPI);
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getLocaleInfo().langID);
        }

        ApiResult.request(LoginManager.sCloudURL + "/api/logo", params, RequestMethod.GET, Logo.LogoInfos.class, new ApiResult.Listener<Logo.LogoInfos>() {
            @Override
            public void onSucceed(Logo.LogoInfos result) {
                super.onSucceed(result);
                // The fetched list goes through the same compare, delete, notify and save path as
                // the one loaded from disk.
                setLogoInfo(result);
            }

            @Override
            public void onFailed(ApiResult result) {
                if (shownToast) {
                    super.onFailed(result);
                }
            }
        });
    }

    public static void setLogoInfo(Logo.LogoInfos content) {

        // A null list or null items is ignored completely, with no notification and no save.
        if (content != null && content.items != null) {

            synchronized (AppContext.LOCK) {
                // When the new list equals the current one, nothing is replaced, but the notify
                // and save below still run.
                if (content.compareTo(sLogoInfos) != Base.CResult.Equal) {
                    for (Logo.LogoInfo info : content.items) {
                        // For each new item already known by URL whose version differs, the old
                        // cached file is deleted so the next download request fetches it again.
                        // For example, "a/b.png" moving from version "1" to "2" deletes logoDir +
                        // "a_b.png_dtmp".
                        String url = StringUtils.toKey(info.downloadURL);
                        if (sInfoMap != null && sInfoMap.containsKey(url)) {
                            Logo.LogoInfo oldInfo = sInfoMap.get(url);
                            if (oldInfo != null && !StringUtils.areEqual(info.logoVersion, oldInfo.logoVersion)) {
                                FileUtils.delete(getLogoFile(oldInfo));
                            }
                        }
                    }

                    // The new map is built fully before being swapped in with the list.
                    HashMap<String, Logo.LogoInfo> infoMap = new HashMap<>();
                    for (Logo.LogoInfo info : content.items) {
                        String url = StringUtils.toKey(info.downloadURL);
                        infoMap.put(url, info);
                    }

                    synchronized (AppContext.LOCK) {
                        sLogoInfos = content;
                        sInfoMap = infoMap;
                        // Stamping the current format version makes the saved file pass the
                        // version check in init.
                        sLogoInfos.fileVersion = FileVersion;
                    }
                }
            }

            // Listeners get the list as it stands after any replacement.
            piLogoChanged.post(WhatLogoList, sLogoInfos);
            saveLogoInfo();
        }
    }

    public static Logo.LogoInfos getLogoInfos() {
        synchronized (AppContext.LOCK) {
            return sLogoInfos;
        }
    }

    public static String getLogoFile(Logo.LogoInfo data) {
        if (data == null || TextUtils.isEmpty(data.downloadURL)) {
            return null;
        }
        // Uses the same path rule as LogoInfo.getLogoFile, so both find the same cached file.
        return EditorPaths.logoDir + data.downloadURL.replace('/', '_') + "_dtmp";
    }

    private static void downloadLogo(String url, final String logoFile, final OnLogoDownloadCallback callback) {
        // An existing file with a callback reports success at once without touching the network.
        if (FileUtils.exists(logoFile) && callback != null) {
            callback.completion(true, logoFile);
            return;
        }

        DownloadRequest request = NoHttp.createDownloadRequest(url, EditorPaths.logoDir, FileUtils.getFileName(logoFile), false, false);
        //DownloadRequest对象，下载地址， 文件存放的文件夹， 文件名，是否断点下载，是否广播下载

        RequestConfigurer.applyDefaultOptions(request, true);
        // Every logo download shares the what code WhatLogoList; each is told apart only by its
        // own listener.
        NoHttp.getDownloadQueueInstance().add(WhatLogoList, request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                // isResume，是否是暂停后的续传；
                // long rangeSize，本次下载的开始位置；
                // Headers responseHeaders，响应头；
                // long allCount，要下载的文件的总大小。
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                // progress：进度[0-100]；
                // fileCount：已经下载的文件总大小；
                // speed：下载速度(字节/秒)
            }

            @Override
            public void onFinish(int what, String filePath) {
                // 监听下载文件保存的路径。

                if (callback != null) {
                    // The callback gets the path NoHttp reports for the saved file.
                    callback.completion(true, filePath);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                // 监听下载异常信息。

                synchronized (AppContext.LOCK) {
                    // An error reports failure with a null file, the same as a cancel.
                    if (callback != null) {
                        callback.completion(false, null);
                    }
                }
            }

            @Override
            public void onCancel(int what) {
                // 监听下载取消

                if (callback != null) {
                    callback.completion(false, null);
                }
            }
        });
    }

    /**
     * 根据 LogoInfo 刷新Logo的下载状态, 异步回调
     */
    public static void refreshLogoDownloadState(Logo.LogoInfo data, OnLogoDownloadCallback callback) {
        if (data == null) {
            if (callback != null) {
                callback.completion(false, null);
            }
            return;
        }

        // The path is null when the logo has no download URL.
        String logoFile = data.getLogoFile();

        if (StringUtils.isEmpty(logoFile)) {
            if (callback != null) {
                callback.completion(false, null);
            }
            return;
        }

        // The download URL is the cloud base, a separator, and the logo path passed through
        // StringUtils.toUrlPath; on Android File.separator is "/".
        downloadLogo(LoginManager.sCloudURL + File.separator + StringUtils.toUrlPath(data.downloadURL), logoFile, callback);
    }

    /**
     * The result of a download check may arrive at once or later from the download queue.
     */
    public interface OnLogoDownloadCallback {
        /**
         * success  表示成功与否
         * file      如果成功,则外面图片文件名
         */
        void completion(boolean success, String file);
    }
}
