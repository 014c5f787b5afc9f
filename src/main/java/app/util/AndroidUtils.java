/*
 * Static Android and string helpers: checking whether an intent resolves, building lists,
 * comparing decoder names, unwrapping contexts to an Activity, and testing whether activities and
 * fragments are still alive. Every name-based check (containsName, containsSameName,
 * containsString, namesMatch, nameMatches, namesEqual) ends in stringsEqual. So a null on either
 * side never counts as a match, and two nulls are also unequal. The remaining helpers stand alone
 * and share no state.
 */
package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AndroidUtils {

    /**
     * Returns false for a null intent or a missing PackageManager. Otherwise it is true only when
     * at least one activity matches the intent under MATCH_DEFAULT_ONLY, the flag implicit
     * startActivity calls also use.
     */
    public static boolean canResolveIntent(@NonNull Context context, @Nullable Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // API 33 and later take the flags wrapped in ResolveInfoFlags. Older releases only have
        // the int-flag overload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return !packageManager.queryIntentActivities(
                    intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY)
            ).isEmpty();
        }
        return !packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
        ).isEmpty();
    }

    /**
     * A null varargs array yields an empty list. Otherwise every element is copied in order, nulls
     * included, into a list presized to the element count.
     */
    @NonNull
    public static <T> ArrayList<T> newArrayList(@Nullable T... values) {
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = values.length;
        }
        ArrayList<T> result = new ArrayList<>(size);
        if (values == null || values.length == 0) {
            return result;
        }
        for (T value : values) {
            result.add(value);
        }
        return result;
    }

    /**
     * True when any spec's name equals name. A spec whose getName() is null never matches, and an
     * empty collection returns false without looping.
     */
    public static boolean containsName(@NonNull Collection<decoder.CoAsiaDecoder> specs, @NonNull String name) {
        if (specs.isEmpty()) {
            return false;
        }
        for (decoder.CoAsiaDecoder spec : specs) {
            if (stringsEqual(spec.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares target's name with each spec's name through nameMatches. Two specs with the same
     * name match even when they are different objects.
     */
    public static boolean containsSameName(@NonNull Collection<decoder.CoAsiaDecoder> specs, @NonNull decoder.CoAsiaDecoder target) {
        if (specs.isEmpty()) {
            return false;
        }
        for (decoder.CoAsiaDecoder spec : specs) {
            if (nameMatches(target, spec.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null entry in values never matches, because stringsEqual rejects nulls.
     */
    public static boolean containsString(@NonNull List<String> values, @NonNull String target) {
        if (values.isEmpty()) {
            return false;
        }
        for (String value : values) {
            if (stringsEqual(target, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list gives a zero-length array. Otherwise names come out in list order, with
     * null names copied as they are.
     */
    @NonNull
    public static String[] toNameArray(@Nullable List<decoder.CoAsiaDecoder> specs) {
        if (specs == null || specs.isEmpty()) {
            return new String[0];
        }
        String[] names = new String[specs.size()];
        for (int i = 0; i < specs.size(); i++) {
            names[i] = specs.get(i).getName();
        }
        return names;
    }

    /**
     * A null array gives a new empty mutable list rather than null. Names are added in array
     * order.
     */
    @NonNull
    public static List<String> toNameList(@Nullable decoder.CoAsiaDecoder[] specs) {
        List<String> result = new ArrayList<>();
        if (specs == null) {
            return result;
        }
        for (decoder.CoAsiaDecoder spec : specs) {
            result.add(spec.getName());
        }
        return result;
    }

    /**
     * Order-sensitive pairwise comparison. Intent.filterEquals looks at action, data, type, class,
     * package and categories, not extras, so intents that differ only in extras count as equal.
     * Lists of different sizes fail before any element is compared.
     */
    public static boolean sameIntentFilters(@NonNull List<Intent> first, @NonNull List<Intent> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (!first.get(i).filterEquals(second.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean namesMatch(@NonNull String left, @NonNull String right) {
        return stringsEqual(left, right);
    }

    public static boolean nameMatches(@NonNull decoder.CoAsiaDecoder spec, @NonNull String name) {
        return stringsEqual(spec.getName(), name);
    }

    public static boolean namesEqual(@NonNull decoder.CoAsiaDecoder first, @NonNull decoder.CoAsiaDecoder second) {
        return stringsEqual(first.getName(), second.getName());
    }

    /**
     * Same result as stringsEqual; only the scan direction differs, running from the first
     * character to the last. For example, null with null gives false.
     */
    public static boolean stringsEqualForward(@Nullable String left, @Nullable String right) {
        if (left == null || right == null) {
            return false;
        }
        // Different hash codes mean different strings; equal ones still need the character check
        if (left.hashCode() != right.hashCode()) {
            return false;
        }
        // Equal hash codes do not prove equal strings. The length check lets the loop index both
        // strings safely.
        int length = left.length();
        if (length != right.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (left.charAt(i) != right.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows getBaseContext() through wrapper layers. It returns null when it reaches a context
     * that is neither an Activity nor a ContextWrapper, or a wrapper with a null base. A null
     * argument falls straight into the first null return.
     */
    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        // Unwraps ContextWrapper layers until an Activity is found
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
            if (context == null) {
                return null;
            }
        }
        return (Activity) context;
    }

    /**
     * Builds a URI with the "package" scheme and this app's package name as its scheme-specific
     * part.
     */
    public static Uri packageUri(@NonNull Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    /**
     * Treats a null activity, one already destroyed, and one that is finishing as unusable.
     */
    public static boolean isActivityGone(@Nullable Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Null or empty names return false without a lookup. Class.forName with one argument also
     * initializes the class when it is found. Only ClassNotFoundException is caught; linkage or
     * initializer errors propagate to the caller.
     */
    public static boolean classExists(@Nullable String className) {
        if (className == null) {
            return false;
        }
        if (className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the running application's ApplicationInfo flags.
     */
    public static boolean isDebuggable(@NonNull Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Platform Fragment variant. Null, not yet or no longer added, or in the middle of removal all
     * count as gone.
     */
    public static boolean isFragmentGone(@Nullable Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isRemoving();
    }

    /**
     * Same test as isFragmentGone for AndroidX fragments.
     */
    public static boolean isSupportFragmentGone(@Nullable androidx.fragment.app.Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isRemoving();
    }

    /**
     * Rejects nulls first, then compares hash codes, which String caches, so repeated comparisons
     * of the same strings usually exit early on a mismatch. Then it checks lengths and compares
     * characters. For example, "ab" and "ab" have equal hashes and length 2; index 1 then index 0
     * both match, so the result is true.
     */
    public static boolean stringsEqual(@Nullable String left, @Nullable String right) {
        if (left == null || right == null) {
            return false;
        }
        // Different hash codes mean different strings; equal ones still need the character check
        if (left.hashCode() != right.hashCode()) {
            return false;
        }
        int length = left.length();
        if (length != right.length()) {
            return false;
        }
        // Compares characters from last to first
        for (int i = length - 1; i >= 0; i--) {
            if (left.charAt(i) != right.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
