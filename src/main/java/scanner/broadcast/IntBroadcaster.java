/*
 * Broadcasts an intent whose action is option, carrying keyCode as an int extra keyed by value,
 * with no target package set.
 */
package scanner.broadcast;

import android.content.Context;
import android.content.Intent;

public final class IntBroadcaster {

    public static void send(String option, String value, int keyCode, Context context) {
        Intent data = new Intent(option);
        data.putExtra(value, keyCode);
        context.sendBroadcast(data);
    }
}
