/*
 * Checks the fixed input and output rules of the path, version, hex, id, split, decimal, byte and
 * array helpers, with concrete inputs that cover separators, edge values and rejected input.
 */
package com.syrovia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import util2.HexUtil;

/** The rules the path, version, hex and id helpers hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FoundationRulesTest {

    @Test
    public void normalizePathUnifiesSeparatorsAndResolvesDots() {
        // Backslashes become slashes, the doubled slash and "." are dropped, "c/.." cancels out,
        // and the trailing slash stays.
        assertEquals("a/b/d/", FileUtils.normalizePath("a\\b//./c/../d/"));
        // In an absolute path, a ".." above the root is dropped: /a/.. is already /, so the second
        // ".." leaves /b.
        assertEquals("/b", FileUtils.normalizePath("/a/../../b"));
        // A leading ".." in a relative path cannot be resolved, so it stays.
        assertEquals("../x", FileUtils.normalizePath("../x"));
        assertEquals("/", FileUtils.normalizePath("//"));
    }

    @Test
    public void pathPartsOfAFile() {
        // The parent path keeps its trailing slash, and only the last extension is removed from
        // the base name, leaving "a.b".
        assertEquals("/data/label/", FileUtils.getParentPath("/data/label/a.b.wdfx"));
        assertEquals("a.b", FileUtils.getBaseName("/data/label/a.b.wdfx"));
        assertEquals(".wdfx", FileUtils.getExtension("/data/label/a.b.wdfx"));
        // With these flags, ".WDFX" comes back lower-cased and without the dot.
        assertEquals("wdfx", FileUtils.getExtension("x.WDFX", true, false));
        assertEquals("/a/b.tmp", FileUtils.changeExtension("/a/b.png", null, ".tmp"));
    }

    @Test
    public void compareVersionComparesNumbersPartByPart() {
        // The parts compare as numbers, so 10 > 9, although "1.10" < "1.9" as plain strings.
        assertTrue(StringUtils.compareVersion("1.10", "1.9") > 0);
        assertTrue(StringUtils.compareVersion("20210117", "20210118") < 0);
        // A version with an extra part ranks above its own prefix.
        assertTrue(StringUtils.compareVersion("1.0", "1.0.1") < 0);
        // Leading zeros inside a part are ignored, since 02 equals 2.
        assertEquals(0, StringUtils.compareVersion("1.02", "1.2"));
        assertTrue(StringUtils.compareVersion("", "1") < 0);
    }

    @Test
    public void hexParsingRejectsWhatIsNotHex() {
        // Whitespace between byte pairs is skipped, and either case of hex digit is accepted.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, HexLogAppender.hexToBytes("0a FF"));
        assertNull(HexLogAppender.hexToBytes("0g"));
        // Three digits cannot form whole bytes, so the input is refused.
        assertNull(HexLogAppender.hexToBytes("abc"));
        assertArrayEquals(new byte[]{0x12, 0x34}, HexUtil.parseHex("1234"));
        assertEquals("1234", HexUtil.bytesToHex(new byte[]{0x12, 0x34}));
        // An int becomes four bytes, most significant first.
        assertArrayEquals(new byte[]{0, 0, 1, 2}, HexLogAppender.toBytes(0x0102));
    }

    @Test
    public void idsAreNormalisedTo32LowerCaseDigits() {
        // Dashes are removed and the letters lower-cased, leaving 32 hex digits.
        assertEquals("0123456789abcdef0123456789abcdef", TimestampUtils.normalize("01234567-89AB-CDEF-0123-456789ABCDEF"));
        // A separator other than a dash makes the id invalid.
        assertNull(TimestampUtils.normalize("01234567+89AB-CDEF-0123-456789ABCDEF"));
        assertNull(TimestampUtils.normalize("0123456789abcdef0123456789abcdeg"));
        assertEquals(32, TimestampUtils.generateId().length());
    }

    @Test
    public void splitKeepsEmptyPartsAndParseKeyValueNeedsAName() {
        // The empty piece between the two commas is kept as "".
        assertArrayEquals(new String[]{"a", "", "b"}, StringUtils.split("a,,b", ","));
        // The two instances act as out-parameters: parseKeyValue writes the name and value into
        // their text fields.
        StringUtils name = new StringUtils(), value = new StringUtils();
        // The spaces around the name, the "=" and the value are trimmed.
        assertTrue(StringUtils.parseKeyValue(" Software = 1.2 ", name, value));
        assertEquals("Software", name.text);
        assertEquals("1.2", value.text);
        // A line with nothing before the "=" is refused.
        assertEquals(false, StringUtils.parseKeyValue("=x", name, value));
    }

    @Test
    public void decimalsAreFormattedAndTrimmedUnderACommaLocale() {
        Locale saved = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, which makes the
        // locale-dependent behaviour visible.
        Locale.setDefault(Locale.GERMANY);
        try {
            // These two helpers still write a dot, and positiveOrZero also trims the trailing zero
            // of "2.50".
            assertEquals("2.5", DecimalUtils.formatDouble(2.5, 2, true));
            assertEquals("2.5", DecimalUtils.positiveOrZero("2.50"));
            // The localized formatter follows the default locale and writes a comma.
            assertEquals("2,5", ViewUtils.formatDecimalLocalized(2.5));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void bytesToIntKeepsShortInputInTheLowBytes() {
        // With false, the first byte is the lowest; with true, it is the highest. A two-byte array
        // fills only the low 16 bits, giving 0x1234 either way.
        assertEquals(0x1234, IntValue.bytesToInt(new byte[]{0x34, 0x12}, false));
        assertEquals(0x1234, IntValue.bytesToInt(new byte[]{0x12, 0x34}, true));
        assertEquals(0x12345678, IntValue.bytesToInt(new byte[]{0x78, 0x56, 0x34, 0x12}, false));
    }

    @Test
    public void arraysEqualAcceptsANullElementInTheFirstArray() {
        // A null at the same position in both arrays counts as equal.
        assertTrue(ArrayUtils.arraysEqual(new String[]{null, "a"}, new String[]{null, "a"}));
    }
}
