/*
 * Saves an empty 40x30 gap label as the goods template, connects PrinterManager to a
 * StandInPrinter through PrinterStandInLink, and drives GoodsPrintActivity. From the screen it
 * checks the single-goods layout and the printer status row. From what the printer records, it
 * checks that a print sends gap type and length but no darkness or speed, and that a darkness
 * picked in the dialog arrives 0-based. DzPrinterManager.init and the activity come before
 * connectTo, and fixed idles give the connection and each print time to finish before the checks.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.FileUtils;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.myshop.R;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.PrinterStandInLink;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.label.EditorPaths;
import app.label.LabelParams;
import standin.printer.StandInPrinter;

/** Printing a goods label on the print screen to the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPrintActivityTest {

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, so delayed posts
     * fire without real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsThePrinterAndSendsTheLabelsSettings() throws Exception {
        // a 40x30 gap label that sets no darkness or speed, chosen as the goods template
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setLogicalWidth(40.0F);
        label.setLogicalHeight(30.0F);
        assertTrue(label.saveAs(EditorPaths.localDir + "print.wdfx", false));
        LabelsManager.LabelInfo info = new LabelsManager.LabelInfo();
        info.template = "T-print";
        info.fileName = "print.wdfx";
        info.labelName = "Shelf";
        info.labelWidth = 40.0F;
        info.labelHeight = 30.0F;
        info.gapType = LabelControlBase.GapType.Gap;
        // Orientation and darkness are copied from the label itself, so the template info matches
        // the saved file.
        info.orientation = label.getOrientation();
        info.printDarkness = label.getPrintDarkness();
        PrintTemplateManager.getInstance().updateTemplate("goods", "", info);

        // The Robolectric shadow reports Bluetooth as on, which the printer connection code sees.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // quit() runs before the new link and connectTo, the same order the other printer test in
        // this document uses.
        PrinterManager.getInstance().quit();
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Settings());
        // The link is built only for what its construction does; no reference to it is kept here.
        new PrinterStandInLink(printer);
        // as at home start (ShopGlobalManager), then the print screen
        DzPrinterManager.init(Robolectric.buildActivity(Activity.class).setup().get(), RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPrintActivity.class);
        GoodsPrintActivity activity = Robolectric.buildActivity(GoodsPrintActivity.class, intent).setup().get();
        PrinterManager.getInstance().connectTo(new PrinterApi.PrinterAddress(printer.settings.name,
                printer.settings.address, PrinterApi.ConnectionType.DUAL));
        // 3000 ms of looper time covers connecting and the status row update before the checks.
        idle(3000);

        // one goods: no paging arrows (batch printing shows them)
        assertEquals(View.GONE, activity.findViewById(R.id.print_label_next_btn).getVisibility());
        // the printer row follows the connection
        TextView status = activity.findViewById(R.id.printer_status_view);
        assertEquals(printer.settings.name, status.getText().toString());

        // the label's gap type goes out as the printer's code; unset darkness and speed are not sent
        activity.findViewById(R.id.goods_print_btn).performClick();
        idle(5000);
        assertEquals(1, printer.pages.size());
        // The list must hold exactly these two entries in this order, so any darkness or speed
        // entry would fail the test.
        assertEquals(Arrays.asList("gapType=2", "gapLength=300"), printer.settingsSent);

        // "Level 5" reaches the printer as its 0-based level 4
        activity.findViewById(R.id.print_darkness_slv).performClick();
        OptionPicker picker = (OptionPicker) ShadowDialog.getLatestDialog();
        // The wheel is set by the index of the displayed text "Level 5", so the test does not
        // depend on where the list of levels starts.
        picker.getWheelView().setValue(Arrays.asList(picker.getWheelView().getDisplayedValues()).indexOf("Level 5"));
        picker.getOkView().performClick();
        idle(500);
        activity.findViewById(R.id.goods_print_btn).performClick();
        idle(5000);
        // The 0-based value 4 is what the printer recorded under "density" for the second print.
        assertEquals(Integer.valueOf(4), printer.values.get("density"));

        // no printer and no history left for the other tests, once the history pages are written
        DzPrinterManager.fini();
        File history = new File(EditorPaths.historyDir);
        // Polls up to 100 times at 50 ms, about 5 s, until at least four regular files exist;
        // Files.walk also counts files inside the per-day folders.
        for (int i = 0; i < 100 && Files.walk(history.toPath()).filter(Files::isRegularFile).count() < 4; i++) Thread.sleep(50);
        // Each entry directly under historyDir is deleted.
        for (File day : history.listFiles()) FileUtils.delete(day);
    }
}
