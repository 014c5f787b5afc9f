/*
 * Drives a thermal printer through the native DeviceAPI. It builds command byte sequences for
 * text, styles, barcodes, raster images and firmware or font transfers, and sends them through
 * three synchronized transport methods that share one monitor. After init or openPrinterSerialPort
 * succeeds, a StatusThread polls a GPIO line and a one-byte status reply while the static running
 * flag stays true; handleStatus turns the status bits into PrinterStatus messages, which
 * statusHandler hands to the registered callback. The static callBackEnabled flag switches between
 * this polling and direct use of sendData, receiveData and sendAndReceiveData, which refuse to run
 * while it is set. Most behaviour branches on printerType, which callers set to 0 or 1 before
 * opening the printer.
 */
package fingerprint;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.Printer;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.deviceapi.interfaces.IPrinter;
import com.rscja.team.mtk.deviceapi.DeviceAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import config2.DeviceConfig;
import logging.LogFormatter;
import util2.HexUtil;

/**
 * A shared instance comes from getInstance, though the constructor is public; the flags from count
 * to previousCallBackEnabled are static, so every instance reads and writes the same values.
 */
public class ThermalPrinter extends PoweredDevice implements IPrinter {
    public static final String TAG = HexUtil.TAG_PREFIX + "Printer";
    public static ThermalPrinter instance = null;
    /**
     * Number of consecutive idle GPIO readings seen by StatusThread; it starts at 5 so no LEISURE
     * message fires until a busy reading has reset it to 0 and three idle readings follow.
     */
    public static int count = 5;
    /**
     * Last value passed to setPrintCodePage, kept as the full int.
     */
    public static int printCodePage = 0;
    /**
     * When true, StatusThread polls and the public raw send and receive methods return -1; when
     * false, polling idles and raw access is allowed.
     */
    public static boolean callBackEnabled = true;
    /**
     * Cleared by StatusThread on a busy GPIO reading and set again after three idle ones;
     * handleStatus only reports NORMAL while it is true.
     */
    public static boolean leisure = true;
    /**
     * Updated on every handled status byte; print(Bitmap, int, int) abandons the image on the next
     * column while it is true.
     */
    public static boolean lackOfPaper = false;
    /**
     * Keeps StatusThread looping and lets a bitmap print continue; free() and eraseFlash() clear
     * it.
     */
    public static boolean running = false;
    /**
     * Holds callBackEnabled across free() so the caller's setting survives the temporary disable.
     */
    public static boolean previousCallBackEnabled = true;
    public boolean debug = false;
    /**
     * While null, status messages still reach statusHandler and are dropped there.
     */
    public Printer.PrinterStatusCallBack statusCallBack = null;
    public final int typeSerial = 0;
    public final int typeUsb = 1;
    /**
     * Every branch in this class compares it with 0 or 1; set it with setPrinterType before init
     * or openPrinterSerialPort, since those pick the baud rate and commands from it.
     */
    public int printerType = 1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the printer and the callback runs on that thread, not on StatusThread;
     * constructing on a thread without a Looper throws.
     */
    public Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ThermalPrinter.this.statusCallBack != null) {
                // The status travels as msg.obj and is turned back into the enum through its
                // string form.
                Printer.PrinterStatus stutas = Printer.PrinterStatus.valueOf(msg.obj.toString());
                ThermalPrinter.this.statusCallBack.message(stutas);
            }
        }
    };
    public DeviceConfig config;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the method
     * lock already serialises callers, so the inner check only repeats it. A
     * ConfigurationException from the constructor leaves instance null, so a later call tries
     * again.
     */
    public static synchronized ThermalPrinter getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (ThermalPrinter.class) {
                if (instance == null) {
                    instance = new ThermalPrinter();
                }
            }
        }
        return instance;
    }

    public ThermalPrinter() throws ConfigurationException {
        // The device name and port from this config are passed to every DeviceAPI init, open and
        // free call.
        this.config = DeviceConfig.createStandard();
    }

    /**
     * Synchronized on the instance, like sendAndReceive, receiveRaw and the init, free and
     * firmware methods, so one transfer finishes before the next starts, including StatusThread's
     * polls. Returns -1 for null or zero-length input without touching the device, otherwise
     * whatever PrinterSend returns.
     */
    public final synchronized int sendBytes(byte[] send) {
        if (send != null && send.length > 0) {
            if (this.debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("send==>   ");
                try {
                    for (int i = 0; i < send.length; i++) {
                        // Masking with 255 gives the unsigned value and one-digit results are
                        // padded, so byte 10 logs as 0A and byte -1 as FF.
                        String s = Integer.toHexString(send[i] & 255);
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        sb.append(s.toUpperCase()).append(" ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, sb.toString());
            }
            int r = DeviceAPI.a().PrinterSend(send, send.length);
            return r;
        }
        return -1;
    }

    /**
     * Both buffers must be non-null and non-empty or -1 is returned. The whole receive buffer is
     * offered to the native call, which waits up to receiveWaitSeconds; callers here treat the
     * result as the number of bytes read.
     */
    public final synchronized int sendAndReceive(byte[] send, byte[] receive, int receiveWaitSeconds) {
        if (send != null && send.length > 0 && receive != null && receive.length > 0) {
            if (this.debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("sendAndReceive==>   ");
                try {
                    for (int i = 0; i < send.length; i++) {
                        String s = Integer.toHexString(send[i] & 255);
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        sb.append(s.toUpperCase()).append(" ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, sb.toString());
            }
            return DeviceAPI.a().PrinterSendAndReceive(send, send.length, receive, receive.length, receiveWaitSeconds);
        }
        return -1;
    }

    /**
     * Reads up to buffer.length bytes; returns -1 for a null or empty buffer.
     */
    public final synchronized int receiveRaw(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            return DeviceAPI.a().PrinterReceive(buffer, buffer.length);
        }
        return -1;
    }

    /**
     * Called by StatusThread with the one-byte status reply. For type 0 each of the eight bits
     * maps to its own PrinterStatus message, and several can be sent for one byte; for other types
     * only lack of paper is reported. NORMAL follows only when no bit raised a message and leisure
     * is true.
     */
    public final void handleStatus(byte status) {
        boolean leisureBuf = true;
        if (this.debug) {
            LogFormatter.logValue("sendPriterStatus==> status=", status, TAG);
        }
        if (this.printerType == 0) {
            // Example: status 0x05 sends OVERPRESSURE and LACKOFPAPER, sets lackOfPaper and
            // suppresses NORMAL.
            if ((status & 1) == 1) {
                Message msg = Message.obtain();
                msg.obj = Printer.PrinterStatus.OVERPRESSURE;
                this.statusHandler.sendMessage(msg);
                leisureBuf = false;
            }
            if (((status >> 1) & 1) == 1) {
                Message msg2 = Message.obtain();
                msg2.obj = Printer.PrinterStatus.PRESSUREAXISOPEN;
                this.statusHandler.sendMessage(msg2);
                leisureBuf = false;
            }
            if (((status >> 2) & 1) == 1) {
                Message msg3 = Message.obtain();
                msg3.obj = Printer.PrinterStatus.LACKOFPAPER;
                this.statusHandler.sendMessage(msg3);
                lackOfPaper = true;
                leisureBuf = false;
            } else {
                // Every type 0 status byte without bit 2 clears the flag, which lets bitmap
                // printing go on again.
                lackOfPaper = false;
            }
            if (((status >> 3) & 1) == 1) {
                Message msg4 = Message.obtain();
                msg4.obj = Printer.PrinterStatus.OVERHEATING;
                this.statusHandler.sendMessage(msg4);
                leisureBuf = false;
            }
            if (((status >> 4) & 1) == 1) {
                Message msg5 = Message.obtain();
                msg5.obj = Printer.PrinterStatus.PAPERSTUCK;
                this.statusHandler.sendMessage(msg5);
                leisureBuf = false;
            }
            if (((status >> 5) & 1) == 1) {
                Message msg6 = Message.obtain();
                msg6.obj = Printer.PrinterStatus.SLICINGERROR;
                this.statusHandler.sendMessage(msg6);
                leisureBuf = false;
            }
            if (((status >> 6) & 1) == 1) {
                Message msg7 = Message.obtain();
                msg7.obj = Printer.PrinterStatus.PAPERFINISH;
                this.statusHandler.sendMessage(msg7);
                leisureBuf = false;
            }
            if (((status >> 7) & 1) == 1) {
                Message msg8 = Message.obtain();
                msg8.obj = Printer.PrinterStatus.CANCELPAPER;
                this.statusHandler.sendMessage(msg8);
                leisureBuf = false;
            }
        } else {
            // Bits 4, 5 and 6 must all be set: 0x70 and 0xF0 report lack of paper, while 0x30 has
            // bit 6 clear and counts as having paper.
            if (((status >> 4) & 7) == 7) {
                Message msg9 = Message.obtain();
                msg9.obj = Printer.PrinterStatus.LACKOFPAPER;
                this.statusHandler.sendMessage(msg9);
                lackOfPaper = true;
                leisureBuf = false;
            } else {
                lackOfPaper = false;
            }
        }
        if (leisureBuf && leisure) {
            Message msg10 = Message.obtain();
            msg10.obj = Printer.PrinterStatus.NORMAL;
            this.statusHandler.sendMessage(msg10);
        }
    }

    /**
     * The payload is the decimal digits of baudRate in ASCII. Byte 3 holds the digit count plus
     * the two bytes at positions 5 and 6, and byte 4 is a zero high byte. For 115200 there are six
     * digits, byte 3 is 8, the array is 13 bytes and ends in 49 49 53 50 48 48. The caller then
     * blocks for 200 ms.
     */
    public final void setBaudRate(int baudRate) {
        char[] baudRateBuf = String.valueOf(baudRate).toCharArray();
        byte[] save = {(byte) (baudRateBuf.length + 2), 0};
        byte[] cmdBaudRate = new byte[baudRateBuf.length + 7];
        cmdBaudRate[0] = 29;
        cmdBaudRate[1] = 40;
        cmdBaudRate[2] = 69;
        cmdBaudRate[3] = save[0];
        cmdBaudRate[4] = save[1];
        cmdBaudRate[5] = 11;
        cmdBaudRate[6] = 1;
        for (int i = 0; i < baudRateBuf.length; i++) {
            cmdBaudRate[i + 7] = (byte) baudRateBuf[i];
        }
        if (this.debug) {
            for (int i2 = 0; i2 < cmdBaudRate.length; i2++) {
                Log.d(TAG, "cmdBaudRate[" + i2 + "]=" + ((int) cmdBaudRate[i2]));
            }
        }
        sendBytes(cmdBaudRate);
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }
    }

    public final void sendMode(int mode) {
        if (mode == 48 || mode == 49) {
            byte modeByte = (byte) mode;
            byte[] sendMode = {};
            sendBytes(sendMode);
        }
    }

    /**
     * Type 0 sends the baud command first and initialises at 115200; type 1 uses 921600 when
     * paperSize is below 1, else 115200. On a native result of 0 it waits 500 ms, and only when
     * paperSize is below 1 does it power on and start a StatusThread; each such call starts a new
     * thread. Any other result is logged and false returned.
     */
    @Override
    public synchronized boolean init(int paperSize) {
        int baudRate = 115200;
        if (this.printerType == 0) {
            setBaudRate(115200);
        } else if (this.printerType == 1 && paperSize < 1) {
            baudRate = 921600;
        }
        int r = DeviceAPI.a().PrinterInit(this.config.getDeviceName(), this.config.getPort(), baudRate, this.printerType, paperSize);
        if (r == 0) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (paperSize < 1) {
                leisure = true;
                setPowerOn(true);
                running = true;
                new StatusThread().start();
            }
            return true;
        }
        Log.e(TAG, "init() err:" + r);
        return false;
    }

    /**
     * Defaults to 921600; type 0 or manufacturing mode use 115200, and type 0 also sends the baud
     * command first. Only a native result of -1 counts as failure. Outside manufacturing mode it
     * powers on and starts the status thread, as init does.
     */
    @Override
    public synchronized boolean openPrinterSerialPort(boolean isManufacturing) {
        int baudRate = 921600;
        if (this.printerType == 0) {
            baudRate = 115200;
            setBaudRate(115200);
        } else if (isManufacturing) {
            baudRate = 115200;
        }
        int r = DeviceAPI.a().PrinterSerialPortOpen(this.config.getDeviceName(), this.config.getPort(), baudRate);
        if (r == -1) {
            return false;
        }
        if (!isManufacturing) {
            leisure = true;
            setPowerOn(true);
            running = true;
            new StatusThread().start();
        }
        return true;
    }

    /**
     * Order matters: polling is switched off and given 200 ms before the port is released, so
     * StatusThread stops starting new polls. On a native error the flag is restored and false is
     * returned, with running still true and the poll thread alive. On success running is cleared,
     * which ends StatusThread at its next check, and after 500 ms the device is powered off.
     */
    @Override
    public synchronized boolean free() {
        previousCallBackEnabled = callBackEnabled;
        callBackEnabled = false;
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }
        int r = DeviceAPI.a().PrinterFree(this.config.getDeviceName());
        if (r != 0) {
            Log.e(TAG, "free() err:" + r);
            callBackEnabled = previousCallBackEnabled;
            return false;
        }
        running = false;
        try {
            Thread.sleep(500L);
        } catch (Exception e2) {
        }
        setPowerOn(false);
        leisure = true;
        // Restoring the caller's setting means polling resumes at the next init if callbacks were
        // on before.
        callBackEnabled = previousCallBackEnabled;
        return true;
    }

    /**
     * The value is not checked; code here only tells 0 and 1 apart.
     */
    @Override
    public void setPrinterType(int type) {
        this.printerType = type;
    }

    @Override
    public int getPrinterType() {
        return this.printerType;
    }

    @Override
    public int getPrintCodePage() {
        return printCodePage;
    }

    /**
     * Each of these setters sends a three-byte command ending in the value and silently does
     * nothing outside its range, here 1 to 255.
     */
    @Override
    public void setBarcodeHeight(int height) {
        if (height >= 1 && height <= 255) {
            byte[] set = {29, 104, (byte) height};
            sendBytes(set);
        }
    }

    /**
     * Margin range 0 to 47.
     */
    @Override
    public void setPrintLeftMargin(int margin) {
        if (margin >= 0 && margin <= 47) {
            byte[] set = {27, 108, (byte) margin};
            sendBytes(set);
        }
    }

    /**
     * Same 0 to 47 range as the left margin.
     */
    @Override
    public void setPrintRightMargin(int margin) {
        if (margin >= 0 && margin <= 47) {
            byte[] set = {27, 81, (byte) margin};
            sendBytes(set);
        }
    }

    /**
     * Row count 0 to 255.
     */
    @Override
    public void setFeedRow(int row) {
        if (row >= 0 && row <= 255) {
            byte[] set = {27, 100, (byte) row};
            sendBytes(set);
        }
    }

    /**
     * Only type 0 gets this command, for levels 1 to 8.
     */
    @Override
    public void setPrintGrayLevel(int grayLevel) {
        if (this.printerType == 0 && grayLevel >= 1 && grayLevel <= 8) {
            byte[] set = {27, 109, (byte) grayLevel};
            sendBytes(set);
        }
    }

    /**
     * No range check: the page is cast to a byte, so only its low 8 bits are sent (300 sends 44),
     * while printCodePage keeps 300.
     */
    @Override
    public void setPrintCodePage(int page) {
        byte[] set = {27, 116, (byte) page};
        sendBytes(set);
        printCodePage = page;
    }

    /**
     * Only type 0. The seven flags plus a fixed trailing zero form an eight-character bit string:
     * bold with underline gives 00001100, and all flags off give 00000000.
     */
    @Override
    public void setPrintCharacterStyle(boolean anti, boolean bold, boolean underline, boolean italic, boolean enlargeHeight, boolean enlargeWidth, boolean delete) {
        if (this.printerType == 0) {
            // style bits from the highest to the lowest, the last bit is always 0
            int[] i = {delete ? 1 : 0, enlargeWidth ? 1 : 0, italic ? 1 : 0, enlargeHeight ? 1 : 0, underline ? 1 : 0, bold ? 1 : 0, anti ? 1 : 0};
            StringBuilder b = new StringBuilder();
            for (int i2 : i) {
                b.append(i2);
            }
            b.append("0");
            byte[] set = {27, 33, HexUtil.bitStringToByte(b.toString())};
            sendBytes(set);
        }
    }

    /**
     * Replaces any earlier callback; null stops delivery.
     */
    @Override
    public void setPrinterStatusCallBack(Printer.PrinterStatusCallBack callBack) {
        this.statusCallBack = callBack;
    }

    /**
     * Disabling blocks the caller for 500 ms so StatusThread, which checks the flag on each pass,
     * can stop polling before the caller starts its own transfers; enabling returns at once.
     */
    @Override
    public void setPrinterStatusCallBackEnable(boolean enable) {
        callBackEnabled = enable;
        if (!enable) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These three raw methods return -1 while status callbacks are enabled, so application traffic
     * runs only while polling is off.
     */
    @Override
    public int receiveData(byte[] data) {
        if (callBackEnabled) {
            return -1;
        }
        return receiveRaw(data);
    }

    @Override
    public int sendData(byte[] data) {
        if (callBackEnabled) {
            return -1;
        }
        return sendBytes(data);
    }

    /**
     * Waits up to 1 second for the reply.
     */
    @Override
    public int sendAndReceiveData(byte[] data, byte[] responseData) {
        if (callBackEnabled) {
            return -1;
        }
        return sendAndReceive(data, responseData, 1);
    }

    /**
     * Speed 0 to 2.
     */
    @Override
    public void setPrintSpeed(int speed) {
        if (speed >= 0 && speed <= 2) {
            byte[] set = {28, 115, (byte) speed};
            sendBytes(set);
        }
    }

    /**
     * Null or empty text is only logged.
     */
    @Override
    public void print(String content) {
        if (content == null || content.length() == 0) {
            Log.e(TAG, "print() content is null");
        } else {
            print(content, "");
        }
    }

    /**
     * An encoding that getBytes rejects is caught and printed, and nothing is sent.
     */
    @Override
    public void print(String content, String charsetName) {
        if (content == null || content.length() == 0) {
            Log.e(TAG, "print() content is null");
            return;
        }
        if (charsetName == null || charsetName.isEmpty()) {
            charsetName = "";
        }
        try {
            sendBytes(content.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Module width 1 to 6.
     */
    @Override
    public void setBarcodeWidth(int width) {
        if (width >= 1 && width <= 6) {
            byte[] setPrint = {29, 119, (byte) width};
            sendBytes(setPrint);
        }
    }

    /**
     * Spacing 0 to 255.
     */
    @Override
    public void setPrintRowSpacing(int rowSpacing) {
        if (rowSpacing >= 0 && rowSpacing <= 255) {
            byte[] set = {27, 51, (byte) rowSpacing};
            sendBytes(set);
        }
    }

    /**
     * The position is sent as its ASCII digit, not as its number: 2 becomes byte 50.
     */
    @Override
    public void setBarcodeHRI(int position) {
        if (position >= 0 && position <= 3) {
            byte[] set = {29, 72, (position + "").getBytes()[0]};
            sendBytes(set);
        }
    }

    /**
     * Sends the bytes unchanged; null or empty data is only logged.
     */
    @Override
    public void print(byte[] data) {
        if (data == null || data.length == 0) {
            Log.e(TAG, "print() content is null");
        } else {
            sendBytes(data);
        }
    }

    /**
     * Prints the bitmap as a column raster, one band per send. m 32 and 33 use 24-dot bands with 3
     * bytes per column, m 0 and 1 use 8-dot bands with 1 byte; any other m, a null bitmap or nL
     * under 100 prints nothing. nL is the pause in milliseconds after each band, but type 1 always
     * pauses 200 ms.
     */
    @Override
    public void print(Bitmap bitmap, int m, int nL) {
        int nLValue;
        if (bitmap != null && (m == 0 || m == 1 || m == 32 || m == 33)) {
            if (nL < 100) {
                return;
            }
            if (this.printerType == 1) {
                nLValue = 200;
            } else {
                nLValue = nL;
            }
            sendBytes(new byte[]{});
            byte[] cmd = new byte[5];
            cmd[0] = 27;
            cmd[1] = 42;
            cmd[2] = (byte) m;
            // Width is capped at 384 columns, so wider bitmaps lose their right side. The header
            // stores it low byte first: 384 gives 128 and then 1.
            int width = bitmap.getWidth() > 384 ? 384 : bitmap.getWidth();
            byte nH = (byte) (width / 256);
            cmd[3] = (byte) (width % 256);
            cmd[4] = nH;
            int nHeight = 0;
            int nMode = 0;
            int nBandHeight = 0;
            // Integer division drops leftover rows: a 100-row bitmap with m 33 gives 4 bands, so
            // its last 4 rows are not printed.
            if (m == 33 || m == 32) {
                nHeight = 24;
                nMode = 3;
                nBandHeight = bitmap.getHeight() / 24;
            } else if (m == 0 || m == 1) {
                nHeight = 8;
                nMode = 1;
                nBandHeight = bitmap.getHeight() / 8;
            }
            // header, band data and a trailing line feed
            byte[] bs = new byte[(cmd.length + (width * nMode)) + 1];
            // For width 384 and m 33, bs is 5 + 1152 + 1 = 1158 bytes. The buffer is reused for
            // every band: the header and final byte 10 are written once, and only the column bytes
            // from index 5 are rewritten.
            for (int i = 0; i < cmd.length; i++) {
                bs[i] = cmd[i];
            }
            int i2 = bs.length;
            bs[i2 - 1] = 10;
            // Stops between bands, and between columns below, once running is cleared, for example
            // by free().
            for (int k = 0; k < nBandHeight && running; k++) {
                int len = 5;
                for (int i3 = 0; i3 < width; i3++) {
                    if (!running) {
                        break;
                    }
                    // Lack of paper as last reported by handleStatus abandons the rest of the
                    // image and calls clearCache.
                    if (lackOfPaper) {
                        Log.e(TAG, "");
                        clearCache();
                        return;
                    }
                    if (!leisure) {
                        Log.e(TAG, "");
                    }
                    byte[] bandByte = new byte[nMode];
                    // Pixel row j of the band sets bit 128 >> (j % 8) in byte j / 8, so the top
                    // dot is the high bit of the first byte; j = 10 adds 32 to byte 1. Each j hits
                    // a distinct bit, so the addition acts as a bitwise or.
                    for (int j = 0; j < nHeight; j++) {
                        if (pixelToBit(i3, (k * nHeight) + j, bitmap) == 1) {
                            bandByte[j / 8] = (byte) (bandByte[j / 8] + (128 >> (j % 8)));
                        }
                    }
                    for (byte b : bandByte) {
                        bs[len] = b;
                        len++;
                    }
                }
                // Each band is sent whole, then the loop sleeps nLValue ms before building the
                // next.
                sendBytes(bs);
                try {
                    Thread.sleep(nLValue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void print(Bitmap bitmap, int delayMS) {
        // A delay under 100 ms makes the three-argument print return without printing.
        print(bitmap, 33, delayMS);
    }

    @Override
    public void print(Bitmap bitmap) {
        // Uses 24-dot bands and a 500 ms pause per band.
        print(bitmap, 33, 500);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns 1 for a dot to print. Alpha is ignored, so a pixel whose RGB bits are all zero
     * counts as dark whatever its alpha.
     */
    public static byte pixelToBit(int x, int y, Bitmap bitmap) {
        int color = bitmap.getPixel(x, y);
        int red = (16711680 & color) >> 16;
        int green = (65280 & color) >> 8;
        int blue = color & 255;
        if (luminance(red, green, blue) < 128) {
            return 1;
        }
        return 0;
    }

    /**
     * Weighted sum truncated to an int from 0 to 255. Example: (200, 100, 50) gives 59.8 + 58.7 +
     * 5.7 = 124.2, so 124, which pixelToBit treats as dark because it is below 128.
     */
    public static int luminance(int r, int g, int b) {
        return (int) ((b * 0.114d) + ((g * 0.587d) + (r * 0.299d)));
    }

    /**
     * Chooses a shell command by SDK level and printer type, writes it followed by exit to a
     * process's standard input, and returns the first line the process prints. An IOException or
     * no output leaves the result empty, which StatusThread skips because it needs more than two
     * characters.
     */
    private String readGpioValue() {
        String cmdString = "";
        if (Build.VERSION.SDK_INT < 30) {
            if (this.printerType == 0) {
                cmdString = "cat /sys/bus/platform/drivers/pca953x/gpio_val";
            } else if (this.printerType == 1) {
                cmdString = "cat /sys/devices/virtual/misc/mtgpio/pin | grep 62";
            }
        } else if (this.printerType == 1) {
            cmdString = "";
        }
        String value = "";
        BufferedReader br = null;
        OutputStream os2 = null;
        try {
            Process process2 = Runtime.getRuntime().exec("");
            os2 = process2.getOutputStream();
            br = new BufferedReader(new InputStreamReader(process2.getInputStream()));
            if (os2 != null) {
                os2.write(cmdString.getBytes());
                os2.write("\n".getBytes());
                os2.flush();
                os2.write("exit\n".getBytes());
                os2.flush();
                // Only one line is read; any later output is discarded when the reader closes.
                String result = br.readLine();
                if (result != null && result.length() > 0) {
                    value = result;
                }
            }
        } catch (IOException e3) {
            Log.e(TAG, "IOException " + e3.getMessage());
            e3.printStackTrace();
        } finally {
            // Errors while closing are swallowed, so the value read is still returned.
            try {
                if (br != null) {
                    br.close();
                }
                if (os2 != null) {
                    os2.close();
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static boolean isCallBackEnabled() {
        return callBackEnabled;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setLeisure(boolean isLeisure) {
        leisure = isLeisure;
        return isLeisure;
    }

    /**
     * Returns its argument, like setLeisure.
     */
    public static int setCount(int countBuf) {
        count = countBuf;
        return countBuf;
    }

    /**
     * This helper and those below give StatusThread access to instance members; they add no logic.
     */
    public static void dispatchStatus(ThermalPrinter thermalPrinter, byte data) {
        thermalPrinter.handleStatus(data);
    }

    public static String readPrinterGpio(ThermalPrinter thermalPrinter) {
        return thermalPrinter.readGpioValue();
    }

    public static int printerTypeOf(ThermalPrinter thermalPrinter) {
        return thermalPrinter.printerType;
    }

    public static boolean isDebug(ThermalPrinter thermalPrinter) {
        return thermalPrinter.debug;
    }

    public static int sendAndReceiveFor(ThermalPrinter thermalPrinter, byte[] sendBuf, byte[] receiveBuf, int nDelay) {
        return thermalPrinter.sendAndReceive(sendBuf, receiveBuf, nDelay);
    }

    public static Printer.PrinterStatusCallBack getStatusCallBack(ThermalPrinter thermalPrinter) {
        return thermalPrinter.statusCallBack;
    }

    public static String getTag() {
        return TAG;
    }

    public static int getCount() {
        return count;
    }

    /**
     * Post-increment: returns the value before the increase; StatusThread reads the new value
     * afterwards with getCount.
     */
    public static int incrementCount() {
        int i = count;
        count = i + 1;
        return i;
    }

    /**
     * Only type 0 sends anything, and the caller then blocks for one second.
     */
    @Override
    public void clearCache() {
        if (this.printerType == 0) {
            byte[] clearCache = {};
            sendBytes(clearCache);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies to both types and blocks 800 ms after sending.
     */
    @Override
    public void restoreDefault() {
        byte[] restoreDefault = {};
        sendBytes(restoreDefault);
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the powerOn field inherited from PoweredDevice.
     */
    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * Checks content against the chosen symbology, throwing PrinterBarcodeInvalidException on a
     * wrong length or character, then sends 29, 107, the symbology code m, the byte length and the
     * data. Null or empty content returns quietly. Lengths are byte counts in the platform default
     * charset, so a non-ASCII character counts as several bytes.
     */
    @Override
    public void print(String content, Printer.BarcodeType type) throws PrinterBarcodeInvalidException {
        if (content == null || content.length() == 0) {
            return;
        }
        byte[] data = content.getBytes();
        int length = data.length;
        int m = 0;
        switch (type) {
            // The fixed-length numeric types need 11 digits for UPC-A, 6 for UPC-E, 12 for EAN-13
            // and 7 for EAN-8.
            case UPC_A:
                if (length != 11) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                if (!HexUtil.isNumeric(content)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 65;
                break;
            case UPC_E:
                if (length != 6) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                if (!HexUtil.isNumeric(content)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 66;
                break;
            case JAN13_EAN13:
                if (length != 12) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                if (!HexUtil.isNumeric(content)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 67;
                break;
            case JAN8_EAN8:
                if (length != 7) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                if (!HexUtil.isNumeric(content)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 68;
                break;
            case CODE39:
                // Accepts ASCII digits, uppercase letters, space, $, % and the 42 to 47 range
                // without the comma, that is * + - . /.
                for (int i = 0; i < data.length; i++) {
                    if ((data[i] < 48 || data[i] > 57) && ((data[i] < 65 || data[i] > 90) && data[i] != 32 && data[i] != 36 && data[i] != 37 && (data[i] < 42 || data[i] > 47 || data[i] == 44))) {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                m = 69;
                break;
            case ITF_Interleaved_2_of_5:
                // ITF needs an even digit count from 2 to 254, since 255 is odd.
                if (length < 2 || length > 255 || length % 2 != 0) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                if (!HexUtil.isNumeric(content)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 70;
                break;
            case CODABAR_NW_7:
                if (length < 3 || length > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                // Inner characters may be digits, - . /, $, + or :; the first and last are checked
                // separately below.
                for (int i2 = 1; i2 < data.length - 1; i2++) {
                    if ((data[i2] < 48 || data[i2] > 57) && ((data[i2] < 45 || data[i2] > 47) && data[i2] != 36 && data[i2] != 43 && data[i2] != 58)) {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                // start and stop characters must be A to D
                if (data[0] < 65 || data[0] > 68 || data[data.length - 1] < 65 || data[data.length - 1] > 68) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                m = 71;
                break;
            case CODE93:
                if (length < 1 || length > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                for (int i3 = 0; i3 < data.length; i3++) {
                    // Bytes are signed, so the < 0 test is what rejects every byte of 128 or more.
                    if (data[i3] < 0 || data[i3] > Byte.MAX_VALUE) {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                m = 72;
                break;
            case CODE128:
                if (length < 1 || length > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                for (int i4 = 0; i4 < data.length; i4++) {
                    // Masked to 0 to 255, the allowed bytes are 0 to 127 and 193 to 196.
                    if ((data[i4] & 255) < 0 || (data[i4] & 255) > 127) {
                        if ((data[i4] & 255) < 193 || (data[i4] & 255) > 196) {
                            throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                        }
                    }
                }
                m = 73;
                break;
            case UCC_EAN128:
                if (length < 1 || length > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }
                // Same byte rules as CODE128.
                for (int i5 = 0; i5 < data.length; i5++) {
                    if ((data[i5] & 255) < 0 || (data[i5] & 255) > 127) {
                        if ((data[i5] & 255) < 193 || (data[i5] & 255) > 196) {
                            throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                        }
                    }
                }
                m = 74;
                break;
            default:
                m = 0;
                break;
        }
        // Example: CODE128 content AB becomes the frame 29 107 73 2 65 66.
        byte[] barcode = new byte[length + 4];
        barcode[0] = 29;
        barcode[1] = 107;
        barcode[2] = (byte) m;
        barcode[3] = (byte) length;
        for (int i6 = 0; i6 < length; i6++) {
            barcode[i6 + 4] = data[i6];
        }
        sendBytes(barcode);
    }

    /**
     * Turns status polling off for the exchange, which blocks 500 ms, and afterwards restores the
     * earlier flag directly, without that pause. Returns an empty string unless a reply is
     * recognised.
     */
    @Override
    public String getVersion() {
        byte[] sendBuffer = new byte[0];
        byte[] readBuffer = new byte[50];
        String softVersion = "";
        boolean callBackEnabledPrevious = callBackEnabled;
        setPrinterStatusCallBackEnable(false);
        int CmdLen = sendAndReceive(sendBuffer, readBuffer, 1);
        if (CmdLen > 0) {
            Log.d(TAG, "getVersion(): read_data=" + HexUtil.bytesToHexOfLength(readBuffer, CmdLen) + ", len=" + CmdLen);
        }
        // A reply is accepted when it starts with 16 and 170 and its total length equals the
        // version length from bytes 4 and 5 plus 7; with bytes 4 and 5 at 10 and 0 it must be 17
        // bytes, and the 10 bytes from index 6 become the version.
        if (CmdLen > 7) {
            int ver_len = readBuffer[4] + (readBuffer[5] * 255);
            if (CmdLen == ver_len + 7 && (readBuffer[0] & 255) == 16 && (readBuffer[1] & 255) == 170) {
                softVersion = HexUtil.bytesToString(readBuffer, 6, ver_len);
            }
        }
        Log.d(TAG, "getVersion(): ver=" + softVersion);
        callBackEnabled = callBackEnabledPrevious;
        return softVersion;
    }

    /**
     * Type 1 only; other types return false. Sends one chunk of wSize bytes from data, which must
     * hold at least wSize bytes, at byte offset offset_inc × 3072, and waits up to 2 seconds for
     * an 8-byte acknowledgement.
     */
    @Override
    public synchronized boolean upgradeFont(int bank, int offset_inc, int wSize, byte[] data) {
        int offset_byte = offset_inc * 3072;
        int len;
        if (this.printerType == 1) {
            // Frame: 16, -31, 1, 0, a 16-bit little-endian length of wSize + 8 covering offset,
            // size and data, a 32-bit offset, a 32-bit size, the data and the checksum, 15 + wSize
            // bytes in all. Example: offset_inc 2 and wSize 3072 give offset 6144 (0x1800, sent 0
            // 24 0 0) and length 3080, sent as 8 then 12.
            byte[] input_data = new byte[15 + wSize];
            byte[] read_data = new byte[8];
            input_data[0] = 16;
            input_data[1] = -31;
            input_data[2] = 1;
            input_data[3] = 0;
            input_data[4] = (byte) ((wSize + 8) & 255);
            input_data[5] = (byte) ((wSize + 8) >> 8);
            input_data[6] = (byte) (offset_byte & 255);
            input_data[7] = (byte) (offset_byte >> 8);
            input_data[8] = (byte) (offset_byte >> 16);
            input_data[9] = (byte) (offset_byte >> 24);
            input_data[10] = (byte) (wSize & 255);
            input_data[11] = (byte) (wSize >> 8);
            input_data[12] = (byte) (wSize >> 16);
            input_data[13] = (byte) (wSize >> 24);
            System.arraycopy(data, 0, input_data, 14, wSize);
            // checksum: low byte of the sum of all preceding bytes
            int sum = 0;
            for (int i2 = 0; i2 < wSize + 14; i2++) {
                sum += input_data[i2] & 255;
            }
            input_data[wSize + 14] = (byte) (sum & 255);
            len = sendAndReceive(input_data, read_data, 2);
            if (len > 0) {
                Log.d(TAG, "upgradeFont(): send_size=" + wSize + " read_data=" + HexUtil.bytesToHex(read_data));
            }
            // Success needs exactly 8 bytes, byte 1 echoing the command byte read unsigned (-31 is
            // 225) and byte 6 equal to 1.
            if (len == 8 && (read_data[0] & 255) == 16 && (read_data[1] & 255) == 225 && read_data[6] == 1) {
                return true;
            }
        } else {
            len = 0;
        }
        Log.e(TAG, "upgradeFont() failed: len=" + len);
        return false;
    }

    /**
     * Type 1 only; sends two bytes and accepts a 4-byte reply beginning 79, 75.
     */
    @Override
    public synchronized boolean initFW() {
        if (this.printerType == 1) {
            byte[] input_data = {4, 16};
            byte[] read_data = new byte[4];
            int len = sendAndReceive(input_data, read_data, 1);
            if (len > 0) {
                Log.d(TAG, "initFW(): read_data=" + HexUtil.bytesToHex(read_data));
            }
            if (len == 4 && (read_data[0] & 255) == 79 && (read_data[1] & 255) == 75) {
                return true;
            }
        }
        Log.e(TAG, "initFW() failed");
        return false;
    }

    /**
     * Type 1 only. Frame: 4, -15, 1, 0, wSize as 16-bit little-endian, wSize bytes of data and a
     * checksum, wSize + 7 bytes in all; the length field holds 16 bits, so wSize must stay below
     * 65536.
     */
    @Override
    public synchronized boolean upgradeFW(int bank, int offset_inc, int wSize, byte[] data) {
        int len;
        if (this.printerType == 1) {
            byte[] input_data = new byte[wSize + 7];
            byte[] read_data = new byte[8];
            input_data[0] = 4;
            input_data[1] = -15;
            input_data[2] = 1;
            input_data[3] = 0;
            input_data[4] = (byte) (wSize & 255);
            input_data[5] = (byte) (wSize >> 8);
            System.arraycopy(data, 0, input_data, 6, wSize);
            // checksum: low byte of the sum of all preceding bytes
            int sum = 0;
            for (int i = 0; i < wSize + 6; i++) {
                sum += input_data[i] & 255;
            }
            input_data[wSize + 6] = (byte) (sum & 255);
            len = sendAndReceive(input_data, read_data, 1);
            if (len > 0) {
                Log.d(TAG, "upgradeFW(): send_size=" + wSize + " read_data=" + HexUtil.bytesToHex(read_data));
            }
            // As with the font upload, byte 1 echoes the command byte unsigned (-15 is 241) and
            // byte 6 must be 1.
            if (len == 8 && (read_data[0] & 255) == 4 && (read_data[1] & 255) == 241 && read_data[6] == 1) {
                return true;
            }
        } else {
            len = 0;
        }
        Log.e(TAG, "upgradeFW() failed: len=" + len);
        return false;
    }

    /**
     * Type 1 only. Sends the total size as a 4-byte little-endian payload, so 0x12345 goes out as
     * 69, 35, 1, 0. The reply must echo 242, the unsigned -14, with byte 6 equal to 1.
     */
    @Override
    public synchronized boolean verifyFW(int size) {
        if (this.printerType == 1) {
            byte[] input_data = new byte[11];
            byte[] read_data = new byte[8];
            input_data[0] = 4;
            input_data[1] = -14;
            input_data[2] = 1;
            input_data[3] = 0;
            input_data[4] = 4;
            input_data[5] = 0;
            input_data[6] = (byte) (size & 255);
            input_data[7] = (byte) (size >> 8);
            input_data[8] = (byte) (size >> 16);
            input_data[9] = (byte) (size >> 24);
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                sum += input_data[i] & 255;
            }
            input_data[10] = (byte) (sum & 255);
            int len = sendAndReceive(input_data, read_data, 1);
            if (len > 0) {
                Log.d(TAG, "verifyFW(): read_data=" + HexUtil.bytesToHex(read_data));
            }
            if (len == 8 && (read_data[0] & 255) == 4 && (read_data[1] & 255) == 242 && read_data[6] == 1) {
                return true;
            }
        }
        Log.e(TAG, "verifyFW() failed");
        return false;
    }

    /**
     * Same frame as verifyFW with command -16, echoed as 240; only the low 32 bits of the long
     * size are sent.
     */
    @Override
    public synchronized boolean eraseFW(long size) {
        if (this.printerType == 1) {
            byte[] input_data = new byte[11];
            byte[] read_data = new byte[8];
            input_data[0] = 4;
            input_data[1] = -16;
            input_data[2] = 1;
            input_data[3] = 0;
            input_data[4] = 4;
            input_data[5] = 0;
            input_data[6] = (byte) (255 & size);
            input_data[7] = (byte) (size >> 8);
            input_data[8] = (byte) (size >> 16);
            input_data[9] = (byte) (size >> 24);
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                sum += input_data[i] & 255;
            }
            input_data[10] = (byte) (sum & 255);
            int len = sendAndReceive(input_data, read_data, 1);
            if (len > 0) {
                Log.d(TAG, "eraseFW(): read_data=" + HexUtil.bytesToHex(read_data));
            }
            if (len == 8 && (read_data[0] & 255) == 4 && (read_data[1] & 255) == 240 && read_data[6] == 1) {
                return true;
            }
        }
        Log.e(TAG, "eraseFW() failed");
        return false;
    }

    /**
     * Type 1 only. Sends a six-byte header with no payload plus its checksum, which is 16 + 224 =
     * 240 since -32 counts as 224.
     */
    @Override
    public synchronized boolean eraseFlash() {
        if (this.printerType == 1) {
            byte[] input_data = new byte[7];
            byte[] read_data = new byte[8];
            input_data[0] = 16;
            input_data[1] = -32;
            input_data[2] = 0;
            input_data[3] = 0;
            input_data[4] = 0;
            input_data[5] = 0;
            int sum = 0;
            for (int i = 0; i < 6; i++) {
                sum += input_data[i] & 255;
            }
            input_data[6] = (byte) (sum & 255);
            // Clearing running first stops StatusThread and any bitmap print; polling stays
            // stopped until init or openPrinterSerialPort starts a new StatusThread.
            running = false;
            // Allows up to 45 seconds for the erase to answer.
            int len = sendAndReceive(input_data, read_data, 45);
            if (len > 0) {
                Log.d(TAG, "eraseFlash(): read_data=" + HexUtil.bytesToHex(read_data));
            }
            // Unlike the firmware commands, success here needs byte 6 equal to 0.
            if (len == 8 && (read_data[0] & 255) == 16 && (read_data[1] & 255) == 224 && read_data[6] == 0) {
                return true;
            }
        }
        Log.e(TAG, "eraseFlash() failed");
        return false;
    }

    /**
     * Acts only for type 1 on SDK level 30; type 1 on other levels returns false without logging,
     * and other types log and return false. In upgrade mode pin 107 starts low and is raised 100
     * ms after the other pins are set; in normal mode it is raised at once. Any exception is
     * logged and gives false.
     */
    @Override
    public synchronized boolean initPrinterGpio(boolean upgrade) {
        try {
            com.rscja.deviceapi.Module module = com.rscja.deviceapi.Module.getInstance();
            if (this.printerType == 1) {
                if (Build.VERSION.SDK_INT == 30) {
                    if (upgrade) {
                        Log.d(TAG, "initPrinterGpio: init printer gpio, upgrade mode");
                        module.ioctl_gpio(107, false);
                    } else {
                        Log.d(TAG, "initPrinterGpio: init printer gpio, normal mode");
                        module.ioctl_gpio(107, true);
                    }
                    module.ioctl_gpio(165, true);
                    module.ioctl_gpio(174, true);
                    module.ioctl_gpio(172, true);
                    module.ioctl_gpio(46, true);
                    if (upgrade) {
                        Thread.sleep(100L);
                        module.ioctl_gpio(107, true);
                        return true;
                    }
                    return true;
                }
            } else {
                Log.e(TAG, "initPrinterGpio: unknown printer");
            }
        } catch (Exception e) {
            Log.e(TAG, "initPrinterGpio: exception !" + e);
        }
        return false;
    }

    /**
     * Same type and SDK limits as initPrinterGpio; drives pins 46, 172 and 165 low and leaves 107
     * high.
     */
    @Override
    public synchronized boolean releasePrinterGpio() {
        try {
            com.rscja.deviceapi.Module module = com.rscja.deviceapi.Module.getInstance();
            if (this.printerType == 1) {
                if (Build.VERSION.SDK_INT == 30) {
                    module.ioctl_gpio(46, false);
                    module.ioctl_gpio(172, false);
                    module.ioctl_gpio(107, true);
                    module.ioctl_gpio(165, false);
                    Log.d(TAG, "releasePrinterGpio: release printer gpio");
                    return true;
                }
            } else {
                Log.e(TAG, "releasePrinterGpio: unknown printer");
            }
        } catch (Exception e) {
            Log.e(TAG, "releasePrinterGpio: exception !" + e);
        }
        return false;
    }

    /**
     * Runs until running is false. Each pass with callbacks enabled reads the GPIO line to track
     * busy versus idle, polls a one-byte status for handleStatus and sleeps 100 ms; with callbacks
     * disabled it only sleeps 100 ms and checks again.
     */
    public class StatusThread extends Thread {
        public StatusThread() {
        }

        @Override
        public void run() {
            while (ThermalPrinter.isRunning()) {
                if (!ThermalPrinter.callBackEnabled) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean isLeisureBuf = false;
                    String strValue2 = ThermalPrinter.readPrinterGpio(ThermalPrinter.this);
                    // Output of two characters or fewer is skipped, leaving leisure and count
                    // unchanged.
                    if (strValue2 != null && strValue2.length() > 2) {
                        int len = strValue2.length();
                        int result = 0;
                        // Type 0 below SDK 30 reads the last two characters as a hex byte whose
                        // bit 2 means busy. Type 1 below SDK 30 uses characters 6 and 7 and treats
                        // any positive signed value as busy; from SDK 30 it uses characters 7 and
                        // 8 and bit 0.
                        if (Build.VERSION.SDK_INT < 30) {
                            if (ThermalPrinter.printerTypeOf(ThermalPrinter.this) == 0) {
                                result = (((HexUtil.hexToBytes(strValue2.substring(len - 2, len)))[0] >> 2) & 1) == 1 ? 1 : 0;
                            } else if (ThermalPrinter.printerTypeOf(ThermalPrinter.this) == 1) {
                                result = (HexUtil.hexToBytes(strValue2.substring(6, 8)))[0] > 0 ? 1 : 0;
                            }
                        } else if (ThermalPrinter.printerTypeOf(ThermalPrinter.this) == 1) {
                            result = (((HexUtil.hexToBytes(strValue2.substring(7, 9)))[0] & 1) == 1 ? 1 : 0) != 0 ? 1 : 0;
                        }
                        // A busy reading sends UNLEISURED on every such pass and resets the idle
                        // count.
                        if (result == 1) {
                            if (ThermalPrinter.isDebug(ThermalPrinter.this)) {
                                Log.d(ThermalPrinter.TAG, strValue2 + " count=" + ThermalPrinter.getCount() + "  isLeisure=" + isLeisureBuf);
                            }
                            Message msg = Message.obtain();
                            msg.obj = Printer.PrinterStatus.UNLEISURED;
                            ThermalPrinter.this.statusHandler.sendMessage(msg);
                            ThermalPrinter.setLeisure(false);
                            ThermalPrinter.setCount(0);
                        } else {
                            if (ThermalPrinter.isDebug(ThermalPrinter.this)) {
                                Log.d(ThermalPrinter.TAG, strValue2 + " count=" + ThermalPrinter.getCount() + "  isLeisure=" + isLeisureBuf);
                            }
                            // Example: a busy reading sets count to 0, then idle readings make it
                            // 1, 2 and 3, and LEISURE is sent exactly at 3; later idle passes
                            // raise it past 3 without repeating the message.
                            ThermalPrinter.incrementCount();
                            if (ThermalPrinter.getCount() == 3) {
                                ThermalPrinter.setLeisure(true);
                                Message msg2 = Message.obtain();
                                msg2.obj = Printer.PrinterStatus.LEISURE;
                                ThermalPrinter.this.statusHandler.sendMessage(msg2);
                            }
                        }
                    }
                    // The flags are read again because another thread may have disabled callbacks
                    // or cleared running during the GPIO read; continue goes back to the loop
                    // test.
                    if (!ThermalPrinter.isCallBackEnabled()) {
                        continue;
                    } else if (!ThermalPrinter.isRunning()) {
                        return;
                    } else {
                        byte[] sendBuf = ThermalPrinter.printerTypeOf(ThermalPrinter.this) == 0 ? new byte[]{} : new byte[]{};
                        byte[] receiveBuf = new byte[1];
                        // Waits up to 1 second for the single status byte; it is dispatched only
                        // when at least one byte came back.
                        int r = ThermalPrinter.sendAndReceiveFor(ThermalPrinter.this, sendBuf, receiveBuf, 1);
                        if (r > 0) {
                            ThermalPrinter.dispatchStatus(ThermalPrinter.this, receiveBuf[0]);
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            Log.d(ThermalPrinter.TAG, "MeesageThread exit");
        }
    }
}
