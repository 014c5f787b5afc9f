/*
 * Keeps one process-wide border template list in static fields, loads it from a per-language cache
 * file and refreshes it from the server. init parses the cache on a background task and installs
 * it, then downloadBorderList fetches the server version and fetches the full list only when that
 * version differs. setBorderInfos swaps the list and its URL-keyed map under the f_2.l lock,
 * schedules a coalesced save and notifies piBorderChanged. refreshBorderDownloadState checks a
 * template's three part files and queues downloads for the missing ones.
 */
package com.syrovia.cloud.borderTemplate;

import android.text.TextUtils;
import android.util.Log;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.borderTemplate.WdBorderTemplate.BorderInfo;
import com.syrovia.cloud.borderTemplate.WdBorderTemplate.BorderInfos;
import com.syrovia.common.b2_2;
import com.syrovia.common.f_2;
import com.syrovia.common.k1_2;
import com.syrovia.common.l0_2;
import com.syrovia.common.v1_2;
import com.syrovia.view.q_2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import e5.h_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o4.c_2;

// 边框模板管理器
public class WdBorderTemplateManager {
    /**
     * Pending save job, set by saveBorderInfos and cleared when it runs or by fini. It is read and
     * written only while holding f_2.l.
     */
    protected static Runnable sAutoSaveRunnable = null;
    protected static BorderInfos sBorderInfos = new BorderInfos();
    /**
     * Maps k1_2.U0 of each item's downloadURL to that item; when two items give the same key, the
     * later one in the list wins.
     */
    protected static Map<String, BorderInfo> sMapInfos = new HashMap<>();

    public static final v1_2 piBorderChanged = new v1_2();  // 边框列表已更新
    public static WdBorderTemplate.BorderInfos getBorderInfos() { return sBorderInfos; }

    /**
     * init discards a cached list whose fileVersion is lower than this value, and setBorderInfos
     * stamps every list it accepts with it.
     */
    public static final String FileVersion = "1.3";
    public static final String sWebAPI = "Border";
    public static final int WhatBorderList = 1;

    public interface OnBorderVerChangedCallback {
        void completion(boolean hasBorderUpdate);
    }

    /**
     * Sends two requests in sequence: the list version first, then the full list only when the
     * version differs from the current one. The callback gets false for an unchanged version, or
     * the fileVersion test result when a list arrives. If either request fails, the callback is
     * not called.
     */
    public static void downloadBorderList(OnBorderVerChangedCallback callback) {
        final WdBorderTemplateRequest m = new WdBorderTemplateRequest();
        String language = f_2.h().langID;    //默认通过langID 下载
        m.downloadBorderListVersionWithWebApi(sWebAPI, language, new WdBorderTemplateRequest.OnGetBorderVersionCallback() {
            @Override
            public void onFailed(ApiResult requestResult) {

            }

            @Override
            public void onSuccess(String version) {
                if (TextUtils.equals(sBorderInfos.version, version)) {
                    //列表版本未更新
                    if (callback!=null) callback.completion(false);
                    return;
                }
                m.downloadBorderListWithWebApi(sWebAPI, language, new WdBorderTemplateRequest.OnGetBorderInfosCallback() {
                    @Override
                    public void onFailed(ApiResult requestResult) {

                    }

                    @Override
                    public void onSuccess(WdBorderTemplate.BorderInfos borderInfos) {
                        setBorderInfos(borderInfos);
                        // setBorderInfos runs first, and when it accepts the list it installs this
                        // same object and sets its fileVersion to FileVersion. The test therefore
                        // sees that value, and the caller's object changes too. A list that
                        // setBorderInfos ignores keeps the server's fileVersion.
                        if (callback!=null) callback.completion((borderInfos != null) && !k1_2.W(borderInfos.fileVersion));

                    }
                });
            }
        });
    }

