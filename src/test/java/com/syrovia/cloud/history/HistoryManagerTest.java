/*
 * Follows a printed label through the history store. A template is saved and reloaded,
 * HistoryManager.onPrinted writes a preview and a second image into a folder named after the
 * print's day, and HistoryInfo.valueOf parses the file name back into page count, label name and
 * template path. HomeActivity is then opened on HistoryFragment while an older day's folder
 * exists, and only the newest day is expected in the list, with its date in the title bar. The
 * second test reads gap and offset back through valueOf under a German locale.
 */
package com.syrovia.cloud.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.R;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.myshop.ui.fragment.HistoryFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

import com.syrovia.common.FileUtils;
import com.syrovia.editor.label.control.LabelControlBase;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.label.EditorPaths;
import app.label.LabelParams;

/** A printed label lands in the history folder of its day under a name that leads back to its template. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    @Test
    public void printedLabelIsListedAndPointsBackToItsTemplate() throws Exception {
        // The template lives in localDir; listed.getTemplateFile must lead back to this path.
        String template = EditorPaths.localDir + "shelf.wdfx";
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setLogicalWidth(40.0F);
        label.setLogicalHeight(30.0F);
        // '#', spaces and '%' in the name check that they come back unchanged from the history
        // file name.
        label.setLabelName("Shelf #2 40%");
        assertTrue(label.saveAs(template, false));
        // The label is reloaded from disk so that the printed label comes from the saved template
        // file, which the history name must point back to.
        label = LabelControlBase.loadLabel(template, new LabelParams(false));

        // Two small bitmaps serve as the images; 2 is the page count that listed.printPages must
        // return.
        HistoryManager.HistoryInfo printed = HistoryManager.onPrinted(label,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2);
        assertNotNull(printed);
        File preview = new File(printed.getFullName(false));
        // The files appear asynchronously; this waits up to 100 × 50 ms = 5 s for both the preview
        // (false) and the other image (true).
        for (int i = 0; i < 100 && !(preview.exists() && new File(printed.getFullName(true)).exists()); i++) {
            Thread.sleep(50);
        }
        assertTrue(preview.exists());
        // The first eight characters of historyFile name the day folder under historyDir.
        assertEquals(EditorPaths.historyDir + printed.historyFile.substring(0, 8), preview.getParent());

        // as the History tab lists the day's folder and the reprint screen reads the name back
        HistoryManager.HistoryInfo listed = HistoryManager.HistoryInfo.valueOf(preview.getName());
        assertNotNull(listed);
        assertEquals(2, listed.printPages);
        assertEquals("Shelf #2 40%", listed.labelName);
        assertEquals(FileUtils.normalizePath(template), FileUtils.normalizePath(listed.getTemplateFile()));
        assertTrue(new File(listed.getFullName(true)).exists());

        // the History tab opens on the newest day (an older day's folder holds an earlier print)
        File older = new File(EditorPaths.historyDir + "20200101");
        older.mkdirs();
        FileUtils.copyFile(preview.getPath(), new File(older, preview.getName()).getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("fragmentClass", HistoryFragment.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView list = home.findViewById(R.id.history_rcv_view);
        // The fragment fills its list asynchronously; this sleeps and drains the main looper until
        // items appear or about 5 s pass.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The title is the same eight digits split 4-2-2 and joined with dashes.
        assertEquals(printed.historyFile.substring(0, 4) + "-" + printed.historyFile.substring(4, 6) + "-" + printed.historyFile.substring(6, 8),
                ((TitleBar) home.findViewById(R.id.history_fragment_tv)).getTitle().toString());
        // The extra folder is removed so later tests that list history see only their own prints.
        FileUtils.delete(older, true);
    }

    @Test
    public void gapAndOffsetSurviveADecimalCommaLocale() throws Exception {
        String template = EditorPaths.localDir + "gap.wdfx";
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setGapLength(2.5F);
        label.setHorizontalOffset(1.5F);
        assertTrue(label.saveAs(template, false));
        label = LabelControlBase.loadLabel(template, new LabelParams(false));

        // The default locale is saved and restored in finally so the comma locale cannot leak into
        // later tests in the same JVM.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // the name the print is saved under, as onPrinted builds it
            HistoryManager.HistoryInfo printed = HistoryManager.HistoryInfo.valueOf(label, 1);
            assertNotNull(printed);
            assertEquals(2.5F, printed.gapLength, 0.001F);
            assertEquals(1.5F, printed.horizontalOffset, 0.001F);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
