/*
 * Reads a flat XML configuration file from external storage into a map of tag name to text, then
 * builds a ScannerParameterEntity from that map. parseXmlToMap does the pull-parsing and returns
 * null for a missing file or any parse error. loadParameters calls it with xmlPath and copies only
 * the release-scan-key setting into the entity. readParameters just forwards to loadParameters.
 * The KEY_ constants are tag names for the same file, though only one of them is read here.
 */
package scanner5;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import debugging.Logger;

/**
 * 读取KeyboardHelperParam.xml数据
 * KeyboardHelper配置文件存放在手机存储/Scanner/data/KeyboardHelperParam.xml
 */
public class KeyboardHelperParamStore {
    public String logTag = "ScannerParameterUtility";
    public static final String KEY_SCANNER_DEBUG = "Scanner_Debug";
    /**
     * loadParameters compares tag names with this value verbatim, so it must equal the file's tag
     * exactly, letter for letter.
     */
    public static final String KEY_RELEASE_SCAN_KEY_STOP_SCAN = "ReleaseScanKeySotpScan";
    public static final String KEY_BARCODE_FORMAT = "BarcodeFormat";
    public static final String KEY_RFID_FORMAT = "RFIDFormat";
    public static final String KEY_SUCCESS_SOUND = "SuccessSound";
    public static final String KEY_OUTPUT_MODE = "OutputMode";
    public static final String KEY_VIBRATE = "Vibrate";
    public static final String KEY_INTERCEPT_SCAN_KEY = "InterceptScanKey";
    public static final String KEY_GS1_PARSING = "GS1Parsing"; // 条码解析
    public static final String KEY_BARCODE_CONTINUOUS_SCAN = "BarcodeContinuousScan";//连扫
    public static final String KEY_UHF_CONTINUOUS = "UHFContinuous";
    public static final String KEY_SCAN_AUXILIARY_LIGHT = "ScanAuxiliaryLight";
    public static final String KEY_BARCODE_NOT_REPEAT = "BarcodeNotRepeat";
    public static final String KEY_BARCODE_CONTINUOUS_TIMEOUT = "BarcodeContinuousScanTimeOut";
    public static final String KEY_UHF_CONTINUOUS_TIMEOUT = "UHFContinuousScanTimeOut";
    public static final String KEY_BARCODE_CONTINUOUS_INTERVAL = "BarcodeContinuousScanIntervalTime";
    public static final String KEY_UHF_CONTINUOUS_INTERVAL = "UHFContinuousScanIntervalTime";
    public static final String KEY_ILLUMINATION_POWER = "IlluminationPowerLevel";
    public static final String KEY_CONTINUOUS_SCAN_MODE = "BarcodeContinuousScanMode";
    public static final String KEY_ENTER = "Enter";
    public static final String KEY_TAB = "Tab";
    public static final String KEY_SPACE = "Space";
    public static final String KEY_RFID_LF_LAST4BYTES = "RFID_LF_Last4Bytes";
    public static final String KEY_CO_ASIA_MIRROR = "CoAsiaMirror";
    public static final String KEY_FIRST_INIT = "Scanner_FirstInit";
    public static final String KEY_FIRST_SET_SCAN_PARAM = "Scanner_FirstSetScanP";
    public static final String KEY_SORT = "Scanner_Sort";
    public static final String KEY_SCAN_FAILURE_SOUND = "ScanFailureSound";//扫析失败音
    /**
     * 文件路径：手机存储/Scanner/data/KeyboardHelperParam.xml
     */
    public final String xmlPath = Environment.getExternalStorageDirectory() + File.separator
            + "Scanner" + File.separator + "data" +
            File.separator + "KeyboardHelperParam.xml";
    public static final String KEY_SCAN_FAILURE_BROADCAST="ScanFailureBroadcast";
    public static final String KEY_SCAN_TIMEOUT="ScanTimeOut";

