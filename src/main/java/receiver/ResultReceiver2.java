/*
 * Extends AssetsResultReceiver with a request code fixed at construction, so a caller can match
 * each receiver to the request it answers.
 */
package receiver;

import android.os.Handler;

/**
 * A result receiver tagged with the code of the request it answers.
 */
public class ResultReceiver2 extends AssetsResultReceiver {

    public final int requestCode;

    public ResultReceiver2(Handler handler, int requestCode) {
        super(handler);
        this.requestCode = requestCode;
    }
}
