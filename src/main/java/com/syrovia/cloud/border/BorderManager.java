/*
 * Keeps the border list in step with the cloud, caches it per language in a file, and downloads
 * border files on demand. init loads the cache on a worker thread, discards it if its format is
 * older than FileVersion, and clears local versions whose files vanished. It then adopts the list
 * through setBorderInfo and checks the server version. checkBorderVersion fetches only the list
 * version; when that differs, refreshBorderInfo fetches the full list and passes it to
 * setBorderInfo. setBorderInfo merges local download state, deletes files of dropped borders,
 * notifies piBorderChanged and schedules a delayed save. Changes to the shared list, its index and
 * the pending save are made under AppContext.sLock.
 */
package com.syrovia.cloud.border;

import android.text.TextUtils;

import app.network.RequestConfigurer;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.HandlerNotifier;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.view.HandlerUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.label.EditorPaths;

import lifecycle.Manager;

import res.R;

public class BorderManager implements Manager {
    /**
     * 边框列表变化的消息
     */
    public static final int WhatBorderList = 1;
    /**
     * 边框信息变化通知
     */
    public static final HandlerNotifier piBorderChanged = new HandlerNotifier();
    /**
     * Format version of the cache file: init discards caches stamped with an older value, and
     * setBorderInfo stamps this one.
     */
    public static final String FileVersion = "1.3";
    /**
     * WebAPI对应的标识=系统名称，类型
     */
    public static final String sWebAPI = "Border,svg";// 边框
    /**
     * 云服务器地址
     */
    public static final String sCloudURL = StringUtils.normalize(PreferenceUtils.getString(R.string.cloud_url, StringUtils.normalize("https://cloud.example:3643")));
    // 缓存文件信息
    /**
     * 边框存储前缀
     */
    public static final String fnBorders_startName = "Borders.";
    /**
     * 边框存储文件后缀
     */
    public static final String fnBorders_endExt = ".bin";
    /**
     * 边框信息
     */
    protected static Border.BorderInfos sBorderInfos = new Border.BorderInfos();
    /**
     * Index of the adopted list by StringUtils.toKey(downloadURL), replaced together with
     * sBorderInfos. It supplies local versions to new lists and the set of files to delete.
     */
    protected static Map<String, Border.BorderInfo> sInfoMap = new HashMap<>();
    /**
     * Non-null while a delayed save is pending, which stops further scheduling so a burst of
     * changes produces one write.
     */
    protected static Runnable sAutoSaveRunnable = null;

    public static void checkBorderVersion() {
        checkBorderVersion(false);
    }

