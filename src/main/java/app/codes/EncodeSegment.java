/*
 * Holds one run of text with its start, length and encode mode, which defaults to DATA_MODE.
 */
package app.codes;

public class EncodeSegment {
    public int start = 0;
    public int length = 0;
    public GmText.EncodeMode mode = GmText.EncodeMode.DATA_MODE;
    public String text;
}
