/*
 * Reads the device identifier across Android releases: the IMEI from API 26, and otherwise the
 * device id. On API 23 to 25 that device id is read per SIM slot when the current subscription can
 * be resolved. getSubId resolves the subscription with a public call from API 30, and before that
 * with a hidden method found by reflection and cached. getImei then turns the subscription into a
 * slot through SubscriptionCompat.
 */
package telephony;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.telephony.TelephonyManager;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyCompat {

    /**
     * Returns the IMEI on API 26 and above, otherwise the device id, taken from the slot
     * of the current subscription when that one is known.
     */
    @Nullable
    @RequiresPermission(READ_PHONE_STATE)
    @SuppressLint("MissingPermission")
    public static String getImei(@NonNull final TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
            return Api26.getImei(telephonyManager);
        }
        final int subId = getSubId(telephonyManager);
        // Both sentinels are rejected: Integer.MAX_VALUE, which getSubId returns when unresolved,
        // and -1. Below API 23, or without a subscription, the getDeviceId call that takes no slot
        // is used.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.M && subId != Integer.MAX_VALUE && subId != -1) {
            return Api23.getDeviceId(telephonyManager, SubscriptionCompat.getSlotIndex(subId));
        } else {
            return telephonyManager.getDeviceId();
        }
    }

    public static Method deviceIdMethod;

    /**
     * Looked up once by getSubId and reused.
     */
    public static Method subIdMethod;

    /**
     * @return the subscription id, or Integer.MAX_VALUE if it cannot be determined
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public static int getSubId(@NonNull TelephonyManager manager) {
        // From API 30 the public value is returned unchanged, without the sentinel mapping below.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
            return Api30.getSubscriptionId(manager);
        }
        try {
            if (subIdMethod == null) {
                subIdMethod = TelephonyManager.class.getDeclaredMethod("getSubId");
                subIdMethod.setAccessible(true);
            }
            // A -1 result, a null or any caught reflection failure all end in Integer.MAX_VALUE.
            final Integer result = (Integer) subIdMethod.invoke(manager);
            if (result != null && result != -1) {
                return result;
            }
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException ignore) {
        }
        return Integer.MAX_VALUE;
    }

    @RequiresApi(VERSION_CODES.O)
    public static class Api26 {

        @SuppressLint("MissingPermission")
        @DoNotInline
        @Nullable
        @RequiresPermission(READ_PHONE_STATE)
        public static String getImei(final TelephonyManager telephonyManager) {
            return telephonyManager.getImei();
        }
    }

    @RequiresApi(VERSION_CODES.M)
    public static class Api23 {

        @SuppressLint("MissingPermission")
        @DoNotInline
        @Nullable
        @RequiresPermission(READ_PHONE_STATE)
        public static String getDeviceId(final TelephonyManager telephonyManager, final int slot) {
            return telephonyManager.getDeviceId(slot);
        }
    }

    @RequiresApi(VERSION_CODES.R)
    public static class Api30 {

        @DoNotInline
        public static int getSubscriptionId(TelephonyManager manager) {
            return manager.getSubscriptionId();
        }
    }

}
