/*
 * Sends one authenticate command to the UHF device, optionally limited by a filter on one memory
 * bank, and splits the fixed-size reply into data, EPC and TID hex strings. readSingleTag runs it
 * with no filter. One instance is created lazily and kept in a static field.
 */
package uhf;

import android.util.Log;

import app.rfid.UhfReaderFacade.UhfResult;
import com.rscja.deviceapi.exception.ConfigurationException;
import device.uhf.TextUtils2;
import fingerprint2.UhfDevice;
import uhf.api.UhfTagReader;
import util2.HexUtil;

import java.util.Arrays;

/**
 * UHF 读写器.
 */
public class UhfAuthenticator extends UhfDevice implements UhfTagReader {

    public static UhfAuthenticator instance4;

    public UhfAuthenticator() throws ConfigurationException {
    }

    /**
     * If the constructor throws a ConfigurationException, the stack trace is printed, null is
     * returned and the next call tries again.
     */
    public synchronized static UhfAuthenticator getInstance4() {
        if (instance4 == null) {
            synchronized (UhfAuthenticator.class) {
                if (instance4 == null) {
                    try {
                        instance4 = new UhfAuthenticator();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance4;
    }


    @Override
    public UhfResult readTagData(int filterBank, int wordPtrFilter, int lengthFilter, String myFilterDatas) {

        int filterDataLen;
        String filterDatas;
        if (lengthFilter > 0) {

            if (HexUtil.isEmpty(myFilterDatas)) {
                return null;
            }

            filterDatas = myFilterDatas;

            // The filter length is in bits and is rounded up to whole bytes, e.g. 12 bits give 1 +
            // 1 = 2 bytes.
            filterDataLen = (lengthFilter / 8) + (lengthFilter % 8 == 0 ? 0 : 1);
            // Null is returned when TextUtils2.replacedLength, given the filter text with spaces
            // replaced, reports less than that byte count.
            if (TextUtils2.replacedLength(filterDatas, " ", "", 2) < filterDataLen) {
                return null;
            }
        } else {
            // Without a filter, a one-byte placeholder is sent with a length of zero bits.
            filterDatas = "00";
            lengthFilter = 0;
        }

        int password = Integer.parseInt("0", 16);
        byte[] ctDatas = new byte[10];// 标签返回的数据
        byte[] filterData = HexUtil.hexStringToBytes(filterDatas);

        Log.d("UHFAuthenticate", "password=" + "0");
        Log.d("UHFAuthenticate", "filterBank=" + filterBank);
        Log.d("UHFAuthenticate", "filterAddr=" + wordPtrFilter);
        Log.d("UHFAuthenticate", "filterDatas=" + filterData);
        Log.d("UHFAuthenticate", "filterDataLen=" + lengthFilter);
        Log.d("UHFAuthenticate", "jkeyId=" + "0");
        Log.d("UHFAuthenticate", "jtData=" + 0xa);

        byte[] datas = getDeviceApi().UHFAuthenticateCommon(
                password, filterBank, wordPtrFilter, filterData, lengthFilter, 0, ctDatas);

        // Only a 22-byte reply is parsed: bytes 0 to 5 become data, 6 to 13 the EPC and 14 to 21
        // the TID; any other length, or null, gives null.
        if (datas != null && datas.length == 22) {

            UhfResult result = new UhfResult();
            byte[] temp;

            temp = Arrays.copyOfRange(datas, 0, 6);
            result.data = HexUtil.bytesToHexString(temp, temp.length);

            temp = Arrays.copyOfRange(datas, 6, 14);
            result.epc = HexUtil.bytesToHexString(temp, temp.length);

            temp = Arrays.copyOfRange(datas, 14, 22);
            result.tid = HexUtil.bytesToHexString(temp, temp.length);

            return result;
        }

        return null;
    }



    @Override
    public UhfResult readSingleTag() {
        return readTagData(0, 0, 0, "00");
    }
}
