/*
 * Wraps the native DeviceAPI serial calls behind one shared instance, either by explicit
 * descriptor or by the Module enum. initModule picks a DeviceConfig for the module, calls
 * HardwareInit and keeps the returned descriptor in uhfFd or a4232Fd. The module-based send and
 * receive methods read those fields, so initModule must succeed first; until then they return
 * false or null without calling native code. Every transfer goes through the one 1024-byte buffer,
 * and all of its users lock this instance, so two transfers never share it at the same time.
 */
package fingerprint2;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

import java.util.Arrays;

public class HardwareSerial {
    public static final String TAG = "DeviceAPI_Hardware";
    public static HardwareSerial instance;
    public DeviceConfig deviceConfig = null;
    /**
     * Cleared before each native read, then only the reported length is copied into a new array,
     * so callers never hold this buffer and a reply is capped at 1024 bytes.
     */
    public byte[] buffer = new byte[1024];
    // serial port descriptor of the UHF module, -1 when not initialised
    public int uhfFd = -1;
    // serial port descriptor of the A4232 module, -1 when not initialised
    public int a4232Fd = -1;

    /**
     * Each value is the module code given to HardwareInit and HardwareFree and matched in the
     * switches below.
     */
    public enum Module {
        UHF(3),
        FINGER(4),
        A4232(10);
        
        private final int value;

