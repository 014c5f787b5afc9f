/*
 * Runs PrintTask with no printer attached and records, in order, each page bitmap it asks for,
 * each progress stage and the end event it reports through its overridable callbacks. An empty
 * page list is refused with false. With pages 3 and 4, the task asks for page 3's bitmap, starts
 * copying it, fails, and ends the job with Failed, so page 4 is never requested.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.printer.PrinterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintTaskTest {
    @Test
    public void withoutPrinterThePageFailsAndTheJobEnds() {
        final List<String> events = new ArrayList<>();
        PrintTask task = new PrintTask(RuntimeEnvironment.getApplication()) {
            @Override
            public Bitmap getBitmap(int pageNo) {
                events.add("bitmap " + pageNo);
                // Any small bitmap will do, because only the order of the callbacks is checked.
                return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onProgress(PrinterApi.PrintStage type, int pageNo, int data) {
                events.add(type + " " + pageNo);
            }

            @Override
            public boolean onFinished(PrinterApi.TaskEvent result) {
                events.add("end " + result);
                // Calling super keeps the task's own end-of-job handling and its return value.
                return super.onFinished(result);
            }
        };
        assertFalse(task.print(new ArrayList<Integer>(), new Bundle()));
        assertTrue(task.print(Arrays.asList(3, 4), new Bundle()));
        assertEquals(Arrays.asList("bitmap 3", "StartCopy 3", "Failed 3", "end Failed"), events);
    }
}
