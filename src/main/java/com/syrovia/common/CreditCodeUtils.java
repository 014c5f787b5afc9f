/*
 * Validates, normalizes and extracts 18-character unified credit codes, plus a second form that
 * starts with "hb". Letters are mapped to values 10 to 30 (with five excluded letters), and the
 * first 17 values are weighted and summed to derive the check character that ends a valid code.
 * isValidCode accepts a code that passes the checksum or one that has the "hb" form. extractCode
 * and matchesCode run regular expressions over free text or URLs.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class CreditCodeUtils {
    public static final String LOG_TAG = "l1";

    /**
     * Each alternative captures the code in its own group: the whole input is a code, a uniscid or
     * cid query parameter, or a labelled text value ended by a separator or end of line.
     */
    public static final String UNISCID_PATTERN = "^([159Yy][A-Za-z0-9][0-9]{6}[A-Za-z0-9]{9}[A-Za-z0-9])$|"
            + "[\\\\?&]uniscid=([159Yy][A-Za-z0-9][0-9]{6}[A-Za-z0-9]{9}[A-Za-z0-9])(?:&|$)|"
            + "[\\\\?&]cid=([159Yy][A-Za-z0-9][0-9]{6}[A-Za-z0-9]{9}[A-Za-z0-9])(?:&|$)|"
            + "统一社会信用代码\\s*[:|：]\\s*([159Yy][A-Za-z0-9][0-9]{6}[A-Za-z0-9]{9}[A-Za-z0-9])(?:[;；\\\\|]|$)";

    /**
     * Default pattern for matchesCode; it adds three URL forms, each with its own capturing
     * groups.
     */
    public static final String EXTENDED_PATTERN = UNISCID_PATTERN
            + "|^(http|https)://218\\\\.22\\\\.14\\\\.66:8082/yzt/toHandleQuery.*[\\\\?&]id=([A-Za-z0-9\\\\+/=]{16,64})(?:&|$)"
            + "|^(http|https)://www\\\\.szcredit\\\\.com\\\\.cn/web/GSZJGSPT/QyxyDetail.*[\\\\?&]cid=([A-Za-z0-9]{18})(?:&|$)"
            + "|^(http|https)://www\\\\.szcredit\\\\.com\\\\.cn/web/GSZJGSPT/QyxyDetail.*[\\\\?&]rid=([A-Za-z0-9]{30,36})(?:&|$)";

    /** 统一社会信用代码中可用的字母，对应值 10 至 30 */
    public static final String CODE_CHARSET = "ABCDEFGHJKLMNPQRTUWXY"; // 去除了I、O、S、V、Z
    /** 统一社会信用代码的编码位数 */
    public static final int CODE_LENGTH = 18;
    /** 字母 A-Z 对应的字符值，0 表示非法字符 */
    public static final byte[] CHAR_VALUES = {
            10, 11, 12, 13, 14, 15, 16, 17, // A-H
            0, 18, 19, 20, 21, 22, // I 非法，J-N
            0, 23, 24, 25, // O 非法，P-R
            0, 26, 27, // S 非法，T-U
            0, 28, 29, 30, // V 非法，W-Y
            0 // Z 非法字符。
    };
    // 位值与权重
    public static final int[] CHECK_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};

    /**
     * Temporary codes keep their lowercase "hb" prefix and only the final character is uppercased;
     * any other input is uppercased whole, and empty input gives "".
     */
    public static String normalize(String uniscid) {
        if (StringUtils.isEmpty(uniscid)) return "";
        if (isTemporaryCode(uniscid))
            return "hb" + StringUtils.substring(uniscid, 2, CODE_LENGTH - 1) + Character.toUpperCase(uniscid.charAt(CODE_LENGTH - 1));
        return uniscid.toUpperCase();
    }

    /**
     * Only the first 17 characters count, so a full 18-character code can be passed and its check
     * character is ignored; len is capped so that CHECK_WEIGHTS is never indexed past its 17
     * entries.
     */
    public static char computeCheckChar(String uniscid) {
        if (StringUtils.isEmpty(uniscid)) return 0;

        int len = uniscid.length();
        if (len > CODE_LENGTH - 1) len = CODE_LENGTH - 1;

        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += charToValue(uniscid.charAt(i)) * CHECK_WEIGHTS[i];
        }
        // A remainder of 0 gives 31, which maps to 0 and so '0'; a remainder of 5 gives 26, which
        // maps to CODE_CHARSET index 16, 'T'.
        int level1CheckBit = 31 - sum % 31;
        return indexToChar(level1CheckBit == 31 ? 0 : level1CheckBit);
    }

    /**
     * Returns the char 0 for values outside 0 to 30.
     */
    public static char indexToChar(int i) {
        if (i < 0 || i > 30) return 0;
        if (i <= 9) return (char) ('0' + i);
        return CODE_CHARSET.charAt(i - 10);
    }

    /**
     * Lowercase letters use the same table as uppercase; the excluded letters hold 0 in the table
     * and come out as -1.
     */
    public static int charToValue(char c) {
        if ('0' <= c && c <= '9') return c - '0';
        if ('A' <= c && c <= 'Z') {
            byte b = CHAR_VALUES[c - 'A'];
            return b > 0 ? b : -1;
        }
        if ('a' <= c && c <= 'z') {
            byte b = CHAR_VALUES[c - 'a'];
            return b > 0 ? b : -1;
        }
        return -1;
    }

    public static boolean isValidChar(char c) {
        return charToValue(c) >= 0;
    }

    /**
     * Empty or null input is rejected rather than counted as having no bad characters.
     */
    public static boolean hasValidChars(String uniscid) {
        if (StringUtils.isEmpty(uniscid)) return false;
        for (int i = 0; i < uniscid.length(); i++) {
            if (!isValidChar(uniscid.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isValidCode(String uniscid) {
        return isValidUnifiedCode(uniscid) || isTemporaryCode(uniscid);
    }

    public static boolean isValidUnifiedCode(String uniscid) {
        if (StringUtils.isEmpty(uniscid)) return false;
        if (uniscid.length() != CODE_LENGTH) return false;
        if (!hasValidChars(uniscid)) return false;
        // The stored check character is uppercased first, so a lowercase final letter still
        // passes.
        return computeCheckChar(uniscid) == Character.toUpperCase(uniscid.charAt(CODE_LENGTH - 1));
    }

    public static boolean isTemporaryCode(String uniscid) {
        if (StringUtils.isEmpty(uniscid)) return false;
        if (uniscid.length() != CODE_LENGTH) return false;
        if (!StringUtils.startsWith(uniscid, "hb")) return false;
        if (!TextUtils.isDigitsOnly(StringUtils.substring(uniscid, 2, CODE_LENGTH - 1))) return false;
        // The last character may be a digit or a letter, and it is not checked against a checksum.
        return StringUtils.isDigit(uniscid.charAt(CODE_LENGTH - 1)) || StringUtils.isLetter(uniscid.charAt(CODE_LENGTH - 1));
    }

    /**
     * Each match's first non-empty group is kept, and later matches overwrite earlier ones, so the
     * result comes from the last match; "" when nothing matches.
     */
    public static String extractCode(String statement, String codePattern) {
        if (StringUtils.isEmpty(statement)) return "";
        if (StringUtils.isEmpty(codePattern)) codePattern = UNISCID_PATTERN;

        // 使用正则表达式进行匹配。
        Matcher m = Pattern.compile(codePattern, Pattern.MULTILINE).matcher(statement);
        String codes = "";
        while (m.find()) {
            for (int i = 1; i <= m.groupCount(); i++) {
                if (!StringUtils.isEmpty(m.group(i))) {
                    codes = m.group(i);
                    break;
                }
            }
        }
        return codes;
    }

    public static boolean matchesCode(String statement, String codePattern) {
        if (StringUtils.isEmpty(statement)) return false;
        if (StringUtils.isEmpty(codePattern)) codePattern = EXTENDED_PATTERN;

        // 使用正则表达式进行匹配。
        return Pattern.compile(codePattern, Pattern.MULTILINE).matcher(statement).find();
    }
}