    private static void downloadBorder(final int currIndex, final List<String> downloadURLs, final List<String> fileNames, OnBorderDownloadCallback callback) {
        // 去掉 #n 后各文件名相同，下载地址多于文件名时取最后一个
        String savePath = getSaveFileName(fileNames.get(Math.min(currIndex, fileNames.size() - 1)));
        // All variant names collapse to one save name once #n is stripped. With four URLs and
        // three names, attempt index 3 uses min(3, 2) = 2, the last name.
        String downloadUrl = downloadURLs.get(currIndex);
        // An existing file ends the chain with success only when a callback is given; without one
        // the download still runs.
        if (FileUtils.exists(savePath) && callback != null) {// 文件存在，直接返回文件
            callback.completion(true, savePath);
            return;
        }
        DownloadRequest request = NoHttp.createDownloadRequest(downloadUrl, EditorPaths.borderDir, FileUtils.getFileName(savePath), false, false);
        RequestConfigurer.applyDefaultOptions(request, true);
        NoHttp.getDownloadQueueInstance().add(1, request, new DownloadListener() {

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            @Override
            public void onCancel(int what) {
                // Cancel and error move on to the next URL, and only the last URL's failure is
                // reported. A finished download on any attempt reports success with its path.
                if (currIndex == downloadURLs.size() - 1) {
                    if (callback != null) {
                        callback.completion(false, null);
                    }
                } else {
                    downloadBorder(currIndex + 1, downloadURLs, fileNames, callback);
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                if (callback != null) {
                    callback.completion(true, filePath);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                synchronized (AppContext.sLock) {
                    if (currIndex == downloadURLs.size() - 1) {
                        if (callback != null) {
                            callback.completion(false, null);
                        }
                    } else {
                        downloadBorder(currIndex + 1, downloadURLs, fileNames, callback);
                    }
                }
            }
        });
    }

    /**
     * 退出时处理，立即保存尚未保存的边框信息
     */
    public static void fini() {
        // Runs the pending save on this thread instead of waiting for the posted delay; with
        // nothing pending, no file is written.
        synchronized (AppContext.sLock) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    public static String getBorderFile(Border.BorderInfo bi) {
        if (bi == null || TextUtils.isEmpty(bi.downloadURL)) {
            return null;
        }

        // Uses downloadURL without any #n marker, so a/b.svg maps to the border directory plus
        // a_b.svg_dtmp.
        String fullName = bi.downloadURL.replace('/', '_');
        return EditorPaths.borderDir + fullName + "_dtmp";
    }

    public static Border.BorderInfos getBorderInfos() {
        synchronized (AppContext.sLock) {
            // Hands out the live shared object rather than a copy; the lock covers only reading
            // the reference.
            return sBorderInfos;
        }
    }

    public static String getSaveFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return fileName;
        }
        // Removes every #1, #2 and #3 marker, e.g. x#2.svg_dtmp becomes x.svg_dtmp; empty input is
        // returned unchanged.
        return fileName.replace("#1", "").replace("#2", "").replace("#3", "");
    }

    public static void init() {
        // 初始化时进行文件读取，可能时间较长，使用线程加载
        new WorkThread() {
            @Override
            public void loop() {
                String lang = AppContext.getLanguage().langID;
                Border.BorderInfos borderInfos = null;

                // The cache file is Borders.<language>.bin in the border directory, using the
                // current language ID.
                String fileName = EditorPaths.borderDir + fnBorders_startName + lang + fnBorders_endExt;
                String fileText = FileUtils.readText(fileName);
                if (!TextUtils.isEmpty(fileText)) {
                    borderInfos = Base.parse(fileText, Border.BorderInfos.class);
                    // 文件版本过旧则丢弃
                    if (borderInfos != null && StringUtils.compareVersion(borderInfos.fileVersion, FileVersion) < 0) {
                        // A negative compareVersion result means the cache is older than
                        // FileVersion, so it is dropped and an empty list is adopted instead.
                        borderInfos = null;
                    }
                }

                if (borderInfos != null) {
                    for (Border.BorderInfo bi : borderInfos.items) {
                        // An entry recorded as downloaded whose file is missing loses both
                        // versions, and the list's versionL is cleared with it.
                        if (!TextUtils.isEmpty(bi.borderVersionL) && !FileUtils.exists(getBorderFile(bi))) {
                            bi.borderVersion = null;
                            bi.borderVersionL = null;
                            borderInfos.versionL = null;
                        }
                    }
                }

                if (borderInfos == null) {
                    borderInfos = new Border.BorderInfos();
                }
                // An empty list is adopted too, which still notifies listeners; then the server
                // version is checked with errors shown.
                setBorderInfo(borderInfos);
                checkBorderVersion(true);
            }
        }.start(4);
    }

    /**
     * 校验边框的状态
     *
     * @param bi 边框信息
     * @return 返回边框状态
     */
    public static boolean isBorderReady(Border.BorderInfo bi) {
        // Ready only means a local version is recorded; whether the file still exists is not
        // checked here.
        return (bi != null && !TextUtils.isEmpty(bi.borderVersionL));
    }

    /**
     * 将边框信息写入缓存文件
     */
    public static void flushBorderInfo() {
        String text;
        synchronized (AppContext.sLock) {
            // The JSON text is captured and the pending marker cleared under the lock. The file is
            // written outside it, named after the list's own language field.
            text = sBorderInfos.toString();
            sAutoSaveRunnable = null;
        }
        String language = sBorderInfos.language;
        FileUtils.writeText(EditorPaths.borderDir + fnBorders_startName + language + fnBorders_endExt, text);
    }

    public static void refreshBorderDownloadState(Border.BorderInfo bi, OnBorderDownloadCallback callback) {
        if (bi == null) {
            if (callback != null) {
                callback.completion(false, null);
            }
            return;
        }
        // A border with no download path fails at once through the callback.
        List<String> fullNames = bi.getBorderFullName();
        if (fullNames == null) {
            if (callback != null) {
                callback.completion(false, null);
            }
            return;
        }

        String fullName1 = FileUtils.getDirectory(bi.downloadURL) + FileUtils.getBaseName(bi.downloadURL) + "#1" + FileUtils.getExtension(bi.downloadURL, false, true);
        String fullName2 = FileUtils.getDirectory(bi.downloadURL) + FileUtils.getBaseName(bi.downloadURL) + "#2" + FileUtils.getExtension(bi.downloadURL, false, true);
        String fullName3 = FileUtils.getDirectory(bi.downloadURL) + FileUtils.getBaseName(bi.downloadURL) + "#3" + FileUtils.getExtension(bi.downloadURL, false, true);

        List<String> downloadURLs = new ArrayList<>();
        // Attempts run in this order: the plain path, then the #3, #2 and #1 variants. If the
        // plain path and #3 both fail, #2 is tried third.
        downloadURLs.add(sCloudURL + File.separator + StringUtils.encodeUrl(bi.downloadURL));// 尝试原名
        downloadURLs.add(sCloudURL + File.separator + StringUtils.encodeUrl(fullName3));
        downloadURLs.add(sCloudURL + File.separator + StringUtils.encodeUrl(fullName2));
        downloadURLs.add(sCloudURL + File.separator + StringUtils.encodeUrl(fullName1));

        downloadBorder(0, downloadURLs, fullNames, callback);
    }

    /**
     * 获取边框信息
     *
     * @param shownToast 是否显示错误信息
     */
    public static void refreshBorderInfo(final boolean shownToast) {
        HashMap<String, String> params = new HashMap<>();
        // System,type
        params.put("loginID", sWebAPI);
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getLanguage().langID);
        }

