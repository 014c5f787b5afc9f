/*
 * Keeps the process-wide logo catalogue in static state and keeps it in step with the cloud. init
 * loads the per-language file, installs it through setLogoInfos and then calls downloadLogoList.
 * That method asks WdLogoTemplateRequest for the server version and fetches the full list only
 * when the version differs from the local one. setLogoInfos swaps sLogoInfos and sMapInfos under
 * the f_2.l monitor, deletes the files of logos that left the set, schedules a merged save and
 * notifies piLogoChanged. Group queries rebuild a two-level tree from the current items on each
 * call, refreshLogoDownloadState fetches single logo files, and fini flushes a pending save.
 */
package com.syrovia.cloud.logoTemplate;

import android.text.TextUtils;
import android.util.Log;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.logoTemplate.WdLogoTemplate.LogoInfo;
import com.syrovia.cloud.logoTemplate.WdLogoTemplate.LogoInfos;
import com.syrovia.common.b2_2;
import com.syrovia.common.f_2;
import com.syrovia.common.k1_2;
import com.syrovia.common.l0_2;
import com.syrovia.common.v1_2;
import com.syrovia.view.c0_2;
import com.syrovia.view.q_2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import e5.h_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o4.c_2;

import s6.b_2;

public class WdLogoTemplateManager {

    /**
     * Lowest fileVersion a stored catalogue may have and still be loaded; it is also the value
     * setLogoInfos stamps on every set it accepts.
     */
    public static final String FileVersion = "1.3";
    /**
     * Tag passed to piLogoChanged.g when the catalogue is replaced.
     */
    public static final int WhatLogoList = 1;

    /**
     * Sent to the cloud as the loginID parameter of both catalogue requests.
     */
    public static final String sWebAPI = k1_2.y0(c0_2.m(b_2.p_2.webapi_logo_type, k1_2.y0("Label")));

    public static final v1_2 piLogoChanged = new v1_2();

    /**
     * Non-null while a delayed save is posted but has not run yet. saveLogoInfos uses it to merge
     * saves, and fini uses it to flush one.
     */
    protected static Runnable sAutoSaveRunnable = null;
    protected static WdLogoTemplate.LogoInfos sLogoInfos = new WdLogoTemplate.LogoInfos();
    /**
     * Logos of the current set, keyed by k1_2.U0 of their downloadURL. setLogoInfos compares these
     * old keys with the new ones to decide which local files to delete.
     */
    protected static Map<String, WdLogoTemplate.LogoInfo> sMapInfos = new HashMap<>();

    public static void downloadLogoList(OnLogoVerChangedCallback callback) {
        // 获取云端数据库版本号
        WdLogoTemplateRequest request = new WdLogoTemplateRequest();
        String webAPI = sWebAPI;
        String language = f_2.h().langID;

        // The full list is requested only from inside the version callback. An empty version
        // string, which comes from a null result, never equals a non-empty local version, so it
        // leads to a full download.
        request.downloadLogoListVersionWithWebApi(webAPI, language, new WdLogoTemplateRequest.OnGetLogoVersionCallback() {
            @Override
            public void onSuccess(String version) {
                // 云端版本号与本地一致，无需更新数据库
                if (TextUtils.equals(sLogoInfos.version, version)) {
                    if (callback != null) callback.completion(false);
                    return;
                }

                // 根据最新的数据库版本号更新本地数据库
                request.downloadLogoListWithWebApi(webAPI, language,
                        new WdLogoTemplateRequest.OnGetLogoInfosCallback() {
                            @Override
                            public void onSuccess(WdLogoTemplate.LogoInfos infos) {

                                setLogoInfos(infos);

                                // Reports true only when infos exists and passes the k1_2.W check
                                // on fileVersion. setLogoInfos has just stamped FileVersion on any
                                // set it accepted, so this check must stay after that call.
                                if (callback != null) callback.completion(infos != null && !k1_2.W(infos.fileVersion));
                            }

                            @Override
                            public void onFailed(ApiResult result) {
                            }
                        }
                );
            }

            @Override
            public void onFailed(ApiResult result) {
            }
        });
    }

