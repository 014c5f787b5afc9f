/*
 * Keeps print templates by key, and the cloud factory item list, each in static memory backed by a
 * JSON file in EditorPaths.dataDir. Templates load lazily from PrintTemplate.bin on the first
 * lookup or write. Each change is made under the PrintTemplateManager class lock, and then the
 * whole map is written back on the task executor. Factory items come from memory, from
 * FactoryGroup.bin or from the WdCloudUserApi request, and a successful request also rewrites that
 * file. Callbacks run on the caller's thread when the data is already in memory, and later from
 * the executor or the request callback otherwise.
 */
package com.syrovia.myshop.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.api.WdCloudUserApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;
import com.syrovia.view.ResourceUtils;
import com.syrovia.myshop.R;
import task.TaskExecutor;
import app.label.EditorPaths;
import com.prirarel.http.listener.HttpCallback;
import request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：打印模板管理
 */
public class PrintTemplateManager extends ShopCacheBase {

    /**
     * Null until loaded from file or fetched; callbacks receive that null when neither source has
     * given items.
     */
    public static volatile List<WdCloudUserApi.Bean.ItemBean> factoryItems = null;
    /**
     * Null means not yet read from disk; within this class it stays non-null after
     * loadTemplatesFromFile, since a failed read leaves an empty map.
     */
    public static volatile Map<String, PrintTemplateBean> templateMap = null;
    
    /**
     * static synchronized locks the class, the same monitor that putTemplate and the remove
     * methods hold while changing the map, so those changes do not overlap with serialization.
     */
    public static synchronized void saveTemplates() {
        FileUtils.writeText(EditorPaths.dataDir + "PrintTemplate.bin", JSON.toJSONString(templateMap));
    }

    /**
     * flushTemplates, saveTemplatesNow and saveTemplateFileNow all end in the same JSON write to
     * PrintTemplate.bin.
     */
    public static void flushTemplates() {
        saveTemplates();
    }

    public static void saveTemplatesNow() {
        writeTemplateFile();
    }

    public static void saveTemplateFileNow() {
        persistTemplateFile();
    }

    public static List getSharedFactoryItems() {
        return factoryItems;
    }

    /**
     * Returns its argument so it can be used inline; the list reference is stored as given.
     */
    public static List setFactoryItems(List items) {
        factoryItems = items;
        return items;
    }

    public static volatile PrintTemplateManager instance = null;

    public PrintTemplateManager() {
    }

    public static PrintTemplateManager getInstance() {
        if (instance == null) {
            synchronized (PrintTemplateManager.class) {
                if (instance == null) {
                    instance = new PrintTemplateManager();
                }
            }
        }
        return instance;
    }

    public interface ItemsCallback {
        void onItems(List<WdCloudUserApi.Bean.ItemBean> items);
    }

    public interface TemplateCallback {
        void onTemplate(PrintTemplateBean template);
    }

    public void saveFactoryGroupAsync(String json) {
        TaskExecutor.getExecutor().execute(() -> saveFactoryGroup(json));
    }

    public static void saveFactoryGroup(String json) {
        FileUtils.writeText(EditorPaths.dataDir + "FactoryGroup.bin", json);
    }