        // The list and version requests go to the login server address, while border files are
        // downloaded from sCloudURL.
        String url = LoginManager.sCloudURL + "/api/logo";

        // Errors reach the default listener handling only when shownToast is true; a received list
        // goes through setBorderInfo.
        ApiResult.request(url, params, RequestMethod.GET, Border.BorderInfos.class, new ApiResult.Listener<Border.BorderInfos>() {
            @Override
            public void onFailed(ApiResult ret) {
                if (shownToast) {
                    super.onFailed(ret);
                }
            }

            @Override
            public void onSucceed(Border.BorderInfos bi) {
                super.onSucceed(bi);
                setBorderInfo(bi);
            }
        });
    }

    public static void saveBorderInfo() {
        synchronized (AppContext.sLock) {
            // Further calls within the 100 ms delay find the runnable pending and return, so they
            // share one write.
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new AutoSaveRunnable();
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * 刷新边框信息
     *
     * @param bi 原始数据
     */
    public static void setBorderInfo(Border.BorderInfos bi) {
        // A null list, or one without items, is ignored, and nothing is notified or saved.
        if (bi == null || bi.items == null) {
            return;
        }
        boolean changed;
        synchronized (AppContext.sLock) {
            // Any difference from the adopted list, in content or version, triggers the merge;
            // otherwise the current list stays in place.
            changed = bi.compareTo(sBorderInfos) != Base.CResult.Equal;
            if (changed) {
                bi.versionL = sBorderInfos.versionL;

                for (Border.BorderInfo borderInfo : bi.items) {
                    // Entries are matched by the key of their download path, so a border whose
                    // path changes counts as new.
                    String url = StringUtils.toKey(borderInfo.downloadURL);
                    if (sInfoMap != null && sInfoMap.containsKey(url)) {// 获取本地版本
                        Border.BorderInfo borderInfoL = sInfoMap.get(url);
                        if (borderInfoL == null) {
                            continue;
                        }
                        borderInfo.borderVersionL = borderInfoL.borderVersionL;
                        // A recorded local version is kept only while its file exists; otherwise
                        // both versions are cleared.
                        if (isBorderReady(borderInfo) && !FileUtils.exists(getBorderFile(borderInfo))) {// 本地文件已不存在，需要置空
                            borderInfo.borderVersion = null;
                            borderInfo.borderVersionL = null;
                        }
                    } else {// 新增的边框，按照最新版下载
                        // Unknown borders keep borderVersionL as received but lose borderVersion.
                        borderInfo.borderVersion = null;
                    }
                }
            }
        }
        if (changed) {
            Map<String, Border.BorderInfo> biMap = new HashMap<>();
            // Built outside the lock; if two entries share a key, the later one wins.
            for (Border.BorderInfo borderInfo : bi.items) {
                biMap.put(StringUtils.toKey(borderInfo.downloadURL), borderInfo);
            }
            synchronized (AppContext.sLock) {
                // 删除已不在列表中的边框文件
                for (String name : sInfoMap.keySet()) {
                    // Files of borders missing from the new index are deleted before the swap, so
                    // dropped borders do not keep cached files.
                    if (!biMap.containsKey(name)) {
                        String fileName = getBorderFile(sInfoMap.get(name));
                        FileUtils.delete(fileName);
                    }
                }

                sBorderInfos = bi;
                sInfoMap = biMap;
                sBorderInfos.fileVersion = FileVersion;
            }
        }

        // Runs even when nothing changed, so every accepted list sends WhatBorderList with the
        // current list and schedules a save.
        piBorderChanged.sendMessage(WhatBorderList, sBorderInfos);
        saveBorderInfo();
    }

    /**
     * 检查版本信息
     *
     * @param shownToast 是否显示错误信息
     */
    public static void checkBorderVersion(final boolean shownToast) {
        HashMap<String, String> params = new HashMap<>();
        // System,type
        params.put("loginID", sWebAPI);
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getLanguage().langID);
        }
        String url = LoginManager.sCloudURL + "/api/version/logo";

        ApiResult.request(url, params, RequestMethod.GET, ApiResult.Version.class, new ApiResult.Listener<ApiResult.Version>() {
            @Override
            public void onFailed(ApiResult ret) {
                if (shownToast) {
                    super.onFailed(ret);
                }
            }

            @Override
            public void onSucceed(ApiResult.Version v) {
                super.onSucceed(v);
                boolean changed;
                synchronized (AppContext.sLock) {
                    // Only the list version is compared here; a mismatch fetches the full list
                    // with the same error display setting.
                    changed = !TextUtils.equals(sBorderInfos.version, v.version);
                }
                if (changed) {// 版本不一致，则刷新线上版本
                    refreshBorderInfo(shownToast);
                }
            }

        });
    }

    public interface OnBorderDownloadCallback {

        void completion(boolean completion, String fileName);

    }

}
