/*
 * Holds the editor view settings: data-column names and their highlight, grid, border, selection
 * and ribbon colours. ParamJson fills the public fields, and toString writes them back as JSON.
 */
package app.params;

import app.editor.ParamJson;

/** Editor view settings saved in LabelView_Param.env. */
public class LabelViewParamData {
    public boolean displayDataColumnName;
    public boolean dataColumnNameHighlight;
    public int dataColumnNameHighlightColor;
    public boolean pictureAdsorption;
    public boolean supportGrid;
    public float gridSize;
    public int gridColor;
    public int modifierBorderColor;
    public int tableCellSelectedColor;
    public boolean supportRibbonColor;

    public LabelViewParamData() {}

    public LabelViewParamData(int unused) {}

    @Override
    public String toString() {
        return ParamJson.toJson(this);
    }
}
