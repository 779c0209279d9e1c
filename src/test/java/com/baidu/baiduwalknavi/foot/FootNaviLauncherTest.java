/*
 * Drives FootNaviLauncher and the drive-guidance controller inside a Robolectric activity, then
 * checks the walk-navigation page they open. setUp builds a BaseTask whose content is a
 * FrameLayout with the page_stack id, so pages have a place to attach, and clears the walk
 * navigator's first-use flag. Each test starts a walk and then calls walkPageArguments. That
 * method runs the pending main-looper work and reads back the Bundle the page was opened with.
 * Walk plans come from MapData, queried with the same keys as the map service, and fixAt feeds the
 * device location. tearDown quits WNavigator so a navigator left running by one test is not seen
 * by the next.
 */
package com.baidu.baiduwalknavi.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.baidu.walknavi.WNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mapserver.MapData;

@RunWith(RobolectricTestRunner.class)
public class FootNaviLauncherTest {

    private BaseTask host;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The root task is registered before the activity is built on the next line, so the
        // activity created there is one the task manager already knows.
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        host = Robolectric.buildActivity(BaseTask.class).setup().get();
        // walkPageArguments looks pages up through this activity's fragment manager, so the page
        // container must exist with this id before any launch.
        FrameLayout pages = new FrameLayout(host);
        pages.setId(R.id.page_stack);
        host.setContentView(pages);
        WNavigator.getInstance().setWNaviFirstUse(false);
    }

    @After
    public void tearDown() {
        // WNavigator is a single shared instance, and busRouteWalkStartsFromTheGivenPoint asserts
        // it is running, so it must be stopped after every test.
        WNavigator.getInstance().quit();
    }

    private Bundle walkPageArguments() {
        // Page transactions are posted to the main looper, and Robolectric does not run them until
        // it is idled, so without this the lookup below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        BWalkNaviPage page = (BWalkNaviPage) host.getSupportFragmentManager()
                .findFragmentByTag(BWalkNaviPage.class.getName());
        assertNotNull(page);
        return page.getPageArguments();
    }

    @Test
    public void busRouteWalkStartsFromTheGivenPoint() {
        // The first Point is the walk's start and the second its destination.
        new FootNaviLauncher(host).startFromBusRoute(new Point(12958681, 4853633), new Point(12958715, 4852994));
        Bundle args = walkPageArguments();
        assertEquals(12958681, args.getInt("start_x"));
        // End coordinates come back as int arrays, and their first element holds the destination
        // given above, here 4852994.
        assertEquals(4852994, args.getIntArray("end_y")[0]);
        assertEquals(1, args.getInt("wnavi_mode"));
        assertTrue(WNavigator.getInstance().isRunning());
    }

    @Test
    public void endOfADriveWalksOnToItsDestination() {
        // The module manager is initialised with the host before its data engine's RoutePlanModel
        // is read and filled.
        BNaviModuleManager.init(host);
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).setRouteInput(
                new ArrayList<RoutePlanNode>(Arrays.asList(
                        new RoutePlanNode(new GeoPoint(11639000, 3990000), "起点", null),
                        new RoutePlanNode(new GeoPoint(11640000, 3990000), "终点", null))));
        // The current location is set in degrees, while the route nodes above use scaled integer
        // coordinates.
        LocData here = new LocData();
        here.longitude = 116.396;
        here.latitude = 39.9;
        BNSysLocationManager.getInstance().updateLocation(here);
        NavRouteGuideController.getInstance().StartWalkNavi();
        Bundle args = walkPageArguments();
        // The walk must run on toward the drive's destination, so the first end x has to lie more
        // than 300 units east of the start x.
        assertTrue(args.getIntArray("end_x")[0] - args.getInt("start_x") > 300);
    }

    // The walk from a plan is guided along the plan's steps, its length in metres
    @Test
    public void walkFromAPlanIsGuidedAlongItsStepsInMetres() throws Exception {
        WalkPlan plan = plan("天安门", "北京站");
        double metres = 0;
        // Each step's spath is a flat list of x,y pairs. With i stepping by 2 from 2, the loop
        // measures pair (i-2, i-1) to pair (i, i+1). A path of 6 values gives i = 2 and i = 4,
        // which is two segments. A step with fewer than 4 values adds nothing, and the condition i
        // + 1 < count drops any trailing odd value.
        for (WalkPlan.Routes.Legs.Steps step : plan.getRoutes(0).getLegs(0).getStepsList()) {
            for (int i = 2; i + 1 < step.getSpathCount(); i += 2) {
                metres += AppTools.getDistanceByMc(new Point(step.getSpath(i - 2), step.getSpath(i - 1)),
                        new Point(step.getSpath(i), step.getSpath(i + 1)));
            }
        }
        // The fix has to be known before startFootNavi, because the launch reads the user's
        // position.
        fixAt(116.30, 39.90);
        new FootNaviLauncher(host, plan).startFootNavi(1, "FootRouteResPG");
        // Called only to let the page open. Its arguments are not checked here.
        walkPageArguments();
        String summary = ((TextView) host.findViewById(R.id.wn_summary_text)).getText().toString();
        // The number shown sits between the summary's first two characters and the '米' character,
        // and it is parsed as an int.
        int shown = Integer.parseInt(summary.substring(2, summary.indexOf('米')));
        // A tolerance of 2 allows for rounding between the summed double and the whole number
        // shown. The failure message carries both values.
        assertTrue(summary + " for " + metres, Math.abs(shown - metres) <= 2);
    }

    /** The user at lon/lat (WGS84) for the map's location. */
    private static void fixAt(double lon, double lat) {
        // An accuracy of 20 metres is set, so the fix carries an accuracy value along with the
        // position.
        Location fix = new Location("gps");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(20);
        LocationManager.getInstance().onFix(fix);
    }

    /** The map service's walk plan between two places. */
    private static WalkPlan plan(String from, String to) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        q.put("qt", "walkplan");
        // Each place is sent as a small JSON object holding only a name key.
        q.put("sn", "{\"name\":\"" + from + "\"}");
        q.put("en", "{\"name\":\"" + to + "\"}");
        // The answer's bytes are split into a list of protobuf messages, and the walk plan is
        // taken from index 1 of that list.
        return (WalkPlan) ProtobufUtils.getMessageLiteList(MapData.get().answer(q)).get(1);
    }

    @Test
    public void walkPlanGoesBySegmentsAwayFromItsStartAndAsksForGpsAtIt() throws Exception {
        WalkPlan plan = plan("天安门", "前门");
        // spt holds the plan start's x at index 0 and its y at index 1.
        int startX = plan.getOption().getStart().getSpt(0);

        fixAt(116.30, 39.90);
        new FootNaviLauncher(host, plan).startFootNavi(1, "FootRouteResPG");
        Bundle args = walkPageArguments();
        // With the user at this fix, the launch uses mode 4 and starts the walk at the plan's own
        // start point.
        assertEquals(4, args.getInt("wnavi_mode"));
        assertEquals(startX, args.getInt("start_x"));
        // The navigator is quit so the second launch below starts from a stopped state.
        WNavigator.getInstance().quit();

        // bd is the plan start in longitude and latitude. There holds the map point that a wgs84
        // fix at bd would be turned into, and shifted is that point back in degrees. A fix at 2*bd
        // - shifted, which is bd minus the shift, therefore lands at about bd. This holds because
        // the shift barely changes over so small a distance.
        double[] bd = LocationMgr.mcToLl(startX, plan.getOption().getStart().getSpt(1));
        Point there = LocationMgr.getInstance().Coordinate_encryptEx((float) bd[0], (float) bd[1], "wgs84");
        double[] shifted = LocationMgr.mcToLl(there.getIntX(), there.getIntY());
        fixAt(2 * bd[0] - shifted[0], 2 * bd[1] - shifted[1]);
        // With the user now at the start but GPS switched off, the launch must ask for GPS instead
        // of starting.
        shadowOf(host.getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        new FootNaviLauncher(host, plan).startFootNavi(1, "FootRouteResPG");
        assertEquals(host.getString(R.string.string_no_gps),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
