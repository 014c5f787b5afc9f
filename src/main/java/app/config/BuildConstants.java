/*
 * Compile-time build settings for a release build: both debug flags off, the application id,
 * version code 136, and an empty flavor and version name.
 */
package app.config;

public final class BuildConstants {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.labels";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 136;
    public static final String VERSION_NAME = "";
    public static final boolean ENABLE_DEBUG_LOG = false;
}
