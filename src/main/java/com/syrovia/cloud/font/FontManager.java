/*
 * Keeps the app's font list and a per-font status, loads and saves that list per language in the
 * font directory, syncs it with the cloud font API, downloads and installs zipped fonts, and
 * caches loaded Typefaces. init loads the cached list on a worker thread and then asks the server
 * for a newer version; refreshFontInfos and checkFontVersion feed results through setFontInfos,
 * which swaps the list and status map, saves, and queues downloads. The static list, status map,
 * caches and pending-save task are shared, and reads and writes are guarded by AppContext.lock.
 * sInitStage and waitReady make readers wait while the cached list is being loaded. Changes are
 * broadcast on piFontChanged with WhatFontList or WhatFontStatus.
 */
package com.syrovia.cloud.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.network.NetworkUtil;
import app.network.RequestConfigurer;
import app.label.EditorPaths;
import app.label.LabelParams;
import lifecycle.Lifecycle;
import resources.R;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.font.Font.FontInfo;
import com.syrovia.cloud.font.Font.FontInfos;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.Logger;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.WindowStackManager;
import com.syrovia.view.HandlerUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体工具类
 */
public abstract class FontManager implements Lifecycle {
    public static final Logger Log = Logger.getLogger("FontManager");

    /** 用户自定义分组名称 */
    public static final String otherFontGroupName = "Other";

    /**
     * 云端WebApi接口请求使用的快速登录访问密钥
     */
    public static final String sWebAPI = StringUtils.normalize(ResourceUtils.getFormattedString(R.string.webapi_font_type, StringUtils.normalize("Label")));

    /** 字体改变的广播 */
    public static final ChangeNotifier piFontChanged = new ChangeNotifier();

    /** 字体列表改变 */
    public static final int WhatFontList = 1;

    /** 某字体状态改变 */
    public static final int WhatFontStatus = 2;

    /** 字体状态 */
    public enum FontStatus {
        /** 不可用，没有下载，或者正在升级 */
        NotAvailable,

        /** 已经可用 */
        IsAvailable,

        /** 正在下载 */
        IsDownloading,
    }

    /** 字体信息，记录当前字体的状态信息 */
    public static class FontStatusInfo {
        /** 字体基本信息 */
        public FontInfo fontInfo;

        /** 当前字体状态 */
        public FontStatus fontStatus;

        public FontStatusInfo(final FontInfo fontInfo, final FontStatus fontStatus) {
            this.fontInfo = fontInfo;
            this.fontStatus = fontStatus;
        }
    }

    /**
     * Placed in sFontStatus instead of a plain FontStatusInfo while a download runs. In the shown
     * code only this class is built with IsDownloading, so code that sees that status casts the
     * entry back to this type. The download listener updates the progress fields and sends the
     * object with each WhatFontStatus dispatch.
     */
    public static class DownloadingInfo extends FontStatusInfo {
        public DownloadingInfo(final FontInfo fontInfo) {
            super(fontInfo, FontStatus.IsDownloading);
        }

        /** 已下载 */
        public long downloaded;

        /** 百分比 */
        public int percent;

        /** 总大小 */
        public long totalSize;

        /** 临时文件 */
        protected String tmpFile;

        /** 下载请求 */
        protected DownloadRequest request;
    }

    /** 初始化状态 0-未初始化，1-本地字体列表信息初始化中，2-已经初始化完成，信息为最新信息 */
    protected static volatile int sInitStage = 0;

    /** 已有的字体信息 */
    protected static FontInfos sFontInfos = new FontInfos();

    /** 每个字体的状态信息 */
    protected static Map<String, FontStatusInfo> sFontStatus = new HashMap<>();

    /** 每个字体的缓存，只允许缓存2个字体，缓存会延时自动释放 */
    public static class FontCache {
        /**
         * The FontInfo is kept so the auto-free task can remove this entry from sFontCaches by its
         * key.
         */
        final FontInfo fontInfo;
        final Typeface fontTypeface;
        /**
         * Starts true and is set true again on every cache hit. Scheduling the free pass clears
         * the flag on all entries, so any entry not read again within that second can be removed.
         */
        boolean isUsed = true;

        public FontCache(final FontInfo fontInfo, final Typeface fontTypeface) {
            this.fontInfo = fontInfo;
            this.fontTypeface = fontTypeface;
        }
    }

    /**
     * Keyed by FontInfo and cleared whenever setFontInfos replaces the list, so cached typefaces
     * do not carry over a list swap.
     */
    protected static final Map<FontInfo, FontCache> sFontCaches = new HashMap<>();

    /** 自动字体缓存清理回调 */
    protected static Runnable sAutoFreeFontCaches = null;

    /**
     * onSuccess receives the result of setFontInfos: the number of downloads queued, 0 when the
     * list was replaced and none were queued, or -1 when nothing changed.
     */
    public interface OnRefreshFontCallback {
        void onSuccess(int newFontCount);

        void onFailed();
    }

    // 缓存字体文件，命名原则：Fonts.{language}.bin
    public static final String fnFonts_startName = "Fonts.";
    /**
     * Together with the start name, a language of "en" gives the file name "Fonts.en.bin" inside
     * EditorPaths.fontDir.
     */
    public static final String fnFonts_endExt = ".bin";

