/*
 * Mutable set of settings for drawing marks: a colour, three label texts, a mode number, several
 * Point positions and several float sizes and offsets. Points start as null and floats start at 0
 * until set, while the colour, texts and mode have defaults. Every field has a setter and most
 * have a plain getter. The bottom text is read only as a label with a percent sign appended, and
 * baseOffset has no getter.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Point;

public class MarkerConfig {

    /**
     * Defaults to android.graphics.Color.GREEN until setMarkColor is called.
     */
    public int markColor = Color.GREEN;
    /**
     * Reached through getOrigin and setOrigin, whose names differ from the field name.
     */
    public Point originPoint;
    public String topMarkText = "Top Mark";
    public Point topPoint;
    /**
     * Read back only through getBottomMarkLabel, which appends a percent sign. No getter returns
     * the raw text.
     */
    public String bottomMarkText = "Bottom Mark";
    public Point bottomPoint;
    public String middleMarkText = "Middle Mark";
    /**
     * Starts at 0. This class gives the value no meaning and only stores it.
     */
    public int markMode = 0;
    public Point startPoint;
    public Point endPoint;
    public float baseOffset;
    public float topWidth;
    public float bottomWidth;
    public float middleWidth;
    public float height;
    public float spacing;
    public Point secondPoint;
    public Point middlePoint;
    public Point labelPoint;
    public Point textPoint;
    public float bottomOffset;

    public int getMarkColor() {
        return markColor;
    }

    public void setMarkColor(int markColor) {
        this.markColor = markColor;
    }

    public Point getOrigin() {
        return originPoint;
    }

    public void setOrigin(Point originPoint) {
        this.originPoint = originPoint;
    }

    public String getTopMarkText() {
        return topMarkText;
    }

    public void setTopMarkText(String topMarkText) {
        this.topMarkText = topMarkText;
    }

    public Point getTopPoint() {
        return topPoint;
    }

    public void setTopPoint(Point topPoint) {
        this.topPoint = topPoint;
    }

    /**
     * Builds the label by appending "%" to bottomMarkText. Example: text "75" gives "75%", and the
     * default text gives "Bottom Mark%". A null text gives "null%", because StringBuilder.append
     * writes null as that word.
     */
    public String getBottomMarkLabel() {
        StringBuilder builder = new StringBuilder();
        builder.append(bottomMarkText);
        builder.append("%");
        return builder.toString();
    }

    /**
     * Sets the raw text that getBottomMarkLabel later ends with "%". A value that already ends in
     * % comes back with two.
     */
    public void setBottomMarkText(String bottomMarkText) {
        this.bottomMarkText = bottomMarkText;
    }

    public Point getBottomPoint() {
        return bottomPoint;
    }

    public void setBottomPoint(Point bottomPoint) {
        this.bottomPoint = bottomPoint;
    }

    public String getMiddleMarkText() {
        return middleMarkText;
    }

    public void setMiddleMarkText(String middleMarkText) {
        this.middleMarkText = middleMarkText;
    }

    public int getMarkMode() {
        return markMode;
    }

    public void setMarkMode(int markMode) {
        this.markMode = markMode;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public float getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(float baseOffset) {
        this.baseOffset = baseOffset;
    }

    public float getTopWidth() {
        return topWidth;
    }

    public void setTopWidth(float topWidth) {
        this.topWidth = topWidth;
    }

    public float getBottomWidth() {
        return bottomWidth;
    }

    public void setBottomWidth(float bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public float getMiddleWidth() {
        return middleWidth;
    }

    public void setMiddleWidth(float middleWidth) {
        this.middleWidth = middleWidth;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public Point getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(Point secondPoint) {
        this.secondPoint = secondPoint;
    }

    public Point getMiddlePoint() {
        return middlePoint;
    }

    public void setMiddlePoint(Point middlePoint) {
        this.middlePoint = middlePoint;
    }

    public Point getLabelPoint() {
        return labelPoint;
    }

    public void setLabelPoint(Point labelPoint) {
        this.labelPoint = labelPoint;
    }

    public Point getTextPoint() {
        return textPoint;
    }

    public void setTextPoint(Point textPoint) {
        this.textPoint = textPoint;
    }

    public float getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    /**
     * Like endPoint, this has no default, and callers get null until it is set.
     */
    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }
}