    /**
     * Runs a pending save at once on the calling thread, under f_2.l, so data set in the last 100
     * ms is written out. The runnable takes the same monitor again, which Java allows because
     * monitors are reentrant.
     */
    public static void fini() {
        synchronized (f_2.l) {
            // 确保数据库信息及时保存
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }


    /**
     * 获取具体二级分组的二级分组下的logo数据列表
     *
     * @param group 二级分组名（1级分组名/2级分组名）
     * @return 二级分组下的logo数据列表
     */
    public static List<LogoInfo> getLogoInfoList(String group) {
        // Each rejected input gets a fresh empty list. Otherwise the result comes from a tree
        // built for this call alone, so callers may change the list without touching
        // sLogoInfos.items; the LogoInfo objects themselves are shared.
        List<LogoInfo> logoInfoList = new ArrayList<>();
        // 分组名为空不成立
        if (k1_2.W(group)) {
            return logoInfoList;
        }

        // 分组名不是"1级分组名/2级分组名"格式不成立
        String[] array = k1_2.C0(group, "/");
        if (array == null || array.length != 2) {
            return logoInfoList;
        }
        String primaryGroup = array[0];
        String secondaryGroup = array[1];

        // 判断缓存是否存在
        LinkedHashMap<String, LinkedHashMap<String, List<LogoInfo>>> treeCaches = getTreeCaches();
        if (treeCaches == null) {
            return logoInfoList;
        }

        // 1级分组不在缓存中
        if (!treeCaches.containsKey(primaryGroup)) {
            return logoInfoList;
        }

        // 获取1级分组的二级表
        LinkedHashMap<String, List<LogoInfo>> secondMap = treeCaches.get(primaryGroup);
        if (secondMap == null) {
            return logoInfoList;
        }

        // 2级分组不在缓存中
        if (!secondMap.containsKey(secondaryGroup)) {
            return logoInfoList;
        }

        // 获取2级分组
        List<LogoInfo> cacheLogoInfoList = secondMap.get(secondaryGroup);

        if (cacheLogoInfoList == null) {
            return logoInfoList ;
        } else {
            logoInfoList = cacheLogoInfoList;
        }

        return logoInfoList;
    }

    public static LogoInfos getLogoInfos() {
        return sLogoInfos;
    }

    /**
     * 获取数据集logo的1级分组列表
     *
     * @return 1级分组列表
     */
    public static List<String> getLogoPrimaryGroupList() {
        // Keys come out in the order their groups first appear among the items, because
        // getTreeCaches fills LinkedHashMaps.
        LinkedHashMap<String, LinkedHashMap<String, List<LogoInfo>>> treeCaches = getTreeCaches();
        List<String> logoTemplateFamilyList = new ArrayList<>();
        if (treeCaches != null) {
            for (Map.Entry<String, LinkedHashMap<String, List<LogoInfo>>> entry : treeCaches.entrySet()) {
                logoTemplateFamilyList.add(entry.getKey());
            }
        }
        return logoTemplateFamilyList;
    }

    /**
     * 获取数据集logo的2级分组列表
     *
     * @param primaryGroup 1级分组名
     * @return 2级分组列表
     */
    public static List<String> getLogoSecondaryGroupList(String primaryGroup) {
        List<String> groupList = new ArrayList<>();
        if (k1_2.W(primaryGroup)) {
            return groupList;
        }

        LinkedHashMap<String, LinkedHashMap<String, List<LogoInfo>>> treeCaches = getTreeCaches();
        // 如果缓存Map不存在，返回空的列表
        if (treeCaches == null) {
            return groupList;
        }

        // 如果1级分组不存在，返回空的列表
        if (!treeCaches.containsKey(primaryGroup)) {
            return groupList;
        }

        // 获取对应1级分组的2级表
        LinkedHashMap<String, List<LogoInfo>> secondaryMap = treeCaches.get(primaryGroup);
        if (secondaryMap == null) {
            return groupList;
        }

        // 遍历获取2级分组
        for (Map.Entry<String, List<LogoInfo>> secondaryMapEntry : secondaryMap.entrySet()) {
            groupList.add(secondaryMapEntry.getKey());
        }

        return groupList;
    }


    /**
     * 获取logo数据的1级，2级分组
     *
     * @return 返回logo数据的1级，2级分组树缓存
     */
    private static LinkedHashMap<String, LinkedHashMap<String, List<LogoInfo>>> getTreeCaches() {
        // Rebuilt from sLogoInfos on every call with no caching, so each group query walks all
        // items. Order follows the item list: groups "A/x", "B/y", "A/z" give primary keys A then
        // B, with A holding x then z.
        LinkedHashMap<String, LinkedHashMap<String, List<LogoInfo>>> treeCaches = new LinkedHashMap<>();
        LogoInfos logoInfos = getLogoInfos();
        // 如果logo数据集不存在，返回空的缓存分组
        if (logoInfos == null) {
            return treeCaches;
        }

        // 如果logo数据中logo数据项为空，返回空的缓存分组
        List<LogoInfo> logoInfoList = logoInfos.items;
        if (logoInfoList == null) {
            return treeCaches;
        }

        // 遍历logo数据，将数据中的分组转化为二级分组表
        for (LogoInfo logoInfo : logoInfoList) {
            // Items whose groupName does not yield exactly two parts are left out of every group
            // query.
            String[] array = k1_2.C0(logoInfo.groupName, "/");
            if (array == null || array.length != 2) {
                continue;
            }
            String primaryGroup = array[0];
            String secondaryGroup = array[1];

            // 如果1级缓存分组已存在
            if (treeCaches.containsKey(primaryGroup)) {
                // 获取1级分组下的2级表
                LinkedHashMap<String, List<LogoInfo>> secondaryMap = treeCaches.get(primaryGroup);
                if (secondaryMap == null) {
                    continue;
                }

                // 如果2级缓存分组已存在
                if (secondaryMap.containsKey(secondaryGroup)) {
                    List<LogoInfo> infoList = secondaryMap.get(secondaryGroup);
                    if (infoList != null) {
                        infoList.add(logoInfo);
                    }
                } else {
                    // 2级缓存分组不存在
                    List<LogoInfo> infoList = new ArrayList<>();
                    infoList.add(logoInfo);
                    secondaryMap.put(secondaryGroup, infoList);
                }

            } else {
                // 1级缓存分组不存在
                LinkedHashMap<String, List<LogoInfo>> secondaryMap = new LinkedHashMap<>();
                List<LogoInfo> infoList = new ArrayList<>();
                infoList.add(logoInfo);
                secondaryMap.put(secondaryGroup, infoList);
                treeCaches.put(primaryGroup, secondaryMap);
            }
        }

        return treeCaches;
    }

    public static void init() {
        // 启动线程加载数据文件
        new b2_2() {
            @Override
            public void loop() {
                // 加载当前多语言版本的数据文件
                WdLogoTemplate.LogoInfos list = null;
                String language = f_2.h().langID;
                // With language "en" the name is c_2.f + "Logos.en.bin"; saveLogoInfos writes to
                // the same pattern, built from sLogoInfos.language.
                final String fileName = c_2.f + fnLogos_startName + language + fnLogos_endExt;
                String json = l0_2.l0(fileName);
                if (!TextUtils.isEmpty(json)) {
                    list = Base.parse(json, WdLogoTemplate.LogoInfos.class);
                    // A stored file whose fileVersion compares below FileVersion through k1_2.e is
                    // dropped, so it is not installed as is.
                    if (list != null && k1_2.e(list.fileVersion, FileVersion) < 0) {
                        list = null;
                    }
                }

                // 重新读取数据文件，失败时使用空的数据集
                if (list == null) {
                    // This second pass reads the same file. A set still below FileVersion becomes
                    // an empty LogoInfos, and one that k1_2.y does not match gets FileVersion
                    // stamped on it.
                    list = Base.parse(l0_2.l0(fileName), WdLogoTemplate.LogoInfos.class);
                    if (list == null || k1_2.e(list.fileVersion, FileVersion) < 0) {
                        list = new WdLogoTemplate.LogoInfos();
                    } else if (!k1_2.y(list.fileVersion, FileVersion)) {
                        list.fileVersion = FileVersion;
                    }
                }

                // The local set is installed before the cloud check starts, so downloadLogoList
                // compares the server version with what was loaded. The null callback means no
                // result is reported.
                setLogoInfos(list);
                downloadLogoList(null);
            }
        }.start(4);
    }

    /**
     * 判断某个Logo信息是否带有版本号
     *
     * @param templateInfo Logo信息
     * @return 判断结果
     */
    private static boolean isLogoReady(LogoInfo templateInfo) {
        if (templateInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(templateInfo.logoVersion);
    }

    /**
     * 刷新某个Logo模板的下载状态
     *
     * @param logoInfo logo信息
     */
    public static void refreshLogoDownloadState(LogoInfo logoInfo, OnLogoDownloadCallback callback) {
        if (logoInfo == null) {
            if (callback != null) callback.completion(false, "");
            return;
        }

        // 确定下载文件名和路径
        String localFullFileName = logoInfo.getLogoFullName();
        // The cloud path goes through k1_2.l1 and is joined to sCloudURL with File.separator.
        final String downloadUrl = WdLogoTemplateRequest.sCloudURL + File.separator + k1_2.l1(logoInfo.downloadURL);

        // 文件已存在且有回调时直接返回，否则重新下载
        if (l0_2.y(localFullFileName) && callback != null) {
            callback.completion(true, localFullFileName);
            return;
        }

        // The file lands in directory c_2.f under the name l0_2.F produces from the local full
        // name.
        DownloadRequest request = NoHttp.createDownloadRequest(
                downloadUrl, c_2.f, l0_2.F(localFullFileName), false, false);
        h_2.d(request, true);

        Log.i("", "LogoManager.downloadLogo(" + logoInfo.downloadURL + ") start ...");
        // Queued with what = 1. The callback hears only about finish, error or cancel: it gets the
        // file path on success and "" otherwise.
        NoHttp.getDownloadQueueInstance().add(1, request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                if (callback != null) callback.completion(true, filePath);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                synchronized (f_2.l) {
                    if (callback != null) callback.completion(false, "");
                }
            }

            @Override
            public void onCancel(int what) {
                if (callback != null) callback.completion(false, "");
            }
        });
    }

