/*
 * Runs LoadAssetsService as the app's first start would, with a ResultReceiver2 whose result codes
 * collect in codes. The first test writes old-style cache files and then checks the reported code,
 * the unpacked templates and fonts, and the moved caches. The second uses the unpacked templates
 * end to end: SelectTemplateActivity lists them, picking "Goods 40x30" sets the goods template, a
 * StandInPrinter is connected, and GoodsPrintActivity prints a goods whose barcode is decoded back
 * from the printed rows with ZXing. Each test cleans up so later tests find no connected printer
 * and no print history.
 */
package com.syrovia.myshop.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.FileUtils;
import com.syrovia.myshop.R;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.manager.ShopCacheBase;
import com.syrovia.myshop.manager.ShopGlobalManager;
import com.syrovia.myshop.ui.activity.GoodsPrintActivity;
import com.syrovia.myshop.ui.activity.SelectTemplateActivity;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.PrinterStandInLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.LabelAdapter;
import app.adapter.PrintContentAdapter;
import app.label.EditorPaths;
import receiver.ResultReceiver2;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class LoadAssetsServiceTest {

    /**
     * Result codes in the order they arrive; runOnce only waits for the list to grow, so each call
     * expects exactly one more entry.
     */
    private final List<Integer> codes = new ArrayList<>();

    /** Starts the loading as SplashActivity does and waits (up to 10 s) for one more result. */
    private void runOnce() throws InterruptedException {
        int before = codes.size();
        // The receiver posts to the main looper, so the listener only runs when the loop below
        // idles that looper; without the idle no code would ever arrive.
        ResultReceiver2 receiver = new ResultReceiver2(new Handler(Looper.getMainLooper()), 0);
        receiver.setResultListener((resultCode, resultData) -> codes.add(resultCode));
        LoadAssetsService.startLoadAssets(RuntimeEnvironment.getApplication(), receiver);
        // Waits up to 200 rounds of 50 ms, about 10 s, and returns quietly on timeout; the size
        // asserts that follow report it.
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
        // The old cache is a JSON map keyed by goods id, matching the id set on the bean.
        FileUtils.writeStringToFile(ShopCacheBase.getOldCachePath() + "localGoodsInfo.bin", JSON.toJSONString(old), true);
        // and an old print queue of boss 42, which goes into that boss's own folder
        FileUtils.writeStringToFile(ShopCacheBase.getOldCachePath() + "shop#42#printQueueGoodsInfo", JSON.toJSONString(old), true);

        runOnce();
        assertEquals(1, codes.size());
        assertEquals(LoadAssetsService.RESULT_CODE_OK, (int) codes.get(0));
        // the bundled templates and fonts are unpacked into the local template and font folders
        assertTrue(FileUtils.isExistingFile(EditorPaths.localDir + "Goods 40x30.wdfx"));
        assertTrue(FileUtils.isExistingFile(EditorPaths.localDir + "Collection code 40x40.wdfx"));
        assertTrue(FileUtils.isExistingFile(EditorPaths.fontDir + "HarmonyOS Sans.ttf"));
        String migrated = FileUtils.readFileToString(ShopCacheBase.getCachePath() + "GoodsInfo.bin");
        // The null check guards contains, and the message shows the migrated text when the check
        // fails.
        assertTrue(migrated, migrated != null && migrated.contains("苹果"));
        assertTrue(FileUtils.isExistingFile(ShopCacheBase.getCachePath() + "42/GoodsPrintQueueInfo.bin"));

        // the second start finds the data version current and reports 200 at once
        runOnce();
        assertEquals(2, codes.size());
        assertEquals(LoadAssetsService.RESULT_CODE_OK, (int) codes.get(1));
    }

    /**
     * Each round sleeps 20 ms in real time for background work and then advances the looper 100 ms
     * so main-thread posts run.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The cast assumes the list's adapter is a LabelAdapter and reads each entry's labelName.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((LabelAdapter) list.getAdapter()).getItem(i).labelName);
        }
        return names;
    }

    /** Opens the template screen for the group type and checks that its local tab lists the bundled templates. */
    private static SelectTemplateActivity templateList(String groupType) throws InterruptedException {
        // The groupType extra picks which group the screen opens, such as "collection" or "goods".
        SelectTemplateActivity screen = Robolectric.buildActivity(SelectTemplateActivity.class,
                new Intent().putExtra("groupType", groupType)).setup().get();
        idle(20);
        RecyclerView list = screen.findViewById(R.id.select_template_rv);
        // containsAll allows other entries and ignores order; only the three bundled names must be
        // present.
        assertTrue(names(list).containsAll(List.of("Goods 40x30", "Goods 50x30", "Collection code 40x40")));
        return screen;
    }

    @Test
    public void bundledTemplateIsListedAndPrintsTheGoods() throws Exception {
        runOnce();
        // both template screens list the bundled templates in their local group
        templateList("collection");
        SelectTemplateActivity goods = templateList("goods");
        RecyclerView list = goods.findViewById(R.id.select_template_rv);
        // A measure spec of 0 is UNSPECIFIED; laying out to 4000 px tall gives every row a view
        // holder, since findViewHolderForAdapterPosition returns null for rows that were not laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // If "Goods 40x30" were missing, indexOf would give -1, no holder would be found, and the
        // click would throw.
        list.findViewHolderForAdapterPosition(names(list).indexOf("Goods 40x30")).itemView.performClick();
        idle(5);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterManager.getInstance().quit();
        // The template screen serves as the context for the manager's init.
        ShopGlobalManager.INSTANCE.init(goods); // as the home screen does
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Settings());
        new PrinterStandInLink(printer);
        PrinterManager.getInstance().connectTo(new PrinterApi.PrinterAddress(printer.settings.name,
                printer.settings.address, PrinterApi.ConnectionType.DUAL));
        idle(30);
        // Confirms the connection before printing, so a later failure cannot come from an
        // unconnected printer.
        assertEquals(PrinterApi.ConnectionState.Connected, DzPrinterManager.getCurrPrinterState());

        GoodsInfoBean tea = new GoodsInfoBean();
        tea.setCode("6901234567892");
        tea.setGoodsName("Green Tea");
        tea.setGoodsPrice("3.50");
        GoodsPrintActivity print = Robolectric.buildActivity(GoodsPrintActivity.class, new Intent()
                .putExtra("goodsInfo", JSON.toJSONString(tea))).setup().get();
        idle(10);
        // the price template's show-all-price switch turns 3.5 into 3.50
        RecyclerView contentList = print.findViewById(R.id.print_content_rv);
        PrintContentAdapter content = (PrintContentAdapter) contentList.getAdapter();
        contentList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_switch_btn).performClick();
        String price = null;
        for (int i = 0; i < content.getItemCount(); i++) {
            // The loop keeps the value of the last item whose type is 3; if none has that type,
            // price stays null and the assert fails.
            if (content.getItem(i).getType() == 3) price = content.getItem(i).getV();
        }
        assertEquals("3.50", price);
        print.findViewById(R.id.goods_print_btn).performClick();
        idle(100);
        assertEquals(1, printer.pages.size());
        List<byte[]> rows = printer.pages.get(0);
        // Each byte of a row holds eight pixels, most significant bit first, so a row of 48 bytes
        // gives a 384-pixel-wide image.
        int w = rows.get(0).length * 8, h = rows.size();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For x = 10 the bit lives in byte 1 under mask 0x80 >> 2 = 0x20; a set bit
                // becomes black and a clear bit white.
                pixels[y * w + x] = (rows.get(y)[x / 8] & (0x80 >> (x % 8))) != 0 ? Color.BLACK : Color.WHITE;
            }
        }
        // The hints limit decoding to Code 128 and ask for a slower, more thorough search; decode
        // throws if it finds no barcode, which fails the test.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_128));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        assertEquals("6901234567892", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText());

        // the tests that follow find no printer connected and no print in the history
        PrinterManager.getInstance().quit();
        // Each entry under historyDir is deleted, including the history this print wrote.
        for (File day : new File(EditorPaths.historyDir).listFiles()) {
            FileUtils.delete(day, true);
        }
    }
}
