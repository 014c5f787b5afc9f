/*
 * Holds the file names of the shop and goods cache and builds the folders those files live in. The
 * two cache-path getters join EditorPaths.baseDir with a string resource, normalize the result as
 * a directory and create it before returning, so callers append a name such as
 * LOCAL_SHOP_INFO_FILE straight onto the result. The current-boss and current-shop getters instead
 * hand back EditorPaths folders as stored, with no normalizing or creating.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.R;
import app.label.EditorPaths;

import com.syrovia.common.FileUtils;
import com.syrovia.view.ResourceUtils;

/**
 * 店铺和商品本地缓存的文件名与缓存路径
 */
public class ShopCacheBase {
    public static final String BOSS_INFO_FILE = "o1";
    // 老板信息文件名
    public static final String BOSS_INFO_NAME = "BossInfo.bin";
    // 本地商店缓存文件名
    public static final String LOCAL_SHOP_INFO_FILE = "LocalShopInfo.bin";
    // 默认商店缓存文件名
    public static final String DEFAULT_SHOP_INFO_FILE = "DefaultShopInfo.bin";
    // 商店信息文件名
    public static final String SHOP_INFO_FILE = "ShopInfo.bin";
    // 商品信息文件名
    public static final String GOODS_INFO_FILE = "GoodsInfo.bin";
    // 商品版本信息文件名
    public static final String GOODS_VERSION_INFO_FILE = "GoodsVersionInfo.bin";
    // 商店商品价格信息文件名
    public static final String SHOP_PRICE_INFO_FILE = "ShopPriceInfo.bin";
    // 商店商品价格版本信息文件名
    public static final String SHOP_PRICE_VERSION_INFO_FILE = "ShopPriceVersionInfo.bin";
    // 商品收集信息文件名
    public static final String GOODS_COLLECT_INFO_FILE = "GoodsCollectInfo.bin";
    // 打印队列商品信息文件名
    public static final String GOODS_PRINT_QUEUE_INFO_FILE = "GoodsPrintQueueInfo.bin";
    // 厂家组文件名
    public static final String FACTORY_GROUP_FILE = "FactoryGroup.bin";
    // 标签文件名
    public static final String LABELS_FILE = "Labels.bin";
    // 打印模板文件名
    public static final String PRINT_TEMPLATE_FILE = "PrintTemplate.bin";
    // Excel导入记录文件名
    public static final String EXCEL_IMPORT_RECORD_FILE = "ExcelImportRecord.bin";
    // 当前老板信息文件名
    public static final String CUR_BOSS_INFO_FILE = "curBossInfo.bin";
    // 当前店铺信息文件名
    public static final String CUR_SHOP_INFO_FILE = "curShopInfo.bin";
    // 本地商品缓存文件名
    public static final String LOCAL_GOODS_INFO_FILE = "localGoodsInfo.bin";
    // 本地打印队列商品缓存文件名
    public static final String LOCAL_PRINT_QUEUE_GOODS_INFO_FILE = "localPrintQueueGoodsInfo.bin";
    // 本地收集队列商品缓存文件名
    public static final  String LOCAL_GOODS_COLLECT_INFO_FILE = "localgoodscollectInfo.bin";
    //全局设置信息文件名
    public static final String GLOBAL_SETTING_FILE = "GlobalSetting.bin";
    // 二维码全局参数文件名
    public static final String QRCODE_GLOBAL_SETTING_FILE = "QrcodeGlobalSetting.bin";

    /**
     * Subclasses such as ShopInfoManager reach this constructor implicitly through their own
     * no-argument constructors.
     */
    public ShopCacheBase() {
    }

    /**
     * The int argument is ignored (GoodsInfoManager passes 0).
     */
    public ShopCacheBase(int i) {
    }

    // 获取旧的缓存路径
    public static String getOldCachePath() {
        // Rebuilt on every call rather than cached, so the path follows any later change to
        // EditorPaths.baseDir.
        String fullPath = FileUtils.normalizeDirectory(EditorPaths.baseDir + ResourceUtils.getString(R.string.MY_SHOP_CACHE_OLD_PATH));
        // Directory creation runs on every call, not only the first, before the path is returned.
        FileUtils.createDirectory(fullPath);
        return fullPath;
    }

    // 获取当前缓存文件路径（自动创建文件夹）
    public static String getCachePath() {
        String fullPath = FileUtils.normalizeDirectory(EditorPaths.baseDir + ResourceUtils.getString(R.string.MY_SHOP_CACHE_PATH));
        FileUtils.createDirectory(fullPath);
        return fullPath;
    }

    /**
     * Unlike the cache-path getters, returns the EditorPaths field as is: no normalizing, no
     * folder creation.
     */
    public static String getCurBossPath() {
        return EditorPaths.historyDir;
    }

    /**
     * Same as getCurBossPath but for EditorPaths.localDir, returned without normalizing or
     * creating it.
     */
    public static String getCurShopPath() {
        return EditorPaths.localDir;
    }
}