    /**
     * Merges saves. The first call posts a runnable 100 ms ahead, and later calls find
     * sAutoSaveRunnable set and do nothing, so three updates within 100 ms produce a single write
     * of the latest data.
     */
    public static void saveLogoInfos() {
        synchronized (f_2.l) {
            // 没有待执行的自动保存时才启动自动保存
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String json;
                        synchronized (f_2.l) {
                            // The JSON is taken and the pending marker cleared in one locked step,
                            // so a save requested after this point posts a new runnable instead of
                            // being lost.
                            json = sLogoInfos.toString();
                            sAutoSaveRunnable = null;
                        }

                        String language = sLogoInfos.language;

                        // 保存最新数据库文件
                        final String fileName = c_2.f + fnLogos_startName + language + fnLogos_endExt;
                        // The file is written outside the lock, using the JSON taken above.
                        l0_2.r0(fileName, json);
                    }
                };

                // 延时保存，延时期间的更新合并到同一次保存中
                q_2.d().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    public static void setLogoInfos(LogoInfos logoInfos) {
        // Rejects null sets, sets without items and sets that compare Equal to the current one, so
        // downloading the same catalogue again causes no delete, no save and no notification.
        if (logoInfos == null || logoInfos.items == null || logoInfos.compareTo(sLogoInfos) == Base.CResult.Equal) {
            return;
        }

        Map<String, LogoInfo> mapInfos = new HashMap<>();
        for (LogoInfo info : logoInfos.items) {
            // Two items with the same key leave only the last one in the map.
            mapInfos.put(k1_2.U0(info.downloadURL), info);
        }

        synchronized (f_2.l) {
            // 删除旧数据集中的logo文件
            for (String downloadName : sMapInfos.keySet()) {
                WdLogoTemplate.LogoInfo oldInfo = sMapInfos.get(downloadName);
                if (!mapInfos.containsKey(downloadName)) {
                    l0_2.p(oldInfo.getLogoFullName());
                }
            }

            sLogoInfos = logoInfos;
            sMapInfos = mapInfos;

            // Stamped after the swap, so both the saved file and the result check in
            // downloadLogoList see FileVersion.
            logoInfos.fileVersion = FileVersion;
        }

        saveLogoInfos();

        // Called outside the lock, after the save has been scheduled.
        piLogoChanged.g(WhatLogoList, sLogoInfos);
    }


    /**
     * Receives true when a new list was fetched and passed the fileVersion check, and false when
     * the server version matched the local one.
     */
    public interface OnLogoVerChangedCallback {
        void completion(boolean isSuccess);
    }

    /**
     * downloadPath is the local file on success, and "" on error, cancel or a null logo.
     */
    public interface OnLogoDownloadCallback {
        void completion(boolean isSuccess, String downloadPath);
    }


    public static final String fnLogos_startName = "Logos.";
    public static final String fnLogos_endExt = ".bin";
}
