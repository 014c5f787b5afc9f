/*
 * Keeps local copies of the shop and introduction lists and their image files. init loads cached
 * JSON text from per-language files in EditorPaths.shopDir on a worker thread, and
 * getShopInfos/getIntroductionInfos fetch fresh lists from the server. A fresh list replaces the
 * held list object and deletes map entries whose image file is missing or which the new list does
 * not contain. It then starts an image download for each new or changed item, and a successful
 * download re-adds the item, schedules a save and notifies piShopChanged. Saves are debounced per
 * kind through a pending Runnable posted to the main handler, and fini runs pending saves at once.
 */
package com.syrovia.cloud.shop;

import android.content.Context;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.OnCompleteCallback;
import com.syrovia.common.AppContext;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.view.HandlerUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.label.EditorPaths;

import lifecycle.LifecycleListener;

import ui.PathJoiner;

/**
 * 商店管理器
 */
public class ShopManager implements LifecycleListener {
    public static final Logger Log = Logger.getLogger("ShopManager");

    // 缓存文件名
    private static final String SHOPS_PREFIX = "Shops.";
    private static final String INTRODUCTIONS_PREFIX = "Introductions.";
    private static final String SHOPS_SUFFIX = ".bin";
    private static final String INTRODUCTIONS_SUFFIX = ".bin";
    /**
     * The image path is joined from shopDir, shopNameF and ".png" plus this suffix, so shop and
     * introduction images of the same name get different files.
     */
    private static final String EXT_SHOP = "_shop";
    private static final String EXT_INTRODUCTION = "_introduction";
    private static final String PNG_EXT = ".png";

    /**
     * Codes passed through piShopChanged. Shop codes are 0x10 to 0x12 and introduction codes are
     * 0x01 to 0x03, so the two ranges never overlap.
     */
    public static final int WhatShopList = 0x00000010;        //  获取到新的商店信息
    public static final int WhatShopDelete = WhatShopList + 1;        // 删除一个商店
    public static final int WhatShopChanged = WhatShopList + 2;        // 增加或更新一个商店

    public static final int WhatIntroductionList = 0x00000001;        // 获取到新的帮助信息
    public static final int WhatIntroductionDelete = WhatIntroductionList + 1;        // 删除一个帮助信息
    public static final int WhatIntroductionChanged = WhatIntroductionList + 2;        // 增加一个帮助信息

    // 初始化状态。1：初始化开始；2：初始化完成
    protected static volatile int sInitStage = 0;

    /**
     * The held lists and maps are keyed by shopNameF. LinkedHashMap keeps entries in insertion
     * order.
     */
    protected static Shop.ShopInfos sShopInfos = new Shop.ShopInfos();
    protected static Map<String, Shop.ShopInfo> sMapShopInfos = new LinkedHashMap();
    protected static Shop.IntroductionInfos sIntroductionInfos = new Shop.IntroductionInfos();
    protected static Map<String, Shop.IntroductionInfo> sMapIntroductionInfos = new LinkedHashMap();

    // 商店数据自动保存
    protected static Runnable sShopAutoSaveRunnable = null;
    // 介绍数据自动保存
    protected static Runnable sIntroductionAutoSaveRunnable = null;
    /**
     * 商店管理器通知
     */
    public static final ChangeNotifier piShopChanged = new ChangeNotifier();

    /**
     * 获取帮助信息数据
     */
    public static Map<String, Shop.IntroductionInfo> getIntroductionInfoMaps() {
        // Returns the live map, not a copy, so callers see later additions and deletions.
        return sMapIntroductionInfos;
    }

    /**
     * 获取帮助信息
     */
    public static Shop.IntroductionInfos getIntroductionInfos() {
        return sIntroductionInfos;
    }

    /**
     * 获取商店数据
     */
    public static Map<String, Shop.ShopInfo> getShopInfoMaps() {
        return sMapShopInfos;
    }

    /**
     * 获取商店信息
     */
    public static Shop.ShopInfos getShopInfos() {
        return sShopInfos;
    }

    /**
     * 请求商店信息
     */
    public static void getShopInfos(String loginID, String language) {
        // A ShopInfos result replaces the held data. A failure shows the ApiResult's resultInfo as
        // a toast and leaves the held data unchanged.
        Shop.ShopRequest.getShopInfos(loginID, Shop.SHOP_CATEGORY, language, new OnCompleteCallback() {
            @Override
            public void onComplete(Object result) {
                // 如果结果是商店信息
                if (result instanceof Shop.ShopInfos) {
                    setShopInfos((Shop.ShopInfos) result);
                } else if (result instanceof ApiResult) {
                    ToastUtils.showTextNoContext(((ApiResult) result).resultInfo.toString());
                }
            }
        });
    }