    /**
     * Ignores the context and delegates, so it returns null in exactly the cases loadParameters
     * does.
     */
    public ScannerParameterEntity readParameters(Context context) {
      return loadParameters(context);
    }

    /**
     * 解析KeyboardHelperParam.xml的数据
     */
    public final synchronized HashMap<String, String> parseXmlToMap(String path) {
        // Synchronized on this instance, so concurrent calls on one store parse one at a time. The
        // result is null when the file is absent or anything in the parse throws; otherwise it
        // maps each non-root tag name to its text.
        try {
            File file = new File(path);
            // 判断文件是否存在:xml路径不存在
            if (!file.exists()) {
                Logger.d(logTag, "getXMLData xml路径不存在　path=" + path);
                // A missing file gives null rather than an empty map; loadParameters treats both
                // the same way.
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");// 设置解析的编码格式
            // 五种状态：文档开始事件、文档结束事件、标签开始事件、标签结束事件、文本事件
            int eventType = parser.getEventType();
            // A fresh pull parser first reports START_DOCUMENT, so the map is normally created
            // before any tag arrives; the null check before put covers the case where it is not.
            HashMap<String, String> maps = null;
            while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case org.xmlpull.v1.XmlPullParser.START_DOCUMENT:// 文档开始事件
                        maps = new HashMap<String, String>();// 初始化存放参数的集合
                        break;
                    case org.xmlpull.v1.XmlPullParser.START_TAG:// 标签开始事件
                        // 获取解析器当前指向的节点名称
                        String name = parser.getName();
                        // For example, <root><Vibrate>true</Vibrate></root> gives {Vibrate=true}.
                        // A tag name that appears twice overwrites the earlier entry, so the last
                        // occurrence wins.
                        if (!name.equals("root")) {
                            // parser.nextText()--->获取解析器当前指向节点的下一个文本节点值
                            // nextText() throws if the element contains child elements. That
                            // exception aborts the whole parse, and the method then returns null.
                            String value = parser.nextText();
                            if (maps != null)
                                maps.put(name, value);
                        }
                        break;
                    case org.xmlpull.v1.XmlPullParser.END_TAG:// 标签结束事件
                        break;
                    case org.xmlpull.v1.XmlPullParser.TEXT: // 文档文本事件
                        break;
                    default:
                        break;
                }
                // After nextText the parser already sits on the element's END_TAG, so this next()
                // moves past it instead of re-reading the text.
                eventType = parser.next();// 获取解析下一个事件类型
            }
            return maps;
        } catch (Exception e) {
            Logger.d(logTag, "-------getXMLData()------excepion="
                    + e.getMessage());
            return null;
        }
    }

    /**
     * 从配置文件注入参数，未找到ReleaseScanKeySotpScan时返回null
     * 文件路径：手机存储/Scanner/data/KeyboardHelperParam.xml
     */
    public final ScannerParameterEntity loadParameters(Context context) {
        HashMap<String, String> configMap = parseXmlToMap(xmlPath);
        // Both a null map and an empty map mean there is nothing to load, so the result is null.
        if (configMap == null || configMap.size() == 0) {
            return null;
        }
        ScannerParameterEntity parameterEntity = new ScannerParameterEntity();
        // HashMap iteration order is unspecified, so the number of entries logged before the match
        // varies, but the result does not. Every key other than the release-scan-key tag is
        // ignored.
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            Logger.d(logTag, String.format("setSettingParameterFromRecord key=%s,val=%s", key, val));
           if (key.equals(KEY_RELEASE_SCAN_KEY_STOP_SCAN)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
                // or an empty tag give false but still produce an entity.
                parameterEntity.setReleaseScanKeyOnStopScan(Boolean.parseBoolean(val));
                return parameterEntity;
            }
        }
        // Reached when the file parsed but has no release-scan-key tag, even if other tags were
        // present.
        return null;
    }
}
