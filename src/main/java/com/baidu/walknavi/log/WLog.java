/*
 * Writes walking-navigation messages to logcat; String.valueOf turns a null message into the text
 * null.
 */
package com.baidu.walknavi.log;

import android.util.Log;

/**
 * Walking navigation log.
 */
public class WLog {

    private static final String TAG = "WalkNavi";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void bugTrackLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
