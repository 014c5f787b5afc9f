/*
 * Keeps an in-memory and on-disk cache of one boss's goods, one shop's per-goods prices, the
 * boss's collected goods and the shop's print queue, all held in static maps shared by every
 * caller. initAccount records the boss and shop ids and reloads the four maps from JSON files on
 * the task executor. syncAccount then fetches shop prices and goods in turn; each fetch sends the
 * cached version, merges the response over the cache, drops entries whose state is not 0 and
 * prunes collect and queue entries whose goods are gone. Mutators compare the caller's boss or
 * shop id with the current one, change the map in place and schedule a background save. Reads
 * overlay the shop price onto goods data.
 */
package com.syrovia.myshop.manager;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.http.api.goods.GoodsManagerApi;
import com.syrovia.myshop.http.api.goods.ShopPriceManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.GoodsItemsBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;
import com.syrovia.myshop.http.model.goods.ShopPriceItemsBean;
import com.syrovia.view.ResourceUtils;

import task.TaskExecutor;
import app.lifecycle.AppLifecycle;
import listener.OnHttpListener;
import request.HttpRequest;
import com.syrovia.myshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * Every file lives under getCachePath() from the base class: goods and collect files in a folder
 * named after the boss id, shop price and print queue files in a folder named after the shop id,
 * and both version files in the root. loadLocalData and most save methods use the root folder
 * itself when the id is empty.
 */
public class GoodsInfoManager extends ShopCacheBase {
    /**
     * Created lazily by getInstance; volatile so a thread that skips the lock never sees a
     * half-built object.
     */
    public static volatile GoodsInfoManager instance;
    /**
     * Set by initAccount and cleared by resetState. Goods, collect and removal methods compare the
     * caller's boss id with this through StringUtils.isEqual and return without change on a
     * mismatch.
     */
    public static String bossId;
    /**
     * Current shop id; price and print queue methods use it the same way bossId is used for goods.
     */
    public static String shopId;
    /**
     * Goods keyed by goods id. Load and sync replace the whole reference rather than editing it,
     * so code holding an older reference keeps reading the older map.
     */
    public static volatile Map<String, GoodsInfoBean> goodsMap;
    /**
     * Maps a boss id to the version string from the last goods response; loadGoodsVersion fills it
     * from GoodsVersionInfo.bin, and the stored value is sent with the next request.
     */
    public static volatile Map<String, String> goodsVersionMap;
    /**
     * Maps a shop id to the version string from the last shop price response, sent with the next
     * price request.
     */
    public static volatile Map<String, String> shopPriceVersionMap;
    /**
     * Shop-specific prices keyed by goods id; getGoods, getAllGoods and the print queue read it to
     * override goods prices.
     */
    public static volatile Map<String, ShopPriceInfoBean> shopPriceMap;
    /**
     * Collected goods keyed by goods id. A value may be the bean a caller passed in, a priced copy
     * from getGoods, or null when addGoodsCollect meets an unknown id.
     */
    public static volatile Map<String, GoodsInfoBean> collectMap;
    /**
     * Print queue keyed by goods id; queryPrintQueueGoods refreshes each value's goods fields from
     * goodsMap before handing it out.
     */
    public static volatile Map<String, PrintQueueGoodsInfoBean> printQueueMap;

    /**
     * Double-checked locking: the first null check avoids the lock once the instance exists, and
     * the second stops two threads that both saw null from each creating one.
     */
    public static GoodsInfoManager getInstance() {
        if (instance == null) {
            synchronized (GoodsInfoManager.class) {
                if (instance == null) {
                    instance = new GoodsInfoManager(0);
                }
            }
        }

        return instance;
    }

    /**
     * Both constructors pass 0 to the base constructor; getInstance uses the int variant.
     */
    public GoodsInfoManager() {
        super(0);
    }

    public GoodsInfoManager(int i) {
        super(0);
    }

    public interface PrintQueueListCallback {
        void onPrintQueueLoaded(List<PrintQueueGoodsInfoBean> printQueueList);
    }

    public interface GoodsMapCallback {
        void onGoodsMapLoaded(Map<String, GoodsInfoBean> goodsMap);
    }

    /**
     * Receives null when the request fails or the response has no data, otherwise the raw response
     * items, which can still contain entries whose state is not 0.
     */
    public interface GoodsListCallback {
        void onGoodsLoaded(List<GoodsInfoBean> goodsList);
    }

    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * Same contract as GoodsListCallback: null on failure or empty data, otherwise unfiltered
     * server items.
     */
    public interface ShopPriceListCallback {
        void onShopPricesLoaded(List<ShopPriceInfoBean> prices);
    }

    /**
     * The ids are stored at once, so the boss and shop checks see the new account right away, but
     * the maps still hold the previous account's data until loadLocalData finishes on the
     * executor. The callback therefore runs on the executor thread.
     */
    public final void initAccount(String newBossId, String newShopId, CompleteCallback initCompleteCallback) {
        bossId = newBossId;
        shopId = newShopId;
        TaskExecutor.getInstance().execute(() -> {
            this.loadLocalData(newBossId, newShopId, initCompleteCallback);
        });
    }

