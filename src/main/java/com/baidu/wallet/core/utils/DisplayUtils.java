/*
 * Dip to pixels by density, rounded: 10 dip at 1.5 gives 15.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;

public final class DisplayUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