    public static void init() {
        final b2_2 mInitTask = new b2_2() {
            @Override
            public void loop() {
                WdBorderTemplate.BorderInfos borderInfos = null;
                String lan = f_2.h().langID;
                // With langID en, the name is c_2.g followed by Borders.en.bin. saveBorderInfos
                // builds the name from the list's own language field instead of from langID.
                String filePath = c_2.g+WdBorderTemplateManager.fnBorders_startName+lan+WdBorderTemplateManager.fnBorders_endExt;
                String existLogo = l0_2.l0(filePath);
                if (!TextUtils.isEmpty(existLogo))
                {
                    borderInfos = Base.parse(existLogo, BorderInfos.class);
                    //解析后先判断一下文件版本号
                    if (borderInfos != null) {
                        // A cache whose fileVersion compares lower than FileVersion is dropped and
                        // replaced by an empty list.
                        if (k1_2.e(borderInfos.fileVersion, FileVersion)<0) borderInfos=new BorderInfos();
                    }
                }

                // Reached when the file text was empty or did not parse. The file is read and
                // parsed once more; a failure leaves an empty list, and a parsed list whose
                // fileVersion fails k1_2.y against FileVersion is restamped.
                if (borderInfos == null) {
                    borderInfos = Base.parse(l0_2.l0(filePath), BorderInfos.class);
                    if (borderInfos == null)
                        borderInfos = new BorderInfos();
                    else if (!k1_2.y(borderInfos.fileVersion, FileVersion))
                        borderInfos.fileVersion = FileVersion;
                }

                setBorderInfos(borderInfos);

                //检查版本号
                downloadBorderList(null);
            }
        };

        mInitTask.start(4);
    }

    public static void downloadBorders() {

    }

    /**
     * Runs a pending save at once instead of after its delay. The runnable locks f_2.l again
     * inside, which works because Java monitors are reentrant.
     */
    public static void fini() {
        synchronized (f_2.l) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    //判断模板文件是否完成
    private static boolean isBorderReady(BorderInfo borderInfo) {
        if (borderInfo == null) return false;
        if (TextUtils.isEmpty(borderInfo.borderVersion)) return false;
        return true;
    }

    public interface OnBorderDownloadCallback {
        /**
         * fullFileName holds three entries when completion comes from the download path, with an
         * empty string for each part that failed or was cancelled. It is empty when the template
         * is null or has no URL.
         */
        void completion(boolean hasDownload,List<String> fullFileName);
    }

    public static final String fnBorders_startName = "Borders.";
    public static final String fnBorders_endExt = ".bin";


    // 检测模板 是否在本地完整下载，如果没有则开始下载，并返回模板的完整本地路径
    public static void refreshBorderDownloadState(BorderInfo borderInfo, OnBorderDownloadCallback callback) {
        // 返回的fullFileName 是完整的名称
        final List<String> fullFileName = new ArrayList<>();
        if (borderInfo==null) {
            if (callback!=null) callback.completion(false,fullFileName);
            return;
        }

        //模板的本地完整文件名
        final List<String> strFullName = borderInfo.getBorderFullName();

        if (strFullName==null) {
            if (callback!=null) callback.completion(false,fullFileName);
            return;
        }

        List<String> strURL = new ArrayList<>();
        // These are the same three marked names that getBorderFullName builds, but kept with their
        // slashes and passed through k1_2.l1 before being appended to sCloudURL. strURL and
        // strFullName must stay in the same #1, #2, #3 order.
        String cloudURL1 = l0_2.G(borderInfo.downloadURL)+l0_2.A(borderInfo.downloadURL)+"#1"+l0_2.C(borderInfo.downloadURL);
        String cloudURL2 = l0_2.G(borderInfo.downloadURL)+l0_2.A(borderInfo.downloadURL)+"#2"+l0_2.C(borderInfo.downloadURL);
        String cloudURL3 = l0_2.G(borderInfo.downloadURL)+l0_2.A(borderInfo.downloadURL)+"#3"+l0_2.C(borderInfo.downloadURL);

        //下载地址
        strURL.add(WdBorderTemplateRequest.sCloudURL+File.separator+k1_2.l1(cloudURL1));
        strURL.add(WdBorderTemplateRequest.sCloudURL+File.separator+k1_2.l1(cloudURL2));
        strURL.add(WdBorderTemplateRequest.sCloudURL+File.separator+k1_2.l1(cloudURL3));

        //检查是否存在 如果不存在则直接下载
        for (int i=0;i<strFullName.size();++i) {
            String sTask = strFullName.get(i);
            String sURL =  strURL.get(i);

            if (l0_2.y(sTask)) {
                fullFileName.add(sTask);
                // Three here means every part was already present, so the callback runs
                // synchronously and no download is queued. When only some parts are present, the
                // last download event reaches three instead.
                if (fullFileName.size()==3) {
                    //文件都已经下载完成
                    if (callback!=null) callback.completion(true, fullFileName);
                    return;
                }
                continue;
            }

            DownloadRequest d = NoHttp.createDownloadRequest(sURL, c_2.g, l0_2.F(sTask), false, false);
            h_2.d(d, true);
            Log.i("", "BorderManager.downloadBorder(" + borderInfo.downloadURL + ") start ...");
            // what对下载任务做一个标记
            NoHttp.getDownloadQueueInstance().add(1, d, new DownloadListener() {
                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    fullFileName.add(filePath);
                    if (fullFileName.size() == 3) {
                        //文件都已经下载完成
                        if (callback != null) callback.completion(true, fullFileName);
                    }
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    synchronized (f_2.l) {
                        fullFileName.add("");
                        if (fullFileName.size() == 3) {
                            //三个文件都已结束
                            if (callback != null) callback.completion(false, fullFileName);
                        }
                    }
                }

                @Override
                public void onCancel(int what) {
                    fullFileName.add("");
                    if (fullFileName.size() == 3) {
                        //三个文件都已结束
                        if (callback != null) callback.completion(false, fullFileName);
                    }
                }
            });
        }
    }


