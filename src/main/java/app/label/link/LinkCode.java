/*
 * Parses and builds short codes carried in links on DOMAIN. A code string is a token, a one- or
 * two-character owner segment and a final check character. buildCode assembles that string;
 * parseUrl and parseCode take it apart through parseTyped, which verifies the check character,
 * splits the segments and hands off to createByType, whose subclass parse methods return null on
 * rejection. Codes of type "p" keep their case, and all others are uppercased before checking.
 */
package app.label.link;

import android.text.TextUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.UrlBase64;

import java.net.URL;

public class LinkCode {
    /**
     * 链接的域名
     */
    public static final String DOMAIN = "links.example";

    public final String type;
    public final String ownerId;
    public final String token;
    public final String checkChar;
    public final String query;	// 完整链接的问号后面的内容

    /**
     * Returns '\0' for empty input. Example for type "l" and content "AB": computeChecksum gives
     * 27 for "L" and 49 for "AB", so sum = 27*17 + 49*19 = 1390, and 1390 % 25 = 15 selects
     * base64Char(15).
     */
    public static char computeCheckChar(String type, String s) {
        // 检查类型与内容是否为空
        if (TextUtils.isEmpty(type)) return '\0';
        if (TextUtils.isEmpty(s)) return '\0';
        // 页内码区分大小写；其他链接统一转为大写后计算
        int counter;
        if (PageCode.PREFIX.equalsIgnoreCase(type)) {
            counter = 51;
        } else {
            type = StringUtils.toUpperCase(type);
            s = StringUtils.toUpperCase(s);
            counter = 25;
        }
        int sum = computeChecksum(type) * 17 + computeChecksum(s) * 19;
        return UrlBase64.base64Char(sum % counter);
    }

