package com.syrovia.editor.label.control;

import android.graphics.Color;
import android.graphics.Paint;

import base.app.util.NumberUtils;
import base.app.editor.ControlRegistry;
import app.model.Property;
import base.app.editor.XmlHelper;
import base.app.editor.label.info.LineInfoFactory;
import app.label.LabelParams;

import com.syrovia.data.DzTagObject;
import com.syrovia.editor.label.utils.EditorLength;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 线条控件。
 */
public class LineControl extends LabelControl {

    public static final Property deltaXProperty = new Property(LineControl.class, widthProperty, 10d);
    public static final Property deltaYProperty = new Property(LineControl.class, heightProperty, 0.5d);
    public static final Property lineTypeProperty = new Property(LineControl.class, "type;lineType", LineType.values(),
            LineType.Solid, 4130);
    public static final Property dashGapProperty = new Property(LineControl.class, "dashGap", 1d, 2);

    public enum LineType {
        Solid, Dash
    }

    public LineControl(final LabelParams context) {
        super(context);
    }

    @Override
    public void parseTags(final Iterable<DzTagObject> tags) throws XmlPullParserException {
        if (tags != null) {
            for (DzTagObject tag : tags) {
                if (tag.type == DzTagObject.Type.Container) {
                    // container
                    parseUnknownTag(tag);
                    continue;
                }

                Property prop = ControlRegistry.findProperty(LineControl.class, tag.tagName);
                if (prop == null) {
                    parseUnknownTag(tag);
                    continue;
                }
                setFromText(prop, tag.text);
            }
        }

        // Missing endpoints count as 0. The line is stored as a start point plus deltas, which may
        // be negative. Example: x1 = 2, x2 = 12 gives x = 2 and deltaX = 10.
        float x1 = NumberUtils.parseFloat(getAttribute("x1"), 0);
        float y1 = NumberUtils.parseFloat(getAttribute("y1"), 0);
        float x2 = NumberUtils.parseFloat(getAttribute("x2"), 0);
        float y2 = NumberUtils.parseFloat(getAttribute("y2"), 0);

        setValue(xProperty, x1);
        setValue(yProperty, y1);
        setValue(deltaXProperty, x2 - x1);
        setValue(deltaYProperty, y2 - y1);
    }

    @Override
    public void writeAttributes(final XmlSerializer serializer, final String attrPrefix, final Iterable<Property> allProperties) throws IOException {
        // Endpoints are written with three decimals. They replace x, y and the deltas, which
        // isSerializable excludes so they are not written twice.
        XmlHelper.writeAttribute(serializer, "x1", EditorLength.formatThreeDecimals(getX()), attrPrefix);
        XmlHelper.writeAttribute(serializer, "y1", EditorLength.formatThreeDecimals(getY()), attrPrefix);
        XmlHelper.writeAttribute(serializer, "x2", EditorLength.formatThreeDecimals(getX() + getFloat(deltaXProperty)), attrPrefix);
        XmlHelper.writeAttribute(serializer, "y2", EditorLength.formatThreeDecimals(getY() + getFloat(deltaYProperty)), attrPrefix);

        for (Property property : allProperties) {
            if (!property.isComputed() && isSerializable(property)) {
                writeProperty(serializer, property, attrPrefix);
            }
        }

        writeChildren(serializer, attrPrefix);
    }

    @Override
    public boolean isSerializable(final Property property) {
        if (property == xProperty || property == yProperty || property == deltaXProperty || property == deltaYProperty) {
            return false;
        }

        return super.isSerializable(property);
    }

    @Override
    public void drawContent(DrawContext context) {
        applyPendingProperty();
        context.paint.setStyle(Paint.Style.FILL);
        LineType type = getEnum(LineType.values(), lineTypeProperty);
        // A gap below 0.01 draws a solid line; with a gap of 0 the loop below would never advance.
        if (type == LineType.Dash && getFloat(dashGapProperty) >= 0.01f) {
            float offset = 0;
            float gap = 0;
            gap = editor.toDevicePixels(getFloat(dashGapProperty));
            boolean isBlackMode = true;
            // Dash and gap segments alternate along the width, and the last one is clipped to the
            // layout. Printing uses black and white; the editor uses its own dash and gap colors.
            while (offset < context.layoutWidth) {
                context.paint.setColor(isBlackMode ? context.result == DrawResult.Print ? Color.BLACK : editor.dashColor
                        : context.result == DrawResult.Print ? Color.WHITE : editor.gapColor);
                context.canvas.drawRect(offset, 0, Math.min(offset + gap, context.layoutWidth), context.layoutHeight, context.paint);
                offset += gap;
                isBlackMode = !isBlackMode;
            }
        } else {
            context.canvas.drawRect(0, 0, context.layoutWidth, context.layoutHeight, context.paint);
        }
    }

    @Override
    public ControlRegistry.ControlDescriptor getControlInfo() {
        return controlInfo;
    }

    public static final ControlRegistry.ControlDescriptor controlInfo = new ControlRegistry.ControlDescriptor(LineControl.class,
            new LineInfoFactory());
}
