/*
 * Static logging front end. Each public method maps its level to an android.util.Log priority and
 * forwards to print, or to printThrowable when a Throwable is given. Both of those return at once,
 * so no call here writes output.
 */
package io.dormetia.launcher.util;

import android.util.Log;

public class Logger {

    /**
     * Receives the format string and arguments unformatted, so callers pay only for building the
     * varargs array.
     */
    private static void print(int priority, String message, Object... args) {
        return;
    }

    private static void printThrowable(int priority, Throwable t, String message, Object... args) {
        return;
    }

    public static void verbose(String message, Object... args) {
        print(Log.VERBOSE, message, args);
    }

    public static void debug(String message, Object... args) {
        print(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        print(Log.INFO, message, args);
    }

    public static void warn(String message, Object... args) {
        print(Log.WARN, message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        printThrowable(Log.WARN, t, message, args);
    }

    public static void error(String message, Object... args) {
        print(Log.ERROR, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        printThrowable(Log.ERROR, t, message, args);
    }
}
