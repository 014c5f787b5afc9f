/*
 * Keeps Excel import settings per file name in one static map, loaded lazily from
 * ExcelImportRecord.bin in the cache directory and written back as JSON. loadConfig fills the map
 * on first use. saveConfig and removeConfig change it and then queue a background write, which
 * runs scheduleSave, then flushRecords, then saveRecords. The map is static, so every instance
 * reads and writes the same data.
 */
package com.syrovia.myshop.manager;

import com.alibaba.fastjson.JSON;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;
import task.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 功能：Excel导入配置记录管理
 */
public class ExcelImportManager extends ShopCacheBase {
    
    public static volatile Map<String, ExcelImportConfigBean> importConfigs = null;
    
    /**
     * Serializes the whole map, so every save rewrites the file in full; clearDir runs on the
     * cache path before the write.
     */
    public static void saveRecords() {
        String cachePath = getCachePath();
        FileUtils.clearDir(cachePath);
        FileUtils.writeText(cachePath + "ExcelImportRecord.bin", JSON.toJSONString(importConfigs), true);
    }

    /**
     * Does nothing until the map has been loaded; otherwise the write happens later on the shared
     * task executor, not on the calling thread.
     */
    public final void scheduleSave() {
        if (importConfigs == null) {
            return;
        }
        TaskExecutor.getExecutor().execute(ExcelImportManager::flushRecords);
    }

    public interface ExcelImportCallback {
        void onConfig(ExcelImportConfigBean config);
    }

    /**
     * Returns the cached entry once the map is loaded. The first call reads the file, and a
     * missing, empty or unparsable file leaves an empty map, so loadConfig("a.xlsx") then returns
     * null.
     */
    public final ExcelImportConfigBean loadConfig(String fileName) {
        if (importConfigs != null) {
            return importConfigs.get(fileName);
        }

        String cachePath = getCachePath();
        String text = FileUtils.readText(cachePath + "ExcelImportRecord.bin");
        if (!StringUtils.isEmpty(text)) {
            try {
                importConfigs = JSON.parseObject(text, new ExcelImportConfigTypeRef(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (importConfigs == null) {
            importConfigs = new HashMap<>();
        }

        return importConfigs.get(fileName);
    }
    
    public static void notifyImportConfig(ExcelImportCallback callback, ExcelImportConfigBean it) {
        if (callback != null) {
            callback.onConfig(it);
        }
    }

    /**
     * supplyAsync runs loadConfig on the common ForkJoin pool, so the callback fires on that pool
     * thread and may receive null.
     */
    public void loadConfigAsync(String fileName, ExcelImportCallback callback) {
        CompletableFuture.supplyAsync(() -> loadConfig(fileName))
                .thenAccept(it -> notifyImportConfig(callback, it));
    }

    /**
     * Has no effect before the map has been loaded, or when the name is empty.
     */
    public void removeConfig(String name) {
        if (importConfigs == null || StringUtils.isEmpty(name)) {
            return;
        }

        importConfigs.remove(name);
        scheduleSave();
    }

    public static void flushRecords() {
        saveRecords();
    }

    /**
     * A config without a file name is dropped. Loading first makes the put go into the map read
     * from disk, so the next save keeps the older entries.
     */
    public void saveConfig(ExcelImportConfigBean config) {
        if (config == null || StringUtils.isEmpty(config.getFileName())) {
            return;
        }
        if (importConfigs == null) {
            loadConfig(config.getFileName());
        }

        importConfigs.put(config.getFileName(), config);
        scheduleSave();
    }

    /**
     * Being volatile lets the double-checked locking in getInstance publish one fully built
     * instance.
     */
    public static volatile ExcelImportManager instance = null;

    public ExcelImportManager() {
    }

    public static ExcelImportManager getInstance() {
        if (instance == null) {
            synchronized (ExcelImportManager.class) {
                if (instance == null) {
                    instance = new ExcelImportManager();
                }
            }
        }
        return instance;
    }
}
