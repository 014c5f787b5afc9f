/*
 * Implements IModule as a lazily created shared object that forwards each call to the DeviceAPI
 * object returned by DeviceAPI.a(). The init and powerOn overloads map a module id to a
 * DeviceConfig and keep it in the shared config field. free and powerOff later read that field for
 * the device name, so one of those calls must have succeeded first. Success rules differ by call:
 * power and free fail only on -1, init succeeds on any value above -1, and send and openSerail
 * need exactly 0. The Context overloads handle only module 3, through a broadcast and a status
 * read.
 */
package fingerprint2;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IModule;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

import java.lang.reflect.Method;

public class DeviceApiModule implements IModule {
  public static final String TAG = "DeviceAPI_Module";
  /**
   * Null until an init or powerOn overload picks a configuration. A factory that throws leaves the
   * earlier value in place.
   */
  public DeviceConfig config = null;

  /**
   * Fetches the DeviceAPI object anew on each call; no reference is kept here.
   */
  public DeviceAPI deviceApi() {
    return DeviceAPI.a();
  }

  public static DeviceApiModule instance;

  /**
   * The method is synchronized, so only the first caller creates the instance and every later
   * caller gets that same object.
   */
  public static synchronized DeviceApiModule getInstance() {
    if (instance == null) {
      synchronized (DeviceApiModule.class) {
        if (instance == null) {
          instance = new DeviceApiModule();
        }
      }
    }
    return instance;
  }

