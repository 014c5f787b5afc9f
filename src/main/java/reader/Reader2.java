/*
 * Contract for the reader controller that outside code obtains from ReaderFactory. It covers
 * lifecycle (init, release, connect, disconnect), inventory start and stop with a running check, a
 * range of boolean setting switches that report success, clearing and adding tags, retrieving
 * collected data as strings, and device, power and channel checks.
 */
package reader;

import java.util.List;

public interface Reader2 {

    boolean init();

    boolean release();

    List<String> getDataList();

    void setDevicePower(String power);

    String getBasicInfo();

    void setTime(long time);

    void setPower(String power);

    void setScanTime(String scanTime);

    void setProcessors(String[] processors);

    boolean connect();

    boolean disconnect();

    boolean isConnected();

    boolean startInventory();

    boolean stopInventory();

    boolean isInventoryRunning();

    boolean reset();

    boolean setOpenRF(boolean isOpenRF);

    boolean setLoopInterval(boolean loopInterval);

    boolean setLoopCount(boolean loopCount);

    boolean setAfterInventory(boolean afterInventory);

    boolean setOpenDebug(boolean openDebug);

    boolean setMqttState(boolean mqttState);

    boolean setIdAfterInventory(boolean idAfterInventory);

    boolean setOpenBuzzer(boolean openBuzzer);

    boolean setOpenEPCPlus(boolean openEPCPlus);

    boolean setOpenWhiteList(boolean openWhiteList);

    boolean setIdLength(boolean idLength);

    boolean clearTags();

    void addTags(String[] newTags);

    boolean setWriteSout(boolean writeSout);

    boolean setJustWriteSpeed(boolean isJustWriteSpeed);

    boolean checkDevice();

    boolean checkPower();

    boolean checkChannel();
}
