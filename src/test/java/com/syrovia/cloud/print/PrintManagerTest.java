/*
 * Checks that PrintManager.onPrinted adds each print's pages to the template's running totals
 * while nothing has been reported.
 */
package com.syrovia.cloud.print;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.label.EditorPaths;

/** Printed pages are counted per template until the cloud has taken the report. */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerTest {
    @Test
    public void pagesOfAnUnreportedFirstPrintAreKept() {
        String template = EditorPaths.localDir + "counted.wdfx";
        // no cloud takes the report here, so both prints stay unreported
        PrintManager.onPrinted(template, 3, 40, 30);
        PrintManager.PrintInfo info = PrintManager.onPrinted(template, 2, 40, 30);
        // Pages add up as 3 + 2 = 5; the second call returns totals that include the first.
        assertEquals(5, info.totalPages);
        assertEquals(60, info.totalLength);
    }
}
