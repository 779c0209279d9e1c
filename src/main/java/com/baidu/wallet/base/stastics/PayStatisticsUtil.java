package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

/** Counts wallet events in the app's log; nothing is sent. */
public final class PayStatisticsUtil {
    public static void onEvent(Context context, String event) {
        onEvent(context, event, null);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.i("PayStatistics", value == null ? event : event + "=" + value);
    }
}
