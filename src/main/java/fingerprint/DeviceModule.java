/*
 * Wraps the native device API singleton behind a module interface for initialising, powering, and
 * talking to hardware over serial links. Each init and powerOn call first maps the module number
 * to a DeviceConfig and passes its device name and port to the native layer. That config stays in
 * the shared field, so free and powerOff reuse it and return false while it is null. Callers
 * therefore init or powerOn before free or powerOff. Module 3 takes separate power paths, and
 * module 10 is recognised only by init. The init overloads, free, send, sendAndReceive,
 * closeSerail and openSerail's body hold the instance lock; the power and receive methods do not.
 */
package fingerprint;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IModule;
import com.rscja.team.mtk.deviceapi.DeviceAPI;

import config2.DeviceConfig;

import java.lang.reflect.Method;

public class DeviceModule implements IModule {
   public static final String TAG = "DeviceAPI_Module";
   public static DeviceModule instance;
   /**
    * Set by every init and powerOn call for a recognised module. When a factory throws
    * ConfigurationException the exception is only printed, so the field keeps whatever an earlier
    * call left, possibly null.
    */
   public DeviceConfig config = null;

   /**
    * The first call builds the single shared instance, and every later call returns that same
    * object.
    */
   public static synchronized DeviceModule getInstance() {
      if(instance == null) {
         synchronized(DeviceModule.class) {
            if(instance == null) {
               instance = new DeviceModule();
            }
         }
      }

      return instance;
   }

   /**
    * No reference is cached here, so each call fetches the native singleton again.
    */
   public DeviceAPI getDeviceApi() {
      return DeviceAPI.getInstance();
   }

   @Override
   public synchronized boolean init(int moduleNum) {
      try {
         // Module 10 is forwarded to the two-argument overload at 115200 baud, which selects the
         // secondary config. Modules 1 to 4 use the baud rate stored in their own config. Any
         // other number returns false without touching config.
         if(moduleNum != 10) {
            switch(moduleNum) {
            case 1:
               this.config = DeviceConfig.createDefault();
               break;
            case 2:
               this.config = DeviceConfig.createRfid();
               break;
            case 3:
               this.config = DeviceConfig.createAlternate();
               break;
            case 4:
               this.config = DeviceConfig.createFingerprint();
               break;
            default:
               return false;
            }
         } else {
            return this.init(moduleNum, 115200);
         }
      } catch (ConfigurationException e) {
         e.printStackTrace();
      }

      // Success is any native result above -1, so 0 counts. If the factory threw, this check runs
      // against the config left by an earlier call.
      return this.config != null && this.getDeviceApi().ModuleInit(this.config.getDeviceName(), this.config.getPort(), this.config.getBaudRate(), moduleNum) > -1;
   }

   @Override
   public synchronized boolean init(int moduleNum, int baudrate) {
      try {
         if(moduleNum != 10) {
            switch(moduleNum) {
            case 1:
               this.config = DeviceConfig.createDefault();
               break;
            case 2:
               this.config = DeviceConfig.createRfid();
               break;
            case 3:
               this.config = DeviceConfig.createAlternate();
               break;
            case 4:
               this.config = DeviceConfig.createFingerprint();
               break;
            default:
               return false;
            }
         } else {
            // Module 10 gets its config here directly. The caller's baud rate is used in place of
            // the config's own.
            this.config = DeviceConfig.createSecondary();
         }
      } catch (ConfigurationException e) {
         e.printStackTrace();
      }

      return this.config != null && this.getDeviceApi().ModuleInit(this.config.getDeviceName(), this.config.getPort(), baudrate, moduleNum) > -1;
   }

