/*
 * Draws one of four outline shapes in the control's logical area. The stroke width comes from
 * lineWidth in millimetres, and a filled flag adds a fill. Every shape is inset by half the stroke
 * so the stroke stays inside the bounds. Corner width is used, and shown in the property list,
 * only for round rectangles.
 */
package com.syrovia.editor.label.control;

import android.graphics.Paint;
import android.graphics.RectF;

import app.model.Property;
import app.model.PropertyRegistry.ClassCreator;
import app.label.LabelParams;

public class RectangleControl extends LabelControl {
    /**
     * The chosen shape, read through typeProperty; its default is Rectangle.
     */
    public enum RectangleType {
        Rectangle,
        RoundRectangle,
        Ellipse,
        Circle,
    }

    // Default size and alignment of this control type
    static {
        new Property(RectangleControl.class, LabelControl.WIDTH, 15.0);
        new Property(RectangleControl.class, LabelControl.HEIGHT, 5.0);
        new Property(RectangleControl.class, LabelControl.HOR_ALIGNMENT, HorAlignment.Center);
        new Property(RectangleControl.class, LabelControl.VER_ALIGNMENT, VerAlignment.Center);
    }

    @SuppressWarnings("WeakerAccess")
    public static final Property typeProperty =
            new Property(
                    RectangleControl.class,
                    "type;rectangleType",
                    RectangleType.values(),
                    RectangleType.Rectangle,
                    4130);

    /**
     * Stroke width in millimetres, converted with mmToDpiF at draw time; it defaults to 0.5.
     */
    public static final Property lineWidthProperty =
            new Property(RectangleControl.class, "lineWidth", 0.5f, 4098);

    /**
     * Corner radius in millimetres, used only by RoundRectangle.
     */
    public static final Property cornerWidthProperty =
            new Property(RectangleControl.class, "cornerWidth", 1.0, 2);

    /**
     * When true, the shape is filled as well as outlined.
     */
    public static final Property filledProperty =
            new Property(RectangleControl.class, "filled", false, 2);

    public static final ClassCreator descriptor = new ClassCreator(
            RectangleControl.class, new ControlFactory("Rectangle", RectangleControl::new));

    public RectangleControl(LabelParams editor) {
        super(editor);
    }

    @Override
    public void drawContent(DrawContext dc) {
        commitPending();

        // 矩形的绘制
        float contourWidth = environment.mmToDpiF((float) getNumber(lineWidthProperty));
        // Strokes are centred on the path, so insetting by half keeps the outer edge inside the
        // area; a 4-pixel stroke gives bounds from 2 to width-2.
        float halfWidth = contourWidth / 2.0f;
        dc.paint.setStrokeWidth(contourWidth);

        dc.paint.setStyle(getBoolean(filledProperty) ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

        switch (getEnum(RectangleType.values(), typeProperty)) {
            case Circle:
                float centerX = dc.logicalWidth / 2.0f;
                float centerY = dc.logicalHeight / 2.0f;
                // The radius comes from the shorter half-side, so the circle fits the narrow
                // dimension; a 120x40 area with a 4-pixel stroke gives 20 - 2 = 18.
                dc.canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY) - halfWidth, dc.paint);
                break;
            case Ellipse:
                dc.canvas.drawOval(new RectF(
                        halfWidth, halfWidth, dc.logicalWidth - halfWidth, dc.logicalHeight - halfWidth), dc.paint);
                break;
            case RoundRectangle:
                // The same value is used for both radii, so the corners are circular arcs.
                float cornerWidth = environment.mmToDpiF((float) getNumber(cornerWidthProperty));
                dc.canvas.drawRoundRect(new RectF(
                        halfWidth, halfWidth, dc.logicalWidth - halfWidth, dc.logicalHeight - halfWidth), cornerWidth, cornerWidth, dc.paint);
                break;
            // Also the fallback for any other value.
            case Rectangle:
            default:
                dc.canvas.drawRect(
                        halfWidth, halfWidth, dc.logicalWidth - halfWidth, dc.logicalHeight - halfWidth, dc.paint);
                break;
        }
    }

    @Override
    public ClassCreator getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isPropertyVisible(Property property) {
        // Corner width is hidden unless the shape is RoundRectangle.
        if (property == cornerWidthProperty) {
            return getEnum(RectangleType.values(), typeProperty) == RectangleType.RoundRectangle;
        }
        return super.isPropertyVisible(property);
    }
}
