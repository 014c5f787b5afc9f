/*
 * Drives a serial fingerprint module through native DeviceAPI calls and reports long-running
 * operations back to the caller through registered callbacks. Short commands tag each request with
 * a rolling sequence number and return the device's answer directly. The five long operations
 * (grab, enroll, capture, identification, template verify) each run on a worker thread that issues
 * the start command, then polls responseContinue until a status word ends the loop. Workers never
 * call callbacks themselves: postProgress, postStatus and postData queue Messages on
 * messageHandler, which dispatches them by operation code on the handler's thread. The static
 * running flag and the isStop field together allow one worker at a time, and clearing running is
 * how a stop request reaches the polling loop.
 */
package fingerprint2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.FingerprintWithFIPS;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithFIPS;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import bitmap.BitmapIndex;
import config3.DeviceConfig;
import util2.HexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * setPowerOn, inherited from PowerState, is updated by init and free.
 */
public class FingerprintWithFipsImpl extends PowerState implements IFingerprintWithFIPS {
    public static final String TAG = "FingerprintWithFIPS";
    /**
     * Supplies the device name and UART path handed to PTInit, and the device name handed to
     * PTExit.
     */
    public DeviceConfig config;
    /**
     * Set once by getInstance; stays null if construction failed.
     */
    public static FingerprintWithFipsImpl instance;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object and every callback runs on that thread. Messages carry the operation in
     * what, the kind in arg1 (5 final result, 3 progress, 2 status text) and a number in arg2.
     */
    public Handler messageHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Each branch re-checks its callback because it may have been cleared between posting
            // and dispatch; messages for an operation whose callback is null are dropped.
            if(msg.what==grabWhat){
                if(grabCallBack==null){
                    return;
                }
                // A result message with a null obj is reported as failure whatever arg2 holds.
                switch(msg.arg1){
                    case 5:
                        int result5=msg.arg2;
                        if(msg.obj!=null){
                            byte[] data=(byte[])msg.obj;
                            grabCallBack.onComplete(true,data,result5);
                        }else{
                            grabCallBack.onComplete(false,null,result5);
                        }
                        break;
                    case 3:
                        int num=msg.arg2;
                        grabCallBack.progress(num);
                        break;
                    case 2:
                        String sMsg=msg.obj.toString();
                        grabCallBack.messageInfo(sMsg);
                        break;
                }
            }else if(msg.what==enrollWhat){
                if(enrollCallBack==null){
                    return;
                }
                switch(msg.arg1){
                    case 5:
                        if(msg.obj!=null){
                            byte[] data=(byte[])msg.obj;
                            int result1 = msg.arg2;
                            // result2 mirrors arg2 only when arg2 is zero or negative: arg2 of 3
                            // gives onComplete(..., 3, 0), arg2 of -1 gives (..., -1, -1).
                            int result2 = 0;
                            if(result1 <= 0) {
                                result2 = result1;
                            }
                            enrollCallBack.onComplete(true,data, result1, result2);
                        }else{
                            int result1 = msg.arg2;
                            int result2 = 0;
                            if(result1 <= 0) {
                                result2 = result1;
                            }
                            enrollCallBack.onComplete(false,null, result1, result2);
                        }
                        break;
                    case 2:
                        String sMsg=msg.obj.toString();
                        enrollCallBack.messageInfo(sMsg);
                        break;
                    default:
                        break;
                }
            }else if(msg.what==ptCaptureWhat){
                if(ptCaptureCallBack==null){
                    return;
                }
                switch(msg.arg1){
                    case 5:
                        int result5=msg.arg2;
                        if(msg.obj!=null){
                            byte[] data=(byte[])msg.obj;
                            ptCaptureCallBack.onComplete(true,data,result5);
                        }else{
                            ptCaptureCallBack.onComplete(false,null,result5);
                        }
                        break;
                    case 2:
                        String sMsg=msg.obj.toString();
                        ptCaptureCallBack.messageInfo(sMsg);
                        break;
                    default:
                        break;
                }
            }else if(msg.what==identificationWhat){
                if(identificationCallBack==null){
                    return;
                }
                switch(msg.arg1){
                    case 5:
                        int result = msg.arg2;
                        // Success is any non-negative code; the third argument keeps negatives and
                        // clamps positives to zero, so arg2 7 gives onComplete(true, 7, 0) and
                        // arg2 -2 gives (false, -2, -2).
                        boolean bool = result >= 0;
                        if(result > 0) {
                            result = 0;
                        }
                        identificationCallBack.onComplete(bool,msg.arg2, result);
                        break;
                    case 2:
                        String sMsg=msg.obj.toString();
                        identificationCallBack.messageInfo(sMsg);
                        break;
                    default:
                        break;
                }
            }else if(msg.what==templateVerifyWhat){

                if(templateVerifyCallBack==null){
                    return;
                }
                switch(msg.arg1){
                    case 5:

                        // Only a code of exactly 0 counts as a match; cancelCode, failCode and
                        // errorCode all report false together with their value.
                        templateVerifyCallBack.onComplete(msg.arg2==0,msg.arg2);

                        break;
                    case 2:
                        String sMsg=msg.obj.toString();
                        templateVerifyCallBack.messageInfo(sMsg);
                        break;
                    default:
                        break;
                }
            }
        }

    };
    /**
     * The arg kinds set here equal the literal arg1 values the post methods and the handler use.
     * DeviceConfig.forPrimaryUart may throw ConfigurationException, which getInstance catches.
     */
    public FingerprintWithFipsImpl() throws ConfigurationException {
        super();
        progressArg = 3;
        statusArg = 2;
        dataArg = 5;
        config= DeviceConfig.forPrimaryUart();
    }
    /**
     * Double-checked creation inside a method already synchronized on the class; on a
     * ConfigurationException it returns null and the next call tries again.
     */
    public static synchronized FingerprintWithFipsImpl getInstance() {
        if(instance == null) {
            synchronized(FingerprintWithFipsImpl.class){
                if(instance == null) {
                    try {
                        instance = new FingerprintWithFipsImpl();
                    } catch(ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }
    /**
     * Every device command goes through the shared object returned by DeviceAPI.a().
     */
    public DeviceAPI getDeviceApi(){
        return DeviceAPI.a();
    }
    /**
     * Stays null unless init(Context) sets it; fipsCrypt passes it to the extended cipher call.
     */
    public Context context = null;

    /**
     * Any non-negative PTInit result counts as success, while free demands exactly 0. The sequence
     * counter is reset to 0 whatever the outcome, so the next command goes out tagged 1.
     */
    @Override
    public synchronized boolean init() {
        char i=0;
        int iResult=getDeviceApi().PTInit(config.getDeviceName(), config.getUartPath());
        sequence = i;
        if (iResult > -1)
        {
            Log.i(TAG, "init() succ");
            setPowerOn(true);
            return true;
        }
        else
        {
            Log.e(TAG, "init() err:" + iResult);
            return false;
        }
    }

    /**
     * Stores the context before opening the device so cipher calls made afterwards can reach it.
     */
    @Override
    public synchronized boolean init(Context context)
    {
        this.context = context;
        return init();
    }

    /**
     * Power state is cleared only when PTExit returns 0, but the sequence counter resets either
     * way.
     */
    @Override
    public synchronized boolean free()
    {
        char i=0;
        int iResult=getDeviceApi().PTExit(config.getDeviceName());
        sequence = i;
        if (iResult == 0)
        {
            Log.i(TAG, "free() succ");
            setPowerOn(false);
            return true;
        }
        else
        {
            Log.e(TAG, "free() err:" + iResult);
            return false;
        }
    }
    /**
     * Like grab, Verify, verifyALL and ptCapture, this only issues the start command and returns
     * its code; the worker threads collect the outcome by polling responseContinue.
     */
    @Override
    public synchronized int enroll(){
        return getDeviceApi().PTEnroll(nextSequence());
    }
    @Override
    public synchronized int grab(){
        return getDeviceApi().PTGrab(nextSequence());
    }
    /**
     * Passes the template and the caller's length unchanged; TemplateVerifyThread ignores the
     * returned code and relies on the polled status instead.
     */
    @Override
    public synchronized int Verify(char[] data,int len){
        Log.i(TAG, "Verify(char[] data, int len)");
        return getDeviceApi().PTVerify(nextSequence(),data,len);
    }

    @Override
    public synchronized int verifyALL(){
        return getDeviceApi().PTVerifyALL(nextSequence());
    }
    /**
     * The same start pattern serves all five operations: because running is static and shared, any
     * busy worker blocks every other start, and the caller then gets the status text for 202 (200
     * | 2) on this operation's callback instead of a new thread.
     */
    @Override
    public synchronized void startEnroll(){
        if (DEBUG)
        {
            Log.i(TAG, "StartEnroll =>runing=" + running + " ,isStop=" + isStop);
        }
        // isStop is checked as well because a stop clears running while the worker is still
        // cleaning up; a start in that window is refused until the worker sets isStop back.
        if (!running && isStop)
        {
            running = true;
            Thread t = new EnrollThread();
            t.start();
        }
        else
        {
            postStatus(200 | 2, enrollWhat);
        }
    }
    /**
     * Only clears the shared flag; the worker notices after its next poll, sends two cancels,
     * posts 201 and reports failCode. Since running is shared, this stops whichever operation is
     * active.
     */
    @Override
    public synchronized void stopEnroll(){
        running = false;
    }
    @Override
    public synchronized void startGRAB(){
        if (DEBUG)
        {
            Log.i(TAG, "StartGRAB =>runing=" + running + " ,isStop=" + isStop);
        }
        if (!running && isStop)
        {
            running = true;
            Thread t = new GrabThread();
            t.start();
        }
        else
        {
            postStatus(200 | 2, grabWhat);
        }
    }
    @Override
    public synchronized void stopGRAB(){
        running = false;
    }

    @Override
    public synchronized void startTemplateVerify(char[] template) {
        if (DEBUG)
        {
            Log.i(TAG, "StartTemplateVerify =>runing=" + running + " ,isStop=" + isStop);
        }
        if (!running && isStop)
        {
            running = true;
            Thread t = new TemplateVerifyThread(template);
            t.start();
        }
        else
        {
            postStatus(200 | 2, templateVerifyWhat);
        }
    }

    @Override
    public synchronized void stopTemplateVerify() {
        running = false;
    }

    @Override
    public synchronized void startPtCapture() {
        if (DEBUG)
        {
            Log.i(TAG, "StartPtCapture =>runing=" + running + " ,isStop=" + isStop);
        }
        if (!running && isStop)
        {
            running = true;
            Thread t = new PtCaptureThread();
            t.start();
        }
        else
        {
            postStatus(200 | 2, ptCaptureWhat);
        }
    }

    @Override
    public synchronized void stopPtCapture() {
        running = false;
    }

    /**
     * Result codes posted to callbacks: 0 finished, -2 stopped by the caller, -1 device reported a
     * negative status, -3 verification loops saw status 48.
     */
    public int successCode=0;
    public int failCode=-2;
    public int errorCode=-1;
    public int cancelCode=-3;
    /**
     * Runs one capture and delivers the extracted template bytes, or null, with resultCode.
     */
    public class PtCaptureThread extends  Thread{
        /**
         * Starts at -1, the same value as errorCode; every exit path of getData overwrites it.
         */
        public int resultCode=0-1;
        public PtCaptureThread(){

        }
        @Override
        public void run() {
            // Cleared before the device work and set again only after postData, so a new start
            // stays refused until the result has been queued.
            isStop=false;
            byte[] data=getData();
            if (DEBUG)
            {
                if (data == null)
                {
                    Log.i(TAG, "ThreadPtCapture==>getData()==null");
                }
                else
                {
                    Log.i(TAG, "ThreadPtCapture==>getData() data.len=" + data.length);
                }
                if(ptCaptureCallBack==null){
                    Log.i(TAG, "ThreadPtCapture==>ptCaptureCallBack==null");
                }
            }
            postData(ptCaptureWhat, data, resultCode);
            // isStop goes true before running goes false, so the start guard never sees both idle
            // while this thread still holds the device.
            isStop = true;
            running = false;
        }
        public final byte[] getData()
        {
            byte[] data = null,bResponse;
            // The start command's own code is posted as status text before polling begins.
            int iResult = ptCapture();
            int iStatus = iResult;
            postStatus(iResult, ptCaptureWhat);
            while (true)
            {
                bResponse=responseContinue();
                // Every response starts with a 4-byte status word that HexUtil.bytesToInt decodes.
                iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
                postStatus(iStatus, ptCaptureWhat);
                if (iStatus == 0)
                {
                    // A success response must hold the status word, a 4-byte size and at least two
                    // more bytes; a shorter one cancels the operation and reports errorCode.
                    if(bResponse.length<10)
                    {
                        responseCancel();
                        resultCode=errorCode;
                        return null;
                    }
                    int iSizeTemplate=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 4, 8));
                    if (DEBUG)
                    {
                        Log.i(TAG, "ThreadPtCapture==>getData() result.leng=" + bResponse.length + " templateSize=" +iSizeTemplate);
                    }
                    // Template bytes follow the size word: a size of 500 copies response bytes 8
                    // to 507.
                    data=Arrays.copyOfRange(bResponse, 8, iSizeTemplate+8);
                    resultCode=successCode;
                    break;
                }
                else if (iStatus < 0)
                {
                    if (DEBUG)
                    {
                        Log.i(TAG, "ThreadPtCapture==>getData() 采集完成 失败");
                    }
                    responseCancel();
                    resultCode=errorCode;
                    break;
                }
                // Checked after each non-final response, so a stop is seen only once
                // responseContinue has returned. Two cancels are sent, then 201 (200 | 1) is
                // posted as the stop status.
                if (!running)
                {
                    responseCancel();
                    responseCancel();
                    iStatus = 200 | 1;
                    postStatus(iStatus, ptCaptureWhat);
                    resultCode=failCode;
                    break;
                }
            }
            return data;
        }
    }
    /**
     * Polls a template verification and posts its outcome code with no data.
     */
    public class TemplateVerifyThread extends Thread{
        public char[] templateData;
        public TemplateVerifyThread(char[] data){
            templateData=data;
        }
        @Override
        public void run() {
            isStop=false;
            int iResultCode=runVerify(templateData);
            if (DEBUG)
            {
                if(templateVerifyCallBack==null){
                    Log.i(TAG, "ThreadTemplateVerify==>templateVerifyCallBack==null");
                }
            }
            postData(templateVerifyWhat, null, iResultCode);
            isStop = true;
            running = false;
        }
        public int runVerify(char[] templateData){
            int iResultCode=failCode;
            byte[] bResponse=null;
            int iStatus;
            // Return value ignored; the loop below reads the outcome from the polled responses.
            Verify(templateData, templateData.length);
            while (true)
            {
                bResponse=responseContinue();
                iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
                postStatus(iStatus, templateVerifyWhat);
                if (iStatus == 0)
                {
                    iResultCode = successCode;
                    break;
                }
                else if (iStatus == 48)
                {
                    // Status 48 ends the loop as cancelCode without sending a cancel, unlike the
                    // negative-status branch.
                    iResultCode = cancelCode;
                    break;
                }
                else if (iStatus < 0)
                {
                    responseCancel();
                    iResultCode =errorCode;
                    break;
                }
                if (!running)
                {
                    responseCancel();
                    responseCancel();
                    iStatus = 200 | 1;
                    postStatus(iStatus, templateVerifyWhat);
                    iResultCode=failCode;
                    break;
                }
            }
            return iResultCode;
        }
    }
    /**
     * Collects an image sent in chunks and returns the bytes received, posting progress as they
     * arrive.
     */
    public class GrabThread extends Thread{
        public int resultCode=-1;
        public GrabThread(){

        }
        @Override
        public void run() {
            isStop=false;
            byte[] data=getData();

            postData(grabWhat, data, resultCode);
            isStop = true;
            running = false;
        }
        public final byte[] getData()
        {
            if(isDebug()){
                Log.i(TAG, "ThreadGRAB==>getData()");
            }
            // Fixed 100000-byte accumulation buffer; chunk bytes are appended at iCount.
            byte[] data = new byte[100000];
            byte[] bResponse;
            int iStatus;
            int iResult = grab();
            iStatus = iResult;
            postStatus(iResult, grabWhat);
            int iProgress = 0;
            int iCount = 0;
            // Progress starts at 0 before the first poll.
            postProgress(iProgress, grabWhat);
            while (true)
            {
                bResponse=responseContinue();
                iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
                postStatus(iStatus, grabWhat);
                // Status 101 carries a chunk: a 4-byte length at offset 4, then that many image
                // bytes from offset 8.
                if (iStatus == 101)
                {
                    int dataLen=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 4, 8));
                    byte[] imageData=Arrays.copyOfRange(bResponse, 8, 8+dataLen);
                    for (int j = 0, imgLen = imageData.length; j < imgLen; j ++)
                    {
                        data[iCount++] = imageData[j];
                    }
                    // Progress is the share of 95000 bytes received: after 47500 bytes it posts
                    // 50. Nothing is posted while the count is still zero.
                    float scale = iCount / 95000F * 100F;
                    if (scale > 0)
                    {
                        iProgress = (int) scale;
                        postProgress(iProgress, grabWhat);
                    }
                }else if (iStatus == 0)
                {
                    break;
                }
                else if (iStatus < 0)
                {
                    responseCancel();
                    resultCode=errorCode;
                    return null;
                }
                else if(iStatus != 47)
                {
                    if (DEBUG)
                    {
                        Log.i(TAG, "ThreadGRAB==>getData() 重新采集图片");
                    }
                    // Any other positive status except 47 discards what has been collected and
                    // restarts progress from 0; 47 keeps the partial image.
                    iCount = 0;
                    iProgress = 0;
                    postProgress(iProgress, grabWhat);
                }
                if (!running)
                {
                    responseCancel();
                    responseCancel();
                    iStatus = 200 | 1;
                    postStatus(iStatus, grabWhat);
                    resultCode=failCode;
                    return null;
                }
            }
            // Status 0 ends collection: progress is forced to 100 and the buffer is trimmed to the
            // iCount bytes actually received, so a grab with no chunks returns an empty array.
            postProgress(100, grabWhat);
            resultCode=successCode;
            data = Arrays.copyOf(data, iCount);
            return data;
        }
    }
    /**
     * Runs a search against all stored fingers; the code from the device becomes arg2 of the
     * identification result message.
     */
    public class VerifyAllThread extends  Thread{
        @Override
        public void run() {
            isStop=false;
            int iResultCode=runVerifyAll();
            if (DEBUG)
            {
                if(identificationCallBack==null){
                    Log.i(TAG, "ThreadVerifyALL==>verifyALLCallBack==null");
                }

            }
            postData(identificationWhat, null, iResultCode);
            isStop = true;
            running = false;
        }
        public int runVerifyAll(){
            int iResultCode=failCode;
            byte[] bResponse=null;
            int iStatus;
            verifyALL();
            while (true)
            {
                bResponse=responseContinue();
                iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
                postStatus(iStatus, identificationWhat);
                if (iStatus == 0)
                {
                    // On status 0 the 4-byte word at offset 8 becomes the result, so any
                    // non-negative value reaches the callback as success.
                    iResultCode =HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 8, 12));
                    break;
                }
                else if (iStatus == 48)
                {
                    iResultCode = cancelCode;
                    break;
                }
                else if (iStatus < 0)
                {
                    responseCancel();
                    iResultCode=errorCode;
                    break;
                }
                if (!running)
                {
                    responseCancel();
                    responseCancel();
                    iStatus = 200 | 1;
                    postStatus(iStatus, identificationWhat);
                    iResultCode=failCode;
                    break;
                }
            }
            return iResultCode;
        }
    }
    /**
     * Runs one enrollment and delivers the template with the device result code.
     */
    public class EnrollThread extends Thread {
        public int resultCode=-1;
        public EnrollThread(){

        }
        @Override
        public void run() {
            isStop=false;
            byte[] data=getData();
            postData(enrollWhat, data, resultCode);
            isStop = true;
            running = false;
        }
        public final byte[] getData()
        {
            byte[] data = null,bResponse;
            resultCode=-1;
            int iStatus=-1;
            int iResult = enroll();
            iStatus=iResult;
            postStatus(iResult, enrollWhat);
            while (true)
            {
                bResponse=responseContinue();
                iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
                postStatus(iStatus, enrollWhat);
                if (iStatus == 0)
                {
                    // Success layout: size at offset 4, result code at offset 8, template from
                    // offset 12; a size of 400 copies bytes 12 to 411.
                    resultCode=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 8, 12));
                    int iTemplateSize=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 4, 8));
                    data=Arrays.copyOfRange(bResponse, 12, 12+iTemplateSize);
                    break;
                }
                else if (iStatus < 0)
                {
                    // Unlike the other workers, a negative status here sends two cancels before
                    // leaving.
                    resultCode=errorCode;
                    if (DEBUG)
                    {
                        Log.i(TAG, "ThreadEnroll==>getData() 采集完成 失败");
                    }
                    responseCancel();
                    responseCancel();
                    break;
                }
                if (!running)
                {
                    responseCancel();
                    responseCancel();
                    resultCode=failCode;
                    iStatus = 200 | 1;
                    postStatus(iStatus, enrollWhat);
                    break;
                }
            }
            return data;
        }
    }
    /**
     * Static, so it is shared by every instance and every operation; setRunning changes it from
     * outside without going through the start guard.
     */
    public static boolean running;
    public static boolean isRunning(){
        return running;
    }
    public static boolean setRunning(boolean bRunning){
        return running=bRunning;
    }
    /**
     * Static switch for verbose logging; false unless set.
     */
    public static boolean DEBUG;
    public static boolean isDebug(){
        return DEBUG;
    }
    /**
     * Rolling request tag kept between 0 and 255; init and free reset it to 0.
     */
    public char sequence = 0;
    public int code12 = 12;
    public int code15 = 15;
    public int code46 = 46;
    /**
     * Pre-increments and wraps past 0xff: after 255 the next call returns 0, so tags run 1 to 255,
     * then 0, 1 and onward.
     */
    public final synchronized char nextSequence(){
        if(++sequence>0xff){
            sequence=0;
        }
        return sequence;
    }

    /**
     * Reads the application data area and returns it as a hex string; a nonzero status or a zero
     * size gives an empty string.
     */
    @Override
    public synchronized String getID() {
        String id="";
        byte[] bResponse=getDeviceApi().PTGetAppData(nextSequence());
        int iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
        if(iStatus==0){
            int iSize=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 4, 8));
            if(iSize>0){
                byte[] buffer=Arrays.copyOfRange(bResponse, 8, 8+iSize);
                id=HexUtil.bytesToHexString(buffer,buffer.length);
            }
        }else{
            return "";
        }
        return id;
    }
    /**
     * Accepts only a non-empty string that HexUtil treats as hex; the converted length is sent as
     * a char, and true comes back only when the device returns 0.
     */
    @Override
    public synchronized boolean setID(String id){
        if(id==null||id.length()==0){
            return false;
        }
        if(!HexUtil.isHexString(id)){
            return false;
        }
        char[] buffer=HexUtil.hexStringToChars(id);
        int iCode=getDeviceApi().PTSetAppData(nextSequence(),buffer,(char)buffer.length);
        if(iCode==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the device code unchanged.
     */
    @Override
    public synchronized int deleteAllFingers() {
        return getDeviceApi().PTDeleteAllFingers(nextSequence());
    }

    /**
     * Each poll and each cancel also consume a sequence number, so a worker loop advances the
     * counter on every round.
     */
    @Override
    public synchronized byte[] responseContinue(){
        return getDeviceApi().PTResponseContinue(nextSequence());
    }
    @Override
    public synchronized int  responseCancel(){
        return getDeviceApi().PTGUICancel(nextSequence());
    }
    /**
     * Writes fileData as an 8-bit grayscale BMP 256 pixels wide: a 14-byte file header, a 40-byte
     * info header, a 1024-byte palette, then the pixel rows.
     */
    @Override
    public boolean generateImg(byte[] fileData,String fileName) {
        int i = 0;
        int j = 0;
        int pos = 0;
        // Null or empty input returns false without creating a file.
        if(fileData == null || fileData.length == 0 || fileName == null || fileName == ""){
            return false;
        }
        int w = 256; //图像宽度
        int ihlen = 40; // the size of infoheader
        // Height counts whole 256-byte rows: 65536 bytes give 256 rows and a file length of 14 +
        // 40 + 1024 + 65536 = 66614.
        int h = (fileData.length/w); //图像高度
        // imgpart holds both headers plus the palette, 1078 bytes, which is also the pixel data
        // offset written below.
        byte[] imgpart = new byte[14 + ihlen + 1024];
        imgpart[pos] = 'B';
        pos ++;
        imgpart[pos] = 'M'; //1~2为文件类型标识 BM
        pos ++;

        byte[] byteFileLen = HexUtil.intToBytes(14 + ihlen + 1024 + fileData.length);
        for(i = 0; i < 4 ;i ++){//3~6为文件长度
            imgpart[ pos + i] = byteFileLen[3 - i]; //Using Little Endian
        }
        pos += 4;
        imgpart[pos++] = 0; //7~8保留值为0
        imgpart[pos++] = 0; //0
        imgpart[pos++] = 0; //9~10保留值为0
        imgpart[pos++] = 0; //0
        byte[] byteOffset = HexUtil.intToBytes(14 + ihlen + 1024);
        for(i = 0; i < 4 ;i ++){//11~14为文件开始到位图数据(bitmap data)开始的字节数
            imgpart[ pos + i] = byteOffset[3-i]; //Using Little Endian
        }

        pos += 4;
        byte[] infoheader = HexUtil.intToBytes(ihlen);
        for(i = 0; i < 4 ;i ++){//the size of infoheader
            imgpart[ pos + i] = infoheader[3-i];
        }
        pos += 4;
        byte[] byteWidth = HexUtil.intToBytes(w);
        for(i = 0; i < 4 ;i ++){//the size of width
            imgpart[pos + i] = byteWidth[3-i];
        }
        pos += 4;
        byte[] byteHeight = HexUtil.intToBytes(h);
        for(i = 0; i < 4 ;i ++){//the size of height
            imgpart[pos + i] = byteHeight[3-i];
        }
        pos += 4;
        imgpart[pos++] = 1; //Planes
        imgpart[pos++] = 0; //
        // Eight bits per pixel, each value an index into the palette built below.
        imgpart[pos++] = 8; //BitCount (每个象素的位数)
        imgpart[pos++] = 0; //
        imgpart[pos++] = 0; //Compression(NO: 00 00 00 00)
        imgpart[pos++] = 0;
        imgpart[pos++] = 0;
        imgpart[pos++] = 0;
        for(i = 0; i < 4 ;i ++){//the size of image, left as 0
            imgpart[pos + i] = 0;
        }
        pos += 4;
        for(i = 0; i < 16 ;i ++){//unused
            imgpart[pos + i] = 0;
        }
        pos += 16;



        // 256 palette entries with equal blue, green and red, so pixel value k shows as gray level
        // k.
        for (int k = 0; k < 256; k++) {
            imgpart[pos++] =(byte)k; //blue: 0~255
            imgpart[pos++] =(byte)k; //green: 0~255
            imgpart[pos++] =(byte)k; //red: 0~255
            imgpart[pos++] =0; //保留值: 0
        }


        // Headers are copied first; the loops below fill the pixel area after them.
        byte[] writebyte= new byte[imgpart.length  + fileData.length];

        for(i = 0;i < imgpart.length ;i ++){
            writebyte[i] = imgpart[i];
        }


        // rows are written bottom-up
        for (i=0; i < h; i++) {
            for (j=0; j < w; j++) {
                // Source row i is counted from the end of fileData, so its last 256 bytes are
                // stored as the first row, matching the bottom-up order noted above.
                writebyte[BitmapIndex.pixelIndex(i, w, imgpart.length, j)] = fileData[fileData.length - (i + 1) * w + j];
            }
        }

        return writeFile(fileName, writebyte);
    }


/**
 * Creates the file if needed, overwrites its contents, and returns true only after the whole array
 * is written; I/O errors are printed and give false. The finally block closes the stream even on
 * the success return.
 */
public final boolean writeFile(String fileName,byte[] writeByte){
    OutputStream os = null;
    try {
        File file =new File(fileName);
        if (!file.exists()){
            file.createNewFile();
        }
        os = new FileOutputStream(file);
        os.write(writeByte, 0, writeByte.length);
        return true;
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }finally {
        if(os != null){
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    return false;
}
    /**
     * Null input throws IllegalArgumentException; any negative device code is collapsed to -1,
     * while zero and positive codes pass through.
     */
    @Override
    public int storeFinger(byte[] templateData){
        if(templateData==null){
            throw new IllegalArgumentException("templateData error");
        }
        // The sequence number is narrowed to a byte for this call.
        int iStrore=getDeviceApi().PTStoreFinger((byte)nextSequence(),templateData);
        if(iStrore<0){
            iStrore=-1;
        }
        return iStrore;
    }
    /**
     * Returns the count word at offset 8 when the list status is 0, otherwise -1.
     */
    @Override
    public synchronized int getFingersCount() {
        int iCount=-1;
        byte[] bResponse=getDeviceApi().PTListAllFingers(nextSequence());
        int iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
        if(iStatus==0){
            iCount=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 8, 12));
        }
        return iCount;
    }

    @Override
    public synchronized int ptCapture() {
        return getDeviceApi().PTCapture(nextSequence());
    }
    /**
     * The version comes from the 4-byte word at offset 8 when status is 0 and the response has at
     * least 12 bytes; otherwise it stays unset. The ID is then read with a separate command in
     * every case.
     */
    @Override
    public synchronized FingerprintWithFIPS.FingerprintInfo getPTInfo() {
        FingerprintWithFIPS.FingerprintInfo Info = new FingerprintWithFIPS.FingerprintInfo();
        byte[] bResponse = null;
        bResponse=getDeviceApi().PTInfo(nextSequence());
        int iStatus = -1;
        byte[] buffer;
        iStatus = HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
        if (iStatus == 0 && bResponse.length >= 12) {
            buffer=Arrays.copyOfRange(bResponse, 8, 12);
            // One byte pattern maps to a fixed label; any other word is shown as hex with its
            // bytes reversed, so bytes 01 02 03 04 are rendered in the order 04 03 02 01.
            if(((buffer[3]&0xFF) ==5)&&((buffer[2]&0xFF) ==0)){
                Info.setVersions("TCETC1(TCD58v3)");
            }else{
                byte[] buffer2=new byte[4];
                for(int j=0;j<=3;j++){
                    buffer2[j]=buffer[3-j];
                }
                Info.setVersions(HexUtil.bytesToHexString(buffer2, 4));
            }
        }
        Info.setId(getID());
        return Info;
    }

    /**
     * Like postStatus and postData, drops the message when the operation has no callback and
     * otherwise only queues it; the handler delivers it later on its own thread.
     */
    public final void postProgress(int iNum, int iWhat)
    {
        if(isCallBackMissing(iWhat)){
            return;
        }
        if (DEBUG)
        {
            Log.i(TAG, "progress=" + iNum);
        }
        // Message.obtain takes a message from the platform pool instead of allocating a new one.
        Message message = Message.obtain();
        message.arg1 = 3;
        message.arg2 = iNum;
        message.what = iWhat;
        messageHandler.sendMessage(message);
    }
    public final void postStatus(int iStatus, int iWhat)
    {
        if(isCallBackMissing(iWhat)){
            return;
        }
        if (DEBUG)
        {
            Log.i(TAG, "iStatus=" + iStatus);
        }
        Message message = Message.obtain();
        message.arg1 = 2;
        message.what = iWhat;
        // The numeric status is turned into text by FingerprintWithFIPS.getStatusMsg before
        // queuing; the handler then calls toString on it.
        message.obj = FingerprintWithFIPS.getStatusMsg(iStatus);
        messageHandler.sendMessage(message);
    }
    /**
     * obj is the byte array for grab, enroll and capture, and null for identification and template
     * verify.
     */
    public final void postData(int iWhat, Object object, int iResultCode)
    {
        if(isCallBackMissing(iWhat)){
            return;
        }
        Message message = Message.obtain();
        message.arg1 = 5;
        message.arg2=iResultCode;
        message.obj = object;
        message.what = iWhat;
        messageHandler.sendMessage(message);
    }
    /**
     * Operation codes outside the five known ones are never reported as missing.
     */
    public final boolean isCallBackMissing(int iWhat){
        if (iWhat == grabWhat && grabCallBack == null)
        {
            if (DEBUG)
            {
                Log.i(TAG, "what==iGRAB && grabCallBack==null");
            }
            return true;
        }
        else if (iWhat == enrollWhat && enrollCallBack == null)
        {
            if (DEBUG)
            {
                Log.i(TAG, "what==iENROLLL && enrollCallBack==null");
            }
            return true;
        }
        else if (iWhat == ptCaptureWhat && ptCaptureCallBack== null)
        {
            if (DEBUG)
            {
                Log.i(TAG, "what==iPTCAPTURE && ptCaptureCallBack==null");
            }
            return true;
        }
        else if (iWhat == identificationWhat && identificationCallBack== null)
        {
            if (DEBUG)
            {
                Log.i(TAG, "what==iIDENTIFICATION && identificationCallBack==null");
            }
            return true;
        }
        else if (iWhat == templateVerifyWhat && templateVerifyCallBack== null)
        {
            if (DEBUG)
            {
                Log.i(TAG, "what==iTEMPLATEVERIFY && templateVerifyCallBack==null");
            }
            return true;
        }
        return false;
    }

    /**
     * True while no worker is active; each worker clears it at the start of run and sets it back
     * after posting its result.
     */
    public boolean isStop = true;
    /**
     * Callbacks are plain fields that can be replaced or cleared at any time; a null one makes the
     * post methods and the handler skip that operation.
     */
    public FingerprintWithFIPS.GRABCallBack grabCallBack =null;
    public FingerprintWithFIPS.PtCaptureCallBack ptCaptureCallBack=null;
    public FingerprintWithFIPS.EnrollCallBack enrollCallBack=null;
    public FingerprintWithFIPS.IdentificationCallBack identificationCallBack=null;
    public FingerprintWithFIPS.TemplateVerifyCallBack templateVerifyCallBack=null;
    /**
     * Used as Message.what to route results, so each value must differ from the others.
     */
    public int grabWhat=1;
    public int enrollWhat=2;
    public int ptCaptureWhat=3;
    public int identificationWhat=4;
    public int templateVerifyWhat=5;
    // message arg1 kinds: progress, status text, final data
    public final int progressArg;
    public final int statusArg;
    public final int dataArg;
    @Override
    public void setGrabCallBack(FingerprintWithFIPS.GRABCallBack grabCallBack1) {
        grabCallBack=grabCallBack1;
    }

    @Override
    public void setEnrollCallBack(FingerprintWithFIPS.EnrollCallBack enrollCallBack1) {
        enrollCallBack=enrollCallBack1;
    }

    @Override
    public void setPtCaptureCallBack(FingerprintWithFIPS.PtCaptureCallBack ptCaptureCallBack1) {
        ptCaptureCallBack=ptCaptureCallBack1;
    }

    @Override
    public void setIdentificationCallBack(FingerprintWithFIPS.IdentificationCallBack identificationCallBack1) {
        identificationCallBack=identificationCallBack1;
    }

    @Override
    public void setTemplateVerifyCallBack(FingerprintWithFIPS.TemplateVerifyCallBack templateVerifyCallBack1) {
        templateVerifyCallBack=templateVerifyCallBack1;
    }

    /**
     * Starts VerifyAllThread under the same single-worker guard; a refusal posts 202 to the
     * identification callback.
     */
    @Override
    public synchronized void startIdentification() {
        if (DEBUG)
        {
            Log.i(TAG, "StartIdentification =>runing=" + running + " ,isStop=" + isStop);
        }
        if (!running && isStop)
        {
            running = true;
            Thread t = new VerifyAllThread();
            t.start();
        }else{
            postStatus(200 | 2, identificationWhat);
        }
    }

    @Override
    public synchronized void stopIdentification() {
        running = false;
    }



    /**
     * Each char of the key is narrowed to its low byte ('A' becomes 0x41) and the result is used
     * as the external key with mode 0 and usePrivateKey 0.
     */
    @Deprecated
    public byte[] encryptWithKey(byte[] data, int len, String key){
        if((key==null)||key.length()<0){
            return null;
        }
        char[] buffer=key.toCharArray();
        byte[] bKey=new byte[buffer.length];
        for(int j=0;j<buffer.length;j++){
            bKey[j]=(byte)buffer[j];
        }
        return fipsCrypt(data,len, (byte)0,bKey,bKey.length,0);
    }
    /**
     * Same key conversion as encryptWithKey, but with mode 1.
     */
    @Deprecated
    public byte[] decryptWithKey(byte[] data, int len, String key){
        if((key==null)||key.length()<0){
            return null;
        }
        char[] buffer=key.toCharArray();
        byte[] bKey=new byte[buffer.length];
        for(int j=0;j<buffer.length;j++){
            bKey[j]=(byte)buffer[j];
        }
        return fipsCrypt(data,len, (byte)1,bKey,bKey.length,0);
    }
    /**
     * Rejects any key that is not exactly 8 bytes, then runs mode 1 with it.
     */
    @Deprecated
    public byte[] decryptWithKey8(byte[] data, int len, byte[] key){
        if((key==null)||key.length!=8){
            return null;
        }
        return fipsCrypt(data,len, (byte)1,key,key.length,0);
    }
    /**
     * The key is the hex CID string converted to bytes, and usePrivateKey 1 selects the extended
     * native call that also receives the context; an empty CID gives null.
     */
    @Deprecated
    public byte[] encryptWithCid(byte[] data, int len){
        String cid= readMmcCid();
        byte[] result=null;
        if((cid!=null)&&cid.length()>0){
            byte[] key= HexUtil.hexStringToBytes(cid);
            result= fipsCrypt(data,len, (byte)0,key,key.length,1);
        }
        return result;
    }
    /**
     * Same key source and call as encryptWithCid, with mode 1.
     */
    @Deprecated
    public byte[] decryptWithCid(byte[] data, int len){
        String cid= readMmcCid();
        byte[] result=null;
        if((cid!=null)&&cid.length()>0){
            byte[] key= HexUtil.hexStringToBytes(cid);
            result= fipsCrypt(data,len, (byte)1,key,key.length,1);
        }
        return result;
    }
    // data is zero-padded to a multiple of 8 bytes before the call
    public final byte[] fipsCrypt(byte[] data, int len, byte encOrDec, byte[] exKey, int exKeyLen, int usePrivateKey){
        // Null data, a null key or a non-positive len returns null before any native call.
        if ((data==null)||(len<=0)||(exKey==null)) {
            return null;
        }
        byte[] destData=null;
        byte[] pAmbaRet=null;

        if(len%8!=0){
            // Rounds len up to the next multiple of 8: len 13 gives 13 + (8 - 5) = 16.
            int dataLen=len+(8-len%8);
            destData=new byte[dataLen];
            for (int i = 0; i < dataLen; i++) {
                // Positions past the end of data stay zero, so a len larger than the array is
                // padded rather than read out of bounds.
                if(i<data.length){
                    destData[i]=data[i];
                }else{
                    destData[i]=0;
                }
            }
            // usePrivateKey 0 picks the plain cipher call; any other value picks the extended one
            // and is passed through to it.
            if(usePrivateKey==0){
                pAmbaRet = getDeviceApi().fips_encryption_decryption(destData, dataLen, exKey,exKey.length, encOrDec);
            }else{
                pAmbaRet = getDeviceApi().fips_encryption_decryption_EX(destData, dataLen, exKey,exKey.length, encOrDec, context,usePrivateKey);
            }
        }else{
            // When len is already a multiple of 8, the whole array is sent with data.length, not
            // len.
            if(usePrivateKey==0){
                pAmbaRet = getDeviceApi().fips_encryption_decryption(data, data.length, exKey,exKey.length, encOrDec);
            }else{
                pAmbaRet = getDeviceApi().fips_encryption_decryption_EX(data, data.length, exKey,exKey.length, encOrDec, context,usePrivateKey);
            }
        }
        // Reply layout: byte 0 is the status (0 for success), bytes 1 and 2 a big-endian length,
        // then the output from offset 3; length bytes 0x00 0x10 give 16 output bytes.
        if(pAmbaRet[0]==0){
            int iRetLen = pAmbaRet[1]*256+(pAmbaRet[2]&0xFF);
            data=Arrays.copyOfRange(pAmbaRet, 3, 3+iRetLen);
            return data;
        }else{
            return null;
        }
    }
    /**
     * Runs a shell, has it print the CID entry of the mmc1 card from sysfs, and returns the first
     * line read, or an empty string when nothing comes back or an IOException occurs.
     */
    public final String readMmcCid() {
        String output_cid = "";
        Process process = null;
        OutputStream os=null;
        BufferedReader br=null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os=process.getOutputStream();
            br=new BufferedReader(new InputStreamReader(process.getInputStream()));
            if(os!=null){
                String cmd = "cat /sys/class/mmc_host/mmc*/mmc1:*/cid";
                os.write(cmd.getBytes());
                os.write("\n".getBytes());
                os.flush();
                // exit is sent after the command so the shell ends, and readLine sees end of
                // stream instead of waiting when the command prints nothing.
                os.write("exit\n".getBytes());
                os.flush();
                String line = br.readLine();
                if (line != null && line.length() > 0) {
                    output_cid = line;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if(br!=null){
                    br.close();
                }
                if(os!=null){
                    os.close();
                }
            } catch (Exception e) {
                // close failures are ignored
            }
        }
        return output_cid;
    }
    /**
     * Maps the format to a type code from 16 to 19; any other value, null included, keeps the
     * default 16.
     */
    @Override
    public synchronized byte[] ptConvertTemplateEx(FingerprintWithFIPS.DataFormat format, byte[] template,int size) {
        byte[] data=null;
        byte type=16;
        if(format== FingerprintWithFIPS.DataFormat.ANSI){
            type=16;
        }else if(format== FingerprintWithFIPS.DataFormat.ISO_FMR){
            type=17;
        }else if(format== FingerprintWithFIPS.DataFormat.ISO_FMC_NORMAL){
            type=18;
        }else if(format== FingerprintWithFIPS.DataFormat.ISO_FMC_COMPACT){
            type=19;
        }
        // Returns null unless status is 0; then the converted template is the size word at offset
        // 4 followed by that many bytes from offset 8.
        byte[] bResponse=getDeviceApi().PTConvertTemplateEx((byte)nextSequence(),type,template,size);
        int iStatus=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 0, 4));
        if(iStatus==0){
            int iSize=HexUtil.bytesToInt(Arrays.copyOfRange(bResponse, 4, 8));
            data=Arrays.copyOfRange(bResponse, 8, iSize+8);
        }
        return data;
    }
}
