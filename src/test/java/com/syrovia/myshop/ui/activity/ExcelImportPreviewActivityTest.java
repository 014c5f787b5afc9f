/*
 * Writes a one-row CSV whose header is every key in Constants.GOODS_IMPORT_KEY_LIST and whose
 * cells are v0, v1 and so on. It maps each key to its column index in an ExcelImportConfigBean and
 * opens ExcelImportPreviewActivity with the config's string form. After waiting for the preview
 * adapter to fill, it checks that the single goods item's string form carries every cell value, so
 * each offered key is shown to land in the built goods.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.common.ColumnItemBean;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ImportPreviewAdapter;
import app.label.EditorPaths;

/** The import preview builds goods from every column the mapping screen offers. */
@RunWith(RobolectricTestRunner.class)
public class ExcelImportPreviewActivityTest {

    @Test
    public void everyOfferedFieldReachesThePreviewGoods() throws Exception {
        List<String> fields = Constants.GOODS_IMPORT_KEY_LIST;
        StringBuilder row = new StringBuilder();
        Map<String, ColumnItemBean> columns = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            // For three fields the row reads "v0,v1,v2"; column i always holds "vi", so a missing
            // value points at exactly one key.
            row.append(i == 0 ? "" : ",").append("v").append(i);
            ColumnItemBean column = new ColumnItemBean();
            column.setColumnIndex(i);
            column.setColumnName(fields.get(i));
            columns.put(fields.get(i), column);
        }
        // The config names the file only as "fields.csv", so the activity is expected to read it
        // from EditorPaths.dataDir, where it is written here.
        Files.write(new File(EditorPaths.dataDir, "fields.csv").toPath(),
                (String.join(",", fields) + "\n" + row + "\n").getBytes(StandardCharsets.UTF_8));
        ExcelImportConfigBean config = new ExcelImportConfigBean();
        config.setColumnParams(columns);
        config.setFileName("fields.csv");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExcelImportPreviewActivity.class)
                .putExtra("bossID", "").putExtra("importConfig", config.toString());
        ExcelImportPreviewActivity activity = Robolectric.buildActivity(ExcelImportPreviewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.excel_import_preview_rcv);
        ImportPreviewAdapter adapter = (ImportPreviewAdapter) list.getAdapter();
        // Loading runs off the main thread, so this loop sleeps in real time and drains the main
        // looper until an item appears or 10 s pass; a timeout then shows up as a count of 0 in
        // the assert.
        for (long end = System.currentTimeMillis() + 10000; adapter.getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getItemCount());
        String goods = adapter.getItem(0).toString();
        for (int i = 0; i < fields.size(); i++) {
            // Matching the value with its quotes keeps "v1" from passing on the text of "v10"; the
            // message names the field and the whole goods text.
            assertTrue(fields.get(i) + " in " + goods, goods.contains("\"v" + i + "\""));
        }
    }
}
