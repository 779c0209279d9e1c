/*
 * Static helpers for the backend layer: a replaceable millisecond clock, timing and message
 * logging hooks, a blank-string test, and formatting and parsing of HTTP dates in GMT.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public final class BackendUtils {
    public static final String tag = Logs.makeTag("BackendWire");
    private static BackendUtils.TimeProvider timeProvider = new BackendUtils.TimeProvider();

    public BackendUtils() {
    }

    public static long nowMillis() {
        return timeProvider.currentMillis();
    }

    /**
     * Returns the provider being replaced so a caller can restore it afterwards.
     */
    public static BackendUtils.TimeProvider setTimeProvider(BackendUtils.TimeProvider provider) {
        BackendUtils.TimeProvider b = timeProvider;
        timeProvider = Preconditions.requireNonNull(provider,
                "TimeProvider cannot be null");
        return b;
    }

    public static void logTiming(Response call, long prepare) {
        logTiming(call, prepare, 0L);
    }

    /**
     * Timings arrive in nanoseconds and are divided by 1e9 to give seconds, e.g. 1,500,000,000
     * becomes 1.5.
     */
    public static void logTiming(Response call, long prepare, long parse) {
        Object[] details = {call.request().method(), call.request().url().toString(),
                call.code(), prepare / 1.0E9D, parse / 1.0E9D};
    }

    public static void logMessage(String message) {
        Object[] args = {message};
    }

    /**
     * True for null and for text that is empty or only whitespace once trimmed, e.g. a string of
     * two spaces.
     */
    public static boolean isBlank(CharSequence target) {
        return target == null || target.toString().trim().equals("");
    }

    public static String httpDateNow() {
        Date date = new Date();
        DateFormat dateFormat = createHttpDateFormat();
        return dateFormat.format(date);
    }

    public static Date parseHttpDate(String httpdate) throws ParseException {
        DateFormat dateFormat = createHttpDateFormat();
        return dateFormat.parse(httpdate);
    }

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe; Locale.US
     * keeps day and month names in English, and the zone is fixed at UTC to match the literal GMT
     * suffix.
     */
    private static DateFormat createHttpDateFormat() {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        SimpleTimeZone timeZone = new SimpleTimeZone(0, "UTC");
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    public static class TimeProvider {

        /**
         * Derives milliseconds from System.nanoTime, e.g. 2,500,000,000 ns gives 2500; the origin
         * is that of nanoTime, not the epoch.
         */
        public long currentMillis() {
            return System.nanoTime() / 1000000L;
        }
    }
}
