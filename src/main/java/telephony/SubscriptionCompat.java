/*
 * Maps a subscription id to its SIM slot index. It uses the public SubscriptionManager call from
 * API 29, and on older releases a hidden method found by reflection and cached.
 */
package telephony;

import android.os.Build;
import android.telephony.SubscriptionManager;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class SubscriptionCompat {

    /**
     * Resolved once and reused by later calls; which method it holds depends on the running API
     * level.
     */
    public static Method slotMethod;

    /**
     * @return the slot index of the subscription, or -1 if it is invalid or cannot be resolved
     */
    public static int getSlotIndex(int subId) {
        // -1 is treated as an invalid id and returned without any lookup.
        if (subId == -1) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Api29.getSlotIndex(subId);
        }

        try {
            /* Lollipop_mr1 use int {@link SubscriptionManager#getSlotId()}
             * Android.O use int {@link SubscriptionManager#getSlotIndex()} */
            if (slotMethod == null) {
                Class<?>[] parameterTypes;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    parameterTypes = new Class<?>[]{Integer.TYPE};
                    slotMethod = SubscriptionManager.class.getDeclaredMethod("getSlotIndex", parameterTypes);
                } else {
                    parameterTypes = new Class<?>[]{Integer.TYPE};
                    slotMethod = SubscriptionManager.class.getDeclaredMethod("getSlotId", parameterTypes);
                }
                slotMethod.setAccessible(true);
            }

            // Invoked as a static method with a null receiver. A null result, or any reflection
            // failure caught below, ends in -1.
            final Integer result = (Integer) slotMethod.invoke(null, subId);
            if (result != null) {
                return result;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {

        }

        return -1;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static class Api29 {

        @DoNotInline
        public static int getSlotIndex(int subId) {
            return SubscriptionManager.getSlotIndex(subId);
        }
    }

}
