package com.baidu.android.common.logging;

/**
 * Stand-in for the logging class of Baidu's common Android library: the calls the app makes,
 * passed on to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
