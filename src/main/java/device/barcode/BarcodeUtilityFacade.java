/*
 * Forwards each IBarcodeUtility call to one ScannerControl, which ScannerManager supplies when the
 * class loads. Before forwarding, each method checks for a null Context. Null inputs make the
 * method return quietly, with no delegate call and no error. open, close, startScan and stopScan
 * also require a non-null ScanMode, but they only test it and never pass it on, so every mode
 * reaches the same delegate call. The keyboard-helper methods reach the same open and release
 * calls as open and close. Every forwarding method is synchronized on the facade, so calls through
 * one facade run one at a time.
 */
package device.barcode;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;

import scan.BarcodeUtility;
import scanner.ScannerControl;
import scanner2.ScannerManager;

public class BarcodeUtilityFacade
  implements IBarcodeUtility
{
  /**
   * Static and shared by every facade object. It is assigned once at class load, but because it is
   * public and not final, reassigning it redirects every later call.
   */
  public static ScannerControl delegate;
  public static BarcodeUtilityFacade instance = null;

  static
  {
    // Runs before any facade method can be used. If ScannerManager.getInstance throws here, class
    // initialization fails and no method of this class can be called.
    delegate = ScannerManager.getInstance();
  }

  public BarcodeUtilityFacade() {}

  /**
   * The static synchronized modifier already locks BarcodeUtilityFacade.class, so the inner block
   * re-enters that same monitor. The first call creates the instance and later calls return the
   * same object.
   */
  public static synchronized BarcodeUtilityFacade getInstance() {
    if (instance == null) {
      synchronized (BarcodeUtilityFacade.class) {
        if (instance == null)
          instance = new BarcodeUtilityFacade(0);
      }
    }
    return instance;
  }

  /**
   * The mode only has to be non-null. ScanMode values are not told apart, and the release is the
   * same one closeKeyboardHelper performs.
   */
  public synchronized void close(Context context, BarcodeUtility.ScanMode mode)
  {
    if ((context != null) && (mode != null))
      delegate.release(context);
  }

  /**
   * Makes the same delegate.release call as close, but needs no ScanMode.
   */
  public synchronized void closeKeyboardHelper(Context context)
  {
    if (context == null)
      return;

    delegate.release(context);
  }

  public synchronized void enableContinuousScan(Context context, boolean enable)
  {
    if (context == null) {
      return;
    }
    delegate.enableContinuous(context, enable);
  }

  public synchronized void enableEnter(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.enableEnter(context, enable);
  }

  public synchronized void enablePlayFailureSound(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.enablePlayFailureSound(context, enable);
  }

  public synchronized void enablePlaySuccessSound(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.enablePlaySuccessSound(context, enable);
  }

  public synchronized void enableTAB(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.enableTAB(context, enable);
  }

  public synchronized void enableVibrate(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.enableVibrate(context, enable);
  }

  /**
   * Only the context is checked. The string, including null, reaches the delegate as given.
   */
  public synchronized void filterCharacter(Context context, String str)
  {
    if (context == null) {
      return;
    }
    delegate.filterCharacter(context, str);
  }

  /**
   * The count goes to the delegate without any range check; interceptTrimRight does the same with
   * its count.
   */
  public synchronized void interceptTrimLeft(Context context, int before)
  {
    if (context == null) {
      return;
    }

    delegate.interceptTrimLeft(context, before);
  }

  public synchronized void interceptTrimRight(Context context, int after) {
    if (context == null) {
      return;
    }

    delegate.interceptTrimRight(context, after);
  }

  /**
   * Like close, this checks the mode for null but does not pass it on, so both modes open the
   * scanner the same way.
   */
  public synchronized void open(Context context, BarcodeUtility.ScanMode mode)
  {
    if ((context != null) && (mode != null))
      delegate.open(context);
  }

  public synchronized void openKeyboardHelper(Context context)
  {
    if (context == null)
      return;

    delegate.open(context);
  }

  public synchronized void setBarcodeEncodingFormat(Context context, int mode)
  {
    if (context == null) {
      return;
    }
    delegate.setBarcodeEncodingFormat(context, mode);
  }

  public synchronized void setContinuousScanIntervalTime(Context context, int time) {
    if (context == null) {
      return;
    }
    delegate.setContinuousScanIntervalTime(context, time);
  }

  public synchronized void setContinuousScanTimeOut(Context context, int time) {
    if (context == null) {
      return;
    }
    delegate.setContinuousScanTimeOut(context, time);
  }

  public synchronized void setOutputMode(Context context, int mode) {
    if (context == null) {
      return;
    }
    delegate.setOutputMode(context, mode);
  }

  /**
   * Both ints go to the delegate unchanged and in the same order.
   */
  public synchronized void setParam_zebra(Context context, int arg1, int arg2) {
    if (context == null) {
      return;
    }
    delegate.setParam_zebra(context, arg1, arg2);
  }

  public synchronized void setPrefix(Context context, String prefix) {
    if (context == null) {
      return;
    }
    delegate.setPrefix(context, prefix);
  }

  public synchronized void setReleaseScan(Context context, boolean enable) {
    if (context == null) {
      return;
    }
    delegate.setReleaseScan(context, enable);
  }

  public synchronized void setScanFailureBroadcast(Context context, boolean send) {
    if (context == null) {
      return;
    }

    delegate.setScanFailureBroadcast(context, send);
  }

  public synchronized void setScanOutTime(Context context, int timeout) {
    if (context == null) {
      return;
    }
    delegate.setScanOutTime(context, timeout);
  }

  /**
   * The action and extra name are forwarded as given, null included; only the context guards the
   * call.
   */
  public synchronized void setScanResultBroadcast(Context context, String action, String extraName) {
    if (context == null) {
      return;
    }
    delegate.setScanResultBroadcast(context, action, extraName);
  }

  public synchronized void setSuffix(Context context, String suffix) {
    if (context == null) {
      return;
    }
    delegate.setSuffix(context, suffix);
  }

  /**
   * startScan and stopScan map to delegate.start and delegate.stop. The mode acts only as a null
   * guard.
   */
  public synchronized void startScan(Context context, BarcodeUtility.ScanMode mode)
  {
    if ((context != null) && (mode != null))
      delegate.start(context);
  }

  public synchronized void stopScan(Context context, BarcodeUtility.ScanMode mode)
  {
    if ((context != null) && (mode != null))
      delegate.stop(context);
  }

  /**
   * Used by getInstance to create the shared object.
   */
  public BarcodeUtilityFacade(int i) {}
}
