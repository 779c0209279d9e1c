/*
 * A dialog tip that offers the Wi-Fi settings when Wi-Fi is off and the gps_wifi flag is not yet
 * set in user_tips.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Tells once that turning Wi-Fi on makes the location faster and more exact.
 */
public class GpsWifiUserTip extends DialogTip {
    private static final String KEY = "gps_wifi";

    public GpsWifiUserTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        // Uses the application context for the Wi-Fi service; a null manager means no tip.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && !wm.isWifiEnabled() && !shown(KEY);
    }

    @Override
    void display() {
        // Marked before showing, so the tip does not come back even if the dialog is skipped.
        markShown(KEY);
        showDialog("提示", "打开WLAN可以提高定位速度和精度。", "去设置", new Intent(Settings.ACTION_WIFI_SETTINGS), "知道了");
    }
}
