/*
 * Checks ExcelPanelAdapter's grid: a header row of column letters and a header column of row
 * numbers around the data, short or null rows padded with empty cells, spreadsheet-style column
 * names past Z, and null data leaving only the corner.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExcelPanelAdapterTest {

    @Test
    public void headersNameColumnsAndRowsAroundTheSheetCells() {
        ExcelPanelAdapter adapter = new ExcelPanelAdapter(0);
        adapter.setData(Arrays.asList(
                Arrays.asList("名称", "价格", "条码"),
                Collections.singletonList("苹果"),
                null));
        // one header row and one header column around 3 rows x 3 columns
        assertEquals(4, adapter.getRowCount());
        assertEquals(4, adapter.getColumnCount());
        // (0,0) is the empty corner; row 0 holds letters from column 1 on, and column 0 holds row
        // numbers, so grid row 2 is labelled "2".
        assertEquals("", adapter.getCellText(0, 0));
        assertEquals("A", adapter.getCellText(0, 1));
        assertEquals("C", adapter.getCellText(0, 3));
        assertEquals("2", adapter.getCellText(2, 0));
        // The headers shift data by one, so cell (1,2) is the first data row's second entry.
        assertEquals("价格", adapter.getCellText(1, 2));
        // short and missing rows show empty cells
        assertEquals("", adapter.getCellText(2, 3));
        assertEquals("", adapter.getCellText(3, 1));

        // Zero-based index: 25 is the last single letter, 26 starts "AA", and 51 = 26 + 25 gives
        // "AZ".
        assertEquals("Z", ExcelPanelAdapter.columnName(25));
        assertEquals("AA", ExcelPanelAdapter.columnName(26));
        assertEquals("AZ", ExcelPanelAdapter.columnName(51));

        // Null data still leaves the header row and header column, a one-by-one grid.
        adapter.setData(null);
        assertEquals(1, adapter.getRowCount());
        assertEquals(1, adapter.getColumnCount());
    }
}
