package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen's size.
 */
public class DensityUtils {

    /** dp to pixels, rounded: 10 dp at density 1.5 gives 15. */
    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height from the system dimension, 25 dp when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(25, context);
    }
}
