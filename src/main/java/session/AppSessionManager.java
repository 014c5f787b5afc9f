/*
 * Tracks the session's activities in one process-wide instance. The create, resume and destroy
 * hooks keep an oldest-first list without duplicates and note the resumed activity. The finish
 * helpers walk a copy of that list: finishActivity, returnTo and backTo all behave the same, as do
 * exit and clearSession. The list is a plain ArrayList with no locking, so every call has to come
 * from the thread the activity callbacks run on.
 */
package session;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the running session, oldest first, fed by the app's activity callbacks.
 */
public final class AppSessionManager {

    private static final AppSessionManager INSTANCE = new AppSessionManager();

    private final List<Activity> mActivities = new ArrayList<>();
    /** The resumed activity, or null when none is resumed. */
    public Activity currentActivity;
    /** The application context once an activity of the session was created. */
    public Context context;

    private AppSessionManager() {
    }

    public static AppSessionManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreated(Activity activity) {
        // Refreshed on every create. The application context outlives any single activity, so
        // keeping it in this singleton holds no activity.
        context = activity.getApplicationContext();
        // Guards against a repeated create call for the same instance adding it twice.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        // Never cleared on pause, so this still names a paused activity until another one resumes
        // or it is destroyed.
        currentActivity = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        // Identity check: this clears the field only when the destroyed activity is the one last
        // resumed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public List<Activity> getActivities() {
        // A copy, so callers, including the finish loops below, can iterate while
        // onActivityDestroyed removes entries from the live list.
        return new ArrayList<>(mActivities);
    }

    /**
     * Finishes every activity except those of the given class (logout keeps the home screen).
     */
    public void finishActivity(Class<? extends Activity> clazz) {
        backTo(clazz);
    }

    /**
     * Finishes every activity except those of the given class, returning the user to it.
     */
    public void backTo(Class<? extends Activity> clazz) {
        for (Activity activity : getActivities()) {
            // Compares exact classes, so subclasses of clazz are finished too; isFinishing skips
            // activities already closing, so none is finished twice.
            if (activity.getClass() != clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void returnTo(Class<? extends Activity> clazz) {
        backTo(clazz);
    }

    /**
     * Finishes every activity of the session.
     */
    public void clearSession() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exit() {
        clearSession();
    }

    /**
     * Finishes every activity and forgets them at once.
     */
    public void clearActivities() {
        clearSession();
        // finish only schedules destruction. Clearing at once makes getActivities empty before the
        // destroyed callbacks arrive, and those callbacks then find nothing to remove.
        mActivities.clear();
        currentActivity = null;
    }
}
