/*
 * Validates the token of a label link and wraps it as a LabelCode, and LinkCode.createByType calls
 * parse when the link type matches PREFIX. The final digit of the token becomes codeType. The rest
 * is accepted either as a 32- or 36-character identifier that TimestampUtils.normalize must not
 * empty, or against a pattern chosen by its first letter.
 */
package app.label.link;

import android.text.TextUtils;
import com.syrovia.common.TimestampUtils;
import text.StringSlicer;

import java.util.regex.Pattern;

public class LabelCode extends TypedCode {
    /**
     * 标签编号的前缀
     */
    public static final String PREFIX = "l";

    public LabelCode(String type, String s, String text, String checkChar, String query, int codeType) {
        super(type, s, text, checkChar, query, codeType);
    }

    public LabelCode(LabelCode c) {
        super(c);
    }

    public static LabelCode parse(String type, String s, String text, String checkChar, String query) {
        // When reached through LinkCode.parseTyped the token always ends in a digit, so codeType
        // is 0 to 9.
        int codeType = text.charAt(text.length() - 1) - '0';
        text = StringSlicer.slice(text, 1, 0);
        // 32或36个字符的编号
        int slen = text.length();
        // slen is measured after the StringSlicer step.
        if (slen == 32 || slen == 36) {
            text = TimestampUtils.normalize(text);
            if (TextUtils.isEmpty(text)) return null;
            return new LabelCode(type, s, text, checkChar, query, codeType);
        }
        // 其他编号，按首字符区分
        if (slen == 0) return null;
        char codeInfo = text.charAt(0);
        switch (codeInfo) {
            case 'P':
                // Each case pairs a parity test with a regex; for 'P' the even length leaves 8, 10
                // or 12 digits after PJBQ, and for 'G' the odd length leaves 2, 4 up to 12
                // characters after the letter.
                if ((text.length() & 0x01) != 0) return null;
                if (!Pattern.matches("^PJBQ[0-9]{8,12}$", text)) return null;
                break;

            case 'G':
                if ((text.length() & 0x01) != 1) return null;
                if (!Pattern.matches("^G[A-Z0-9]{2,12}$", text)) return null;
                break;

            case 'A':
                if ((text.length() & 0x01) != 1) return null;
                if (!Pattern.matches("^A[A-Z0-9]{2,12}$", text)) return null;
                break;

            case 'B':
                if ((text.length() & 0x01) != 0) return null;
                if (!Pattern.matches("^BQ[0-9]{6,12}$", text)) return null;
                break;

            default:
                return null;
        }
        return new LabelCode(type, s, text, checkChar, query, codeType);
    }
}
