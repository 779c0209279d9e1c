/*
 * Drives the home map activity under Robolectric. Each test starts MapsActivity with location,
 * storage and phone-state permissions granted, idles one simulated second, then takes the map view
 * from MapViewFactory. Clicks go through views by id, and each is followed by a simulated second
 * so that posted work runs before the assertions. The tests cover zoom, traffic and the layer
 * window, the location button's state cycle, a followed-shops flag refreshed through MapServer,
 * and floor controls that appear when the map centres on a building.
 */
package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.controller.FavouriteStatus;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.sapi2.SapiAccountManager;

import mapserver.MapData;
import mapserver.MapServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The controls of the home map, in MapsActivity as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class MapControlsTest {
    private MapsActivity maps;
    private MapGLSurfaceView map;

    @Before
    public void openHomeMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so they are already held when its
        // setup runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Uses an ACTION_MAIN intent aimed at MapsActivity. setup drives the activity through
        // create, start and resume.
        maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup().get();
        idle(1);
        // The map view is fetched only after idling, once the startup work posted to the main
        // looper has run.
        map = MapViewFactory.getInstance().getMapView();
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs the tasks that fall
     * due in that span; zero runs only what is due now.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        maps.findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void zoomTrafficAndLayers() {
        // Zoom in snaps to the next whole level, so a start of 11.4 lands on 12. Two zoom-outs
        // then land one below the floor, at 10.
        float level = map.getZoomLevel();
        click(R.id.zoom_in);
        assertEquals(Math.floor(level) + 1, map.getZoomLevel(), 0.01);
        click(R.id.zoom_out);
        click(R.id.zoom_out);
        assertEquals(Math.floor(level) - 1, map.getZoomLevel(), 0.01);

        // One click both turns on the map's traffic layer and marks the button selected.
        click(R.id.road_condition);
        assertTrue(map.isTraffic());
        assertTrue(maps.findViewById(R.id.road_condition).isSelected());

        // The favourite layer, switched on in the layer window, draws the favourites.
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiName = "天安门";
        poi.pt = new Point(12958160, 4825907);
        FavoritePois.getPoiInstance().addFavPoiInfo(poi.poiName, poi);
        click(R.id.rl_layer);
        // The layer window is found by tag anywhere in the decor view, not by id under the content
        // view.
        ViewGroup window = (ViewGroup) maps.getWindow().getDecorView()
                .findViewWithTag(maps.getString(R.string.tag_map_layer));
        CheckBox favourites = (CheckBox) window.findViewById(R.id.cb_layer);
        favourites.performClick();
        idle(1);
        // The overlay must be shown and must also carry the added name in its data.
        FavoriteOverlay overlay = map.getOverlay(FavoriteOverlay.class);
        assertTrue(overlay.IsOverlayShow());
        assertTrue(overlay.getData().contains("天安门"));
        // A tap beside the window closes it.
        window.performClick();
        idle(1);
        // Closing hides the window's first child, so that child is what gets checked for GONE.
        assertEquals(View.GONE, window.getChildAt(0).getVisibility());
    }

    @Test
    public void locationButtonWaitsForTheFixThenFollowsAndTurnsToCompassUntilTheMapIsTouched() {
        // With no fix yet, a press enters LOCATING, and the location switcher shows its progress
        // view.
        click(R.id.locationButton);
        assertEquals(MapViewConfig.PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());
        assertEquals(R.id.location_progress, ((android.widget.ViewSwitcher) maps.findViewById(R.id.location))
                .getCurrentView().getId());

        // The fix at 116.3912, 39.9073 with 20 m accuracy goes straight into LocationManager, with
        // an empty extras bundle rather than none.
        Location fix = new Location("gps");
        fix.setLongitude(116.3912);
        fix.setLatitude(39.9073);
        fix.setAccuracy(20);
        fix.setExtras(new Bundle());
        LocationManager.getInstance().onFix(fix);
        idle(1);
        // The first fix of the run brings the map to it and follows it.
        assertEquals(MapViewConfig.PositionStatus.FOLLOWING, MapViewConfig.getInstance().getPositionStatus());
        // The centre is compared, within 1, to the longitude that LocationManager reports back,
        // not to the raw 116.3912.
        assertEquals(LocationManager.getInstance().getCurLocation(null).longitude, map.getMapStatus().centerPtX, 1);

        // From FOLLOWING, one press turns to COMPASS and the next press returns to FOLLOWING.
        click(R.id.locationButton);
        assertEquals(MapViewConfig.PositionStatus.COMPASS, MapViewConfig.getInstance().getPositionStatus());
        click(R.id.locationButton);
        assertEquals(MapViewConfig.PositionStatus.FOLLOWING, MapViewConfig.getInstance().getPositionStatus());

        // A touch on the map stops following; the button then shows the my-location bar
        int[] at = new int[2];
        // The tap lands 100 px right and 300 px down from the map's top-left corner in window
        // coordinates. It is sent through the decor view so that it travels the normal dispatch
        // path.
        map.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = maps.getWindow().getDecorView();
        // DOWN and UP at the same point, 50 ms apart, make a short tap rather than a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 300, 0));
        idle(1);
        assertEquals(MapViewConfig.PositionStatus.NORMAL, MapViewConfig.getInstance().getPositionStatus());
        click(R.id.locationButton);
        // In NORMAL with a fix held, a press shows the my-location bar, whose accuracy text
        // carries the 20 from the fix.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.mylocationbar).getVisibility());
        assertEquals("精确到20米", ((TextView) maps.findViewById(R.id.txt_mylocation_accuracy)).getText().toString());
    }

    @Test
    public void mapComingToRestRefreshesTheFollowedShopsDot() throws Exception {
        MapServer.start();
        // The logged-in account supplies the bduss that keys the favourite requests below.
        SapiAccountManager.getInstance().login("reader");
        // Each pass hands MapData a favorite request for theme shop1, once with type follow and
        // once with type publish.
        for (String type : new String[] {"follow", "publish"}) {
            Map<String, String> p = new HashMap<String, String>();
            p.put("qt", "favorite");
            p.put("bduss", UserAccount.getInstance().getBduss());
            p.put("type", type);
            p.put("theme_id", "shop1");
            p.put("title", "New menu");
            MapData.get().answer(p);
        }
        // what the home page's 我的 dot shows
        FavouriteStatus status = FavouriteStatus.getInstance();
        // Before the map moves, the flag is off.
        assertFalse(status.shouldPromptFirst());
        // The zoom only sets things off. The loop sleeps 10 ms and runs due main-looper tasks, for
        // up to 3000 rounds, until the refresh sets the flag.
        click(R.id.zoom_in);
        for (int i = 0; i < 3000 && !status.shouldPromptFirst(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(status.shouldPromptFirst());
    }

    @Test
    public void indoorFloorsReplaceTheLayerControls() throws Exception {
        MapServer.start();
        // The engine focuses the building under the centre at an indoor level (its data from the server).
        MapStatus st = map.getMapStatus();
        // The centre moves to 12960222, 4853788 at level 18. The loop then waits up to 600 rounds,
        // 50 ms plus one simulated second each, for the engine to focus a building.
        st.centerPtX = 12960222;
        st.centerPtY = 4853788;
        st.level = 18;
        map.setMapStatus(st);
        for (int i = 0; i < 600 && map.getController().getFocusedBaseIndoorMapInfo() == null; i++) {
            Thread.sleep(50);
            idle(1);
        }
        // With a building focused, the floor bar shows, the layer button hides and set_car is
        // visible.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.ll_floor_layout).getVisibility());
        assertEquals(View.GONE, maps.findViewById(R.id.rl_layer).getVisibility());
        assertEquals(View.VISIBLE, maps.findViewById(R.id.set_car).getVisibility());
        // The bar lists the building's floors, top first; picking one switches the engine's floor.
        ViewGroup floors = (ViewGroup) maps.findViewById(R.id.floor_in);
        // Child 0 of floor_in is not a floor row; the floors start at child 1, with F1 above B1.
        assertEquals("F1", ((TextView) floors.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("B1", ((TextView) floors.getChildAt(2).findViewById(R.id.name)).getText().toString());
        assertEquals("F1", map.getController().getFocusedBaseIndoorMapInfo().getFloorId());
        // The click changes the engine's focused floor at once, with no idling in between.
        floors.getChildAt(2).performClick();
        assertEquals("B1", map.getController().getFocusedBaseIndoorMapInfo().getFloorId());

        // Moving 1000 units along x leaves the building, so the layer controls come back.
        st.centerPtX += 1000;
        map.setMapStatus(st);
        idle(1);
        assertEquals(View.GONE, maps.findViewById(R.id.ll_floor_layout).getVisibility());
        assertEquals(View.VISIBLE, maps.findViewById(R.id.rl_layer).getVisibility());
        assertNotNull(maps.findViewById(R.id.floor_show_layout));
        // set_car only has to be not VISIBLE here, whether it is hidden or gone.
        assertFalse(maps.findViewById(R.id.set_car).getVisibility() == View.VISIBLE);
    }
}
