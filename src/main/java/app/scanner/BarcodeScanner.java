/*
 * Adapts a scanner from the scan package to ScannerBase. open3 opens it, enables the success sound
 * and registers a callback that posts each accepted decode to the given Handler, with the text in
 * the bundle under pdaScannedResult. startScan and stopScan do nothing while scanner is null.
 */
package app.scanner;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import pda.ScannerBase;

import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;
import com.rscja.deviceapi.entity.BarcodeEntity;

import scan.BarcodeUtility;
import scan.ScannerFactory;

public class BarcodeScanner extends ScannerBase
{
	public scan.BarcodeScanner scanner;

	public BarcodeScanner()
	{
		super(0);
	}

	public BarcodeScanner(int ignored)
	{
		super(0);
	}

	@Override
	public ScannerBase open3(final Handler handler)
	{
		try {
			// Returns null on devices whose manufacturer string differs, and also when there is no
			// application context.
			if (!StringUtils.isEqual(Build.MANUFACTURER, "DeTonger"))
				return null;

			final Context context = AppContext.getContext();
			if (context == null)
				return null;

			(scanner = ScannerFactory.getInstance().getScanner()).open(context);
			BarcodeUtility.getInstance().enablePlaySuccessSound(context, true);

			scanner.setDecodeCallback(new scan.BarcodeScanner.DecodeCallback2() {
				@Override
				public void onDecode(final BarcodeEntity entity) {
					// Only result code 1 with non-empty data is forwarded; other callbacks are
					// dropped.
					if (entity.getResultCode() == 1) {
						final String result = entity.getBarcodeData();
						if (TextUtils.isEmpty(result))
							return;

						final Message msg = new Message();
						final Bundle b = new Bundle();
						b.putString("pdaScannedResult", result);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}
			});

			return this;

		} catch (Exception e) {
			// Do nothing...
		}

		// Any exception thrown while opening is swallowed and also ends in null.
		return null;
	}

	@Override
	public void startScan()
	{
		if (scanner != null) {
			scanner.startScan();
		}
	}

	@Override
	public void stopScan()
	{
		if (scanner != null) {
			scanner.close();
		}
	}
}
