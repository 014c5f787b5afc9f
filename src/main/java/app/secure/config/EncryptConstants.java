/*
 * Holds fixed build values for the encrypt library; each field is a compile-time constant, so code
 * reading it gets the value inlined when that code is compiled.
 */
package app.secure.config;

/**
 * Build constants of the encrypt library.
 */
public final class EncryptConstants {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.huawei.secure.android.common.encrypt";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME =
            "com.huawei.secure.android.common.encrypt";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 10300301;

    public static final String VERSION_NAME = "1.3.0.301";
}