    /**
     * Weights each character by 17 + 13*i for position i and reduces mod 253, so results are 0 to
     * 252; for example "L" gives 76*17 = 1292, and 1292 % 253 = 27.
     */
    public static int computeChecksum(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sum += c * (17 + i * 13);
        }
        return sum % 0xFD;
    }

    /**
     * 从链接中分析得到链接码。
     * @param url 完整的链接
     * @return 根据链接得到的链接码
     */
    public static LinkCode parseUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        url = url.trim();
        if (StringUtils.startsWith(url, "ttps://links.example/l/")) {
            // 缺少开头“h”的链接，补上“h”
            url = "h" + url;
        }
        // Any exception, such as new URL rejecting a malformed link, falls through to the null
        // return below.
        try {
            URL uri = new URL(url);
            // 检查域名
            String host = uri.getHost();
            if (!StringUtils.equalsIgnoreCase(DOMAIN, host)) return null;
            String path = uri.getPath();
            // 去掉路径前、后面的“/”
            if (TextUtils.isEmpty(path)) return null;
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // 以“/”分开前面部分和后面部分
            String[] paths = StringUtils.split(path, '/');
            if (paths == null || paths.length <= 0) return null;
            String type, s;
            // A single segment is a page code of type "p"; with two or more, the first is a type
            // of at most two characters and the second the code, and later segments are ignored.
            if (paths.length == 1) {
                // 页内码
                if (TextUtils.isEmpty(paths[0])) return null;
                type = "p";
                s = paths[0];
            } else {
                if (TextUtils.isEmpty(paths[0]) || paths[0].length() > 2) return null;
                if (TextUtils.isEmpty(paths[1])) return null;
                type = StringUtils.toLowerCase(paths[0]);
                s = paths[1];
            }
            return parseTyped(type, s, uri.getQuery());
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * 从<type>和编号内容<content><checkChar>得到对应的链接码
     * @param type 编号类型
     * @param s <content><checkChar>
     * @return <type>所对应的链接码
     */
    public static LinkCode parseCode(String type, String s) {
        return parseTyped(type, s, null);
    }

    public static LinkCode parseTyped(String type, String s, String query) {
        // 检查内容是否为空
        if (TextUtils.isEmpty(s)) return null;
        // 内容长度不能少于4
        if (s.length() < 4) return null;
        // 页内码区分大小写；其他链接统一转为大写
        if (!PageCode.PREFIX.equalsIgnoreCase(type)) {
            s = StringUtils.toUpperCase(s);
        }
        // 检查校验码是否正确
        int checkIndex = s.length() - 1;
        // The check character is computed over every character before it, after the uppercase step
        // for non-page types.
        if (computeCheckChar(type, s.substring(0, checkIndex)) != s.charAt(checkIndex)) return null;
        String token, checkChar;
        // The owner segment is one character when the character two before the end is a digit,
        // else two characters whose first must be a letter, as buildCode allows. Example:
        // "1234AZQ" gives token "1234" and segment "AZ"; "12345ZQ" gives token "12345" and segment
        // "Z". The segment is held in checkChar.
        if (Character.isDigit(s.charAt(checkIndex - 2))) {
            token = s.substring(0, checkIndex - 1);
            checkChar = s.substring(checkIndex - 1, checkIndex);
        } else {
            token = s.substring(0, checkIndex - 2);
            checkChar = s.substring(checkIndex - 2, checkIndex);
            if (!Character.isAlphabetic(checkChar.charAt(0))) return null;
        }
        if (!Character.isDigit(token.charAt(token.length() - 1))) return null;
        // The full code string becomes the subclasses' s argument, which the LinkCode constructor
        // stores in ownerId, and the owner segment becomes checkChar.
        return createByType(type, s, token, checkChar, query);
    }

    /**
     * 根据类型创建链接码
     * @param type 链接类型
     * @param code 链接编号
     */
    public static LinkCode createByType(String type, String code, String token, String checkChar, String query) {
        if (PageCode.PREFIX.equalsIgnoreCase(type)) {
            return PageCode.parse(PageCode.PREFIX, code, token, checkChar, query);
        } else if (LabelCode.PREFIX.equalsIgnoreCase(type)) {
            return LabelCode.parse(LabelCode.PREFIX, code, token, checkChar, query);
        } else if (RecordCode.PREFIX.equalsIgnoreCase(type)) {
            return RecordCode.parse(RecordCode.PREFIX, code, token, checkChar, query);
        } else if (SheetLinkCode.PREFIX.equalsIgnoreCase(type)) {
            return SheetLinkCode.parse(SheetLinkCode.PREFIX, code, token, checkChar, query);
        } else {
            return null;
        }
    }

    /**
     * Appends the digit as one character '0' to '9', so the token ends in the digit parseTyped
     * requires and subclasses read as codeType; any other digit or empty data gives null.
     */
    public static String buildWithDigit(String type, String data, byte digit, String ownerId) {
        if (TextUtils.isEmpty(data)) return null;
        if (digit < 0 || digit > 9) return null;
        data = new StringBuilder(data).append((char) ('0' + digit)).toString();
        return buildCode(type, data, ownerId);
    }

    public static String buildCode(String type, String token, String ownerId) {
        if (TextUtils.isEmpty(type)) return null;
        if (TextUtils.isEmpty(token)) return null;
        if (TextUtils.isEmpty(ownerId)) return null;
        // 用户编号为1～2个字符，两个字符时第一个必须是字母
        int len = ownerId.length();
        // ownerId may be any single character, or two characters starting with a letter, matching
        // how parseTyped splits the segment back out.
        if (len == 1) {
        } else if (len == 2) {
            if (!Character.isAlphabetic(ownerId.charAt(0))) return null;
        } else {
            return null;
        }
        // 计算校验码
        String s = token + ownerId;
        // computeCheckChar already uppercases non-page input internally, so the check character
        // covers the same text parseTyped later checks.
        s = new StringBuilder(s).append(computeCheckChar(type, s)).toString();
        if (!PageCode.PREFIX.equalsIgnoreCase(type)) {
            s = StringUtils.toUpperCase(s);
        }
        return s;
    }

    public LinkCode(String type, String s, String text, String checkChar, String query) {
        this.type = type;
        this.ownerId = s;
        this.token = text;
        this.checkChar = checkChar;
        this.query = query;
    }

    public LinkCode(LinkCode c) {
        this.type = c.type;
        this.ownerId = c.ownerId;
        this.token = c.token;
        this.checkChar = c.checkChar;
        this.query = c.query;
    }
}
