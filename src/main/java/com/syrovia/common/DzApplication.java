/*
 * Base Application that publishes itself through static fields and tracks the app's activities.
 * attachBaseContext and onCreate store the instance. onCreate also registers the object as its own
 * activity lifecycle callback and applies the saved language. From then on the callbacks keep the
 * top activity and the set of started activities. checkState turns that set into an AppState and
 * sends changes through the shared EventChannel. Settings, language, ids and modes are statics
 * backed by the SettingsStore instances, so every subclass name reaches the same data.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The application base: holds the application instance, the app-wide settings, the language, the
 * app handler and the activity state (top activity, visible or not). AppContext and BaseApplication
 * extend it, so all three names serve the same statics.
 */
public class DzApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /** The language the app shows; AUTO follows the system. */
    public enum Language {
        /**
         * getLanguage matches the saved text against these constant names, so renaming a constant
         * makes an earlier choice read back as AUTO. langID is the short code that AppInfo
         * carries.
         */
        AUTO(""), SIMPLIFIED_CHINESE("zh"), TRADITIONAL_CHINESE("tc"), ENGLISH("en"), JAPANESE("ja"), KOREAN("ko");

        public final String langID;

        Language(String langID) {
            this.langID = langID;
        }

        public Locale toLocale() {
            switch (this) {
                case SIMPLIFIED_CHINESE: return Locale.SIMPLIFIED_CHINESE;
                case TRADITIONAL_CHINESE: return Locale.TRADITIONAL_CHINESE;
                case ENGLISH: return Locale.ENGLISH;
                case JAPANESE: return Locale.JAPANESE;
                case KOREAN: return Locale.KOREAN;
                // AUTO uses whatever the system locale is at the moment of the call.
                default: return Locale.getDefault();
            }
        }

        /** The language of a locale: zh with TW/HK/MO or the Hant script is traditional. */
        public static Language fromLocale(Locale locale) {
            // Examples: zh-TW, zh-HK and zh-Hant give TRADITIONAL_CHINESE, zh-CN gives
            // SIMPLIFIED_CHINESE, ja gives JAPANESE, and fr or null give ENGLISH.
            if (locale == null) return ENGLISH;
            String lang = locale.getLanguage();
            if ("zh".equals(lang)) {
                String country = locale.getCountry();
                if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                    return TRADITIONAL_CHINESE;
                }
                return SIMPLIFIED_CHINESE;
            }
            for (Language l : values()) {
                // AUTO is skipped because its empty langID would match a locale without a
                // language. TRADITIONAL_CHINESE's "tc" never equals a locale language, so
                // traditional is reached only through the zh branch above.
                if (l != AUTO && l.langID.equals(lang)) return l;
            }
            return ENGLISH;
        }
    }

    /** Whether an activity of the app is started (seen by the user). */
    public enum AppState { Visible, Invisible }

    public static final String KEY_LANGUAGE = "DzApplication.language";
    public static final String KEY_DEVICE_ID = "DzApplication.uniqueDeviceID";
    public static final String KEY_USB_MODE = "DzApplication.usbMode";
    public static final String KEY_VIP_MODE = "DzApplication.vipMode";
    public static final String KEY_MATERIAL_CHECK = "DzApplication.materialCheck";

    /** One lock for the app-wide data, under each name the callers use. */
    public static final Object lock = new Object();
    /**
     * LOCK and sLock are the same object as lock, so synchronizing on any of the three names
     * excludes the others.
     */
    public static final Object LOCK = lock;
    public static final Object sLock = lock;

    /**
     * Set in attachBaseContext, before onCreate. It is null until the application object is
     * attached, which is why getContext has a fallback.
     */
    public static Application instance;

    /** App settings (also under the names prefs / sharedPrefs). */
    public static final SettingsStore settings = new SettingsStore("DzAppSettings");
    public static final SettingsStore prefs = settings;
    public static final SettingsStore sharedPrefs = settings;
    /** Nick names the user gave to printers, keyed by device name. */
    public static final SettingsStore deviceNickNames = new SettingsStore("DzDeviceNickNames");

    /** App-wide handlers that receive app events (one list under several names). */
    public static final EventChannel handlers = new EventChannel();
    public static final EventChannel eventHandlers = handlers;
    public static final EventChannel globalHandlers = handlers;
    public static final EventChannel handlerRegistry = handlers;

    private static Handler sAppHandler;

    /** The main-thread handler of the app (made on first use). */
    public static synchronized Handler getAppHandler() {
        // Created lazily under the class monitor, so concurrent first calls share one Handler. It
        // posts to the main looper no matter which thread asks.
        if (sAppHandler == null) sAppHandler = new Handler(Looper.getMainLooper());
        return sAppHandler;
    }

    /**
     * locale and currentLanguage start from the system default when the class loads. applyLanguage
     * replaces them in onCreate and in setLanguage.
     */
    public static Locale locale = Locale.getDefault();
    public static Language currentLanguage = Language.fromLocale(Locale.getDefault());

    /**
     * Identity-based, so activities are matched by reference rather than equals. Every access
     * locks the set itself.
     */
    private static final Set<Activity> sStarted = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    /**
     * Held weakly so that an activity kept here can still be garbage-collected.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static AppState sAppState = AppState.Invisible;
    /**
     * A single Runnable instance, so removeCallbacks in scheduleStateCheck can cancel a pending
     * check.
     */
    private static final Runnable sStateCheck = new Runnable() {
        @Override
        public void run() {
            checkState();
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored here so that code running between attach and onCreate can already reach
        // getContext.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registering itself feeds the activity tracking below. Callbacks set through
        // BaseApplication.setCallbacks are extra registrations.
        registerActivityLifecycleCallbacks(this);
        applyLanguage(getLanguage());
    }

    public static Application getInstance() {
        return instance;
    }

    /** The application context: the app instance, else the process' current application. */
    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (instance != null) return instance;
        try {
            // Falls back to ActivityThread.currentApplication through reflection. Any failure,
            // including a missing class or method, gives null.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) return (Application) app;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Application getApplication() {
        return (Application) getContext();
    }

    // ---- language ----

    public static Language getLanguage() {
        // A missing or unrecognised stored name reads as AUTO.
        String name = settings.getString(KEY_LANGUAGE, Language.AUTO.name());
        for (Language l : Language.values()) {
            if (l.name().equals(name)) return l;
        }
        return Language.AUTO;
    }

    public static void setLanguage(Language language) {
        // Null means AUTO. The saved value is then read back and applied, so locale and
        // currentLanguage follow at once.
        settings.put(KEY_LANGUAGE, language == null ? Language.AUTO : language);
        applyLanguage(getLanguage());
    }

    private static void applyLanguage(Language language) {
        // Under AUTO, currentLanguage is resolved from the system while locale stays at
        // Locale.getDefault. So an unsupported system language such as fr gives ENGLISH together
        // with the fr locale.
        currentLanguage = language == Language.AUTO ? getSystemLanguage() : language;
        locale = language == Language.AUTO ? Locale.getDefault() : language.toLocale();
    }

    public static Language getSystemLanguage() {
        return Language.fromLocale(Locale.getDefault());
    }

    /** The language in use (AUTO resolved to the system's). */
    public static Language getConfig() {
        // Reads the settings on every call rather than currentLanguage, so under AUTO it reflects
        // a later change of the system language.
        Language l = getLanguage();
        return l == Language.AUTO ? getSystemLanguage() : l;
    }

    public static Language getLanguageConfig() {
        return getConfig();
    }

    public static Language getLocaleInfo() {
        return getConfig();
    }

    public static Locale getLocale() {
        Language l = getLanguage();
        return l == Language.AUTO ? Locale.getDefault() : l.toLocale();
    }

    // ---- package ----

    public static PackageInfo getPackageInfo(Context context) {
        // A null context falls back to getContext.
        if (context == null) context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName, with " (versionCode)" when withCode. "" when the package is unknown. */
    @SuppressWarnings("deprecation")
    public static String getVersionName(boolean withCode) {
        PackageInfo info = getPackageInfo(getContext());
        if (info == null) return "";
        String name = info.versionName == null ? "" : info.versionName;
        // With withCode, the result is versionName, a space, and versionCode in parentheses. A
        // null versionName counts as an empty string.
        return withCode ? name + " (" + info.versionCode + ")" : name;
    }

    public static int getTargetSdkVersion() {
        Context context = getContext();
        // Returns 0 when no context can be found.
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    // ---- ids ----

    public static String getAndroidID() {
        Context context = getContext();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: a missing context or id gives an empty string.
        return id == null ? "" : id;
    }

    /** A random id made once and kept in the settings. */
    public static String getUniqueDeviceID() {
        // Holding lock makes read, generate and store one step for callers of this method, so two
        // threads cannot create and save different ids.
        synchronized (lock) {
            String id = settings.getString(KEY_DEVICE_ID, null);
            if (StringUtils.isEmpty(id)) {
                id = generateId(false);
                settings.put(KEY_DEVICE_ID, id);
            }
            return id;
        }
    }

    /** A random UUID, with or without its '-' separators. */
    public static String generateId(boolean withSeparators) {
        String id = UUID.randomUUID().toString();
        // The id is 36 characters with separators and 32 hex characters without.
        return withSeparators ? id : id.replace("-", "");
    }

    /** A file name that does not exist yet in dir, ending with ext. */
    public static String getUniqueFileName(String dir, String ext) {
        String base = FileUtils.withTrailingSeparator(dir);
        String e = ext == null ? "" : ext;
        String name;
        do {
            // Names look like <millis>_<first 8 hex characters of a UUID><ext>. The loop repeats
            // only when the name collides with an existing file.
            name = System.currentTimeMillis() + "_" + generateId(false).substring(0, 8) + e;
        } while (new java.io.File(base + name).exists());
        return name;
    }

    public static String createTempName(String dir, String ext) {
        // An ext of ".png" gives a name ending in ".tmp.png", and a null ext gives one ending in
        // ".tmp".
        return getUniqueFileName(dir, ".tmp" + (ext == null ? "" : ext));
    }

    // ---- modes ----

    public static boolean isUsbMode() {
        // The three modes default to false when they were never set.
        return settings.getBoolean(KEY_USB_MODE, false);
    }

    public static boolean isVipMode() {
        return settings.getBoolean(KEY_VIP_MODE, false);
    }

    public static boolean isMaterialCheckEnabled() {
        return settings.getBoolean(KEY_MATERIAL_CHECK, false);
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothReady() {
        // A device without Bluetooth (null adapter) and any throwable from the adapter both read
        // as not ready.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    // ---- threads ----

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, since catching the exception cleared it, so the
            // caller's thread can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void registerHandler(Handler handler) {
        handlers.register(handler);
    }

    public static Handler[] createHandlers(Object receiver) {
        return handlers.toArray();
    }

    // ---- activity state ----

    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static AppState getAppState() {
        return sAppState;
    }

    /** True when the activity is alive (not finishing or destroyed). */
    public static boolean isActivityState(Activity activity, int[] unused) {
        // False for a null activity and for one that is finishing or destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean checkPermissions(Activity activity, int[] unused) {
        return isActivityState(activity, unused);
    }

    /** Re-checks the app state after delayMillis (the last request wins). */
    public static void scheduleStateCheck(long delayMillis) {
        // Removing first keeps at most one check pending, so repeated stops collapse into the
        // latest delay.
        getAppHandler().removeCallbacks(sStateCheck);
        getAppHandler().postDelayed(sStateCheck, delayMillis);
    }

    public static void delay(long delayMillis) {
        scheduleStateCheck(delayMillis);
    }

    public static void restoreState() {
        checkState();
    }

    public static void onStateRestored() {
        checkState();
    }

    /** Visible while any activity is started; a change is sent to the app handlers. */
    static void checkState() {
        AppState state;
        synchronized (sStarted) {
            // Visible while at least one activity is started.
            state = sStarted.isEmpty() ? AppState.Invisible : AppState.Visible;
        }
        // MSG_APP_STATE_CHANGED is sent with the new AppState only on a real change, so repeated
        // calls stay quiet.
        if (state != sAppState) {
            sAppState = state;
            handlers.send(EventChannel.MSG_APP_STATE_CHANGED, state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both onActivityCreated and onActivityResumed move the top-activity pointer. Resume
        // covers returning to an activity that already exists.
        sTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (sStarted) {
            sStarted.add(activity);
        }
        // Checked at once, so becoming Visible is reported without delay.
        checkState();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (sStarted) {
            sStarted.remove(activity);
        }
        // Waiting 100 ms lets a start that follows soon, such as the next activity or a recreated
        // one, refill the set, so a brief gap is not reported as Invisible.
        scheduleStateCheck(100L);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (sStarted) {
            // Removed again in case the destroyed activity never reached onStop. The top pointer
            // is cleared only if it still names this activity, so a newer top activity is kept.
            sStarted.remove(activity);
        }
        if (sTopActivity.get() == activity) sTopActivity = new WeakReference<>(null);
    }
}
