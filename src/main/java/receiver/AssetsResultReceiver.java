/*
 * Receives results from background work and passes each one to a listener that can be set or
 * swapped at any time. When constructed with a Handler, ResultReceiver runs onReceiveResult on
 * that handler's thread.
 */
package receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * The receiver a caller hands to background work (LoadAssetsService): each result the work sends
 * goes to the listener on the receiver's handler.
 */
public class AssetsResultReceiver extends ResultReceiver {

    public interface ResultListener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private ResultListener mListener;

    public AssetsResultReceiver(Handler handler) {
        super(handler);
    }

    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    /**
     * A result sent after the listener was cleared is dropped.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The listener is read once into a local, so a concurrent setResultListener(null) between
        // the check and the call cannot cause a NullPointerException.
        ResultListener listener = mListener;
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }
}
