/*
 * Exposes ISO 14443-B card operations as a lazily created singleton over the native device API.
 * Each operation receives a char array laid out as status, length, then data, and checks it with
 * isValidResponse. It then copies the data slice and converts it through HexUtil to a hex string
 * or a byte array. On failure it logs the status element and returns null.
 */
package fingerprint;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithISO14443B;

import util2.HexUtil;

public class Iso14443bReader extends RfidReaderBase implements IRFIDWithISO14443B {
   public static final String TAG = "RFIDWithISO14443B";
   public static Iso14443bReader instance;

   public Iso14443bReader() throws ConfigurationException {
   }

   public Iso14443bReader(int flag) throws ConfigurationException {
   }

   /**
    * The first call builds the instance with the int constructor and 0; later calls return that
    * same object.
    */
   public static synchronized Iso14443bReader getInstance() throws ConfigurationException {
      if(instance == null) {
         synchronized(Iso14443bReader.class) {
            if(instance == null) {
               instance = new Iso14443bReader(0);
            }
         }
      }

      return instance;
   }

   // Responses are laid out as [status, length, data...]
   private static boolean isValidResponse(char[] res) {
      // Status 0 means success, and the length must fit in what follows. For {0, 3, a, b, c}, 3 is
      // at most 5 - 2, so copying res[2..4] stays in bounds; a length of 4 would be rejected.
      return res != null && res.length >= 2 && res[0] == 0 && res[1] <= res.length - 2;
   }

   @Override
   public String getUID() {
      char[] res = this.getDeviceApi().ISO14443B_UID();
      if(isValidResponse(res)) {
         // A zero length is accepted here, so an empty array reaches HexUtil; reset and
         // sendCommand instead treat length 0 as failure.
         char len = res[1];
         char[] data = new char[len];
         for(int i = 0; i < len; i++) {
            data[i] = res[i + 2];
         }
         return HexUtil.toHexString(data, len);
      }
      // Reached for a null, too-short, non-zero-status or overlong response. Logs the status
      // element, or "null" when the array is null or empty.
      Log.e("RFIDWithISO14443B", "getUID() err:" + (res == null || res.length == 0 ? "null" : String.valueOf(res[0])));
      return null;
   }

   @Override
   public byte[] getUIDBytes() {
      char[] res = this.getDeviceApi().ISO14443B_UID();
      if(isValidResponse(res)) {
         char len = res[1];
         char[] data = new char[len];
         for(int i = 0; i < len; i++) {
            data[i] = res[i + 2];
         }
         // Parses the response the same way as getUID, but returns raw bytes instead of hex text.
         return HexUtil.toByteArray(data, len);
      }
      Log.e("RFIDWithISO14443B", "getUID() err:" + (res == null || res.length == 0 ? "null" : String.valueOf(res[0])));
      return null;
   }

   @Override
   public String reset() {
      char[] res = this.getDeviceApi().ISO14443B_cpu_reset();
      if(isValidResponse(res)) {
         char len = res[1];
         if(len != 0) {
            char[] data = new char[len];
            for(int i = 0; i < len; i++) {
               data[i] = res[i + 2];
            }
            return HexUtil.toHexString(data, len);
         }
      }
      Log.e("RFIDWithISO14443B", "reset() err:" + (res == null || res.length == 0 ? "null" : String.valueOf(res[0])));
      return null;
   }

   @Override
   public String sendCommand(String cmd) {
      if(HexUtil.isEmpty(cmd)) {
         Log.e("RFIDWithISO14443B", "sendCommand() err:cmd  is empty");
         return null;
      } else if(!cmd.matches("(?i)[0-9a-f]+")) {
         Log.e("RFIDWithISO14443B", "sendCommand() err:cmd  not hex");
         return null;
      } else {
         char[] sndBuff = HexUtil.hexToChars(cmd);
         char[] res = this.getDeviceApi().ISO14443B_cpu_command(sndBuff, sndBuff.length);
         if(isValidResponse(res)) {
            char len = res[1];
            if(len != 0) {
               char[] data = new char[len];
               for(int i = 0; i < len; i++) {
                  data[i] = res[i + 2];
               }
               return HexUtil.toHexString(data, len);
            }
         }
         Log.e("RFIDWithISO14443B", "sendCommand() err:" + (res == null || res.length == 0 ? "null" : String.valueOf(res[0])));
         return null;
      }
   }

}
