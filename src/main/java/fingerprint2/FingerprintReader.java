/*
 * Wraps a native fingerprint-module API behind the IFingerprintWithTLK1NC interface. It turns page
 * IDs and buffer enums into two-char low/high byte arrays, and turns native return codes into
 * booleans, ints or byte arrays. Image capture runs in the background: startUPImage stores a
 * callback and starts an ImageGrabThread, which polls for a finger and reads the image, starting a
 * ProgressPoller once a finger is seen. Both threads post Messages through sendMessage to a
 * Handler that routes them to the callback by arg1 type. The shared running and stopped flags
 * refuse overlapping captures and end the poller. generateImg wraps 8-bit pixel rows in a
 * grayscale BMP header and saves it with writeFile.
 */
package fingerprint2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.rscja.deviceapi.FingerprintWithTLK1NC;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithTLK1NC;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import bitmap.BitmapIndex;
import config3.DeviceConfig;
import debugging.Logger;
import scanner4.LogUtils;
import util2.HexUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class FingerprintReader implements IFingerprintWithTLK1NC {

    /**
     * These arg1 event types must match the literal cases 3, 2 and 5 in the handler's switch;
     * changing one side alone silently drops those messages.
     */
    public final int progressType = 3;
    public Handler handler;
    public final int infoType = 2;
    public final int completeType = 5;
    /**
     * running is set in startUPImage and cleared at the end of ImageGrabThread.run; it rejects a
     * second capture and also bounds the ProgressPoller loop.
     */
    public boolean running = false;
    /**
     * When true, the capture loop reports failure and returns null on its next pass, and the
     * poller exits.
     */
    public boolean stopped = false;//是否停止取图
    public DeviceConfig deviceConfig;
    public FingerprintWithTLK1NC.IUPImageCallback callback = null;
    public String tag = "FingerprintWithTLK1NC";
    /**
     * These codes reach the callback as the arg2 of the completion message, through
     * ImageGrabThread.resultCode.
     */
    public int successCode = 0;//成功
    public int failCode = -1;//失败
    public int timeoutCode = -2;//超时
    /**
     * Every message from sendMessage carries this what value; the handler ignores any other.
     */
    public int messageWhat = 1;
    /**
     * Filled lazily by getInstance; a constructor exception leaves it null, so the next call tries
     * again.
     */
    public static FingerprintReader instance = null;
    public FingerprintReader() throws ConfigurationException {
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // callbacks run on that thread and construction needs a thread that has one.
        handler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what != messageWhat) {
                    return;
                }
                // The callback is read when each message is handled, not when it was sent, so
                // replacing it redirects messages already queued; a null callback drops them.
                FingerprintWithTLK1NC.IUPImageCallback callback = FingerprintReader.this.callback;
                if (callback == null) {
                    return;
                }

                switch (msg.arg1) {
                    case 2:
                        callback.messageInfo(msg.obj.toString());
                        break;
                    case 3:
                        callback.progress(msg.arg2);
                        break;
                    case 5:
                        // A null payload marks a failed capture; arg2 still carries the result
                        // code so the callback can tell timeout from failure.
                        if (msg.obj != null) {
                            callback.onComplete(true, (byte[]) msg.obj, msg.arg2);
                        } else {
                            callback.onComplete(false, null, msg.arg2);
                        }
                        break;
                }
            }
        };
        deviceConfig = DeviceConfig.createFingerprint();
    }

    public synchronized static FingerprintReader getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (FingerprintReader.class) {
                if (instance == null) {
                    instance = new FingerprintReader();
                }
            }
        }
        return instance;
    }
    public DeviceAPI getDeviceApi() {
        return DeviceAPI.getInstance();
    }

    /**
     * Worker threads call this; Message.obtain reuses pooled messages and delivery happens later
     * on the handler's thread.
     */
    public final void sendMessage(int eventType, int eventVal, Object obj) {
        Message msg = Message.obtain();
        msg.arg1 = eventType;
        msg.arg2 = eventVal;
        msg.obj = obj;
        msg.what = this.messageWhat;
        this.handler.sendMessage(msg);
    }

    /**
     * Returns true only after the whole array is written; a null binFile throws
     * NullPointerException, which is not caught here.
     */
    public final boolean writeFile(String filePathName, byte[] binFile) {
        OutputStream fos = null;
        try {
            File file = new File(filePathName);

            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream replaces the file's old contents. IO errors are printed and give
            // false, and the stream is closed in finally.
            fos = new FileOutputStream(file);
            fos.write(binFile, 0, binFile.length);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean fingerCLEARTemplate() {
        // Each native call here returns 0 on success, and the boolean methods map exactly 0 to
        // true.
        return getDeviceApi().DAJfingerCLEARTemplate() == 0;
    }

    @Override
    public boolean fingerCLEARTemplateBuffer() {
        return getDeviceApi().DAJfingerCLEARTemplateBuffer() == 0;
    }

    @Override
    public boolean fingerDELTemplateBufferID(FingerprintWithTLK1NC.BufferEnum bufferIDEnum) {
        // A buffer ID is sent as {enum value, 0}; the leading char flag 0 selects a buffer target,
        // while flag 1 marks a flash page in the page methods.
        int pid_low = bufferIDEnum.value;
        char[] buffIDs = {(char) pid_low, 0};
        return getDeviceApi().DAJfingerDELTemplate((char) 0, buffIDs) == 0;
    }

    @Override
    public boolean fingerDELTemplatePageID(int pageID) {
        // Page IDs are limited to 0..127, so the high byte is always 0; for example pageID 100
        // becomes {100, 0}.
        if (pageID < 0 || pageID > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }

        char pid_low = (char) (pageID & 0xff);
        char pid_hight = (char) ((pageID >> 8) & 0xff);
        char[] buffIDs = {pid_low, pid_hight};
        return getDeviceApi().DAJfingerDELTemplate((char) 1, buffIDs) == 0;
    }

    /**
     * 发送模板数据到Buffer
     */
    @Override
    public boolean fingerDOWNTemplateToBuffer(FingerprintWithTLK1NC.BufferEnum bufferIDEnum, byte[] templateData) {
        int pid_low = bufferIDEnum.value;
        char[] buffIDs = {(char) pid_low, 0};
        // A buffer download must be exactly 2048 bytes, whereas a flash-page download must be
        // 1024; any other length throws before the device is touched.
        if (templateData == null || templateData.length != 2048) {
            throw new java.lang.IllegalArgumentException("templateData error");
        }
        char[] cTemplateData = HexUtil.bytesToChars(templateData, templateData.length);
        return getDeviceApi().DAJfingerDOWNTemplate((char) 0, buffIDs, cTemplateData) == 0;
    }

    /**
     * 发送模板数据到Flash
     */
    @Override
    public boolean fingerDOWNTemplateToFlashPage(int pageID, byte[] templateData) {

        if (pageID < 0 || pageID > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }
        if (templateData == null || templateData.length != 1024) {
            throw new java.lang.IllegalArgumentException("templateData error");
        }

        char pid_low = (char) (pageID & 0xff);
        char pid_hight = (char) ((pageID >> 8) & 0xff);
        char[] buffIDs = {pid_low, pid_hight};

        char[] cTemplateData = HexUtil.bytesToChars(templateData, templateData.length);
        return getDeviceApi().DAJfingerDOWNTemplate((char) 1, buffIDs, cTemplateData) == 0;
    }

    /**
     * 判断当前的手指是否存在
     *
     * @return 大于0表示检测到手指
     */
    @Override
    public synchronized int fingerGETImage() {
        // Synchronized on this, so it cannot overlap init, free or startUPImage. The capture loop
        // treats a result above 0 as a finger present.
        return getDeviceApi().DAJfingerGETImage();
    }

    /**
     * 返回模板的总数
     */
    @Override
    public int fingerGETTemplateCount() {
        // Any nonzero native value, negatives included, is passed through unchanged.
        int total = getDeviceApi().DAJfingerGETTemplateCount();
        if(total!=0){
            return total;
        }
        return 0;
    }

    @Override
    public byte[] fingerGRABHalfImage() {
        //暂时没有这个接口
        return null;
    }

    @Override
    public synchronized int fingerGRABHalfImageProgress() {
        //暂时没有这个接口
        return 0;
    }

    @Override
    public byte[] fingerGRABImage() {
        //暂时没有这个接口
        return null;
    }

    @Override
    public char[] fingerGetInfo() {
        //暂时没有这个接口
        return null;
    }

    @Override
    public boolean fingerPKTemplate(int pageID, FingerprintWithTLK1NC.BufferEnum bufferIDEnum2) {
        if (pageID < 0 || pageID > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }
        char pid_low = (char) (pageID & 0xff);
        char pid_hight = (char) ((pageID >> 8) & 0xff);
        char[] buffIDs = {pid_low, pid_hight};
        int pid2_low = bufferIDEnum2.value;
        char[] buffIDs_2 = {(char) pid2_low, 0};
        char isRead1 = 1;
        char isRead2 = 0;
        return getDeviceApi().DAJfingerPKTemplate(isRead1, buffIDs, isRead2, buffIDs_2) == 0;
    }

    @Override
    public boolean fingerPKTemplate2(FingerprintWithTLK1NC.BufferEnum bufferIDEnum, int pageID2) {
        if (pageID2 < 0 || pageID2 > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }
        char pid_low = (char) (pageID2 & 0xff);
        char pid_hight = (char) ((pageID2 >> 8) & 0xff);
        char[] buffIDs = {pid_low, pid_hight};

        int bid_low = bufferIDEnum.value;
        char [] buffIDs_2={(char)bid_low, 0};
        char isRead1=0;
        char isRead2=1;
        return getDeviceApi().DAJfingerPKTemplate(isRead1, buffIDs_2, isRead2, buffIDs) == 0;
    }

    @Override
    public boolean fingerPKTemplateBuffer(FingerprintWithTLK1NC.BufferEnum bufferIDEnum1, FingerprintWithTLK1NC.BufferEnum bufferIDEnum2) {
        int pid_low = bufferIDEnum1.value;
        char[] buffIDs = {(char) pid_low, 0};
        int pid2_low = bufferIDEnum2.value;
        char[] buffIDs_2={(char)pid2_low, 0};
        char isRead1=0;
        char isRead2=0;
        return getDeviceApi().DAJfingerPKTemplate(isRead1,buffIDs,isRead2,buffIDs_2)==0;
    }

    @Override
    public boolean fingerPKTemplatePage(int pageID1, int pageID2) {
        if (pageID1 < 0 || pageID1 > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }
        if (pageID2 < 0 || pageID2 > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }
        char pid1_low = (char) (pageID1 & 0xff);
        char pid1_hight = (char) ((pageID1 >> 8) & 0xff);
        char[] pid1 = {pid1_low, pid1_hight};
        char pid2_low = (char) (pageID2 & 0xff);
        char pid2_hight = (char) ((pageID2 >> 8) & 0xff);
        char[] pid2 = {pid2_low, pid2_hight};
        return getDeviceApi().DAJfingerPKTemplate((char)1,pid1,(char) 1,pid2)==0;
    }

    /**
     * 在指定的页区间内搜索指纹模板
     *
     * @param bufferIDEnum 模板所在的buffer
     * @param startPageID  搜索的起始页
     * @param pageNum      一共要搜索的页数
     * @return the search result (pageID of finger template) -1表示未搜索到
     */
    @Override
    public int fingerSearchTemplate(FingerprintWithTLK1NC.BufferEnum bufferIDEnum, int startPageID, int pageNum) {
        // Unlike the other page methods, startPageID and pageNum are not range-checked; each is
        // split into low and high bytes, e.g. 300 becomes {44, 1}.
        int pid_low = bufferIDEnum.value;
        char[] buffIDs = {(char) pid_low, 0};

        //start
        char start_low = (char) (startPageID & 0xff);
        char start_hight = (char) ((startPageID >> 8) & 0xff);
        char[] startPidIDs = {start_low, start_hight};

        //pageNum
        char num_low = (char) (pageNum & 0xff);
        char num_hight = (char) ((pageNum >> 8) & 0xff);
        char[] pageNum_IDs = {num_low, num_hight};

        char[] cResult = getDeviceApi().DAJfingerSearchTemplate(buffIDs, startPidIDs, pageNum_IDs);
        char cMathResult = 0;

        // Status char 0 means a match; chars 2 and 3 are the page's low and high bytes, so a reply
        // {0, x, 5, 0} yields page 5, and any other status yields -1.
        if (cResult[0] == 0x00) {
            cMathResult = cResult[1];
            char[] bestPid = Arrays.copyOfRange(cResult, 2, 4);
            cMathResult = bestPid[0];
            return (bestPid[1] << 8) | cMathResult;
        }
        return -1;
    }

    @Override
    public synchronized int fingerStopGRABImage() {
        //暂时没有这个接口
        return 0;
    }

    /**
     * 转出数据到BUFFER
     *
     * @param bufferIDEnum buffer
     * @return true or false
     */
    @Override
    public synchronized  boolean fingerStoreCharToBuffer(FingerprintWithTLK1NC.BufferEnum bufferIDEnum) {
        // Flag 0 stores into the given buffer; fingerStoreCharToFlashPage uses flag 1 with a page
        // ID instead.
        int pid_low = bufferIDEnum.value;
        char[] buffIDs = {(char) pid_low, 0};
        return getDeviceApi().DAJfingerStoreChar((char) 0, buffIDs) == 0;
    }

    /**
     * 发送数据到Flash
     *
     * @param pageID 页ID，指纹模板也是按页存储
     * @return true or false
     */
    @Override
    public synchronized boolean fingerStoreCharToFlashPage(int pageID) {
        if (pageID < 0 || pageID > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }

        char pid_low = (char) (pageID & 0xff);
        char pid_hight = (char) ((pageID >> 8) & 0xff);
        char[] buffIDs = {pid_low, pid_hight};

        return getDeviceApi().DAJfingerStoreChar((char) 1, buffIDs) == 0;
    }

    /**
     * 获取模板
     *
     * @param bufferIDEnum 模板所在的buffer
     * @return 模板数据, 失败返回null
     */
    @Override
    public byte[] fingerUPTemplateFromBuffer(FingerprintWithTLK1NC.BufferEnum bufferIDEnum) {
        int bufferId = bufferIDEnum.value;
        char[] buffIDs = {(char) bufferId, 0};
        char[] cResult = getDeviceApi().DAJfingerUPTemplate((char) 0, buffIDs);
        // Char 0 is the status and char 1 is skipped; chars 2 to 1025 give 1024 template chars.
        // Arrays.copyOfRange pads with zeros if the reply is shorter.
        if (cResult[0] == 0x00) {
            //[2-1025]为模板数据
            char[] cTemplate = Arrays.copyOfRange(cResult, 2, 1026);
            //转成 byte 数组
            return HexUtil.charsToBytes(cTemplate, cTemplate.length);
        }

        return null;
    }

    /**
     * 从Flash获取模板
     *
     * @param pageID 对应FLASH的PageID
     * @return 模板数据, 失败返回null
     */
    @Override
    public byte[] fingerUPTemplateFromFlashPage(int pageID) {
        if (pageID < 0 || pageID > 127) {
            throw new java.lang.IllegalArgumentException("PageID error");
        }

        char pid_low = (char) (pageID & 0xff);
        char pid_hight = (char) ((pageID >> 8) & 0xff);
        char[] pidIDs = {pid_low, pid_hight};
        char[] cResult = getDeviceApi().DAJfingerUPTemplate( (char) 1, pidIDs);
        // The 1024-byte result has the length fingerDOWNTemplateToFlashPage requires, so a page
        // read here can be written back unchanged.
        if (cResult[0] == 0x00) {
            //[2-1025]为模板数据
            char[] cTemplate = Arrays.copyOfRange(cResult, 2, 1026);
            //转成 byte 数组
            return HexUtil.charsToBytes(cTemplate, cTemplate.length);
        }
        return null;
    }

    @Override
    public boolean free() {
        // Locks the same monitor as the synchronized methods, so release cannot run during
        // fingerGETImage or startUPImage.
        synchronized (this) {
            return getDeviceApi().DAJFingerFree(deviceConfig.getDeviceName()) == 0;
        }
    }

    @Override
    public boolean generateImg(byte[] byteData, String path) {

        // Returns false without writing anything for missing data or path.
        if (byteData == null || byteData.length == 0 || path == null || path == "") {
            return false;
        }

        // 1078 is the 14-byte file header plus the 40-byte info header plus 256 four-byte palette
        // entries. Rows are fixed at 256 pixels, so 65536 bytes give 256 rows; the data length
        // should be a multiple of 256.
        int byteFileSize = 1078;
        int width = 256;
        int height = byteData.length / width;

        byte[] fingerByte = byteData;
        int nLength = fingerByte.length;

        byte[] bmpHeader = new byte[byteFileSize];

        // 文件类型 'BM'
        bmpHeader[0] = 66;// 'B';
        bmpHeader[1] = 77;// 'M';

        // 位图文件总大小
        byte[] by2 = HexUtil.intToBytes(nLength + byteFileSize);
        for (int i = 0; i < 4; i++) {
            bmpHeader[2 + i] = by2[3 - i];
        }

        // BMP文件头保留字
        bmpHeader[6] = 0;
        bmpHeader[7] = 0;
        bmpHeader[8] = 0;
        bmpHeader[9] = 0;

        // 位图数据偏移量
        byte[] by1 = HexUtil.intToBytes(byteFileSize);
        for (int i = 0; i < 4; i++) {
            bmpHeader[10 + i] = by1[3 - i];
        }

        byte[] by3 = HexUtil.intToBytes(40);
        // 信息头所需的字节数
        for (int i = 0; i < 4; i++) {
            bmpHeader[14 + i] = by3[3 - i];
        }

        // 位图宽
        by3 = HexUtil.intToBytes(width);
        for (int i = 0; i < 4; i++) {
            bmpHeader[18 + i] = by3[3 - i];
        }

        // 位图高
        by3 = HexUtil.intToBytes(height);
        for (int i = 0; i < 4; i++) {
            bmpHeader[22 + i] = by3[3 - i];
        }

        // One plane at 8 bits per pixel makes each data byte an index into the palette below.
        bmpHeader[26] = 1;// 位图的位面数
        bmpHeader[27] = 0;
        bmpHeader[28] = 8;// 每个像素的位数
        bmpHeader[29] = 0;

        // 压缩说明
        bmpHeader[30] = 0;
        bmpHeader[31] = 0;
        bmpHeader[32] = 0;
        bmpHeader[33] = 0;

        // 用字节数表示的位图数据的大小
        for (int i = 0; i < 4; i++) {
            bmpHeader[34 + i] = 0;
        }

        // 位图水平分辨率，每米像素数
        for (int i = 0; i < 16; i++) {
            bmpHeader[38 + i] = 0;
        }

        // 256级灰度调色板
        for (int j = 0; j < 256; j++) {

            bmpHeader[4 * j + 54] = (byte) j;
            bmpHeader[4 * j + 54 + 1] = (byte) j;
            bmpHeader[4 * j + 54 + 2] = (byte) j;
            bmpHeader[4 * j + 54 + 3] = 0;
        }

        byte[] bmpData = new byte[1078 + nLength];
        for (int i = 0; i < 1078; i++) {
            bmpData[i] = bmpHeader[i];
        }
        // BMP stores rows bottom-up, so output row i takes input row height-1-i; with height 2,
        // output row 0 gets input bytes 256 to 511.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < 256; j++) {
                bmpData[BitmapIndex.offset(i, 256, 1078, j)] = fingerByte[nLength
                        - (i + 1) * 256 + j];
            }
        }

        // data为要存为bmp的byte数组
        return writeFile(path, bmpData);
    }

    @Override
    public boolean init() {
        synchronized (this) {
            // Opens the module with the device name, UART path and baud rate from the DeviceConfig
            // built in the constructor.
            return getDeviceApi().DAJFingerInit(deviceConfig.getDeviceName(), deviceConfig.getUartPath(), deviceConfig.getBaudRate()) == 0;
        }
    }

    /**
     * 获取图片
     */
    @Override
    public synchronized void startUPImage(FingerprintWithTLK1NC.IUPImageCallback uPImageCallback) {
        // The callback is replaced before the running check, so even a refused call redirects the
        // current capture's remaining messages to the new callback.
        this.callback = uPImageCallback;
        Logger.d(tag, "startUPImage =>runing=" + running);
        if (running) {
            sendMessage(infoType, 0, FingerprintWithTLK1NC.getStatusMsg(202));
            return;
        }
        // stopped is reset before the thread starts so an earlier stop request does not end the
        // new capture at once.
        stopped = false;
        running = true;
        // Each capture waits up to 3000 ms for a finger and reads the compressed image.
        new ImageGrabThread(3000, true).start();
    }

    public class ImageGrabThread extends Thread {

        public int timeoutMs = 0;
        public boolean compressed;

        /**
         * Starts as failCode and is set by every exit path of captureImageData through
         * reportStatus; run then sends it with the completion message.
         */
        public int resultCode = failCode;

        public ImageGrabThread(int timeoutMs, boolean compressed) {
            this.timeoutMs = timeoutMs;
            this.compressed = compressed;
        }

        public final void reportStatus(int resultCode, String description) {
            this.resultCode = resultCode;
            sendMessage(infoType, -1, description);
        }

        public final byte[] captureImageData() {
            Logger.d(FingerprintReader.this.tag, "ThreadGRAB==>getData()");

            // read data
            int offset = 0;
            // Both buffers hold 100 KB; in raw mode the two parts together must fit in data or
            // System.arraycopy throws.
            int dataLen = 100 * 1024;//100KB
            byte[] data = new byte[dataLen];
            byte status = 0;

            int len;
            byte[] tmp = new byte[dataLen];

            long startMs = SystemClock.uptimeMillis();
            // uptimeMillis is a monotonic clock, so the timeout cannot be skewed by wall-clock
            // changes; with a 50 ms sleep per empty poll, 3000 ms allows at most about 60 polls.
            while (SystemClock.uptimeMillis() - startMs < timeoutMs) {

                if (stopped) {
                    reportStatus(failCode, FingerprintWithTLK1NC.getStatusMsg(201));
                    return null;
                }

                if (fingerGETImage() > 0) {
                    // finger is place on
                    new ProgressPoller().start();

                    sendMessage(infoType, -1, FingerprintWithTLK1NC.getStatusMsg(1));
                    if (compressed) {
                        status = 0;
                        // Status 0 asks for the compressed image in one read; a length of 0 or
                        // less ends the capture as a failure.
                        len = getDeviceApi().DAJfingerUPImage(status, data);
                        LogUtils.logWithIndex("压缩图片 DAJfingerUPImage dataLen=", len, tag);
                        if (len > 0) {
                            offset = len;
                        } else {
                            Logger.d((String) FingerprintReader.this.tag, "采集图片失败");
                            reportStatus(failCode, FingerprintWithTLK1NC.getStatusMsg(203));
                            return null;
                        }

                    } else {
                        // 原始图片分两次读取后拼接
                        offset = 0;
                        // The raw image comes in two parts, status 1 then 2, appended in order;
                        // failure of either part discards both.
                        for (int k = 1; k <= 2; k++) {
                            status = (byte) k;
                            LogUtils.logWithIndex("DAJfingerUPImage k=", k, tag);
                            len = getDeviceApi().DAJfingerUPImage(status, tmp);

                            LogUtils.logWithIndex("原始图片 DAJfingerUPImage dataLen=", len, tag);
                            if (len <= 0) {
                                Logger.d((String) FingerprintReader.this.tag, "采集图片失败");
                                reportStatus(failCode, FingerprintWithTLK1NC.getStatusMsg(203));
                                return null;
                            }
                            System.arraycopy(tmp, 0, data, offset, len);
                            offset += len;
                        }
                    }
                    Logger.d((String) FingerprintReader.this.tag, "采集图片成功");
                    reportStatus(successCode, FingerprintWithTLK1NC.getStatusMsg(204));
                    // Only the bytes actually read are returned, not the whole 100 KB buffer.
                    return Arrays.copyOfRange(data, 0, offset);
                } else {
                    // finger is not place on
                    SystemClock.sleep(50);
                    sendMessage(infoType, -1, FingerprintWithTLK1NC.getStatusMsg(101));
                }
            }//end of while
            Logger.d((String) FingerprintReader.this.tag, "采集图片超时");
            reportStatus(timeoutCode, FingerprintWithTLK1NC.getStatusMsg(205));
            return null;
        }

        @Override
        public void run() {
            // Progress 0 is sent first and 100 only on success; the completion message is sent on
            // every path, with null data on failure.
            sendMessage(progressType, 0, null);
            byte[] imgData = captureImageData();
            if (imgData != null) {
                sendMessage(progressType, 100, null);
            }
            sendMessage(completeType, resultCode, imgData);
            // Cleared only after the completion message is queued, which also ends the
            // ProgressPoller loop.
            running = false;
        }
    }

    public class ProgressPoller extends Thread {

        @Override
        public void run() {
            while (running && !stopped) {
                // Polls the native progress every 100 ms and forwards each value as a progress
                // event's arg2.
                int progress = getDeviceApi().DAJfingerUPImageProgress();
                LogUtils.logWithIndex("Progress =", progress, tag);
                sendMessage(progressType, progress, null);
                SystemClock.sleep(100);
            }
        }
    }

}
