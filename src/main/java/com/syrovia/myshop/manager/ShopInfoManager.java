/*
 * Keeps the chosen shop per boss (defaultShopInfos, keyed by boss ID) and the one shop without an
 * ID (localShopInfo) in static volatile fields, each saved to its own file under the cache path.
 * Instance methods edit a boss's shop list through UserCenterManager, then refresh the per-boss
 * default; the persist methods queue tasks on TaskExecutor, while saveDefaultShopInfo and
 * saveLocalShopInfo write the files directly. Reads are lazy: getLocalShopInfo and
 * loadDefaultShopInfo fill the fields from file on first use, and a new default-named local shop
 * is made when nothing can be read.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.R;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.view.ResourceUtils;
import task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class ShopInfoManager extends ShopCacheBase{
    // 默认店铺信息
    public static volatile Map<String, ShopInfoBean> defaultShopInfos;
    // 当前没有分配店铺ID的店铺信息
    public static volatile ShopInfoBean localShopInfo;

    /**
     * Static entry point that writes the default-shop map on the calling thread, with no
     * TaskExecutor hop.
     */
    public static void saveDefaults() {
        saveDefaultShopInfo();
    }

    /**
     * Static entry point that writes the local shop on the calling thread, with no TaskExecutor
     * hop.
     */
    public static void saveLocal() {
        saveLocalShopInfo();
    }

    /**
     * Receives the result of loadShopInfoAsync, which may arrive on a pool thread rather than the
     * caller's.
     */
    public interface ShopInfoCallback {
        void onResult(ShopInfoBean info);
    }
    
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    public static volatile ShopInfoManager instance;

    public static ShopInfoManager getInstance() {
        if (instance == null) {
            synchronized (ShopInfoManager.class) {
                if (instance == null) {
                    instance = new ShopInfoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Public, so instances besides the singleton can exist; all cached shop state is static and
     * shared by every instance anyway.
     */
    public ShopInfoManager() {
    }

    // 缓存店铺信息
    public void cacheShopInfo(String bossId, ShopInfoBean shopInfo) {
        // Empty boss IDs are ignored: nothing is cached and no save is queued.
        if (StringUtils.isEmpty(bossId)) {
            return;
        }
        // The map may be null after clearCache or before any load, so it is recreated here as a
        // synchronized map.
        if (defaultShopInfos == null) {
            defaultShopInfos = Collections.synchronizedMap(new HashMap<>());
        }
        // A null shopInfo is stored as a null value for that boss.
        defaultShopInfos.put(bossId, shopInfo);
        persistDefaultShopInfo();
    }

    // 异步持久化默认店铺信息
    public final void persistDefaultShopInfo() {
        if (defaultShopInfos == null) {
            defaultShopInfos = Collections.synchronizedMap(new HashMap<>());
        }
        // The write happens later on a TaskExecutor thread, so this returns before the file
        // changes.
        TaskExecutor.getDefault().execute(new ShopDefaultsSaveTask());
    }

    public void clearCache() {
        // Only the in-memory copies go; the files remain and are read again by the next
        // getLocalShopInfo or loadDefaultShopInfo.
        defaultShopInfos = null;
        localShopInfo = null;
    }

    public final void setLocalShopInfo(ShopInfoBean localShopInfo) {
        // Assigns the static field through this, so every instance and every static reader sees
        // the new value.
        this.localShopInfo = localShopInfo;
        persistLocalShopInfo();
    }

    // 异步持久化本地店铺信息
    public final void persistLocalShopInfo() {
        // No save is queued while there is no local shop.
        if (localShopInfo == null) {
            return;
        }
        TaskExecutor.getDefault().execute(new ShopCacheFlushTask());
    }

    // 更新店铺信息
    public void updateShopInfo(String bossId, ShopInfoBean shopInfo) {

        if (shopInfo == null) {
            return;
        }
        // A shop with an empty ID is treated as the local shop and leaves the boss's list
        // untouched.
        if (StringUtils.isEmpty(shopInfo.getId())) {
            // 无ID视为本地店铺
            setLocalShopInfo(shopInfo);
        } else {
            List<ShopInfoBean> shopList = UserCenterManager.getInstance().getShopListForBoss(bossId);
            if (ArrayUtils.isEmptyCollection(shopList)) {
                // A missing or empty list becomes a new empty list, so the merge below yields an
                // empty list that is still written back.
                shopList = new ArrayList<>();
            }
            // 合并店铺信息
            shopList = shopList.stream()
                    .map(shop -> chooseShopInfo(shopInfo, shop))
                    .collect(Collectors.toList());
            // Each entry with the incoming shop's ID is swapped for it and others pass through; a
            // shop not already listed is not added, e.g. updating ID 7 against IDs 3 and 5 leaves
            // the list as it was.
            UserCenterManager.getInstance().updateShopList(bossId, shopList);
        }
        // Runs in both branches, so the updated shop, local one included, becomes the boss's
        // default.
        cacheShopInfo(bossId, shopInfo);
    }

    // 添加新店铺
    public void addShopInfo(String bossId, ShopInfoBean shopInfo) {
        if (shopInfo == null) {
            return;
        }
        List<ShopInfoBean> shopList = UserCenterManager.getInstance().getShopListForBoss(bossId);
        if (ArrayUtils.isEmptyCollection(shopList)) {
            shopList = new ArrayList<>();
        }
        // Appended with no duplicate check, so adding a shop whose ID is already listed gives two
        // entries.
        shopList.add(shopInfo);
        // The new shop also becomes the boss's default.
        cacheShopInfo(bossId, shopInfo);
        UserCenterManager.getInstance().updateShopList(bossId, shopList);
    }

    // 移除店铺
    public void removeShopInfo(String bossId, String shopId) {
        // Empty shop IDs are ignored, so the local shop cannot be removed through this method.
        if (StringUtils.isEmpty(shopId)) {
            return;
        }
        List<ShopInfoBean> shopList = UserCenterManager.getInstance().getShopListForBoss(bossId);
        if (ArrayUtils.isEmptyCollection(shopList)) {
            shopList = new ArrayList<>();
        }
        // Every shop with a matching ID is dropped, not just the first.
        shopList = shopList.stream()
                .filter(shop -> isOtherShop(shopId, shop))
                .collect(Collectors.toList());

        // If the removed shop was this boss's default, the default falls back to the local shop.
        if (defaultShopInfos != null) {
            ShopInfoBean defaultInfo = defaultShopInfos.get(bossId);
            if (defaultInfo != null && StringUtils.isEqual(defaultInfo.getId(), shopId)) {
                cacheShopInfo(bossId, getLocalShopInfo());
            }
        }
        UserCenterManager.getInstance().updateShopList(bossId, shopList);
    }

    // 异步加载店铺信息
    public void loadShopInfoAsync(String bossId, ShopInfoCallback callback) {
        // Runs on the common pool and returns at once; if loadDefaultShopInfo throws, thenAccept
        // is skipped and the callback is never called.
        CompletableFuture.supplyAsync(() -> loadDefaultShopInfo(bossId))
                .thenAccept(info -> notifyCallback(callback, info));
    }

    // 排序并获取店铺列表
    public List<ShopInfoBean> getSortedShopInfos(String bossId) {
        List<ShopInfoBean> shopList = UserCenterManager.getInstance().getShopListForBoss(bossId);
        if (ArrayUtils.isEmptyCollection(shopList)) {
            shopList = new ArrayList<>();
        }
        // Sorts in place with ShopInfoComparator, so whatever list getShopListForBoss returned is
        // itself reordered and then returned.
        Collections.sort(shopList, new ShopInfoComparator());
        return shopList;
    }

    // 获取本地店铺信息
    public ShopInfoBean getLocalShopInfo() {
        // Once set, the cached bean is returned and the file is not read again.
        if (localShopInfo != null) {
            return localShopInfo;
        }
        String data = FileUtils.readTextFile(getCachePath() + LOCAL_SHOP_INFO_FILE);
        if (!StringUtils.isEmpty(data)) {
            // A parse that yields null falls through to the default shop below.
            localShopInfo = Base.parse(data, ShopInfoBean.class);
        }
        // A missing, empty or unparsable file gives a new shop named from the
        // default_local_shop_name resource, queued for saving so later starts read it back.
        if (localShopInfo == null) {
            localShopInfo = new ShopInfoBean();
            localShopInfo.setShopName(
                    ResourceUtils.getString(R.string.default_local_shop_name));
            persistLocalShopInfo();
        }
        return localShopInfo;
    }

    // 查找店铺信息
    public ShopInfoBean findShopInfo(String bossId, String shopId) {
        // An empty shop ID stands for the local shop.
        if (StringUtils.isEmpty(shopId)) {
            return getLocalShopInfo();
        }
        Collection<ShopInfoBean> shopList = UserCenterManager.getInstance()
                .getShopListForBoss(bossId);
        if (!ArrayUtils.isEmptyCollection(shopList)) {
            Optional<ShopInfoBean> found = shopList.stream()
                    .filter(shop -> hasShopId(shopId, shop))
                    .findFirst();
            if (found.isPresent()) {
                return found.get();
            }
        }
        // Null when the boss has no list or no shop with that ID, so callers must handle it.
        return null;
    }

    // 加载默认店铺信息
    public final ShopInfoBean loadDefaultShopInfo(String bossId) {
        if (StringUtils.isEmpty(bossId)) {
            return getLocalShopInfo();
        }
        // The file is read only while the map is not in memory; a parse failure is printed and
        // leaves the map null.
        if (defaultShopInfos == null) {
            String data = FileUtils.readTextFile(getCachePath() + DEFAULT_SHOP_INFO_FILE);
            if (!StringUtils.isEmpty(data)) {
                try {
                    Map<String, ShopInfoBean> parsed = JSON.parseObject(data, new ShopInfoMapTypeReference(this));
                    // The parsed map is wrapped so saveDefaultShopInfo can lock on it like a map
                    // created in memory.
                    defaultShopInfos = parsed == null ? null : Collections.synchronizedMap(parsed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ShopInfoBean info = null;
        if (defaultShopInfos != null && defaultShopInfos.containsKey(bossId)) {
            info = defaultShopInfos.get(bossId);
        }
        // A cached default survives only if the boss's list still has its ID, and the bean
        // returned comes from that list. A cached default with no ID resolves to the local shop.
        // A boss not in memory yet (the app reopened) is read from its saved file first.
        if (info != null && UserCenterManager.getInstance().getShopListForBoss(bossId) == null) {
            UserCenterManager.loadBossInfo(bossId, null);
        }
        if (info != null) {
            info = findShopInfo(bossId, info.getId());
        }
        // A stale default is removed and the local shop used, e.g. a default with ID 9 whose shop
        // left the list now resolves to the local shop.
        if (info == null) {
            if (defaultShopInfos != null) {
                defaultShopInfos.remove(bossId);
            }
            info = getLocalShopInfo();
        }
        // The map can still be null here when the file was missing or unreadable.
        if (defaultShopInfos == null) {
            defaultShopInfos = Collections.synchronizedMap(new HashMap<>());
        }
        if (!StringUtils.isEmpty(bossId)) {
            // Whatever was resolved is stored and a save is queued, so each call writes even when
            // nothing changed.
            defaultShopInfos.put(bossId, info);
        }
        persistDefaultShopInfo();
        return info;
    }

    // 比较店铺信息（根据店铺名称）
    public static int compareShopInfos(ShopInfoBean info1, ShopInfoBean info2) {
        return compareByShopName(info1, info2);
    }

    // 合并店铺信息（若ID相同则保留第一个）
    public static ShopInfoBean chooseShopInfo(ShopInfoBean info1, ShopInfoBean info2) {
        // Used as a stream mapper; updateShopInfo passes the incoming shop as info1, so it wins
        // over any list entry with the same ID.
        return StringUtils.isEqual(info2.getId(), info1.getId()) ? info1 : info2;
    }

    // 判断店铺ID是否相同
    public static boolean hasShopId(String shopId, ShopInfoBean info) {
        return StringUtils.isEqual(info.getId(), shopId);
    }

    // 判断是否为其他店铺（ID不同）
    public static boolean isOtherShop(String shopId, ShopInfoBean info) {
        return !StringUtils.isEqual(info.getId(), shopId);
    }

    // 通知回调结果
    public static void notifyCallback(ShopInfoCallback callback, ShopInfoBean info) {
        // A null callback is allowed, and the loaded shop is then dropped.
        if (callback != null) {
            callback.onResult(info);
        }
    }

    // 按店铺名称比较
    public static int compareByShopName(ShopInfoBean info1, ShopInfoBean info2) {
        return StringUtils.compare(info1.getShopName(), info2.getShopName());
    }

    // 保存默认店铺信息到文件
    public static void saveDefaultShopInfo() {
        // Writes the whole map as JSON. A null map is not written, so the file stays.
        Map<String, ShopInfoBean> infos = defaultShopInfos;
        // The field was copied into a local, so a concurrent clearCache cannot null it between
        // this check and the write.
        if (infos == null) {
            return;
        }
        String json;
        // Iterating a Collections.synchronizedMap requires holding its lock, and serializing
        // iterates it; every assignment of the field wraps the map this way.
        synchronized (infos) {
            json = JSON.toJSONString(infos);
        }
        String filePath = getCachePath();
        FileUtils.createDirectory(filePath);
        FileUtils.writeTextFile(
                filePath + DEFAULT_SHOP_INFO_FILE,
                json,
                true
        );
    }

    // 保存本地店铺信息到文件
    public static void saveLocalShopInfo() {
        // Nothing is written while localShopInfo is null. The text saved is the bean's toString, which
        // getLocalShopInfo reads back with Base.parse.
        ShopInfoBean local = localShopInfo;
        // The field was copied into a local, so a concurrent clearCache cannot null it between
        // this check and the write.
        if (local == null) {
            return;
        }
        String filePath = getCachePath();
        FileUtils.createDirectory(filePath);
        FileUtils.writeTextFile(
                filePath + LOCAL_SHOP_INFO_FILE,
                local.toString(),
                true
        );
    }


}
