/*
 * Drives the route search page inside a started maps activity and checks what its head and lists
 * show. Each test either opens the page through the task manager or plans a route through
 * RouteHost. It then goes back and reads the page now on top of the stack, pausing with
 * PoiHost.settle so the page can update before its views are read. RouteHost.start in setUp and
 * RouteHost.stop in tearDown bracket every test, and the activity start returns is shared by all
 * the helpers here.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The route search page's head: home and company traffic, and the realtime bus entry. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchPageTest {
    /**
     * The activity from RouteHost.start; every navigation, back press and stack lookup in these
     * tests goes through it.
     */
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
     * Opens a new route search page for the given route_type argument and returns it once settled.
     * The home and company test uses type 0, and type 1 is the one that shows the realtime bus
     * entry.
     */
    private BasePage open(int routeType) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("route_type", routeType);
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteSearchPage.class.getName(), args);
        // The page is taken from the top of the stack before settling, so the returned reference
        // is the page just navigated to.
        BasePage page = PoiHost.top(maps);
        PoiHost.settle(500);
        return page;
    }

    /**
     * Each row item is a Map whose ItemTitle value may hold HTML, so Html.fromHtml strips the
     * markup before comparing. A missing key becomes the text null through String.valueOf rather
     * than throwing.
     */
    private static String title(ListAdapter adapter, int position) {
        return Html.fromHtml(String.valueOf(((Map<?, ?>) adapter.getItem(position)).get("ItemTitle"))).toString();
    }

    @Test
    public void homeFarAwayShowsItsTrafficAndCompanyAtHandSaysSo() throws Exception {
        // unset cards are no place, so not nearby
        View unset = open(0).getView();
        assertEquals(View.GONE, unset.findViewById(R.id.itemtext_homeinvicinity).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.itemtext_workinvicinity).getVisibility());
        // Going back drops this page, so the next open builds a new head that reads the addresses
        // set below.
        maps.onBackPressed();
        // Addresses are stored as a name and an "x,y" coordinate string; home then gets a route
        // time, while the company point is reported as nearby.
        ShortcutAddressManager.getInstance().setHomeAddressText("北京站", "12962012,4852905");
        ShortcutAddressManager.getInstance().setCompanyAddressText("天安门广场", "12958715,4852994");
        View head = open(0).getView();
        assertEquals(View.VISIBLE, head.findViewById(R.id.item_home_multicolor_layout).getVisibility());
        // At 30 km/h, which is 500 m a minute, 2615 m takes 5.23 minutes, and the text shows 6, so
        // the minutes are rounded up.
        String time = ((TextView) head.findViewById(R.id.item_home_time)).getText().toString();
        // 北京站 is 2615 m from here on the ground, at 30 km/h
        assertEquals("全程约：6分钟", time);
        // The company line shows the nearby text in place of a traffic bar, whose layout stays
        // gone.
        assertEquals(View.VISIBLE, head.findViewById(R.id.itemtext_workinvicinity).getVisibility());
        assertEquals("在附近", ((TextView) head.findViewById(R.id.itemtext_workinvicinity)).getText().toString());
        assertEquals(View.GONE, head.findViewById(R.id.item_work_multicolor_layout).getVisibility());
    }

    // A planned route is stored as route history, which the route page lists
    @Test
    public void plannedRouteIsListedAsHistory() throws Exception {
        // Route type 1 plans a bus route and lands on the bus result page; back then returns to
        // the search page, whose list now holds the plan.
        assertEquals(RouteResultBusPage.class, RouteHost.plan(maps, 1, RouteHost.param("天安门广场", "北京站")).getClass());
        maps.onBackPressed();
        BasePage search = PoiHost.top(maps);
        assertEquals(RouteSearchPage.class, search.getClass());
        // History rows are SuggestionItems whose text joins the start and end names with an arrow.
        ListAdapter rows = ((ListView) search.getView().findViewById(R.id.ListView_navsearch_hotkey)).getAdapter();
        // after the realtime bus bar
        assertEquals("天安门广场 → 北京站", ((RouteParamAdapter.SuggestionItem) rows.getItem(1)).getText());
    }

    // A car plan through a via point, which the navigation engine plans, keeps the via
    @Test
    public void carPlanThroughAViaKeepsIt() throws Exception {
        RouteSearchParam param = RouteHost.param("我的位置", "东方新天地");
        // The via node carries only a keyword and type 2, with no point set.
        RouteNode2 via = new RouteNode2();
        via.keyword = "前门烤鸭店";
        via.type = 2;
        via.pt = null;
        param.mThroughNodes.add(via);
        // Route type 0 plans by car and lands on the detail map page.
        assertEquals(RouteResultDetailMapPage.class, RouteHost.plan(maps, 0, param).getClass());
        maps.onBackPressed();
        ListAdapter rows = ((ListView) PoiHost.top(maps).getView().findViewById(R.id.ListView_navsearch_hotkey)).getAdapter();
        // The history text keeps the via between start and end, in travel order.
        assertEquals("我的位置 → 前门烤鸭店 → 东方新天地", ((RouteParamAdapter.SuggestionItem) rows.getItem(1)).getText());
    }

    @Test
    public void realtimeBusEntryListsLinesAndOpensATypedOne() throws Exception {
        // Type 1 gives the head with the realtime bus entry.
        BasePage search = open(1);
        search.getView().findViewById(R.id.ll_realtime_bus).performClick();
        // PoiHost.leave returns the page that replaced the search page after the click.
        BasePage lines = PoiHost.leave(maps, search);
        assertEquals(BusLineSubscribeRemindPage.class, lines.getClass());
        PoiHost.settle(500);
        ListView list = (ListView) lines.getView().findViewById(R.id.ListView_lines);
        // The actual title is passed as the failure message, so a mismatch shows what the first
        // row held; unfiltered, the list starts at 1路.
        assertTrue(title(list.getAdapter(), 0), title(list.getAdapter(), 0).startsWith("1路"));

        ((EditText) lines.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("地铁");
        PoiHost.settle(500);
        assertTrue(title(list.getAdapter(), 0), title(list.getAdapter(), 0).startsWith("地铁1号线"));
        // a line the city has not: no rows, and the search says so
        ((EditText) lines.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("999路");
        PoiHost.settle(500);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        ((EditText) lines.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("地铁");
        PoiHost.settle(500);
        // A new row view from the adapter serves as the clicked view; position 0 and id 0 pick the
        // first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BasePage line = PoiHost.leave(maps, lines);
        assertEquals(RealtimeBusMapPage.class, line.getClass());
        // the row carries the line's uid: its detail lists the line's stops
        PoiHost.settle(500);
        // Stops are listed as plain strings: two for this line, starting at 王府井地铁站.
        ListAdapter stops = ((ListView) line.getView().findViewById(R.id.ListView_lines)).getAdapter();
        assertEquals(2, stops.getCount());
        assertEquals("王府井地铁站", stops.getItem(0));
    }
}
