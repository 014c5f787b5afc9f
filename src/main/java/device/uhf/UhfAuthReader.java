/*
 * Runs a filtered authentication read on a UHF tag through the base reader's device API and splits
 * the 22-byte reply into hex fields. The filter is optional: with kt above zero, auth must hold at
 * least kt/8 rounded up bytes of hex, else null is returned. getInstance2 builds one shared
 * instance lazily.
 */
package device.uhf;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import uhf.api.UhfTagReader;
import fingerprint.UhfReader;
import model.UhfAuth.UhfResult;
import util2.HexUtil;

import java.util.Arrays;

/**
 * 身份认证读卡器实现类
 */
public class UhfAuthReader extends UhfReader implements UhfTagReader {
    public static UhfAuthReader instance2; //单例

    /**
     * 单例方法
     *
     * @return 实例
     */
    public static synchronized UhfAuthReader getInstance2() {
        // If the constructor throws, the error is printed, null is returned and the next call
        // tries again.
        if (instance2 == null) {
            synchronized (UhfAuthReader.class) {
                if (instance2 == null) {
                    try {
                        instance2 = new UhfAuthReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance2;
    }

    /**
     * 无参构造
     *
     * @throws ConfigurationException 配置异常
     */
    public UhfAuthReader() throws ConfigurationException {
        super();
    }

    @Override
    public UhfResult readTagData(int count, int jjdata, int kt, String auth) {
        int filterDataLen = 0;
        String password = "00";
        if (kt > 0) {
            if (HexUtil.isEmpty(auth)) return null;
            // Bits rounded up to bytes: kt 12 needs 2, so "AB CD", four hex digits once spaces go,
            // passes.
            int len = kt / 8 + (kt % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(auth, " ", "", 2) < len)
                return null;
            password = auth;
            filterDataLen = kt;
        }
        byte[] jtData = new byte[10];
        byte[] filterDatas = HexUtil.hexToBytes(password);
        Log.d("UHFAuthenticate", "password=0");
        Log.d("UHFAuthenticate", "filterBank=" + count);
        Log.d("UHFAuthenticate", "filterAddr=" + jjdata);
        Log.d("UHFAuthenticate", "filterDatas=" + filterDatas);
        Log.d("UHFAuthenticate", "filterDataLen=" + filterDataLen);
        Log.d("UHFAuthenticate", "jkeyId=0");
        Log.d("UHFAuthenticate", "jtData=10");
        // The first and sixth arguments are fixed at 0, matching the password=0 and jkeyId=0 log
        // lines; filterDataLen is in bits, 0 meaning no filter.
        byte[] data = getDeviceApi().UHFAuthenticateCommon(0, count, jjdata, filterDatas, filterDataLen, 0, jtData);
        if (data == null) {
            return null;
        }
        // Only a 22-byte reply is parsed: bytes 0-5 go to data, 6-13 to epc and 14-21 to tid, each
        // as hex.
        if (data.length != 22) {
            return null;
        }
        UhfResult result = new UhfResult();
        byte[] reserved = Arrays.copyOfRange(data, 0, 6);
        String data1 = HexUtil.bytesToHex(reserved, reserved.length);
        result.data = data1;
        byte[] epc = Arrays.copyOfRange(data, 6, 14);
        String epc1 = HexUtil.bytesToHex(epc, epc.length);
        result.epc = epc1;
        byte[] tid = Arrays.copyOfRange(data, 14, 22);
        String tid1 = HexUtil.bytesToHex(tid, tid.length);
        result.tid = tid1;
        return result;
    }

    @Override
    public UhfResult readSingleTag() {
        // kt 0 means no filter, so the auth text is not checked and the filter length is 0.
        return readTagData(0, 0, 0, "00");
    }
}
