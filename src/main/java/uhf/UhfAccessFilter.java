/*
 * Extends the UHF device so that an inventory result's user-memory hex string can be split into an
 * EPC part and a reserved part. On success, setEpcTidUserMode records two word counts, and
 * inventorySingleTag and readTagFromBuffer pass each tag through applyFilter, which slices the
 * string by those counts. Each other mode setter zeroes both counts, which turns the split off.
 * One lazily created instance is kept in a static field.
 */
package uhf;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import fingerprint2.UhfDevice;
import uhf.api.UhfModeApi;
import util2.HexUtil;

/**
 * UHF 读写器，可将盘点结果的用户区数据拆分为 EPC 区和保留区数据.
 * @see #setSelectParam(int, int, int, int)
 */
public class UhfAccessFilter extends UhfDevice implements UhfModeApi{

    public static UhfAccessFilter instance6;

    public UhfAccessFilter() throws ConfigurationException {
    }

    /**
     * Creates the shared instance on first call; a ConfigurationException from the constructor
     * reaches the caller and leaves the field null, so the next call tries again.
     */
    public synchronized static UhfAccessFilter getInstance6() throws ConfigurationException {
        if (instance6 == null) {
            synchronized (UhfAccessFilter.class) {
                if (instance6 == null) {
                    instance6 = new UhfAccessFilter();
                }
            }
        }
        return instance6;
    }
    /**
     * Word counts from the last successful setEpcTidUserMode; each word is four hex characters of
     * the user string.
     */
    public int userWords = 0;
    public int reservedWords = 0;

    public final UHFTAGInfo applyFilter(UHFTAGInfo info) {
        if (info == null) {
            return null;
        }
        // With both counts at zero, or with no user data, the tag comes back untouched.
        if (userWords <= 0 && reservedWords <= 0) {
            return info;
        }
        if (info.getUser() == null) {
            return info;
        }
        // A user string shorter than (userWords + reservedWords) * 4 characters is left as it is
        // instead of being partly split.
        if (info.getUser().length() < userWords * 4 + reservedWords * 4) {
            return info;
        }
        String ids = info.getUser();

        // Example: userWords 2, reservedWords 1 and user 1122334455AA give epcArea 11223344 and
        // reserved 55AA, and user becomes null; characters past the counted words are dropped.
        if (userWords > 0 && reservedWords > 0) {
            info.setExtraData("epcArea", ids.substring(0, userWords * 4));
            info.setReserved(ids.substring(userWords * 4, userWords * 4 + reservedWords * 4));
            info.setUser(null);
            return info;
        } else if (userWords > 0) {
            info.setExtraData("epcArea", ids.substring(0, userWords * 4));
            info.setUser(null);
            return info;
        } else if (reservedWords > 0) {
            info.setReserved(ids.substring(0, reservedWords * 4));
            info.setUser(null);
            return info;
        }

        return info;
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {

        UHFTAGInfo tagInfo = super.inventorySingleTag();
        return applyFilter(tagInfo);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {

        UHFTAGInfo tagInfo = super.readTagFromBuffer();
        return applyFilter(tagInfo);
    }


    @Override
    public synchronized boolean setEPCAndTIDMode() {
        boolean result = super.setEPCAndTIDMode();
        // Leaving this mode zeroes both counts, so later inventory results are no longer split.
        this.userWords = 0;
        this.reservedWords = 0;
        return result;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int maxEpcLength, int tidPtr, int tidWords, int userPtr, int userWords) {
        boolean result = super.setEPCAndTIDUserModeEx(maxEpcLength, tidPtr, tidWords, userPtr, userWords);
        this.userWords = 0;
        this.reservedWords = 0;
        return result;
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int maxEpcLength, int userPtr, int userWords, int reservedPrt, int reservedWords) {
        boolean result = super.setEPCAndUserReservedModeEx(maxEpcLength, userPtr, userWords, reservedPrt, reservedWords);
        this.userWords = 0;
        this.reservedWords = 0;
        return result;
    }

    @Override
    public synchronized boolean setEPCMode() {
        boolean result = super.setEPCMode();
        this.userWords = 0;
        this.reservedWords = 0;
        return result;
    }

    /**
     * 设置盘点模式，userWords 和 reservedWords 都必须大于0.
     *
     * @param pwd 十六进制访问密码
     * @param userPtr
     * @param userWords
     * @param reservedPrt
     * @param reservedWords
     * @return 设置成功返回true
     */
    @Override
    public boolean setEpcTidUserMode(String pwd, int userPtr, int userWords, int reservedPrt, int reservedWords) {
        // Invalid counts, or a password that is empty or not purely hex, throw instead of
        // returning false.
        if (userWords <= 0 || reservedWords <= 0) {
            throw new IllegalArgumentException("INVALID_PARAMETERS !");
        }

        if (HexUtil.isEmpty(pwd) || !pwd.matches("(?i)[0-9a-f]+")) {
            throw new IllegalArgumentException("accessPwd INVALID_PARAMETERS !");
        }
        char[] pwd_b = HexUtil.hexStringToChars(pwd);
        if (pwd_b.length < 4) {
            return false;
        }
        // pwd_b[0..3] are packed big-endian into one int, with pwd_b[0] in the top byte. Fewer
        // than four elements return false above.
        int pwd_i = (pwd_b[3] | pwd_b[2] << 8 | pwd_b[1] << 16 | pwd_b[0] << 24);

        int result = getDeviceApi().UHFSetInventoryMode(0, pwd_i, 1, userPtr, userWords, 0, reservedPrt, reservedWords);
        // The counts are stored only when the device call returns 0, so a failed call keeps the
        // previous split.
        if (result == 0) {
            this.userWords = userWords;
            this.reservedWords = reservedWords;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setSelectParam(int userPtr, int userWords, int reservedPrt,int reservedWords) {
        // Delegates with a fixed eight-digit password string, so the same checks and exceptions
        // apply.
        return setEpcTidUserMode("00000000", userPtr, userWords, reservedPrt, reservedWords);
    }
}
