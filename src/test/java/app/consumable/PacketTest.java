/*
 * Checks the Packet frame format and that PackageReader reassembles frames: a Collector subclass
 * records each packet given to onPackage, and frames are fed whole through receiveAll. One test
 * round-trips a short payload and a 300-byte payload whose length needs two bytes; the other
 * corrupts the checksum and expects the frame to be dropped, with the reader's length back at 0.
 */
package app.consumable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketTest {

    /**
     * Keeps every parsed packet in arrival order; commands are ignored.
     */
    static class Collector extends PackageReader {
        final List<Packet> packets = new ArrayList<>();

        @Override
        public void onPackage(Packet p) {
            packets.add(p);
        }

        @Override
        public void onCommand(String command) {
        }
    }

    @Test
    public void frameRoundTripsThroughPackageReader() {
        byte[] data = {0x05, 0x10, (byte) 0xFF};
        byte[] frame = new Packet((byte) 0x43, data).toBytes();
        // start byte, type, one-byte length, data, checksum
        assertEquals(0x1F, frame[0]);
        assertEquals(0x43, frame[1]);
        assertEquals(3, frame[2]);
        // Recomputing the checksum from index 1, after the start byte, to the end with the
        // checksum byte included gives 0 for a well-formed frame.
        assertEquals(0, Packet.computeChecksum(frame, 1, frame.length));

        byte[] big = new byte[300];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        byte[] bigFrame = new Packet((byte) 0x21, big).toBytes();
        // 300 is 0x012C: the first length byte 0xC1 is 0xC0 combined with the high byte 0x01, and
        // the low byte 0x2C follows.
        assertEquals((byte) 0xC1, bigFrame[2]);
        assertEquals((byte) 0x2C, bigFrame[3]);

        Collector reader = new Collector();
        reader.receiveAll(frame);
        reader.receiveAll(bigFrame);
        assertEquals(2, reader.packets.size());
        assertEquals(0x43, reader.packets.get(0).type);
        assertArrayEquals(data, reader.packets.get(0).data);
        assertEquals(0x21, reader.packets.get(1).type);
        assertArrayEquals(big, reader.packets.get(1).data);
    }

    @Test
    public void frameWithBadChecksumIsDropped() {
        byte[] frame = new Packet((byte) 0x43, new byte[]{7}).toBytes();
        // XOR with 0x55 always changes the checksum byte, so the frame has to fail validation.
        frame[frame.length - 1] ^= 0x55;
        Collector reader = new Collector();
        reader.receiveAll(frame);
        assertTrue(reader.packets.isEmpty());
        // The reader's length field is back at 0 after the rejected frame.
        assertEquals(0, reader.length);
    }
}
