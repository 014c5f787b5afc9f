/*
 * Application class for apps that need one replaceable set of activity callbacks, a check for a
 * debuggable build and an overridable default switch.
 */
package com.syrovia.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The application class the app extends (AppApplication): debug flag, default switch and the
 * activity callbacks it sets.
 */
public class BaseApplication extends AppContext {
    private Application.ActivityLifecycleCallbacks callbacks;

    /** Registers the app's activity callbacks, replacing the ones set before. */
    public void setCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Unregistering the old set first keeps at most one set registered. Passing null only
        // removes the current set.
        if (this.callbacks != null) unregisterActivityLifecycleCallbacks(this.callbacks);
        this.callbacks = callbacks;
        if (callbacks != null) registerActivityLifecycleCallbacks(callbacks);
    }

    public Application.ActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    /** Debuggable build. */
    public boolean isDebug() {
        // Reads the FLAG_DEBUGGABLE bit from the installed application's flags, which is set for
        // debuggable builds.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the default features are on; apps override it. */
    public boolean isDefaultEnabled() {
        return true;
    }
}
