package com.baidu.mapframework.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.location.f_2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's location: takes the device's fixes (GPS and network providers of the system
 * location service), turns them from WGS84 into the map's BD09 Mercator plane and hands a LocData
 * to each LocationChangeListener on the main thread. The location source may add to a fix, in its
 * extras, what the positioning service knows beyond the device: "cityCode", "cityName", "addr",
 * "floorId", "buildingId" and "isIbeacon".
 */
public class LocationManager {

    /** One location fix. longitude and latitude are -1 while there is none. */
    public static class LocData {
        public double longitude = -1;
        public double latitude = -1;
        public float accuracy;
        public float direction;
        public float speed;
        public int cityCode;
        public String cityName;
        public String addr;
        public String floorId;
        public String buildingId;
        public int isIbeacon;

        LocData copy() {
            LocData d = new LocData();
            d.longitude = longitude;
            d.latitude = latitude;
            d.accuracy = accuracy;
            d.direction = direction;
            d.speed = speed;
            d.cityCode = cityCode;
            d.cityName = cityName;
            d.addr = addr;
            d.floorId = floorId;
            d.buildingId = buildingId;
            d.isIbeacon = isIbeacon;
            return d;
        }

        /** The data of the map's location overlay; compass draws the compass style. */
        public String toLocationOverlayJsonString(boolean compass) {
            JSONObject item = new JSONObject();
            try {
                item.put("x", longitude);
                item.put("y", latitude);
                item.put("radius", accuracy);
                item.put("direction", direction);
                item.put("compass", compass);
                item.put("normal", getInstance().normalStyle);
                if (floorId != null) {
                    item.put("floor", floorId);
                }
                return new JSONObject().put("dataset", new JSONArray().put(item)).toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    private static final LocationManager INSTANCE = new LocationManager();

    private final List<LocationChangeListener> listeners = new ArrayList<LocationChangeListener>();
    private LocData curLocation = new LocData();
    private android.location.LocationManager system;
    private Context context;
    private Location lastFix;
    private boolean started;
    private boolean gpsEnabled = true;
    private boolean normalStyle = true;

    private final LocationListener gpsListener = new FixListener();
    private final LocationListener networkListener = new FixListener();

    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init (a new application) asks the new system service, not the old one.
        stop();
        this.context = context.getApplicationContext();
        system = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        start();
    }

    public void unInit() {
        stop();
        system = null;
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    /** Switches the GPS provider; the network provider keeps running. */
    public void enableGPS(boolean enable) {
        gpsEnabled = enable;
        if (system == null || !started) {
            return;
        }
        if (enable) {
            request(android.location.LocationManager.GPS_PROVIDER, gpsListener);
        } else {
            system.removeUpdates(gpsListener);
        }
    }

    private void start() {
        if (system == null || started) {
            return;
        }
        started = gpsEnabled && request(android.location.LocationManager.GPS_PROVIDER, gpsListener);
        started |= request(android.location.LocationManager.NETWORK_PROVIDER, networkListener);
    }

    /** False for no such provider, or no location permission yet: then a later start asks again. */
    private boolean request(String provider, LocationListener listener) {
        try {
            system.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void stop() {
        if (system == null || !started) {
            return;
        }
        started = false;
        system.removeUpdates(gpsListener);
        system.removeUpdates(networkListener);
    }

    public void onFix(Location location) {
        Point point = LocationMgr.getInstance().Coordinate_encryptEx((float) location.getLongitude(),
                (float) location.getLatitude(), "wgs84");
        if (point == null) {
            return;
        }
        lastFix = location;
        LocData data = curLocation.copy();
        data.longitude = point.getDoubleX();
        data.latitude = point.getDoubleY();
        data.accuracy = location.getAccuracy();
        data.speed = location.getSpeed();
        data.direction = location.hasBearing() ? location.getBearing() : -1;
        Bundle extras = location.getExtras();
        if (extras != null) {
            if (extras.getInt("cityCode") > 0) {
                data.cityCode = extras.getInt("cityCode");
                data.cityName = extras.getString("cityName");
            }
            data.addr = extras.getString("addr", data.addr);
            data.floorId = extras.getString("floorId");
            data.buildingId = extras.getString("buildingId");
            data.isIbeacon = extras.getInt("isIbeacon");
        } else {
            data.floorId = null;
            data.buildingId = null;
            data.isIbeacon = 0;
        }
        curLocation = data;
        if (data.cityCode > 0 && data.cityCode != GlobalConfig.getInstance().getLastLocationCityCode()) {
            GlobalConfig.getInstance().setLastLocationCity(data.cityCode, data.cityName);
            // The user is in another city: its operating config and adverts are loaded.
            EventBus.getDefault().post(new CityEvent(data.cityCode, data.cityName));
        }
        List<LocationChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<LocationChangeListener>(listeners);
        }
        for (LocationChangeListener listener : copy) {
            listener.onLocationChange(data.copy());
        }
    }

    /** A copy of the last fix (longitude and latitude -1 before the first), in BD09 Mercator. */
    public LocData getCurLocation(LocationChangeListener.CoordType type) {
        return curLocation.copy();
    }

    public boolean isLocationValid() {
        return curLocation.longitude != -1 || curLocation.latitude != -1;
    }

    /** Indoors: the last fix names a building and a floor. */
    public boolean isIndoorMode() {
        return curLocation.buildingId != null && curLocation.floorId != null;
    }

    public void addLocationChangeLister(LocationChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeLocationChangeLister(LocationChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Normal style when the shown floor is the located one, else the location shows greyed. */
    public void setNormalStyle(boolean normal) {
        normalStyle = normal;
    }

    /** Posts the address of the current location as a MyLocationEvent. */
    public void requestLocationTag() {
        EventBus.getDefault().post(new MyLocationEvent(TextUtils.isEmpty(curLocation.addr) ? null : curLocation.addr));
    }

    /**
     * Bluetooth indoor positioning is the location SDK's: at the last fix it reports the indoor fix
     * (building, floor) of the building there, until stopBLEIndoorMode.
     */
    public void tryStartBLEIndoorMode() {
        toLocationService(f_2.ACTION_BLE_START);
    }

    public void stopBLEIndoorMode() {
        toLocationService(f_2.ACTION_BLE_STOP);
    }

    private void toLocationService(String action) {
        if (context != null && lastFix != null) {
            context.startService(new Intent(context, f_2.class).setAction(action)
                    .putExtra("longitude", lastFix.getLongitude()).putExtra("latitude", lastFix.getLatitude())
                    .putExtra("accuracy", lastFix.getAccuracy()));
        }
    }
}
