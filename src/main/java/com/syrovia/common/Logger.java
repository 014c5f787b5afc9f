/*
 * Wraps logcat behind static switches. Every static call funnels into write. write drops the
 * message unless enabled and isLog are set and the main channel is open, and drops DEBUG priority
 * unless debug is on. It then uses the shared tag when none is given, formats the arguments and
 * prints. Verbose calls need verbose on as well as all of those. Closing main silences all static
 * logging, while closing any other Logger only marks that instance.
 */
package com.syrovia.common;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's one logger. Static calls take (tag, message) or (tag, format, args...); a Logger got
 * from {@link #getLogger(String)} is a named channel that can be closed. Output goes to logcat.
 */
public class Logger {
    public static final String DEFAULT_TAG = "Dz";

    /** Master switch, and the debug / verbose levels. */
    public static boolean enabled = true;
    /**
     * A second master switch; isEnabled needs both it and enabled.
     */
    public static boolean isLog = true;
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;
    /**
     * When false, messages still pass every check and are formatted but never printed.
     */
    public static boolean logToAndroid = true;
    /**
     * Used when a call passes a null or empty tag; setTag never leaves it empty.
     */
    private static String sTag = DEFAULT_TAG;

    /** The main channel. */
    public static final Logger main = new Logger(DEFAULT_TAG);

    public final String name;
    /** The channel name as the log tag. */
    public final String tag;
    /**
     * volatile so a close on one thread is seen by isEnabled on other threads.
     */
    private volatile boolean closed;

    public Logger(String name) {
        this.name = name;
        this.tag = name;
    }

    public static Logger getLogger(String name) {
        // Nothing is cached: two calls with the same name give separate instances with separate
        // closed states.
        return new Logger(name);
    }

    /** Closes this channel; status is kept only as the reason code. */
    public void close(int status) {
        closed = true;
        // Printed with Log.i directly, bypassing every switch, so it appears even while logging is
        // off.
        Log.i(name, "closed (" + status + ")");
    }

    public boolean isClosed() {
        return closed;
    }

    public static void setTag(String tag) {
        sTag = StringUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    public static String getTag() {
        return sTag;
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isEnabled() {
        // Example: after main.close(0), every static logging call returns early, even with enabled
        // and isLog both true.
        return enabled && isLog && !main.closed;
    }

    public static boolean isLoggable() {
        return isEnabled();
    }

    public static boolean isDebug() {
        return isEnabled() && debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isVerboseEnabled() {
        return isVerbose();
    }

    public static boolean isInfoEnabled() {
        return isEnabled();
    }

    public static boolean isVerbose() {
        // Verbose needs debug too: verboseEnabled true with debugEnabled false logs nothing extra.
        return isDebug() && verboseEnabled;
    }

    /** Applies String.format when there are args; a bad format gives the pattern and the args. */
    static String format(String format, Object... args) {
        if (format == null) format = "null";
        // Without args the text comes back unchanged, so a message containing % is never treated
        // as a format.
        if (args == null || args.length == 0) return format;
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            // Example: format("%d", "x") throws a conversion error, and the fallback gives "%d,
            // x".
            for (Object a : args) sb.append(", ").append(a);
            return sb.toString();
        }
    }

    private static void write(int priority, String tag, String format, Object... args) {
        if (!isEnabled()) return;
        // Priorities up to DEBUG need debug on; INFO, WARN, ERROR and ASSERT need only isEnabled.
        if (priority <= Log.DEBUG && !isDebug()) return;
        String t = StringUtils.isEmpty(tag) ? sTag : tag;
        String msg = format(format, args);
        if (logToAndroid) Log.println(priority, t, msg);
    }

    // ---- one argument: the message, under the common tag ----
    public static void d(String msg) { write(Log.DEBUG, null, msg); }
    public static void debug(String msg) { write(Log.DEBUG, null, msg); }
    /**
     * Verbose messages print at DEBUG priority; there is no separate VERBOSE output.
     */
    public static void verbose(String msg) { if (isVerbose()) write(Log.DEBUG, null, msg); }
    public static void trace(String msg) { verbose(msg); }
    public static void info(String msg) { write(Log.INFO, null, msg); }
    public static void w(String msg) { write(Log.WARN, null, msg); }
    public static void warn(String msg) { write(Log.WARN, null, msg); }
    public static void error(String msg) { write(Log.ERROR, null, msg); }

    // ---- tag, message or format with args ----
    public static void d(String tag, String format, Object... args) { write(Log.DEBUG, tag, format, args); }
    public static void debug(String tag, String format, Object... args) { write(Log.DEBUG, tag, format, args); }
    public static void log(String tag, String format, Object... args) { write(Log.DEBUG, tag, format, args); }
    public static void verbose(String tag, String format, Object... args) { if (isVerbose()) write(Log.DEBUG, tag, format, args); }
    public static void i(String tag, String format, Object... args) { write(Log.INFO, tag, format, args); }
    public static void info(String tag, String format, Object... args) { write(Log.INFO, tag, format, args); }
    public static void w(String tag, String format, Object... args) { write(Log.WARN, tag, format, args); }
    public static void warn(String tag, String format, Object... args) { write(Log.WARN, tag, format, args); }
    public static void e(String tag, String format, Object... args) { write(Log.ERROR, tag, format, args); }
    public static void error(String tag, String format, Object... args) { write(Log.ERROR, tag, format, args); }
    /**
     * f logs at ASSERT, the highest priority.
     */
    public static void f(String tag, String format, Object... args) { write(Log.ASSERT, tag, format, args); }

    public static void e(String tag, String msg, Throwable tr) {
        // Message and stack trace are joined and passed with no args, so % signs in either print
        // literally; a null tr leaves only msg.
        write(Log.ERROR, tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
    }
}
