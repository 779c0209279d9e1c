package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.RoutePushHandler;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.platform.comapi.basestruct.Point;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The result page: a car plan by the navigation engine (its card, preferences and navigation), a walk plan. */
@RunWith(RobolectricTestRunner.class)
public class RouteResultDetailMapPageTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    /** 天安门广场 to 北京站, both placed on the map. */
    private static RouteSearchParam squareToStation() {
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958715, 4852994);
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(12962012, 4852905);
        return param;
    }

    @Test
    public void carPlanCardPreferenceAndNavigation() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteSearchParam param = squareToStation();
        BasePage page = RouteHost.plan(maps, 0, param);
        assertEquals(RouteResultDetailMapPage.class, page.getClass());
        PoiHost.settle(700);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // metres on the ground, as the navigation counts them
        assertEquals("3分钟  2.6公里", ((TextView) pager.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
        int fast = RouteUtil.getRouteDuration(RouteUtil.getCars(), 0);

        // 不走高速: planned again with that preference, which the result keeps, and slower
        page.getView().findViewById(R.id.iv_topbar_right_options).performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.car_route_switch).getVisibility());
        ListView prefs = (ListView) page.getView().findViewById(R.id.route_drive_preferences_listview);
        prefs.performItemClick(prefs.getAdapter().getView(2, null, prefs), 2, 2);
        page.getView().findViewById(R.id.route_select_prefer_search).performClick();
        PoiHost.settle(700);
        assertEquals(RouteResources.PreferFlags.NO_HIGHWAY, RouteUtil.getSavedPrefer());
        assertTrue(RouteUtil.getRouteDuration(RouteUtil.getCars(), 0) > fast);

        page = PoiHost.top(maps);
        pager = (ViewPager) page.getView().findViewById(R.id.pager);
        // the page shows the new plan
        assertEquals("4分钟  2.6公里", ((TextView) pager.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
        pager.getChildAt(0).findViewById(R.id.btn_navi).performClick();
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("locate_mode", 0));
    }

    private static RouteSearchParam trip(String end, int x, int y) {
        RouteSearchParam param = RouteHost.param("天安门", end);
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958681, 4853633);
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(x, y);
        return param;
    }

    /** Starts navigation from the car plan shown on page. */
    private static void navigate(BasePage page) throws Exception {
        PoiHost.settle(700);
        ((ViewPager) page.getView().findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btn_navi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back to the home map, where the next plan starts. */
    private static void home(MapsActivity maps) throws Exception {
        for (int i = 0; i < 5 && !(PoiHost.top(maps) instanceof MapFramePage); i++) {
            maps.onBackPressed();
            PoiHost.settle(300);
        }
    }

    /** The car plan of a pushed route, which the server plans, as the push opens it. */
    private static BasePage push(MapsActivity maps, RouteSearchParam param) throws Exception {
        MapEntryController entry = new MapEntryController(maps);
        entry.init();
        param.mCurrentCityId = 131;
        BasePage from = PoiHost.top(maps);
        new RoutePushHandler(entry, EntryHelper.EntryMode.MAP_MODE).startRouteSearch(param);
        return PoiHost.leave(maps, from);
    }

    // Navigation from the server's car plan plans that route, not the engine's last one, and
    // says so when the engine finds none
    @Test
    public void navigationPlansTheShownCarRouteOrTellsItsFailure() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteHost.plan(maps, 0, trip("北京站", 12962012, 4852905));
        PoiHost.settle(700);
        home(maps);
        navigate(push(maps, trip("王府井百货大楼", 12960154, 4854515)));
        Intent choice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteDetailActivity.class.getName(), choice.getComponent().getClassName());
        List<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
        assertEquals("王府井百货大楼", nodes.get(nodes.size() - 1).getName());

        home(maps);
        ShadowToast.reset();
        navigate(push(maps, trip("天安门", 12958681, 4853633)));
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }

    // An end given by its name alone, as a picked suggestion gives it, has the car parks where the route ends
    @Test
    public void carPlanToANamedEndFindsTheParksNearIt() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteHost.plan(maps, 0, RouteHost.param("天安门", "王府井百货大楼"));
        List<SearchParkPoi> parks = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).getSearchParkPoi();
        assertEquals("王府井停车场", parks.get(0).mName);
    }

    // The along-route search of a car plan finds the gas stations by the way
    @Test
    public void alongRouteSearchFindsGasStations() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteSearchParam param = squareToStation();
        BasePage page = RouteHost.plan(maps, 0, param);
        PoiHost.settle(700);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.route_nearby_search).getVisibility());
        page.getView().findViewById(R.id.route_nearby_search).performClick();
        PoiHost.settle(300);
        PoiHost.find(maps.findViewById(android.R.id.tabcontent), "加油站").performClick();
        PoiHost.settle(300);
        // 长安街加油站 is some 430 m off the way along 东长安街; the map shows it
        PoiResult found = RouteSearchManager.getInstance().getPoiResult();
        assertEquals(1, found.getContentsCount());
        assertEquals("长安街加油站", found.getContents(0).getName());
        assertTrue(RouteOverlayManager.getInstance().isPoiShowing());
    }

    // A walk plan shows on the result page with its way and length
    @Test
    public void walkPlanShowsItsLength() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteSearchParam param = squareToStation();
        BasePage page = RouteHost.plan(maps, 2, param);
        PoiHost.settle(700);
        assertEquals(RouteResultDetailMapPage.class, page.getClass());
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        assertEquals("37分钟  2.6公里", ((TextView) pager.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
    }

    // The along-route search of a walk plan shows the subway stations by the way on the map
    @Test
    public void walkAlongRouteSearchShowsSubwayStations() throws Exception {
        MapsActivity maps = RouteHost.start();
        BasePage page = RouteHost.plan(maps, 2, trip("北京站", 12962012, 4852905));
        PoiHost.settle(700);
        page.getView().findViewById(R.id.route_nearby_search).performClick();
        PoiHost.settle(300);
        PoiHost.find(maps.findViewById(android.R.id.tabcontent), "地铁站").performClick();
        PoiHost.settle(700);
        PoiResult found = RouteSearchManager.getInstance().getPoiResult();
        assertEquals("王府井地铁站", found.getContents(0).getName());
        assertTrue(RouteOverlayManager.getInstance().isPoiShowing());
    }

    // Back from the bus tab returns to the route search page below, as the history names it
    @Test
    public void backFromTheBusTabReturnsToTheSearchPageBelow() throws Exception {
        // the history of a new process
        TaskManagerFactory.getTaskManager().clear();
        MapsActivity maps = RouteHost.start();
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        BasePage car = RouteHost.plan(maps, 0, param);
        assertEquals(RouteResultDetailMapPage.class, car.getClass());
        BasePage search = (BasePage) maps.getPageStack().get(1);
        car.getView().findViewById(R.id.layout_topbar_middle_bus).performClick();
        assertEquals(RouteResultBusPage.class, PoiHost.leave(maps, car).getClass());
        maps.onBackPressed();
        assertSame(search, PoiHost.top(maps));
        assertEquals(2, maps.getPageStack().size());
        assertEquals(2, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
    }
}
