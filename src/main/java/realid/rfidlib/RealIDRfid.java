/*
 * Wraps a native RFID reader driver loaded through JNI, so Java callers can initialise the port,
 * read, write, lock and kill tags, and get or set radio settings. Each public method forwards to a
 * private native method. Some setters turn the native integer result into a boolean, and
 * frequenceRange_Get unpacks a hex-encoded frequency list into ints. The only shared Java state is
 * the static flag that records whether the library loaded. initRFID is the one entry that checks
 * that flag before it calls into the driver.
 */
package realid.rfidlib;

public class RealIDRfid {

    /**
     * Becomes true only once System.loadLibrary has returned without throwing. It stays false for
     * the life of the class loader if loading failed.
     */
    private static boolean loadinglib = false;
    static {
        try {
            System.loadLibrary("jni_rfid_driver");
            loadinglib = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private native int init(String dev_name);

    /**
     * Gives -1 instead of calling the native init when the library is absent. Other public methods
     * call their natives unguarded, and the JVM throws UnsatisfiedLinkError for an unlinked native
     * method.
     */
    public int initRFID(String dev_name) {
        // the native driver could not be loaded
        if (!loadinglib) {
            return -1;
        }
        return init(dev_name);
    }

    private native String GetDataFromBuf();

    public String BufDataGet() {
        return GetDataFromBuf();
    }

    private native int Close_Uart();

    public int Close_Com() {
        return Close_Uart();
    }

    private native int DownLoad(String path, String dev_name);

    public int Down_LoadFw(String path, String dev_name) {
        return DownLoad(path, dev_name);
    }

    public int Filter_Data_Set(int save, int address, int len, String filter_data, boolean isInver) {
        return Set_Filter(save, address, len, filter_data, isInver);
    }

    private native String Fhss_Get();

    private native int Fhss_Set(int type, boolean is_save, int[] fre_point);

    private native int GetFreq();

    private native String GetModelFwVer();

    private native String GetModelHwVer();

    public String ModelHwVer() {
        return GetModelHwVer();
    }

    /**
     * The native takes the save flag before the table, so the arguments are reordered here. The
     * result is true only when the driver returns exactly 1; any other code, negative or not,
     * gives false.
     */
    public boolean frequenceRange_Set(int semi_Auto, int[] _nFreqTable, boolean Is_Save) {
        return 1 == Fhss_Set(semi_Auto, Is_Save, _nFreqTable);
    }

    public int[] frequenceRange_Get() {
        String Freq_buff = Fhss_Get();
        int[] Frequences = null;
        // first byte is the count, followed by three hex bytes per frequency
        int freq_nums = Integer.parseInt(Freq_buff.substring(0, 2), 16);
        // A count of zero returns null rather than an empty array, so callers must check for null.
        if (freq_nums > 0) {
            Frequences = new int[freq_nums];
            for (int i = 0; i < Frequences.length; i++) {
                // Entry i takes six hex digits starting at offset 2 + 6*i, read as high, middle
                // and low bytes. For example, "020E1D48..." gives a count of 2, and the first
                // entry is 0x0E*65536 + 0x1D*256 + 0x48 = 925000. A buffer shorter than 2 +
                // 6*count characters throws StringIndexOutOfBoundsException, and non-hex text
                // throws NumberFormatException.
                Frequences[i] = (Integer.parseInt(Freq_buff.substring(2 + i * 6, 2 + i * 6 + 2), 16) * 65536
                        + Integer.parseInt(Freq_buff.substring(2 + i * 6 + 2, 2 + i * 6 + 4), 16) * 256
                        + Integer.parseInt(Freq_buff.substring(2 + i * 6 + 4, 2 + i * 6 + 6), 16));
            }
        }
        return Frequences;
    }

    private native String Read_Data(String pwd, int startaddr, int key, int readtype, String namedata, int datatype, int timeout, int position);

    public String Read_Data_Tag(String pwd, int startaddr, int readlen, int readtype, String namedata, int readbank, int timeout, int position) {
        return Read_Data(pwd, startaddr, readlen, readtype, namedata, readbank, timeout, position);
    }

    private native String GetUm7Region();

    public String RegionGet() {
        return GetUm7Region();
    }

    private native int SetUm7Region(int type);

    public int RegionSet(int type) {
        return SetUm7Region(type);
    }

    private native int Kill(String pwd, int startaddr, int readlen, int rmasbuf, String namedata);

    public int Kill_Tag(String pwd, int startaddr, int readlen, int rmasbuf, String namedata) {
        return Kill(pwd, startaddr, readlen, rmasbuf, namedata);
    }

    private native int Lock_Tag(String password, int typetolock, int msgs, int rmasbuf, String namedata, int readbank);

    public int Lock_Tag_Data(String password, int typetolock, int msgs, int rmasbuf, String namedata, int readbank) {
        return Lock_Tag(password, typetolock, msgs, rmasbuf, namedata, readbank);
    }

    private native int unLock_Tag(String password, int typetolock, int msgs, int rmasbuf, String namedata, int readbank);

    public int unLock_Tag_Data(String password, int typetolock, int msgs, int rmasbuf, String namedata, int readbank) {
        return unLock_Tag(password, typetolock, msgs, rmasbuf, namedata, readbank);
    }

    private native String ScanWorkWaitTime_Get();

    public String inventoryWaitTime_Get() {
        return ScanWorkWaitTime_Get();
    }

    private native int ScanWorkWaitTime_Set(int wait_time, int mode_bank, boolean is_Save);

    public boolean inventoryWaitTime_Set(int wait_time, int mode_bank, boolean is_Save) {
        // Succeeds only on a native return of exactly 1, as with the other boolean setters here.
        return 1 == ScanWorkWaitTime_Set(wait_time, mode_bank, is_Save);
    }

    private native int Inventory_ModelSet(int model, boolean is_Save);

    public boolean inventoryModelSet(int inventoryModel, boolean is_Save) {
        return 1 == Inventory_ModelSet(inventoryModel, is_Save);
    }

    private native int Inventory_ModelGet();

    /**
     * Folds the three driver codes -1, -1000 and -1020 into -1. Any other value passes through
     * unchanged, so a code such as -5 is returned as -5.
     */
    public int inventoryModelGet() {
        int inventory = Inventory_ModelGet();
        int res = -1;
        if (inventory == -1 || inventory == -1000 || inventory == -1020) {
            res = -1;
        } else {
            res = inventory;
        }
        return res;
    }

    private native int ReadTag_ModelSet(int mode, boolean is_save);

    /**
     * Treats native results 0, 1 and 2 as success and everything else, including 3 and any
     * negative value, as failure.
     */
    public boolean readTagModeSet(int singleTimes, boolean is_save) {
        int result = ReadTag_ModelSet(singleTimes, is_save);
        if (result > -1 && result < 3) {
            return true;
        } else {
            return false;
        }
    }

    private native int ReadTag_ModelGet();

    public int readTagModeGet() {
        return ReadTag_ModelGet();
    }

    public int iData_GetFreq() {
        return this.GetFreq();
    }

    public String ModelFwVer() {
        return GetModelFwVer();
    }

    private native int readmore();

    public int readMore() {
        return readmore();
    }

    private native int Write_Data(String pwd, int add, int msgnum, int msgType, String namedata, int membtye, int timeout, int position, String writedata);

    private native int Set_Filter(int membank, int adrdr, int adrdrlen, String filterdata, boolean isReverse);

    private native int Write_Epc(String pwd, int pwdLen, int timeout, String namedata);

    private native int Block_Write_Data(String pwd, int add, int msgnum, int msgType, String namedata, int membtye, int timeout, int position, String writedata);

    public int write1KData(String pwd, int menbytype, int add, int msgNum, String namedata, int msgType, int timeout, int timesciplemore, String writedata) {
        return Block_Write_Data(pwd, menbytype, add, msgNum, namedata, msgType, timeout, timesciplemore, writedata);
    }

    public int Write_Data_Tag(String pwd, int add, int msgnum, int msgType, String namedata, int membtye, int timeout, int position, String writedata) {
        return Write_Data(pwd, add, msgnum, msgType, namedata, membtye, timeout, position, writedata);
    }

    public int Write_Epc_Data(String pwd, int pwdLen, int timeout, String namedata) {
        return Write_Epc(pwd, pwdLen, timeout, namedata);
    }

    private native int setTxPower(int pwr);

    public int TxPowerOnceSet(int power) {
        return this.setTxPower(power);
    }

    private native int getTxPower();

    public int TxPowerGet() {
        return this.getTxPower();
    }

    private native int Gen2Session_Get();

    public int sessionGet() {
        return Gen2Session_Get();
    }

    private native int Gen2Session_Set(int msg);

    /**
     * Unlike the boolean setters, the native status is returned raw, so the caller interprets the
     * code.
     */
    public int sessionSet(int session) {
        return Gen2Session_Set(session);
    }

    private native void StopContinueRead();

    /**
     * Returns nothing, so the caller gets no status for the stop request.
     */
    public void stopRead() {
        StopContinueRead();
    }

}
