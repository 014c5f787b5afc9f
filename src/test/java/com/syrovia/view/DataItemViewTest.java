/*
 * Lays out and draws one DataItemView row onto an offscreen 200 x 40 bitmap, with text only in
 * column 0 and no images. The test has no assertions, so it passes as long as layout and drawing
 * throw nothing for an empty column and a null bitmap set.
 */
package com.syrovia.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A data row draws its text cells; a column without text or image stays empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class DataItemViewTest {

    @Test
    public void drawsARowWithAnEmptyColumnAndNoImages() {
        DataItemView view = new DataItemView(RuntimeEnvironment.getApplication());
        view.setContents(Map.of(0, "A1"));
        view.setBitmaps(null);
        view.setMaxLine(2);
        view.setCellHeight(40);
        view.layout(0, 0, 200, 40);
        view.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
    }
}
