package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Navigation log output, tagged by the caller.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
