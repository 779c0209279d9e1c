/*
 * Static shortcuts over android.util.Log, grouped by level: d, debug, debugError and log write at
 * debug, info and logMessage at info, warn and logException at warning, and e, error and logError
 * at error. Every message goes through String.valueOf, so a null message prints as "null" rather
 * than failing. The one-argument d and log use the fixed BaiduMap tag.
 */
package com.baidu.platform.comapi.util;

import android.util.Log;

/**
 * 日志输出，统一写到 android.util.Log。
 */
public class Logger {

    private static final String DEFAULT_TAG = "BaiduMap";

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void debugError(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    /**
     * 多段信息以空格连接后输出。
     */
    public static void log(String tag, String msg, String... more) {
        // Only msg goes through valueOf, but StringBuilder also prints a null extra part as
        // "null"; log(t, "a", "b", "c") writes "a b c" as a single entry.
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (String s : more) {
            sb.append(' ').append(s);
        }
        Log.d(tag, sb.toString());
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Writes at warning level together with the throwable's stack trace.
     */
    public static void logException(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