    /**
     * 请求帮助信息
     */
    public static void getIntroductionInfos(String loginID, String language) {
        Shop.IntroductionRequest.getIntroductionInfos(loginID, Shop.INTRODUCTION_CATEGORY, language, new OnCompleteCallback() {
            @Override
            public void onComplete(Object result) {
                // 如果结果是帮助信息
                if (result instanceof Shop.IntroductionInfos) {
                    setIntroductionInfos((Shop.IntroductionInfos) result);
                } else if (result instanceof ApiResult) {
                    ToastUtils.showTextNoContext(((ApiResult) result).resultInfo.toString());
                }
            }
        });
    }

    /**
     * 初始化命令：
     * 从磁盘加载帮助信息及商店信息
     */
    public static void init(Context context) {
        // The stage is set before the worker starts, so it already reads 1 while loading runs.
        sInitStage = 1;
        // 异步初始化
        new WorkThread() {
            @Override
            public void loop() {
                // The configured language picks which cache files are read. Saves use the language
                // field of the held list instead.
                String lang = AppContext.getConfig().langID;
                // 获取商店数据
                loadShopInfos(lang);
                // 获取帮助信息数据
                loadIntroductionInfos(lang);
                sInitStage = 2;
            }
        }.start(4);
    }

    /**
     * 反初始化命令，用于保存数据到文件
     */
    public static void fini() {
        // Holds the same lock as the save methods, so no new save can be scheduled between running
        // a pending task and clearing its field.
        synchronized (AppContext.lock) {
            // 商店立即保存到磁盘
            executeAndClearRunnable(sShopAutoSaveRunnable);
            sShopAutoSaveRunnable = null;

            // 介绍立即保存到磁盘
            executeAndClearRunnable(sIntroductionAutoSaveRunnable);
            sIntroductionAutoSaveRunnable = null;
        }
    }

    /**
     * 从磁盘加载商店信息
     */
    private static void loadShopInfos(String lang) {
        // Example: lang "zh" reads shopDir + "Shops.zh.bin". Missing or empty text keeps the empty
        // ShopInfos created at class load.
        String shopInfos = FileUtils.readText(EditorPaths.shopDir + SHOPS_PREFIX + lang + SHOPS_SUFFIX);
        // 监测内容是否为空
        if (!StringUtils.isEmpty(shopInfos)) {
            // The null check on sShopInfos below covers a parse that yields null.
            sShopInfos = Base.parse(shopInfos, Shop.ShopInfos.class);
        }

        // 把商店信息放在map中
        List<Shop.ShopInfo> items = sShopInfos != null ? sShopInfos.items : null;
        if (items != null) {
            for (Shop.ShopInfo item : items) {
                // Items sharing a shopNameF overwrite each other, so the last one in the list
                // wins.
                sMapShopInfos.put(item.shopNameF, item);
            }
        }
    }

    /**
     * 从磁盘加载帮助信息
     */
    private static void loadIntroductionInfos(String lang) {
        // Example: lang "zh" reads shopDir + "Introductions.zh.bin".
        String introductionInfos = FileUtils.readText(EditorPaths.shopDir + INTRODUCTIONS_PREFIX + lang + INTRODUCTIONS_SUFFIX);
        // 监测内容是否为空
        if (!StringUtils.isEmpty(introductionInfos)) {
            sIntroductionInfos = Base.parse(introductionInfos, Shop.IntroductionInfos.class);
        }

        // 把帮助信息放在map中
        List<Shop.IntroductionInfo> items = sIntroductionInfos != null ? sIntroductionInfos.items : null;
        if (items != null) {
            for (Shop.IntroductionInfo item : items) {
                sMapIntroductionInfos.put(item.shopNameF, item);
            }
        }
    }

