package scanner;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * 扫描配置接口，针对于扫描控制基本操做，比如初始化，销毁，超时时间等等.
 */
public interface ScannerControl {
    /**
     * Values 0 to 5 come in pairs per mode: the even value is silent and the odd value plays a
     * sound. Only the scan pair (0 and 1) shows the scan icon.
     */
    public static final int
            //进入scan mode 扫描后不播放声音,展示可扫描的图标
            MODE_SCAN_SILENT = 0;
    /**
     * Differs from MODE_SCAN_SILENT only by the sound; both values show the scan icon.
     */
    public static final int
            //进入scan mode,扫描后播放声音,展示可扫描的图标
            MODE_SCAN_SOUND = 1;
    /**
     * The inventory values, like the identify values, never show the scan icon, whichever sound
     * setting is chosen.
     */
    public static final int
            //进入Inventory mode,扫描后 不播放声音,不展示可扫描的图标
            MODE_INVENTORY_SILENT = 2;
    public static final int
            //进入Inventory mode,扫描后播放声音,不展示可扫描的图标
            MODE_INVENTORY_SOUND = 3;
    public static final int
            //进入identify mode,扫描后不播放声音,不展示可扫描的图标
            MODE_IDENTIFY_SILENT = 4;
    /**
     * Odd value within the identify pair, so it follows the same silent/sound rule as the scan and
     * inventory pairs.
     */
    public static final int
            //进入identify mode, 扫描后播放扫描声音,不展示可扫描的图标
            MODE_IDENTIFY_SOUND = 5;
    /**
     * 6 stands outside the silent/sound pairs. Its comment names only the identify mode and states
     * no sound or icon rule.
     */
    public static final int
            //进入identify mode
            MODE_IDENTIFY_ALT = 6;

    /**
     * The record values reuse 5 and 6, the same ints as MODE_IDENTIFY_SOUND and MODE_IDENTIFY_ALT.
     * A receiver can tell them apart only by which setting the value is sent for, never by the
     * value itself.
     */
    public static final int
            //不记录标签
            MODE_NO_RECORD = 5;

    /**
     * A switch that lists both MODE_RECORD and MODE_IDENTIFY_ALT as case labels does not compile,
     * because they are the same constant value. Keep the two value sets in separate switch
     * statements. A test such as mode == MODE_RECORD is also true for MODE_IDENTIFY_ALT.
     */
    public static final int
            //记录标签
            MODE_RECORD = 6;

    // 开启多线程（与之对应的是开启单线程）
    public static final int SETTING_MULTI_THREAD = 0;
    // 开启单线程（与之对应的是开启多线程）
    public static final int SETTING_SINGLE_THREAD = 1;
    // 扫描模式设置（扫描/唤醒/唤醒无声）
    public static final int SETTING_SCAN_MODE = 2;
    // 扫描模式（连续/触发）
    public static final int SETTING_TRIGGER_MODE = 3;
    // 指示灯模式（长亮/闪烁/关闭）
    public static final int SETTING_INDICATOR_MODE = 4;
    // 打开/关闭红色指示灯
    public static final int SETTING_RED_LIGHT = 5;
    // 扫描电源模式（连续/间隔）
    public static final int SETTING_POWER_MODE = 6;
    // 扫描电源（间隔关闭时间/超时）
    public static final int SETTING_POWER_TIMEOUT = 7;
    // 设置条形码协议（关闭/打开）
    public static final int SETTING_BARCODE_SYMBOLOGY = 8;
    // 设置二维码码制（关闭/打开）
    public static final int SETTING_QR_SYMBOLOGY = 9;
    // 设置误码率
    public static final int SETTING_ERROR_RATE = 10;
    // 视频补光（关闭/打开/自动）
    public static final int SETTING_ILLUMINATION = 12;
    // 清除全部设置
    public static final int SETTING_CLEAR_ALL = 11;


    /**
     * 设置扫描结果的输出模式.
     *
     * @param context
     * @param mode
     */
    void setOutputMode(Context context, int mode);

    /**
     * 批量设置扫描结果的统一前缀
     *
     * @param context
     * @param prefix
     */
    void setPrefix(Context context, String prefix);

    /**
     * 批量设置扫描结果的统一后缀
     *
     * @param context
     * @param suffix
     */
    void setSuffix(Context context, String suffix);

    /**
     * 释放扫描
     *
     * @param context
     * @param isRealseScan true为手动释放扫描,false不需主动释放扫描
     */
    void setReleaseScan(Context context, boolean isRealseScan);

    /**
     * 对扫描结果进行前截取
     *
     * @param context
     * @param length
     */
    void interceptTrimLeft(Context context, int length);

    /**
     * 对扫描结果进行后截取
     *
     * @param context
     * @param length
     */
    public void interceptTrimRight(Context context, int length);

