/*
 * Logs the message with the integer appended at debug level under the given tag.
 */
package scanner4;

import debugging.Logger;

public final class LogUtils {
    public static void logWithIndex(String message, int index, String tag) {
        final String logMessage = message + String.valueOf(index);
        Logger.debug(tag, logMessage);
    }
}
