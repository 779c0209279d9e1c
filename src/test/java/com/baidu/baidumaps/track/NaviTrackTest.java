/*
 * Tests how a finished walk or drive becomes a track on the result page and in the stored list,
 * and how a track is drawn on the map. Background parsers and uploaders report to a main-looper
 * Handler whose messages pile up in results; await takes them in order. Loading the list sends a
 * type-3 TrackEvent, which is kept in listed. Drive tests build MapsActivity and the navigation
 * engine before they record. Each test leaves EventBus and TrackServices reset through tearDown.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.NaviTrackMapper;
import com.baidu.baidumaps.track.navi.NaviTrackUploader;
import com.baidu.baidumaps.track.navi.TrackNaviModel;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.navi.WalkTrackSender;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baiduwalknavi.control.WalkNaviPointManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.Point;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A finished navigation becomes a track on the result page and in the list. */
@RunWith(RobolectricTestRunner.class)
public class NaviTrackTest {

    private final List<Message> results = new ArrayList<>();
    /**
     * The Looper recycles a Message once handleMessage returns, so a copy from Message.obtain(msg)
     * is stored instead; what and obj stay readable later.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(Message.obtain(msg));
        }
    };
    /**
     * Only the latest type-3 event is kept; tests poll until its list has the size they expect.
     */
    private TrackEvent listed;

    private void onEventMainThread(TrackEvent event) {
        if (event.type == 3) {
            listed = event;
        }
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        TrackServices.reset();
    }

    /**
     * Waits until a message has arrived, then removes and returns the oldest one, so successive
     * calls consume results in order.
     */
    private Message await() throws Exception {
        TrackServices.until(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static String walk(double metres) throws Exception {
        JSONArray points = new JSONArray();
        // Three points 0.0005° of longitude and 30 s apart; dDistance is set separately to the
        // given metres, and that value is what the length check reads.
        for (int i = 0; i < 3; i++) {
            points.put(new JSONObject().put("x", 116.40 + i * 0.0005).put("y", 39.90).put("dAccuracy", 5)
                    .put("fSpeed", 1.2).put("fAngle", 90).put("dTime", 1590000000 + i * 30));
        }
        return new JSONObject().put("dDistance", metres).put("dTime", 60).put("fCalorie", 3.5)
                .put("fAverageSpeed", 1.2).put("fFastestSpeed", 2.0).put("arrPoints", points).toString();
    }

    @Test
    public void walkOverFiftyMetresIsSaved() throws Exception {
        EventBus.getDefault().register(this);
        TrackPrefs.getInstance().setRecord(true);
        TrackPrefs.getInstance().setAutoNavigateCollect(true);
        WalkNaviPointManager.getInstance().setStartName("北京站");
        WalkNaviPointManager.getInstance().setEndName("前门");
        new WalkTrackSender(handler).parseInBackground(walk(86.0));
        Message msg = await();
        // what 0 is the success result; the failure cases below get 1.
        assertEquals(0, msg.what);
        TrackNaviModel model = (TrackNaviModel) msg.obj;
        assertTrue(model.isValid());
        // The stored calorie is "4.0", not the 3.5 sent in the JSON, so it is not copied from the
        // input.
        assertEquals("4.0", model.walkSummary.model.getWalkNavi().getCalorie());
        String guid = model.walkSummary.model.getWalkNavi().getGuid();
        // The points and the track are stored after the result goes to the page.
        TrackServices.until(() -> {
            TrackManager.getInstance().loadTracksAfter(0, 0);
            TrackServices.run();
            return listed != null && listed.list.size() == 1;
        });
        assertEquals(guid, ((WalkNaviModel) listed.list.get(0)).getWalkNavi().getGuid());
        // The point file under the walk's guid holds the three points of the JSON.
        assertEquals(3, TrackFileStore.readTrackPoints(guid).size());
    }

    @Test
    public void shortOrEmptyWalkFails() throws Exception {
        // 49.9 m is just under the 50 m minimum, so the result is failure (what 1). An empty JSON
        // object fails the same way.
        new WalkTrackSender(handler).parseInBackground(walk(49.9));
        assertEquals(1, await().what);
        new WalkTrackSender(handler).parseInBackground("{}");
        assertEquals(1, await().what);
    }

    private static void drive(double... norths) {
        for (double north : norths) {
            LocData d = new LocData();
            d.longitude = 116.404;
            // Same conversion as metres to degrees of latitude: north / 111320. A fixed speed of
            // 10 and the current time make each call one location update of the trajectory
            // recorder.
            d.latitude = 39.91 + north / 111320.0;
            d.speed = 10;
            d.time = System.currentTimeMillis();
            NavTrajectoryController.getInstance().onLocationChange(d);
        }
    }

    private static RouteNode node(int x, int y, String name) {
        // Wraps the map-unit point in a geo point and then a named route node for launchNavigator.
        return NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(new Point(x, y), false), name, null);
    }

    /** The end of a drive opens its track on the result page, and the track is stored. */
    @Test
    public void driveEndShowsAndStoresItsTrack() throws Exception {
        EventBus.getDefault().register(this);
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        NaviEngineInitializer.getInstance().init(maps.get().getApplication(), maps.get());
        // The route runs from 天安门 to 北京站; launchNavigator must return true, or nothing below has a
        // guidance session.
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(maps.get(), node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, true, 2));
        BaiduNaviManager.getInstance().selectRouteToNavi(0, false, false);
        // The guidance activity is built from the intent that navigation actually started, so it
        // gets the same extras.
        Robolectric.buildActivity(BNRouteGuideActivity.class, started(BNRouteGuideActivity.class.getName())).setup();
        // The record's times are whole seconds of the wall clock: the drive takes at least one.
        Thread.sleep(1100);
        // The simulated drive arrives, and the quit dialog's countdown ends the guidance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // Handing MapsActivity the intent started when guidance quits is what puts the result page
        // on its page stack.
        maps.newIntent(started(MapsActivity.class.getName()));
        TrackServices.run();
        BasePage page = (BasePage) maps.get().getPageStack().peek();
        assertTrue(page instanceof TrackNaviResultPage);
        TextView distance = (TextView) page.getView().findViewById(R.id.tv_num_1);
        // The distance text fills in later, so the test waits for it instead of asserting straight
        // away.
        TrackServices.until(() -> distance.getText().length() > 0);
        TrackServices.until(() -> {
            TrackManager.getInstance().loadTracksAfter(0, 0);
            TrackServices.run();
            return listed != null && listed.list.size() == 1;
        });
        // The stored car track ends at 北京站, the end node given to launchNavigator.
        assertEquals("北京站", ((CarNaviModel) listed.list.get(0)).getCarNavi().getEndPoint().getAddr());
    }

