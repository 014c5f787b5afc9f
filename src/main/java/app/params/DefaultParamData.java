/*
 * Holds the defaults for new labels and controls, as a JSON-ready object. The public fields and
 * the no-argument constructor let ParamJson.parse fill it, and toString writes it back out through
 * ParamJson.toJson.
 */
package app.params;

import app.editor.ParamJson;

/** Defaults for new labels and controls saved by LabelParams (enums kept as ordinals). */
public class DefaultParamData {
    public float labelWidth;
    public float labelHeight;
    public int printOrientation;
    public int gapType;
    public boolean autoFontName;
    public String fontName;
    public boolean autoFontHeight;
    public float fontHeight;
    public int autoReturn;
    public boolean autoHeight;
    public String dateFormat;
    public String timeFormat;
    public int barcodeType;
    public int eccLevel;
    public int zoneSize;
    public boolean imageTile;
    public int colorMode;
    public int threshold;

    public DefaultParamData() {}

    public DefaultParamData(int unused) {}

    @Override
    public String toString() {
        return ParamJson.toJson(this);
    }
}