        private Module(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Creates the single instance on the first call; the method is static synchronized, so
     * concurrent first calls still build only one.
     */
    public static synchronized HardwareSerial getInstance() {
        HardwareSerial hardwareSerial;
        synchronized (HardwareSerial.class) {
            if (instance == null) {
                synchronized (HardwareSerial.class) {
                    if (instance == null) {
                        instance = new HardwareSerial();
                    }
                }
            }
            hardwareSerial = instance;
        }
        return hardwareSerial;
    }

    public DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * Uses 8 data bits, 1 stop bit and check 0.
     */
    public synchronized boolean initModule(Module module, int baudrate) {
        return initModuleWithParams(module, baudrate, 8, 1, 0);
    }

    public synchronized boolean initModuleWithParams(Module module, int baudrate, int dataBits, int stopBits, int check) {
        try {
            // Overwrites deviceConfig on every call, and freeModule later takes the device name
            // from whichever module was initialised last.
            switch (module.getValue()) {
                case 1:
                    this.deviceConfig = DeviceConfig.forPrimaryUart();
                    break;
                case 2:
                    this.deviceConfig = DeviceConfig.createRfid();
                    break;
                case 3:
                    this.deviceConfig = DeviceConfig.createUhf();
                    break;
                case 4:
                    this.deviceConfig = DeviceConfig.createFingerprint();
                    break;
                case 10:
                    this.deviceConfig = DeviceConfig.createSecondary();
                    break;
                default:
                    return false;
            }
            if (this.deviceConfig == null) {
                return false;
            }
            int hardwareInit = getDeviceAPI().HardwareInit(this.deviceConfig.getDeviceName(), module.getValue(), this.deviceConfig.getUartPath(), baudrate, dataBits, stopBits, check);
            Log.i(TAG, "DeviceName=" + this.deviceConfig.getDeviceName() + "   Uart= " + this.deviceConfig.getUartPath() + "   getBaudrate= " + baudrate + "   module=" + module + "   databits=" + dataBits + "   stopbits=" + stopBits + "   check=" + check + "   result=" + hardwareInit);
            // A non-negative result counts as a descriptor, but only UHF and A4232 store it and
            // return true; any other module, FINGER included, leaves the switch and the method
            // returns false.
            if (hardwareInit > -1) {
                switch (module.getValue()) {
                    case 3:
                        this.uhfFd = hardwareInit;
                        return true;
                    case 10:
                        this.a4232Fd = hardwareInit;
                        return true;
                }
            }
        } catch (ConfigurationException e2) {
            // A ConfigurationException from building the config or from HardwareInit is printed
            // and reported as false.
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without native calls if no module was ever initialised; otherwise frees with
     * the device name of the most recent initModule.
     */
    public synchronized boolean freeModule(Module module) {
        boolean freed = false;
        synchronized (this) {
            if (this.deviceConfig != null) {
                int hardwareFree = getDeviceAPI().HardwareFree(this.deviceConfig.getDeviceName(), module.getValue());
                Log.d(TAG, "free module:" + module.getValue() + "  result=" + hardwareFree);
                // The descriptor goes back to -1 whatever HardwareFree returned, so later module
                // calls refuse to use it; other modules return false after HardwareFree has
                // already run.
                switch (module.getValue()) {
                    case 3:
                        this.uhfFd = -1;
                        break;
                    case 10:
                        this.a4232Fd = -1;
                        break;
                    default:
                        return false;
                }
                if (hardwareFree != -1) {
                    freed = true;
                }
            }
        }
        return freed;
    }

    /**
     * Sends and reads in one native call; a reported length of 5 returns the first 5 buffer bytes,
     * and 0 or less returns null. The fd is not checked here, and data must be non-null since its
     * length is read.
     */
    public synchronized byte[] sendAndReceive(int fd, byte[] data) {
        byte[] received;
        Arrays.fill(this.buffer, (byte) 0);
        int length = DeviceAPI.getInstance().HardwareSerailSendAndReceive(fd, data, data.length, this.buffer, this.buffer.length);
        if (length > 0) {
            received = Arrays.copyOf(this.buffer, length);
        } else {
            received = null;
        }
        return received;
    }

    public synchronized byte[] sendAndReceiveFromModule(Module module, byte[] data) {
        byte[] received = null;
        int fd;
        synchronized (this) {
            // An unknown or uninitialised module gives -1, and the method then returns null
            // without touching the port.
            switch (module.getValue()) {
                case 3:
                    fd = this.uhfFd;
                    break;
                case 10:
                    fd = this.a4232Fd;
                    break;
                default:
                    fd = -1;
                    break;
            }
            if (fd != -1) {
                Arrays.fill(this.buffer, (byte) 0);
                int length = DeviceAPI.getInstance().HardwareSerailSendAndReceive(fd, data, data.length, this.buffer, this.buffer.length);
                if (length > 0) {
                    received = Arrays.copyOf(this.buffer, length);
                }
            }
        }
        return received;
    }

    public synchronized byte[] receive(int fd) {
        byte[] received;
        // A -1 descriptor returns null without calling native code.
        if (fd == -1) {
            received = null;
        } else {
            Arrays.fill(this.buffer, (byte) 0);
            int length = DeviceAPI.getInstance().HardwareSerailReceive(fd, this.buffer, this.buffer.length);
            if (length > 0) {
                received = Arrays.copyOf(this.buffer, length);
            } else {
                received = null;
            }
        }
        return received;
    }

    public synchronized byte[] receiveFromModule(Module module) {
        byte[] received;
        int fd;
        // Modules other than UHF and A4232 return null at once.
        switch (module.getValue()) {
            case 3:
                fd = this.uhfFd;
                break;
            case 10:
                fd = this.a4232Fd;
                break;
            default:
                return null;
        }
        if (fd == -1) {
            received = null;
        } else {
            Arrays.fill(this.buffer, (byte) 0);
            int length = DeviceAPI.getInstance().HardwareSerailReceive(fd, this.buffer, this.buffer.length);
            if (length > 0) {
                received = Arrays.copyOf(this.buffer, length);
            } else {
                received = null;
            }
        }
        return received;
    }

    /**
     * Returns false without sending when data is null or empty or fd is -1; true only when the
     * native send reports a positive count, otherwise the result is logged.
     */
    public synchronized boolean send2(int fd, byte[] data) {
        boolean sent = false;
        synchronized (this) {
            if (data != null) {
                if (data.length != 0 && fd != -1) {
                    int result = DeviceAPI.getInstance().HardwareSerailSend(fd, data, data.length);
                    if (result > 0) {
                        sent = true;
                    } else {
                        Log.e(TAG, "send() err:" + result);
                    }
                }
            }
        }
        return sent;
    }

    /**
     * Not a synchronized method, but the block locks the same monitor as the others.
     */
    public boolean sendToModule(Module module, byte[] data) {
        int fd;
        boolean sent = false;
        synchronized (this) {
            if (data != null && data.length != 0) {
                switch (module.getValue()) {
                    case 3:
                        fd = this.uhfFd;
                        break;
                    case 10:
                        fd = this.a4232Fd;
                        break;
                    default:
                        fd = -1;
                        break;
                }
                if (fd != -1 && DeviceAPI.getInstance().HardwareSerailSend(fd, data, data.length) > 0) {
                    sent = true;
                }
            }
        }
        return sent;
    }

    public synchronized int openSerial(String path, int baudrate) {
        return openSerialWithParams(path, baudrate, 8, 1, 0);
    }

    public synchronized int openSerialWithParams(String path, int baudrate, int dataBits, int stopBits, int check) {
        int fd;
        // Allowed values are 7 or 8 data bits, 1 or 2 stop bits and check 0, 1 or 2; for example
        // dataBits 9 throws before any port is opened. The native descriptor is returned
        // unchecked.
        if (dataBits != 7 && dataBits != 8) {
            throw new IllegalArgumentException();
        } else if (stopBits != 1 && stopBits != 2) {
            throw new IllegalArgumentException();
        } else if (check != 0 && check != 1 && check != 2) {
            throw new IllegalArgumentException();
        } else {
            fd = DeviceAPI.getInstance().HardwareSerailOpen(path, baudrate, dataBits, stopBits, check);
            Log.d(TAG, "openSerail path:" + path + "  uart_fd=" + fd);
        }
        return fd;
    }

    /**
     * Always returns true; the native close result is only logged.
     */
    public synchronized boolean closeSerial(int fd) {
        Log.d(TAG, "closeSerail uart_fd:" + getDeviceAPI().HardwareSerailClose(fd));
        return true;
    }
}
