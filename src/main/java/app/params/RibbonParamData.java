/*
 * Holds one flag, whether ribbon colour is supported, and prints itself as JSON through ParamJson.
 */
package app.params;

import app.editor.ParamJson;

/** Ribbon colour setting saved by LabelParams. */
public class RibbonParamData {
    public boolean supportRibbonColor;

    public RibbonParamData() {}

    public RibbonParamData(int unused) {}

    @Override
    public String toString() {
        return ParamJson.toJson(this);
    }
}
