/*
 * Switches a light on and off by one of three routes, picked from the model string that
 * DeviceConfig reports. The routes are DeviceAPI ScanerLed calls, status broadcasts carrying value
 * 255 or 0, and direct writes of "1" or "0" to sysfs brightness files. init creates the Timer,
 * which the timed turn-on methods use to schedule an OffTask, and release drops it again. Without
 * init the timer is null, so timed calls switch the light on but never schedule it off. The
 * inherited power flag is used only on the DeviceAPI route, to skip repeated on and off calls.
 */
package fingerprint2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import scanner.broadcast.IntBroadcaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class IxteLinLight extends PowerState {
  public static final String TAG = "ScanerLedLight";
  public final String gpio86Path = "/sys/class/leds/gpio86-led/brightness"; // 灯的控制地址
  public final String gpio44Path = "/sys/class/leds/gpio44-led/brightness"; // 灯的控制地址
  public final String bluePath = "/sys/class/leds/blue/brightness";
  /**
   * Gates only the debug logs. Error logs are written regardless.
   */
  public static boolean DEBUG;
  /**
   * Set by init and cleared by release. While it is null, no automatic turn-off is scheduled.
   */
  public Timer timer = null;

  /**
   * Returns false when the brightness file is missing or the write throws. The finally block
   * closes the stream on every path.
   */
  private boolean switchC61Led(boolean isOpen) {
    if (DEBUG) {
      Log.d(TAG, "C61_SMD450_90_LEDSwitch begin  isOpen=" + isOpen);
    }
    File file = new File(gpio86Path);
    // path路径
    if (!file.exists()) {
      Log.e(TAG, "路径不存在：" + this.gpio86Path);
      return false;
    }
    String open = "0"; // 灯的开关指令值
    if (isOpen) {
      open = "1";
    }
    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      out.write(open.getBytes());
      out.flush();
      if (DEBUG) {
        Log.d(TAG, "");
      }
      return true;
    } catch (FileNotFoundException e) {
      Log.e(TAG, "FileNotFoundException e =" + e.toString());

    } catch (IOException e) {
      Log.e(TAG, "IOException e =" + e.toString());
    } finally {
      if (null != out) {
        try {
          out.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Evaluated once when the class initialises. All route checks compare against this cached value.
   */
  public static String model = DeviceConfig.currentModel();

  public final boolean usesDeviceApi() {
    String currentModel = model;
    return DeviceConfig.MODEL_C6000_8909.equals(currentModel)
        || "".equals(currentModel)
        || "".equals(currentModel)
        || "".equals(currentModel);
  }

  /**
   * Matches seven model constants. turnOn and turnOff test the DeviceAPI route first with else-if,
   * so a model matching both uses DeviceAPI there, while init and release test each route on its
   * own.
   */
  public final boolean usesBroadcast() {
    String m = model;
    return DeviceConfig.MODEL_C6000_6735.equals(m)
        || DeviceConfig.MODEL_H100_6735.equals(m)
        || DeviceConfig.MODEL_C70_6735.equals(m)
        || DeviceConfig.MODEL_C72_6735.equals(m)
        || DeviceConfig.MODEL_C70_6763.equals(m)
        || DeviceConfig.MODEL_C71_6763.equals(m)
        || DeviceConfig.MODEL_C72_6763.equals(m);
  }

  public static boolean isDebug() {
    return DEBUG;
  }

  public static IxteLinLight instance;

  public static synchronized IxteLinLight getInstance() {
    if (instance == null) {
      synchronized (IxteLinLight.class) {
        if (instance == null) {
          instance = new IxteLinLight();
        }
      }
    }
    return instance;
  }

  /**
   * The DeviceAPI route switches on only when the power flag is false, then sets it. The broadcast
   * route sends 255 on every call. The model-specific sysfs write after that runs independently of
   * either route.
   */
  public synchronized void turnOn(Context context) {
    if (DEBUG) {
      Log.d(TAG, "");
    }

    if (usesDeviceApi()) {
      if (!isPowerOn()) {
        if (DEBUG) {
          Log.d(TAG, "");
        }
        DeviceAPI.a().ScanerLed_On(model);
        setPowerOn(true);
      }
    } else if (usesBroadcast()) {
      sendStatusBroadcast(true, context);
    }

    if (DEBUG) {
      Log.d(TAG, "curModel =" + model);
    }
    String phoneName = model;
    if ("".equals(phoneName)) {
      if (DEBUG) {
        Log.d(TAG, "c66 android 90扫描灯");
      }
      switchC66Led(true);
    } else if ("".equals(phoneName)) {
      if (DEBUG) {
        Log.d(TAG, "c61 android 90扫描灯");
      }
      switchC61Led(true);
    } else if ("".equals(phoneName)) {
      if (DEBUG) {
        Log.d(TAG, "p80 android 90扫描灯");
      }
      switchP80Led(true);
    } else {
      if (DEBUG) {
        Log.d(TAG, "");
      }
    }
  }

  /**
   * 上次开灯的时间，用于 turnOnFor 的限频；
   * timeUs 指定闪光灯开启后多久关闭，delayMs 为两次开灯之间额外的最小间隔。
   */
  public static long lastCallTime = System.currentTimeMillis();

  /**
   * Both values are raised to at least 50, and the sum is the minimum gap since the last accepted
   * call. Example: timeUs 20 and delayMs 100 become 50 and 100, so the gap is 150 ms and a call
   * 120 ms after the previous one is dropped. lastCallTime is static and set at class load, so
   * calls inside that first window are also dropped. timeUs goes to Timer.schedule, which takes
   * milliseconds.
   */
  public synchronized void turnOnFor(Context context, int timeUs, int delayMs) {
    if (usesDeviceApi() && isPowerOn()) {
      return;
    }
    if (delayMs < 50) {
      delayMs = 50;
    }

    if (timeUs < 50) {
      timeUs = 50;
    }
    int millis = timeUs + delayMs;
    long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - lastCallTime < millis) {
      return;
    }
    IxteLinLight.getInstance().turnOn(context);
    lastCallTime = System.currentTimeMillis();
    if (timer != null) {
      OffTask task = new OffTask(context);
      timer.schedule(task, timeUs);
    }
  }

  /**
   * Runs on the Timer's thread. It calls the synchronized turnOff of the enclosing instance, so it
   * waits for any turn-on still in progress.
   */
  public class OffTask extends TimerTask {
    public Context context;

    public OffTask(Context context) {
      this.context = context;
    }

    @Override
    public void run() {
      if (isDebug()) {
        Log.d(TAG, "OffTask off");
      }
      turnOff(context);
      cancel();
    }
  }

  /**
   * Does nothing unless the model uses the broadcast route and the context is non-null. The
   * "value" extra is 255 for on and 0 for off.
   */
  public final void sendStatusBroadcast(boolean status, Context context) {
    if (this.usesBroadcast() && context != null) {
      Intent intent = new Intent("com.chengwei.ixtelin.statuschanged");
      if (status) {
        intent.putExtra("value", 255);
      } else {
        intent.putExtra("value", 0);
      }
      context.sendBroadcast(intent);
    }
  }

  /**
   * Each route is checked on its own. The DeviceAPI route frees the LED and clears the power flag.
   * Dropping the timer means later timed calls schedule nothing until init runs again.
   */
  public synchronized void release() {
    if (usesDeviceApi()) {
      DeviceAPI.a().ScanerLed_Free(model);
      setPowerOn(false);
      timer = null;
    }
    if (usesBroadcast()) {
      timer = null;
    }
    if ("".equals(model)) {
      timer = null;
      switchC66Led(false);
    }
    if ("".equals(model)) {
      timer = null;
      switchP80Led(false);
    }
    if ("".equals(model)) {
      timer = null;
      switchC61Led(false);
    }
  }

  /**
   * Must run before turnOnFor or turnOnBriefly for their automatic off to work. The DeviceAPI
   * route also initialises the LED before creating its Timer.
   */
  public synchronized void init() {
    if (usesDeviceApi()) {
      DeviceAPI.a().ScanerLed_Init(model);
      timer = new Timer();
    }
    if (usesBroadcast()) {
      timer = new Timer();
    }

    String phoneName = model;
    if ("".equals(phoneName)) {
      timer = new Timer();
    }
    if ("".equals(phoneName)) {
      timer = new Timer();
    }
    if ("".equals(phoneName)) {
      timer = new Timer();
    }
  }

  /**
   * Works like turnOnFor but without the rate limit. The off is scheduled for 500 ms later.
   */
  public synchronized void turnOnBriefly(Context context) {
    if (usesDeviceApi() && isPowerOn()) {
      return;
    }
    turnOn(context);
    if (timer != null) {
      OffTask task = new OffTask(context);
      timer.schedule(task, 500L);
    }
  }

  /**
   * Mirrors turnOn. DeviceAPI is called only while the power flag is set, the broadcast sends 0,
   * and the model-specific sysfs write runs afterwards.
   */
  public synchronized void turnOff(Context context) {
    if (usesDeviceApi()) {
      if (isPowerOn()) {
        if (DEBUG) {
          Log.d(TAG, "--------off()------------");
        }
        DeviceAPI.a().ScanerLed_Off(model);
        setPowerOn(false);
      }
    } else if (usesBroadcast()) {
      sendStatusBroadcast(false, context);
    }

    String phoneName = model;
    if ("".equals(phoneName)) {
      switchC66Led(false);
    } else if ("".equals(phoneName)) {
      switchC61Led(false);
    } else if ("".equals(phoneName)) {
      switchP80Led(false);
    }
  }

  /**
   * Sends value 255 through IntBroadcaster only on broadcast-route models with a non-null context.
   * It is not synchronized and does not touch the power flag.
   */
  public void auxLightOn(Context context) {
    if (usesBroadcast()) {
      if (DEBUG) {
        Log.d(TAG, "scanAuxiliaryLight begin");
      }
      if (context != null) {
        IntBroadcaster.send("com.chengwei.pupilled.statuschanged", "value", 255, context);
      }
    }
  }

  public void auxLightOff(Context context) {
    if (usesBroadcast()) {
      if (DEBUG) {
        Log.d(TAG, "scanAuxiliaryLight begin");
      }
      if (context != null) {
        IntBroadcaster.send("com.chengwei.pupilled.statuschanged", "value", 0, context);
      }
    }
  }

  /**
   * Same steps as switchC61Led, but writes to the gpio44 brightness file.
   */
  public final boolean switchC66Led(boolean isOpen) {
    if (DEBUG) {
      Log.d(TAG, "C66_SMD450_90_LEDSwitch begin  isOpen=" + isOpen);
    }

    File file = new File(gpio44Path);
    // path路径
    if (!file.exists()) {
      Log.e(TAG, "路径不存在：" + this.gpio44Path);
      return false;
    }

    String open = "0"; // 灯的开关指令值

    if (isOpen) {
      open = "1";
    }

    OutputStream out = null;
    try {
      out = new FileOutputStream(file);

      out.write(open.getBytes());
      out.flush();
      if (DEBUG) {
        Log.d(TAG, "");
      }

      return true;
    } catch (FileNotFoundException e) {
      Log.e(TAG, "FileNotFoundException e =" + e.toString());

    } catch (IOException e) {
      Log.e(TAG, "IOException e =" + e.toString());
    } finally {
      if (null != out) {
        try {
          out.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Returns false when the brightness file is missing or the write throws, and true once the write
   * and flush succeed.
   */
  public final boolean switchP80Led(boolean isOpen) {
    if (DEBUG) {
      Log.d(TAG, "P80_90_LEDSwitch begin  isOpen=" + isOpen);
    }
    File file = new File(bluePath); // path路径
    if (!file.exists()) {
      Log.e(TAG, "路径不存在：" + this.bluePath);
      return false;
    }

    OutputStream out = null;
    try {
      out = new FileOutputStream(file);

      if (isOpen) {
        out.write(new byte[] {});
      } else {
        out.write(new byte[] {});
      }

      out.flush();
      if (DEBUG) {
        Log.d(TAG, "P80_90_LEDSwitch ok");
      }

      return true;
    } catch (FileNotFoundException e) {
      Log.e(TAG, "FileNotFoundException e =" + e.toString());
    } catch (IOException e) {
      Log.e(TAG, "IOException e =" + e.toString());
    } finally {
      if (null != out) {
        try {
          out.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return false;
  }
}
