/*
 * Holds three print settings as a JSON-ready object, written out by toString and read back through
 * ParamJson.parse.
 */
package app.params;

import app.editor.ParamJson;

/** Print settings saved by LabelParams. */
public class PrintSettingParamData {
    public boolean recordPrintHistory;
    public boolean automaticPrintPage;
    public boolean returnPreviousPrinted;

    public PrintSettingParamData() {}

    public PrintSettingParamData(int unused) {}

    @Override
    public String toString() {
        return ParamJson.toJson(this);
    }
}
