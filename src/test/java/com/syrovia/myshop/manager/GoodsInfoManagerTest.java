/*
 * Exercises GoodsInfoManager's version-based goods sync against StandInServer, plus picture
 * upload. A boss logs in, creates a shop and uploads three goods; sync() runs syncAccount and
 * waits on a latch, then getAllGoods, the stored version and the saved goods file are checked. The
 * test edits, deletes and reprices goods through the APIs and syncs again. Deleted goods must drop
 * out, shop prices must override boss prices in the shop view, and requestGoods with an older
 * version must return only the goods changed since. The helpers turn callbacks into blocking calls
 * through CountDownLatch or ServerTestSupport.Wait.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.syrovia.myshop.http.api.file.UploadFileApi;
import com.syrovia.myshop.http.api.goods.BatchGoodsOperationApi;
import com.syrovia.myshop.http.api.goods.GoodsInfoApi;
import com.syrovia.myshop.http.api.goods.ShopPriceApi;
import com.syrovia.myshop.http.api.shop.ShopManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.common.UploadFileBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;

import com.syrovia.myshop.http.model.user.BossShopInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.lifecycle.AppLifecycle;
import okhttp3.OkHttpClient;
import request.ApiRequest;
import request.LoadingApiRequest;

@RunWith(RobolectricTestRunner.class)
public class GoodsInfoManagerTest {

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.start();
    }

    private static GoodsInfoBean goods(String name, String code, String price) {
        GoodsInfoBean g = new GoodsInfoBean();
        g.setGoodsName(name);
        g.setCode(code);
        g.setGoodsPrice(price);
        return g;
    }

    /**
     * syncAccount signals completion through the Runnable, which counts the latch down;
     * ServerTestSupport.await then blocks until it has.
     */
    private static void sync(String bossId, String shopId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        GoodsInfoManager.getInstance().syncAccount(null, bossId, shopId, done::countDown);
        ServerTestSupport.await(done);
    }

    /**
     * The AtomicReference carries the list out of the callback, and the latch makes the return
     * wait until the callback has set it.
     */
    private static List<GoodsInfoBean> changedSince(String bossId, String version) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<GoodsInfoBean>> out = new AtomicReference<>();
        GoodsInfoManager.getInstance().requestGoods(null, bossId, list -> {
            out.set(list);
            done.countDown();
        }, version);
        ServerTestSupport.await(done);
        return out.get();
    }

    private static <T> T ok(ServerTestSupport.Wait<HttpData<T>> wait) throws Exception {
        wait.await();
        if (wait.error != null) throw wait.error;
        return wait.result.getData();
    }

    /**
     * Linear search by name that returns null when no goods match; the deletion asserts rely on
     * that null.
     */
    private static GoodsInfoBean byName(List<GoodsInfoBean> list, String name) {
        for (GoodsInfoBean g : list) {
            if (name.equals(g.getGoodsName())) return g;
        }
        return null;
    }

    @Test
    public void goodsAndShopPricesSyncByVersion() throws Exception {
        BossShopInfoBean boss = ServerTestSupport.smsLogin("13900004444");
        String bossId = boss.getId();
        ServerTestSupport.Wait<HttpData<ShopInfoBean>> newShop = new ServerTestSupport.Wait<HttpData<ShopInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance()).setApi(new ShopManagerApi().setBossID(bossId).setShopName("Main")).request(newShop);
        String shopId = ok(newShop).getId();

        // batch upload of three goods
        ServerTestSupport.Wait<HttpData<Boolean>> batch = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        // The goods go as one JSON string of the list; their ids are assigned by the server and
        // read back after the sync.
        new ApiRequest(AppLifecycle.getInstance()).setApi(new BatchGoodsOperationApi().setBossID(bossId)
                .setGoodsList(JSON.toJSONString(Arrays.asList(goods("Tea", "6901", "3.50"), goods("Rice", "6902", "9.00"), goods("Salt", "6903", "1.20")))))
                .request(batch);
        assertTrue(ok(batch));

        sync(bossId, shopId);
        List<GoodsInfoBean> all = GoodsInfoManager.getInstance().getAllGoods();
        assertEquals(3, all.size());
        // The version stored after this first sync is kept, so the test can later ask what changed
        // since it.
        String version = GoodsInfoManager.getInstance().loadGoodsVersion(bossId);
        assertNotNull(version);
        // picking a shop saves the boss, an Excel import saves its records: the goods files stay
        for (int i = 0; i < 100 && GoodsInfoManager.getInstance().loadGoodsInfo(bossId).isEmpty(); i++) Thread.sleep(30);
        // Saving the boss and the import records must leave the goods file intact, which the size
        // check of 3 right after proves.
        UserCenterManager.saveBossInfo(bossId, boss);
        ExcelImportManager.saveRecords();
        assertEquals(3, GoodsInfoManager.getInstance().loadGoodsInfo(bossId).size());
        GoodsInfoBean tea = byName(all, "Tea");
        GoodsInfoBean rice = byName(all, "Rice");
        GoodsInfoBean salt = byName(all, "Salt");

        // save one goods, delete one, batch-delete one, and give the shop its own price for tea
        rice.setGoodsPrice("8.80");
        ServerTestSupport.Wait<HttpData<GoodsInfoBean>> save = new ServerTestSupport.Wait<HttpData<GoodsInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance()).setApi(new GoodsInfoApi()).json(rice.toString()).request(save);
        assertEquals("8.80", ok(save).getGoodsPrice());
        ServerTestSupport.Wait<HttpData<Boolean>> delete = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        // Salt is removed by a single delete, addressed by boss id and goods id.
        new LoadingApiRequest(AppLifecycle.getInstance()).setApi(new GoodsInfoApi().setBossID(bossId).setGoodsID(salt.getId())).request(delete);
        assertTrue(ok(delete));
        ServerTestSupport.Wait<HttpData<ShopPriceInfoBean>> price = new ServerTestSupport.Wait<HttpData<ShopPriceInfoBean>>() {
        };
        // Gives Tea a shop-only price of 2.99, while its boss-wide price stays 3.50.
        new ApiRequest(AppLifecycle.getInstance()).setApi(new ShopPriceApi().setShopID(shopId).setGoodsID(tea.getId()).setGoodsPrice("2.99")).request(price);
        ok(price);

        sync(bossId, shopId);
        all = GoodsInfoManager.getInstance().getAllGoods();
        // Three goods minus the deleted Salt leave Tea and Rice.
        assertEquals(2, all.size());
        assertNull("deleted goods are dropped", byName(all, "Salt"));
        assertEquals("8.80", byName(all, "Rice").getGoodsPrice());
        assertEquals("shop price wins", "2.99", byName(all, "Tea").getGoodsPrice());
        assertEquals("2.99", GoodsInfoManager.getInstance().getGoods(tea.getId()).getGoodsPrice());
        // goodsMap holds the boss-wide record, while getGoods and getAllGoods return the shop view
        // with the shop price applied.
        assertEquals("the boss-wide goods keep their own price", "3.50", GoodsInfoManager.goodsMap.get(tea.getId()).getGoodsPrice());

        // a sync asks only for what changed after the version it stored
        assertTrue(changedSince(bossId, GoodsInfoManager.getInstance().loadGoodsVersion(bossId)).isEmpty());
        // Since the first version, Rice changed and Salt was deleted, giving 2 entries; Tea's
        // change was a shop price only, so Tea is not among them.
        List<GoodsInfoBean> changed = changedSince(bossId, version);
        assertEquals(2, changed.size());
        assertNull(byName(changed, "Tea"));

        ServerTestSupport.Wait<HttpData<Boolean>> batchDelete = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance()).setApi(new BatchGoodsOperationApi().setBossID(bossId)
                .setGoodsIDList(JSON.toJSONString(Arrays.asList(rice.getId())))).request(batchDelete);
        assertTrue(ok(batchDelete));
        sync(bossId, shopId);
        assertEquals(1, GoodsInfoManager.getInstance().getAllGoods().size());
    }

    @Test
    public void goodsPictureUploadReturnsServedPaths() throws Exception {
        // A few arbitrary bytes stand as the file content; the test checks they come back
        // unchanged, not that they form a valid image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        ServerTestSupport.Wait<HttpData<UploadFileBean>> upload = new ServerTestSupport.Wait<HttpData<UploadFileBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance()).setApi(new UploadFileApi().setFlag(UploadFileApi.UPLOAD_FILE_FLAG_ENUMS.GOODS)
                .setSuffix("png").setFileName("pic1").setFileData("PNG," + Base64.getEncoder().encodeToString(png))).request(upload);
        UploadFileBean paths = ok(upload);
        // A plain OkHttpClient fetches the returned original path directly, proving the server
        // serves exactly the uploaded bytes at that path.
        okhttp3.Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(paths.getOriginalFilePath()).build()).execute();
        assertArrayEquals(png, response.body().bytes());
        assertNotNull(paths.getThumbnailFilePath());
    }
}
