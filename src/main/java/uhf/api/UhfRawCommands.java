/*
 * Stand-alone contract that does not extend the UART interface. It covers raw tag-list reads,
 * block reads, password, power, gain, frequency, region and antenna writes, naming, and EPC writes
 * by memory address.
 */
package uhf.api;

import app.rfid.UhfFullReader;

import java.util.List;

public interface UhfRawCommands {
    boolean isReady();
    List<UhfFullReader.SensorEvent> getTagList();
    List<UhfFullReader.SensorEvent> readTagListRaw(int flagBinaryType, int start, int count, String filter);
    UhfFullReader.ReadBuffer readRawBlock(int ref, int start, int count, String triple, int offset, int binaryType);
    UhfFullReader.ReadBuffer getRawInfo(int ref, int offset);
    boolean writeRawPassword(int ref, int offset, int binaryType, String triple, String frequencies);
    boolean writeRawPower(int ref, int offset, int binaryType, String triple, float[] antennas);
    boolean setRawGain(int ref, int offset, int binaryType, String triple, float[] antennas);
    boolean setRawFrequency(int ref, int offset, int binaryType, String triple, float regionMin, float regionMax, int totalAnts, int regionIndex);
    boolean setRawRegion(float freqStart, float freqStep, int pointCount, int spacing);
    boolean setRawAntenna(float[] regionName);
    boolean setRawName(String name);
    /**
     * Registers the callback that receives inventory events from raw reads.
     */
    void setRawListener(UhfFullReader.InventoryCallback value);
    boolean writeEpcByAddr(int memBank, int start, int lenBits, String epc);

}
