/*
 * Reads display metrics from the module context afresh on every call and converts dip to pixels
 * from them.
 */
package com.baidu.navisdk.util.common;

import android.util.DisplayMetrics;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Screen size and density of the module's context.
 */
public class ScreenUtil {

    private static final ScreenUtil sInstance = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return sInstance;
    }

    private DisplayMetrics metrics() {
        return BNaviModuleManager.getContext().getResources().getDisplayMetrics();
    }

    public int dip2px(int dip) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dip * metrics().density + 0.5f);
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public int getHeightPixels() {
        return metrics().heightPixels;
    }
}
