package com.baidu.walknavi.util;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public class ScreenUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
