/*
 * Validates the token of a data sheet link of type "sl": the final digit becomes codeType, the
 * sliced text must be 32 or 36 characters, and an empty TimestampUtils.normalize result rejects
 * it.
 */
package app.label.link;

import android.text.TextUtils;
import com.syrovia.common.TimestampUtils;
import text.StringSlicer;

/**
 * 数据表格的链接。
 */
public class SheetLinkCode extends TypedCode {
    /**
     * 数据表格链接的前缀
     */
    public static final String PREFIX = "sl";

    public SheetLinkCode(String type, String s, String text, String checkChar, String query, int codeType) {
        super(type, s, text, checkChar, query, codeType);
    }

    public SheetLinkCode(SheetLinkCode c) {
        super(c);
    }

    public static SheetLinkCode parse(String type, String s, String text, String checkChar, String query) {
        int codeType = text.charAt(text.length() - 1) - '0';
        text = StringSlicer.slice(text, 1, 0);
        int slen = text.length();
        // Any other length, including empty, returns null before normalizing.
        if (slen != 32 && slen != 36) return null;

        text = TimestampUtils.normalize(text);
        if (TextUtils.isEmpty(text)) return null;

        return new SheetLinkCode(type, s, text, checkChar, query, codeType);
    }
}
