/*
 * Names the encoding modes of Grid Matrix text segments; only the data mode is defined.
 */
package app.codes;

/**
 * Grid Matrix text: the encoding modes a segment is written in.
 */
public final class GmText {
    public enum EncodeMode {
        DATA_MODE
    }

    private GmText() {
    }
}
