package device.uhf;

/**
 * 文本工具类2
 */
public final class TextUtils2 {

    /**
     * 获取替换后的长度
     *
     * @param input 原文本
     * @param oldSubString 被替换的子串
     * @param newSubString 替换成的子串
     * @param size 除数
     * @return 替换后的长度除以 size
     */
    public static int replacedLength(String input, String oldSubString, String newSubString, int size) {
        // With hex text and size 2, "0A 1B" minus spaces gives 4 / 2 = 2 bytes; size 0 throws
        // ArithmeticException.
        return input.replace(oldSubString, newSubString).length() / size;
    }
}
