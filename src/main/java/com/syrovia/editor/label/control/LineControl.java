/*
 * Straight-line label control that keeps the line as an origin X/Y plus width and height deltas,
 * while XML stores its two endpoints x1, y1, x2, y2. readAttributes turns the endpoints into
 * origin and deltas, and writeStartTag turns them back. writeStartTag also uses isSerializable to
 * keep the four geometric properties out of the generic attribute list. drawContent fills the
 * layout area either solidly or as alternating dash and gap stripes along its width.
 */
package com.syrovia.editor.label.control;

import android.graphics.Color;
import android.graphics.Paint;

import com.syrovia.common.PrecisionFloat;
import app.model.PropertyRegistry;
import app.model.Property;
import app.consumable.XmlNode;
import app.label.LabelParams;

import com.syrovia.editor.label.utils.EditorLength;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 线条控件。
 */
public class LineControl extends LabelControl {

    /**
     * Width and height serve as the x and y deltas from the first endpoint to the second; a new
     * line is 10 wide and 0.5 high.
     */
    public static final Property deltaXProperty = new Property(LineControl.class, WIDTH, 10d);
    public static final Property deltaYProperty = new Property(LineControl.class, HEIGHT, 0.5d);
    public static final Property lineTypeProperty = new Property(LineControl.class, "type;lineType", LineType.values(),
            LineType.Solid, 4130);
    public static final Property dashGapProperty = new Property(LineControl.class, "dashGap", 1d, 2);

    public enum LineType {
        Solid, Dash
    }

    public LineControl(final LabelParams context) {
        super(context);
    }

    /**
     * Child nodes that match a registered LineControl property are set from their text, while
     * containers and unknown names go to parseElement. The endpoints are applied afterwards and
     * always overwrite X, Y and both deltas, with a missing attribute counting as 0. Example:
     * x1=2, y1=5, x2=12, y2=5 give X=2, Y=5, deltaX=10 and deltaY=0.
     */
    @Override
    public void readAttributes(final Iterable<XmlNode> tags) throws XmlPullParserException {
        if (tags != null) {
            for (XmlNode tag : tags) {
                if (tag.type == XmlNode.NodeType.Container) {
                    // container
                    parseElement(tag);
                    continue;
                }

                Property prop = PropertyRegistry.getProperty(LineControl.class, tag.name);
                if (prop == null) {
                    parseElement(tag);
                    continue;
                }
                setValue(prop, tag.text);
            }
        }

        float x1 = PrecisionFloat.parseFloatOrDefault(getAttribute(tags, "x1"), 0);
        float y1 = PrecisionFloat.parseFloatOrDefault(getAttribute(tags, "y1"), 0);
        float x2 = PrecisionFloat.parseFloatOrDefault(getAttribute(tags, "x2"), 0);
        float y2 = PrecisionFloat.parseFloatOrDefault(getAttribute(tags, "y2"), 0);

        setValue(X, x1);
        setValue(Y, y1);
        setValue(deltaXProperty, x2 - x1);
        setValue(deltaYProperty, y2 - y1);
    }

    /** The value of the attribute name among the element's nodes; null when it is missing. */
    private static String getAttribute(final Iterable<XmlNode> tags, final String name) {
        if (tags != null) {
            for (XmlNode tag : tags) {
                if (tag.isAttribute() && name.equalsIgnoreCase(tag.name)) {
                    return tag.text;
                }
            }
        }
        return null;
    }

    /**
     * Only serializable properties are passed to the superclass. The endpoints are then added as
     * attributes rebuilt from origin plus deltas, each formatted by
     * EditorLength.formatThreeDecimals; X=2 with deltaX=10, for example, yields x2 from 12.
     */
    @Override
    public void writeStartTag(final XmlSerializer serializer, final String tag, final Iterable<Property> allProperties) throws IOException {
        List<Property> fields = new ArrayList<>();
        for (Property property : allProperties) {
            if (isSerializable(property)) {
                fields.add(property);
            }
        }
        super.writeStartTag(serializer, tag, fields);
        writeAttribute(serializer, "x1", EditorLength.formatThreeDecimals(getX()));
        writeAttribute(serializer, "y1", EditorLength.formatThreeDecimals(getY()));
        writeAttribute(serializer, "x2", EditorLength.formatThreeDecimals(getX() + getFloat(deltaXProperty)));
        writeAttribute(serializer, "y2", EditorLength.formatThreeDecimals(getY() + getFloat(deltaYProperty)));
    }

    /**
     * X, Y and both deltas are excluded because writeStartTag writes them as endpoints; every
     * other property follows isFieldWritable.
     */
    public boolean isSerializable(final Property property) {
        if (property == X || property == Y || property == deltaXProperty || property == deltaYProperty) {
            return false;
        }

        return isFieldWritable(property);
    }

    /**
     * The paint color is set only for dashes; a solid line fills the whole area with whatever
     * color the paint already holds.
     */
    @Override
    public void drawContent(DrawContext context) {
        commitPending();
        context.paint.setStyle(Paint.Style.FILL);
        LineType type = getEnum(LineType.values(), lineTypeProperty);
        // Dashes need a dashGap of at least 0.01, and smaller values draw a solid line. Example
        // with logicalWidth 10 and a converted gap of 3: stripes 0–3, 3–6, 6–9 and 9–10 alternate
        // between dash and gap colors.
        if (type == LineType.Dash && getFloat(dashGapProperty) >= 0.01f) {
            float offset = 0;
            float gap = 0;
            gap = environment.mmToDpiF(getFloat(dashGapProperty));
            boolean isBlackMode = true;
            // Dash and gap segments alternate along the width, and the last one is clipped to the
            // layout. Printing uses black and white; the editor uses the foreground and background colors.
            while (offset < context.logicalWidth) {
                context.paint.setColor(isBlackMode ? context.mode == DrawMode.Print ? Color.BLACK : environment.foregroundColor
                        : context.mode == DrawMode.Print ? Color.WHITE : environment.backgroundColor);
                context.canvas.drawRect(offset, 0, Math.min(offset + gap, context.logicalWidth), context.logicalHeight, context.paint);
                offset += gap;
                isBlackMode = !isBlackMode;
            }
        } else {
            context.canvas.drawRect(0, 0, context.logicalWidth, context.logicalHeight, context.paint);
        }
    }

    @Override
    public PropertyRegistry.ClassCreator getDescriptor() {
        return controlInfo;
    }

    public static final PropertyRegistry.ClassCreator controlInfo = new PropertyRegistry.ClassCreator(LineControl.class,
            new ControlFactory("Line", LineControl::new));
}
