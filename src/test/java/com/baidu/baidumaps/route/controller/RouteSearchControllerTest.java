/*
 * Runs route searches from RouteSearchController through RouteSearchManager to MapServer. Each
 * test checks the message code the controller's result handler receives and what the manager
 * keeps. setUp clears the manager's singleton state, registers the controller and installs a
 * main-looper Handler that records message codes; tearDown unregisters it before stopping the
 * server. plan() fills the controller's own search param with keyword nodes in city 131, starts a
 * car, bus or walk search, and awaitMessage() waits for exactly one code. Other tests cover
 * candidate lists, errors, through and via points, shared URLs, favourites, sharing and the saved
 * bus preference.
 */
package com.baidu.baidumaps.route.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.List;

import mapserver.MapServer;

/** Route plans from the search page's controller through RouteSearchManager to the map services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchControllerTest {

    private final List<Integer> messages = new ArrayList<Integer>();
    private RouteSearchController controller;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        // Without this reset, route results from an earlier test would remain in the manager's
        // singleton.
        RouteSearchManager.reset();
        controller = new RouteSearchController();
        // Registered before any search so answers reach this controller; tearDown unregisters it
        // so it hears nothing from later tests.
        controller.register();
        controller.setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
    }

    @After
    public void tearDown() {
        controller.unregister();
        MapServer.stop();
    }

    /**
     * Waits up to about 30 s for a code, then requires exactly one; the code is removed so the
     * next plan() starts from an empty list.
     */
    private int awaitMessage() throws InterruptedException {
        for (int i = 0; i < 3000 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, messages.size());
        return messages.remove(0);
    }

    private int plan(int routeType, String start, String end) throws InterruptedException {
        // The controller's param is changed in place, so through and via nodes added to it
        // beforehand are sent with this search.
        RouteSearchParam param = controller.getSearchParam();
        param.mStartNode.keyword = start;
        // Type 2 nodes carry only a keyword; the walk and through-point tests show resolved nodes
        // coming back as type 1.
        param.mStartNode.type = 2;
        param.mEndNode.keyword = end;
        param.mEndNode.type = 2;
        param.mCurrentCityId = 131;
        controller.setRouteType(routeType);
        // Route type 0 is car, 1 is bus, and any other value is walk.
        if (routeType == 0) {
            // the server's car plan, as a pushed route asks it (the search page's go to the navigation engine)
            RouteSearchManager.getInstance().searchRouteByCar(param, 1);
        } else if (routeType == 1) {
            controller.searchBus(RuntimeEnvironment.getApplication(), null);
        } else {
            controller.searchFoot(null);
        }
        return awaitMessage();
    }

    @Test
    public void carPlanIsStoredWithOneRoutePerPlan() throws Exception {
        assertEquals(18, plan(0, "天安门广场", "北京站"));
        RouteSearchManager manager = RouteSearchManager.getInstance();
        assertEquals(1, manager.cars.getContent().getRoutesCount());
        assertEquals(1, manager.carList.size());
        assertEquals(6, manager.carList.get(0).getRoutes(0).getLegs(0).getSteps(0).getSpathCount());
    }

    @Test
    public void busPlanIsBuiltIntoTitlesAndSegmentsForTheListPage() throws Exception {
        assertEquals(10, plan(1, "天安门广场", "北京站"));
        BusRouteController list = new BusRouteController();
        // The list controller restores from the bundle showBusResult returns, and parseRoutes
        // builds the title and segment items the manager then exposes.
        list.restoreFromBundle(controller.showBusResult());
        list.parseRoutes();
        RouteSearchManager manager = RouteSearchManager.getInstance();
        assertEquals(1, manager.bus.getRoutesCount());

        assertEquals(1, manager.getTitleListItems().size());
        // There must be one segment item for each step of the first leg of route 0.
        assertEquals(manager.bus.getRoutes(0).getLegs(0).getStepsCount(),
                manager.getSegmentInfoListItems().get(0).size());
    }

    @Test
    public void busDetailIsFavouredThenUnfavouredAndSharedAsShortLink() throws Exception {
        assertEquals(10, plan(1, "天安门广场", "北京站"));
        // showBusResult and setBusIndex(0) select route 0 before the detail model restores.
        controller.showBusResult();
        RouteSearchManager.getInstance().setBusIndex(0);
        BusRouteDataModel detail = new BusRouteDataModel();

        detail.registerSearch();
        Bundle from = new Bundle();
        from.putInt("from_which_page", 3);
        // The bundle carries only from_which_page, and restoreFromBundle must report success with
        // it.
        assertTrue(detail.restoreFromBundle(from, false));
        final List<Integer> events = new ArrayList<Integer>();
        final Bundle share = new Bundle();
        // Anonymous subscriber whose onEvent(RouteData) records every event type and copies the
        // bundle of type 1008, which the test reads as the share result.
        Object subscriber = new Object() {
            public void onEvent(RouteData data) {
                events.add(data.type);
                if (data.type == 1008) {
                    share.putAll(data.getBundle());
                }
            }
        };
        EventBus.getDefault().register(subscriber);

        // Each toggle is awaited before the next, so the events arrive in a fixed order.
        detail.toggleFavorite();
        awaitEvents(events, 1);
        detail.toggleFavorite();
        awaitEvents(events, 2);
        detail.shareRoute();
        // The wait is on the copied share bundle rather than on the event count, because type 1008
        // is the event that fills it.
        for (int i = 0; i < 3000 && share.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The subscriber and the detail's search listener are both unregistered so they cannot
        // react to events from later tests.
        EventBus.getDefault().unregister(subscriber);
        detail.unregisterSearch();

        // The list must hold exactly these four codes in this order, so any extra event from a
        // step fails the comparison.
        assertEquals(Arrays.asList(1000, 1002, 1006, 1008), events);
        // The share text starts with the start and end names joined by 到, followed by a newline
        // and the first walking step.
        assertTrue(share.getString("content"), share.getString("content").startsWith("天安门广场到北京站\n步行到"));
        assertTrue(share.getString("share_url").startsWith("http://j.map.baidu.com/"));

    }

    private static void awaitEvents(List<Integer> events, int count) throws InterruptedException {
        for (int i = 0; i < 3000 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void walkPlanKeepsTheResolvedEndPoint() throws Exception {
        // The end keyword is kept, while its type changes from 2 to 1 and a point with positive x
        // is filled in.
        assertEquals(9, plan(2, "天安门广场", "前门"));
        RouteSearchParam param = RouteSearchManager.getInstance().getSearchParam();
        assertEquals("前门", param.mEndNode.keyword);
        assertEquals(1, param.mEndNode.type);
        assertTrue(param.mEndNode.pt.getIntX() > 0);
    }

    @Test
    public void nameOfSeveralPlacesGivesCandidatesAndUnknownNameGivesError() throws Exception {
        // 王府井 matches several places, so the search answers with code 3 and three start candidates
        // instead of a route.
        assertEquals(3, plan(0, "王府井", "北京站"));
        assertEquals(3, RouteSearchManager.getInstance().addrListResult.mStartPoints.size());

        // An unknown name answers code 0 and leaves searchResultError non-zero.
        assertEquals(0, plan(0, "不存在的地方", "北京站"));
        assertTrue(RouteSearchManager.getInstance().searchResultError != 0);
    }

    // A via point, as the car result page adds it, plans after the through points
    @Test
    public void throughAndViaPointsAreSentAndComeBackResolved() throws Exception {
        RouteNode2 through = new RouteNode2();
        through.keyword = "前门";
        through.type = 2;
        // Both lists live on the controller's param, which plan() sends after setting only the
        // start, end and city.
        controller.getSearchParam().mThroughNodes.add(through);
        RouteNode2 via = new RouteNode2();
        via.keyword = "东方新天地";
        via.type = 2;
        controller.getSearchParam().mViaNodes.add(via);

        assertEquals(18, plan(0, "天安门广场", "北京站"));
        RouteSearchParam param = RouteSearchManager.getInstance().getSearchParam();
        assertEquals(1, param.mThroughNodes.get(0).type);
        assertEquals(1, param.mViaNodes.get(0).type);
        // The option lists three end entries, for one through point, one via point and the
        // destination.
        assertEquals(3, RouteSearchManager.getInstance().cars.getOption().getEndCount());
    }

    @Test
    public void sharedUrlStartsItsSearchWithTheGivenCities() throws Exception {
        Bundle data = new Bundle();
        // s=bt with sn, en, c and ec starts a bus search answering code 10, and the end city id is
        // taken from ec.
        data.putString("s", "bt");
        data.putString("sn", "天安门广场");
        data.putString("en", "北京站");
        data.putString("c", "131");
        data.putString("ec", "131");
        controller.searchByUrlParams(data);

        assertEquals(10, awaitMessage());
        assertEquals(131, RouteSearchManager.getInstance().getSearchParam().mEndCityId);
    }

    @Test
    public void sharedUrlWithoutWordsOrWithAnUnreadableStrategyDoesNotCrash() throws Exception {
        Bundle simple = new Bundle();
        // These parameters carry no city and no strategy; the call only has to return without
        // throwing.
        simple.putString("s", "s");
        simple.putString("sn", "天安门广场");
        simple.putString("en", "北京站");
        controller.searchByUrlParams(simple);

        Bundle data = new Bundle();
        data.putString("s", "bt");
        data.putString("sn", "天安门广场");
        data.putString("en", "北京站");
        data.putString("c", "131");
        // sy=fast is not a known strategy, yet the bus search still runs and answers code 10.
        data.putString("sy", "fast");
        controller.searchByUrlParams(data);

        assertEquals(10, awaitMessage());
    }

    @Test
    public void busResultSearchCarriesTheSavedBusPreference() throws Exception {
        // The preference is saved before the result controller asks for the route again.
        BusStrategyMapper.saveStrategy(RoutePlanByBusStrategy.LESS_TRANSFER);
        RouteSearchParam last = controller.getSearchParam();
        last.mStartNode.keyword = "天安门广场";
        last.mEndNode.keyword = "北京站";
        // requestRoute reuses the last search param, so only its keywords are set here.
        RouteSearchManager.getInstance().setLastSearchParam(last);
        BusRouteResultController result = new BusRouteResultController();
        result.loadFromBundle(new Bundle());

        result.requestRoute();
        // The saved preference is sent as a prefer value of 2 in the param's sugLog.
        assertEquals(2, RouteSearchManager.getInstance().getSearchParam().sugLog.get("prefer"));
    }
}
