/*
 * Adapts a decoder from DecoderFactory to the app's BarcodeScanner interface. Most calls forward
 * directly to one static Decoder. setDecodeCallback registers an inner adapter with that decoder.
 * The adapter turns each SymbologyInfo into a BarcodeEntity, beeping on success, and passes it to
 * the app's callback. getInstance must run first, because it is what obtains the decoder.
 */
package scanner4;

import android.content.Context;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import com.rscja.cwq.decodeapi.DecodeCallback;
import com.rscja.cwq.decodeapi.Decoder;
import com.rscja.cwq.decodeapi.DecoderFactory;
import com.rscja.cwq.decodeapi.SymbologyInfo;
import com.rscja.deviceapi.entity.BarcodeEntity;
import scan.BarcodeScanner;

public class CwBarcodeScanner extends BarcodeScanner {

    public static String logTag = "CW2DSoftDecoder";
    public DecodeCallback2 decodeCallback = null;
    public CwDecodeCallback decodeCallbackAdapter = new CwDecodeCallback();

    public static CwBarcodeScanner instance;
    public ScanFeedback scanFeedback = null;
    /**
     * Static, so every instance shares one decoder. It is null until getInstance first runs.
     */
    public static Decoder decoder;

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        this.decodeCallback = callback;
        decoder.setDecodeCallback(decodeCallbackAdapter);
    }

    public static CwBarcodeScanner getInstance() {
        // The decoder is fetched on the first call. The instance itself is created under a class
        // lock with a second null check, so concurrent first calls share one object.
        if (decoder == null) {
            decoder = DecoderFactory.getInstance().getBarcodeDecoder();
        }
        if (instance == null) {
            synchronized (CwBarcodeScanner.class) {
                if (instance == null) {
                    instance = new CwBarcodeScanner();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean open(Context context) {
        // Feedback is set up only when the decoder exists and opens successfully. It is fetched
        // once from FeedbackFactory and initialised on each successful open.
        if (decoder != null && decoder.open(context)) {
            if (scanFeedback == null) {
                scanFeedback = FeedbackFactory.getInstance().getFeedback();
            }
			
            if (scanFeedback != null){
                scanFeedback.init(context);
            }
            return true;
        }
        return false;
    }



    @Override
    public boolean isOpen() {
        // Open state comes from the decoder itself, not from a flag stored here.
        return decoder != null && decoder.isOpen();
    }

    @Override
    public boolean startScan() {
        return decoder.startScan();
    }

    @Override
    public void stopScan() {
        decoder.stopScan();
    }

    /**
     * Hands-free mode is not supported here; both start and stop always return false.
     */
    public boolean startHandsFree() {
        return false;
    }

    public boolean stopHandsFree() {
        return false;
    }

    @Override
    public synchronized boolean setParameter(int key, int value) {
        return decoder.setParameter(key,value);
    }

    public int getNumParameter(int key) {
        return decoder.getNumParameter(key);
    }

    @Override
    public void setTimeOut(int timeoutInSecond) {
        decoder.setTimeOut(timeoutInSecond);
    }

    @Override
    public synchronized void close() {
        if (scanFeedback != null) {
            scanFeedback.release();
        }
        decoder.close();
    }

    public class CwDecodeCallback implements DecodeCallback{

        public void a(SymbologyInfo symbologyInfo) {
            // A result is dropped when no app callback is set. Code 1 beeps and copies symbology,
            // text, bytes and decode time into the entity.
            if (decodeCallback !=null){
                if (symbologyInfo.getResultCode() == 1){
                    if (scanFeedback != null){
                        scanFeedback.beep();
                    }

                    BarcodeEntity entity = new BarcodeEntity();
                    entity.setResultCode(1);
                    entity.setBarcodeSymbology(symbologyInfo.getBarcodeSymbology());
                    entity.setBarcodeData(symbologyInfo.getBarcodeData());
                    entity.setDecodeTime(symbologyInfo.getDecodeTime());
                    entity.setBarcodeBytesData(symbologyInfo.getBarcodeBytesData());
                    decodeCallback.onDecode(entity);

                } else if (symbologyInfo.getResultCode() == 0){
                    BarcodeEntity entity = new BarcodeEntity(0, symbologyInfo.getDecodeTime());
                    decodeCallback.onDecode(entity);

                } else if (symbologyInfo.getResultCode() == -1){
                    BarcodeEntity entity = new BarcodeEntity(-1, symbologyInfo.getDecodeTime());
                    decodeCallback.onDecode(entity);

                } else{
                    BarcodeEntity entity = new BarcodeEntity(-2, symbologyInfo.getDecodeTime());
                    decodeCallback.onDecode(entity);

                }
            }
        }
    }

}
