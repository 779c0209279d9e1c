/*
 * Reads the active network through ConnectivityManager. Every check starts from
 * getActiveNetworkInfo, which gives null for a null context, a missing service or any exception,
 * and each check reads null as no network. The checks differ only in what they require: connected,
 * connected on Wi-Fi, connected or still connecting on Wi-Fi, or a mode code built from the
 * connection state.
 */
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询。
 */
public class NetworkUtil {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否为 wifi（连接中也算）。
     */
    public static boolean isWifiState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnectedOrConnecting();
    }

    /**
     * 当前网络模式："0" 无网络，"1" wifi，"2" 移动网络。
     */
    public static String getCurrentNetMode(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        int mode;
        // A network that is still connecting counts as none here, unlike in isWifiState; any
        // connected type other than Wi-Fi, ethernet included, becomes mobile.
        if (info == null || !info.isConnected()) {
            mode = NET_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            mode = NET_WIFI;
        } else {
            mode = NET_MOBILE;
        }
        // Returned as text, for example "1" for connected Wi-Fi.
        return Integer.toString(mode);
    }
}
