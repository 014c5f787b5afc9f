/*
 * Wraps another scanner held in the static delegate field and forwards opening, closing, scanning,
 * timeout and parameter calls to it. setDecodeCallback stores the caller's callback and registers
 * ResultForwarder with the delegate, so the delegate's results pass through ResultForwarder before
 * reaching the caller. The wrapper adds a feedback object, created and enabled when the delegate
 * opens, played on successful decodes and released on close.
 */
package scanner4;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import scan.BarcodeScanner;

public class ZebraSoftDecoder extends  BarcodeScanner {
    public static ZebraSoftDecoder instance;
    public static String TAG = "Zebra2DSoftDecoder_MTK_6765_1";
    public BarcodeScanner.DecodeCallback2 decodeCallback = null;

    public static ZebraSoftDecoder delegate ;
    public ResultForwarder forwardingCallback = new ResultForwarder();
    public ScanFeedback feedback = null;


    /**
     * Rebuilds each result before handing it on: code 1 keeps data, decode time and bytes and
     * plays the success feedback; 0 and -1 keep their code and time; any other code becomes -2.
     * The symbology is not copied, and nothing is delivered while decodeCallback is null.
     */
    public class ResultForwarder implements BarcodeScanner.DecodeCallback2{
        @Override
        public void onDecode(BarcodeEntity barcodeEntity) {
            if (null !=decodeCallback) {
                if (barcodeEntity.getResultCode() == 1) {
                    if (null != feedback) {
                        feedback.success();
                    }
                    BarcodeEntity br = new BarcodeEntity();
                    br.setResultCode(1);
                    br.setBarcodeData(barcodeEntity.getBarcodeData());
                    br.setDecodeTime(barcodeEntity.getDecodeTime());
                    br.setBarcodeBytesData(barcodeEntity.getBarcodeBytesData());
                    decodeCallback.onDecode(br);
                } else if (barcodeEntity.getResultCode() == 0) {
                    BarcodeEntity br = new BarcodeEntity(0, barcodeEntity.getDecodeTime());
                    decodeCallback.onDecode(br);
                } else if (barcodeEntity.getResultCode() == -1) {
                    BarcodeEntity br1 = new BarcodeEntity(-1, barcodeEntity.getDecodeTime());
                    decodeCallback.onDecode(br1);
                } else {
                    BarcodeEntity br2 = new BarcodeEntity(-2, barcodeEntity.getDecodeTime());
                    decodeCallback.onDecode(br2);
                }

            }
        }
    }

    @Override
    public void setDecodeCallback(final BarcodeScanner.DecodeCallback2 callback) {
        this.decodeCallback = callback;
        delegate.setDecodeCallback(forwardingCallback);
    }


    /**
     * Assigns the delegate before the wrapper instance; the instance is created once under a lock
     * with a second null check.
     */
    public static ZebraSoftDecoder getInstance() {
        if (delegate == null) {
            delegate  = ZebraSoftDecoder.getInstance();
        }
        if (instance == null) {
            synchronized (CwBarcodeScanner.class) {
                if (instance == null) {
                    instance = new ZebraSoftDecoder();
                }
            }
        }
        return instance;
    }


    @Override
    public void close() {
        if (null != feedback) {
            feedback.release();
        }
        delegate.close();
    }

    public int getNumParameter(int paramNumber) {
        return delegate.getNumParameter(paramNumber);
    }

    public String getStrParameter(int paramNumber) {
        return delegate.getStrParameter(paramNumber);
    }

    public String getStrProperty(int property) {
        return delegate.getStrProperty(property);
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public boolean open(Context context) {
         // Feedback is created, initialised and enabled only after the delegate opens; a failed
         // open leaves it untouched.
         if(delegate.open(context)){
             if (null == feedback) {
                 feedback = FeedbackFactory.getInstance().create();
             }

             if (null != feedback) {
                 feedback.init(context);
                 feedback.enable();
             }
            return true;
         }else{
             return false;
         }
    }

    @Override
    public boolean setParameter(int paramNumber, int paramValue) {
        return    delegate.setParameter(paramNumber, paramValue) ;
    }

    public boolean setParameter(int paramNumber, String parameterValue) {
        return delegate.setParameter(paramNumber, parameterValue);
    }

    @Override
    public void setTimeOut(int timeout) {
        delegate.setTimeOut(timeout);
    }

    public boolean startHandsFree() {
        return delegate.startHandsFree();
    }

    @Override
    public boolean startScan() {
        return delegate.startScan();
    }

    public boolean stopHandsFree() {
        return delegate.stopHandsFree();
    }

    @Override
    public void stopScan() {
        delegate.stopScan();
    }
}
