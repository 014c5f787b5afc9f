/*
 * Seeds GoodsInfoManager with shop s1 of boss b1 holding two goods, both queued for printing, then
 * opens GoodsPrintQueueActivity for that shop. While the queue has goods, "Print all" starts
 * GoodsBatchPrintActivity. After both items are removed and "key_label_print" is posted, the same
 * button starts nothing. settle() stands between each change and the next check because the screen
 * reads its queue off the main thread.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.syrovia.myshop.R;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The print queue screen before and after its goods are printed. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPrintQueueActivityTest {

    /** The queue is read on a background thread and shown through the main looper. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms real sleep plus 100 ms of looper time give about 0.5 s real and 2
        // s looper time; it waits a fixed span, not for a condition, so a slower load would make
        // the asserts fail.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void printAllAfterTheQueueIsPrintedOpensNothing() throws Exception {
        // shop s1 of boss b1 with two goods, both in the print queue
        CountDownLatch loaded = new CountDownLatch(1);
        GoodsInfoManager.getInstance().initAccount("b1", "s1", loaded::countDown);
        // The await result is not checked; after 5 s the test goes on even if the account has not
        // loaded.
        loaded.await(5, TimeUnit.SECONDS);
        for (int i = 1; i <= 2; i++) {
            GoodsInfoBean goods = new GoodsInfoBean();
            goods.setId("g" + i);
            goods.setBossID("b1");
            goods.setGoodsName("Goods " + i);
            GoodsInfoManager.getInstance().updateGoods(goods);
            PrintQueueGoodsInfoBean queued = new PrintQueueGoodsInfoBean();
            // copyFrom carries the goods' id into the queue item, so the later
            // removePrintQueueItem calls by "g1" and "g2" find it.
            queued.copyFrom(goods);
            // The two timestamps differ only in the last digit, ending 001 and 002, so each queued
            // item has its own update time.
            queued.setUpdateTimeForPrintQueueGoods("2026-12-15 10:00:00.00" + i);
            GoodsInfoManager.getInstance().addPrintQueueItem("s1", queued, false);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPrintQueueActivity.class);
        intent.putExtra("bossID", "b1");
        intent.putExtra("shopID", "s1");
        GoodsPrintQueueActivity activity = Robolectric.buildActivity(GoodsPrintQueueActivity.class, intent).setup().get();
        settle();

        // "Print all" prints both goods in batch printing
        activity.findViewById(R.id.queue_print_btn).performClick();
        // getNextStartedActivity takes the recorded intent off the list, so the later assertNull
        // sees only activities started after this point.
        assertEquals(GoodsBatchPrintActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // batch printing takes each printed goods out of the queue and posts "key_label_print"
        GoodsInfoManager.getInstance().removePrintQueueItem("s1", "g1");
        GoodsInfoManager.getInstance().removePrintQueueItem("s1", "g2");
        // The removals change only the manager's data; the posted event is what the screen hears,
        // as it would from batch printing.
        LiveEventBus.get("key_label_print").post("");
        settle();

        // the emptied queue has nothing left to print
        activity.findViewById(R.id.queue_print_btn).performClick();
        // Null means the second click started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
