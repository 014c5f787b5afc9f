/*
 * Application layer that adds typed views of the shared state. It offers a typed instance that may
 * be null, two visibility enums mapped from AppState, and a package/language/version snapshot. It
 * also has overridable hooks that return null unless a subclass supplies scan handlers or a
 * lifecycle listener.
 */
package com.syrovia.common;

import android.app.Activity;
import android.os.Handler;

import com.syrovia.view.DzActivity;

/**
 * The app context of the newer screens: everything static comes from DzApplication; the
 * per-app hooks (scan handlers, activity callbacks) can be overridden by the application.
 */
public class AppContext extends DzApplication {
    public enum Visibility { Visible, Invisible }

    public enum VisibleState { Visible, Invisible }

    public static AppContext getInstance() {
        // Null when the running application is not an AppContext, which includes the time before
        // attach.
        return instance instanceof AppContext ? (AppContext) instance : null;
    }

    /**
     * Both enums mirror AppState: Visible only while some activity is started.
     */
    public static Visibility getVisibility() {
        return getAppState() == AppState.Visible ? Visibility.Visible : Visibility.Invisible;
    }

    public static VisibleState getVisibleState() {
        return getAppState() == AppState.Visible ? VisibleState.Visible : VisibleState.Invisible;
    }

    /** Package name, language and version of the app. */
    public static class AppInfo {
        public final String packageName;
        public final String langID;
        public final String versionName;

        AppInfo(String packageName, String langID, String versionName) {
            this.packageName = packageName;
            this.langID = langID;
            this.versionName = versionName;
        }
    }

    public static AppInfo getAppInfo() {
        // Built fresh on each call. langID is that of the resolved language (never AUTO's empty
        // one), and versionName comes without the version code.
        return new AppInfo(getContext().getPackageName(), getConfig().langID, getVersionName(false));
    }

    /** Handlers that receive continued scan results in the given activity; none by default. */
    public Handler[] getContinuedScannedResultHandlers(Activity activity) {
        // Returns null here. Subclasses override it to give handlers for the activity.
        return null;
    }

    /** Extra lifecycle listener for an activity; none by default. */
    public DzActivity.ActivityLifecycleListener getActivityLifecycleCallbacks(AppContext app, Activity activity) {
        return null;
    }
}
