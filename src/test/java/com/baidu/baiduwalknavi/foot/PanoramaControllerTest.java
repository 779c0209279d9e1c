/*
 * Tests PanoramaController, a single shared instance, against a hand-built walk plan with two
 * steps. It checks street-view loading and heading for each segment, and the lookup of a route
 * point against the plan. It also checks the handlers the controller registers for native
 * messages, the EventBus events they lead to, and the failure toast from openPanorama. The test
 * object subscribes to the default EventBus and records every event it receives, in arrival order,
 * in events. The first test registers and unregisters both the bus subscription and the message
 * handlers itself, so nothing stays attached after it ends.
 */
package com.baidu.baiduwalknavi.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.baiduwalknavi.event.RouteInfoEvent;
import com.baidu.baiduwalknavi.event.RouteInfoFailEvent;
import com.baidu.baidumaps.route.controller.RouteDetailModel;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.StreetScapeRouteEvent;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoramaControllerTest {

    /**
     * This list belongs to each test instance, so it starts empty in every test. Its order is the
     * order in which events were delivered.
     */
    private final List<Object> events = new ArrayList<Object>();

    /**
     * Each handler only appends its event, so the assertions can check both which events came and
     * their order.
     */
    private void onEventMainThread(RouteInfoFailEvent e) {
        events.add(e);
    }

    private void onEventMainThread(RouteInfoEvent e) {
        events.add(e);
    }

    private void onEventMainThread(StreetScapeRouteEvent e) {
        events.add(e);
    }

    @Test
    public void walkSegmentsGetTheirStreetViewFromThePlan() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // 天安门 south to 天安门广场, then on to 前门
        WalkPlan.Routes.Legs leg = new WalkPlan.Routes.Legs()
                .addSteps(new WalkPlan.Routes.Legs.Steps().addSpath(12958681).addSpath(4853633)
                        .addSpath(12958715).addSpath(4852994))
                .addSteps(new WalkPlan.Routes.Legs.Steps().addSpath(12958715).addSpath(4852994)
                        .addSpath(12958737).addSpath(4852443));
        // The plan has one route with one leg. The second step starts exactly where the first one
        // ends.
        WalkPlan plan = new WalkPlan().addRoutes(new WalkPlan.Routes().addLegs(leg));
        // The plan is stored under the same type number, 9, that the model is given below, before
        // initMapState runs.
        SearchResolver.getInstance().insertSearchResultByType(9, plan, 1);
        RouteDetailModel model = new RouteDetailModel();
        model.routeType = 9;
        model.initMapState();
        // Both the bus subscription and the message handlers are set up before any message is
        // dispatched, so no event is missed.
        EventBus.getDefault().register(this);
        PanoramaController.getInstance().registerMessageHandlers();
        PanoramaController.getInstance().setRouteMode(true);

        assertTrue(PanoramaController.getInstance().loadStreetScape(1));
        Bundle second = PanoramaController.getInstance().getStreetScapeBundle();
        // The heading fits a bearing measured clockwise from north. For the second step dx is 22
        // and dy is -551, which gives about 180 - 2.3 = 177.7. For the first step, on the line
        // below, dx is 34 and dy is -639, which gives about 177.
        assertEquals(178, second.getFloat("fHeading"), 1);
        String atSquare = second.getString("cPanoID");
        assertTrue(PanoramaController.getInstance().loadStreetScape(0));
        assertEquals(177, PanoramaController.getInstance().getStreetScapeBundle().getFloat("fHeading"), 1);
        // Both calls use 100 as the fourth argument. (12958715, 4852000) lies 443 units south of
        // the last step's end and is refused. (12958700, 4853000) lies about 15 units from the
        // first step and is accepted.
        assertFalse(PanoramaController.getInstance().loadPanoramaRoute(0, 12958715, 4852000, 100, new Bundle()));
        assertTrue(PanoramaController.getInstance().loadPanoramaRoute(0, 12958700, 4853000, 100, new Bundle()));

        MessageProxy.dispatchMessage(600, 1, 0, null);
        MessageProxy.dispatchMessage(4104, 0, 0, null);
        MessageProxy.dispatchMessage(4099, 0, 0, null);
        // The handlers post their events to the main thread, so the looper must be idled before
        // the three events can be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof RouteInfoFailEvent);
        // The route event carries one pano ID per point, and both match the ID loaded for the
        // second segment.
        assertEquals(Arrays.asList(atSquare, atSquare),
                Arrays.asList(((StreetScapeRouteEvent) events.get(2)).routeBundle.getStringArray("cPanoID")));
        // Route data that carries a panorama opens without showing any toast.
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), ((RouteInfoEvent) events.get(1)).getData());
        assertEquals(0, ShadowToast.shownToastCount());
        // The plan has only two steps, so index 2 is out of range and the load fails.
        assertFalse(PanoramaController.getInstance().loadStreetScape(2));

        PanoramaController.getInstance().unregisterMessageHandlers();
        // Once the handlers are unregistered, the same message leads to no new event, and the
        // count stays at 3.
        MessageProxy.dispatchMessage(600, 1, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPlaceWithoutPanoramaIsNotOpened() {
        // A null bundle and a bundle with an empty cPanoID both fail, and each shows its own
        // toast.
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), null);
        assertEquals("街景加载失败", ShadowToast.getTextOfLatestToast());
        Bundle none = new Bundle();
        none.putString("cPanoID", "");
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), none);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aPlaceWithoutPanoIdShowsTheFailure() {
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), new Bundle());
        assertEquals("街景加载失败", ShadowToast.getTextOfLatestToast());
    }
}
