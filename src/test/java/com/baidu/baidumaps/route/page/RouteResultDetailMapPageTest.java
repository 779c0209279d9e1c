package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result page: a car plan by the navigation engine (its card, preferences and navigation), a walk plan. */
@RunWith(RobolectricTestRunner.class)
public class RouteResultDetailMapPageTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    @Test
    public void carPlanCardPreferenceAndNavigation() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteConfig.getInstance().setNaviRouteEnabled(true);
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958715, 4852994);
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(12962012, 4852905);
        BasePage page = RouteHost.plan(maps, 0, param);
        assertEquals(RouteResultDetailMapPage.class, page.getClass());
        PoiHost.settle(700);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("3分钟  3.4公里", ((TextView) pager.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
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
        pager.getChildAt(0).findViewById(R.id.btn_navi).performClick();
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("locate_mode", 0));
    }

    // P5.2: a walk plan shows on the result page with its way and length
    @Test
    public void walkPlanShowsItsLength() throws Exception {
        MapsActivity maps = RouteHost.start();
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958715, 4852994);
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(12962012, 4852905);
        BasePage page = RouteHost.plan(maps, 2, param);
        PoiHost.settle(700);
        assertEquals(RouteResultDetailMapPage.class, page.getClass());
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        assertEquals("48分钟  3.4公里", ((TextView) pager.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
    }

    // P3.21: back from the bus tab returns to the route search page below, as the history names it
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
