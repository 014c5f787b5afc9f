/*
 * Robolectric test of a shop's life cycle on the StandInServer. A boss logged in by SMS creates a
 * shop with two assistants, changes it, removes an assistant and deletes the shop. After each
 * server call, ShopInfoManager's local copy and UserCenterManager's boss data are kept in step.
 * Every request is blocked on through ServerTestSupport.Wait and unwrapped by ok. A middle step
 * waits for the shop to reach the cache files, clears memory and reloads, so the default shop is
 * checked from storage rather than from memory.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.syrovia.common.FileUtils;
import com.syrovia.myshop.http.api.shop.ShopAssistantManagerApi;
import com.syrovia.myshop.http.api.shop.ShopManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.shop.ShopAssistantInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.lifecycle.AppLifecycle;
import request.ApiRequest;
import request.DeleteRequest;
import request.GetRequest;
import request.PostRequest;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoManagerTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test, so the boss and shop IDs come from empty data.
        ServerTestSupport.start();
    }

    /**
     * Blocks on the request, rethrows its failure and unwraps the payload, so a refused request
     * fails the test at the call site.
     */
    private static <T> T ok(ServerTestSupport.Wait<HttpData<T>> wait) throws Exception {
        wait.await();
        if (wait.error != null) throw wait.error;
        return wait.result.getData();
    }

    private static ShopAssistantInfoBean assistant(String name, String phone, int level) {
        ShopAssistantInfoBean a = new ShopAssistantInfoBean();
        a.setAssistantName(name);
        a.setAssistantPhone(phone);
        a.setAssistantLevel(level);
        return a;
    }

    /**
     * Asks the server for the assistants of one shop by ID. For a deleted shop this gives an empty
     * list, as the final check expects.
     */
    private static List<ShopAssistantInfoBean> assistants(String shopId) throws Exception {
        ServerTestSupport.Wait<HttpData<List<ShopAssistantInfoBean>>> list = new ServerTestSupport.Wait<HttpData<List<ShopAssistantInfoBean>>>() {
        };
        new GetRequest(AppLifecycle.getInstance()).setApi(new ShopAssistantManagerApi().setShopID(shopId)).request(list);
        return ok(list);
    }

    /**
     * Fetches the boss again with the second argument true and waits for the callback, ignoring
     * the info it passes. The test then reads the refreshed shop list from UserCenterManager.
     */
    private static void refreshBoss(String bossId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        UserCenterManager.getInstance().fetchBossInfo(bossId, true, info -> done.countDown());
        ServerTestSupport.await(done);
    }

    @Test
    public void shopsWithAssistantsAreCreatedChangedAndDeleted() throws Exception {
        BossShopInfoBean boss = ServerTestSupport.smsLogin("13900005555");
        String bossId = boss.getId();
        // The logged-in boss is applied to UserCenterManager before any shop is added under its
        // ID.
        UserCenterManager.getInstance().applyBossInfo(boss, null);

        ServerTestSupport.Wait<HttpData<ShopInfoBean>> create = new ServerTestSupport.Wait<HttpData<ShopInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance()).setApi(new ShopManagerApi().setBossID(bossId).setShopName("East").setShopAddress("1 Road")
                .setAssistants(JSON.toJSONString(Arrays.asList(assistant("Bo", "13900005556", 2), assistant("Cy", "13900005557", 4))))).request(create);
        ShopInfoBean shop = ok(create);
        ShopInfoManager.getInstance().addShopInfo(bossId, shop);
        assertEquals("East", ShopInfoManager.getInstance().findShopInfo(bossId, shop.getId()).getShopName());
        // the app reopened (memory cleared) starts on the chosen shop, not on the local shop
        for (int i = 0; i < 100 && !(String.valueOf(FileUtils.readText(ShopCacheBase.getCachePath() + bossId + "/" + ShopCacheBase.BOSS_INFO_NAME)).contains("East")
                && String.valueOf(FileUtils.readText(ShopCacheBase.getCachePath() + ShopCacheBase.DEFAULT_SHOP_INFO_FILE)).contains(shop.getId())); i++) Thread.sleep(30);
        // Clearing the boss data empties memory as a reopened app would have it.
        UserCenterManager.getInstance().clearBossData();
        // a flush that runs after the memory was cleared keeps the files
        ShopInfoManager.saveDefaults();
        ShopInfoManager.saveLocal();
        // The default shop is read back after the clear, so it can only come from the files.
        // Getting East proves the late flushes did not overwrite them.
        assertEquals("East", ShopInfoManager.getInstance().loadDefaultShopInfo(bossId).getShopName());
        List<ShopAssistantInfoBean> list = assistants(shop.getId());
        assertEquals(2, list.size());

        ServerTestSupport.Wait<HttpData<ShopInfoBean>> change = new ServerTestSupport.Wait<HttpData<ShopInfoBean>>() {
        };
        // The update resends the current assistant list with a new name and phone, and the shop
        // the server returns replaces the local one.
        new PostRequest(AppLifecycle.getInstance()).setApi(new ShopManagerApi().setBossID(bossId).setId(shop.getId()).setShopName("East 2")
                .setShopTelephone("555").setAssistants(JSON.toJSONString(list))).request(change);
        ShopInfoManager.getInstance().updateShopInfo(bossId, ok(change));
        assertEquals("East 2", ShopInfoManager.getInstance().findShopInfo(bossId, shop.getId()).getShopName());

        ServerTestSupport.Wait<HttpData<Boolean>> removeAssistant = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        // Removing the first assistant by its own ID leaves one of the two.
        new DeleteRequest(AppLifecycle.getInstance()).setApi(new ShopAssistantManagerApi().setId(list.get(0).getId())).request(removeAssistant);
        assertTrue(ok(removeAssistant));
        assertEquals(1, assistants(shop.getId()).size());

        // the boss fetched again from the server carries the changed shop
        refreshBoss(bossId);
        // The refreshed list holds only this shop, and its first entry carries the new name East
        // 2.
        assertEquals("East 2", UserCenterManager.getInstance().getShopListForBoss(bossId).get(0).getShopName());

        ServerTestSupport.Wait<HttpData<Boolean>> delete = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        new DeleteRequest(AppLifecycle.getInstance()).setApi(new ShopManagerApi().setId(shop.getId())).request(delete);
        assertTrue(ok(delete));
        // The local copy is removed only after the server confirms the delete, and findShopInfo
        // then returns null.
        ShopInfoManager.getInstance().removeShopInfo(bossId, shop.getId());
        assertNull(ShopInfoManager.getInstance().findShopInfo(bossId, shop.getId()));
        // Deleting the shop also leaves no assistants under its ID on the server.
        assertEquals(0, assistants(shop.getId()).size());
        refreshBoss(bossId);
        assertTrue(UserCenterManager.getInstance().getShopListForBoss(bossId).isEmpty());
    }
}