    /**
     * Coalesces saves: while a job is pending, further calls add nothing, and the single delayed
     * write captures the list as it stands when it runs. The job copies the text and clears the
     * field under the lock, so a call made during the write schedules a fresh save.
     */
    public static void saveBorderInfos() {
        synchronized (f_2.l) {
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        synchronized (f_2.l) {
                            text = sBorderInfos.toString();
                            sAutoSaveRunnable = null;
                        }

                        //根据语言区分文件
                        String lan = sBorderInfos.language;

                        l0_2.r0(c_2.g+WdBorderTemplateManager.fnBorders_startName+lan+WdBorderTemplateManager.fnBorders_endExt, text);
                    }
                };
                q_2.d().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * Ignores a null list, a list with null items, and a list that compares Equal to the current
     * one. The key map is built before the lock is taken. Under the lock, every part name of each
     * old entry is passed to l0_2.p, then the list and map are swapped together; saving and
     * notifying follow after the lock is released.
     */
    public static void setBorderInfos(WdBorderTemplate.BorderInfos borderInfos) {
        if ((borderInfos == null) || (borderInfos.items == null) || borderInfos.compareTo(sBorderInfos) == Base.CResult.Equal)
            return;

        Map<String, BorderInfo> mapInfos = new HashMap<>();
        for (BorderInfo i : borderInfos.items) {
            String key = k1_2.U0(i.downloadURL);
            mapInfos.put(key, i);
        }

        synchronized (f_2.l) {
            for (String key : sMapInfos.keySet()) {
                // 先旧的置空
                BorderInfo oldInfo = sMapInfos.get(key);
                if (oldInfo!=null) {
                    List<String> fns = oldInfo.getBorderFullName();
                    if (fns!=null) {
                        for (String fn:fns) {
                            l0_2.p(fn);
                        }
                    }
                }
                mapInfos.containsKey(key);
            }
            sBorderInfos = borderInfos;
            sMapInfos = mapInfos;
            sBorderInfos.fileVersion = FileVersion;
        }
        saveBorderInfos();
        piBorderChanged.g(1, sBorderInfos);
    }



}
