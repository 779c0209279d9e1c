/*
 * Reports whether the device offers a GPS location provider, asking the LocationManager once and
 * caching the answer in static fields.
 */
package com.baidu.mapframework.commonlib.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.platform.comapi.AppContext;

import java.util.List;

public class CheckSystemFunc {

    private static boolean hasGps = false;
    private static boolean isGpsChecked = false;

    private static boolean checkGps(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> allProviders = locationManager.getAllProviders();
            if (allProviders != null) {
                // hasGps stays false when the service or its provider list is null.
                hasGps = allProviders.contains(LocationManager.GPS_PROVIDER);
            }
        }

        return hasGps;
    }

    public static boolean hasGps() {
        // The lookup runs at most once, and only after AppContext has a context; until then the
        // cached default of false is returned.
        if (!isGpsChecked && AppContext.getContext() != null) {
            isGpsChecked = true;
            return checkGps(AppContext.getContext());
        }
        return hasGps;
    }
}
