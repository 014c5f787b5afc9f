/*
 * Produces a cache key tied to the installed app's version code and keeps one per package name for
 * the life of the process. getVersionSignature looks in the shared map first. On a miss it builds
 * a key through findPackageInfo, getVersionString and ObjectSignature, then stores it with
 * putIfAbsent so concurrent callers share one key. If the package info cannot be resolved, a
 * random UUID replaces the version.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.cache.CacheKey;

public final class PackageVersionSignatures {
    public static final String LOG_TAG = "AppVersionSignature";
    /**
     * Keyed by package name. Entries stay until clearCache empties the map.
     */
    public static final ConcurrentMap<String, CacheKey> signatureCache = new ConcurrentHashMap<>();

    @Nullable
    public static PackageInfo findPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    @NonNull
    public static String getVersionString(@Nullable PackageInfo packageInfo) {
        // With the random fallback, missing package info never produces a key from an earlier run.
        // Once cached, that random key stays fixed for this process.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static CacheKey getVersionSignature(@NonNull Context context) {
        CacheKey result;
        String packageName = context.getPackageName();
        result = signatureCache.get(packageName);
        if (result == null) {
            result = createVersionSignature(context);

            // another thread may have cached a signature in the meantime
            CacheKey alreadyCached = signatureCache.putIfAbsent(packageName, result);

            // If another thread stored its key first, that key is returned instead of the one just
            // built, so every caller gets the same instance.
            if (alreadyCached != null) {
                result = alreadyCached;
            }
        }

        return result;
    }

    @NonNull
    public static CacheKey createVersionSignature(@NonNull Context context) {
        return new ObjectSignature(getVersionString(findPackageInfo(context)));
    }

    @VisibleForTesting
    public static void clearCache() {
        // After clearing, the next lookup rebuilds the key from fresh package info.
        signatureCache.clear();
    }
}