  @Override
  public synchronized boolean free() {
    // With no config there is no device name to pass, so the method returns false without touching
    // the device layer. Only -1 counts as failure, so a result of 0 or 1 both return true.
    if (config != null) {
      int r = deviceApi().ModuleFree(config.getDeviceName());
      if (r != -1) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean powerOff(int moduleId) {
    // Same rules as free: a config from an earlier init or powerOn is needed, and any result other
    // than -1 is success.
    if (config != null) {
      int r = deviceApi().ModulePowerOff(config.getDeviceName(), moduleId);
      if (r != -1) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean powerOn(int moduleId) {
    // Accepts only ids 1 to 4, each with its own DeviceConfig factory. Id 10, which the init
    // overloads accept, returns false here, as does any other id, and config is left unchanged.
    switch (moduleId) {
      case 1:
        try {
          config = DeviceConfig.forPrimaryUart();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 2:
        try {
          config = DeviceConfig.createRfid();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 3:
        try {
          config = DeviceConfig.createUhf();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 4:
        try {
          config = DeviceConfig.createFingerprint();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      default:
        return false;
    }

    // Starting at -1 makes a null config count as failure.
    int r = -1;

    if (config != null) {
      Log.i(
          TAG, "config.getDeviceName()=" + config.getDeviceName() + "  module=" + moduleId);
      r = deviceApi().ModulePowerOn(config.getDeviceName(), moduleId);
    }

    if (r != -1) {
      return true;
    }

    return false;
  }

  /**
   * First tries a Settings.System string and returns it if it is non-empty. Otherwise it reads a
   * persisted system property through reflection, because android.os.SystemProperties is not part
   * of the public SDK. Any reflection failure is logged and null is returned.
   */
  private String readUhfPowerState(Context context) {
    // 读取properties属性值
    String uhf_power_st = Settings.System.getString(context.getContentResolver(), "");
    Log.i(
        TAG,
        "readLUhfPowerState ====> " + uhf_power_st);
    if (uhf_power_st != null && !uhf_power_st.isEmpty()) {
      return uhf_power_st;
    }

    String result = null; // UHF模块上电状态  0:下电状态   1:上电状态
    try {
      Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method getMethod =
          systemPropertiesClass.getDeclaredMethod("get", new Class<?>[] {String.class});
      if (getMethod != null) {
        result =
            (String)
                getMethod.invoke(
                    null,
                    new Object[] {"persist.sys.com.rscja.p80.customized.uhf_power_status"});
      }
    } catch (Exception e) {
      Log.i(TAG, "readLUhfPowerState===>  Exception=" + e.toString());
    }
    Log.i(TAG, "readLUhfPowerState===>  state=" + result);
    return result;
  }

  /**
   * Acts only for module 3 with a non-null context. It sends a broadcast, blocks the calling
   * thread for 1000 ms, then returns true only if the read state is exactly "1". A state of "0",
   * null or any other text returns false. If the sleep is interrupted, it is logged and the state
   * is still read.
   */
  @Override
  public boolean powerOn(Context context, int moduleId) {
    if (context != null) {
      if (moduleId == 3) {
        // 开启UHF
        Intent intent = new Intent("");
        intent.setPackage("");
        context.sendBroadcast(intent);
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        String uhf_power_st = readUhfPowerState(context);
        if ("1".equals(uhf_power_st)) return true;
      }
    }
    return false;
  }

  /**
   * For module 3 it sends the broadcast, waits 100 ms and returns true without reading the power
   * state back. Other ids or a null context return false.
   */
  @Override
  public boolean powerOff(Context context, int moduleId) {
    if (context != null) {
      if (moduleId == 3) {
        // 关闭UHF
        Intent intent = new Intent("");
        intent.setPackage("");
        context.sendBroadcast(intent);
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized int sendAndReceive(byte[] data, byte[] recvDataBuffer) {
    if (data == null || data.length == 0) {
      return -1;
    }

    if (recvDataBuffer == null || recvDataBuffer.length == 0) {
      return -1;
    }

    int result = deviceApi().ModuleSendAndReceive(data, data.length, recvDataBuffer, recvDataBuffer.length);

    Log.d(TAG, "sendAndReceive result:" + result);
    return result;
  }

  @Override
  public synchronized boolean send(byte[] data) {
    if (data == null || data.length == 0) {
      return false;
    }

    int r = deviceApi().ModuleSend(data, data.length);
    if (r == 0) {
      return true;
    }

    Log.e(TAG, "send() err:" + r);

    return false;
  }

  @Override
  public byte[] receive() {
    return deviceApi().ModuleReceive();
  }

  @Override
  public byte[] receiveEx() {
    return deviceApi().ModuleReceiveEx();
  }

  @Override
  public synchronized boolean init(int moduleId) {
    switch (moduleId) {
      case 10:
        return init(10, 115200);
      case 1:
        try {
          config = DeviceConfig.forPrimaryUart();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 2:
        try {
          config = DeviceConfig.createRfid();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 3:
        try {
          config = DeviceConfig.createUhf();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 4:
        try {
          config = DeviceConfig.createFingerprint();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      default:
        return false;
    }

    int r = -1;
    if (config != null) {
      r = deviceApi().ModuleInit(config.getDeviceName(), config.getUartPath(), config.getBaudrate(), moduleId);
    }

    if (r > -1) {
      return true;
    }

    return false;
  }

  @Override
  public synchronized boolean init(int moduleId, int baudRate, int moduleDatabits, int moduleStopbits, int moduleCheckbits) {

    switch (moduleId) {
      case 1:
        try {
          config = DeviceConfig.forPrimaryUart();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 10:
        try {
          config = DeviceConfig.createSecondary();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 2:
        try {
          config = DeviceConfig.createRfid();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 3:
        try {
          config = DeviceConfig.createUhf();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 4:
        try {
          config = DeviceConfig.createFingerprint();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      default:
        return false;
    }

    int r = -1;
    if (config != null) {
      Log.i(
          TAG,
          "DeviceName="
              + config.getDeviceName()
              + "   Uart= "
              + config.getUartPath()
              + "   getBaudrate= "
              + baudRate
              + "   module="
              + moduleId
              + "   databits="
              + moduleDatabits
              + "   stopbits="
              + moduleStopbits
              + "   check="
              + moduleCheckbits);
      r =
          deviceApi()
              .ModuleInitEX(
                  config.getDeviceName(),
                  config.getUartPath(),
                  baudRate,
                  moduleId,
                  moduleDatabits,
                  moduleStopbits,
                  moduleCheckbits);
    }

    if (r > -1) {
      return true;
    }

    return false;
  }

  @Override
  public void ioctl_gpio(int gpiono, boolean set) {
    // Maps true to 1 and false to 0. It uses DeviceConfig.currentModel() rather than the stored
    // config, so it does not depend on an earlier init.
    deviceApi().ioctl_gpio(DeviceConfig.currentModel(), gpiono, set ? 1 : 0);
  }

  @Override
  public synchronized boolean init(int moduleId, int baudRate) {
    switch (moduleId) {
      case 1:
        try {
          config = DeviceConfig.forPrimaryUart();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 10:
        try {
          config = DeviceConfig.createSecondary();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 2:
        try {
          config = DeviceConfig.createRfid();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 3:
        try {
          config = DeviceConfig.createUhf();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      case 4:
        try {
          config = DeviceConfig.createFingerprint();
        } catch (ConfigurationException e) {
          e.printStackTrace();
          return false;
        }
        break;
      default:
        return false;
    }

    int r = -1;
    if (config != null) {
      r = deviceApi().ModuleInit(config.getDeviceName(), config.getUartPath(), baudRate, moduleId);
    }

    if (r > -1) {
      return true;
    }

    return false;
  }

  @Override
  public boolean openSerail(String uart, int baudRate, int databit, int stopbit, int check) {
    synchronized (this) {
      if ((databit != 7) && (databit != 8)) {
        throw new IllegalArgumentException();
      }

      if ((stopbit != 1) && (stopbit != 2)) {
        throw new IllegalArgumentException();
      }

      if ((check != 2) && (check != 1) && (check != 0)) {
        throw new IllegalArgumentException();
      }

      int ret =
          deviceApi().OpenSerail(uart, baudRate, databit, stopbit, check);
      if (ret != 0) {
        return false;
      }

      return true;
    }
  }

  @Override
  public synchronized boolean closeSerail() {
    // Passes the fixed name "device" instead of the name from config. It returns true once
    // SerailClose returns.
    deviceApi().SerailClose("device");
    return true;
  }
}
