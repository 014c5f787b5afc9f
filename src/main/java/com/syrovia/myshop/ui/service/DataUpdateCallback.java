/*
 * Moves data left by the old app layout into the new cache when the history-data version check
 * calls onUpdate, then reports RESULT_CODE_OK through the service's ResultReceiver, as onNoUpdate
 * also does. onUpdate runs a fixed series of independent steps. The current boss id goes to shared
 * preferences, and two old print-template settings are merged into one PrintTemplate.bin. The
 * shared goods, collection and print-queue maps, plus per-boss files found by name pattern, are
 * parsed with fastjson and rewritten under the cache root. Every step after the boss id catches
 * its own exceptions, so one bad file does not stop the rest, and static helpers supply the
 * filter, value mapper and merge function for the stream conversions.
 */
package com.syrovia.myshop.ui.service;


import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.operational.OperationalControl;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.http.model.old.OldBossInfoBean;
import com.syrovia.myshop.http.model.old.OldGoodsCollectBean;
import com.syrovia.myshop.http.model.old.OldPrintTemplateBean;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;
import com.syrovia.myshop.manager.ShopCacheBase;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.syrovia.myshop.R;

import app.label.EditorPaths;

/**
 * Callback given to OperationalControl.checkVersion; it keeps the service so that either outcome
 * can notify the service's receiver.
 */
public class DataUpdateCallback extends OperationalControl.OnOperationalNeedUpdateCallback {
    /**
     * Only its resultReceiver is read here, and that field may be null.
     */
    public final LoadAssetsService service;

    public DataUpdateCallback(LoadAssetsService service) {
        this.service = service;
    }

    @Override
    public void onNoUpdate() {
        // The receiver is null when the starting intent carried none, and then nothing is
        // reported.
        if (LoadAssetsService.getResultReceiver(service) != null) {
            service.resultReceiver.send(LoadAssetsService.RESULT_CODE_OK, null);
        }
    }

