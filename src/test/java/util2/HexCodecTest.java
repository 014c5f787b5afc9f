/*
 * Checks that HexCodec's case-selecting encoders, with lower case off, give two upper-case digits
 * per byte, both as a char array and as a String.
 */
package util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HexCodecTest {

    @Test
    public void encodeHexWithLowerCaseOffGivesUpperCaseDigits() {
        // 0x0A must keep its leading zero as "0A", and (byte) 0xFF, which is -1 as a signed byte,
        // must encode as "FF".
        assertArrayEquals("0AFF".toCharArray(), HexCodec.encodeHexWithCase(new byte[]{0x0A, (byte) 0xFF}, false));
    }

    @Test
    public void encodeHexStringWithLowerCaseOffGivesUpperCaseDigits() {
        assertEquals("0AFF", HexCodec.encodeHexStringWithCase(new byte[]{0x0A, (byte) 0xFF}, false));
    }
}
