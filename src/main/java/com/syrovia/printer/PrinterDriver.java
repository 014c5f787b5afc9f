/*
 * Defines the printer driver contract on top of PrinterApi. It adds a listener for
 * parameter-setting, bonding, parameter-change, send-progress and manufacturer-info events, and a
 * mutable PrinterParam record of the printer's settings and identity. It also adds address classes
 * that carry the link type and an optional RSSI reading, parameter key names, and connect and send
 * entry points. PrinterParam copies the supported-value arrays it receives. PrinterAddress turns
 * its RSSI into a 0–3 level for signal bars and a 0–5 grade, and can compare two addresses either
 * exactly or by grade. DiscoveredAddress builds a PrinterAddress for a scan result, using the
 * address type as its link type.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.syrovia.common.ByteUtils;
import com.syrovia.common.HexUtils;
import com.syrovia.common.StringUtils;

import java.util.Arrays;

import printer.ble.DeviceAddresses;
import app.consumable.CommandBuffer;
import app.consumable.ConsumableInfo2;

/**
 * 该接口用于定义一个抽象的打印机驱动类，封装对打印机的各种操作、接收打印机的各种事件。
 * <p>
 * 包括连接打印机、数据传输、参数设定、过程监听、以及相关的数据结构等。
 *
 */
@SuppressLint({"MissingPermission", "DefaultLocale"})
public interface PrinterDriver extends PrinterApi {
    /**
     * 该接口用于接收打印机的各种事件。
     *
     */
    public static interface PrinterListener extends PrinterApi.PrinterListener {
        /**
         * 该事件用于回调设置参数任务的执行状态。
         *
         * @param address 目标地址。
         * @param event   当前事件状态。
         */
        void onSetParamProgress(PrinterApi.PrinterAddress address, TaskEvent event);

        /**
         * 该事件用于回调绑定打印机任务的执行状态。
         *
         * @param address 目标地址。
         * @param event   当前事件状态。
         */
        void onBondProgress(PrinterApi.PrinterAddress address, TaskEvent event);

        /**
         * 该事件用于通知打印机的参数发生变化。
         *
         * @param address 目标地址。
         * @param oldInfo 旧的打印机参数。
         * @param newInfo 新的打印机参数。
         */
        void onPrinterParamChanged(PrinterApi.PrinterAddress address, PrinterParam oldInfo, PrinterParam newInfo);
        /**
         * Unlike the other events, this one identifies the job by the command chain that was sent
         * rather than by a printer address.
         */
        void onSendDataProgress(CommandBuffer.BufferChain chain, TaskEvent event);
        /**
         * Only the new manufacturer info is passed, unlike onPrinterParamChanged, which passes
         * both the old and the new parameters.
         */
        void onPrinterManuInfoChanged(PrinterApi.PrinterAddress address, ConsumableInfo2 manuInfo);
    }

    /**
     * 该类用于定义打印机的各种参数。
     *
     */
    public static class PrinterParam implements Cloneable {
        /**
         * All fields are public and mutable. printerId and printerSeries are not set by the
         * constructor, so they stay 0 unless assigned afterwards, yet equals still compares them.
         */
        public int deviceType, deviceAddrType, printerDPI, printerWidth, printerId, printerSeries, printSpeed, printSpeedLevel, speedCount, gapType, gapLength, motorMode, autoPowerOffMins, language;
        public String deviceName, deviceVersion, softwareVersion, deviceAddress, manufacturer, seriesName, devIntName;
        public int darknessCount, darknessMinSuggested, peripheralFlags, hardwareFlags, softwareFlags, attributeFlags, upgradeCRC;
        /**
         * The constructor fills these arrays through the setters, so right after construction each
         * is non-null, though possibly empty.
         */
        public int[] supportedGapTypes, supportedMotorModes, supportedLanguages;
        public int printDarkness, printDarknessLevel;
        /**
         * autoDetect is the only field on this line that equals skips. The other three flags take
         * part in comparison even though the constructor never sets them.
         */
        public boolean hasPaperSensor, hasCutter, hasRibbon, autoDetect;
        public String modelName, pageMode, encoding, region, timeZone, bootloaderVersion, productCode, serialNumber, firmwareName, bootVersion, firmwareVersion;
        public int sensorType, cutterType, ribbonType;
        public int spoolSize, bufferSize, queueSize, retryCount;
        public int timeoutMs;
        public int statusCode, protocolVersion;
        public double widthMm, heightMm;
        /**
         * equals compares none of these three, so a change in printer status, head temperature or
         * battery voltage alone never makes two parameter objects unequal.
         */
        public int printerStatus, headTemperature, batteryVoltage;

