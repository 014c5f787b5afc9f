/*
 * Shared parser instance that wraps a 16-bit parameter into a packet with command code 0xE0.
 */
package fingerprint2;

public class UhfBleProtocol extends PacketChecker {
  public static UhfBleProtocol instance;
  public String parserName = "UHFProtocolParseBleFromJava";

  public static synchronized UhfBleProtocol getInstance() {
    if (instance == null) {
      synchronized (UhfBleProtocol.class) {
        if (instance == null) {
          instance = new UhfBleProtocol();
        }
      }
    }

    return instance;
  }

  public byte[] buildBleCommand(int param) {
    // Splits param big-endian, so 0x1234 gives bytes 0x12 and 0x34. Bits above 16 are dropped.
    return buildPacket(0xE0, new byte[] {(byte) (param >> 8), (byte) param});
  }

}
