/*
 * Decodes the token of a page code, the type "p" link, into numeric fields and checks page text
 * against them. parse reads three base64 values and a two-digit prefix from a five-character
 * token. isValid later requires a text of at least ten characters whose first two match the
 * prefix, which DeviceAddresses can parse, and whose height and computeChecksum match the stored
 * fields.
 */
package app.label.link;

import android.text.TextUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.UrlBase64;
import printer.ble.DeviceAddresses;

public class PageCode extends LinkCode {
    public static final String PREFIX = "p";

    public final String prefix;
    public final int width;
    public final int height;
    public final int checksum;

    public PageCode(String type, String s, String text, String checkChar, String query, String prefix, int p, int w, int checksum) {
        super(type, s, text, checkChar, query);
        this.prefix = prefix;
        this.width = p;
        this.height = w;
        this.checksum = checksum;
    }

    public PageCode(PageCode c) {
        super(c);
        this.prefix = c.prefix;
        this.width = c.width;
        this.height = c.height;
        this.checksum = c.checksum;
    }

    public static final int FLAG_NUMERIC  = 0x01;
    public static final int FLAG_ALPHA    = 0x02;
    public static final int FLAG_SYMBOL   = 0x04;
    public static final int FLAG_EXTENDED = 0x08;
    public static final int FLAG_CHECKED  = 0x10;

    public static final int[] HEIGHT_TABLE = { 305, 180, 203, 300, 600 };

    public static PageCode parse(String type, String s, String text, String checkChar, String query) {
        // 分析编号的各个字符
        String prefix;
        {
            if (text.length() != 5) return null;
            // Characters 4 and 5 form the prefix and must be digits.
            prefix = text.substring(3, 5);
            if (!TextUtils.isDigitsOnly(prefix)) return null;
        }

        int flags;
        int p;
        int w;
        {
            int ch1 = UrlBase64.base64Value(text.charAt(0));
            if (ch1 < 0 || ch1 >= 64) return null;

            int ch2 = UrlBase64.base64Value(text.charAt(1));
            if (ch2 < 0 || ch2 >= 64) return null;

            int ch3 = UrlBase64.base64Value(text.charAt(2));
            if (ch3 < 0 || ch3 >= 64) return null;

            p = ch1;
            // width takes the first value. The second value splits into its top three bits, placed
            // above the six bits of the third to form a 9-bit flags value, and its low three bits,
            // which index HEIGHT_TABLE. Example: values 10, 42, 7 give flags 5<<6|7 = 327 and
            // index 2, so height 203; indexes 5 to 7 are kept as raw heights.
            flags = (ch2 >>> 3) << 6 | ch3;
            w = ch2 & 0x07;
            if (w < HEIGHT_TABLE.length) w = HEIGHT_TABLE[w];
        }

        // The flags value is stored in the checksum field.
        return new PageCode(type, s, text, checkChar, query, prefix, p, w, flags);
    }

    public boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // 长度不应该少于10
        if (text.length() < 10) return false;
        // 检查内容前缀
        if (!StringUtils.left(text, 2).equalsIgnoreCase(prefix)) return false;
        // 试试能否分析
        DeviceAddresses.ParamReader pr = new DeviceAddresses.ParamReader();
        if (DeviceAddresses.parse(text, pr) == DeviceAddresses.ParseResult.None) return false;
        // 匹配图片高度
        if (this.height != pr.height) return false;
        // 匹配图片校验码
        return computeChecksum(text) == this.checksum;
    }
}
