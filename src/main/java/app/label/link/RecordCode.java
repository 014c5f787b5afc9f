/*
 * Validates a record link token: its last digit becomes codeType, and the text after
 * StringSlicer.slice must be R followed by 2 to 8 uppercase letters or digits, else parse returns
 * null.
 */
package app.label.link;

import text.StringSlicer;

import java.util.regex.Pattern;

public class RecordCode extends TypedCode {
    /**
     * 记录编号的前缀
     */
    public static final String PREFIX = "r";

    public RecordCode(String type, String s, String text, String checkChar, String query, int codeType) {
        super(type, s, text, checkChar, query, codeType);
    }

    public RecordCode(RecordCode c) {
        super(c);
    }

    public static RecordCode parse(String type, String s, String text, String checkChar, String query) {
        int codeType = text.charAt(text.length() - 1) - '0';
        text = StringSlicer.slice(text, 1, 0);
        if (!Pattern.matches("^R[A-Z0-9]{2,8}$", text)) return null;

        return new RecordCode(type, s, text, checkChar, query, codeType);
    }
}
