/*
 * Sends verbose, debug and error messages to the Android log, all under the one tag
 * "SpeechSynthesizer" so they can be filtered together.
 */
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * Log of the speech synthesizer.
 */
public class SpeechLogger {

    private static final String TAG = "SpeechSynthesizer";

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