    private static Intent started(String className) {
        Intent intent;
        // Skips started activities until one has the wanted class. If none is left,
        // getNextStartedActivity returns null and the call on it fails, which ends the test.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!className.equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** A drive under 200 m makes no track. */
    @Test
    public void shortDriveFails() throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        NaviEngineInitializer.getInstance().init(activity.getApplication(), activity);
        NavTrajectoryController.getInstance().startRecord("", "北京站", 0, false, false);
        // Two updates 150 m apart make a drive below the 200 m minimum; the sleep gives the record
        // at least one whole second before it ends.
        drive(0, 150);
        Thread.sleep(1100);
        NavTrajectoryController.getInstance().endRecord("前门", true, false);
        new NaviTrackUploader(handler).startUpload();
        // The uploader reports failure (what 1), as no track is made.
        assertEquals(1, await().what);
    }

    private static TrackNaviModel track() {
        TrackNaviModel model = new TrackNaviModel();
        // Start, end and bound share the same map-unit corners, so the bound just encloses the two
        // end points.
        model.startPoint = new MapPoint(12958000, 4853000);
        model.endPoint = new MapPoint(12962000, 4855000);
        model.bound = new MapBound(12958000, 4853000, 12962000, 4855000);
        return model;
    }

    /** The start of a shown track carries the start marker and its end the end marker. */
    @Test
    public void shownTrackMarksStartAndEnd() {
        new NaviTrackMapper().showTrack(track());
        List<OverlayItem> items = BaiduMapItemizedOverlay.getInstance().getAllItem();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getDrawable returns a new Drawable each time, but drawables of one resource share a
        // ConstantState, so comparing those checks the marker's resource. Item 0 is the start
        // marker and item 1 the end marker.
        assertSame(res.getDrawable(R.drawable.icon_track_navi_start).getConstantState(),
                items.get(0).getMarker().getConstantState());
        assertSame(res.getDrawable(R.drawable.icon_track_navi_end).getConstantState(),
                items.get(1).getMarker().getConstantState());
    }

    /** A map view not yet laid out keeps a valid centre when a track is shown on it. */
    @Test
    public void trackOnUnlaidMapKeepsValidCentre() {
        // Destroying the factory's view makes getMapView below hand out a view that has not been
        // laid out.
        MapViewFactory.getInstance().destroy();
        new NaviTrackMapper().showTrack(track());
        // isFinite fails on both NaN and infinity, so any broken centre makes the assertion fail.
        assertTrue(Double.isFinite(MapViewFactory.getInstance().getMapView().getMapStatus().centerPtY));
    }
}
