/*
 * Static front for Glide in which every method except the one-argument getPhotoCacheDir passes its
 * arguments straight to the matching Glide call. The with overloads cast Glide's RequestManager to
 * GlideRequests, so they work only while Glide is set up to create GlideRequests objects;
 * otherwise the cast throws ClassCastException.
 */
package com.syrovia.myshop.http.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {
    /**
     * Private so no instance is ever made; all members are static.
     */
    private GlideApp() {
    }

    /**
     * @see Glide#d()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void enableHardwareBitmaps() {
        Glide.d();
    }

    /**
     * @see Glide#get(Context)
     */
    @NonNull
    public static Glide get(@NonNull Context context) {
        // Returns the process-wide Glide singleton, creating it on the first call.
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Glide)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    /**
     * @see Glide#init(Context, GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Test-only per its annotations: builds the global Glide from the given builder instead of
        // the default setup.
        Glide.init(context, builder);
    }

    /**
     * @see Glide#u()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void isInitialized() {
        Glide.u();
    }

    /**
     * @see Glide#z()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.z();
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(android.app.Fragment)
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        // Takes the framework android.app.Fragment, distinct from the androidx Fragment overload
        // above; the full type name avoids an import clash.
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Has no @see tag but forwards the same way; Glide scopes the request to the fragment or
        // activity that hosts the view.
        return (GlideRequests) Glide.with(view);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Returns the folder named "image_manager_disk_cache", which is not the "glide" folder
        // that GlideConfig hands to the disk cache.
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // May return null, as the annotation warns, so callers must check before use.
        return Glide.getPhotoCacheDir(context, cacheName);
    }
}
