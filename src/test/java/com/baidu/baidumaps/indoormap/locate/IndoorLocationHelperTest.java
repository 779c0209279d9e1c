/*
 * Tests how location fixes decide the indoor state and the location overlay's style. fix() wraps
 * one fixed latitude and longitude with optional extras and hands it to LocationManager.onFix,
 * which IndoorLocationHelper then reads. normalStyle() updates the style for a shown floor and
 * checks the overlay JSON for a normal flag. The later tests either centre the map on a building
 * served by the local server or start the location service, then poll the main looper until the
 * helper reports being indoors.
 */
package com.baidu.baidumaps.indoormap.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.f_2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndoorLocationHelperTest {

    /**
     * Every fix has the same coordinates, and only the extras change; null extras are accepted and
     * give a fix that is not indoor.
     */
    private static void fix(Bundle extras) {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9085);
        fix.setLongitude(116.4112);
        fix.setExtras(extras);
        LocationManager.getInstance().onFix(fix);
    }

    @Test
    public void beaconFixWithBuildingAndFloorIsIndoorAndOutsideTheShownBuildingTheStyleStaysNormal() {
        // A beacon fix with a building and a floor counts as indoor; the same extras with
        // isIbeacon set to 0, or no extras at all, do not.
        Bundle extras = new Bundle();
        extras.putString("buildingId", "1a0c9e0e6e1f0005");
        extras.putString("floorId", "F1");
        extras.putInt("isIbeacon", 1);
        fix(extras);
        assertTrue(IndoorLocationHelper.hasIndoorLocation());
        // the map shows no building around the fix, so any floor keeps the normal location style
        LocationManager.getInstance().setNormalStyle(false);
        // The style was forced off just before, so a true result shows that updateFloorStyle set
        // it back to normal.
        IndoorLocationHelper.updateFloorStyle("B1");
        assertTrue(LocationManager.getInstance().getCurLocation(null).toLocationOverlayJsonString(false)
                .contains("\"normal\":true"));

        extras.putInt("isIbeacon", 0);
        fix(extras);
        assertFalse(IndoorLocationHelper.hasIndoorLocation());
        fix(null);
        assertFalse(IndoorLocationHelper.hasIndoorLocation());
    }

    /**
     * True when the serialized overlay contains the substring "normal":true after the style is
     * updated for shownFloor.
     */
    private static boolean normalStyle(String shownFloor) {
        IndoorLocationHelper.updateFloorStyle(shownFloor);
        return LocationManager.getInstance().getCurLocation(null).toLocationOverlayJsonString(false)
                .contains("\"normal\":true");
    }

    // Inside the building that the map shows, only its located floor keeps the normal style
    @Test
    public void insideTheShownBuildingTheStyleFollowsTheLocatedFloor() throws Exception {
        MapServer.start();
        Bundle extras = new Bundle();
        extras.putString("floorId", "F1");
        // This fix carries a floor but no building id. The building comes from the map, centred at
        // level 18, and the loop waits up to 600 rounds of 50 ms for isLocatedIndoor.
        fix(extras);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12960222;
        st.centerPtY = 4853788;
        st.level = 18;
        map.setMapStatus(st);
        for (int i = 0; i < 600 && !IndoorLocationHelper.isLocatedIndoor(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(normalStyle("B1"));
        // The located floor F1 matches the shown floor f1 despite the case difference, so the
        // style stays normal; B1 differs, so it does not.
        assertTrue(normalStyle("f1"));
    }

    /** Runs the location service with what the app last started it with. */
    private static void runLocationService() {
        // Builds the service from the intent last recorded as started and delivers it with start
        // id 1, so each request for the service must be followed by this call before it takes
        // effect.
        Robolectric.buildService(f_2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    // Bluetooth indoor mode is the location SDK's: it reports the building there and its floor, until it stops
    @Test
    public void bluetoothIndoorModeReportsTheBuildingAndFloorUntilItStops() throws Exception {
        MapServer.start();
        LocationManager.getInstance().init(RuntimeEnvironment.getApplication());
        fix(new Bundle());
        // Clearing the recorded services makes runLocationService pick up the start issued by
        // tryStartBLEIndoorMode rather than one recorded earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        LocationManager.getInstance().tryStartBLEIndoorMode();
        runLocationService();
        for (int i = 0; i < 600 && !IndoorLocationHelper.hasIndoorLocation(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The building and floor come from the location service, since the fix above had empty
        // extras.
        assertEquals("1a0c9e0e6e1f0005", LocationManager.getInstance().getCurLocation(null).buildingId);
        assertEquals("F1", LocationManager.getInstance().getCurLocation(null).floorId);

        // Stopping also goes through the service, and once it runs the helper no longer reports an
        // indoor location.
        IndoorLocationHelper.stopBleIndoorMode();
        runLocationService();
        assertFalse(IndoorLocationHelper.hasIndoorLocation());
    }
}
