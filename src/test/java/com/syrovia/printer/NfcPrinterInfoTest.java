/*
 * Checks that IDzPrinter.NfcPrinterInfo.parseNfcIntent pulls a printer name and address out of the
 * payload of a scanned NDEF tag intent, and returns null when the payload is empty.
 */
package com.syrovia.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The printer details read from a scanned NFC tag. */
@RunWith(RobolectricTestRunner.class)
public class NfcPrinterInfoTest {

    /**
     * Wraps the payload in one MIME record of type "application/printer" with an empty id, inside
     * an ACTION_NDEF_DISCOVERED intent carrying the message array in EXTRA_NDEF_MESSAGES.
     */
    static Intent tag(byte[] payload) {
        NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "application/printer".getBytes(), new byte[0], payload);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    @Test
    public void aTagIsParsedAndAnEmptyPayloadGivesNoPrinter() {
        byte[] payload = new byte[30];
        payload[0] = (byte) 0xAA;
        payload[1] = 27;
        byte[] addr = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
        // The six address bytes 01 to 06 go at offsets 2 to 7 of the zero-filled 30-byte payload.
        System.arraycopy(addr, 0, payload, 2, 6);
        byte[] name = "P1-42".getBytes();
        // The 5-byte name fills offsets 24 to 28, just before the final byte.
        System.arraycopy(name, 0, payload, 24, name.length);
        payload[29] = (byte) 0xBB;
        IDzPrinter.NfcPrinterInfo info = IDzPrinter.NfcPrinterInfo.parseNfcIntent(tag(payload));
        assertEquals("P1-42", info.deviceName);
        // The address comes out with its bytes reversed, as colon-separated upper-case hex:
        // payload bytes 01 02 03 04 05 06 give "06:05:04:03:02:01".
        assertEquals("06:05:04:03:02:01", info.deviceAddress);

        assertNull(IDzPrinter.NfcPrinterInfo.parseNfcIntent(tag(new byte[0])));
    }
}
