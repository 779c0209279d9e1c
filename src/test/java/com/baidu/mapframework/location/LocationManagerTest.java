/*
 * Tests the app's LocationManager against Robolectric's location service. The first test feeds a
 * GPS fix carrying city extras and checks what a registered listener receives. The converted
 * position, the accuracy, and the city code and name in GlobalConfig are all checked, and after
 * onPause a further fix must not be delivered. The second test installs a shadow that throws
 * without the fine location permission and denies that permission at init. It then grants the
 * permission through MapsActivity's permission callback and checks that the next fix becomes the
 * current location.
 */
package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void deviceFixReachesListenersInMercatorWithItsCity() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every delivery to the listener is appended here, so the list size counts deliveries.
        final List<LocationManager.LocData> heard = new ArrayList<LocationManager.LocData>();
        LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                heard.add(locData);
            }

            @Override
            public CoordType onGetCoordType() {
                // The listener asks for BD09, the coordinate type the later assertions compare
                // against.
                return CoordType.CoordType_BD09;
            }
        };
        LocationManager manager = LocationManager.getInstance();
        manager.init(app);
        manager.addLocationChangeLister(listener);

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9073);
        fix.setLongitude(116.3912);
        fix.setAccuracy(25);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // cityCode and cityName travel in the fix's extras bundle. The GlobalConfig assertions
        // below show the manager copies them from there.
        extras.putInt("cityCode", 131);
        extras.putString("cityName", "北京市");
        fix.setExtras(extras);
        // simulateLocation notifies only listeners registered with the system service, so a
        // delivery here shows that init requested updates. The idle runs callbacks posted to the
        // main looper.
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        LocationManager.LocData data = heard.get(0);
        // The device's WGS84 degrees arrive in the map's BD09 Mercator plane.
        Point expected = LocationMgr.getInstance().Coordinate_encryptEx(116.3912f, 39.9073f, "wgs84");
        // The x value is compared with a fixed number within 300 units. The y value is compared
        // with Coordinate_encryptEx's own result for the same degrees, within 1.
        assertEquals(12958160, data.longitude, 300);
        assertEquals(expected.getDoubleY(), data.latitude, 1);
        assertEquals(25f, data.accuracy, 0.01f);
        assertTrue(manager.isLocationValid());
        assertEquals(131, GlobalConfig.getInstance().getLastLocationCityCode());
        assertEquals("北京市", GlobalConfig.getInstance().getLastLocationCityName());

        // After onPause the device is no longer asked, so a new fix changes nothing.
        manager.onPause();
        // Only latitude changes. Any delivery after onPause would raise heard to 2.
        fix.setLatitude(31.23);
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // The listener is removed and the manager uninitialised so neither stays registered on the
        // singleton.
        manager.removeLocationChangeLister(listener);
        manager.unInit();
    }

    /** The device's location service, which refuses updates without the permission as Android does. */
    @Implements(android.location.LocationManager.class)
    public static class PermissionCheckingService extends ShadowLocationManager {
        /**
         * Overrides only the Looper variant of requestLocationUpdates. Without
         * ACCESS_FINE_LOCATION it throws SecurityException before the parent shadow records the
         * listener, so no fix can reach that listener.
         */
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance,
                LocationListener listener, Looper looper) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    // On a first run the updates start once the user grants the location permission
    @Test
    @Config(shadows = PermissionCheckingService.class)
    public void updatesStartWhenThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied before init, so any update request that init makes meets the
        // shadow's SecurityException.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager.getInstance().init(app);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup().get();
        // The grant is set on the application before the callback runs, so a request made from the
        // callback passes the shadow's check. The request code passed is 1.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        maps.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Point expected = LocationMgr.getInstance().Coordinate_encryptEx(116.3975f, 39.9087f, "wgs84");
        // Only longitude is checked: it must be within one unit of Coordinate_encryptEx's x for
        // the same degrees. getCurLocation is called with null.
        assertEquals(expected.getDoubleX(), LocationManager.getInstance().getCurLocation(null).longitude, 1);
    }
}
