/*
 * Adapts a Bluetooth UHF RFID reader to the IUhfBle interface by forwarding nearly every call to a
 * delegate, which is either the direct BLE reader or the legacy one. Most forwarded calls first
 * check connectionStatus. Unless it is CONNECTED, they return false, -1 or null according to their
 * return type without touching the delegate. ConnectionCallback and the handler built in init set
 * that status and relay it to the user callback. The firmware version read on an inventory start
 * decides which delegate is used. BleDataHolder is the shared channel both delegates use to send
 * bytes and to receive what DataListener forwards.
 */
package fingerprint2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;

import debugging.Logger;
import uhf.bluetooth.BluetoothUhfReader;
import uhf.bluetooth.LegacyBluetoothUhfReader;

import java.util.ArrayList;
import java.util.List;

public class UhfBleReader extends BluetoothReaderImpl implements IUhfBle
{
	public final String logTag = "DeviceAPI_BLE";

	/**
	 * Single shared instance, created on the first call to getInstance14.
	 */
	public static UhfBleReader instance13 = null;

	/**
	 * Implementation that receives the forwarded calls; it is swapped by useDirectBle and
	 * useLegacyBle, including when detectProtocolVersion calls them.
	 */
	public IUhfBle delegate;
	/**
	 * Bridge handed to whichever delegate is active; it sends through this reader and holds the
	 * one listener that received bytes go to.
	 */
	public BleDataHolder dataHolder = null;
	public ConnectionStatusCallback<Object> connectionCallback = null;
	/**
	 * Starts DISCONNECTED, so every guarded call fails until a connection callback or the init
	 * handler reports CONNECTED.
	 */
	public ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
	/**
	 * Parsed STM32 firmware version parts, for example {2, 8}; null means not yet detected, which
	 * makes detectProtocolVersion probe again on the next inventory start.
	 */
	public int[] mainboardVersion = null;
	public Context context2;
	/**
	 * Most recent locator built by startLocation, kept so stopLocation can reach it.
	 */
	public UhfLocator locator = null;
	public Handler handler = null;
	public final int bleMode = 0;

	/**
	 * These static accessors give the inner classes and the handler one path to read or set
	 * fields; the setters return the value they store.
	 */
	public static IUhfBle getDelegate(UhfBleReader uhfBleReader)
	{
		return uhfBleReader.delegate;
	}

	public static ConnectionStatus setConnectionStatus(UhfBleReader uhfBleReader, ConnectionStatus paramConnectionStatus)
	{
		uhfBleReader.connectionStatus = paramConnectionStatus;
		return paramConnectionStatus;
	}

	public static int[] setMainboardVersion(UhfBleReader uhfBleReader, int[] paramArray)
	{
		uhfBleReader.mainboardVersion = paramArray;
		return paramArray;
	}

	public static void switchToLegacyBle(UhfBleReader uhfBleReader)
	{
		uhfBleReader.useLegacyBle();
	}

	public static void switchToDirectBle(UhfBleReader uhfBleReader)
	{
		uhfBleReader.useDirectBle();
	}

	public static int[] readMainboardVersion(UhfBleReader uhfBleReader)
	{
		return uhfBleReader.mainboardVersion;
	}

	public final void useDirectBle()
	{
		Logger.info(logTag, "RFIDWithUHFBLEN52");
		// Returns early when the direct reader is already active, so repeated calls do not rebind
		// the data holder.
		if (getDelegate(this) instanceof BluetoothUhfReader)
		{
			return;
		}
		Logger.info(logTag, "RFIDWithUHFBLEN52++++");
		// The holder is bound after the switch so the new delegate sends and receives over this
		// reader's connection.
		this.delegate = BluetoothUhfReader.getInstance();
		BluetoothUhfReader.getInstance().setBluetoothData(this.dataHolder);
	}

	public final void useLegacyBle()
	{
		Logger.debug(logTag, "RFIDWithUHFBLEN51");
		// Returns early when the legacy reader is already active, leaving the current listener in
		// place.
		if (getDelegate(this) instanceof LegacyBluetoothUhfReader)
		{
			return;
		}
		Logger.debug(logTag, "RFIDWithUHFBLEN51++++");
		this.delegate = LegacyBluetoothUhfReader.getInstance();
		// Clears whatever listener the previous delegate registered, so received bytes stop
		// reaching it; only then is the holder handed to the legacy reader.
		this.dataHolder.setOnBleDataChangeListener(null);
		LegacyBluetoothUhfReader.getInstance().setBluetoothData(this.dataHolder);
	}

