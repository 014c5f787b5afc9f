/*
 * Tracks the top activity as a singleton registered as the application's lifecycle callback.
 * topActivity is set on every create and resume and cleared when that same activity is destroyed.
 * It may therefore be null, and callers must check it.
 */
package appsupport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the activity on top (last resumed), for app-wide notices such as the network-loss toast.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The single instance is created with the class, and getInstance always returns it.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public Application application;
    public Activity topActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once per application; a second init with the same application does nothing.
     */
    public void init(Application app) {
        // A second init with the same application does nothing. A different application is
        // unregistered first, so callbacks come from one application only.
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The activity is recorded on create as well, so it is known before its first resume.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Destroying an activity that is not the recorded one leaves topActivity unchanged. After
        // clearing, the field stays null until the next create or resume.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
