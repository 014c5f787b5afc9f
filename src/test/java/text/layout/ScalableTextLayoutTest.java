package text.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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

    /** Records where on the bitmap each plain line starts (its drawText origin, through the canvas scale). */
    static class RecordingCanvas extends Canvas {
        final List<PointF> origins = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            float[] p = {x, y};
            getMatrix().mapPoints(p);
            origins.add(new PointF(p[0], p[1]));
        }
    }

    @Test
    public void aShortCentredLineStaysCentredWhenTheWidestLineIsSqueezed() {
        Paint paint = paint(40);
        ScalableTextLayout layout = new ScalableTextLayout(paint, "WWWWWWWW\ni", 0, 0, 0, false, 1, 0, 100, 0);
        assertTrue(layout.scaleX < 1);
        RecordingCanvas canvas = new RecordingCanvas();
        layout.draw(canvas, paint, 20, 0);
        // The box spans 20..120; "i" is drawn squeezed like the rest, its middle on the box's middle.
        float iWidth = layout.lines.get(1).width * layout.scaleX;
        assertEquals(70, canvas.origins.get(1).x + iWidth / 2, 0.5f);
    }

    @Test
    public void textSqueezedInHeightIsDrawnAtTheGivenOffset() {
        Paint paint = paint(40);
        ScalableTextLayout layout = new ScalableTextLayout(paint, "Milk", 0, 0, 0, false, 0, 0, 200, 20);
        assertTrue(layout.scaleY < 1);
        RecordingCanvas canvas = new RecordingCanvas();
        layout.draw(canvas, paint, 0, 30);
        // The 20 px box starts 30 px down; the squeezed line's baseline is inside it.
        assertEquals(30 + layout.baseline * layout.scaleY, canvas.origins.get(0).y, 0.5f);
    }
}
