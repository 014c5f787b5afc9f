/*
 * Keeps one process-wide ConsumableInfo and keeps it up to date. init reads the cached JSON file
 * from the account's Local directory on a WorkThread, parses it with Gson and then calls
 * checkConsumableVersion, which asks the cloud for the current version on a new thread. When
 * nothing is cached or the versions differ, requestConsumableInfo downloads the full config, and
 * onNewConsumableInfo swaps in the parsed object and has saveConsumableInfo write the raw JSON
 * back to the same file on the main thread. onHelloChanged repeats the version check. The lookup
 * methods read the shared static field that these threads write.
 */
package com.syrovia.cloud.consumable;

import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.view.HandlerUtils;

import java.util.List;

import app.label.EditorPaths;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ui.PathJoiner;

public class ConsumableManager {
    /**
     * Null until the file or a download parses successfully; the lookup methods return null while
     * it is unset.
     */
    private static ConsumableInfo mConsumableInfo;

    public static final String fnRibbonInfo = "RibbonInfo.bin";

    /**
     * Runs a blocking OkHttp GET on its own thread. The cfgVer query fetches only the version, so
     * the full config is downloaded only when it is needed.
     */
    private static void checkConsumableVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                String url = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/product?cfgVer=ConsumableInfo");
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .get()
                        .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            String string = response.body().string();
                            ConsumableInfo.ConsumableVersion consumableVersion = new Gson().fromJson(string, ConsumableInfo.ConsumableVersion.class);
                            // A missing cache always triggers a download; otherwise a download
                            // happens only when StringUtils.isEqual reports that the cached
                            // version and the server version differ.
                            if (mConsumableInfo == null || !StringUtils.isEqual(mConsumableInfo.getVersion(), consumableVersion.resultInfo.version)) {
                                requestConsumableInfo();
                            }
                        } else {
                            ToastUtils.showTextNoContext("获取打印数据失败！");
                        }
                    } catch (Throwable th) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Product-aware lookup. With an empty product, the first entry with a matching no wins. With a
     * product, entries that carry a product must also pass StringUtils.isMatch, while entries
     * without a product match on no alone. For example, with product "A" and the entries {product
     * "B", no 1} and {product "", no 1}, a lookup for 1 skips the first entry and returns the
     * second.
     */
    public static List<ConsumableInfo.RibbonColorInfo> getColorInfosWidthNo(String product, int no) {
        if (mConsumableInfo == null) {
            return null;
        }
        List<ConsumableInfo.RibbonColor> ribbonColors = mConsumableInfo.getRibbonColors();
        if (ribbonColors != null) {
            for (ConsumableInfo.RibbonColor ribbonColor : ribbonColors) {
                if (!StringUtils.isEmpty(product)) {
                    String tempProduct = ribbonColor.getProduct();
                    if (!StringUtils.isEmpty(tempProduct)) {
                        if (StringUtils.isMatch(tempProduct, product)) {
                            if (no == ribbonColor.getNo()) {
                                return ribbonColor.getColor();
                            }
                        }
                        // Skips the plain number check below, so an entry whose non-empty product
                        // does not match is never returned even if its number matches.
                        continue;
                    }
                }
                if (no == ribbonColor.getNo()) {
                    return ribbonColor.getColor();
                }
            }
        }
        return null;
    }

    public static List<ConsumableInfo.RibbonColor> getRibbonColors() {
        if (mConsumableInfo == null) {
            return null;
        }
        return mConsumableInfo.getRibbonColors();
    }

    /**
     * The local file is loaded before the version check so that the check compares against the
     * cached version. A missing or empty file leaves the cache null, which forces a download.
     */
    public static void init() {
        new WorkThread() {
            @Override
            public void loop() {
                // Builds the path as accountDir + "Local" with a separator appended, followed by
                // the file name; saveConsumableInfo writes to the same path.
                final String readFile = FileUtils.readFile(FileUtils.appendSeparator(EditorPaths.accountDir + "Local") + "RibbonInfo.bin");
                if (!StringUtils.isEmpty(readFile)) {
                    mConsumableInfo = new Gson().fromJson(readFile, ConsumableInfo.class);
                }
                checkConsumableVersion();
            }
        }.start(4);
    }

    /**
     * Re-runs the version check; a download follows only if the version differs or nothing is
     * cached yet.
     */
    public static void onHelloChanged() {
        checkConsumableVersion();
    }

    /**
     * Empty text, or text that Gson turns into null such as "null", leaves the current cache and
     * the file untouched. Otherwise the raw server text is saved unchanged, so init later parses
     * exactly what was downloaded.
     */
    private static void onNewConsumableInfo(String json) {
        ConsumableInfo consumableInfo;
        if (StringUtils.isEmpty(json) || (consumableInfo = new Gson().fromJson(json, ConsumableInfo.class)) == null) {
            return;
        }
        mConsumableInfo = consumableInfo;
        saveConsumableInfo(json);
    }

    /**
     * The config query returns the full ConsumableInfo JSON; the response handling matches
     * checkConsumableVersion.
     */
    private static void requestConsumableInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                String url = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/product?config=ConsumableInfo");
                Request request = new Request.Builder().url(url)
                        .addHeader("Content-Type", "application/json")
                        .get().build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            ConsumableManager.onNewConsumableInfo(response.body().string());
                        } else {
                            ToastUtils.showTextNoContext("获取打印数据失败！");
                        }
                    } catch (Throwable th) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Empty text is never written. The write is posted to the main handler, so it runs after the
     * caller has already replaced mConsumableInfo.
     */
    private static void saveConsumableInfo(final String str) {
        if (StringUtils.isEmpty(str)) {
            return;
        }
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeText(FileUtils.appendSeparator(EditorPaths.accountDir + "Local") + "RibbonInfo.bin", str, true);
            }
        });
    }
}
