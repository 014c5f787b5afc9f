/*
 * Checks that codes built by LinkCode from a type prefix, token, type digit and check characters
 * parse back into the matching subclass, from either a full URL or a bare code. It also checks
 * that damaged, foreign or malformed input parses to null.
 */
package app.label.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkCodeTest {
    @Test
    public void labelAndRecordLinksRoundTrip() {
        // The parsed fields below show how the arguments come back: token GAB12, codeType 3 and
        // check character A. The returned text is the part placed after /l/ in a link.
        String code = LinkCode.buildWithDigit(LabelCode.PREFIX, "GAB12", (byte) 3, "A");
        assertNotNull(code);
        // The text after '?' is kept on the parsed code as query, so the trailing x=1 must not
        // break the check.
        LinkCode parsed = LinkCode.parseUrl("https://" + LinkCode.DOMAIN + "/l/" + code + "?x=1");
        assertTrue(parsed instanceof LabelCode);
        LabelCode label = (LabelCode) parsed;
        assertEquals("GAB12", label.token);
        assertEquals(3, label.codeType);
        assertEquals("A", label.checkChar);
        assertEquals("x=1", label.query);

        String record = LinkCode.buildWithDigit(RecordCode.PREFIX, "R1234", (byte) 5, "QZ");
        // The whole record code is lower-cased, yet parseCode still accepts it and returns the
        // token as R1234.
        LinkCode r = LinkCode.parseCode(RecordCode.PREFIX, record.toLowerCase());
        assertTrue(r instanceof RecordCode);
        assertEquals("R1234", r.token);
        assertEquals("QZ", r.checkChar);
    }

    @Test
    public void malformedLinksAreRefused() {
        String code = LinkCode.buildWithDigit(LabelCode.PREFIX, "GAB12", (byte) 3, "A");
        // wrong check character
        char last = code.charAt(code.length() - 1);
        // Replacing the last character with B, or with C when it already is B, always gives a
        // check character different from the right one.
        String broken = code.substring(0, code.length() - 1) + (last == 'B' ? 'C' : 'B');
        // The check fails, so parseUrl returns null rather than a code.
        assertNull(LinkCode.parseUrl("https://" + LinkCode.DOMAIN + "/l/" + broken));
        // other host, unknown type, too short, not a URL
        assertNull(LinkCode.parseUrl("https://other.example/l/" + code));
        assertNull(LinkCode.parseUrl("https://" + LinkCode.DOMAIN + "/zz/" + code));
        assertNull(LinkCode.parseCode(LabelCode.PREFIX, "G1"));
        assertNull(LinkCode.parseUrl("not a link"));
        // owner id of two characters must start with a letter
        assertNull(LinkCode.buildCode(LabelCode.PREFIX, "GAB123", "1A"));
        // a label token that breaks the label pattern is refused even with a right check char
        String bad = LinkCode.buildWithDigit(LabelCode.PREFIX, "XAB12", (byte) 3, "A");
        assertNull(LinkCode.parseCode(LabelCode.PREFIX, bad));
    }
}