    /**
     * 设置扫描多少秒后无结果则仍停止.
     */
    public void setScanOutTime(Context context, int timeout);

    /**
     * 设置扫描结果的广播分发
     *
     * @param action       扫描结果返回的广播action
     * @param extraDataTag 扫描结果返回内容key值
     * @param context
     */
    void setScanResultBroadcast(Context context, String action, String extraDataTag);

    /**
     * 监听扫描，随时得到扫码结果
     *
     * @param context
     * @param callback
     */
    void setScanResultListener(Context context, ScanCallback callback);

    /**
     * Zebra特殊参数设置
     *
     * @param context
     * @param type
     * @param value
     */
    void setParam_zebra(Context context, int type, int value);

    /**
     * 扫描失败广播开关.
     */
    void setScanFailureBroadcast(Context context, boolean enabled);

    /**
     * 扫描成功声音提示开关
     */
    void enablePlaySuccessSound(Context context, boolean enabled);

    /**
     * 扫描失败声音提示开关
     */
    void enablePlayFailureSound(Context context, boolean enabled);

    /**
     * 扫描结果震动提示开关
     */
    void enableVibrate(Context context, boolean enabled);

    void enableNotification(Context context, boolean enabled);

    /**
     * 打开绿色指示灯
     */
    void enableLed(Context context, boolean enabled);

    /**
     * 设置单线程超时时间.
     */
    void setTimeout(Context context, int timeout);

    /**
     * 单线程间隔时间.
     */
    void setDelay(Context context, int timeout);

    /**
     * 设置瞄准线是否可用.
     */
    void enableAimer(Context context, boolean aimer);

    /**
     * 设置激光灯是否可用.
     */
    void enableLight(Context context, boolean enabled);

    /**
     * 设置扫描结果是否包含手机按键。
     */
    void enableReport(Context context, boolean enableReport);

    /**
     * 添加TAB
     */
    void enableTAB(Context context, boolean enableTAB);

    /**
     * 添加enter
     */
    void enableEnter(Context context, boolean enableEnter);


    /**
     * 连续扫描模式
     *
     * @param context
     * @param enabled true 连续
     */
    void enableContinuous(Context context, boolean enabled);

    /**
     * 获取扫描引擎参数,保存上次设置的扫描方式及属性
     *
     * @param context
     */
    ScannerParameterEntity getParameters(Context context);


    /**
     * 二维码每秒扫描上限
     *
     * @param context
     * @param priority
     */
    void setPriority(Context context, int priority);

    /**
     * 重复扫描次数
     *
     * @param context
     * @param retryCount
     */
    public void setRetryCount(Context context, int retryCount);

    /**
     * 是否允许二维码短时间内相同重复
     *
     * @param context
     * @param enableReread true 可以重复
     */
    public void enableReread(Context context, boolean enableReread);

    /**
     * 二维码条码编码格式
     *
     * @param context
     * @param format
     */
    public void setBarcodeEncodingFormat(Context context, int format);

    /**
     * 连续扫描模式扫描时间间隔
     *
     * @param context
     * @param time
     */
    public void setContinuousScanIntervalTime(Context context, int time);

    /**
     * 连续扫描时间超时关闭扫描
     *
     * @param context
     * @param time
     */
    public void setContinuousScanTimeOut(Context context, int time);

    /**
     * 过滤字符
     *
     * @param context
     * @param character
     */
    public void filterCharacter(Context context, String character);

    /**
     * 二维码类型
     *
     * @param context
     * @param codeType
     */
    public void setCodeType(Context context, int codeType);

    /**
     * 设置码制
     *
     * @param context
     * @param codeType
     * @param symbBiologies_zebra
     */
    public void setScanSymbology(Context context, int codeType, int[] symbBiologies_zebra);

    /**
     * 电源模式
     *
     * @param context
     * @param powerMode
     */
    public void setPowerMode(Context context, int powerMode);

    /**
     * 字符映射
     *
     * @param context
     * @param oldChars
     * @param newChars
     */
    public void setCharsetMapping(Context context, String oldChars, String newChars);

    /**
     * 打开扫描引擎
     */
    void open(Context context);

    /**
     * 释放设备
     */
    void release(Context context);

    /**
     * 开始扫描
     */
    void start(Context context);

    /**
     * 设值扫描模式
     */
    void setMode(Context context,int mode);

    /**
     * 设置解析条码长度为字符总长度
     *
     * @param maxLength
     */
    void setMaxLength(Context context, int maxLength);

    /**
     * 停止扫描
     */
    void stop(Context context);

    /**
     * 是否在扫描
     */
    boolean isScanning(Context context);

    /**
     * 视频补光
     */
    void setIllumination(Context context, int mode);

    /**
     * 指示灯模式
     */
    void setIndicatorMode(Context context, int mode);

    /**
     * 误码率
     */
    void setErrorRate(Context context, int rate);
}
