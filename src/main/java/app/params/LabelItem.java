/*
 * Holds one ribbon colour band as a JSON-ready object, converted to and from text through
 * ParamJson.
 */
package app.params;

import app.editor.ParamJson;

/** One colour band of a ribbon: colour, left edge and width. */
public class LabelItem {
    public int color;
    public double left;
    public double width;

    public LabelItem() {}

    public LabelItem(int unused) {}

    @Override
    public String toString() {
        return ParamJson.toJson(this);
    }
}
