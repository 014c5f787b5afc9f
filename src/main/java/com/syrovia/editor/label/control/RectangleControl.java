package com.syrovia.editor.label.control;

import android.graphics.Paint;
import android.graphics.RectF;

import app.model.Property;
import app.lib.editor.descriptor.ControlDescriptor;
import app.label.LabelParams;
import app.lib.editor.label.controls.RectangleStyle;

public class RectangleControl extends BaseControl {
    public enum RectangleType {
        Rectangle,
        RoundRectangle,
        Ellipse,
        Circle,
    }

    // Default size and alignment of this control type
    static {
        new Property(RectangleControl.class, BaseControl.widthProperty, 15.0);
        new Property(RectangleControl.class, BaseControl.heightProperty, 5.0);
        new Property(RectangleControl.class, BaseControl.horAlignmentProperty, HorizontalAlignment.Center);
        new Property(RectangleControl.class, BaseControl.verAlignmentProperty, VerticalAlignment.Center);
    }

    @SuppressWarnings("WeakerAccess")
    public static final Property typeProperty =
            new Property(
                    RectangleControl.class,
                    "type;rectangleType",
                    RectangleType.values(),
                    RectangleType.Rectangle,
                    4130);

    public static final Property lineWidthProperty =
            new Property(RectangleControl.class, "lineWidth", 0.5f, 4098);

    public static final Property cornerWidthProperty =
            new Property(RectangleControl.class, "cornerWidth", 1.0, 2);

    public static final Property filledProperty =
            new Property(RectangleControl.class, "filled", false, 2);

    public static final ControlDescriptor descriptor = new ControlDescriptor(
            RectangleControl.class, new RectangleStyle());

    public RectangleControl(LabelParams editor) {
        super(editor);
    }

    @Override
    public void drawContent(DrawContext dc) {
        applyPendingProperty();

        // 矩形的绘制
        float contourWidth = editor.toPixels(getNumber(lineWidthProperty));
        // The stroke is centered on the path, so every shape is inset by half the line width to
        // keep its outer edge inside the layout.
        float halfWidth = contourWidth / 2.0f;
        dc.paint.setStrokeWidth(contourWidth);

        // FILL_AND_STROKE keeps a filled shape the same outer size as its outline-only version.
        dc.paint.setStyle(getBoolean(filledProperty) ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

        // Any type not matched below falls through to a plain rectangle.
        switch (getEnum(RectangleType.values(), typeProperty)) {
            case Circle:
                float centerX = dc.layoutWidth / 2.0f;
                float centerY = dc.layoutHeight / 2.0f;
                // The radius comes from the shorter side, so the circle fits in a non-square
                // layout and is centered in it.
                dc.canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY) - halfWidth, dc.paint);
                break;
            case Ellipse:
                dc.canvas.drawOval(new RectF(
                        halfWidth, halfWidth, dc.layoutWidth - halfWidth, dc.layoutHeight - halfWidth), dc.paint);
                break;
            case RoundRectangle:
                // The corner radius is stored in editor units like the line width, and both corner
                // axes use the same value.
                float cornerWidth = editor.toPixels(getNumber(cornerWidthProperty));
                dc.canvas.drawRoundRect(new RectF(
                        halfWidth, halfWidth, dc.layoutWidth - halfWidth, dc.layoutHeight - halfWidth), cornerWidth, cornerWidth, dc.paint);
                break;
            case Rectangle:
            default:
                dc.canvas.drawRect(
                        halfWidth, halfWidth, dc.layoutWidth - halfWidth, dc.layoutHeight - halfWidth, dc.paint);
                break;
        }
    }

    @Override
    public ControlDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isPropertyVisible(Property property) {
        // The corner width only applies to, and is only shown for, the rounded rectangle type.
        if (property == cornerWidthProperty) {
            return getEnum(RectangleType.values(), typeProperty) == RectangleType.RoundRectangle;
        }
        return super.isPropertyVisible(property);
    }
}
