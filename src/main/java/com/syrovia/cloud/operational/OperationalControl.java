/*
 * Keeps a map of key to version number, loaded from Version.bin as text of the form key=value; and
 * written back after changes. checkVersion compares a given version with the stored one, then
 * calls the matching callback and raises the stored number when it is higher. Each change
 * schedules one shared delayed save on the main handler, and fini runs any pending save at once.
 * init must run before the first check, or stored versions are ignored and all positive versions
 * count as updates.
 */
package com.syrovia.cloud.operational;

import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.IntValue;
import com.syrovia.view.ResourceHelper;
import com.syrovia.view.HandlerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.label.EditorPaths;

import dzcommon.R;

/**
 * 版本号记录与检查.<br>
 */
public class OperationalControl {
    public static String dataPath = ResourceHelper.getString(R.string.DzCommon_app_path);
    public static String basePath = EditorPaths.baseDir;

    public final ChangeNotifier piLabelChanged = new ChangeNotifier();
    /**
     * Shared by the load, check and remove calls; the save runnable reads it under
     * AppContext.lock.
     */
    private Map<String, Integer> versionMap = new HashMap<>();
    private final String versionControl = "Version.bin";
    private final String operationalSeparator = ";";
    private final String versionSeparator = "=";
    /**
     * Non-null while a save is pending, so a burst of changes leads to one write.
     */
    protected static Runnable sAutoSaveRunnable;

    public static OperationalControl sOpControl = new OperationalControl();

    public static void init() {
        sOpControl.loadCache();
    }

    /**
     * Runs any pending save now, so changes from the last 100 ms are not lost.
     */
    public static void fini() {
        synchronized (AppContext.lock) {
            if (null != sAutoSaveRunnable) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    private void loadCache() {
        String strContent = "";
        String path = FileUtils.withTrailingSeparator(EditorPaths.baseDir) + versionControl;
        if (FileUtils.exists(path)) {
            strContent = FileUtils.readText(path);
            if (!StringUtils.isEmpty(strContent)) {
                String[] resList = new String[0];
                if (strContent != null) {
                    resList = strContent.split(operationalSeparator);
                }
                if ((resList == null ? 0 : resList.length) > 0) {
                    int count = resList.length;
                    for (int i = 0; i < count; i++) {
                        // An entry without "=" is skipped, and a value that does not parse is
                        // stored as 0.
                        String[] stringSp = resList[i].split(versionSeparator);
                        String key = stringSp[0];
                        if (stringSp.length > 1) {
                            int value = IntValue.parseIntOrDefault(stringSp[1], 0);
                            versionMap.put(key, value);
                        }
                    }
                }
            }
        }
    }

    private void onVersionChange() {
        synchronized (AppContext.lock) {
            if (null == sAutoSaveRunnable) {
                // Clears the pending marker before taking the snapshot, so a later change
                // schedules a fresh save. An empty map writes empty text, for example after the
                // last key is removed.
                sAutoSaveRunnable = () -> {
                    String strContent = "";
                    synchronized (AppContext.lock) {
                        sAutoSaveRunnable = null;
                        if (!ArrayUtils.isEmptyMap(versionMap)) {
                            Set<String> keySet = versionMap.keySet();
                            StringBuilder engineStringBuilder = new StringBuilder("");
                            for (String key : keySet) {
                                engineStringBuilder.append(key).append(versionSeparator).append(versionMap.get(key)).append(operationalSeparator);
                            }
                            strContent = engineStringBuilder.toString();
                        }
                    }
                    FileUtils.writeText(FileUtils.withTrailingSeparator(basePath) + versionControl, strContent, true);
                };
                // The 100 ms delay merges changes made close together into one write.
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * 检查版本号，如果传入的版本号大于本地保存的版本号，则更新本地版本号，不删除数据.<br>
     */
    public void checkVersion(String key, int versionNum, OnOperationalNeedUpdateCallback outCall) {
        Integer cache = null;
        if (!ArrayUtils.isEmptyMap(versionMap)) {
            cache = versionMap.get(key);
        }
        // A missing key counts as 0, so a version of 0 or less never triggers an update. With
        // stored ocr=3, a call with 4 fires onUpdate and stores 4; a second call with 4 fires
        // onNoUpdate.
        if ((cache != null ? cache.intValue() : 0) < versionNum) {
            // The callback runs before the new number is stored and saved.
            if (outCall != null) {
                outCall.onUpdate();
            }
            versionMap.put(key, versionNum);
            onVersionChange();
        } else {
            if (outCall != null) {
                outCall.onNoUpdate();
            }
        }
    }

    /**
     * An unknown key changes nothing and schedules no save.
     */
    public void removeVersion(String key) {
        if (!ArrayUtils.isEmptyMap(versionMap) && versionMap.containsKey(key)) {
            versionMap.remove(key);
            onVersionChange();
        }
    }

    /**
     * Both methods are no-ops, so a caller overrides only the case it needs.
     */
    public static abstract class OnOperationalNeedUpdateCallback {
        public void onUpdate() {
        }

        public void onNoUpdate() {
        }
    }
}
