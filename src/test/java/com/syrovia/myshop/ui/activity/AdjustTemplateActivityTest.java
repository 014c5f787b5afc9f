/*
 * Saves a 40x30 label holding one rectangle, registers it as the "goods" template through
 * PrintTemplateManager, then drives AdjustTemplateActivity through its operation buttons. The test
 * checks that the first control starts selected, that nudges and a magnify change its place and
 * size, and that undo and redo act on separate edit records. It then checks that the title bar's
 * right button writes the edits back to the same file and finishes with RESULT_OK. The file on
 * disk is shared state: the reload checks read it, and the file is then saved again turned so a
 * second activity can be drawn to a bitmap and checked for where the selection frame lands.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.prirarel.widget.bar.TitleBar;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.R;
import com.syrovia.myshop.manager.PrintTemplateManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.label.EditorPaths;
import app.label.LabelParams;

/** Adjusting a goods template on the screen: select, move, resize, undo, redo, save. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTemplateActivityTest {

    @Test
    public void movesAndResizesTheFirstControlWithUndoRedoAndSaves() {
        // a 40x30 label with one rectangle, saved and chosen as the goods template as the picker does
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        // The same 40 and 30 go into info.labelWidth and labelHeight below, so the registered
        // template and the saved file agree on size.
        label.setLogicalWidth(40.0F);
        label.setLogicalHeight(30.0F);
        RectangleControl box = new RectangleControl(label.getEnvironment());
        box.setX(5.0F);
        box.setY(6.0F);
        box.setLogicalWidth(10.0F);
        box.setLogicalHeight(8.0F);
        label.addChild(box);
        // LabelInfo.fileName carries only the bare name "adjust.wdfx", so the activity has to find
        // the file under EditorPaths.localDir; the two names must stay in step.
        String file = EditorPaths.localDir + "adjust.wdfx";
        assertTrue(label.saveAs(file, false));
        LabelsManager.LabelInfo info = new LabelsManager.LabelInfo();
        info.template = "T-adjust";
        info.fileName = "adjust.wdfx";
        info.labelWidth = 40.0F;
        info.labelHeight = 30.0F;
        // Registered under print type "goods", the same type the intent's printType extra names,
        // which is how the activity is pointed at this template.
        PrintTemplateManager.getInstance().updateTemplate("goods", "", info);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustTemplateActivity.class)
                .putExtra("printType", "goods")
                .putExtra("printParams", "{}");
        // setup() runs create, start and resume; the idle that follows runs work posted to the
        // main looper, such as loading the label and selecting its first control.
        AdjustTemplateActivity activity = Robolectric.buildActivity(AdjustTemplateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LabelView labelView = activity.findViewById(R.id.label_view_editor);
        LabelControl selected = labelView.getSelectionManager().getFirst();
        // The selection must be the very object that is the label's first child, the rectangle
        // added above, so the later asserts on selected read the edited control itself.
        assertSame(labelView.labelControl.getFirstControl(), selected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_view_operation_container).getVisibility());

        // One right and one down click each move by 0.5, as the asserts show: x goes from 5.0 to
        // 5.5 and y from 6.0 to 6.5.
        activity.findViewById(R.id.label_operation_right).performClick();
        activity.findViewById(R.id.label_operation_down).performClick();
        // edits closer together than the undo manager's flush delay make one record
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Because this click comes after the 100 ms wait, the magnify becomes its own undo record,
        // so one undo below takes back only the size change.
        activity.findViewById(R.id.label_operation_magnify).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5.5F, selected.getX(), 0.001F);
        assertEquals(6.5F, selected.getY(), 0.001F);
        assertTrue(selected.getLogicalWidth() > 10.0F);
        // The magnified width is kept to compare after redo and again after the file is reloaded.
        float width = selected.getLogicalWidth();

        // undo takes back the resize only, redo applies it again
        assertTrue(labelView.presenter.canUndo());
        // Nothing has been undone yet, so there is nothing to redo.
        assertFalse(labelView.presenter.canRedo());
        assertTrue(labelView.presenter.undo());
        // The width is back at 10 while x stays 5.5, which shows the nudges sat in a separate
        // record from the resize.
        assertEquals(10.0F, selected.getLogicalWidth(), 0.001F);
        assertEquals(5.5F, selected.getX(), 0.001F);
        assertTrue(labelView.presenter.canRedo());
        assertTrue(labelView.presenter.redo());
        assertEquals(width, selected.getLogicalWidth(), 0.001F);

        TitleBar titleBar = activity.acquireTitleBar();
        // The title bar's right view is the save action here; the result code and isFinishing
        // confirm the activity saved and closed.
        titleBar.getRightView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Reading the file rather than the in-memory control shows that the save wrote the moved
        // position and the redone width to disk.
        LabelControl reopened = LabelControlBase.loadLabel(file, new LabelParams(false)).getFirstControl();
        assertEquals(5.5F, reopened.getX(), 0.001F);
        assertEquals(6.5F, reopened.getY(), 0.001F);
        assertEquals(width, reopened.getLogicalWidth(), 0.001F);

        // turned a quarter (discharge direction 90), the label shows turned as it prints, so the
        // selection frame (blue) lies on its rectangle (black)
        LabelControlBase turned = LabelControlBase.loadLabel(file, new LabelParams(false));
        turned.setDischargeDirection(1);
        // Saving over the same file means the second activity, built from the same intent, loads
        // the turned label.
        assertTrue(turned.saveAs(file, false));
        labelView = Robolectric.buildActivity(AdjustTemplateActivity.class, intent).setup().get()
                .findViewById(R.id.label_view_editor);
        shadowOf(Looper.getMainLooper()).idle();
        // Giving the view an exact 720x900 size and layout lets draw paint into a bitmap of the
        // same size.
        labelView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        labelView.layout(0, 0, 720, 900);
        Bitmap shown = Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888);
        labelView.draw(new Canvas(shown));
        // Each array is a bounding box {minX, minY, maxX, maxY} that starts inverted, with the
        // mins at the far edge and the maxes at 0, so the first matching pixel sets all four.
        int[] black = {720, 900, 0, 0}, blue = {720, 900, 0, 0};
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 720; x++) {
                int c = shown.getPixel(x, y);
                // Pixels with alpha under 200 are ignored; red and blue both under 80 count as
                // black; blue over 160 with red under 120 counts as blue; anything else is
                // skipped. For example, (0,0,0) falls in black and (30,100,220) in blue.
                int[] bounds = Color.alpha(c) < 200 ? null : Color.red(c) < 80 && Color.blue(c) < 80 ? black : Color.blue(c) > 160 && Color.red(c) < 120 ? blue : null;
                if (bounds != null) {
                    bounds[0] = Math.min(bounds[0], x);
                    bounds[1] = Math.min(bounds[1], y);
                    bounds[2] = Math.max(bounds[2], x);
                    bounds[3] = Math.max(bounds[3], y);
                }
            }
        }
        // A colour that never appears leaves its box at 720,900,0,0, whose left is past any real
        // right edge, so the check fails rather than passing on an empty box.
        assertTrue(Rect.intersects(new Rect(black[0], black[1], black[2], black[3]), new Rect(blue[0], blue[1], blue[2], blue[3])));
    }
}
