/*
 * A dialog tip that offers the location settings when the GPS provider is off, at most once while
 * the process lives.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Asks to turn GPS on when it is off, once per run of the app.
 */
public class GpsTip extends DialogTip {
    /**
     * Static, so every GpsTip shares it and it resets only when the process starts again.
     */
    private static boolean shownThisRun = false;

    public GpsTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !shownThisRun && lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    void display() {
        // Set before showing, so later checks in this run skip the tip whichever button is
        // pressed.
        shownThisRun = true;
        showDialog("打开GPS", "GPS未开启，打开后定位更准确。", "去设置",
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), "取消");
    }
}
