/*
 * Robolectric tests of the navigation pages opened from a BaseTask host: cruise recording, the
 * offline data page, street view from the route guide, and audio focus release when the guide
 * closes. Tests that need the engine call startEngine, which blocks until a static flag reports it
 * ready. Each page is built from the intent that the host or application recorded as started,
 * since Robolectric only records startActivity calls and does not launch the activity. The adapter
 * is destroyed after every test.
 */
package com.baidu.baidunavis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.nplatform.comapi.streetscape.view.StreetScapeView;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NaviPagesTest {

    private BaseTask host;

    @Before
    public void setUp() {
        // AppContext gets the application before the host activity is built. Location permission
        // is granted up front for the tests that simulate fixes.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(BaseTask.class).setup().get();
    }

    @After
    public void tearDown() {
        NavMapAdapter.destroy();
    }

    /**
     * Waits for sIsBaseEngineInitialized by spinning with Thread.yield for at most 30 s of wall
     * time. On timeout it returns anyway, and the test's later assertions are what fail.
     */
    private void startEngine() {
        BaiduNaviManager.getInstance().initBaseEngine(host, null);
        long deadline = System.currentTimeMillis() + 30000;
        while (!BaiduNaviManager.sIsBaseEngineInitialized && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
    }

    @Test
    public void cruiseRecordsATrackUntilBack() {
        startEngine();
        BaiduNaviManager.getInstance().launchCruiser(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<BNCruiserActivity> cruiser = Robolectric.buildActivity(BNCruiserActivity.class, intent).setup();
        // Read after the cruiser page is set up and compared with the summary's guid at the end,
        // so the track checked is the one current while the page ran.
        String uuid = NavTrajectoryController.getInstance().getCurrentUUID();
        LocationManager lm = host.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two fixes 0.001° of longitude apart, each after two seconds of looper time; the final
        // size check expects both to be stored.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLongitude(116.30 + i * 0.001);
            l.setLatitude(39.90);
            l.setSpeed(10);
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idle();
        }
        cruiser.get().onBackPressed();
        assertTrue(cruiser.get().isFinishing());
        // The page is driven through pause, stop and destroy before the summary is read. By then
        // the record is expected to be closed, with its default start and end names.
        cruiser.pause().stop().destroy();
        Bundle summary = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo().toBundle();
        assertEquals(uuid, summary.getString("guid"));
        assertEquals("我的位置", summary.getString("start_addr"));
        assertEquals("目的地", summary.getString("end_addr"));
        assertEquals(2, NavTrajectoryController.getInstance().getTrajectoryGPSList(uuid).size());
    }

    @Test
    public void offlineDataPageNeedsTheEngineThenDownloads() {
        // Built before startEngine, so the page is expected to finish at once and toast the
        // engine-not-initialized message.
        BNDownloadActivity closed = Robolectric.buildActivity(BNDownloadActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(host.getString(com.baidu.BaiduMap.pad.R.string.nav_engine_is_not_initialized),
                ShadowToast.getTextOfLatestToast());

        startEngine();
        BaiduNaviManager.getInstance().launchDownloadActivity(host, null);
        BNDownloadActivity page = Robolectric.buildActivity(BNDownloadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertFalse(page.isFinishing());
        ViewGroup list = (ViewGroup) page.findViewById(android.R.id.content);
        // The first row of the content holds the region's button as its second child. A click is
        // expected to relabel it and write the region's .dat file under the current storage root.
        Button beijing = (Button) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        beijing.performClick();
        assertEquals("北京 已下载", beijing.getText().toString());
        File root = new File(StorageSettings.getInstance().getCurrentStorage().getRootPath());
        assertTrue(new File(root, "BaiduMap/nav/北京.dat").isFile());
    }

    /** The first view under root whose text is text, or null. */
    private static View withText(View root, String text) {
        // Pre-order depth-first search: a matching TextView is returned before its children are
        // searched. The loop condition re-checks instanceof, so a view that is not a group runs no
        // iterations.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void streetViewOpensWhereTheGuideWasAndBackLeaves() {
        BNRouteGuideActivity guide = openGuide().get();
        withText(guide.getWindow().getDecorView(), "实景").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BNStreetScapeActivity page = Robolectric.buildActivity(BNStreetScapeActivity.class, intent).setup().get();
        View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof StreetScapeView);
        // The intent's BackFromAnologNavi bundle carries the guide's longitude, and that value
        // must appear in the street-scape view's text.
        double lon = intent.getBundleExtra("BackFromAnologNavi").getDouble("longitude");
        assertTrue(((TextView) content).getText().toString().contains(String.valueOf(lon)));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingTheGuideGivesBackTheAudioFocus() {
        ActivityController<BNRouteGuideActivity> guide = openGuide();
        ShadowAudioManager audio = shadowOf(host.getSystemService(AudioManager.class));
        // The listener from the guide's last focus request; destroying the guide must abandon
        // focus with that same listener.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        guide.pause().stop().destroy();
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
    }

    /** Plans 天安门 to 北京站 with the engine and opens the guide page that the plan starts. */
    private ActivityController<BNRouteGuideActivity> openGuide() {
        startEngine();
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        RouteNode start = NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(new Point(12958681, 4853633), false), "天安门", null);
        RouteNode end = NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(new Point(12962012, 4852905), false), "北京站", null);
        BaiduNaviManager.getInstance().calcRouteToNaviRoute(start, end, null, 1, 15, 120, 1);
        return Robolectric.buildActivity(BNRouteGuideActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }
}
