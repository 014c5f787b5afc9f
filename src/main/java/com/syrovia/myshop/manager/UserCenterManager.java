/*
 * Holds the current boss and that boss's shop list in one static bean. It is backed by a
 * BossInfo.bin file per boss under the cache path and by the current boss id in shared
 * preferences. Lookups try memory first, then the file on the task executor, and fetchBossInfo can
 * ask the server first and fall back to those on failure. Each server answer goes through
 * applyBossInfo, which turns the shops JSON string into a list, caches the bean and hands it to
 * persistBossInfo.
 */
package com.syrovia.myshop.manager;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.http.api.user.BossManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.http.model.user.BossInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.view.ResourceUtils;
import app.lifecycle.AppLifecycle;
import com.syrovia.myshop.R;
import session.AppSessionManager;
import task.TaskExecutor;
import com.prirarel.http.listener.HttpCallback;
import request.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：老板及门店信息管理
 */
public class UserCenterManager extends ShopCacheBase {
    /**
     * Null before any load and after clearBossData; lookups use it only when its id equals the
     * requested boss id.
     */
    public static volatile BossShopInfoBean bossShopInfo = null;

    public static volatile UserCenterManager instance = null;

    public UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    public void clearBossData() {
        bossShopInfo = null;
        //清理门店信息
        ShopInfoManager.getInstance().clearCache();
        //清理商品数据
        GoodsInfoManager.getInstance().resetState();
    }

    /**
     * Runs on the executor from getBossInfo; it overwrites bossShopInfo with the result of
     * Base.parse and passes that same value to the callback.
     */
    public static void loadBossInfo(String bossId, BossCallback callback) {
        String path = FileUtils.ensureDirPath(getCachePath() + bossId);
        String json = FileUtils.readText(path + "BossInfo.bin");
        bossShopInfo = Base.parse(json, BossShopInfoBean.class);
        if (callback != null) {
            callback.onBossInfo(bossShopInfo);
        }
    }

    /**
     * toString output must be readable by Base.parse in loadBossInfo.
     */
    public static void saveBossInfo(String bossId, BossShopInfoBean shopInfo) {
        String path = FileUtils.ensureDirPath(getCachePath() + bossId);
        FileUtils.clearDir(path);
        FileUtils.writeText(path + "BossInfo.bin", shopInfo.toString(), true);
    }

    /**
     * Order: memory is cleared, then the stored current boss id is removed, then the screens
     * above the home screen are finished.
     */
    public void logout() {
        clearBossData();
        clearCurrentBossId();
        AppSessionManager.getInstance().finishActivity(HomeActivity.class);
    }

    /**
     * An empty id answers null at once, and a cached bean with the same id answers synchronously;
     * otherwise the file is read on the executor.
     */
    public void getBossInfo(String bossId, BossCallback callback) {
        if (StringUtils.isEmpty(bossId)) {
            if (callback != null) {
                callback.onBossInfo(null);
            }
            return;
        }
        if (bossShopInfo != null && StringUtils.isEqual(bossShopInfo.getId(), bossId)) {
            if (callback != null) {
                callback.onBossInfo(bossShopInfo);
            }
            return;
        }
        TaskExecutor.getExecutor().execute(() -> loadBossInfo(bossId, callback));
    }

    /**
     * With isGetFromNet false this is just getBossInfo. With true it asks BossManagerApi, and a
     * failure shows the error text and falls back to getBossInfo, so the caller still gets memory
     * or file data.
     */
    public void fetchBossInfo(String bossId,boolean isGetFromNet, BossCallback callback) {
        if (StringUtils.isEmpty(bossId)) {
            if (callback != null) {
                callback.onBossInfo(null);
            }
            return;
        }
        if(!isGetFromNet){
            getBossInfo(bossId,callback);
            return;
        }
        AppLifecycle app = AppLifecycle.getInstance();
        BossManagerApi api = new BossManagerApi();

        api.setBossID(bossId);

        new HttpRequest<>(app)
                .setApi(api)
                .request(new HttpCallback<HttpData<BossShopInfoBean>>() {

                    @Override
                    public void onSucceed(HttpData<BossShopInfoBean> result) {
                        BossShopInfoBean data = result.getData();
                        // A null answer or one without an id is ignored by applyBossInfo, and the
                        // callback is then not called.
                        applyBossInfo(data, callback);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.showTextNoContext(e.getMessage());
                        getBossInfo(bossId,callback);
                    }
                });
    }

