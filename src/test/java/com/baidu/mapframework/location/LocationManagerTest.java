package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        final List<LocationManager.LocData> heard = new ArrayList<LocationManager.LocData>();
        LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                heard.add(locData);
            }

            @Override
            public CoordType onGetCoordType() {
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
        extras.putInt("cityCode", 131);
        extras.putString("cityName", "北京市");
        fix.setExtras(extras);
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        LocationManager.LocData data = heard.get(0);
        // The device's WGS84 degrees arrive in the map's BD09 Mercator plane.
        Point expected = LocationMgr.getInstance().Coordinate_encryptEx(116.3912f, 39.9073f, "wgs84");
        assertEquals(12958160, data.longitude, 300);
        assertEquals(expected.getDoubleY(), data.latitude, 1);
        assertEquals(25f, data.accuracy, 0.01f);
        assertTrue(manager.isLocationValid());
        assertEquals(131, GlobalConfig.getInstance().getLastLocationCityCode());
        assertEquals("北京市", GlobalConfig.getInstance().getLastLocationCityName());

        // After onPause the device is no longer asked, so a new fix changes nothing.
        manager.onPause();
        fix.setLatitude(31.23);
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        manager.removeLocationChangeLister(listener);
        manager.unInit();
    }
}