        /**
         * The constructor takes thirty-one positional arguments, many of them adjacent ints, so
         * swapped arguments compile silently. Every field that is not a parameter keeps its
         * default (0, false or null) until it is assigned afterwards.
         */
        public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion,
                            String deviceAddress, int deviceAddrType, int printerDPI, int printerWidth,
                            int printDarkness, int printDarknessLevel, int darknessCount, int darknessMinSuggested,
                            int printSpeed, int printSpeedLevel, int speedCount, int gapType, int gapLength,
                            int motorMode, int autoPowerOffMins, int language,
                            int[] supportedGapTypes, int[] supportedMotorModes, int[] supportedLanguages,
                            String manufacturer, String seriesName, String devIntName,
                            int peripheralFlags, int hardwareFlags, int softwareFlags, int attributeFlags,
                            int upgradeCRC) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceVersion = deviceVersion;
            this.softwareVersion = softwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;

            // The printer parameters.
            this.printerDPI = printerDPI;
            this.printerWidth = printerWidth;
            this.printDarkness = printDarkness;
            this.printDarknessLevel = printDarknessLevel;
            this.darknessCount = darknessCount;
            this.darknessMinSuggested = darknessMinSuggested;
            this.printSpeed = printSpeed;
            this.printSpeedLevel = printSpeedLevel;
            this.speedCount = speedCount;
            this.gapType = gapType;
            this.gapLength = gapLength;
            this.motorMode = motorMode;
            this.autoPowerOffMins = autoPowerOffMins;
            this.language = language;

            // Supported printer parameters.
            setGapTypes(supportedGapTypes);
            setMotorModes(supportedMotorModes);
            setLanguages(supportedLanguages);

