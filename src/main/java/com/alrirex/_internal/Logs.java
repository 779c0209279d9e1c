/*
 * Static logging front end that forwards error messages and loggability checks to a backend
 * object, by default one writing through android.util.Log. Tags get a fixed prefix and are cut to
 * Android's length limit; messages are formatted with printf-style parameters in the US locale
 * before reaching Log.
 */
package com.alrirex._internal;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class Logs {

    private static LogBackend backend = new AndroidLogBackend();


    public static final String tagFor(Class clazz) {
        return makeTag(clazz.getSimpleName());
    }

    public static final String makeTag(String output) {
        String s = "Ida" + output;
        // E.g. a 22-character simple name gives a 25-character tag, cut back to its first 23
        // characters.
        if (s.length() > 23) {  // Android would truncate
            s = s.substring(0, 23);
        }
        return s;
    }

    public static void error(String tag, String message, Object... parameters) {
        backend.error(tag, message, parameters);
    }

    public static void error(String tag, Throwable throwable, String message, Object... parameters) {
        backend.error(tag, throwable, message, parameters);
    }

    public static boolean isLoggable(String tag, int level) {
        return backend.isLoggable(tag, level);
    }

    private static String format(String message, Object... parameters) {
        // A null parameter array skips formatting, so the message passes through as given.
        if (parameters != null) {
            try {
                message = String.format(Locale.US, message, parameters);
            } catch (IllegalFormatException e) {
                String TAG = makeTag("Logger");
                System.err.println(TAG + ": formatting message failed: " + message);
            }
        }
        return message;
    }

    /**
     * Backend contract; each public Logs call delegates to exactly one of these methods.
     */
    public static abstract class LogBackend {
        public abstract void error(String tag, String s, Object... o);
        public abstract void error(String tag, Throwable t, String s, Object... o);
        public abstract boolean isLoggable(String tag, int id);

    }

    public static final class AndroidLogBackend extends LogBackend {

        @Override
        public final void error(String tag, String message, Object... parameters) {
            Log.e(tag, format(message, parameters));
        }

        @Override
        public final void error(String tag, Throwable throwable, String message, Object... parameters) {
            Log.e(tag, format(message, parameters), throwable);
        }

        @Override
        public final boolean isLoggable(String tag, int id) {
            return Log.isLoggable(tag, id);
        }
    }


}