    /**
     * Needs a non-empty id. A shops string holding a two-element JSON array becomes a two-item
     * list, while an empty or unparsable string leaves an empty list.
     */
    public void applyBossInfo(BossShopInfoBean data, BossCallback callback) {
        if (data != null && !StringUtils.isEmpty(data.getId())) {
            List<ShopInfoBean> shopList = new ArrayList<>();
            if (!StringUtils.isEmpty(data.getShops())) {
                String shops = data.getShops();
                try {
                    shopList = JSON.parseArray(shops, ShopInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data.setShopList(shopList);
            // The bean is cached before it is persisted, so a later getBossInfo with the same id
            // is served from memory.
            bossShopInfo = data;
            persistBossInfo(data);
            if (callback != null) {
                callback.onBossInfo(data);
            }
        }
    }


    /**
     * Only the cached boss can be changed. Both the list and its JSON string are set, so the saved
     * bean carries matching shop data.
     */
    public void updateShopList(String bossId, List<ShopInfoBean> shopInfoBeanList) {
        if (bossShopInfo == null || !StringUtils.isEqual(bossId, bossShopInfo.getId())) {
            return;
        }

        bossShopInfo.setShopList(shopInfoBeanList);
        bossShopInfo.setShops(JSON.toJSONString(shopInfoBeanList));

        persistBossInfo(bossShopInfo);
    }

    /**
     * Returns null for any other boss id, or when nothing is cached.
     */
    public List<ShopInfoBean> getShopListForBoss(String bossId) {
        if (bossShopInfo != null && StringUtils.isEqual(bossId, bossShopInfo.getId())) {
            return bossShopInfo.getShopList();
        } else {
            return null;
        }
    }

    public interface BossCallback {
        void onBossInfo(BossShopInfoBean bossInfo);
    }



    public final void clearCurrentBossId() {
        AppContext.prefs.remove(ResourceUtils.getString(R.string.CURRENT_BOSS_ID_SP_KEY));
    }

    public final void saveCurrentBossId(String id) {
        AppContext.prefs.putString(ResourceUtils.getString(R.string.CURRENT_BOSS_ID_SP_KEY), id);
    }

    /**
     * Beans without an id are skipped. The current boss id is written to preferences on this
     * thread and the file on the executor, so the id is stored before the new file content is
     * written.
     */
    public final void persistBossInfo(BossShopInfoBean bossShopInfo) {
        if (bossShopInfo == null || StringUtils.isEmpty(bossShopInfo.getId())) {
            return;
        }
        String id = bossShopInfo.getId();
        //保存老板ID
        saveCurrentBossId(id);
        TaskExecutor.getExecutor().execute(() -> {
            saveBossInfo(id, bossShopInfo);
        });

    }

    /**
     * Returns an empty string when no boss id has been saved.
     */
    public String getCurrentBossId() {
        return AppContext.prefs.getString(ResourceUtils.getString(R.string.CURRENT_BOSS_ID_SP_KEY), "");
    }

    /**
     * Merges only when the ids match; the merged bean is persisted but not assigned to
     * bossShopInfo.
     */
    public void mergeBossInfo(BossInfoBean detailResult) {
        if (detailResult == null || bossShopInfo == null) {
            return;
        }
        if (StringUtils.isEqual(detailResult.getId(), bossShopInfo.getId())) {
            BossShopInfoBean merge = BossShopInfoBean.merge(bossShopInfo, detailResult);
            persistBossInfo(merge);
        }
    }
}
