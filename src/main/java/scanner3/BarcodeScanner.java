/*
 * Base for a barcode scan engine whose device work (setup, start and stop, mode, readiness) is
 * left abstract, while an enabled flag and no-op defaults for the name and key handling live here.
 * Decoded results reach callers as BarcodeEntity objects through the ScanListener.
 */
package scanner3;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

public abstract class BarcodeScanner {

	public interface ScanListener {
		public void onScanResult(BarcodeEntity result);
	}

	public static final int RESULT_OK = 0;
	public static final int RESULT_BUSY = 1;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_TIMEOUT = -2;
	public static final int RESULT_NO_DEVICE = -3;

	public boolean enabled = false;

	public String getName() {
		return null;
	}

	public abstract boolean init(Context context);

	public abstract void setScanListener(ScanListener scanListener);

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public abstract void start();

	public abstract void setScanMode(int scanMode);
	
	public abstract void stop();

	public abstract boolean isReady();

	public boolean handleKeyEvent(int keyCode, int keyAction) {
		return false;
	}
}