    /**
     * 设置帮助信息
     */
    public static void setIntroductionInfos(Shop.IntroductionInfos introductionInfos) {
        // A null list or null items keeps the current data and sends no notification.
        if (introductionInfos == null || introductionInfos.items == null) {
            return;
        }

        // Cleanup must run before the update step. Otherwise entries just added for a new list,
        // whose images are still downloading, would be deleted for lacking a file.
        sIntroductionInfos = introductionInfos;

        // 清理无效得数据
        cleanupExpiredIntroductionData(introductionInfos.items);

        // 获取帮助信息并下载数据
        updateIntroductionData(introductionInfos.items);

        // 通知帮助信息已更新
        piShopChanged.notifyChanged(WhatIntroductionList);
    }

    /**
     * 设置商店信息
     */
    private static void setShopInfos(Shop.ShopInfos shopInfos) {
        // Same guard and same cleanup-then-update order as for introductions.
        if (shopInfos == null || shopInfos.items == null) {
            return;
        }

        sShopInfos = shopInfos;

        // 清理无效的数据
        cleanupExpiredShopData(shopInfos.items);

        // 获取商店信息并下载数据
        updateShopData(shopInfos.items);

        // 通知商店信息已更新
        piShopChanged.notifyChanged(WhatShopList);
    }

    /**
     * 获取帮助信息图片文件路径
     */
    public static String getIntroductionFile(Shop.IntroductionInfo introductionInfos) {
        // A null item or an empty name yields null, and cleanup then treats the image as missing.
        if (introductionInfos == null || StringUtils.isEmpty(introductionInfos.shopNameF)) {
            return null;
        }
        return withinShopDir(PathJoiner.join(new StringBuilder().append(EditorPaths.shopDir), introductionInfos.shopNameF, PNG_EXT + EXT_INTRODUCTION));
    }