    /**
     * Rebuilds all four maps from disk in a fixed order. Goods load first because the collect and
     * print queue maps are filtered against goodsMap.
     */
    public final void loadLocalData(String newBossId, String newShopId, CompleteCallback initCompleteCallback) {
        String cachePath = getCachePath();
        String goodsInfoCachePath = cachePath;
        if (!StringUtils.isEmpty(newBossId)) {
            goodsInfoCachePath = cachePath + newBossId;
            goodsInfoCachePath = FileUtils.appendPathSeparator(goodsInfoCachePath);
        }

        String goodsInfoPath = goodsInfoCachePath + "GoodsInfo.bin";
        String goodsInfoJson = FileUtils.readText(goodsInfoPath);
        // Reset before parsing, so a missing file or a parse error leaves an empty map instead of
        // the previous account's goods.
        goodsMap = new HashMap();
        if (!StringUtils.isEmpty(goodsInfoJson)) {
            try {
                // If the parse yields null, goodsMap stays null and the != null checks below skip
                // filtering the collect and queue maps.
                goodsMap = JSON.parseObject(goodsInfoJson, new TypeReference<Map<String, GoodsInfoBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String shopPriceCachePath = cachePath;
        if (!StringUtils.isEmpty(newShopId)) {
            shopPriceCachePath = cachePath + newShopId;
            shopPriceCachePath = FileUtils.appendPathSeparator(shopPriceCachePath);
        }

        String shopPriceInfoPath = shopPriceCachePath + "ShopPriceInfo.bin";
        String shopPriceInfoJson = FileUtils.readText(shopPriceInfoPath);
        // Prices are read from the shop folder, so switching shops under the same boss swaps
        // prices while keeping goods.
        shopPriceMap = new HashMap();
        if (!StringUtils.isEmpty(shopPriceInfoJson)) {
            try {
                shopPriceMap = JSON.parseObject(shopPriceInfoJson, new TypeReference<Map<String, ShopPriceInfoBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String goodsCollectCachePath = cachePath;
        if (!StringUtils.isEmpty(newBossId)) {
            goodsCollectCachePath = cachePath + newBossId;
            goodsCollectCachePath = FileUtils.appendPathSeparator(goodsCollectCachePath);
        }

        String collectInfoPath = goodsCollectCachePath + "GoodsCollectInfo.bin";
        String collectInfoJson = FileUtils.readText(collectInfoPath);
        collectMap = new HashMap();
        if (!StringUtils.isEmpty(collectInfoJson)) {
            try {
                Map<String, GoodsInfoBean> collectMapTmp = JSON.parseObject(collectInfoJson, new TypeReference<Map<String, GoodsInfoBean>>() {
                });
                // Collected ids missing from goodsMap are dropped. For example, a collect file
                // holding a and x with goods a and b gives a collect map of just a.
                // Collectors.toMap rejects null values, so a null entry in the file ends in the
                // catch below and collectMap stays empty.
                if (collectMapTmp != null && goodsMap != null) {
                    // Keep only collected goods that are still present in the goods cache
                    collectMap = collectMapTmp.entrySet().stream().filter(stringGoodsInfoBeanEntry -> {
                        return goodsMap != null && goodsMap.containsKey(stringGoodsInfoBeanEntry.getKey());
                    }).collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue();
                    }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                        return goodsInfoBeanB;
                    }));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String goodsPrintQueueCachePath = cachePath;
        if (!StringUtils.isEmpty(newShopId)) {
            goodsPrintQueueCachePath = cachePath + newShopId;
            goodsPrintQueueCachePath = FileUtils.appendPathSeparator(goodsPrintQueueCachePath);
        }

        String printQueueInfoPath = goodsPrintQueueCachePath + "GoodsPrintQueueInfo.bin";
        String printQueueInfoJson = FileUtils.readText(printQueueInfoPath);
        printQueueMap = new HashMap();
        if (!StringUtils.isEmpty(printQueueInfoJson)) {
            try {
                Map<String, PrintQueueGoodsInfoBean> printQueueMapTmp = JSON.parseObject(printQueueInfoJson, new TypeReference<Map<String, PrintQueueGoodsInfoBean>>() {
                });
                // Same pruning as the collect map: queued ids that are not in goodsMap are
                // discarded while loading.
                if (printQueueMapTmp != null && goodsMap != null) {
                    printQueueMap = printQueueMapTmp.entrySet().stream().filter(stringPrintQueueGoodsInfoBeanEntry -> {
                        return goodsMap != null && goodsMap.containsKey(stringPrintQueueGoodsInfoBeanEntry.getKey());
                    }).collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue();
                    }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                        return goodsInfoBeanB;
                    }));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called only after all four maps are assigned, on the same thread that loaded them.
        if (initCompleteCallback != null) {
            initCompleteCallback.onComplete();
        }

    }

    /**
     * Returns null only when goodsMap is null. If the JSON round trip throws, goodsMapCopy stays
     * empty and the result is an empty list.
     */
    public List<GoodsInfoBean> getAllGoods() {
        if (goodsMap == null) {
            return null;
        } else {
            // Work on a deep copy so that callers cannot modify the cached beans
            Map<String, GoodsInfoBean> goodsMapCopy = new HashMap();
            String goodsInfoJson = JSON.toJSONString(goodsMap);

            try {
                goodsMapCopy = JSON.parseObject(goodsInfoJson, new TypeReference<Map<String, GoodsInfoBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fillGoodsPrice writes shop prices into the copied beans only. The list follows
            // HashMap iteration order, not insertion order.
            return goodsMapCopy.entrySet().stream().map(GoodsInfoManager::fillGoodsPrice).collect(Collectors.toList());
        }
    }

    /**
     * Returns null for an empty id, an empty or missing goods map, or an unknown id.
     */
    public GoodsInfoBean getGoods(String goodsId) {
        if (StringUtils.isEmpty(goodsId)) {
            return null;
        } else {
            GoodsInfoBean goodsInfo = null;
            if (goodsMap != null && !goodsMap.isEmpty()) {
                goodsInfo = goodsMap.get(goodsId);
                if (goodsInfo != null && shopPriceMap != null && !shopPriceMap.isEmpty()) {
                    ShopPriceInfoBean shopPriceInfo = shopPriceMap.get(goodsId);
                    if (shopPriceInfo != null) {
                        // This writes into a copy, so the cached bean and GoodsInfo.bin keep
                        // their own price.
                        goodsInfo = JSON.parseObject(JSON.toJSONString(goodsInfo), GoodsInfoBean.class);
                        goodsInfo.setGoodsPrice(shopPriceInfo.getGoodsPrice());
                    }
                }

                // Without a shop price this is the cached bean itself, so a caller's edits reach
                // goodsMap and the next save.
                return goodsInfo;
            } else {
                return null;
            }
        }
    }

    /**
     * Stores the whole bean as given, replacing any earlier entry for that id. No state filter
     * runs here; entries whose state is not 0 stay until the next sync prunes them.
     */
    public void updateGoods(GoodsInfoBean goodsInfo) {
        if (goodsMap != null && goodsInfo != null && !StringUtils.isEmpty(goodsInfo.getId())) {
            String goodsBossId = goodsInfo.getBossID();
            if (!StringUtils.isEqual(bossId, goodsBossId)) {
                return;
            }

            goodsMap.put(goodsInfo.getId(), goodsInfo);
            this.persistGoodsAsync();
        }
    }

    /**
     * Keyed by the price's goods id. A price for another shop is ignored, so prices cannot leak
     * between shops.
     */
    public void updateShopPrice(ShopPriceInfoBean shopPriceInfo) {
        if (shopPriceMap != null && shopPriceInfo != null && !StringUtils.isEmpty(shopPriceInfo.getGoodsID())) {
            String shopPriceShopId = shopPriceInfo.getShopID();
            if (!StringUtils.isEqual(shopId, shopPriceShopId)) {
                return;
            }

            shopPriceMap.put(shopPriceInfo.getGoodsID(), shopPriceInfo);
            this.persistShopPriceAsync();
        }
    }

    /**
     * Keeps the order of goodsIdList, skips unknown ids and repeats duplicates. Each item goes
     * through getGoods, so shop prices are applied.
     */
    public List<GoodsInfoBean> getGoodsList(List<String> goodsIdList) {
        List<GoodsInfoBean> goodsList = new ArrayList();
        if (!ArrayUtils.isEmptyCollection(goodsIdList) && goodsMap != null) {
            Iterator goodsIdIterator = goodsIdList.iterator();

            while (goodsIdIterator.hasNext()) {
                String goodsId = (String) goodsIdIterator.next();
                GoodsInfoBean goodsInfo = this.getGoods(goodsId);
                if (goodsInfo != null) {
                    goodsList.add(goodsInfo);
                }
            }
        }

        return goodsList;
    }

    /**
     * A null collect map, as after clearMemoryCache, counts as not collected.
     */
    public boolean isGoodsCollected(String goodsId) {
        if (collectMap == null) {
            return false;
        } else {
            return collectMap.containsKey(goodsId);
        }
    }

    /**
     * Adds the goods if absent and removes it if present, with a matching toast. The map is
     * created on demand, so toggling works before any load.
     */
    public void toggleGoodsCollect(GoodsInfoBean goodsInfo, boolean isShowToast) {
        if (goodsInfo != null) {
            String goodsBossId = goodsInfo.getBossID();
            if (!StringUtils.isEqual(bossId, goodsBossId)) {
                return;
            }

            if (collectMap == null) {
                collectMap = new HashMap();
            }

            String goodsId = goodsInfo.getId();
            if (collectMap.containsKey(goodsId)) {
                collectMap.remove(goodsId);
                if (isShowToast) {
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.remove_goods_collect));
                }
            } else {
                // The caller's bean is stored as is, not a copy.
                collectMap.put(goodsId, goodsInfo);
                if (isShowToast) {
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.add_goods_collect));
                }
            }

            this.persistGoodsCollectAsync();
        }
    }

    /**
     * The boss check comes first, so a mismatched boss never creates collectMap. A save is
     * scheduled even when the list is empty.
     */
    public void addGoodsCollect(String goodsBossId, List<String> goodsIdList) {
        if (!StringUtils.isEqual(bossId, goodsBossId)) {
            return;
        }

        if (collectMap == null) {
            collectMap = new HashMap();
        }

        if (!ArrayUtils.isEmptyCollection(goodsIdList)) {
            Iterator goodsIdIterator = goodsIdList.iterator();

            while (goodsIdIterator.hasNext()) {
                String goodsId = (String) goodsIdIterator.next();
                // getGoods gives a priced copy when a shop price exists, or null for an unknown
                // id. A null value is kept; sync later refills it from goodsMap or drops it.
                GoodsInfoBean goodsInfo = this.getGoods(goodsId);
                collectMap.put(goodsId, goodsInfo);
            }
        }

        this.persistGoodsCollectAsync();
    }

    /**
     * Unlike addGoodsCollect, nothing happens while collectMap is null; otherwise a save is
     * scheduled even when no id matched.
     */
    public void removeGoodsCollect(String goodsBossId, List<String> goodsIdList) {
        if (collectMap != null) {
            if (!StringUtils.isEqual(bossId, goodsBossId)) {
                return;
            }

            if (!ArrayUtils.isEmptyCollection(goodsIdList)) {
                Iterator goodsIdIterator = goodsIdList.iterator();

                while (goodsIdIterator.hasNext()) {
                    String goodsId = (String) goodsIdIterator.next();
                    collectMap.remove(goodsId);
                }
            }

            this.persistGoodsCollectAsync();
        }
    }

    /**
     * Keyed by the bean's own id, so adding the same goods twice replaces the earlier queue entry.
     * The toast shows after the save is scheduled, not after it finishes.
     */
    public void addPrintQueueItem(String goodsShopId, PrintQueueGoodsInfoBean goodsInfo, boolean isShowToast) {
        if (goodsInfo != null) {
            if (!StringUtils.isEqual(shopId, goodsShopId)) {
                return;
            }

            if (printQueueMap == null) {
                printQueueMap = new HashMap();
            }

            String goodsId = goodsInfo.getId();
            printQueueMap.put(goodsId, goodsInfo);
            this.persistPrintQueueAsync();
            if (isShowToast) {
                ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.add_print_queue_tip));
            }
        }
    }

