/*
 * Runs the navigation manager's flows against a started engine under Robolectric. It covers engine
 * start-up flags and listener callbacks, including failure when the data folder under the storage
 * root is replaced by a plain file. It also covers route planning delivered to a map handler as a
 * protobuf frame with a success or failure code. The rest follows launchNavigator into the route
 * choice: a simulated drive, the choice's own countdown to guidance, route details, re-planning by
 * preference, car-park search near the end, and the complaint offered when quitting guidance. Each
 * test first calls startEngine and shares the manager's static flags and singletons; tearDown
 * destroys the map adapter and the navigation map controller.
 */
package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMNaviQuitDialog;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduNaviManagerTest {

    /**
     * A copy-on-write list, since startEngine reads its size while spinning and callbacks may come
     * from another thread.
     */
    private final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /**
     * Records each callback as a word in order; tests compare the list's toString with the
     * expected sequence.
     */
    private final NaviEngineInitListener listener = new NaviEngineInitListener() {
        @Override
        public void engineInitStart() {
            heard.add("start");
        }

        @Override
        public void engineInitSuccess() {
            heard.add("success");
        }

        @Override
        public void engineInitFail() {
            heard.add("fail");
        }
    };
    /**
     * A BaseTask activity built through setup; it is the launch context, and the intents it starts
     * are read from its shadow.
     */
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BaseTask.class).setup().get();
    }

    @After
    public void tearDown() {
        NavMapAdapter.destroy();
        // the navigation map goes with the route choice pages that a test left open
        BNMapController.destory();
    }

    /** Starts the engine and waits, as its callers do, until it settled and was answered. */
    private void startEngine() {
        // The size before the call marks where this start's callbacks begin.
        int before = heard.size();
        BaiduNaviManager.getInstance().initBaseEngine(activity, listener);
        long deadline = System.currentTimeMillis() + 30000;
        // Spins until the in-progress flag sIsBaseEngineInitial is clear and at least one new
        // callback was heard, or 30 s of real time pass; a timeout returns silently and the
        // caller's assertions fail.
        while ((BaiduNaviManager.sIsBaseEngineInitial || heard.size() == before)
                && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
    }

    /**
     * Converts the raw point to a geo point through the adapter, with false as given, then wraps
     * it in a named RouteNode with a null third argument.
     */
    private static RouteNode node(int x, int y, String name) {
        return NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(new Point(x, y), false), name, null);
    }

    @Test
    public void engineFlagsSettleAndListenersHearTheOutcome() {
        startEngine();
        assertTrue(BaiduNaviManager.sIsBaseEngineInitialized);
        assertFalse(BaiduNaviManager.sIsBaseEngineInitial);
        assertEquals("[start, success]", heard.toString());
        // A second init on a started engine answers immediately with start and success again,
        // since the assertion follows without waiting.
        BaiduNaviManager.getInstance().initBaseEngine(activity, listener);
        assertEquals("[start, success, start, success]", heard.toString());

        // Destroying the adapter lets the next startEngine initialise again from scratch.
        NavMapAdapter.destroy();
        heard.clear();
        File root = new File(StorageSettings.getInstance().getCurrentStorage().getRootPath());
        // The BaiduMap folder under the current storage root is removed and a plain file of that
        // name created, so the next start must report only fail.
        assertTrue(deleteTree(new File(root, "BaiduMap")) && writeFile(new File(root, "BaiduMap")));
        startEngine();
        assertTrue(BaiduNaviManager.sIsEngineInitialFailed);
        assertFalse(BaiduNaviManager.sIsBaseEngineInitialized);
        assertEquals("[fail]", heard.toString());
        new File(root, "BaiduMap").delete();
    }

    /**
     * Deletes depth-first so a folder is empty before its own delete; listFiles is null for a
     * plain or missing file, so those skip the loop. It returns true when the path is gone
     * afterwards, and child results are not checked.
     */
    private static boolean deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                deleteTree(k);
            }
        }
        return !f.exists() || f.delete();
    }

    /**
     * True only when a new empty file was created; an existing file or an IOException gives false.
     */
    private static boolean writeFile(File f) {
        try {
            return f.createNewFile();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void routePagesGetCarRoutesAsAProtobufFrame() throws Exception {
        startEngine();
        final List<Message> got = new ArrayList<Message>();
        BaiduNaviManager.getInstance().setMapHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the original is recycled after dispatch.
                got.add(Message.obtain(msg));
            }
        });
        BaiduNaviManager.getInstance().calcRouteForPBData(node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, 15, 120, 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Success arrives as what 1002, with the frame under "pb_data" in a Bundle; its first
        // message is a Result of type 18 and its second the Cars route.
        assertEquals(1002, got.get(0).what);
        List<MessageMicro> pb = ProtobufUtils.getMessageLiteList(((Bundle) got.get(0).obj).getByteArray("pb_data"));
        assertEquals(18, ((Result) pb.get(0)).getType());
        Cars cars = (Cars) pb.get(1);
        assertEquals("北京站", cars.getOption().getEndName());
        List<Integer> path = cars.getContent().getSteps(0).getSpathList();
        // The step's path starts within 2 of the start's x and ends within 2 of the end's y.
        assertTrue(Math.abs(path.get(0) - 12958681) <= 2 && Math.abs(path.get(path.size() - 1) - 4852905) <= 2);
        assertTrue(BaiduNaviManager.getInstance().getRoutePlanStatusInfo().getBoolean("result"));

        // Two nodes at 0,0 cannot be routed, so the second answer is what 1003 and the status
        // result becomes false.
        BaiduNaviManager.getInstance().calcRouteForPBData(node(0, 0, "没有的地方"), node(0, 0, "也没有"),
                null, 1, 15, 120, 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, got.get(1).what);
        assertFalse(BaiduNaviManager.getInstance().getRoutePlanStatusInfo().getBoolean("result"));
    }

    @Test
    public void simulatedDriveFromRouteChoiceArrivesAndQuitsAfterTheCountdown() {
        startEngine();
        // Each launching test registers BaseTask as the root task before calling launchNavigator.
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, true, 2));
        // launchNavigator starts the route choice from the activity; Robolectric only records the
        // intent, so the test builds BNRouteDetailActivity from it.
        Intent choice = shadowOf(activity).getNextStartedActivity();
        assertEquals(BNRouteDetailActivity.class.getName(), choice.getComponent().getClassName());
        BNRouteDetailActivity details = Robolectric.buildActivity(BNRouteDetailActivity.class, choice).setup().get();
        details.findViewById(R.id.rl_start_analog_navi).performClick();
        // The simulated-drive button starts guidance from the application context, so its intent
        // is read from the application's shadow with locate_mode 2.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("locate_mode", 0));

        BNRouteGuideActivity guideActivity = Robolectric.buildActivity(BNRouteGuideActivity.class, guide).setup().get();
        String uuid = NavTrajectoryController.getInstance().getCurrentUUID();
        // Idling 300 s of looper time lets the simulated drive arrive, show the quit dialog and
        // finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RGMMNaviQuitDialog);
        assertTrue(guideActivity.isFinishing());
        Bundle summary = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo().toBundle();
        // The summary belongs to the trajectory whose UUID was taken when guidance began, was
        // marked as GPS-mocked, and covers more than 3000 as its distance text.
        assertEquals(uuid, summary.getString("guid"));
        assertTrue(summary.getBoolean("has_gps_mock"));
        assertTrue(Integer.parseInt(summary.getString("distance")) > 3000);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Leaving guidance starts an activity carrying the BackFromAnologNavi flag.
        assertTrue(back.getBooleanExtra("BackFromAnologNavi", false));
    }

    @Test
    public void routeChoiceStartsGuidanceByItselfShowsDetailsAndReplansByPreference() throws Exception {
        startEngine();
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, true, 2));
        Intent choice = shadowOf(activity).getNextStartedActivity();
        BNRouteDetailActivity untouched = Robolectric.buildActivity(BNRouteDetailActivity.class, choice).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        // Left untouched, the route choice finishes on its own; the test polls in real time for up
        // to 30 s, sleeping 100 ms and idling each round.
        while (!untouched.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Guidance started by the countdown carries locate_mode 1, unlike the 2 from the
        // simulated-drive button.
        assertEquals(1, guide.getIntExtra("locate_mode", 0));

        // A second choice page from the same intent shows one route; its time text is kept to
        // compare after re-planning.
        BNRouteDetailActivity details = Robolectric.buildActivity(BNRouteDetailActivity.class, choice).setup().get();
        ViewGroup outline = (ViewGroup) details.findViewById(R.id.ll_route_outline);
        assertEquals(1, outline.getChildCount());
        String fastTime = ((TextView) outline.findViewById(R.id.tv_route_time)).getText().toString();
        // taps a second apart, past the page's 800 ms double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        outline.findViewById(R.id.ll_route_detail_open).performClick();
        // Opening the route details shows one traffic light and hides the toll line.
        assertEquals("红绿灯1个", ((TextView) details.findViewById(R.id.tv_lights)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tv_toll).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The right image opens the preference list; picking position 2 and pressing back re-plans
        // with preference 4, and the route time text must change.
        details.findViewById(R.id.right_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((ListView) details.findViewById(R.id.lv_calc_preference)).performItemClick(2);
        details.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, BNRoutePlaner.getInstance().getCalcPreference());
        assertFalse(fastTime.equals(((TextView) details.findViewById(R.id.ll_route_outline)
                .findViewById(R.id.tv_route_time)).getText().toString()));
    }

    // A plan made again by preference counts down and starts guidance by itself too
    @Test
    public void aReplanByPreferenceStartsGuidanceByItself() throws Exception {
        startEngine();
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, true, 2));
        // A fresh choice page here is re-planned by preference before its countdown is watched.
        BNRouteDetailActivity details = Robolectric.buildActivity(BNRouteDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        details.findViewById(R.id.right_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((ListView) details.findViewById(R.id.lv_calc_preference)).performItemClick(2);
        details.onBackPressed();
        // The re-planned choice must still finish by itself within 30 s of real time and start
        // guidance.
        long deadline = System.currentTimeMillis() + 30000;
        while (!details.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BNRouteGuideActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    // With the park search on, a plan brings the car parks near its end to the route choice
    @Test
    public void planBringsTheCarParksNearItsEndWhileParkSearchIsOn() {
        startEngine();
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        // The model is taken before launching so its park list can be read right after the plan.
        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12960154, 4854515, "王府井百货大楼"), null, 1, true, 2));
        List<SearchParkPoi> parks = model.getSearchParkPoi();
        assertEquals(1, parks.size());
        assertEquals("王府井停车场", parks.get(0).mName);
        // The single park found lies more than 200 and less than 300 from the end.
        assertTrue(parks.get(0).mDistance > 200 && parks.get(0).mDistance < 300);
        // the route choice shows it: its button puts it on the map, a tap on it opens it, 去这里 plans to it
        BNRouteDetailActivity choice = Robolectric.buildActivity(BNRouteDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        choice.findViewById(R.id.btn_park_focuse).performClick();
        assertEquals(0, BNPoiSearcher.getInstance().parseBkgLayerId("0"));
        // past the double-tap guard, which the taps of earlier tests (on their own clocks) share
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // A map item with uid "0" is sent to the map observers with codes 1 and 265, as a tap on
        // the shown park would be.
        MapItem tap = new MapItem();
        tap.mUid = "0";
        BNMapController.getInstance().notifyObservers(1, 265, tap);
        // The first entry of the park container holds the park's text at child 0 and the button
        // that plans to it at child 1.
        ViewGroup park = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.ll_park_detail_container)).getChildAt(0);
        assertTrue(((TextView) park.getChildAt(0)).getText().toString().startsWith("王府井停车场 距终点"));
        park.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
        // Planning to the park makes it the last node of the route input, and the park button
        // stays visible.
        assertEquals("王府井停车场", nodes.get(nodes.size() - 1).getName());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.btn_park_focuse).getVisibility());

        // A destination with no park nearby leaves the list empty; after park search is turned
        // off, even the earlier destination brings none.
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, true, 2));
        assertTrue(model.getSearchParkPoi().isEmpty());
        BNSettingManager.setPrefParkSearch(false);
        assertTrue(BaiduNaviManager.getInstance().launchNavigator(activity, node(12958681, 4853633, "天安门"),
                node(12960154, 4854515, "王府井百货大楼"), null, 1, true, 2));
        assertTrue(model.getSearchParkPoi().isEmpty());
    }

    @Test
    public void quittingAskedOnTheWayOffersAComplaintWhoseFeedbackIsSent() throws Exception {
        startEngine();
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        BaiduNaviManager.getInstance().calcRouteForPBData(node(12958681, 4853633, "天安门"),
                node(12962012, 4852905, "北京站"), null, 1, 15, 120, 1, 2);
        // The planned route 0 is chosen for guidance directly, without the route choice page.
        assertTrue(BaiduNaviManager.getInstance().selectRouteToNavi(0, true, false));
        Robolectric.buildActivity(BNRouteGuideActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().onBackPressed();
        View complain = ShadowDialog.getLatestDialog().findViewById(R.id.bnav_rg_vomit_slot_after_navi);
        assertTrue(complain.isShown());
        complain.performClick();
        // The complaint opens the feedback dialog, where the detour item is chosen and committed.
        RGMMCommentRouteDialog feedback = (RGMMCommentRouteDialog) ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.bnav_rg_rpc_detour_item).performClick();
        feedback.findViewById(R.id.bnav_rg_commit).performClick();
        // Sending is asynchronous, so the test polls in real time for up to 30 s, every 20 ms,
        // until the success toast appears.
        long deadline = System.currentTimeMillis() + 30000;
        while (!"提交成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
