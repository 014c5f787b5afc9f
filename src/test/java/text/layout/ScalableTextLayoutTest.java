package text.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text that does not fit its height shrinks, but no lower than the minimum size and only in its own copy of the paint; the rest is scaled. */
@RunWith(RobolectricTestRunner.class)
public class ScalableTextLayoutTest {

    static Paint paint(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint;
    }

    @Test(timeout = 60000)
    public void textThatCannotFitStopsAtTheMinimumSize() {
        // Too tall for 8 px even at the minimum size: it stays at 10 and is squeezed.
        ScalableTextLayout layout = new ScalableTextLayout(paint(40), "Milk 1L", 10, 0, 0, true, 0, 1, 200, 8);
        assertEquals(10, layout.fontSize, 0.001f);
        assertEquals(8 / layout.totalHeight, layout.scaleY, 0.001f);

        // Three lines whose margins alone (2 x 20 px) are taller than 30 px never fit at any size.
        layout = new ScalableTextLayout(paint(40), "Milk\nEggs\nBread", 10, 0, 20, true, 0, 0, 200, 30);
        assertEquals(10, layout.fontSize, 0.001f);
        assertEquals(3, layout.lines.size());
    }

    @Test
    public void callersTextPaintKeepsItsSize() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        ScalableTextLayout layout = new ScalableTextLayout(paint, "Milk\nEggs", 10, 0, 0, true, 0, 0, 200, 40);
        layout.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)), paint);
        assertTrue(layout.fontSize < 40);
        assertEquals(40, new ScalableTextLayout(paint, "Milk", 10, 0, 0, true, 0, 0, 200, 200).fontSize, 0.001f);
    }
}
