package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/**
 * Tells a second tap within the interval (default 800 ms) of the last from a real one.
 */
public class ForbidDaulClickUtils {

    private static long sLastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(800L);
    }

    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < interval;
        sLastClickTime = now;
        return fast;
    }
}