            // The printer information.
            this.manufacturer = manufacturer;
            this.seriesName = seriesName;
            this.devIntName = devIntName;
            this.peripheralFlags = peripheralFlags;
            this.hardwareFlags = hardwareFlags;
            this.softwareFlags = softwareFlags;
            this.attributeFlags = attributeFlags;
            this.upgradeCRC = upgradeCRC;
        }

        /**
         * The kind of link an address type code stands for: 1 Bluetooth (SPP, BLE or dual), 2
         * WiFi, 3 USB. Addresses of one kind can replace each other.
         */
        public static int getAddressCategory(int addrType) {
            // USB is tested first and then WiFi. Every other connection type, including any code
            // ConnectionType does not single out, falls through to category 1.
            ConnectionType type = ConnectionType.valueOf(addrType);
            if (ConnectionType.isUSB(type)) return 3;
            if (ConnectionType.isWiFi(type)) return 2;
            return 1;
        }

        /**
         * 该函数用于取值的高4位；若高4位全为1，则返回原值。
         *
         * @param colorType 原值。
         * @return 返回处理后的值。
         */
        public static int maskHighNibble(int colorType) {
            // Only bits 4–7 of the input are kept. For example, 0x35 gives 0x30 and 0x135 gives
            // 0x30, while 0xF3 or 0x1F5, whose bits 4–7 are all set, are returned whole.
            int highNibble = colorType & 0xF0;
            return highNibble == 0xF0 ? colorType : highNibble;
        }

        @Override
        public PrinterParam clone() {
            // Object.clone is shallow, so the clone shares the three supported-value arrays with
            // the original. Writing an element through one is visible in the other, while calling
            // a setter on one gives it a fresh array.
            try {
                return (PrinterParam) super.clone();
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone() does not throw here. The catch
                // and the null return exist only because the exception is checked.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 该函数用于返回当前打印机的连接类型。
         *
         * @return 返回当前打印机的连接类型。
         */
        public ConnectionType getDeviceAddrType() {
            // The stored code is converted on every call, so this always reflects the current
            // value of deviceAddrType.
            return ConnectionType.valueOf(deviceAddrType);
        }

        /**
         * 该函数用于设置当前打印机支持的纸类型。
         *
         * @param gapTypes 纸类型列表。
         */
        public void setGapTypes(int[] gapTypes) {
            // A zero-length array takes the else branch as well, giving a new empty array rather
            // than sharing the caller's.
            if (gapTypes != null && gapTypes.length > 0) {
                System.arraycopy(gapTypes, 0, (supportedGapTypes = new int[gapTypes.length]), 0, gapTypes.length);
            } else {
                supportedGapTypes = new int[0];
            }
        }

        /**
         * 该函数用于设置当前打印机支持的出纸模式。
         *
         * @param motorModes 出纸模式列表。
         */
        public void setMotorModes(int[] motorModes) {
            if (motorModes != null && motorModes.length > 0) {
                System.arraycopy(motorModes, 0, (supportedMotorModes = new int[motorModes.length]), 0, motorModes.length);
            } else {
                supportedMotorModes = new int[0];
            }
        }

        /**
         * This follows the same copy-or-empty rule as setGapTypes and setMotorModes.
         */
        public void setLanguages(int[] languages) {
            if (languages != null && languages.length > 0) {
                System.arraycopy(languages, 0, (supportedLanguages = new int[languages.length]), 0, languages.length);
            } else {
                supportedLanguages = new int[0];
            }
        }

        // autoDetect 不参与比较
        @Override
        public boolean equals(Object o) {
            // If the argument is not a PrinterParam, the cast throws ClassCastException. The catch
            // below prints the stack trace and returns false.
            if (this == o) return true;
            if (o == null) return false;
            try {
                PrinterParam thisObject = (PrinterParam) o;
                if (deviceType != thisObject.deviceType) return false;
                if (!StringUtils.isEqual(deviceName, thisObject.deviceName)) return false;
                if (!StringUtils.isEqual(deviceVersion, thisObject.deviceVersion)) return false;
                if (!StringUtils.isEqual(softwareVersion, thisObject.softwareVersion)) return false;
                if (!StringUtils.isEqual(deviceAddress, thisObject.deviceAddress)) return false;
                if (deviceAddrType != thisObject.deviceAddrType) return false;
                if (printerDPI != thisObject.printerDPI) return false;
                if (printerWidth != thisObject.printerWidth) return false;
                if (printerId != thisObject.printerId) return false;
                if (printerSeries != thisObject.printerSeries) return false;
                if (printDarkness != thisObject.printDarkness) return false;
                if (printDarknessLevel != thisObject.printDarknessLevel) return false;
                if (darknessCount != thisObject.darknessCount) return false;
                if (darknessMinSuggested != thisObject.darknessMinSuggested) return false;
                if (printSpeed != thisObject.printSpeed) return false;
                if (printSpeedLevel != thisObject.printSpeedLevel) return false;
                if (speedCount != thisObject.speedCount) return false;
                if (gapType != thisObject.gapType) return false;
                if (gapLength != thisObject.gapLength) return false;
                if (motorMode != thisObject.motorMode) return false;
                if (autoPowerOffMins != thisObject.autoPowerOffMins) return false;
                if (language != thisObject.language) return false;
                // Arrays.equals compares element by element and in order, so the same values in a
                // different order count as different.
                if (!Arrays.equals(supportedGapTypes, thisObject.supportedGapTypes)) return false;
                if (!Arrays.equals(supportedMotorModes, thisObject.supportedMotorModes))
                    return false;
                if (!Arrays.equals(supportedLanguages, thisObject.supportedLanguages)) return false;

                if (!StringUtils.isEqual(manufacturer, thisObject.manufacturer)) return false;
                if (!StringUtils.isEqual(seriesName, thisObject.seriesName)) return false;
                if (!StringUtils.isEqual(devIntName, thisObject.devIntName)) return false;
                if (peripheralFlags != thisObject.peripheralFlags) return false;
                if (hardwareFlags != thisObject.hardwareFlags) return false;
                if (softwareFlags != thisObject.softwareFlags) return false;
                if (attributeFlags != thisObject.attributeFlags) return false;
                if (upgradeCRC != thisObject.upgradeCRC) return false;

                if (hasPaperSensor != thisObject.hasPaperSensor) return false;
                if (hasCutter != thisObject.hasCutter) return false;
                if (hasRibbon != thisObject.hasRibbon) return false;
                // These doubles are compared with the != operator, so a NaN on either side never
                // counts as equal.
                if (widthMm != thisObject.widthMm) return false;
                if (heightMm != thisObject.heightMm) return false;
                if (!StringUtils.isEqual(modelName, thisObject.modelName)) return false;
                if (!StringUtils.isEqual(productCode, thisObject.productCode)) return false;
                if (!StringUtils.isEqual(serialNumber, thisObject.serialNumber)) return false;
                if (!StringUtils.isEqual(firmwareName, thisObject.firmwareName)) return false;
                if (!StringUtils.isEqual(bootVersion, thisObject.bootVersion)) return false;
                if (!StringUtils.isEqual(firmwareVersion, thisObject.firmwareVersion)) return false;

                if (cutterType != thisObject.cutterType) return false;
                if (ribbonType != thisObject.ribbonType) return false;
                if (sensorType != thisObject.sensorType) return false;
                if (!StringUtils.isEqual(pageMode, thisObject.pageMode)) return false;
                if (!StringUtils.isEqual(encoding, thisObject.encoding)) return false;
                if (!StringUtils.isEqual(region, thisObject.region)) return false;
                if (!StringUtils.isEqual(timeZone, thisObject.timeZone)) return false;
                if (!StringUtils.isEqual(bootloaderVersion, thisObject.bootloaderVersion)) return false;

                if (spoolSize != thisObject.spoolSize) return false;
                if (bufferSize != thisObject.bufferSize) return false;
                if (queueSize != thisObject.queueSize) return false;
                if (retryCount != thisObject.retryCount) return false;

                if (timeoutMs != thisObject.timeoutMs) return false;
                if (protocolVersion != thisObject.protocolVersion) return false;
                if (statusCode != thisObject.statusCode) return false;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public String toString() {
            // Only the values the constructor takes are printed. Fields assigned later, such as
            // the model, serial number, sensors and status, do not appear.
            return "PrinterParam [deviceType=" + deviceType
                    + ", deviceName=" + deviceName
                    + ", deviceVersion=" + deviceVersion
                    + ", softwareVersion=" + softwareVersion
                    + ", deviceAddress=" + deviceAddress
                    + ", deviceAddrType=" + HexUtils.formatHex(deviceAddrType, true, ByteUtils.ByteFormat.WithOx)
                    + ", printerDPI=" + printerDPI
                    + ", printerWidth=" + printerWidth
                    + ", printDarkness=" + printDarkness
                    + ", printDarknessLevel=" + printDarknessLevel
                    + ", darknessCount=" + darknessCount
                    + ", darknessMinSuggested=" + darknessMinSuggested
                    + ", printSpeed=" + printSpeed
                    + ", printSpeedLevel=" + printSpeedLevel
                    + ", speedCount=" + speedCount
                    + ", gapType=" + gapType
                    + ", gapLength=" + gapLength
                    + ", motorMode=" + motorMode
                    + ", autoPowerOffMins=" + autoPowerOffMins
                    + ", language=" + language
                    + ", supportedGapTypes=" + Arrays.toString(supportedGapTypes)
                    + ", supportedMotorModes=" + Arrays.toString(supportedMotorModes)
                    + ", supportedLanguages=" + Arrays.toString(supportedLanguages)
                    + ", manufacturer=" + manufacturer
                    + ", seriesName = " + seriesName
                    + ", devIntName = " + devIntName
                    + ", peripheralFlags = " + HexUtils.toHex(peripheralFlags)
                    + ", hardwareFlags = " + HexUtils.toHex(hardwareFlags)
                    + ", softwareFlags = " + HexUtils.toHex(softwareFlags)
                    + ", attributeFlags = " + HexUtils.toHex(attributeFlags)
                    + ", upgradeCRC = " + HexUtils.toHex(upgradeCRC)
                    + "]";
        }
    }

    /**
     * 该类表示打印机的地址信息，附加连接方式和信号强度的属性。
     *
     */
    public static class PrinterAddress extends PrinterApi.PrinterAddress {
        /**
         * type is the link this address is associated with, kept apart from the base addressType.
         * The copy constructors can set the two independently.
         */
        public final ConnectionType type; // 连接方式
        /**
         * A null value means no reading; both rssiToLevel and rssiToGrade map it to -1.
         */
        public final Integer rssi; // 信号强度

        public PrinterAddress(String shownName, String macAddress, ConnectionType addressType, ConnectionType type, Integer rssi) {
            super(shownName, macAddress, addressType);
            this.type = type;
            this.rssi = rssi;
        }

        /**
         * Each band includes its upper bound. For example, -60 gives 3, -61 gives 2, -75 gives 2,
         * -76 gives 1 and -90 gives 1, while -91 or any positive value gives 0. A reading of
         * exactly 0 falls through to 3.
         */
        public static int rssiToLevel(Integer rssi) {
            if (rssi == null) {
                return -1;
            } else if (rssi > 0 || rssi < -90) {
                return 0;
            } else if (rssi < -75) {
                return 1;
            } else if (rssi < -60) {
                return 2;
            } else {
                return 3;
            }
        }

        /**
         * Bands are 15 dBm wide from -125 upward. For example, -70 gives 3 because it is below -65
         * but not below -80, and -50 gives 5. Zero, positive values and anything below -125 all
         * give -1, so 0 is level 3 but grade -1.
         */
        public static int rssiToGrade(Integer rssi) {
            if (rssi == null) {
                return -1;
            } else if (rssi >= 0) {
                return -1;
            } else if (rssi < -125) {
                return -1;
            } else if (rssi < -110) {
                return 0;
            } else if (rssi < -95) {
                return 1;
            } else if (rssi < -80) {
                return 2;
            } else if (rssi < -65) {
                return 3;
            } else if (rssi < -50) {
                return 4;
            } else {
                return 5;
            }
        }

        /**
         * 重写比较函数。
         *
         */
        @Override
        public boolean equals(Object o) {
            // The base equality must hold before anything else is checked. Between two
            // PrinterAddress objects, the link type and the exact RSSI must also match, with two
            // null readings counting as equal. If the other object is a plain base address or a
            // String, the base check decides alone.
            if (this == o) return true;
            if (o == null) return false;
            if (!super.equals(o)) return false;
            try {
                if (o instanceof PrinterAddress) {
                    PrinterAddress address = (PrinterAddress) o;
                    if (type != address.type) return false;
                    if (rssi == null) return address.rssi == null;
                    if (address.rssi == null) return false;
                    return rssi.equals(address.rssi);
                } else if (o instanceof PrinterApi.PrinterAddress) {
                    return true;
                } else if (o instanceof String) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * 该函数用于比较是否表示同一个打印机。
         *
         * @param o        比较的对象。
         * @param compAttr 为<code>true</code>时只比较基本地址和信号强度档位。
         * @return 如果两个地址表示同一个打印机返回<code>true</code>，否则返回<code>false</code>。
         */
        public boolean equalsWithRssi(PrinterAddress o, boolean compAttr) {
            // With compAttr false, the full equals applies, including the link type and the exact
            // RSSI. With compAttr true, the link type is ignored and only the base equality and
            // the grade are compared. So readings of -70 and -75 (both grade 3) match, while -70
            // and -60 (grade 3 against 4) do not.
            if (!compAttr) {
                return equals(o);
            } else {
                return super.equals(o) && getGrade() == o.getGrade();
            }
        }

        /**
         * 该函数用于返回信号强度的级别，3是最强。用于显示信号强度的条数。
         *
         * @return [0,3]表示级别，-1表示没有记录。
         */
        public int getLevel() {
            // This uses coarser and differently placed thresholds than getGrade, so the two values
            // cannot be converted into each other.
            return rssiToLevel(rssi);
        }

        /**
         * 该函数用于返回信号强度的档位，5是最强。
         *
         * @return [0,5]表示档位，-1表示没有记录或异常。
         */
        public int getGrade() {
            return rssiToGrade(rssi);
        }

        @Override
        public String toString() {
            // The link type is not printed, so two addresses that differ only in type print the
            // same.
            return "PrinterAddress [shownName=" + shownName + ", macAddress=" + macAddress + ", addressType=" + addressType + ", rssi=" + rssi + "]";
        }

        /**
         * The base addressType doubles as the link type and no RSSI is kept. If o is in fact a
         * PrinterAddress, its own type and rssi are dropped, unlike with the matching
         * DiscoveredAddress constructor.
         */
        public PrinterAddress(PrinterApi.PrinterAddress o) {
            this(o, o.addressType, null);
        }

        /**
         * This makes a field-for-field copy that keeps the link type and the RSSI.
         */
        public PrinterAddress(PrinterAddress o) {
            super(o.shownName, o.macAddress, o.addressType);
            type = o.type;
            rssi = o.rssi;
        }

        /**
         * The base fields come from o, while the link type and the RSSI come only from the
         * arguments.
         */
        public PrinterAddress(PrinterApi.PrinterAddress o, ConnectionType type, Integer rssi) {
            super(o.shownName, o.macAddress, o.addressType);
            this.type = type;
            this.rssi = rssi;
        }

        /**
         * The base address type is replaced, while the link type and the RSSI are carried over
         * from o.
         */
        public PrinterAddress(PrinterAddress o, ConnectionType addressType) {
            super(o.shownName, o.macAddress, addressType);
            this.type = o.type;
            this.rssi = o.rssi;
        }

        /**
         * This copies o with a new RSSI reading; passing null clears the reading.
         */
        public PrinterAddress(PrinterAddress o, Integer rssi) {
            super(o.shownName, o.macAddress, o.addressType);
            this.type = o.type;
            this.rssi = rssi;
        }
    }

    /**
     * A printer found by a discovery, with the link it was found over and its signal strength.
     */
    public static class DiscoveredAddress extends PrinterAddress {

        /**
         * The address type is passed as both the base addressType and the link type.
         */
        public DiscoveredAddress(String shownName, String macAddress, ConnectionType addressType, Integer rssi) {
            super(shownName, macAddress, addressType, addressType, rssi);
        }

        /**
         * When o is a PrinterAddress, its link type and RSSI are kept. For any other base address,
         * the link type falls back to o.addressType and the RSSI is null.
         */
        public DiscoveredAddress(PrinterApi.PrinterAddress o) {
            super(o, o instanceof PrinterAddress ? ((PrinterAddress) o).type : o.addressType,
                    o instanceof PrinterAddress ? ((PrinterAddress) o).rssi : null);
        }

        /**
         * The link type always comes from o.addressType, even if o is a PrinterAddress with a
         * different type. Only the RSSI is taken from the argument.
         */
        public DiscoveredAddress(PrinterApi.PrinterAddress o, Integer rssi) {
            super(o, o.addressType, rssi);
        }
    }

    /**
     * 该接口用于定义打印机参数的键名称。
     *
     */
    public static interface ParamKeys extends PrinterApi.SettingKeys {
        /**
         * These key names extend the SettingKeys inherited from PrinterApi for the motor mode,
         * auto power-off and language settings.
         */
        public static final String MOTOR_MODE_KEY = "MOTOR_MODE";
        public static final String AUTO_POWEROFF_KEY = "AUTO_POWEROFF";
        public static final String LANGUAGE_KEY = "LANGUAGE";
    }

    // The connection entry points start from a link type, a MAC address with its shown name, a
    // device name, a Bundle or an Intent; each returns a boolean.
    public boolean connect2(ConnectionType type);
    public boolean bindDevice(String macAddress, String shownName);
    public boolean connectByName(String name);
    public boolean isConnected();
    public DeviceAddresses.ParamReader getParamStore();
    public PrinterDriver.PrinterParam getPrinterParam();
    public ConsumableInfo2 getManuInfo();
    // Of the send methods, sendBundle and sendPacketWithOptions take a ResultCallback, while
    // sendPacket takes only the command chain.
    public boolean sendBundle(Bundle bundle, ResultCallback callback);
    public boolean sendPacketWithOptions(CommandBuffer.BufferChain chain, ResultCallback callback);
    public boolean sendPacket(CommandBuffer.BufferChain chain);
    public boolean connectWithOptions(ConnectionType type, ResultCallback callback);
    public boolean connectBundle(Bundle bundle);
    public boolean connectIntent(Intent data);
}