    /**
     * A blank or unparsable file keeps whatever factoryItems already held; a non-null callback is
     * always called, possibly with null.
     */
    public static void loadFactoryItems(String cachePath, ItemsCallback callback) {
        String text = FileUtils.readText(cachePath + "FactoryGroup.bin");
        if (!StringUtils.isBlank(text)) {
            try {
                WdCloudUserApi.Bean parsed = JSON.parseObject(text, WdCloudUserApi.Bean.class);
                if (parsed != null) {
                    factoryItems = parsed.getItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callback != null) {
            callback.onItems(factoryItems);
        }
    }

    public List<WdCloudUserApi.Bean.ItemBean> getFactoryItems() {
        return factoryItems;
    }

    /**
     * A key already in memory is answered synchronously. Otherwise PrintTemplate.bin is read on
     * the executor, which replaces the in-memory map, and the callback then gets the entry or
     * null.
     */
    public void loadTemplate(String templateKey, TemplateCallback callback) {
        if (templateMap != null && templateMap.containsKey(templateKey)) {
            if (callback != null) {
                callback.onTemplate(templateMap.get(templateKey));
            }
            return;
        }
        String cachePath = EditorPaths.dataDir;
        TaskExecutor.getExecutor().execute(() -> loadTemplatesFromFile(cachePath, callback, templateKey));
    }

    /**
     * Matches when the stored bean's LabelInfo has the same template value as info; a null bean or
     * null LabelInfo never matches.
     */
    public static boolean matchesTemplate(LabelsManager.LabelInfo info, Map.Entry entry) {
        PrintTemplateBean value = (PrintTemplateBean) entry.getValue();
        return value != null && value.getLabelInfo() != null && StringUtils.isEqual(value.getLabelInfo().template, info.template);
    }

    public static synchronized void writeTemplateFile() {
        FileUtils.writeText(EditorPaths.dataDir + "PrintTemplate.bin", JSON.toJSONString(templateMap));
    }

    /**
     * A file that parses replaces templateMap even if it was already loaded. A parse failure keeps
     * the previous map, or an empty one if none existed, so a missing key gives the callback null.
     */
    public final void loadTemplatesFromFile(String cachePath, TemplateCallback callback, String templateKey) {
        String text = FileUtils.readText(cachePath + "PrintTemplate.bin");
        if (!StringUtils.isBlank(text)) {
            try {
                templateMap = JSON.parseObject(text, new PrintTemplateTypeRef(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (templateMap == null) {
            templateMap = new HashMap<>();
        }

        if (callback != null) {
            callback.onTemplate(templateMap.get(templateKey));
        }
    }

    /**
     * An empty key is ignored. If the map is not loaded yet, the file is read synchronously on
     * this thread first, so the put lands in the stored entries instead of an empty map.
     */
    public void putTemplate(String key, PrintTemplateBean template) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (templateMap == null) {
            loadTemplatesFromFile(EditorPaths.dataDir, null, key);
        }
        synchronized (PrintTemplateManager.class) {
            templateMap.put(key, template);
        }
        // The write runs later on the executor and serializes the whole map as it is then.
        TaskExecutor.getExecutor().execute(PrintTemplateManager::saveTemplateFileNow);
    }

    public static synchronized void persistTemplateFile() {
        FileUtils.writeText(EditorPaths.dataDir + "PrintTemplate.bin", JSON.toJSONString(templateMap));
    }

    /**
     * Reuses the bean already stored under key, or starts a new one; templateId is stored through
     * setUserId, and the bean is saved with putTemplate.
     */
    public void updateTemplate(String key, String templateId, LabelsManager.LabelInfo labelInfo) {
        PrintTemplateBean template = null;
        if (templateMap != null && templateMap.containsKey(key)) {
            template = templateMap.get(key);
        }

        if (template == null) {
            template = new PrintTemplateBean();
        }

        template.setUserId(templateId);
        template.setLabelInfo(labelInfo);
        putTemplate(key, template);
    }

    /**
     * Removes every entry whose label template equals info.template; nothing happens before the
     * map is loaded.
     */
    public void removeTemplates(LabelsManager.LabelInfo info) {
        if (templateMap == null || info == null) {
            return;
        }
        synchronized (PrintTemplateManager.class) {
            templateMap.entrySet().removeIf(it -> matchesTemplate(info, it));
        }

        TaskExecutor.getExecutor().execute(PrintTemplateManager::flushTemplates);
    }

    /**
     * An empty key or an unloaded map returns without removing or writing anything.
     */
    public void removeTemplate(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (templateMap != null) {
            synchronized (PrintTemplateManager.class) {
                templateMap.remove(key);
            }
        } else {
            return;
        }
        TaskExecutor.getExecutor().execute(PrintTemplateManager::saveTemplatesNow);
    }

    /**
     * Sends the default cloud user id resource and the configured language; a null activity
     * returns without any callback.
     */
    public void fetchFactoryGroup(AppCompatActivity activity, ItemsCallback callback) {
        if (activity == null) {
            return;
        }
        WdCloudUserApi req = new WdCloudUserApi();
        req.setLoginID(ResourceUtils.getString(R.string.default_cloudUserId));
        req.setLanguage(AppContext.getConfig().langID);
        new HttpRequest<>(activity)
                .setApi(req)
                .request(new HttpCallback<HttpData<WdCloudUserApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<WdCloudUserApi.Bean> result) {
                        WdCloudUserApi.Bean bean = result.getData();
                        // An empty answer keeps the old list and does not call back.
                        if (bean == null || ArrayUtils.isEmptyCollection(bean.getItems())) {
                            return;
                        }

                        setFactoryItems(bean.getItems());
                        if (callback != null) {
                            callback.onItems(factoryItems);
                        }

                        // The whole bean is saved, so loadFactoryItems can parse it back as
                        // WdCloudUserApi.Bean.
                        String json = JSON.toJSONString(bean);
                        saveFactoryGroupAsync(json);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the callback gets the current list, which may be null.
                        if (callback != null) {
                            callback.onItems(getSharedFactoryItems());
                        }
                    }
                });
    }

    /**
     * A memory hit answers synchronously; otherwise the file is read on the executor and the
     * callback fires from there.
     */
    public void queryFactoryGroup(ItemsCallback callback) {
        if (factoryItems != null) {
            if (callback != null) {
                callback.onItems(factoryItems);
            }
        } else {
            String cachePath = EditorPaths.dataDir;
            TaskExecutor.getExecutor().execute(() -> loadFactoryItems(cachePath, callback));
        }
    }
}