    public void removePrintQueueItem(String goodsShopId, String goodsId) {
        if (printQueueMap != null) {
            if (!StringUtils.isEmpty(goodsId)) {
                if (!StringUtils.isEqual(shopId, goodsShopId)) {
                    return;
                }

                printQueueMap.remove(goodsId);
                this.persistPrintQueueAsync();
            }
        }
    }

    /**
     * Clears in place with no shop check, then schedules a save of the now empty map.
     */
    public void clearPrintQueue() {
        if (printQueueMap != null) {
            printQueueMap.clear();
            this.persistPrintQueueAsync();
        }
    }

    /**
     * Counts only queued ids still present in goodsMap. For example, a queue of a, b and c with
     * goods a, c and d gives 2.
     */
    public int countPrintQueueGoods() {
        if (printQueueMap != null && !printQueueMap.isEmpty() && goodsMap != null && !goodsMap.isEmpty()) {
            int printQueueCount = ((List) printQueueMap.keySet().stream().filter((goodsId) -> {
                return goodsMap.containsKey(goodsId);
            }).collect(Collectors.toList())).size();
            return printQueueCount;
        } else {
            return 0;
        }
    }

    /**
     * The callback runs on the executor thread, not the caller's.
     */
    public void queryPrintQueueAsync(PrintQueueListCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            queryPrintQueueGoods(callback);
        });
    }

    /**
     * Removes each id from goods, collect and print queue maps but leaves shop prices alone. The
     * callback runs in both branches, synchronously and before the scheduled saves finish.
     */
    public void removeGoods(String goodsPageBossId, List<String> goodsIdList, CompleteCallback removeCompleteCallback) {
        if (!ArrayUtils.isEmptyCollection(goodsIdList) && StringUtils.isEqual(bossId, goodsPageBossId)) {
            Iterator goodsIdIterator = goodsIdList.iterator();

            while (goodsIdIterator.hasNext()) {
                String goodsId = (String) goodsIdIterator.next();
                if (goodsMap != null) {
                    goodsMap.remove(goodsId);
                }

                if (collectMap != null) {
                    collectMap.remove(goodsId);
                }

                if (printQueueMap != null) {
                    printQueueMap.remove(goodsId);
                }
            }

            this.persistGoodsAsync();
            this.persistGoodsCollectAsync();
            this.persistPrintQueueAsync();
            if (removeCompleteCallback != null) {
                removeCompleteCallback.onComplete();
            }

        } else {
            if (removeCompleteCallback != null) {
                removeCompleteCallback.onComplete();
            }

        }
    }

    /**
     * Single-id form of removeGoods with no callback; all three saves are scheduled even if the id
     * was absent.
     */
    public void removeGoodsItem(String goodsPageBossId, String goodsId) {
        if (StringUtils.isEmpty(goodsId)) {
            return;
        }

        if (!StringUtils.isEqual(bossId, goodsPageBossId)) {
            return;
        }

        if (goodsMap != null) {
            goodsMap.remove(goodsId);
        }

        if (collectMap != null) {
            collectMap.remove(goodsId);
        }

        if (printQueueMap != null) {
            printQueueMap.remove(goodsId);
        }

        this.persistGoodsAsync();
        this.persistGoodsCollectAsync();
        this.persistPrintQueueAsync();
    }

    public final boolean isBossMatch(String targetBossId) {
        return StringUtils.isEqual(bossId, targetBossId);
    }

    public final boolean isShopMatch(String targetShopId) {
        return StringUtils.isEqual(shopId, targetShopId);
    }

    /**
     * Pending goods and shop price saves check the static map again at run time and skip once it
     * is null. Collect and queue saves still write the snapshot they captured.
     */
    public final void clearMemoryCache() {
        goodsMap = null;
        shopPriceMap = null;
        collectMap = null;
        printQueueMap = null;
    }

    /**
     * Clears the ids before the maps, so later mutators fail their id checks and persist calls see
     * null maps and do nothing.
     */
    public void resetState() {
        bossId = null;
        shopId = null;
        goodsVersionMap = null;
        shopPriceVersionMap = null;
        this.clearMemoryCache();
    }

    /**
     * Needs the ids that clearMemoryCache leaves in place; it returns early only when both are
     * empty. It deletes the goods and shop price files and their version entries, while collect
     * and print queue files stay on disk.
     */
    public void clearAccountData() {
        this.clearMemoryCache();
        if (StringUtils.isEmpty(bossId) && StringUtils.isEmpty(shopId)) {
            return;
        }

        // Dropping this boss's version means the next goods request has no stored version for this
        // boss.
        if (goodsVersionMap != null) {
            goodsVersionMap.remove(bossId);
            this.persistGoodsVersionAsync();
        }

        String goodsCachePath = getCachePath();
        goodsCachePath = FileUtils.appendPathSeparator(goodsCachePath + bossId);
        String goodsInfoPath = goodsCachePath + "GoodsInfo.bin";
        FileUtils.deleteFile(goodsInfoPath);
        if (shopPriceVersionMap != null) {
            shopPriceVersionMap.remove(shopId);
            this.persistShopPriceVersionAsync();
        }

        String shopPriceCachePath = getCachePath();
        shopPriceCachePath = FileUtils.appendPathSeparator(shopPriceCachePath + shopId);
        String shopPriceInfoPath = shopPriceCachePath + "ShopPriceInfo.bin";
        FileUtils.deleteFile(shopPriceInfoPath);
    }

    /**
     * Chains loading from disk, then the shop price fetch, then the goods fetch. The final
     * callback fires only after all three steps, or at once from syncShopPrices when either id is
     * empty.
     */
    public void syncAccount(androidx.appcompat.app.AppCompatActivity host, String newBossId, String newShopId, CompleteCallback syncCompleteCallback) {
        this.initAccount(newBossId, newShopId, () -> {
            this.syncShopPrices(newBossId, newShopId, syncCompleteCallback, host);
        });
    }

    /**
     * Unlike syncShopPrices, this never touches the static goodsMap. The merged result goes only
     * to the callback and to GoodsInfo.bin for newBossId.
     */
    public void loadGoodsInfoAsync(androidx.appcompat.app.AppCompatActivity host, String newBossId, GoodsMapCallback goodsMapCallback) {
        CompletableFuture.supplyAsync(() -> {
            return this.loadGoodsInfo(newBossId);
        }).thenAccept((localGoodsMap) -> {
            // With no boss id there is no server request; the raw local map, including any entries
            // whose state is not 0, is passed on.
            if (StringUtils.isEmpty(newBossId)) {
                if (goodsMapCallback != null) {
                    goodsMapCallback.onGoodsMapLoaded(localGoodsMap);
                }

            } else {
                this.loadGoodsVersionAsync(host, newBossId, (goodsListFromServer) -> {
                    // Copies the local map so localGoodsMap is not modified by the merge.
                    Map<String, GoodsInfoBean> mergedGoods = localGoodsMap.entrySet().stream().collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue();
                    }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                        return goodsInfoBeanB;
                    }));
                    // putAll lets server items replace local ones with the same id, while local
                    // ids absent from the response stay. Duplicate ids in the response keep the
                    // last one.
                    if (!ArrayUtils.isEmptyCollection(goodsListFromServer)) {
                        mergedGoods.putAll(goodsListFromServer.stream().collect(Collectors.toMap(GoodsInfoBean::getId, (goodsInfoBean) -> {
                            return goodsInfoBean;
                        }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                            return goodsInfoBeanB;
                        })));
                    }

                    // Drops null values and any state other than 0. For example, local a and b
                    // plus server b with state 1 and c with state 0 merge to a, b and c, and the
                    // filter leaves a and c.
                    Map<String, GoodsInfoBean> goodsMapCache = mergedGoods.entrySet().stream().filter((stringGoodsInfoBeanEntry) -> {
                        if (stringGoodsInfoBeanEntry.getValue() == null) {
                            return false;
                        } else {
                            GoodsInfoBean goodsInfoBeanTmp = stringGoodsInfoBeanEntry.getValue();
                            return goodsInfoBeanTmp.getState() == 0;
                        }
                    }).collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue();
                    }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                        return goodsInfoBeanB;
                    }));
                    if (goodsMapCallback != null) {
                        goodsMapCallback.onGoodsMapLoaded(goodsMapCache);
                    }

                    // Saved with a null callback, so the callback above may run before the file is
                    // written.
                    this.saveGoodsMapAsync(newBossId, goodsMapCache, null);
                });
            }
        });
    }

    /**
     * Never returns null: a missing file, a parse error or a parsed null all give an empty map.
     */
    public final Map<String, GoodsInfoBean> loadGoodsInfo(String newBossId) {
        String cachePath = getCachePath();
        String goodsInfoCachePath = cachePath;
        if (!StringUtils.isEmpty(newBossId)) {
            goodsInfoCachePath = cachePath + newBossId;
            goodsInfoCachePath = FileUtils.appendPathSeparator(goodsInfoCachePath);
        }

        String goodsInfoPath = goodsInfoCachePath + "GoodsInfo.bin";
        String goodsInfoJson = FileUtils.readText(goodsInfoPath);
        Map<String, GoodsInfoBean> goodsInfoCache = new HashMap();
        if (!StringUtils.isEmpty(goodsInfoJson)) {
            try {
                goodsInfoCache = JSON.parseObject(goodsInfoJson, new TypeReference<Map<String, GoodsInfoBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (goodsInfoCache == null) {
            goodsInfoCache = new HashMap();
        }

        return goodsInfoCache;
    }

    /**
     * The argument named goodsMap shadows the static field; the passed map is saved, not the
     * cache.
     */
    public void saveGoodsMapAsync(String bossID, Map<String, GoodsInfoBean> goodsMap, CompleteCallback completeCallback) {
        TaskExecutor.getInstance().execute(() -> {
            saveGoodsMap(goodsMap, bossID, completeCallback);
        });
    }

    public static void saveGoodsMap(Map<String, GoodsInfoBean> goodsMap, String bossID, CompleteCallback completeCallback) {
        // A null map skips the write, but the callback is still called.
        if (goodsMap != null) {
            String cachePath = getCachePath();
            String goodsInfoCachePath = cachePath;
            if (!StringUtils.isEmpty(bossID)) {
                goodsInfoCachePath = cachePath + bossID;
                goodsInfoCachePath = FileUtils.appendPathSeparator(goodsInfoCachePath);
            }

            // The directory is created before writing, since the boss folder may not exist yet.
            FileUtils.makeDirs(goodsInfoCachePath);
            String goodsInfoPath = goodsInfoCachePath + "GoodsInfo.bin";
            String goodsInfoJson = JSON.toJSONString(goodsMap);
            FileUtils.writeText(goodsInfoPath, goodsInfoJson, true);
        }

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

    }

    /**
     * supplyAsync without an executor reads the version on the common fork-join pool; the network
     * request starts once it returns.
     */
    public final void loadGoodsVersionAsync(androidx.appcompat.app.AppCompatActivity host, String bossId, GoodsListCallback goodsListCallback) {
        CompletableFuture.supplyAsync(() -> {
            return this.loadGoodsVersion(bossId);
        }).thenAccept((goodsVersion) -> {
            this.requestGoods(host, bossId, goodsListCallback, goodsVersion);
        });
    }

    public final void requestGoods(androidx.appcompat.app.AppCompatActivity host, String bossId, GoodsListCallback goodsListCallback, String goodsVersion) {
        // With no activity, the app-wide lifecycle owner is used, so the request is not tied to
        // one screen.
        LifecycleOwner owner = host == null ? AppLifecycle.getInstance() : host;
        new HttpRequest(owner, 0).api(new GoodsManagerApi().setBossID(bossId).setVersion(goodsVersion)).request(new OnHttpListener<HttpData<GoodsItemsBean>>() {
            @Override
            public void onFail(Exception e) {
                // Failure shows the exception message if there is one and reports null to the
                // callback, which the merge callers check with isEmptyCollection before streaming.
                if (!StringUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showTextNoContext(e.getMessage());
                }

                if (goodsListCallback != null) {
                    goodsListCallback.onGoodsLoaded(null);
                }

            }

            @Override
            public void onSucceed(HttpData<GoodsItemsBean> result) {
                GoodsItemsBean newGoodsItemsBean = result.getData();
                if (newGoodsItemsBean != null) {
                    // Uses the version map that loadGoodsVersion always creates first on the async
                    // path. The new version is stored even when getItems is empty.
                    GoodsInfoManager.getGoodsVersionMap().put(bossId, newGoodsItemsBean.getVersion());
                    GoodsInfoManager.this.persistGoodsVersionAsync();
                }

                if (goodsListCallback != null) {
                    List<GoodsInfoBean> goodsList = newGoodsItemsBean == null ? null : newGoodsItemsBean.getItems();
                    goodsListCallback.onGoodsLoaded(goodsList);
                }

            }
        });
    }

    /**
     * A memory hit returns at once. On a miss, the whole map is replaced from GoodsVersionInfo.bin
     * and read again, which gives null for a boss never fetched.
     */
    public final String loadGoodsVersion(String bossId) {
        if (goodsVersionMap != null && goodsVersionMap.containsKey(bossId)) {
            return goodsVersionMap.get(bossId);
        } else {
            String cachePath = getCachePath();
            String goodsVersionPath = cachePath + "GoodsVersionInfo.bin";
            String goodsVersionJson = FileUtils.readText(goodsVersionPath);
            if (!StringUtils.isEmpty(goodsVersionJson)) {
                try {
                    goodsVersionMap = JSON.parseObject(goodsVersionJson, new TypeReference<Map<String, String>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (goodsVersionMap == null) {
                goodsVersionMap = new HashMap();
            }

            return goodsVersionMap.get(bossId);
        }
    }

    /**
     * Same chain as loadGoodsVersionAsync, keyed by shop id.
     */
    public final void loadShopPriceVersionAsync(androidx.appcompat.app.AppCompatActivity host, String shopId, ShopPriceListCallback shopPriceListCallback) {
        CompletableFuture.supplyAsync(() -> {
            return this.loadShopPriceVersion(shopId);
        }).thenAccept((shopPriceVersion) -> {
            this.requestShopPrices(host, shopId, shopPriceListCallback, shopPriceVersion);
        });
    }

    /**
     * Mirrors requestGoods: null to the callback on failure, and the response version is stored
     * per shop id and saved.
     */
    public final void requestShopPrices(androidx.appcompat.app.AppCompatActivity host, String shopId, ShopPriceListCallback shopPriceListCallback, String shopPriceVersion) {
        LifecycleOwner owner = host == null ? AppLifecycle.getInstance() : host;
        new HttpRequest(owner, 0).api(new ShopPriceManagerApi().setShopID(shopId).setVersion(shopPriceVersion)).request(new OnHttpListener<HttpData<ShopPriceItemsBean>>() {
            @Override
            public void onFail(Exception e) {
                if (!StringUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showTextNoContext(e.getMessage());
                }

                if (shopPriceListCallback != null) {
                    shopPriceListCallback.onShopPricesLoaded(null);
                }

            }

            @Override
            public void onSucceed(HttpData<ShopPriceItemsBean> result) {
                ShopPriceItemsBean shopPriceItemsBean = result.getData();
                if (shopPriceItemsBean != null) {
                    GoodsInfoManager.getShopPriceVersionMap().put(shopId, shopPriceItemsBean.getVersion());
                    GoodsInfoManager.this.persistShopPriceVersionAsync();
                }

                if (shopPriceListCallback != null) {
                    List<ShopPriceInfoBean> shopPrices = shopPriceItemsBean == null ? null : shopPriceItemsBean.getItems();
                    shopPriceListCallback.onShopPricesLoaded(shopPrices);
                }

            }
        });
    }

    /**
     * Same lookup as loadGoodsVersion, backed by ShopPriceVersionInfo.bin.
     */
    public final String loadShopPriceVersion(String shopId) {
        if (shopPriceVersionMap != null && shopPriceVersionMap.containsKey(shopId)) {
            return shopPriceVersionMap.get(shopId);
        } else {
            String cachePath = getCachePath();
            String shopPriceVersionPath = cachePath + "ShopPriceVersionInfo.bin";
            String shopPriceVersionJson = FileUtils.readText(shopPriceVersionPath);
            if (!StringUtils.isEmpty(shopPriceVersionJson)) {
                try {
                    shopPriceVersionMap = JSON.parseObject(shopPriceVersionJson, new TypeReference<Map<String, String>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (shopPriceVersionMap == null) {
                shopPriceVersionMap = new HashMap();
            }

            return shopPriceVersionMap.get(shopId);
        }
    }

    /**
     * Runs only when both ids are set. Prices are merged and their save scheduled before the goods
     * request starts, and the goods step finishes by pruning collect and queue maps and firing the
     * callback.
     */
    public final void syncShopPrices(String newBossId, String newShopId, CompleteCallback syncCompleteCallback, androidx.appcompat.app.AppCompatActivity host) {
        if (!StringUtils.isEmpty(newBossId) && !StringUtils.isEmpty(newShopId)) {
            this.loadShopPriceVersionAsync(host, newShopId, (shopPricesFromServer) -> {
                // Merge the server shop prices into the cache and drop inactive entries
                if (shopPriceMap == null) {
                    shopPriceMap = new HashMap();
                }

                if (!ArrayUtils.isEmptyCollection(shopPricesFromServer)) {
                    // Keyed by goods id; if the response lists the same goods twice, the later
                    // price wins.
                    Map<String, ShopPriceInfoBean> shopPricesFromServerMap = shopPricesFromServer.stream().collect(Collectors.toMap(ShopPriceInfoBean::getGoodsID, (shopPriceInfoBean) -> {
                        return shopPriceInfoBean;
                    }, (shopPriceInfoA, shopPriceInfoB) -> {
                        return shopPriceInfoB;
                    }));
                    shopPriceMap.putAll(shopPricesFromServerMap);
                }

                // A new map replaces the old one. For example, cached prices for a and b plus a
                // server price for b with state 1 leave only a.
                shopPriceMap = shopPriceMap.entrySet().stream().filter((stringShopPriceInfoBeanEntry) -> {
                    return stringShopPriceInfoBeanEntry.getValue() != null && stringShopPriceInfoBeanEntry.getValue().getState() == 0;
                }).collect(Collectors.toMap(Entry::getKey, (stringShopPriceInfoBeanEntry) -> {
                    return stringShopPriceInfoBeanEntry.getValue();
                }, (shopPriceInfoA, shopPriceInfoB) -> {
                    return shopPriceInfoB;
                }));
                this.persistShopPriceAsync();
                this.loadGoodsVersionAsync(host, newBossId, (goodsListFromServer) -> {
                    // Merge the server goods into the cache, then drop collected and queued goods that no longer exist
                    if (goodsMap == null) {
                        goodsMap = new HashMap();
                    }

                    if (!ArrayUtils.isEmptyCollection(goodsListFromServer)) {
                        Map<String, GoodsInfoBean> goodsFromServerMap = goodsListFromServer.stream().collect(Collectors.toMap(GoodsInfoBean::getId, (goodsInfoBean) -> {
                            return goodsInfoBean;
                        }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                            return goodsInfoBeanB;
                        }));
                        goodsMap.putAll(goodsFromServerMap);
                    }

                    // Same merge and state filter as for prices, so removed or inactive goods
                    // leave the cache here.
                    goodsMap = goodsMap.entrySet().stream().filter((stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue() != null && stringGoodsInfoBeanEntry.getValue().getState() == 0;
                    }).collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                        return stringGoodsInfoBeanEntry.getValue();
                    }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                        return goodsInfoBeanB;
                    }));
                    // Drops collected ids that no longer have goods. This runs after the goods
                    // filter, so it sees the final goodsMap.
                    if (collectMap != null) {
                        collectMap = collectMap.entrySet().stream().filter((stringGoodsInfoBeanEntry) -> {
                            return goodsMap.containsKey(stringGoodsInfoBeanEntry.getKey());
                        }).collect(Collectors.toMap(Entry::getKey, (stringGoodsInfoBeanEntry) -> {
                            // Collectors.toMap rejects null values, so a null collect value is
                            // replaced with the goods bean. That bean is never null, because
                            // goodsMap was just filtered to non-null values and the key is known
                            // to be present.
                            return stringGoodsInfoBeanEntry.getValue() != null ? stringGoodsInfoBeanEntry.getValue() : goodsMap.get(stringGoodsInfoBeanEntry.getKey());
                        }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                            return goodsInfoBeanB;
                        }));
                    }

                    // Print queue entries for goods that no longer exist are dropped in the same
                    // way.
                    if (printQueueMap != null) {
                        printQueueMap = printQueueMap.entrySet().stream().filter((stringPrintQueueGoodsInfoBeanEntry) -> {
                            return goodsMap.containsKey(stringPrintQueueGoodsInfoBeanEntry.getKey());
                        }).collect(Collectors.toMap(Entry::getKey, (stringPrintQueueGoodsInfoBeanEntry) -> {
                            return stringPrintQueueGoodsInfoBeanEntry.getValue();
                        }, (goodsInfoBeanA, goodsInfoBeanB) -> {
                            return goodsInfoBeanB;
                        }));
                    }

                    // All three saves are only scheduled; the callback below does not wait for
                    // them.
                    this.persistGoodsAsync();
                    this.persistGoodsCollectAsync();
                    this.persistPrintQueueAsync();
                    if (syncCompleteCallback != null) {
                        syncCompleteCallback.onComplete();
                    }
                });

            });
        } else {
            if (syncCompleteCallback != null) {
                syncCompleteCallback.onComplete();
            }

        }
    }

    /**
     * Only the null check happens now. The save runs later on the executor, using the map and boss
     * id as they were when scheduled; it is skipped once clearMemoryCache has run.
     */
    public final void persistGoodsAsync() {
        if (goodsMap == null) {
            return;
        }
        // The map reference is captured, not its contents, so changes made before the task runs
        // are still written.
        Map<String, GoodsInfoBean> goodsMapToSave = goodsMap;
        String goodsBossId = bossId;
        TaskExecutor.getInstance().execute(() -> {
            if (goodsMap != null) saveGoodsMap(goodsMapToSave, goodsBossId, null);
        });
    }

    public final void persistGoodsCollectAsync() {
        if (collectMap == null) {
            return;
        }
        Map<String, GoodsInfoBean> collectMapToSave = collectMap;
        String collectBossId = bossId;
        // No second null check at run time, so this snapshot is written even after
        // clearMemoryCache.
        TaskExecutor.getInstance().execute(() -> saveGoodsCollectInfo(collectMapToSave, collectBossId));
    }

    public final void persistPrintQueueAsync() {
        if (printQueueMap == null) {
            return;
        }
        Map<String, PrintQueueGoodsInfoBean> printQueueMapToSave = printQueueMap;
        String printQueueShopId = shopId;
        TaskExecutor.getInstance().execute(() -> savePrintQueueInfo(printQueueMapToSave, printQueueShopId));
    }

    public final void persistGoodsVersionAsync() {
        if (goodsVersionMap == null) {
            return;
        }
        // Writes whatever goodsVersionMap holds when the task runs, not a snapshot from this call.
        TaskExecutor.getInstance().execute(GoodsInfoManager::saveGoodsVersionInfo);
    }

    public final void persistShopPriceAsync() {
        // Prices are saved only while a shop id is set, because saveShopPriceInfo has no
        // root-folder fallback for an empty id.
        if (shopPriceMap != null && !StringUtils.isEmpty(shopId)) {
            Map<String, ShopPriceInfoBean> shopPriceMapToSave = shopPriceMap;
            String shopPriceShopId = shopId;
            TaskExecutor.getInstance().execute(() -> {
                if (shopPriceMap != null) saveShopPriceInfo(shopPriceMapToSave, shopPriceShopId);
            });
        }
    }

    public final void persistShopPriceVersionAsync() {
        if (shopPriceVersionMap == null) {
            return;
        }
        TaskExecutor.getInstance().execute(GoodsInfoManager::saveShopPriceVersionInfo);
    }

    /**
     * Reads the static goodsMap and bossId when called, unlike saveGoodsMap, which takes both as
     * arguments.
     */
    public static void saveGoodsInfo() {
        String goodsInfoCachePath;
        if (StringUtils.isEmpty(bossId)) {
            goodsInfoCachePath = getCachePath();
        } else {
            goodsInfoCachePath = FileUtils.appendPathSeparator(getCachePath() + bossId);
        }
        FileUtils.makeDirs(goodsInfoCachePath);
        FileUtils.writeText(goodsInfoCachePath + "GoodsInfo.bin", JSON.toJSONString(goodsMap), true);
    }

    /**
     * The parameters shadow the static fields, so the snapshot passed by persistGoodsCollectAsync
     * is what gets written.
     */
    public static void saveGoodsCollectInfo(Map<String, GoodsInfoBean> collectMap, String bossId) {
        String goodsCollectCachePath;
        if (StringUtils.isEmpty(bossId)) {
            goodsCollectCachePath = getCachePath();
        } else {
            goodsCollectCachePath = FileUtils.appendPathSeparator(getCachePath() + bossId);
        }
        FileUtils.makeDirs(goodsCollectCachePath);
        FileUtils.writeText(goodsCollectCachePath + "GoodsCollectInfo.bin", JSON.toJSONString(collectMap), true);
    }

    /**
     * Keyed by shop id, so each shop keeps its own queue while the boss's goods are shared.
     */
    public static void savePrintQueueInfo(Map<String, PrintQueueGoodsInfoBean> printQueueMap, String shopId) {
        String printQueueCachePath;
        if (StringUtils.isEmpty(shopId)) {
            printQueueCachePath = getCachePath();
        } else {
            printQueueCachePath = FileUtils.appendPathSeparator(getCachePath() + shopId);
        }
        FileUtils.makeDirs(printQueueCachePath);
        FileUtils.writeText(printQueueCachePath + "GoodsPrintQueueInfo.bin", JSON.toJSONString(printQueueMap), true);
    }

    /**
     * Both version maps are single files in the root, each holding the versions for all bosses or
     * shops.
     */
    public static void saveGoodsVersionInfo() {
        String cachePath = getCachePath();
        FileUtils.makeDirs(cachePath);
        FileUtils.writeText(cachePath + "GoodsVersionInfo.bin", JSON.toJSONString(goodsVersionMap), true);
    }

    public static void saveShopPriceInfo(Map<String, ShopPriceInfoBean> shopPriceMap, String shopId) {
        // The shop id is always appended; persistShopPriceAsync only calls this with a non-empty
        // id.
        String shopPriceCachePath = FileUtils.appendPathSeparator(getCachePath() + shopId);
        FileUtils.makeDirs(shopPriceCachePath);
        FileUtils.writeText(shopPriceCachePath + "ShopPriceInfo.bin", JSON.toJSONString(shopPriceMap), true);
    }

    public static void saveShopPriceVersionInfo() {
        String cachePath = getCachePath();
        FileUtils.makeDirs(cachePath);
        FileUtils.writeText(cachePath + "ShopPriceVersionInfo.bin", JSON.toJSONString(shopPriceVersionMap), true);
    }

    /**
     * Returns only queue entries whose goods still exist, each refreshed with current goods data
     * and shop price. An empty list, never null, is passed when the map is null.
     */
    public static void queryPrintQueueGoods(PrintQueueListCallback callback) {
        List<PrintQueueGoodsInfoBean> printQueueList = new ArrayList();
        if (printQueueMap != null) {
            printQueueList = printQueueMap.entrySet().stream().filter(GoodsInfoManager::isGoodsKeyPresentEntry).map(GoodsInfoManager::toPrintQueueItem).collect(Collectors.toList());
        }

        if (callback != null) {
            callback.onPrintQueueLoaded(printQueueList);
        }

    }

    /**
     * Filter used by queryPrintQueueGoods; it guarantees fillPrintQueueItem finds the goods.
     */
    public static boolean isGoodsKeyPresentEntry(Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return goodsMap != null && goodsMap.containsKey(stringPrintQueueGoodsInfoBeanEntry.getKey());
    }

    public static PrintQueueGoodsInfoBean toPrintQueueItem(Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return fillPrintQueueItem(stringPrintQueueGoodsInfoBeanEntry);
    }

    /**
     * Requires the key to exist in goodsMap. It writes into the cached queue bean itself, not a
     * copy: goods fields first, then the shop price when one exists.
     */
    public static PrintQueueGoodsInfoBean fillPrintQueueItem(Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        String goodsId = stringPrintQueueGoodsInfoBeanEntry.getKey();
        GoodsInfoBean goodsInfo = goodsMap.get(goodsId);
        PrintQueueGoodsInfoBean printQueueItem = stringPrintQueueGoodsInfoBeanEntry.getValue();
        printQueueItem.copyFrom(goodsInfo);
        if (shopPriceMap != null) {
            ShopPriceInfoBean shopPriceInfo = shopPriceMap.get(goodsId);
            if (shopPriceInfo != null) {
                printQueueItem.setGoodsPrice(shopPriceInfo.getGoodsPrice());
            }
        }

        return printQueueItem;
    }

    /**
     * Changes the entry's bean in place; getAllGoods passes only copies, so the cache is untouched
     * there.
     */
    public static GoodsInfoBean fillGoodsPrice(Entry<String, GoodsInfoBean> stringGoodsInfoBeanEntry) {
        String goodsId = stringGoodsInfoBeanEntry.getKey();
        GoodsInfoBean goodsInfo = stringGoodsInfoBeanEntry.getValue();
        if (shopPriceMap != null) {
            ShopPriceInfoBean shopPriceInfo = shopPriceMap.get(goodsId);
            if (shopPriceInfo != null) {
                goodsInfo.setGoodsPrice(shopPriceInfo.getGoodsPrice());
            }
        }

        return goodsInfo;
    }

    /**
     * Returns the live map, which stays null until loadGoodsVersion runs and again after
     * resetState.
     */
    public static Map<String, String> getGoodsVersionMap() {
        return goodsVersionMap;
    }

    /**
     * Live shop version map; null before loadShopPriceVersion and after resetState.
     */
    public static Map<String, String> getShopPriceVersionMap() {
        return shopPriceVersionMap;
    }
}