   @Override
   public synchronized boolean init(int moduleNum, int baudrate, int dataBits, int stopBits, int checkDigit) {
      try {
         if(moduleNum != 10) {
            switch(moduleNum) {
            case 1:
               this.config = DeviceConfig.createDefault();
               break;
            case 2:
               this.config = DeviceConfig.createRfid();
               break;
            case 3:
               this.config = DeviceConfig.createAlternate();
               break;
            case 4:
               this.config = DeviceConfig.createFingerprint();
               break;
            default:
               return false;
            }
         } else {
            this.config = DeviceConfig.createSecondary();
         }
      } catch (ConfigurationException e) {
         e.printStackTrace();
      }

      // The framing values are not validated here; they are logged and then passed straight to
      // ModuleInitEX.
      if(this.config != null) {
         Log.i("DeviceAPI_Module", "DeviceName=" + this.config.getDeviceName() + "   Uart= " + this.config.getPort() + "   getBaudrate= " + baudrate + "   module=" + moduleNum + "   databits=" + dataBits + "   stopbits=" + stopBits + "   check=" + checkDigit);
         if(this.getDeviceApi().ModuleInitEX(this.config.getDeviceName(), this.config.getPort(), baudrate, moduleNum, dataBits, stopBits, checkDigit) > -1) {
            return true;
         }
      }

      return false;
   }

   @Override
   public synchronized boolean free() {
      boolean result = false;
      // Uses the device name from whichever config the last init or powerOn stored; any native
      // result other than -1 is success.
      if(this.config != null && this.getDeviceApi().ModuleFree(this.config.getDeviceName()) != -1) {
         result = true;
      } else {
         result = false;
      }
      return result;
   }

   @Override
   public boolean powerOn(int moduleNum) {
      try {
         // Only modules 1 to 4 are accepted here; module 10 falls to default and returns false.
         switch(moduleNum){
         case 1:
            this.config = DeviceConfig.createDefault();
            break;
         case 2:
            this.config = DeviceConfig.createRfid();
            break;
         case 3:
            this.config = DeviceConfig.createAlternate();
            break;
         case 4:
            this.config = DeviceConfig.createFingerprint();
            break;
         default:
            return false;
         }
      } catch (ConfigurationException e) {
         e.printStackTrace();
      }

      int ret = -1;
      if(this.config != null) {
         Log.i("DeviceAPI_Module", "config.getDeviceName()=" + this.config.getDeviceName() + "  module=" + moduleNum);
         // Module 3 is started through the UHF init routine by device name instead of the generic
         // power-on, matching the UHFFree call in powerOff.
         if (moduleNum == 3){
        	 ret = this.getDeviceApi().UHFInit(this.config.getDeviceName());
         }else{
        	 ret = this.getDeviceApi().ModulePowerOn(this.config.getDeviceName(),moduleNum);
         }
      }
      
      // ret stays -1 when config is null, so a failed factory with no earlier config reports
      // false.
      return ret != -1?true:false;
   }

