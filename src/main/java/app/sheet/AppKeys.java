package app.sheet;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class AppKeys {

    private AppKeys() {
    }

    public static final class PathKey {
        private PathKey() {
        }

        public static final int DzCommon_app_path = R.string.DzCommon_app_path;
    }
}
