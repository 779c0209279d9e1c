package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

public final class BaiduWalletUtils {
    /** The slide-in of wallet screens, when started from an activity. */
    public static void startActivityAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }
}
