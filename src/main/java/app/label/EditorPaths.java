/*
 * Builds the label editor's folder tree under the app's external files directory and exposes each
 * folder as a constant path ending in a separator. Every folder is created while the class
 * initializes, so the first use of any member does file-system work. Static fields and the static
 * block run in text order: baseDir must be set before any createDir call, and the aliases at the
 * end read values the block has already assigned.
 */
package app.label;

import com.syrovia.common.AppContext;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.view.ResourceUtils;

import res.R;
import text.PathBuilder;

public abstract class EditorPaths implements LabelBase {
    /**
     * Resolved from two string resources at class-load time, so AppContext must already hold a
     * context by then.
     */
    public static final String baseDir = FileUtils.normalizePath(PathBuilder.of(AppContext.getContext().getExternalFilesDir(ResourceUtils.getString(R.string.DzCommon_app_path)).getAbsolutePath()).append(ResourceUtils.getString(R.string.DzLabelEditor_base_directory)).toString());
    public static final String tempDir = createDir("Temp");
    public static final String templateDir = createDir("Template");
    public static final String accountDir = createDir("Account");
    public static final String localDir = createDir("Local");
    public static final String remoteDir = createDir("Remote");
    public static final String onlineDir = createDir("Online");
    public static final String logoDir = createDir("Logo");
    public static final String borderDir = createDir("Border");
    public static final String customDataDir = createDir("CustomData");
    public static final String fontDir = createDir("Font");
    public static final String shopDir;
    public static final String messageDir;
    public static final String imageDir;
    public static final String dataDir;
    public static final String shareDir;
    public static final String signDir;
    public static final String scanDir;
    public static final String downloadDir;
    public static final String configDir;
    public static final String scanTemplateDir;
    public static final String sharePrintDir;
    public static final String historyDir;

    /**
     * Concatenates subDir directly, with no separator, so baseDir must already end with one. It
     * creates the directory on every call and returns the path with a trailing separator (callers
     * join file names straight onto it), without checking the result of ensureDirectory.
     */
    public static final String createDir(String subDir) {
        String normalizePath = FileUtils.normalizeDirectory(baseDir + subDir);
        FileUtils.ensureDirectory(normalizePath);
        return normalizePath;
    }

    // Static initializer for some paths
    static {
        shopDir = createDir("Shop");
        messageDir = createDir("Message");
        imageDir = createDir("Image");
        dataDir = createDir("Data");
        shareDir = createDir("Share");
        signDir = createDir("Sign");
        scanDir = createDir("Scan");
        downloadDir = createDir("Download");
        configDir = createDir("Config");
        scanTemplateDir = createDir("ScanTemplate");
        sharePrintDir = createDir("SharePrint");
        // These use normalizePath, not normalizeDirectory, so the two paths carry no trailing
        // separator; they serve only to check for and move the old folder.
        final String oldDir = FileUtils.normalizePath(baseDir + "Histroy");
        final String newDir = FileUtils.normalizePath(baseDir + "History");
        // The misspelled folder is moved only when the new one is absent, so an existing History
        // folder is never overwritten. This must come before createDir("History"), which would
        // create the new folder and block the move.
        if (DirectoryUtils.directoryExists(oldDir) && !DirectoryUtils.directoryExists(newDir)) {
            DirectoryUtils.moveDirectory(oldDir, newDir);
        }
        historyDir = createDir("History");
    }

    /** Names other callers read for the folders above. */
    public static final String dataPath = dataDir;
    /**
     * Declared after the static block; placed above it, these would copy null.
     */
    public static final String imageRoot = imageDir;
    public static final String localTemplateDir = localDir;
}
