/*
 * Draws text bent around a circle inside a ring. The constructor converts millimetre sizes to
 * device units through the label params. drawAt strokes a ring centred in the width-by-height box,
 * then lays the text on a circular path and rotates the canvas so the middle of the text lands at
 * a fixed angle. Direction 0 runs the text clockwise on an inner circle; any other value runs it
 * counter-clockwise on a circle one and a half strokes inside the ring.
 */
package app.label2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.syrovia.editor.label.control.LabelControl.HorAlignment;
import com.syrovia.editor.label.control.LabelControl.VerAlignment;
import com.syrovia.editor.label.control.TextControl.AutoReturnMode;
import com.syrovia.editor.label.control.TextControl.TextLayout;

import app.label.LabelParams;

/** 圆圈文本项目 **/
public class CircleTextItem extends TextLayout {
    public float width;
    public float height;
    public float strokeWidth;
    public float textSize;
    public String text;
    public int direction;
    public boolean reversed;

    public CircleTextItem(LabelParams params, Paint paint, String text, float lineSpace, float wordSpace, float strokeWidth, float width, float height, float textSize, boolean reversed) {
        this(params, paint, text, lineSpace, wordSpace, strokeWidth, width, height, textSize, 0, reversed);
    }

    public CircleTextItem(LabelParams params, Paint paint, String text, float lineSpace, float wordSpace, float strokeWidth, float width, float height, float textSize, int direction, boolean reversed) {
        // The base layout gets zero size, no wrapping and centred alignment; drawAt works from the
        // converted fields set below.
        super(params, paint, text, 0, 0, AutoReturnMode.None, HorAlignment.Center, VerAlignment.Center, lineSpace, wordSpace);
        this.width = params.mmToDpiF(width);
        this.height = params.mmToDpiF(height);
        this.strokeWidth = params.mmToDpiF(strokeWidth);
        this.textSize = params.mmToDpiF(textSize);
        this.text = text;
        this.direction = direction;
        this.reversed = reversed;
    }

    @Override
    public void drawAt(Canvas canvas, Paint paint, float x, float y) {
        float minSize = Math.min(width, height);
        // A box no wider than two strokes has no room for text, so only a circle of half the
        // smaller side is drawn, in whatever style the paint already has.
        if (minSize <= strokeWidth * 2) {
            canvas.drawCircle(width /2, height /2, minSize /2, paint);
            return;
        }

        float radius, textRadius;
        // Example with a 40x40 box, stroke 2 and text size 8: 40 > 20, so radius = 20 - 1 = 19 and
        // textRadius = 19 - 8 - 1 = 10.
        if (minSize > textSize * 2 + strokeWidth * 2) {
            radius = minSize / 2 - strokeWidth / 2;
            textRadius = radius - textSize - strokeWidth / 2;
        } else {
            // When the box is too small for the given text size, the space inside the stroke is
            // split 80/20 between glyph size and text radius: a 20 box with stroke 2 gives space
            // 8, text size 6.4 and radius 1.6.
            radius = minSize / 2 - strokeWidth / 2;
            float space = (minSize - strokeWidth * 2) / 2;
            textSize = (float) (space * 0.8);
            textRadius = (float) (space * 0.2);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        if (strokeWidth > 0) {
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        }

        double perimeterFrame = radius * Math.PI * 2;
        double perimeterText = textRadius * Math.PI * 2;
        // The rotation applied below is undone by the matching restore, so drawing after this item
        // is not rotated.
        canvas.save();

        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        Path path = new Path();
        float translate;
        if (direction == 0) {
            // The text width as a share of the path perimeter gives its arc in degrees. Rotating
            // by 270 minus half that arc centres the text on the point 270 degrees from the path
            // start: width 31.4 on radius 10 spans 180 degrees, so the rotation is 180.
            double sweepText = textWidth / perimeterText;
            double angleText = sweepText * 360;
            double sweepAngleText = angleText / 2;
            translate = 270 - (float) sweepAngleText;
            path.addCircle(width / 2, height / 2, Math.max(textRadius, 0), Path.Direction.CW);
        } else {
            // This branch measures the arc against the frame perimeter instead and adds half of it
            // to 270, matching the reversed path direction.
            double sweepText = textWidth / perimeterFrame;
            double angleText = sweepText * 360;
            double midAngleText = angleText / 2;
            translate = 270 + (float) (midAngleText);
            path.addCircle(width / 2, height / 2, Math.max(radius - strokeWidth * 1.5f, 0), Path.Direction.CCW);
        }
        canvas.rotate(translate, width / 2, height / 2);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawTextOnPath(text, path, 0, 0, paint);
        canvas.restore();
    }
}