    /**
     * 确认文件路径位于商店目录内，否则返回null
     */
    private static String withinShopDir(String path) {
        // Canonical paths resolve ".." and symbolic links before comparison. The trailing
        // separator on the prefix stops a sibling such as "shop2" from matching the base "shop".
        // Example: base "/data/shop" gives prefix "/data/shop/", so "/data/shopX/a" is rejected.
        // The original path is returned, not its canonical form.
        if (path == null) {
            return null;
        }
        try {
            String base = new File(EditorPaths.shopDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (target.startsWith(prefix)) {
                return path;
            }
        } catch (IOException e) {
            // An IOException while resolving either path makes the result null.
            Log.debug("invalid shop file path: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取商店图片文件路径
     */
    public static String getShopFile(Shop.ShopInfo introductionInfos) {
        if (introductionInfos == null || StringUtils.isEmpty(introductionInfos.shopNameF)) {
            return null;
        }
        return withinShopDir(PathJoiner.join(new StringBuilder().append(EditorPaths.shopDir), introductionInfos.shopNameF, PNG_EXT + EXT_SHOP));
    }

    /**
     * 保存帮助信息数据
     */
    private static void saveIntroductionInfos() {
        synchronized (AppContext.lock) {
            // The text is taken from sIntroductionInfos.toString() when the task is created.
            // Changes made before it runs 100 ms later are not in that write, and a later call
            // creates a new task only after this one has cleared the field.
            if (sIntroductionAutoSaveRunnable == null) {
                sIntroductionAutoSaveRunnable = createSaveRunnable(sIntroductionInfos.toString(), sIntroductionInfos.language, INTRODUCTIONS_PREFIX, INTRODUCTIONS_SUFFIX);
                // 延迟保存到磁盘中
                HandlerUtils.getMainHandler().postDelayed(sIntroductionAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * 保存商店数据
     */
    private static void saveShopInfos() {
        synchronized (AppContext.lock) {
            if (sShopAutoSaveRunnable == null) {
                // Same debounce as for introductions, using the Shops. prefix.
                sShopAutoSaveRunnable = createSaveRunnable(sShopInfos.toString(), sShopInfos.language, SHOPS_PREFIX, SHOPS_SUFFIX);
                // 延迟保存到磁盘中
                HandlerUtils.getMainHandler().postDelayed(sShopAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * 清理帮助信息数据
     */
    private static void cleanupExpiredIntroductionData(List<Shop.IntroductionInfo> infos) {
        // 遍历帮助信息，如无则删除
        Map<String, Shop.IntroductionInfo> map = new LinkedHashMap<>(sMapIntroductionInfos);
        // Loops over a copy because onIntroductionDelete removes from sMapIntroductionInfos.
        // Changing the live map during the loop would throw ConcurrentModificationException.
        for (Map.Entry<String, Shop.IntroductionInfo> item : map.entrySet()) {
            Shop.IntroductionInfo info = item.getValue();
            // An entry is dropped when its image file does not exist or when the new list does not
            // contain it by equals.
            if (!FileUtils.exists(getIntroductionFile(info)) || !infos.contains(info)) {
                // 删除帮助信息
                onIntroductionDelete(info);
            }
        }
    }

    /**
     * 清理商店数据
     */
    private static void cleanupExpiredShopData(List<Shop.ShopInfo> infos) {
        // 遍历商店信息，如无则删除
        Map<String, Shop.ShopInfo> map = new LinkedHashMap<>(sMapShopInfos);
        // Copy for the same reason as in cleanupExpiredIntroductionData.
        for (Map.Entry<String, Shop.ShopInfo> item : map.entrySet()) {
            Shop.ShopInfo info = item.getValue();
            if (!FileUtils.exists(getShopFile(info)) || !infos.contains(info)) {
                // 删除商店信息
                onShopDelete(info);
            }
        }
    }

    /**
     * 增加或更新商店信息
     */
    private static void onShopAdd(Shop.ShopInfo info) {
        // This is posted to the main thread after the download in loadBitmap completes, so the
        // map update, the save and the notification happen on the main thread.
        if (info == null) {
            return;
        }
        // 更新清单
        sMapShopInfos.put(info.shopNameF, info);

        // 保存商店信息
        saveShopInfos();
        // 通知商店信息已变化
        piShopChanged.notifyChanged(WhatShopChanged);
    }

    /**
     * 删除商店信息
     */
    private static void onShopDelete(Shop.ShopInfo info) {
        // Each removal saves and notifies on its own. Three stale items give three WhatShopDelete
        // notifications, but only one save is pending at a time.
        if (info == null) {
            return;
        }

        // 从清单中删除
        sMapShopInfos.remove(info.shopNameF);
        // 获取商店文件
        String shopFile = getShopFile(info);
        // 如果存在，则删除文件
        if (FileUtils.exists(shopFile)) {
            // The image file is deleted only after the map entry is gone, using the path
            // recomputed from the item.
            FileUtils.delete(shopFile);
        }
        // 保存商店信息
        saveShopInfos();
        // 通知商店信息已删除
        piShopChanged.notifyChanged(WhatShopDelete);
    }

    /**
     * 增加或更新帮助信息
     */
    private static void onIntroductionInfoAdd(Shop.IntroductionInfo info) {
        // This is posted to the main thread after the download in loadBitmap completes, so the
        // map update, the save and the notification happen on the main thread.
        if (info == null) {
            return;
        }
        // 更新清单
        sMapIntroductionInfos.put(info.shopNameF, info);

        // 保存帮助信息
        saveIntroductionInfos();
        // 通知帮助信息已变化
        piShopChanged.notifyChanged(WhatIntroductionChanged);
    }

    /**
     * 删除帮助信息
     */
    private static void onIntroductionDelete(Shop.IntroductionInfo info) {
        // Mirrors onShopDelete for the introduction map and files.
        if (info == null) {
            return;
        }

        // 从清单中删除
        sMapIntroductionInfos.remove(info.shopNameF);
        // 获取帮助信息文件
        String shopFile = getIntroductionFile(info);
        // 如果存在，则删除文件
        if (FileUtils.exists(shopFile)) {
            FileUtils.delete(shopFile);
        }
        // 保存帮助信息
        saveIntroductionInfos();
        // 通知帮助信息已删除
        piShopChanged.notifyChanged(WhatIntroductionDelete);
    }

    /**
     * 执行接口下载
     * @param u                    需要下载文件的url
     * @param localPath            下载文件的本地保存路径
     * @param loadBitmapCallback   回调
     */
    public static void loadBitmap(String u, String localPath, OnLoadBitmapCallback loadBitmapCallback) {
        // Final copies so the anonymous Runnable can capture the arguments.
        final String url = u;
        final String path = localPath;
        final OnLoadBitmapCallback callback = loadBitmapCallback;
        // 文件地址不存在
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
            // With an empty URL or path, as when getShopFile returns null, no download starts and
            // the callback never fires. The item then stays in the map but is never saved.
            return;
        }

        // 如果文件已存在，则先删除
        if (FileUtils.exists(path)) {
            // Any old file is removed on the calling thread before the download thread starts.
            FileUtils.delete(path);
        }

        // 下载获取二进制文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread, so a list of n changed items runs n downloads
                // concurrently.
                try {
                    // 根据地址创建URL对象
                    URL urlObj = new URL(url);
                    // 根据URL对象打开链接
                    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                    // 设置请求的方式
                    urlConnection.setRequestMethod("GET");
                    // 设置请求的时间
                    urlConnection.setConnectTimeout(5 * 1000);
                    // Connect and read each time out after 5 seconds; a timeout lands in the catch
                    // below.
                    urlConnection.setReadTimeout(5 * 1000);
                    // 判断请求Url是否成功
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && FileUtils.writeStream(urlConnection.getInputStream(), path)) {
                        // 文件下载成功，
                        if (callback != null) {
                            // The callback is posted to the main thread only on HTTP 200 with a
                            // successful write. Other status codes and failed writes end silently.
                            HandlerUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including a malformed URL, is only logged, and the callback is
                    // not called.
                    Log.debug("loadBitmap failed: " + e.getMessage());

                }
            }
        }).start();
    }

    /**
     * 更新帮助信息数据
     */
    private static void updateIntroductionData(List<Shop.IntroductionInfo> infos) {
        // 遍历服务端数据
        for (final Shop.IntroductionInfo info : infos) {
            // 获取帮助信息
            String shotName = info.shopNameF;
            // An item counts as new when the map has no entry of that name, or as changed when
            // compareTo is not Equal. Example: local shopVersion "1" against server "2" triggers a
            // re-download.
            final Shop.IntroductionInfo shopInfo = sMapIntroductionInfos.get(shotName);
            boolean isValid = shopInfo == null || info.compareTo(shopInfo) != Base.CResult.Equal;
            if (isValid) {
                // 更新数据
                sMapIntroductionInfos.put(shotName, info);
                // 更新文件内容
                loadBitmap(info.imageURL, getIntroductionFile(info), new OnLoadBitmapCallback() {
                    @Override
                    public void onComplete() {
                        //已获取数据
                        onIntroductionInfoAdd(info);
                    }
                });
            }
        }
    }

    /**
     * 更新商店数据
     */
    private static void updateShopData(List<Shop.ShopInfo> infos) {
        // 遍历服务端数据
        for (final Shop.ShopInfo info : infos) {
            // 获取商店信息
            String shopName = info.shopNameF;
            // The new item goes into the map at once, before its image arrives. onShopAdd later
            // puts the same object again and saves.
            final Shop.ShopInfo shopInfo = sMapShopInfos.get(shopName);
            boolean isValid = shopInfo == null || info.compareTo(shopInfo) != Base.CResult.Equal;
            if (isValid) {
                // 更新数据
                sMapShopInfos.put(shopName, info);

                // 更新文件内容
                loadBitmap(info.imageURL, getShopFile(info), new OnLoadBitmapCallback() {
                    @Override
                    public void onComplete() {
                        // 已获取数据
                        onShopAdd(info);
                    }
                });
            }
        }
    }

    /**
     * 执行并清除Runnable
     */
    private static void executeAndClearRunnable(Runnable runnable) {
        // Only runs the task. fini clears the field, and the task also clears it itself under the
        // lock.
        if (runnable != null) {
            // 立即执行
            runnable.run();
        }
    }

    /**
     * 创建数据保存的Runnable
     */
    private static Runnable createSaveRunnable(final String content, final String language, final String prefix, final String suffix) {
        // 创建保存Runnable
        return new Runnable() {
            @Override
            public void run() {
                // The content is fixed when the task is created. Only the pending-field reset
                // happens under the lock, and the file write runs outside it.
                final String infoText;
                synchronized (AppContext.lock) {
                    infoText = content;
                    // 将当前的执行队列改为空，以便可以继续产生待执行的项目
                    if (prefix.equals(SHOPS_PREFIX)) {
                        sShopAutoSaveRunnable = null;
                    } else {
                        sIntroductionAutoSaveRunnable = null;
                    }
                }
                // 将内容写入文件中
                FileUtils.writeText(EditorPaths.shopDir + prefix + language + suffix, infoText);
            }
        };
    }

    /**
     * 用于帮助信息和商店等获取二进制文件后的回调。
     * onComplete:  文件下载完成，可以获取帮助信息和商店对应得数据
     */
    public interface OnLoadBitmapCallback {
        /**
         * Runs on the main thread, and only after the file has been written successfully.
         */
        void onComplete();
    }
}
