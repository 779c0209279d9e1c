/*
 * Turns GPS fixes from the system LocationManager into LocData2 records and hands each one to
 * every registered LocationListener2. start fetches the service and seeds the last fix;
 * startLocationUpdates calls start when needed, then asks for updates on the main looper. Each fix
 * goes from WGS84 through map coordinates and BD09 to GCJ02 before listeners see it. The listener
 * list is guarded by this object's lock.
 */
package com.baidu.walknavi.listener;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.walknavi.state.data.LocData2;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's GPS fixes for walking navigation, as GCJ02 degrees.
 */
public class LocationManager2 implements LocationListener {

    private final List<LocationListener2> mListeners = new ArrayList<LocationListener2>();
    private LocationManager mManager;
    /**
     * The newest converted fix, taken from the last known location or from the latest update.
     */
    private LocData2 mLast;

    /** Takes the system's last known fix as the first position. */
    public void start(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                mLast = toLocData(last);
            }
        } catch (SecurityException e) {
            // Without location permission there is no seed fix.
            mLast = null;
        }
    }

    public void startLocationUpdates(Context context) {
        if (mManager == null) {
            start(context);
        }
        try {
            // Asks for an update every 1000 ms with no minimum distance, delivered on the main
            // thread. A missing permission or provider leaves the manager without updates.
            mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // without GPS no fixes arrive
        }
    }

    public synchronized void addListener(LocationListener2 l) {
        // A listener that is already present is not added twice.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void release() {
        if (mManager != null) {
            mManager.removeUpdates(this);
        }
        synchronized (this) {
            mListeners.clear();
        }
    }

    static LocData2 toLocData(Location l) {
        Point mc = LocationMgr.getInstance().Coordinate_encryptEx((float) l.getLongitude(),
                (float) l.getLatitude(), "wgs84");
        double[] bd = LocationMgr.mcToLl(mc.getDoubleX(), mc.getDoubleY());
        double[] gcj = BNSysLocationManager.bd09ToGcj02(bd[0], bd[1]);
        LocData2 d = new LocData2();
        d.longitude = gcj[0];
        d.latitude = gcj[1];
        d.speed = l.getSpeed();
        d.direction = l.getBearing();
        d.accuracy = l.getAccuracy();
        // Location time is in ms, so 1500 ms becomes 1.5 s.
        d.timestamp = l.getTime() / 1000.0;
        return d;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocData2 data = toLocData(location);
        List<LocationListener2> copy;
        synchronized (this) {
            mLast = data;
            // Listeners are called on a copy, outside the lock, so a listener may add listeners or
            // call release without changing the list during iteration.
            copy = new ArrayList<LocationListener2>(mListeners);
        }
        for (LocationListener2 l : copy) {
            l.onLocationChanged(data);
        }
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