    /** 是否支持该字体 */
    public static boolean isSupportedFont(String fontName) {
        // A blank name is rejected before its extension is read. Otherwise the extension must end
        // with .ttf, .otf or .ttc.
        if (StringUtils.isBlank(fontName))
            return false;
        // 取文件后缀
        String fileExt = FileUtils.getExtension(fontName);
        // 判断是否是字体 ttf otf ttc
        return StringUtils.endsWith(fileExt, ".ttf") || StringUtils.endsWith(fileExt, ".otf") || StringUtils.endsWith(fileExt, ".ttc");
    }

    /** 是否不支持该字体 */
    public static boolean notSupportedFont(String fontName) {
        // A blank name also gives false here, so it counts as neither supported nor unsupported.
        if (StringUtils.isBlank(fontName))
            return false;
        // The check runs on the base name from FileUtils.getBaseName, the same form that
        // getFontFile matches against.
        fontName = FileUtils.getBaseName(fontName);
        return StringUtils.endsWith(fontName, "黑体") || StringUtils.endsWith(fontName, "新宋体") || StringUtils.endsWith(fontName, "Arial");
    }
    /**
     * Both sets are maps whose key equals their value, and they are created lazily, so each may
     * still be null before the first add or needDownload. The "will" set holds names whose
     * download has been requested and not yet finished. The "did" set holds names installed by a
     * download or found on disk by init.
     */
    protected static Map<String, String> didAutoDownloadedFontNameDict;
    protected static Map<String, String> willAutoDownloadFontNameDict;
    public static void addFontToDidAutoDownloadedFontNameDict(String fontName){
        if(didAutoDownloadedFontNameDict == null){
            didAutoDownloadedFontNameDict = new HashMap<>();
        }
        didAutoDownloadedFontNameDict.put(fontName,fontName);
    }
    public static void addFontToWillAutoDownloadFontNameDict(String fontName){
        if(willAutoDownloadFontNameDict == null){
            willAutoDownloadFontNameDict = new HashMap<>();
        }
        willAutoDownloadFontNameDict.put(fontName,fontName);
    }
    /**
     * Creates both maps if needed, then answers true only when the name is in neither set. For
     * example, after init has found "Foo.ttf" on disk, "Foo" is in the did set, so
     * downloadFont("Foo") returns null until deleteFont clears it.
     */
    public static boolean needDownload(String fontName){
        if(willAutoDownloadFontNameDict == null){
            willAutoDownloadFontNameDict = new HashMap<>();
        }
        if(didAutoDownloadedFontNameDict == null){
            didAutoDownloadedFontNameDict = new HashMap<>();
        }
        return !willAutoDownloadFontNameDict.containsKey(fontName)&&!didAutoDownloadedFontNameDict.containsKey(fontName);
    }
    /**
     * Null-checked on both maps. deleteFont calls this so that a deleted font can be downloaded
     * again.
     */
    public static void removeFontFromDowmloadDict(String fontName){
        if(willAutoDownloadFontNameDict != null){
            willAutoDownloadFontNameDict.remove(fontName);
        }
        if(didAutoDownloadedFontNameDict != null){
            didAutoDownloadedFontNameDict.remove(fontName);
        }
    }
    /**
     * Unlike removeFontFromDowmloadDict this has no null check, so the did map must already exist
     * when it is called.
     */
    public static void removeFontToDidAutoDownloadedFontNameDict(String fontName){
        didAutoDownloadedFontNameDict.remove(fontName);
    }
    /**
     * Needs the will map to exist. downloadFont always creates it before its listener can call
     * this.
     */
    public static void removeFontToWillAutoDownloadFontNameDict(String fontName){
        willAutoDownloadFontNameDict.remove(fontName);
    }

