/*
 * Checks that saving an Excel import config after a simulated restart keeps the configs saved
 * earlier. Nulling ExcelImportManager.importConfigs before each save drops the in-memory list, and
 * a final reset forces loadConfig to read both entries back from the record file.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertNotNull;

import com.syrovia.common.FileUtils;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcelImportManagerTest {

    private static void saveAfterRestart(String fileName) throws Exception {
        ExcelImportManager.importConfigs = null;
        ExcelImportManager.getInstance().saveConfig(new ExcelImportConfigBean().setFileName(fileName));
        String path = ShopCacheBase.getCachePath() + "ExcelImportRecord.bin";
        // Saving completes in the background, so this polls the record file up to 100 times, 30 ms
        // apart (about 3 s), until it contains the file name; String.valueOf turns a null read
        // into the text null.
        for (int i = 0; i < 100 && !String.valueOf(FileUtils.readText(path)).contains(fileName); i++) Thread.sleep(30);
    }

    @Test
    public void aConfigSavedAfterARestartKeepsTheEarlierOnes() throws Exception {
        saveAfterRestart("goods-a.xls");
        saveAfterRestart("goods-b.xls");
        // Reset again so that both lookups below must come from the file rather than the list left
        // by the saves.
        ExcelImportManager.importConfigs = null;
        assertNotNull(ExcelImportManager.getInstance().loadConfig("goods-a.xls"));
        assertNotNull(ExcelImportManager.getInstance().loadConfig("goods-b.xls"));
    }
}
