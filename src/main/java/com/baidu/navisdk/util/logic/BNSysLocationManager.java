/*
 * Turns the system's GPS fixes into LocData in GCJ02 degrees and passes them to registered
 * listeners. startNaviLocate registers this singleton with the LocationManager of the current
 * module context; each fix runs through onLocationChanged, toLocData and updateLocation, which
 * stores it as the current location and notifies a copy of the listener list. getCurLocation falls
 * back to the system's last known GPS fix when none has arrived yet. The listener list, current
 * location and registration are shared state guarded by the instance lock.
 */
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own GPS fixes, as the navigation module uses them: in GCJ02 degrees.
 */
public class BNSysLocationManager implements LocationListener {

    /**
     * Called on the thread that ran updateLocation, which is the main looper for system fixes, and
     * outside the lock.
     */
    public interface LocationChangeListener {
        void onLocationChange(LocData data);
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static final BNSysLocationManager sInstance = new BNSysLocationManager();

    private final List<LocationChangeListener> mListeners = new ArrayList<LocationChangeListener>();
    /**
     * Holds the latest fix given to updateLocation or, before one arrives, the last known fix
     * found by getCurLocation.
     */
    private LocData mCurLocation;
    /** The system service the updates were asked from, so a new app context asks again. */
    private LocationManager mRegistered;

    public static BNSysLocationManager getInstance() {
        return sInstance;
    }

    private LocationManager manager() {
        Context context = BNaviModuleManager.getContext();
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asks the system for GPS fixes; without permission or a GPS provider nothing arrives. */
    public synchronized void startNaviLocate() {
        LocationManager lm = manager();
        // Returning when the service is the one already registered keeps repeated calls from
        // registering twice.
        if (lm == null || lm == mRegistered) {
            return;
        }
        if (mRegistered != null) {
            try {
                // Unregisters from the previously used service first, so updates are taken from
                // the current service alone.
                mRegistered.removeUpdates(this);
            } catch (Exception e) {
                // the old service may already be gone; the new registration below still applies
            }
            mRegistered = null;
        }
        try {
            // Asks for a fix about every 1000 ms with no minimum distance, delivered on the main
            // looper whatever thread calls this.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
            mRegistered = lm;
        } catch (Exception e) {
            // On failure, such as a SecurityException without location permission, nothing counts
            // as registered, so a later call tries again.
            mRegistered = null;
        }
    }

    public synchronized void addLocationListener(LocationChangeListener l) {
        // A listener already present is not added again, so it gets each fix once.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public synchronized void removeLocationListener(LocationChangeListener l) {
        mListeners.remove(l);
    }

    public boolean isGpsEnabled() {
        LocationManager lm = manager();
        try {
            // An exception from the provider lookup reads as disabled.
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** The last GPS fix received, or else the system's last known one; null without either. */
    public synchronized LocData getCurLocation() {
        // Consulted only while nothing is cached; once a fix is stored, later calls skip the
        // system lookup.
        if (mCurLocation == null) {
            LocationManager lm = manager();
            try {
                Location last = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    mCurLocation = toLocData(last);
                }
            } catch (Exception e) {
                // A failed lookup returns null and leaves the cache empty, so the next call tries
                // again.
                return null;
            }
        }
        return mCurLocation;
    }

    public boolean isSysLocationValid() {
        LocData data = getCurLocation();
        return data != null && data.isValid();
    }

    /** BD09 longitude and latitude to the engine's GCJ02 ones, {lon, lat}. */
    public static double[] bd09ToGcj02(double lon, double lat) {
        // Removes the BD09 offset, then adjusts radius and angle by small sine and cosine terms
        // and converts the polar form back to longitude and latitude.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    private static LocData toLocData(Location l) {
        // The fix is narrowed to float before encryption; the result of mcToLl is then passed on
        // as BD09 longitude and latitude.
        Point mc = LocationMgr.getInstance().Coordinate_encryptEx((float) l.getLongitude(),
                (float) l.getLatitude(), "wgs84");
        double[] bd = LocationMgr.mcToLl(mc.getDoubleX(), mc.getDoubleY());
        double[] gcj = bd09ToGcj02(bd[0], bd[1]);
        LocData data = new LocData();
        data.longitude = gcj[0];
        data.latitude = gcj[1];
        // Speed, bearing, accuracy and time are copied unconverted from the platform fix: m/s,
        // degrees, metres and milliseconds since the epoch.
        data.speed = l.getSpeed();
        data.direction = l.getBearing();
        data.accuracy = l.getAccuracy();
        data.time = l.getTime();
        data.isMock = l.isFromMockProvider();
        return data;
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(toLocData(location));
    }

    /** Takes a fix already in engine coordinates and tells the listeners. */
    public void updateLocation(LocData data) {
        List<LocationChangeListener> listeners;
        // Stores the fix and copies the listeners under the lock but calls them after releasing
        // it, so a listener may add or remove listeners and a slow one does not block
        // getCurLocation.
        synchronized (this) {
            mCurLocation = data;
            listeners = new ArrayList<LocationChangeListener>(mListeners);
        }
        for (LocationChangeListener l : listeners) {
            l.onLocationChange(data);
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