    /** 判断路径是否位于指定目录之内 */
    private static boolean isInDir(String dir, String path) {
        // Canonical paths resolve ".." segments and links before the prefix test, so fontDir +
        // "../x.ttf" resolves outside the directory and gives false. A null dir becomes "", which
        // resolves to the process working directory.
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling such as "/data/fonts2/a" does not pass as
            // being inside "/data/fonts".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so callers skip the delete or
            // write.
            return false;
        }
    }
    /** 等待FontManager初始化完成，可以在子线程中调用 */
    public static void waitReady() {
        // Polls every 50 ms only while stage is 1. Before init runs (stage 0) it returns at once,
        // and callers then see the empty initial list.
        while (sInitStage == 1) {
            try {
                Thread.sleep(50);
            } catch (Throwable e) {
                // An interrupt or other throwable ends the wait early instead of looping on.
                break;
            }
        }
    }

    /** 重新加载缓存的字体列表信息并检查更新 */
    public static void init(final Context context) {
        // Set before the thread starts, so every waitReady call made after init returns blocks
        // until the cached list is loaded.
        sInitStage = 1;
        new WorkThread() {
            @Override
            public void loop() {
                // 加载字体列表

                String loginID = AppContext.getConfig().langID;

                // The cache file is named after the configured language ID. saveFontInfos builds
                // the same name from the list's own language field.
                String tmpPath = EditorPaths.fontDir + FontManager.fnFonts_startName + loginID + FontManager.fnFonts_endExt;
                // With stage still 1, setFontInfos accepts the cached list without comparing
                // versions, saving or queuing downloads. A missing file leaves the empty list in
                // place.
                if (FileUtils.exists(tmpPath))
                    setFontInfos(FileUtils.readFile(tmpPath));

                // Released before any network work, so waiting readers get the local data without
                // waiting for the server.
                sInitStage = 2;

                if (sFontInfos != null) {
                    // changeDefaultFont
                    changeDefaultFont();
                }

                // Rebuilds the name map from the list that was just loaded.
                refreshFontMap();

                // Every font file already in the directory is put in the did set, so automatic
                // downloads skip fonts that are present on disk.
                AbstractCollection<String> fonts = FileUtils.listFilesByExtensions(EditorPaths.fontDir, ".ttf", ".ttc", ".otf");
                if(fonts != null){
                    for(String f:fonts){
                        FontManager.addFontToDidAutoDownloadedFontNameDict(FileUtils.getBaseName(f));
                    }
                }

                // 检查版本并自动下载字体
                checkFontVersion(true);

            }
        }.start(4);
    }



    /**
     * Copies the list's default font name into the editor's pending text parameter and the
     * TextControl default.
     */
    private static void changeDefaultFont() {
        LabelParams.pendingText = sFontInfos.defaultFontName;
        TextControl.DEFAULT_FONT_NAME = sFontInfos.defaultFontName;
    }

    /** 退出函数 */
    public static void fini() {
        // Runs a pending save at once instead of waiting for the 100 ms post. The task takes
        // AppContext.lock again, which is allowed because Java monitors are reentrant.
        synchronized (AppContext.lock) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    /** 手动刷新字体列表 */
    public static void refreshFontInfos(final OnRefreshFontCallback callback) {
        // Waits for the local cache so that the server answer is compared with loaded data and not
        // with the empty initial list.
        waitReady();

        Map<String, String> params = new HashMap<>();
        params.put("loginID", sWebAPI);
        // The language parameter is sent only when GlobalManager enables it.
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getConfig().langID);
        }

        String strUrl = LoginManager.sCloudURL + "/api/font";
        ApiResult.request(strUrl, params, RequestMethod.GET, FontInfos.class, new ApiResult.Listener<FontInfos>() {
            @Override
            public void onFailed(ApiResult nwsResult) {
                super.onFailed(nwsResult);
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onSucceed(FontInfos nwsResult) {
                super.onSucceed(nwsResult);
                // setFontInfos replaces the list only when it differs, and may queue downloads;
                // its count goes to the callback.
                int i = setFontInfos(nwsResult);
                // Runs only after a successful fetch, so the default font and name map follow the
                // new list.
                refreshCache();
                if (callback != null)
                    callback.onSuccess(i);
            }
        });
    }

    /**
     * Only the .ttf form of the default font is looked for. downloadFont still applies its own
     * needDownload and status checks, so this may queue nothing.
     */
    private static void refreshCache() {
        if (!FileUtils.exists(EditorPaths.fontDir + sFontInfos.defaultFontName + ".ttf")) {
            FontStatusInfo fontStatus = getFontStatus(sFontInfos.defaultFontName);
            if (fontStatus != null) {
                downloadFont(fontStatus.fontInfo);
            }
        }
        // refresh change default font
        changeDefaultFont();
        refreshFontMap();
    }

    /**
     * Builds a fresh map of fontName to fontNameL and then swaps the reference, so readers never
     * see a half-filled map. Null items and empty names are skipped, and a later duplicate name
     * overwrites an earlier one.
     */
    private static void refreshFontMap() {
        List<FontInfo> tmpInfoLists = sFontInfos.items;

        Map<String, String> tmp = new HashMap<>();
        if (tmpInfoLists != null && tmpInfoLists.size() > 0) {
            for (FontInfo tmpInfo : tmpInfoLists) {
                if (tmpInfo != null && !TextUtils.isEmpty(tmpInfo.fontName)) {
                    tmp.put(tmpInfo.fontName, tmpInfo.fontNameL);
                }
            }
        }

        fontNameMap = tmp;
    }

    private static Map<String, String> fontNameMap = new HashMap<>();

    /**
     * Returns null, not an empty map, when there are no entries, so callers must check for null.
     */
    public static Map<String, String> getFontNameMap() {
        if (fontNameMap != null && fontNameMap.size() > 0) {
            return fontNameMap;
        } else {
            return null;
        }
    }

    /**
     * Removes every file form of the font, then marks its status NotAvailable and clears its
     * auto-download marks. Each path is checked with isInDir, and any name that resolves outside
     * fontDir is left alone.
     */
    public static void deleteFont(FontInfo info) {
        if (info == null)
            return;

        String fontName = info.fontName;
        final String fu1 = EditorPaths.fontDir + fontName + ".ttf";
        final String fu2 = EditorPaths.fontDir + fontName + ".otf";
        final String fu3 = EditorPaths.fontDir + fontName + ".ttc";
        if (isInDir(EditorPaths.fontDir, fu1))
            FileUtils.deleteFile(fu1);
        if (isInDir(EditorPaths.fontDir, fu2))
            FileUtils.deleteFile(fu2);
        if (isInDir(EditorPaths.fontDir, fu3))
            FileUtils.deleteFile(fu3);

        // Status keys are normalized names, while the auto-download sets below use the raw name.
        fontName = StringUtils.normalizeName(fontName);
        FontStatusInfo fs;
        synchronized (AppContext.lock) {
            // The entry is updated in place and kept, so the font stays in the list and can be
            // downloaded again.
            if (sFontStatus.containsKey(fontName)) {
                fs = sFontStatus.get(fontName);
                fs.fontStatus = FontStatus.NotAvailable;
            }
        }
        removeFontFromDowmloadDict(info.fontName);
        // Sent as a list change without data, so listeners reload the whole list.
        piFontChanged.dispatch(WhatFontList);
    }

    /** 获取字体列表 */
    public static FontInfos getFontInfos() {
        // Returns the shared list object itself; the lock covers only reading the reference.
        waitReady();

        synchronized (AppContext.lock) {
            return sFontInfos;
        }
    }

    /**
     * Keys here are raw fontName values, unlike the normalized keys of sFontStatus, and a later
     * duplicate replaces an earlier one. Null input or an empty item list gives a new empty map.
     */
    public static Map<String, FontInfo> getFontNamesFromFontInfos(FontInfos fontInfos) {
        if (fontInfos == null)
            return new HashMap<>();

        List<FontInfo> tmpInfoLists = fontInfos.items;

        if (tmpInfoLists != null && tmpInfoLists.size() > 0) {

            Map<String, FontInfo> map = new HashMap<String, FontInfo>();
            for (FontInfo tmpInfo : tmpInfoLists) {
                map.put(tmpInfo.fontName, tmpInfo);
            }

            return map;
        }

        return new HashMap<String, FontInfo>();
    }

    /** 获取某个字体的描述信息，这里不会去检查字体文件是否可用 */
    public static FontStatusInfo getFontStatus(String fontName) {
        // Null is returned for an empty name or a name with no entry. Names that normalize to the
        // same string share one entry.
        if (TextUtils.isEmpty(fontName))
            return null;

        waitReady();

        fontName = StringUtils.normalizeName(fontName);
        synchronized (AppContext.lock) {
            if (sFontStatus.containsKey(fontName))
                return sFontStatus.get(fontName);
        }
        return null;
    }

    /** 获取某个字体的描述信息，这里不会去检查字体文件是否可用 */
    public static FontStatusInfo getFontStatus(FontInfo fontInfo) {
        // Looks up the entry by the FontInfo's name only, so two FontInfo objects with equal names
        // share one status.
        if (fontInfo == null)
            return null;
        return getFontStatus(fontInfo.fontName);
    }

    /**
     * Returns the full path of the first matching file in the font directory, or "" when fontInfo
     * is null or nothing matches. getFontTypeface and the download finish step treat "" as not
     * available.
     */
    public static String getFontFile(final FontInfo fontInfo) {
        if (fontInfo == null)
            return "";

        // 按文件名匹配字体文件
        String fontDir = EditorPaths.fontDir;
        // Matches any file whose base name equals fontName, and the first match wins. For
        // example, "Arial" does not match "MyArial.ttf". Returns "" when nothing matches.
        List<String> files = FileUtils.listFilesFiltered(fontDir, new StringUtils.NameFilter() {
            @Override
            public boolean isNeeded(String name) {
                name = FileUtils.getBaseName(name);
                return TextUtils.equals(name, fontInfo.fontName);
            }
        });

        if (files != null && files.size() > 0) {
            return fontDir + files.get(0);
        }

        return "";

    }

    /**
     * Finds supported font files in fontDir whose base name is not in the given list and builds an
     * entry for each. All three names are set to the base name, the versions are null so
     * downloadFonts ignores these entries, and the group comes from a string resource.
     * fontInfos.items must not be null. For example, "A.ttf" and "A.otf" both absent from the list
     * give two entries named "A".
     */
    public static List<FontInfo> getOtherFontInfos(FontInfos fontInfos) {
        List<FontInfo> tmpInfoLists = fontInfos.items;
        Map<String, FontInfo> map = new HashMap<String, FontInfo>();
        for (FontInfo tmpInfo : tmpInfoLists) {
            map.put(tmpInfo.fontName, tmpInfo);
        }
        ArrayList<String> currentFonts = new ArrayList<>();
        File[] files = DirectoryUtils.listFiles(EditorPaths.fontDir);
        if (files.length > 0) {
            for (File f : files) {
                if (isSupportedFont(f.getName())) {
                    String fontName = FileUtils.getBaseName(f.getName());
                    currentFonts.add(fontName);
                }
            }
        }
        List<FontInfo> outList = new ArrayList<>();
        String defaultGroupName = ResourceUtils.getString(R.string.str_user_other_font);
        for(String s:currentFonts){
            if(!map.containsKey(s)){
                FontInfo info = new FontInfo();
                info.fontName = s;
                info.fontNameL = s;
                info.fontNameF = s;
                info.fontVersion = null;
                info.fontVersionL = null;
                info.groupName = defaultGroupName;
                outList.add(info);
            }
        }
        return outList;
    }


    /** 下载字体数据并安装，可以在子线程中调用 */
    public static DownloadingInfo downloadFont(String fontName) {
        // Marks the name as pending, swaps its status entry for a DownloadingInfo, and queues a
        // NoHttp download of a zip into tempDir. The listener reports progress, unpacks and
        // installs the font on a worker thread, and finally records the status from whether a
        // matching file now exists. Returns null when the name is empty, already pending or
        // installed, or has no status entry.
        if (TextUtils.isEmpty(fontName))
            return null;

        if(!FontManager.needDownload(fontName)){
            return null;
        }
        // The name is marked pending before the status lookup, so a repeat call returns null at
        // needDownload.
        addFontToWillAutoDownloadFontNameDict(fontName);

        FontStatusInfo fontStatus = getFontStatus(fontName);
        if (fontStatus == null)
            return null;

        // An entry that is already downloading is returned as it is, without a second request.
        if (fontStatus.fontStatus == FontStatus.IsDownloading)
            return (DownloadingInfo) fontStatus;

        final DownloadingInfo downloadingInfo = new DownloadingInfo(fontStatus.fontInfo);

        String downloadUrl = downloadingInfo.fontInfo.downloadURL;
        // With no downloadURL, the URL falls back to sCloudURL + "/font/" + the URL-encoded font
        // name + ".zip".
        if (!StringUtils.isNotEmpty(downloadUrl)) {
            downloadUrl = LoginManager.sCloudURL + "/font/" + StringUtils.urlEncode(fontStatus.fontInfo.fontName) + ".zip";
        }

        String tmpPath = EditorPaths.tempDir;
        // The zip gets a unique temporary name inside tempDir, so parallel downloads do not
        // overwrite each other.
        DownloadRequest req = NoHttp.createDownloadRequest(downloadUrl, tmpPath, AppContext.createTempName(tmpPath, ".zip"), false, false);

        RequestConfigurer.applyDefaultOptions(req, true);

        Log.info("FontManager.downloadFont(" + fontStatus.fontInfo.fontName + ") start ...");
        // Every font download uses what = 1, so callbacks are told apart only by the listener they
        // close over.
        NoHttp.getDownloadQueueInstance().add(1, req, new DownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                onFinish(false);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                // allCount is taken as the total size, and progress is reset before the first
                // status dispatch.
                downloadingInfo.totalSize = allCount;
                downloadingInfo.downloaded = 0;
                downloadingInfo.percent = 0;
                piFontChanged.dispatch(WhatFontStatus, downloadingInfo);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                downloadingInfo.downloaded = fileCount;
                downloadingInfo.percent = progress;
                piFontChanged.dispatch(WhatFontStatus, downloadingInfo);
            }

            @Override
            public void onFinish(int what, final String filePath) {
                // When the total size is unknown (0 or less), downloaded keeps its last reported
                // value, but percent still goes to 100.
                if (downloadingInfo.totalSize > 0)
                    downloadingInfo.downloaded = downloadingInfo.totalSize;
                downloadingInfo.percent = 100;
                downloadingInfo.tmpFile = filePath;

                FontInfo info = downloadingInfo.fontInfo;

                if (info != null) {
                    // Adds the name to the name map only if it is missing, so an existing display
                    // name is kept.
                    if (!fontNameMap.containsKey(info.fontName)) {
                        fontNameMap.put(info.fontName, info.fontNameL);
                    }
                }

                piFontChanged.dispatch(WhatFontStatus, downloadingInfo);

                // 在工作线程中解压并安装字体
                new WorkThread() {

                    @Override
                    public void loop() {
                        // A working folder named after the font under tempDir. It is used only if
                        // isInDir confirms it stays inside tempDir.
                        String strTmpDir = EditorPaths.tempDir + downloadingInfo.fontInfo.fontName;
                        boolean inTmpDir = isInDir(EditorPaths.tempDir, strTmpDir);
                        boolean success;
                        String strTmpFile;
                        // Installation goes on only when the downloaded archive, passed with the
                        // folder and the GBK charset to copyFileWithEncoding, returns true and a
                        // file named fontName.* can then be found in the folder.
                        if (inTmpDir && FileUtils.copyFileWithEncoding(downloadingInfo.tmpFile, strTmpDir, "GBK")
                                && !TextUtils.isEmpty(strTmpFile = FileUtils.findFile(strTmpDir, downloadingInfo.fontInfo.fontName + ".*"))) {
                            // 解压成功后把字体文件放入字体目录
                            String strFontFile = EditorPaths.fontDir + FileUtils.getFileName(strTmpFile);
                            // Any existing font file with the same name is deleted first so that
                            // the rename can take its place.
                            FileUtils.deleteFile(strFontFile);
                            success = FileUtils.renameFile(strTmpFile, strFontFile);
                            if (success) {
                                // 如果在线版本号发生改变则需要重新请求数据，此时认为该字体是最新的，所以不修改服务端的版本号
                                synchronized (AppContext.lock) {
                                    // Setting the local version to the server version marks this
                                    // font as current for downloadFonts.
                                    downloadingInfo.fontInfo.fontVersionL = downloadingInfo.fontInfo.fontVersion;

                                    // 如果所有的字体的本地版本号都等于云端版本号
                                    // 那么把字体本地总的版本号和云端总的版本号也一致
                                    boolean notSame = false;
                                    // Fonts with a null local version were never downloaded and do
                                    // not block the update. For example, A (local 1, server 1) and
                                    // B (local null, server 2) give notSame false, so the list's
                                    // local version becomes the server version.
                                    for (FontInfo tmpFontInfo : sFontInfos.items) {
                                        if (tmpFontInfo.fontVersionL != null && !TextUtils.equals(tmpFontInfo.fontVersionL, tmpFontInfo.fontVersion)) {
                                            notSame = true;
                                            break;
                                        }
                                    }
                                    if (!notSame) {
                                        sFontInfos.versionL = sFontInfos.version;
                                    }
                                    // 已经刷新完成，保存信息
                                    saveFontInfos();
                                }
                            }
                        } else {
                            success = false;
                        }
                        // The working folder is removed only when it was inside tempDir, and the
                        // downloaded zip is always deleted.
                        if (inTmpDir)
                            FileUtils.deleteFile(strTmpDir);
                        FileUtils.deleteFile(downloadingInfo.tmpFile);
                        onFinish(success);
                    }
                }.start(4);


            }

            @Override
            public void onCancel(int what) {
            }

            // The final status depends on whether a matching file exists now, not on success. A
            // failed update whose older file is still present therefore ends as IsAvailable.
            private void onFinish(boolean success) {
                FontStatus fontStatus1 = TextUtils.isEmpty(getFontFile(downloadingInfo.fontInfo)) ? FontStatus.NotAvailable : FontStatus.IsAvailable;

                FontStatusInfo fontStatus = new FontStatusInfo(downloadingInfo.fontInfo, fontStatus1);
                synchronized (AppContext.lock) {
                    // Replaces the DownloadingInfo, so getFontTypeface can load the font again.
                    sFontStatus.put(StringUtils.normalizeName(downloadingInfo.fontInfo.fontName), fontStatus);
                }

                // The name leaves the pending set either way. On success it moves to the done set.
                // This blocks further automatic downloads until deleteFont clears it.
                removeFontToWillAutoDownloadFontNameDict(fontName);
                if (success) {
                    addFontToDidAutoDownloadedFontNameDict(fontName);
                    // Only success is broadcast; a failure shows a network-error toast on the top
                    // activity.
                    piFontChanged.dispatch(WhatFontStatus, fontStatus);
                }else{
                    // 提示网络错误
                    ToastUtils.showToastResInContext(WindowStackManager.getTopActivity(),R.string.file_download_net_error);
                }
                Log.info("FontManager.downloadFont(" + downloadingInfo.fontInfo.fontName + ") " + (success ? "success." : "failed!"));
            }

        });
        // Until onFinish replaces it, this entry makes getFontStatus report progress and makes
        // getFontTypeface(String) return null.
        synchronized (AppContext.lock) {
            sFontStatus.put(StringUtils.normalizeName(fontName), downloadingInfo);
        }
        piFontChanged.dispatch(WhatFontStatus, downloadingInfo);
        return downloadingInfo;
    }

    /** 下载字体数据并安装，可以在子线程中调用 */
    public static DownloadingInfo downloadFont(FontInfo fontInfo) {
        // Delegates by name, so the status entry and download URL come from the stored entry, not
        // from this object.
        if (fontInfo == null)
            return null;

        return downloadFont(fontInfo.fontName);
    }

    /** 设置字体列表，可以在子线程中调用 */
    public static int setFontInfos(FontInfos fontInfos) {
        // Returns -1 for invalid input or when nothing changed and nothing was queued, 0 when the
        // list was replaced (or loaded during init) with no downloads queued, and otherwise the
        // number of downloads queued.
        if (fontInfos == null || fontInfos.items == null)
            return -1;

        // The argument is modified: fonts present on disk but not in the incoming list are
        // appended to its items.
        List<FontInfo> tmpInfoLists = getOtherFontInfos(fontInfos);
        for(FontInfo item :tmpInfoLists){
            fontInfos.items.add(item);
        }

        // 是否需要重置某个字体
        boolean needReset = false;

        synchronized (AppContext.lock) {
            if (sInitStage >= 2) {
                // 初始化后，判断是否需要重置字体
                needReset = (fontInfos.compareTo(sFontInfos) != Base.CResult.Equal);
                if (needReset) {
                    // When the incoming list differs from the current one, local version numbers
                    // are carried over, so replacing the list does not mark fonts as updated.
                    fontInfos.versionL = sFontInfos.versionL; // 重置字体不应该修改本地的版本号
                    for (FontInfo fontInfo : fontInfos.items) {
                        // 如果本地版本号不是最新版，则恢复成上次的字体版本号
                        String fontName = StringUtils.normalizeName(fontInfo.fontName);
                        // Each font's local version is copied from its current status entry. Fonts
                        // without an entry get null, so downloadFonts skips them until they have
                        // been downloaded once.
                        if (sFontStatus.containsKey(fontName)) {
                            fontInfo.fontVersionL = sFontStatus.get(fontName).fontInfo.fontVersionL;
                        } else {
                            fontInfo.fontVersionL = null;
                        }
                    }
                }
            } else {
                // 初始化时，不需要判断版本号，直接重置为最新版本
                needReset = true;
            }
        }

        if (needReset) {
            // 重新设置字体列表
            Map<String, FontInfo> fontInfoMap = new HashMap<String, FontInfo>();
            Map<String, FontStatusInfo> fontStatusMap = new HashMap<String, FontStatusInfo>();
            for (FontInfo fontInfo : fontInfos.items) {
                fontInfoMap.put(StringUtils.normalizeName(fontInfo.fontName), fontInfo);
                fontStatusMap.put(StringUtils.normalizeName(fontInfo.fontName), null);
            }

            synchronized (AppContext.lock) {
                sFontInfos = fontInfos;
                for (String fontName : sFontStatus.keySet()) {
                    FontStatusInfo fontStatus = sFontStatus.get(fontName);
                    // Fonts that are still listed keep their status object and receive the new
                    // FontInfo, so a DownloadingInfo keeps its progress.
                    if (fontStatusMap.containsKey(fontName)) {
                        // 如果仍然需要，修改基本信息
                        fontStatus.fontInfo = fontInfoMap.get(fontName);
                        fontStatusMap.put(fontName, fontStatus);
                    } else {
                        // 如果不再需要，则移除字体文件
                        if (fontStatus.fontStatus == FontStatus.IsDownloading) {
                            if (((DownloadingInfo) fontStatus).request != null) {
                                ((DownloadingInfo) fontStatus).request.cancel();
                            }
                            final String tmpFile = ((DownloadingInfo) fontStatus).tmpFile;
                            if (!TextUtils.isEmpty(tmpFile)) {
                                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils.deleteFile(tmpFile);
                                    }
                                }, 200);
                            }
                        }
                        FileUtils.deleteFile(getFontFile(fontStatus.fontInfo));
                    }
                }

                // Fonts without a previous status become IsAvailable or NotAvailable depending on
                // whether a matching file exists.
                for (String fontName : fontStatusMap.keySet()) {
                    FontStatusInfo fontStatus = fontStatusMap.get(fontName);
                    if (fontStatus == null) {
                        boolean available = !TextUtils.isEmpty(getFontFile(fontInfoMap.get(fontName)));
                        fontStatusMap.put(fontName, new FontStatusInfo(fontInfoMap.get(fontName), available ? FontStatus.IsAvailable : FontStatus.NotAvailable));
                    }
                }

                sFontStatus = fontStatusMap;

                // Cached typefaces belong to the old FontInfo objects, so they are dropped with
                // the swap.
                sFontCaches.clear();
            }

            piFontChanged.dispatch(WhatFontList, sFontInfos);
        }

        // Saving and automatic downloads happen only after init, so the cache file that init just
        // read is not rewritten during loading.
        if (sInitStage >= 2) {
            // 初始化完成才保存
            if (needReset)
                saveFontInfos();

            // Passing true skips the Wi-Fi check.
            int ret = downloadFonts(true);

            if (ret > 0)
                return ret;
        }

        return needReset ? 0 : -1;
    }

    /** 设置字体列表，可以在子线程中调用 */
    public static int setFontInfos(String fontInfos) {
        // The text is parsed with Base.parse into FontInfos. Empty text or a failed parse gives
        // -1, the same as "no change".
        if (TextUtils.isEmpty(fontInfos))
            return -1;

        FontInfos infos = Base.parse(fontInfos, FontInfos.class);
        if (infos == null)
            return -1;

        return setFontInfos(infos);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static Typeface getFontTypeface(String fontName) {
        // The name is normalized before the empty check, matching the keys of sFontStatus.
        fontName = StringUtils.normalizeName(fontName);
        if (TextUtils.isEmpty(fontName))
            return null;

        waitReady();

        FontInfo fontInfo;

        synchronized (AppContext.lock) {
            if (!sFontStatus.containsKey(fontName))
                return null;

            FontStatusInfo fontStatus = sFontStatus.get(fontName);
            // Only an IsAvailable entry yields a typeface; entries that are downloading or not
            // available give null.
            if (fontStatus == null || fontStatus.fontStatus != FontStatus.IsAvailable)
                return null;

            fontInfo = fontStatus.fontInfo;
        }

        return getFontTypeface(fontInfo);
    }

    public static Typeface getFontTypeface(FontInfo fontInfo) {
        if (fontInfo == null)
            return null;

        waitReady();

        // The first call after an idle period clears every isUsed flag and posts a cleanup one
        // second later. Hits and new loads during that second set the flag again. The cleanup
        // removes unused entries until at most two remain. For example, with A, B, C and D cached
        // and only A read during the second, two of B, C and D are removed, in HashMap order, and
        // the pass stops at two.
        synchronized (AppContext.lock) {
            if (sAutoFreeFontCaches == null) {
                // 字体使用1秒后没有再使用则自动释放
                for (FontCache fontCache : sFontCaches.values()) {
                    fontCache.isUsed = false;
                }

                sAutoFreeFontCaches = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AppContext.lock) {
                            sAutoFreeFontCaches = null;

                            Map<FontInfo, FontCache> fontCaches = sFontCaches;

                            // Two or fewer cached fonts are kept regardless of use.
                            if (fontCaches.size() <= 2)
                                return; // 只保留2个，不需要释放

                            for (FontCache fontCache : new ArrayList<FontCache>(fontCaches.values())) {
                                if (!fontCache.isUsed) {
                                    fontCaches.remove(fontCache.fontInfo);
                                    if (fontCaches.size() <= 2)
                                        return; // 只有2个，可以不继续了
                                }
                            }
                        }
                    }
                };

                HandlerUtils.getMainHandler().postDelayed(sAutoFreeFontCaches, 1000);
            }

            FontCache cache = sFontCaches.get(fontInfo);
            if (cache != null) {
                cache.isUsed = true;
                return cache.fontTypeface;
            }
        }

        // The file is loaded outside the lock, so slow disk reads do not block other users of
        // AppContext.lock.
        Typeface fontTypeface = null;
        String fontFile = getFontFile(fontInfo);

        if (!TextUtils.isEmpty(fontFile)) {
            try {
                // Any failure while loading is printed and turns into a null result, and nothing
                // is cached.
                fontTypeface = Typeface.createFromFile(fontFile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (fontTypeface == null)
            return null;

        synchronized (AppContext.lock) {
            sFontCaches.put(fontInfo, new FontCache(fontInfo, fontTypeface));
        }

        return fontTypeface;
    }

    /** 下载所有字体，可以在子线程中调用 */
    public static int downloadFonts(boolean isWifiNetWork) {
        // Returns the number of fonts queued. With isWifiNetWork false and no active Wi-Fi
        // transport, it returns 0 without checking anything.
        int ret = 0;
        if (!isWifiNetWork && !NetworkUtil.isWifiTransportActive(AppContext.getContext()))
            return ret;

        synchronized (AppContext.lock) {
            for (FontInfo fontInfo : sFontInfos.items) {
                // Only fonts that have a local version that differs from the server version are
                // updated. Fonts that were never installed (local version null) are not fetched
                // here.
                if (fontInfo.fontVersionL != null && !TextUtils.equals(fontInfo.fontVersionL, fontInfo.fontVersion)) {
                    // downloadFont's needDownload check applies here too, so a name already in
                    // either auto-download set is not queued or counted.
                    if (downloadFont(fontInfo) != null)
                        ret++;
                }
            }
        }

        return ret;
    }

    /**
     * Non-null while a save is posted and not yet run; fini runs it early.
     */
    protected static Runnable sAutoSaveRunnable = null;

    /**
     * Groups saves: every call within the 100 ms delay shares one write of the latest list.
     */
    public static void saveFontInfos() {
        synchronized (AppContext.lock) {
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String fontInfos;
                        synchronized (AppContext.lock) {
                            // The text is taken under the lock, and the file is written outside
                            // it.
                            fontInfos = FontManager.sFontInfos.toString();
                            sAutoSaveRunnable = null;
                        }

                        // The file name comes from the list's own language field.
                        String loginID = FontManager.sFontInfos.language;

                        String fontInfosFile = EditorPaths.fontDir + FontManager.fnFonts_startName + loginID + FontManager.fnFonts_endExt;
                        if (isInDir(EditorPaths.fontDir, fontInfosFile))
                            FileUtils.writeFile(fontInfosFile, fontInfos);
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * The manual form shows errors and, when versions match, downloads updates without requiring
     * Wi-Fi.
     */
    public static void checkFontVersion() {
        checkFontVersion(false);
    }

    /**
     * 检查字体版本是否有更新
     *
     * @param isAuto 是否是自动检查<br>
     * 为true时不显示错误信息<br>
     */
    public static void checkFontVersion(final boolean isAuto) {
        // Waits for the cached list so that its version is what gets compared.
        waitReady();

        Map<String, String> params = new HashMap<>();
        params.put("loginID", sWebAPI);
        if (GlobalManager.sWebApiLanguage) {
            params.put("language", AppContext.getConfig().langID);
        }
        String strUrl = LoginManager.sCloudURL + "/api/version/font";
        ApiResult.request(strUrl, params, RequestMethod.GET, ApiResult.Version.class, new ApiResult.Listener<ApiResult.Version>() {

            @Override
            public void onSucceed(ApiResult.Version nwsResult) {
                super.onSucceed(nwsResult);
                boolean needRefresh = false;
                synchronized (AppContext.lock) {
                    // Compares the version of the loaded list with the version the server reports.
                    needRefresh = !TextUtils.equals(sFontInfos.version, nwsResult.version);
                }

                if (needRefresh) {
                    // A different version fetches the whole list. A toast shows the count of
                    // queued downloads, or a done message for 0; -1 shows nothing.
                    refreshFontInfos(new OnRefreshFontCallback() {
                        @Override
                        public void onSuccess(int newFontCount) {
                            if (newFontCount > 0) {
                                ToastUtils.showTextNoContext(ResourceUtils.getFormattedString(R.string.font_refresh_count, newFontCount));
                            } else if (newFontCount == 0) {
                                ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.font_refresh_over));
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    // When the versions match, pending updates are downloaded. The automatic path
                    // passes false, so it requires Wi-Fi.
                    downloadFonts(!isAuto);
                }
            }

            @Override
            public void onFailed(ApiResult nwsResult) {
                // Automatic checks fail silently; manual checks let the base listener handle the
                // error.
                if (!isAuto) {
                    super.onFailed(nwsResult);
                }
            }
        });
    }

}
