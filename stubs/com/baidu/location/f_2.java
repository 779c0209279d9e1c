package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mapserver.MapData;

/**
 * Stand-in for the location SDK's positioning service (GPS, cell and Wi-Fi positioning on the
 * device). When started it reports one WGS84 fix to the app's LocationManager, as the SDK would.
 * The fix comes from the start intent's extras ("longitude", "latitude", optional "accuracy",
 * "cityCode", "cityName") or else from the system property "bdmap.location" =
 * "longitude,latitude[,accuracy[,cityCode,cityName]]". A fix given without a city gets the city
 * of its position from the map data (mapserver.MapData, reverse geocode), as the SDK's answer
 * carries it. Without a fix it reports nothing.
 * Started with ACTION_BLE_START (Bluetooth indoor mode) it reports the fix as the beacons of the
 * building there would: with that building of the map data's indoor buildings and its floor
 * (the entrance floor F1, else the lowest), or nothing outside them; ACTION_BLE_STOP reports the
 * fix alone again.
 */
public class f_2 extends Service {

    public static final String FIX_PROPERTY = "bdmap.location";
    public static final String ACTION_BLE_START = "com.baidu.location.BLE_START";
    public static final String ACTION_BLE_STOP = "com.baidu.location.BLE_STOP";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Location fix = intent != null && intent.hasExtra("latitude") ? fromExtras(intent.getExtras())
                : fromProperty(System.getProperty(FIX_PROPERTY));
        if (fix != null && intent != null && ACTION_BLE_START.equals(intent.getAction())) {
            reportIndoor(fix);
        } else if (fix != null) {
            LocationManager.getInstance().onFix(fix);
        }
        return START_STICKY;
    }

    private static void reportIndoor(Location fix) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "indoorbuildings");
        try {
            JSONArray buildings = new JSONObject(new String(MapData.get().answer(p), StandardCharsets.UTF_8))
                    .getJSONArray("buildings");
            Point pt = LocationMgr.getInstance().Coordinate_encryptEx((float) fix.getLongitude(),
                    (float) fix.getLatitude(), "wgs84");
            for (int i = 0; i < buildings.length(); i++) {
                JSONArray e = buildings.getJSONObject(i).getJSONArray("extent");
                if (pt.getDoubleX() >= e.getDouble(0) && pt.getDoubleY() >= e.getDouble(1)
                        && pt.getDoubleX() <= e.getDouble(2) && pt.getDoubleY() <= e.getDouble(3)) {
                    JSONArray floors = buildings.getJSONObject(i).getJSONArray("floors");
                    fix.getExtras().putString("buildingId", buildings.getJSONObject(i).getString("uid"));
                    fix.getExtras().putString("floorId", floors.toString().contains("\"F1\"") ? "F1" : floors.getString(0));
                    fix.getExtras().putInt("isIbeacon", 1);
                    LocationManager.getInstance().onFix(fix);
                    return;
                }
            }
        } catch (JSONException | RuntimeException e) {
            Logger.warn("LocationService", "no indoor buildings: " + e.getMessage());
        }
    }

    private static Location fromExtras(Bundle b) {
        Location l = newFix(b.getDouble("longitude"), b.getDouble("latitude"), b.getFloat("accuracy", 30));
        if (b.getInt("cityCode") > 0) {
            l.getExtras().putInt("cityCode", b.getInt("cityCode"));
            l.getExtras().putString("cityName", b.getString("cityName"));
        }
        return l;
    }

    private static Location fromProperty(String value) {
        if (value == null) {
            return null;
        }
        String[] p = value.split(",");
        try {
            Location l = newFix(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                    p.length > 2 ? Float.parseFloat(p[2].trim()) : 30);
            if (p.length > 4) {
                l.getExtras().putInt("cityCode", Integer.parseInt(p[3].trim()));
                l.getExtras().putString("cityName", p[4].trim());
            }
            return l;
        } catch (RuntimeException e) {
            Logger.warn("LocationService", "bad " + FIX_PROPERTY + ": " + value);
            return null;
        }
    }

    private static Location newFix(double lon, double lat, float accuracy) {
        Location l = new Location("gps");
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setExtras(new Bundle());
        putCity(l);
        return l;
    }

    /** The city at the fix's position (map Mercator), as the map data's reverse geocode gives it. */
    private static void putCity(Location l) {
        Point pt = LocationMgr.getInstance().Coordinate_encryptEx((float) l.getLongitude(),
                (float) l.getLatitude(), "wgs84");
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "rgc");
        p.put("x", String.valueOf(pt.getIntX()));
        p.put("y", String.valueOf(pt.getIntY()));
        try {
            JSONObject city = new JSONObject(new String(MapData.get().answer(p), StandardCharsets.UTF_8))
                    .getJSONObject("content").getJSONObject("address_detail");
            l.getExtras().putInt("cityCode", city.getInt("city_code"));
            l.getExtras().putString("cityName", city.getString("city"));
        } catch (JSONException | RuntimeException e) {
            // outside the map data's city, or no map data: the fix carries no city
        }
    }
}
