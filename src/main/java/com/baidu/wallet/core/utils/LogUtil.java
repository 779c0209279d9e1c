/*
 * Debug logging through android.util.Log; logd uses the fixed tag wallet.
 */
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logd(String msg) {
        Log.d("wallet", msg);
    }
}
