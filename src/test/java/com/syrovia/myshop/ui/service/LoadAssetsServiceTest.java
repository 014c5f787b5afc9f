package com.syrovia.myshop.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.syrovia.common.FileUtils;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.manager.ShopCacheBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import receiver.ResultReceiver2;

@RunWith(RobolectricTestRunner.class)
public class LoadAssetsServiceTest {

    private final List<Integer> codes = new ArrayList<>();

    /** Starts the loading as SplashActivity does and waits (up to 10 s) for one more result. */
    private void runOnce() throws InterruptedException {
        int before = codes.size();
        ResultReceiver2 receiver = new ResultReceiver2(new Handler(Looper.getMainLooper()), 0);
        receiver.setResultListener((resultCode, resultData) -> codes.add(resultCode));
        LoadAssetsService.startLoadAssets(RuntimeEnvironment.getApplication(), receiver);
        for (int i = 0; i < 200 && codes.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void migratesOldGoodsCacheAndReports200() throws Exception {
        // an old-version goods cache waiting to be moved
        Map<String, GoodsInfoBean> old = new HashMap<>();
        GoodsInfoBean goods = new GoodsInfoBean();
        goods.setId("g1");
        goods.setGoodsName("苹果");
        old.put("g1", goods);
        FileUtils.writeStringToFile(ShopCacheBase.getOldCachePath() + "localGoodsInfo.bin", JSON.toJSONString(old), true);
        // and an old print queue of boss 42, which goes into that boss's own folder
        FileUtils.writeStringToFile(ShopCacheBase.getOldCachePath() + "shop#42#printQueueGoodsInfo", JSON.toJSONString(old), true);

        runOnce();
        assertEquals(1, codes.size());
        assertEquals(LoadAssetsService.RESULT_CODE_OK, (int) codes.get(0));
        String migrated = FileUtils.readFileToString(ShopCacheBase.getCachePath() + "GoodsInfo.bin");
        assertTrue(migrated, migrated != null && migrated.contains("苹果"));
        assertTrue(FileUtils.isExistingFile(ShopCacheBase.getCachePath() + "42/GoodsPrintQueueInfo.bin"));

        // the second start finds the data version current and reports 200 at once
        runOnce();
        assertEquals(2, codes.size());
        assertEquals(LoadAssetsService.RESULT_CODE_OK, (int) codes.get(1));
    }
}