	/**
	 * Lazily creates the shared reader under the class lock; later calls return the same object.
	 */
	public static synchronized UhfBleReader getInstance14()
	{
		if (null == instance13)
		{
			synchronized (UhfBleReader.class)
			{
				if (null == instance13)
				{
					UhfBleReader temp = new UhfBleReader();
					instance13 = temp;
				}
			}
		}
		return instance13;
	}

	public UhfBleReader()
	{
		// Starts on the direct reader by default. DataListener is registered on the base reader so
		// every received packet goes to the data holder's current listener.
		this.delegate = BluetoothUhfReader.getInstance();
		dataHolder = new BleDataHolder();
		setOnDataChangeListener(new DataListener());
		BluetoothUhfReader.getInstance().setBluetoothData(this.dataHolder);
	}

	public boolean isWorking()
	{
		// Unlike the other forwarders, this one has no connection-status check and always asks the
		// delegate.
		return this.delegate.isWorking();
	}

	public int getProtocol()
	{
		// Guard used by the forwarders below: without a CONNECTED status, int results are -1,
		// boolean results false and object results null, and the delegate is not called.
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getProtocol();
	}

	public boolean setEPCMode()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setEPCMode();
	}

	public boolean setEPCAndTIDMode()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setEPCAndTIDMode();
	}

	public boolean setEPCAndTIDUserMode(int paramInt1, int paramInt2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setEPCAndTIDUserMode(paramInt1, paramInt2);
	}

	public byte[] getEPCAndTIDUserMode()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getEPCAndTIDUserMode();
	}

	public boolean setEPCAndTIDUserModeEx(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setEPCAndTIDUserModeEx(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);
	}

	public int getEPCAndTIDUserModeEx(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3, int[] paramArrayOfInt4)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getEPCAndTIDUserModeEx(paramArrayOfInt1, paramArrayOfInt2, paramArrayOfInt3, paramArrayOfInt4);
	}

	public boolean setCW(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setCW(paramInt);
	}

	public int getCW()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getCW();
	}

	public boolean setPower(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setPower(paramInt);
	}

	public int getPower()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getPower();
	}

	public boolean setFrequencyMode(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setFrequencyMode(paramInt);
	}

	public int getFrequencyMode()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getFrequencyMode();
	}

	public boolean setFreHop(float paramFloat)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setFreHop(paramFloat);
	}

	public boolean setPwm(int paramInt1, int paramInt2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setPwm(paramInt1, paramInt2);
	}

	public int[] getPwm()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getPwm();
	}

	public boolean setRFLink(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setRFLink(paramInt);
	}

	public int getRFLink()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getRFLink();
	}

	public String getVersion()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getVersion();
	}

	public int getTemperature()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getTemperature();
	}

	public int getReaderAwaitSleepTime()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getReaderAwaitSleepTime();
	}

	public boolean setReaderAwaitSleepTime(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setReaderAwaitSleepTime(paramInt);
	}

	public boolean setQTPara(boolean paramBoolean)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setQTPara(paramBoolean);
	}

	public int[] getQTPara()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getQTPara();
	}

	public String readData(String paramString, int paramInt1, int paramInt2, int paramInt3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.readData(paramString, paramInt1, paramInt2, paramInt3);
	}

	public boolean writeData(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.writeData(paramString1, paramInt1, paramInt2, paramInt3, paramString2);
	}

	public boolean eraseData(String paramString, int paramInt1, int paramInt2, int paramInt3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.eraseData(paramString, paramInt1, paramInt2, paramInt3);
	}

	public boolean eraseData(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.eraseData(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6);
	}

	public String readData(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.readData(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6);
	}

	/**
	 * The buffer reads and stopInventory are synchronized on this reader, so they never overlap
	 * each other, stopLocation or the locked part of startLocation.
	 */
	@Deprecated
	public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.readTagFromBufferList_EpcTidUser();
	}

	public synchronized List<UHFTAGInfo> readTagFromBufferList()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.readTagFromBufferList();
	}

	public synchronized UHFTAGInfo readTagFromBuffer()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.readTagFromBuffer();
	}

	public boolean startInventoryTag()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		// Refuses to start while the delegate reports it is already working, logging an error and
		// returning false.
		if (isWorking())
		{
			Logger.error(logTag, "正在盘点中!");
			return false;
		}
		// Must come before the start call: detection may replace the delegate, and the inventory
		// has to run on the final one.
		detectProtocolVersion();
		return this.delegate.startInventoryTag();
	}

	/**
	 * The callback passed here is not stored or forwarded to the delegate.
	 */
	public void setInventoryCallback(IUHFInventoryCallback paramIUHFInventoryCallback) {}

	public synchronized boolean stopInventory()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.stopInventory();
	}

	public String generateLockCode(ArrayList<Integer> paramArrayList, int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.generateLockCode(paramArrayList, paramInt);
	}

	public boolean uhfBlockPermalock(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6, int paramInt7, byte[] paramArrayOfByte)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfBlockPermalock(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6, paramInt7, paramArrayOfByte);
	}

	public boolean lockMem(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, String paramString3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.lockMem(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramString3);
	}

	public boolean killTag(String paramString)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.killTag(paramString);
	}

	public boolean killTag(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.killTag(paramString1, paramInt1, paramInt2, paramInt3, paramString2);
	}

	public boolean setProtocol(int paramInt)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setProtocol(paramInt);
	}

	/**
	 * Builds a new locator on every call, replacing the previous one even when starting fails, and
	 * returns the locator's start result. Unlike the forwarders, this method has no
	 * connection-status check.
	 */
	public boolean startLocation(Context paramContext, String paramString, int paramInt1, int paramInt2, IUHFLocationCallback paramIUHFLocationCallback)
	{
		synchronized (this)
		{
			this.locator = new UhfLocator(paramContext, this);
			if (!this.locator.startLocation2(paramString, paramInt1, paramInt2, paramIUHFLocationCallback)) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean stopLocation()
	{
		// Does nothing when no locator was ever started; true is returned either way.
		if (this.locator != null) {
			this.locator.stopLocation();
		}
		return true;
	}

	public boolean writeDataToEpc(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, String paramString3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.writeDataToEpc(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramString3);
	}

	public boolean blockWriteData(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6, String paramString3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.blockWriteData(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6, paramString3);
	}

	public boolean lockMem(String paramString1, String paramString2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.lockMem(paramString1, paramString2);
	}

	public boolean uhfGBTagLock(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfGBTagLock(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6);
	}

	public boolean writeDataToEpc(String paramString1, String paramString2)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.writeDataToEpc(paramString1, paramString2);
	}

	public boolean writeData(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6, String paramString3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.writeData(paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt4, paramInt5, paramInt6, paramString3);
	}

	public boolean deleteAllTagToFlash()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.deleteAllTagToFlash();
	}

	public int getNewTagTotalFromFlash()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getNewTagTotalFromFlash();
	}

	public int getAllTagTotalFromFlash()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return -1;
		}
		return this.delegate.getAllTagTotalFromFlash();
	}

	public List<UHFTAGInfo> getTagDataFromFlash()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getTagDataFromFlash();
	}

	public boolean setFastID(boolean paramBoolean)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setFastID(paramBoolean);
	}

	public UHFTAGInfo inventorySingleTag()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED) {
			return null;
		}
		return this.delegate.inventorySingleTag();
	}

	public boolean setFilter(int paramInt1, int paramInt2, int paramInt3, String paramString)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setFilter(paramInt1, paramInt2, paramInt3, paramString);
	}

	public boolean setGen2(int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8, int param9, int param10, int param11, int param12, int param13, int param14)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setGen2(param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12, param13, param14);
	}

	public char[] getGen2()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return null;
		}
		return this.delegate.getGen2();
	}

	public boolean setTagFocus(boolean paramBoolean)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.setTagFocus(paramBoolean);
	}

	/**
	 * A null context returns false without calling the base init. The handler runs on the main
	 * looper; on message 0 it reads the BLE hardware version, picks the direct reader for nRF52832
	 * and the legacy reader otherwise, then marks the reader CONNECTED and notifies the user
	 * callback with the message object.
	 */
	public boolean init(Context paramContext)
	{
		if (paramContext == null) {
			return false;
		}
		this.handler = new Handler(paramContext.getMainLooper())
		{
			public void handleMessage(Message message)
			{
				switch (message.what)
				{
				default: 
					break;
				case 0: 
					// The hardware-version read is timed, and the elapsed milliseconds are logged.
					long l = SystemClock.uptimeMillis();
					String str = getBleHardwareVersion();
					Logger.info("DeviceAPI_BLE", "time=" + (SystemClock.uptimeMillis() - l));
					Logger.info("DeviceAPI_BLE", "bleH==" + str);
					if ("nRF52832".equals(str)) {
						UhfBleReader.switchToDirectBle(UhfBleReader.this);
					} else {
						UhfBleReader.switchToLegacyBle(UhfBleReader.this);
					}
					// The status becomes CONNECTED before the user callback fires, so guarded
					// calls made from inside it already work.
					UhfBleReader.setConnectionStatus(UhfBleReader.this, ConnectionStatus.CONNECTED);
					if (UhfBleReader.this.connectionCallback != null) {
						UhfBleReader.this.connectionCallback.getStatus(ConnectionStatus.CONNECTED, message.obj);
					}
				}
			}
		};
		return super.init(paramContext);
	}

	// Reads the STM32 firmware version once and picks the matching BLE protocol implementation.
	private void detectProtocolVersion()
	{
		// Runs only while no version is stored; after a success the delegate stays as chosen until
		// a new CONNECTED status clears the version.
		if (this.mainboardVersion == null)
		{
			// Up to three probes run with the shorter timeout of 300, and the first reply that
			// yields parts ends the loop; 1000 is set back afterward whatever the outcome.
			this.timeout = 300;
			for (int i = 0; i < 3; i++)
			{
				String str1 = getSTM32Version();
				Logger.info(logTag, "adapterBle version=" + str1);
				if ((str1 != null) && (str1.length() > 0))
				{
					// For example "V2.8" becomes "v2.8", then "2.8", then the parts "2" and "8",
					// stored as {2, 8}.
					String[] arrayOfString = str1.toLowerCase().replace("v", "").split("\\.");
					Logger.info(logTag, "adapterBle data=" + arrayOfString);
					if (arrayOfString.length > 0)
					{
						this.mainboardVersion = new int[arrayOfString.length];
						for (int k = 0; k < arrayOfString.length; k++) {
							this.mainboardVersion[k] = Integer.parseInt(arrayOfString[k]);
						}
						break;
					}
				}
			}
			this.timeout = 1000;
			if (this.mainboardVersion != null)
			{
				// Major 2 with minor 7 to 13 or 20 to 29 selects the direct reader; any other 2.x
				// or any other major selects the legacy reader. Minor 8 gets one more check: a UHF
				// version starting with "V4." selects the legacy reader. So 2.8 with "V4.1" goes
				// legacy, 2.8 with any other version goes direct, 2.15 legacy and 3.1 legacy.
				if (this.mainboardVersion[0] == 2)
				{
					int j = this.mainboardVersion[1];
					if (((j >= 7) && (j <= 13)) || ((j >= 20) && (j <= 29)))
					{
						if (j == 8)
						{
							// This read goes through the guarded getVersion, which works here
							// because startInventoryTag has already checked for CONNECTED.
							String str2 = getVersion();
							if ((str2 != null) && (str2.startsWith("V4.")))
							{
								useLegacyBle();
								return;
							}
						}
						useDirectBle();
						return;
					}
					useLegacyBle();
					return;
				}
				useLegacyBle();
				return;
			}
			// When all three probes give nothing usable, the direct reader is the fallback.
			useDirectBle();
		}
	}

	public boolean uhfUpdating(byte[] paramArrayOfByte)
	{
		// Firmware update steps pass through the same connection guard as the tag operations.
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfUpdating(paramArrayOfByte);
	}

	public boolean uhfGBTagLock(String paramString, int paramInt1, int paramInt2, int paramInt3)
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfGBTagLock(paramString, paramInt1, paramInt2, paramInt3);
	}

	public boolean uhfStartUpdate()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfStartUpdate();
	}

	public boolean uhfStopUpdate()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfStopUpdate();
	}

	public boolean uhfJump2Boot()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfJump2Boot();
	}

	public boolean uhfJump2BootSTM32()
	{
		if (this.connectionStatus != ConnectionStatus.CONNECTED)
		{
			return false;
		}
		return this.delegate.uhfJump2BootSTM32();
	}

	public void connect(String paramString)
	{
		// Keeps any user callback set earlier; the internal ConnectionCallback receives the status
		// changes and relays them to it.
		super.connect(paramString, new ConnectionCallback());
	}

	public void connect(String paramString, ConnectionStatusCallback<Object> paramConnectionStatusCallback)
	{
		// The user callback is replaced before connecting, so the very first status change already
		// reaches it.
		this.connectionCallback = paramConnectionStatusCallback;
		super.connect(paramString, new ConnectionCallback());
	}

	public void setConnectionStatusCallback(ConnectionStatusCallback<Object> paramConnectionStatusCallback)
	{
		// Can also be called after connect; later status changes then go to the new callback.
		this.connectionCallback = paramConnectionStatusCallback;
	}

	/**
	 * Forwards each received packet to the data holder's listener. Packets are dropped while no
	 * listener is set, for example right after useLegacyBle clears it.
	 */
	public class DataListener
			implements BluetoothReader.OnDataChangeListener
	{
		public DataListener() {}

		public void receive(byte[] paramArrayOfByte)
		{
			if (UhfBleReader.this.dataHolder != null) {
				if (UhfBleReader.this.dataHolder.dataListener != null) {
					UhfBleReader.this.dataHolder.dataListener.receive(paramArrayOfByte);
				}
			}
		}
	}

	/**
	 * Single bridge given to both delegates. Sends go out through this reader's sendData and
	 * sendAndReceive2, and the version it reports is this reader's mainboardVersion, so delegates
	 * see the detected value or null.
	 */
	public class BleDataHolder
			implements IBluetoothData
	{
		public boolean enabled = false;
		public IBluetoothData.OnBleDataChangeListener dataListener = null;

		public BleDataHolder() {}

		public boolean send(byte[] paramArrayOfByte)
		{
			return UhfBleReader.this.sendData(paramArrayOfByte);
		}

		public byte[] sendAndReceive(byte[] paramArrayOfByte, int paramInt)
		{
			return UhfBleReader.this.sendAndReceive2(paramArrayOfByte, paramInt);
		}

		public void setOnBleDataChangeListener(IBluetoothData.OnBleDataChangeListener paramOnBleDataChangeListener)
		{
			// Only one listener is held; setting a new one replaces the old, and null stops
			// forwarding.
			this.dataListener = paramOnBleDataChangeListener;
		}

		public int[] getMainboardVersion()
		{
			return UhfBleReader.readMainboardVersion(UhfBleReader.this);
		}
	}

	/**
	 * Registered with the base reader by both connect methods, so it sees every status change from
	 * the connection.
	 */
	public class ConnectionCallback
			implements ConnectionStatusCallback
	{
		public ConnectionCallback() {}

		public void getStatus(ConnectionStatus paramConnectionStatus, Object paramObject)
		{
			Logger.debug(UhfBleReader.this.logTag, "getStatus status=" + paramConnectionStatus);
			// On each new connection the stored version is cleared, forcing detection again at the
			// next inventory start. The calling thread then sleeps one second before anything is
			// reported.
			if (paramConnectionStatus == ConnectionStatus.CONNECTED)
			{
				UhfBleReader.setMainboardVersion(UhfBleReader.this, null);
				SystemClock.sleep(1000L);
			}
			// The status is set before the user callback runs, as in the handler path in init.
			// This way guarded calls made inside the callback already work.
			UhfBleReader.setConnectionStatus(UhfBleReader.this, paramConnectionStatus);
			if (UhfBleReader.this.connectionCallback != null) {
				UhfBleReader.this.connectionCallback.getStatus(paramConnectionStatus, paramObject);
			}
			// The active delegate is told last, and only when it implements
			// ConnectionStatusCallback itself.
			if ((UhfBleReader.getDelegate(UhfBleReader.this) instanceof ConnectionStatusCallback))
			{
				ConnectionStatusCallback localConnectionStatusCallback = (ConnectionStatusCallback)UhfBleReader.getDelegate(UhfBleReader.this);
				localConnectionStatusCallback.getStatus(paramConnectionStatus, paramObject);
			}
		}
	}
}
