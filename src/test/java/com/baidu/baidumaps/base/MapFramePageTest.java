/*
 * Runs the whole map activity under Robolectric against the local MapServer and checks the home
 * page's behaviour from the outside. Each test starts MapServer, builds MapsActivity from a MAIN
 * intent and then advances the main looper with idle or idleFor, so posted and delayed work runs
 * before state is read. The helper top idles the looper and returns the simple class name of the
 * page on top of the activity's page stack, and every navigation assertion compares against that
 * name. The tests cover home buttons with back, map controls after a return, the traffic radio's
 * GPS listener, and the exit dialog after a floor guide event.
 */
package com.baidu.baidumaps.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.mylocation.event.LocationParams;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.beans.map.FloorGuideViewStatusEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapFramePageTest {

    /**
     * Idling first applies page changes that clicks or back posted to the main looper before the
     * stack is peeked. Only the simple name is returned, so two page classes with the same simple
     * name in different packages would compare equal.
     */
    private static String top(MapsActivity maps) {
        shadowOf(Looper.getMainLooper()).idle();
        Page page = maps.getPageStack().peek();
        return page.getClass().getSimpleName();
    }

    @Test
    public void homeButtonsOpenTheirPagesAndBackComesHome() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before the activity is built, so its setup already runs
        // with them held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, main).setup().get();
        assertEquals("MapFramePage", top(maps));

        // buttons and pages are parallel arrays: index i pairs a view id with the page its click
        // must open. For example, index 2 pairs R.id.route with RouteSearchPage and index 6 pairs
        // the traffic radio hint with SettingPage. Both arrays must keep the same length, because
        // the loop is bounded by buttons.length alone.
        int[] buttons = {R.id.tv_searchbox_home_text, R.id.nearby, R.id.route, R.id.navi, R.id.to_personal,
                R.id.local_map_update_hint_text, R.id.traffic_radio_hint_text};
        Class<?>[] pages = {PoiSearchPage.class, NearbyPage.class, RouteSearchPage.class,
                RouteNavigationEntrancePage.class, UserCenterPage.class, LocalMapPage.class, SettingPage.class};
        for (int i = 0; i < buttons.length; i++) {
            maps.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getSimpleName(), top(maps));
            // Back is pressed after every page so the next click starts from MapFramePage again.
            // Without it, the next button would be looked up while another page is on top.
            maps.onBackPressed();
            assertEquals("MapFramePage", top(maps));
        }
    }

    @Test
    public void mapControlsShowAndWorkAgainAfterAReturn() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, main).setup().get();
        // One simulated second lets startup work that the activity delays run before the first
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        maps.findViewById(R.id.to_personal).performClick();
        assertEquals("UserCenterPage", top(maps));
        maps.onBackPressed();
        // The looper is advanced again after back so the map frame can bring its controls back
        // before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(maps.findViewById(R.id.road_condition).isShown());
        float level = MapViewFactory.getInstance().getMapView().getZoomLevel();
        maps.findViewById(R.id.zoom_in).performClick();
        // The expected zoom is the next whole level above the current one. For example, a level of
        // 11.6 gives floor 11, plus 1 equals 12.0, and the result must lie within 0.01 of that.
        assertEquals(Math.floor(level) + 1, MapViewFactory.getInstance().getMapView().getZoomLevel(), 0.01f);
    }

    @Test
    public void trafficRadioSamplesGpsSpeedOnTheMapUntilTheDeviceMovesFast() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The traffic radio setting is switched on before the activity is built, so the activity
        // starts with it already on.
        GlobalConfig.getInstance().setTrafficRadioOn(true);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName());
        Robolectric.buildActivity(MapsActivity.class, main).setup();
        // This counts the listeners registered during setup, so the later assertions measure only
        // the one listener that the speed check adds.
        int before = shadowOf(gps).getLocationUpdateListeners().size();
        // The speed check starts 8 s after the map shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Before each of the two fixes (3, then 5), the check's listener must still be registered.
        // The final assertion expects it to be gone once both fixes have been delivered.
        for (float speed : new float[]{3f, 5f}) {
            assertEquals(before + 1, shadowOf(gps).getLocationUpdateListeners().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Stamping the fix with the current simulated elapsed time makes its age zero relative
            // to SystemClock.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setSpeed(speed);
            shadowOf(gps).simulateLocation(fix);
            // Idling runs whatever the listener's callback posted before the next loop round
            // counts listeners again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, shadowOf(gps).getLocationUpdateListeners().size());
    }

    @Test
    public void backAsksToExitOnceTheFloorGuideHidTheLocationBar() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A location result is posted first and the floor guide state TOP second. The looper is
        // then idled, so both are handled before back is pressed.
        EventBus.getDefault().post(new LocationParams("我的位置", new GeoPoint(4825923, 12958175), ""));
        EventBus.getDefault().post(new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.TOP));
        shadowOf(Looper.getMainLooper()).idle();
        maps.onBackPressed();
        // Back is expected to raise an AlertDialog whose title is R.string.exit. If no dialog
        // appears, getLatestDialog returns null and the shadowOf call fails.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit), shadowOf(exit).getTitle().toString());
    }
}
