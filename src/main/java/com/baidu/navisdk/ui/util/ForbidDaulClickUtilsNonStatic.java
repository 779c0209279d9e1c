package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/**
 * The double-tap guard of one control: a tap within 800 ms of its last tap is a double tap.
 */
public class ForbidDaulClickUtilsNonStatic {

    private long mLastClickTime;

    public boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = mLastClickTime != 0 && now - mLastClickTime < 800L;
        mLastClickTime = now;
        return fast;
    }
}
