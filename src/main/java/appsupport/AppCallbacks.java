/*
 * Forwards the create, resume and destroy callbacks of every activity to AppSessionManager's
 * singleton, which keeps the activity list and the current activity. The other callbacks do
 * nothing.
 */
package appsupport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import session.AppSessionManager;

/**
 * The app's activity callbacks: keep AppSessionManager's activity list and current activity.
 */
public enum AppCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Being the only enum constant, this is the single callback object.
     */
    INSTANCE;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        AppSessionManager.getInstance().onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AppSessionManager.getInstance().onActivityResumed(activity);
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
        AppSessionManager.getInstance().onActivityDestroyed(activity);
    }
}
