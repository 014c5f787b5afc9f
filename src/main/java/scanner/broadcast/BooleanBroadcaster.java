/*
 * Broadcasts an intent whose action is option, carrying isAuto as a boolean extra keyed by value,
 * with no target package set.
 */
package scanner.broadcast;

import android.content.Context;
import android.content.Intent;

public final class BooleanBroadcaster {

    public static void send(String option, String value, boolean isAuto, Context context) {
        Intent data = new Intent(option);
        data.putExtra(value, isAuto);
        context.sendBroadcast(data);
    }
}
