/*
 * Holds static counters, timer maps and a shared StringBuffer for timing and tag logs.
 * currentTimestamp returns 0L and the record and mark methods return at once. Only flush acts.
 */
package io.dormetia.launcher.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LogBuffer {

    private static final ConcurrentHashMap tagCounts = new ConcurrentHashMap(10);
    private static final AtomicLong counter = new AtomicLong(0);
    private static final ConcurrentHashMap timers = new ConcurrentHashMap(10);
    private static final StringBuffer buffer = new StringBuffer(4000);

    public static Long currentTimestamp() {
        return 0L;
    }

    public static void recordTimestamp(Long start, String tag) {
        return;
    }

    public static void recordTag(String tag, String message) {
        return;
    }

    public static void markEvent(String tag, String message) {
        return;
    }

    /**
     * Passes the accumulated text to Logger.debug and then empties the buffer, so each piece of
     * text is flushed once.
     */
    public static void flush() {
        Logger.debug(buffer.toString());
        buffer.setLength(0);
    }
}
