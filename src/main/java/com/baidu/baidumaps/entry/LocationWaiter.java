/*
 * Runs a callback once a valid device location is known. If the LocationManager singleton already
 * holds one, the callback fires at once on the calling thread. Otherwise a toast is shown and a
 * one-shot listener is registered; on the first location change it unregisters itself and fires
 * the callback. Every listener it registers is also kept in a list, so removeAllListeners can
 * unregister any still pending when the caller goes away before a fix arrives.
 */
package com.baidu.baidumaps.entry;

import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContext;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 等待定位成功
 * 
 */
public class LocationWaiter {
    /**
     * Every listener registered by waitForLocation, in call order; read by removeAllListeners.
     */
    private List<LocationChangeListener> listeners;
    /**
     * Holds only the most recent listener, since each new wait overwrites it; the list, not this
     * field, tracks all of them.
     */
    private DefaultLocationChangeListener locationListener;

    public static interface Callback {
        public void onReady();
    }

    public LocationWaiter() {
        listeners = new LinkedList<LocationChangeListener>();
    }

    public void waitForLocation(final Callback callback) {
        final LocationManager locationManager = LocationManager.getInstance();
        // Fast path: no listener is created, so nothing needs removing later.
        if (locationManager.isLocationValid()) {
            Logger.log("GeoParser waitMyLocation locationManager.isLocationValid()");
            LocationManager.LocData locData = locationManager
                    .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);
            Logger.log("GeoParser waitMyLocation onLocationChange locData.latitude:"
                    + locData.latitude);
            Logger.log("GeoParser waitMyLocation onLocationChange locData.longitude:"
                    + locData.longitude);
            Logger.log("GeoParser waitMyLocation onLocationChange locData.cityCode:"
                    + locData.cityCode);
            Logger.log("GeoParser waitMyLocation onLocationChange locData.cityName:"
                    + locData.cityName);
            callback.onReady();
        } else {
            Logger.log("GeoParser waitMyLocation addLocationChangeLister");
            Toast.makeText(AppContext.getContext(), R.string.waiting_location,
                    Toast.LENGTH_LONG).show();
            locationListener = new DefaultLocationChangeListener() {
                @Override
                public void onLocationChange(LocationManager.LocData locData) {
                    super.onLocationChange(locData);
                    Logger.log("GeoParser waitMyLocation onLocationChange locData.latitude:"
                            + locData.latitude);
                    Logger.log("GeoParser waitMyLocation onLocationChange locData.longitude:"
                            + locData.longitude);
                    Logger.log("GeoParser waitMyLocation onLocationChange locData.cityCode:"
                            + locData.cityCode);
                    Logger.log("GeoParser waitMyLocation onLocationChange locData.cityName:"
                            + locData.cityName);
                    // Removing itself before calling back makes the listener one-shot, so later
                    // location updates do not fire the callback again.
                    locationManager.removeLocationChangeLister(this);
                    callback.onReady();
                }

                @Override
                public LocationChangeListener.CoordType onGetCoordType() {
                    return LocationChangeListener.CoordType.CoordType_BD09;
                }
            };
            // Recorded before registering, so removeAllListeners can reach it even if the update
            // never comes.
            listeners.add(locationListener);
            locationManager.addLocationChangeLister(locationListener);
        }

    }

    public void removeAllListeners() {
        for (LocationChangeListener l : listeners) {
            LocationManager.getInstance().removeLocationChangeLister(l);
        }
    }

}
