package app.label2;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.syrovia.editor.label.control.LabelControl.HorAlignment;
import com.syrovia.editor.label.control.LabelControl.VerAlignment;
import com.syrovia.editor.label.control.TextControl.AutoReturnMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text stretched to a width only when a width is given. */
@RunWith(RobolectricTestRunner.class)
public class TextLayoutBlockTest {

    @Test
    public void horizontalStretchWithoutAWidthKeepsTheTextsOwnWidth() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        // As createLayoutFull does when the control's width is not asked for: the width is 0.
        TextLayoutBlock layout = new TextLayoutBlock(paint, "Milk 1L", 0, 0, 0, AutoReturnMode.None, HorAlignment.LaShen, VerAlignment.Top, 0, 0);
        assertEquals(1.0f, layout.scaleX, 0.001f);
    }
}