   @Override
   public boolean powerOn(Context context, int moduleNum) {
      // Only module 3 has a broadcast-based power path; any other module or a null context returns
      // false without sending anything.
      if(context != null && moduleNum == 3) {
         Intent intent = new Intent("com.rscja.action.UHF_POWER_ON");
         intent.setPackage("com.rscja.p80.customized");
         context.sendBroadcast(intent);

         try {
            // Gives the receiver a second to apply the change before the state is read back. If
            // the sleep is interrupted, the read simply happens early.
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // Success requires the reported state to be exactly "1"; null or any other value counts
         // as failure.
         if("1".equals(this.readUhfPowerState(context))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean powerOff(int moduleNum) {
      boolean bVal = false;
      if(this.config != null) {
        boolean bVal2 =true;
        // Uses the stored config, not one rebuilt from moduleNum, so the device name comes from
        // the last init or powerOn whichever module is passed.
        if (moduleNum == 3){
        	bVal2 = (this.getDeviceApi().UHFFree(this.config.getDeviceName())!=-1);
        }else{
        	bVal2 = (this.getDeviceApi().ModulePowerOff(this.config.getDeviceName(), moduleNum)!=-1);
        }
        
        bVal = bVal2;
      } else {
         bVal = false;
      }

      return bVal;
   }

   @Override
   public boolean powerOff(Context context, int moduleNum) {
      if(context != null && moduleNum == 3) {
         Intent intent = new Intent("com.rscja.action.UHF_POWER_OFF");
         intent.setPackage("com.rscja.p80.customized");
         context.sendBroadcast(intent);

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // Returns true once the broadcast is sent and the short pause ends. Unlike the power-on
         // path, it does not read the state back.
         return true;
      } else {
         return false;
      }
   }

   /**
    * Reads the power state from system settings first, then from a persisted system property via
    * reflection on the hidden SystemProperties class. Returns null if that reflection throws.
    */
   public final String readUhfPowerState(Context context) {
      String setting = Settings.System.getString(context.getContentResolver(), "com.rscja.uhf_power_status");
      Log.i("DeviceAPI_Module", "readLUhfPowerState ====> " + setting);
      // An empty setting is treated like a missing one, so the system property is consulted
      // instead.
      if(setting != null && !setting.isEmpty()) {
         return setting;
      }

      String state = null;

      try {
         // Fall back to the system property when the setting is not present
         Class cls = Class.forName("android.os.SystemProperties");
         Method method = cls.getDeclaredMethod("get", new Class[]{String.class});
         if(method != null) {
            state = (String)method.invoke(null, new Object[]{"persist.sys.com.rscja.p80.customized.uhf_power_status"});
         }
      } catch (Exception e) {
         Log.i("DeviceAPI_Module", "readLUhfPowerState===>  Exception=" + e.toString());
      }

      Log.i("DeviceAPI_Module", "readLUhfPowerState===>  state=" + state);
      return state;
   }

   @Override
   public synchronized boolean send(byte[] sndBuff) {
      // Null or empty buffers are rejected before the native call. Only a native return of exactly
      // 0 is success; any other code is logged.
      if(sndBuff != null && sndBuff.length != 0) {
         int err = this.getDeviceApi().ModuleSend(sndBuff, sndBuff.length);
         if(err == 0) {
            return true;
         } else {
            Log.e("DeviceAPI_Module", "send() err:" + err);
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public byte[] receive() {
      return this.getDeviceApi().ModuleReceive();
   }

   @Override
   public byte[] receiveEx() {
      return this.getDeviceApi().ModuleReceiveEx();
   }

   @Override
   public synchronized int sendAndReceive(byte[] sendBytes, byte[] recvBytes) {
      // A null or empty buffer on either side yields -1 without calling native code. Otherwise the
      // native result is logged and returned unchanged.
      if(sendBytes != null && sendBytes.length != 0 && recvBytes != null && recvBytes.length != 0) {
         int result = this.getDeviceApi().ModuleSendAndReceive(sendBytes, sendBytes.length, recvBytes, recvBytes.length);
         Log.d("DeviceAPI_Module", "sendAndReceive result:" + result);
         return result;
      } else {
         return -1;
      }
   }

   @Override
   public void ioctl_gpio(int pint, boolean val) {
      // The boolean becomes 1 or 0, and the model comes from DeviceConfig's static accessor rather
      // than the stored config field.
      this.getDeviceApi().ioctl_gpio(DeviceConfig.getModel2(), pint, val?1:0);
   }

   @Override
   public boolean openSerail(String descriptor, int baudrate, int databit, int stopbit, int parity) {
      int res = -1;
      synchronized(this) {
         // Framing is checked before the native open: data bits 7 or 8, stop bits 1 or 2, parity
         // 0, 1 or 2. Anything else throws IllegalArgumentException.
         if(databit != 7 && databit != 8) {
            throw new IllegalArgumentException();
         }

         if(stopbit != 1 && stopbit != 2) {
            throw new IllegalArgumentException();
         }

         if(parity != 0 && parity != 1 && parity != 2) {
            throw new IllegalArgumentException();
         }

         res = DeviceAPI.getInstance().OpenSerail(descriptor, baudrate, databit, stopbit, parity);
      }

      // Only a native return of exactly 0 counts as opened.
      return res == 0;
   }

   @Override
   public synchronized boolean closeSerail() {
      // Closes by a fixed name rather than the descriptor given to openSerail, and reports true
      // without checking the native outcome.
      this.getDeviceApi().SerailClose("device");
      return true;
   }

}
