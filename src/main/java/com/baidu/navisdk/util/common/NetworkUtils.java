/*
 * Caches whether the device has a connected active network in a static field that other code reads
 * directly; the value changes only when updateConnectState is called.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the navigation module last saw it: 0 unconnected, 1 connected.
 */
public class NetworkUtils {

    public static int mConnectState = 0;

    public static void updateConnectState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unconnected, 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mConnectState = (info != null && info.isConnected()) ? 1 : 0;
    }
}