    @Override
    public void onUpdate() {
        // Every path below is built by plain string concatenation, so these roots must end with a
        // separator for the file names to land inside them.
        String oldRootDir = ShopCacheBase.getOldCachePath();
        String localDir = EditorPaths.localDir;
        String historyDir = EditorPaths.historyDir;
        String cacheRootDir = ShopCacheBase.getCachePath();

        //老版本取出当前老板的id存入sp
        String curBossContent = FileUtils.readFileToString(oldRootDir + "curBossInfo.bin");
        // A missing or empty file, a null parse result or an empty id all leave the stored
        // preference unchanged.
        if (!StringUtils.isEmpty(curBossContent)) {
            OldBossInfoBean oldBossInfoBean = Base.parse(curBossContent, OldBossInfoBean.class);
            if (oldBossInfoBean != null) {
                String currentBossId = oldBossInfoBean.getCurBossID();
                if (!StringUtils.isEmpty(currentBossId)) {
                    AppContext.sharedPrefs.putString(ResourceUtils.getString(R.string.CURRENT_BOSS_ID_SP_KEY), currentBossId);
                }
            }
        }

        //老版本取出两个模板,存入map后写入文件
        Map<String, PrintTemplateBean> map = new HashMap<>();
        //老版本的collection Template
        String qrcodeSettingContent = FileUtils.readFileToString(historyDir + "QrcodeGlobalSetting.bin");
        // The template from QrcodeGlobalSetting.bin is kept under key "collection" only when it
        // names a label file; a parse failure is printed and the step is skipped.
        if (!StringUtils.isBlank(qrcodeSettingContent)) {
            try {
                OldPrintTemplateBean oldPrintTemplateBean = Base.parse(qrcodeSettingContent, OldPrintTemplateBean.class);
                if (oldPrintTemplateBean != null && oldPrintTemplateBean.getUserChooseTemplate() != null) {
                    LabelsManager.LabelInfo labelInfo = oldPrintTemplateBean.getUserChooseTemplate();
                    String fileName = labelInfo.fileName;
                    if (!StringUtils.isEmpty(fileName)) {
                        PrintTemplateBean printTemplateBean = new PrintTemplateBean();
                        printTemplateBean.setEnableShowAllPrice(oldPrintTemplateBean.isEnableShowAllPrice());
                        printTemplateBean.setLabelInfo(labelInfo);
                        // When localDir lacks the named label file, the template gets the default
                        // cloud user id from resources; when the file is there, userId is left as
                        // the new bean has it.
                        if (!FileUtils.exists(String.format("%s%s", localDir, fileName))) {
                            printTemplateBean.setUserId(ResourceUtils.getString(R.string.default_cloudUserId));
                        }
                        map.put("collection", printTemplateBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //老版本的goods Template
        String globalSettingContent = FileUtils.readFileToString(historyDir + "GlobalSetting.bin");
        // Same conversion as above, applied to GlobalSetting.bin and stored under key "goods".
        if (!StringUtils.isBlank(globalSettingContent)) {
            try {
                OldPrintTemplateBean oldPrintTemplateBean = Base.parse(globalSettingContent, OldPrintTemplateBean.class);
                if (oldPrintTemplateBean != null && oldPrintTemplateBean.getUserChooseTemplate() != null) {
                    LabelsManager.LabelInfo labelInfo = oldPrintTemplateBean.getUserChooseTemplate();
                    String fileName = labelInfo.fileName;
                    if (!StringUtils.isEmpty(fileName)) {
                        PrintTemplateBean printTemplateBean = new PrintTemplateBean();
                        printTemplateBean.setEnableShowAllPrice(oldPrintTemplateBean.isEnableShowAllPrice());
                        printTemplateBean.setLabelInfo(labelInfo);
                        if (!FileUtils.exists(String.format("%s%s", localDir, fileName))) {
                            printTemplateBean.setUserId(ResourceUtils.getString(R.string.default_cloudUserId));
                        }
                        map.put("goods", printTemplateBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Written only if at least one template converted; for example, a valid GlobalSetting.bin
        // alone yields {"goods": ...}, and if both fail no file is written.
        if (!map.isEmpty()) {
            FileUtils.writeStringToFile(historyDir + "PrintTemplate.bin", JSON.toJSONString(map), true);
        }

        //老版本取出商品信息map存入文件
        String oldGoodsInfoContent = FileUtils.readFileToString(oldRootDir + "localGoodsInfo.bin");
        if (!StringUtils.isEmpty(oldGoodsInfoContent)) {
            try {
                // Values are parsed straight into GoodsInfoBean and re-serialised as parsed into
                // GoodsInfo.bin; a null or empty map writes nothing.
                Map<String, GoodsInfoBean> goodsInfoMap = JSON.parseObject(oldGoodsInfoContent, new GoodsInfoMapType(this));
                if (goodsInfoMap != null && !goodsInfoMap.isEmpty()) {
                    FileUtils.writeStringToFile(cacheRootDir + "GoodsInfo.bin", JSON.toJSONString(goodsInfoMap), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //老版本取出老板商品公用的收藏的商品信息map存入文件
        String oldPublicCollectGoodsContent = FileUtils.readFileToString(oldRootDir + "localgoodscollectInfo.bin");
        if (!StringUtils.isEmpty(oldPublicCollectGoodsContent)) {
            try {
                // For the shared collection map, only entries whose isCollect() is true are kept,
                // and each kept key is mapped through newGoodsInfoFromEntry.
                Map<String, OldGoodsCollectBean> goodsInfoMap = JSON.parseObject(oldPublicCollectGoodsContent, new OldGoodsCollectMapType(this));
                if (goodsInfoMap != null && !goodsInfoMap.isEmpty()) {
                    // The keys come from a map and the mapper leaves them unchanged, so toMap
                    // never calls keepSecondGoods here. If no entry is collected, result is empty
                    // and "{}" is still written.
                    Map<String, GoodsInfoBean> result = goodsInfoMap.entrySet().stream()
                            .filter(DataUpdateCallback::isCollectedEntry)
                            .collect(Collectors.toMap(Map.Entry::getKey, DataUpdateCallback::newGoodsInfoFromEntry, DataUpdateCallback::keepSecondGoods));
                    FileUtils.writeStringToFile(cacheRootDir + "GoodsCollectInfo.bin", JSON.toJSONString(result), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //老版本取出老板商品公用的快速打印的商品信息map存入文件
        String oldPublicPrintQueueGoodsContent = FileUtils.readFileToString(oldRootDir + "localPrintQueueGoodsInfo.bin");
        if (!StringUtils.isEmpty(oldPublicPrintQueueGoodsContent)) {
            try {
                // The shared print-queue map is copied as parsed, with no filtering, into
                // GoodsPrintQueueInfo.bin.
                Map<String, PrintQueueGoodsInfoBean> printQueueMap = JSON.parseObject(oldPublicPrintQueueGoodsContent, new PrintQueueGoodsMapType(this));
                if (printQueueMap != null && !printQueueMap.isEmpty()) {
                    FileUtils.writeStringToFile(cacheRootDir + "GoodsPrintQueueInfo.bin", JSON.toJSONString(printQueueMap), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //老版本取所有商品收藏的商品map
        File oldCacheRoot = new File(oldRootDir);
        String oldCollectFileName = "#goodscollectInfo";
        // Without the COMMENTS flag, '#' has no special meaning in a regex, and find() matches
        // anywhere in the name. So a name such as "x#B1#goodscollectInfo" is picked, while
        // "localgoodscollectInfo.bin" is not.
        final Pattern oldCollectFilePattern = Pattern.compile(oldCollectFileName);
        String oldPrintQueueFileName = "#printQueueGoodsInfo";
        final Pattern oldPrintQueueFilePattern = Pattern.compile(oldPrintQueueFileName);
        // Without the old root directory both per-boss loops are skipped, but the result is still
        // sent at the end.
        if (oldCacheRoot.exists()) {
            // listFiles returns null when the path is not a readable directory, hence the null and
            // length checks below.
            File[] goodsCollectFile = oldCacheRoot.listFiles((dir, name) -> oldCollectFilePattern.matcher(name).find());
            File[] goodsPrintQueueFile = oldCacheRoot.listFiles((dir, name) -> oldPrintQueueFilePattern.matcher(name).find());

            if (goodsCollectFile != null && goodsCollectFile.length > 0) {
                for (File file : goodsCollectFile) {
                    if (file == null || StringUtils.isEmpty(file.getAbsolutePath())) {
                        continue;
                    }
                    String filePath = file.getAbsolutePath();
                    // The absolute path is split on '#'. For example, "/d/x#B1#goodscollectInfo"
                    // gives ["/d/x", "B1", "goodscollectInfo"], and the second piece, "B1",
                    // becomes the boss id.
                    String[] pathParts = StringUtils.split(filePath, "#");
                    // Fewer than three pieces means the path lacks two '#' separators, so no boss
                    // id can be taken from it.
                    if (pathParts == null || pathParts.length <= 2) {
                        continue;
                    }
                    String oldGoodsCollectContent = FileUtils.readFileToString(filePath);
                    String bossId = pathParts[1];//取路径中#分隔的第二段
                    if (!StringUtils.isEmpty(oldGoodsCollectContent) && !StringUtils.isEmpty(bossId)) {
                        try {
                            // For each boss file, only entries with isCollect() true are kept,
                            // mapped through newCollectGoodsInfo; a failure is printed and only
                            // that file is skipped.
                            Map<String, OldGoodsCollectBean> goodsInfoMap = JSON.parseObject(oldGoodsCollectContent, new CollectInfoMapType(this));
                            if (goodsInfoMap != null && !goodsInfoMap.isEmpty()) {
                                Map<String, GoodsInfoBean> result = goodsInfoMap.entrySet().stream()
                                        .filter(DataUpdateCallback::isCollectedFlagEntry)
                                        .collect(Collectors.toMap(Map.Entry::getKey, DataUpdateCallback::newCollectGoodsInfo, DataUpdateCallback::keepSecondCollectGoods));
                                // Each boss gets its own subdirectory under the cache root,
                                // created before writing, and the file name is appended directly
                                // to the path that getDirPath returns.
                                String directoryPath = FileUtils.getDirPath(cacheRootDir + bossId);
                                FileUtils.makeDirsOrOneDir(directoryPath);
                                FileUtils.writeStringToFile(directoryPath + "GoodsCollectInfo.bin", JSON.toJSONString(result), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //老版本取所有商品快速打印的商品map
            if (goodsPrintQueueFile != null && goodsPrintQueueFile.length > 0) {
                // Same path and boss-id handling as the collection loop, but the parsed map is
                // written as is, without filtering.
                for (File file : goodsPrintQueueFile) {
                    if (file == null || StringUtils.isEmpty(file.getAbsolutePath())) {
                        continue;
                    }
                    String filePath = file.getAbsolutePath();
                    String[] pathParts = StringUtils.split(filePath, "#");
                    if (pathParts == null || pathParts.length <= 2) {
                        continue;
                    }
                    String oldPrintQueueContent = FileUtils.readFileToString(filePath);
                    String bossId = pathParts[1];//取路径中#分隔的第二段
                    if (!StringUtils.isEmpty(oldPrintQueueContent) && !StringUtils.isEmpty(bossId)) {
                        try {
                            Map<String, PrintQueueGoodsInfoBean> goodsInfoMap = JSON.parseObject(oldPrintQueueContent, new PrintQueueInfoMapType(this));
                            if (goodsInfoMap != null && !goodsInfoMap.isEmpty()) {
                                String directoryPath = FileUtils.getDirPath(cacheRootDir + bossId);
                                FileUtils.makeDirsOrOneDir(directoryPath);
                                FileUtils.writeStringToFile(directoryPath + "GoodsPrintQueueInfo.bin", JSON.toJSONString(goodsInfoMap), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Sent once all steps finish, whether or not any file was migrated.
        if (LoadAssetsService.getResultReceiver(service) != null) {
            service.resultReceiver.send(LoadAssetsService.RESULT_CODE_OK, null);
        }
    }

    /**
     * Value mapper for the shared collection stream; each kept key gets a new GoodsInfoBean, and
     * nothing is read from the entry.
     */
    public static GoodsInfoBean newGoodsInfoFromEntry(Map.Entry<String, OldGoodsCollectBean> entry) {
        return new GoodsInfoBean();
    }

    /**
     * Merge function for toMap, called only on a key clash; it returns the second of the two
     * values.
     */
    public static GoodsInfoBean keepSecondGoods(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean1) {
        return goodsInfoBean1;
    }

    /**
     * Value mapper for the per-boss collection stream; it returns a new GoodsInfoBean and reads
     * nothing from the entry.
     */
    public static GoodsInfoBean newCollectGoodsInfo(Map.Entry<String, OldGoodsCollectBean> entry) {
        return new GoodsInfoBean();
    }

    /**
     * Per-boss merge function; on a key clash it keeps the second value.
     */
    public static GoodsInfoBean keepSecondCollectGoods(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean1) {
        return goodsInfoBean1;
    }

    /**
     * Filter for the per-boss stream. An entry with a null value throws NullPointerException,
     * which ends that file's conversion through the surrounding catch.
     */
    public static boolean isCollectedFlagEntry(Map.Entry<String, OldGoodsCollectBean> entry) {
        return entry.getValue().isCollect();
    }

    /**
     * Takes a print-queue entry and returns a new GoodsInfoBean without reading the entry.
     */
    public static GoodsInfoBean newPrintQueueGoodsInfo(Map.Entry<String, PrintQueueGoodsInfoBean> entry) {
        return new GoodsInfoBean();
    }

    /**
     * On a key clash it returns the second value.
     */
    public static GoodsInfoBean keepSecondPrintQueueGoods(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean1) {
        return goodsInfoBean1;
    }

    /**
     * Filter for the shared collection stream; like the per-boss filter, a null value throws, and
     * that step is skipped.
     */
    public static boolean isCollectedEntry(Map.Entry<String, OldGoodsCollectBean> entry) {
        return entry.getValue().isCollect();
    }

    /**
     * Takes a print-queue entry and returns a new GoodsInfoBean, ignoring the entry.
     */
    public static GoodsInfoBean newPlaceholderGoodsInfo(Map.Entry<String, PrintQueueGoodsInfoBean> entry) {
        return new GoodsInfoBean();
    }

    /**
     * Returns the second of two clashing values.
     */
    public static GoodsInfoBean keepSecondPrintQueueInfo(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean1) {
        return goodsInfoBean1;
    }
}
