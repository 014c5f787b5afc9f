/*
 * Defines the base contract a scanner backend fulfils: subclasses open with a Context, start and
 * stop scans, and report decodes through the callback. isOpen only reflects what setOpened last
 * stored.
 */
package scan;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

public abstract class BarcodeScanner {
	public boolean opened = false;

	public interface DecodeCallback2 {
		void onDecode(BarcodeEntity entity);
	}

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_BUSY = 1;
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_TIMEOUT = -2;
	public static final int RESULT_NOT_SUPPORTED = -3;

	public abstract boolean open(Context context);

	public abstract void close();

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public abstract boolean startScan();

	public abstract void stopScan();

	public abstract void setTimeOut(int timeout);

	public abstract void setDecodeCallback(DecodeCallback2 callback);

	/**
	 * Optional features default to doing nothing: no version, every setParameter refused and no
	 * image callback, unless a subclass overrides them.
	 */
	public String getVersion() {
		return null;
	}

	public boolean isOpen() {
		return opened;
	}

	public boolean setParameter(int param, int value) {
		return false;
	}

	public void getLastDecImage(DecodeImageCallback callback) {
	}

	public interface DecodeImageCallback {
		void onImage(byte[] bytes);
	}
}
