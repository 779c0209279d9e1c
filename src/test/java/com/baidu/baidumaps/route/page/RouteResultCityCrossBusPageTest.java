/*
 * Plans cross-city bus routes from the route search page in a MapsActivity that RouteHost starts
 * for each test. The tests check the plan names, loading more by pulling up, the filter panels,
 * the coach tab, and the no-result, not-found, network-failure and city-choice cases. plans
 * reduces each list row to its first word so whole lists compare as strings, and choose clicks a
 * filter bar and then a panel entry.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mapserver.MapServer;

import java.util.ArrayList;
import java.util.List;

/** Cross-city plans from the route search page: list, next page, sort, train kinds, coach stations; none of a kind. */
@RunWith(RobolectricTestRunner.class)
public class RouteResultCityCrossBusPageTest {
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        maps = RouteHost.start();
    }

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    /**
     * Plans in mode 1 with the given end city and cross-city type; an end city of 0 leaves the
     * city to the search.
     */
    private BasePage planByBus(String end, int endCity, int crossType) throws InterruptedException {
        RouteSearchParam param = RouteHost.param("天安门广场", end);
        param.mEndCityId = endCity;
        param.mCrossCityBusType = crossType;
        return RouteHost.plan(maps, 1, param);
    }

    /**
     * Keeps the text before the first space of each row's ItemTitle (for example "K1805 …" becomes
     * K1805) and skips rows whose adapter item is null.
     */
    private static List<String> plans(BasePage page) {
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.city_cross_bus_list)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                names.add(String.valueOf(((java.util.Map<?, ?>) item).get("ItemTitle")).split(" ")[0]);
            }
        }
        return names;
    }

    /** Opens a filter bar's panel and picks an entry; waits for the new answer. */
    private static void choose(BasePage page, int bar, int position) throws InterruptedException {
        page.getView().findViewById(bar).performClick();
        ListView panel = (ListView) page.getView().findViewById(R.id.city_cross_bus_preferences_listview);
        panel.performItemClick(panel.getAdapter().getView(position, null, panel), position, position);
        PoiHost.settle(600);
    }

    @Test
    public void trainsAreSortedFilteredAndLoadedPageByPage() throws Exception {
        BasePage page = planByBus("上海虹桥站", 289, 0);
        assertEquals(RouteResultCityCrossBusPage.class, page.getClass());
        PoiHost.settle(300);
        assertEquals("[K1805, G101, G1, G11, G13]", plans(page).toString());

        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.city_cross_bus_list);
        // scrolled to the end, the list is pulled up past its footer
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        PoiHost.settle(50);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
        PoiHost.settle(600);
        assertEquals("[K1805, G101, G1, G11, G13, D311, T109]", plans(page).toString());

        // Entry 1 of the strategy bar leaves these five plans in this order.
        choose(page, R.id.route_select_strategy_bar, 1);
        assertEquals("[G1, G11, G13, G101, D311]", plans(page).toString());
        // Entry 2 of the train-number bar then keeps T109 and K1805.
        choose(page, R.id.route_select_trainnum_bar, 2);
        assertEquals("[T109, K1805]", plans(page).toString());

        page.getView().findViewById(R.id.tab_coach).performClick();
        PoiHost.settle(600);
        assertEquals("[京沪卧铺, 京沪快客]", plans(page).toString());
        // Entry 1 of the start-station bar leaves only one coach.
        choose(page, R.id.route_select_start_station_bar, 1);
        assertEquals("[京沪快客]", plans(page).toString());
    }

    @Test
    public void noPlaneToTheCityShowsTheNoResultPage() throws Exception {
        // End city 332 with cross-city type 1: the no-result view shows and the result layout is
        // hidden.
        BasePage page = planByBus("天津站", 332, 1);
        assertEquals(RouteResultCityCrossBusPage.class, page.getClass());
        PoiHost.settle(300);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.route_noresutl_page).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_parent).getVisibility());
    }

    // A bus plan to an unknown place of the city is not found, and one with no network
    // fails as such, with no cross-city page
    @Test
    public void unknownPlaceInTheCityIsNotFound() throws Exception {
        // With end city 0 an unknown end stays on the search page with the not-found toast.
        assertEquals(RouteSearchPage.class, planByBus("不存在的地方", 0, 0).getClass());
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        // Stopping the server makes the next plan fail with the network toast and still stay on
        // the search page.
        MapServer.stop();
        assertEquals(RouteSearchPage.class, planByBus("北京站", 0, 0).getClass());
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    // A bus end in another city is placed in its city, then planned across cities
    @Test
    public void endInAnotherCityIsPlacedInItsCity() throws Exception {
        BasePage search = planByBus("上海虹桥站", 0, 0);
        assertEquals(RouteSearchPage.class, search.getClass());
        // The dialog offers exactly one city, the row 上海市(1).
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView_nav_search_list_city);
        assertEquals(1, cities.getAdapter().getCount());
        assertNotNull(PoiHost.find(cities, "上海市(1)"));
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        // Waits for a page other than the search page to come on top.
        BasePage page = PoiHost.leave(maps, search);
        assertEquals(RouteResultCityCrossBusPage.class, page.getClass());
        PoiHost.settle(300);
        assertEquals("[K1805, G101, G1, G11, G13]", plans(page).toString());
    }

    @Test
    public void tappedTrainOpensItsDetail() throws Exception {
        BasePage page = planByBus("上海虹桥站", 289, 0);
        PoiHost.settle(300);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.city_cross_bus_list)).getRefreshableView();
        // Row 1 is G101 in the first page of plans; the detail opens with its pager at item 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        BasePage detail = PoiHost.leave(maps, page);
        assertEquals(RouteResultCityCrossBusDetailMapPage.class, detail.getClass());
        ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // the pager makes the shown page first
        String title = ((TextView) pager.getChildAt(0).findViewById(R.id.tv_route_title)).getText().toString();
        assertTrue(title, title.contains("G101"));
    }

    @Test
    public void tappedProviderNoteUnderTheTrainsOpensNoDetail() throws Exception {
        BasePage page = planByBus("上海虹桥站", 289, 0);
        PoiHost.settle(300);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.city_cross_bus_list)).getRefreshableView();
        // The last row is the footer; clicking it leaves the plan list on top.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        PoiHost.settle(300);
        assertEquals(page, PoiHost.top(maps));
    }
}
