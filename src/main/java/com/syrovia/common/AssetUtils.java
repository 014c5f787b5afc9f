/*
 * Copies files bundled in the app's assets into private app directories and lists asset entries.
 * resolveAssetPath maps a mode to a directory name, obtains that directory under a class-wide
 * lock, and hands a target path to cloneAssetToFile. cloneAssetToFile copies the asset through a
 * temporary file and reuses any copy already at the target. The convenience methods differ only in
 * which context and mode they pass, and a null context falls back to AppContext.getContext().
 */
package com.syrovia.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class AssetUtils {
    // 提供内部使用的日志记录器。
    public static final Logger LOG = Logger.getLogger("DzCommon");

    /**
     * Not a real file mode: resolveAssetPath maps it to the "fonts" directory and then passes
     * MODE_PRIVATE to getDir.
     */
    public static final int FONTS_MODE = 5601;

    /**
     * Uses the caller's context and the private "assets" directory.
     */
    public static String getAssetPath(Context context, String assetName) {
        return resolveAssetPath(context, assetName, Context.MODE_PRIVATE);
    }

    /**
     * 将资源文件（如字库）复制到应用程序内部存储，并返回其存储位置
     * <p>
     * 存储位置为：{dirPath}/{assetName}，目录按 mode 取 assets、fonts 或 assets_pub
     *
     * @param context   要读取存储内容的上下文，为空表示使用全局上下文
     * @param assetName 要读取的资源树内部名称。
     * @param mode      存储模式，FONTS_MODE 表示字库目录
     * @return 成功则直接返回存储位置，否则返回空
     */
    public static String resolveAssetPath(Context context, String assetName, int mode) {
        if (TextUtils.isEmpty(assetName)) return null;
        if (context == null) {
            context = AppContext.getContext();
            if (context == null) return null;
        }

        String dirName = null;
        if (mode == Context.MODE_PRIVATE) {
            dirName = "assets";
        } else if (mode == FONTS_MODE) {
            dirName = "fonts";
            // getDir receives this value as its file-creation mode, so the private mode replaces
            // the marker.
            mode = Context.MODE_PRIVATE;
        } else {
            // Any mode other than private or fonts selects this directory and is passed to getDir
            // unchanged.
            dirName = "assets_pub";
        }

        String dirPath;
        synchronized (AssetUtils.class) {
            try {
                dirPath = context.getDir(dirName, mode).getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
        // The asset name is appended unchanged, so a name with sub-paths becomes a path below the
        // chosen directory.
        return cloneAssetToFile(context, assetName, DirectoryUtils.withTrailingSeparator(dirPath) + assetName);
    }

    /**
     * Returns the target path on success and null on failure; an existing target is returned at
     * once without copying or comparing content.
     */
    public static String cloneAssetToFile(Context context, String assetName, String toFilePath) {
        if (TextUtils.isEmpty(assetName)) return null;
        if (FileUtils.fileExists(toFilePath)) return toFilePath;
        if (context == null) {
            context = AppContext.getContext();
            if (context == null) return null;
        }

        InputStream inputStream = null;
        // Writing to a side file first keeps a partial copy from appearing at the target path,
        // which the existence check above would treat as complete.
        String tmpPath = toFilePath + ".tmp";
        try {
            inputStream = context.getAssets().open(assetName);
            if (FileUtils.saveToFile(inputStream, tmpPath, true)) {
                new File(tmpPath).renameTo(new File(toFilePath));
                return toFilePath;
            }
            FileUtils.deleteFile(tmpPath);
        } catch (IOException e) {
            LOG.warn("", "DzAssets.getClonedFile(%s) failed for %s", assetName, e.toString());
            FileUtils.deleteFile(tmpPath);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Same as getAssetPath but always with the global context.
     */
    public static String getDefaultAssetPath(String assetName) {
        return resolveAssetPath(null, assetName, Context.MODE_PRIVATE);
    }

    public static String getAssetPathForMode(String assetName, int mode) {
        return resolveAssetPath(null, assetName, mode);
    }

    /**
     * 获取层次化存储的资源清单
     *
     * @param assetPath 要枚举的目录
     * @return 资源清单列表或者空表示失败
     */
    public static ArrayList<String> listAssets(String assetPath) {
        // Returns null when no global context exists or the listing throws, and an empty list when
        // nothing matches.
        Context context = AppContext.getContext();
        if (context == null) return null;

        if (assetPath == null) assetPath = "";
        String dirName = FileUtils.getDirectory(assetPath);
        String fileName = FileUtils.getFileName(assetPath);

        // The name part of the path is a wildcard filter; with no name part every entry matches.
        Pattern p = FileUtils.wildcardToPattern(TextUtils.isEmpty(fileName) ? "*" : fileName);

        try {
            ArrayList<String> assets = new ArrayList<>();
            String[] names = context.getAssets().list(dirName);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    if (p.matcher(name).matches()) {
                        // The directory part is joined with the entry exactly as
                        // FileUtils.getDirectory returned it.
                        assets.add(dirName + name);
                    }
                }
            }
            return assets;
        } catch (Throwable e) {
            LOG.warn("", "DzAssets.getFiles(%s) failed for %s", assetPath, e.toString());
        }

        return null;
    }

}
