/*
 * Robolectric tests of the trajectory recorder singleton, fed with fake GPS fixes through a
 * shadowed LocationManager or with a LocData pushed straight into the system location manager.
 * Each test starts a record, feeds fixes and ends it, then reads the summary bundle and the stored
 * points by the record's guid. The first test also expects a fix after endRecord to be left out,
 * and delete to clear both the points and the summary.
 */
package com.baidu.baidunavis.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavTrajectoryControllerTest {

    private LocationManager lm;

    /**
     * The module manager is initialised with a built but not yet created activity. Location
     * permission and an enabled GPS provider are set before any fix is simulated.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BNaviModuleManager.init(activity);
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Moves the paused main looper two seconds ahead before stamping the fix, so consecutive fixes
     * carry times two seconds apart. It then idles the looper so registered listeners receive the
     * fix.
     */
    private void fix(double lon, double lat, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedDriveGivesSummaryAndPointsUntilDeleted() {
        NavTrajectoryController c = NavTrajectoryController.getInstance();
        c.startRecord("", "起点", 2, true, false);
        // Three fixes 0.001° of longitude apart. At latitude 39.9 that is 2 × 0.001 × 111,320 ×
        // cos 39.9° ≈ 171 m in all, inside the 160–180 window checked below.
        fix(116.300, 39.900, 10f);
        fix(116.301, 39.900, 12f);
        fix(116.302, 39.900, 14f);
        c.endRecord("终点", true, false);
        // This fix comes after endRecord; the point count of 3 below shows it is not added to the
        // track.
        fix(116.400, 39.900, 14f);

        Bundle summary = c.getCurrentTrajectorySummaryInfo().toBundle();
        String guid = summary.getString("guid");
        assertEquals(c.getCurrentUUID(), guid);
        assertEquals("起点", summary.getString("start_addr"));
        assertEquals("终点", summary.getString("end_addr"));
        int distance = Integer.parseInt(summary.getString("distance"));
        assertTrue("distance " + distance, distance > 160 && distance < 180);
        assertFalse(summary.getBoolean("has_gps_mock"));

        List<TrajectoryGPSData> points = c.getTrajectoryGPSList(guid);
        assertEquals(3, points.size());
        assertEquals(14f, points.get(2).mSpeed, 0.01f);

        c.delete(guid);
        assertTrue(c.getTrajectoryGPSList(guid).isEmpty());
        assertNull(c.getCurrentTrajectorySummaryInfo());
    }

    @Test
    public void simulatedFixesMarkTheTrackMockedAndNamelessStartTakesItsPoint() {
        NavTrajectoryController c = NavTrajectoryController.getInstance();
        // The empty start name is expected to be filled from the point passed to
        // checkRecordStartName, written as "longitude,latitude" text.
        c.startRecord("", "", 3, false, true);
        c.checkRecordStartName(new com.baidu.nplatform.comapi.basestruct.GeoPoint(11630000, 3990000), "",
                c.getCurrentUUID());
        LocData sim = new LocData();
        sim.longitude = 116.3;
        sim.latitude = 39.9;
        // A LocData flagged as mock is handed straight to the system location manager instead of
        // going through LocationManager. The summary must then report has_gps_mock.
        sim.isMock = true;
        BNSysLocationManager.getInstance().updateLocation(sim);
        c.endRecord("目的地", false, false);

        Bundle summary = c.getCurrentTrajectorySummaryInfo().toBundle();
        assertTrue(summary.getBoolean("has_gps_mock"));
        assertEquals("116.3,39.9", summary.getString("start_addr"));
    }
}
