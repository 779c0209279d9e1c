package com.baidu.baidumaps.entry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.page.RouteResultBusDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusRouteParserTest {
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        maps = RouteHost.start();
    }

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    /** A shared bus route as its expanded link gives it, with the plan to open if any; the page it leads to. */
    private BasePage open(String planIndex, Class<?> page) throws InterruptedException {
        BasePage from = PoiHost.top(maps);
        parse("bt", "$$$$12962012,4852905$$北京站", planIndex);
        return shown(from, page);
    }

    /** Runs the app until a page of the given class stands on top in place of from; the top page. */
    private BasePage shown(BasePage from, Class<?> page) throws InterruptedException {
        BasePage top = from;
        for (int i = 0; i < 3000 && (top == from || !page.isInstance(top)); i++) {
            PoiHost.settle(10);
            top = PoiHost.top(maps);
        }
        return top;
    }

    /** Opens the route link (s=bt bus, nav car) from 天安门广场 to end as the entry does. */
    private void parse(String mode, String end, String planIndex) {
        Bundle route = EntryHelper.urlToBundle(
                "http://map.example/?s=" + mode + "&sn=$$$$12958715,4852994$$天安门广场&en=" + end + "&c=131");
        route.putBoolean("j_map_route", true);
        if (planIndex != null) {
            route.putString("bus_result_index", planIndex);
        }
        MapEntryController entry = new MapEntryController(maps);
        entry.init();
        new BusRouteParser(entry, EntryHelper.EntryMode.MAP_MODE).parseBundle(route);
    }

    /** Hands an outside link to the entry controller, as the map activity does with its intent. */
    private void link(String uri) {
        new MapEntryController(maps).handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Picks the named place in the route page's list of candidates, once it shows. */
    private void pick(String name) throws InterruptedException {
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() instanceof BMAlertDialog); i++) {
            PoiHost.settle(10);
        }
        View place = (View) PoiHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name).getParent();
        ListView places = (ListView) place.getParent();
        int row = places.getPositionForView(place);
        places.performItemClick(place, row, places.getAdapter().getItemId(row));
    }

    // A direction link that asks for walking opens a walk plan (9), not a car plan (18)
    @Test
    public void walkingDirectionLinkOpensAWalkPlan() throws Exception {
        BasePage from = PoiHost.top(maps);
        link("baidumap://map/direction?origin=name:天安门&destination=name:北京站&mode=walking");
        BasePage top = shown(from, RouteResultDetailMapPage.class);
        assertEquals(RouteResultDetailMapPage.class, top.getClass());
        assertEquals(9, top.getPageArguments().getInt("result_type"));
    }

    // A link to a name of several places lets the user pick one, then plans it in the link's
    // mode; it never opens the plan of an earlier search
    @Test
    public void linkToANameOfSeveralPlacesAsksWhichAndPlansItInItsMode() throws Exception {
        BasePage from = PoiHost.top(maps);
        link("baidumap://map/direction?origin=name:天安门&destination=name:北京站&mode=walking");
        BasePage earlier = shown(from, RouteResultDetailMapPage.class);
        link("baidumap://map/direction?origin=name:前门烤鸭店&destination=name:王府井&mode=walking");
        BasePage search = shown(earlier, RouteSearchPage.class);
        assertEquals(RouteSearchPage.class, search.getClass());
        pick("王府井停车场");
        BasePage plan = shown(search, RouteResultDetailMapPage.class);
        assertEquals(RouteResultDetailMapPage.class, plan.getClass());
        assertEquals(9, plan.getPageArguments().getInt("result_type"));
        assertEquals("王府井停车场", RouteSearchManager.getInstance().getLastSearchParam().mEndNode.keyword);
    }

    // A car link whose start names several places plans the picked place to the end that the
    // link names, not to the end of a result page left on the way
    @Test
    public void carLinkFromANameOfSeveralPlacesPlansThePickToTheNamedEnd() throws Exception {
        BasePage from = PoiHost.top(maps);
        link("baidumap://map/direction?origin=name:天安门&destination=name:北京站&mode=driving");
        BasePage earlier = shown(from, RouteResultDetailMapPage.class);
        ShadowToast.reset();
        link("baidumap://map/direction?origin=name:王府井&destination=name:南长街咖啡馆&mode=driving");
        BasePage search = shown(earlier, RouteSearchPage.class);
        pick("王府井停车场");
        BasePage plan = shown(search, RouteResultDetailMapPage.class);
        assertEquals(18, plan.getPageArguments().getInt("result_type"));
        Cars.Option option = RouteSearchManager.getInstance().cars.getOption();
        assertEquals("王府井停车场", option.getStartName());
        assertEquals(Arrays.asList(12957824, 4854140), option.getEnd(option.getEndCount() - 1).getSptList());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // BusRouteParser `< routeCounts - 1` skipped the last plan
    @Test
    public void sharedBusRouteOpensThePlanItNamesTheLastOneToo() throws Exception {
        assertEquals(RouteResultBusPage.class, open(null, RouteResultBusPage.class).getClass());
        int plans = RouteSearchManager.getInstance().bus.getRoutesCount();
        assertTrue(plans > 0);

        assertEquals(RouteResultBusDetailMapPage.class, open(String.valueOf(plans - 1), RouteResultBusDetailMapPage.class).getClass());
        assertEquals(plans - 1, RouteSearchManager.getInstance().getBusIndex());
    }

    // A driving or transit link to a place the map does not know says so, once, and opens no
    // result; the transit link's failure after the engine's car plan is the server's own
    @Test
    public void linkToAnUnknownPlaceSaysSo() throws Exception {
        for (String mode : new String[] {"nav", "bt"}) {
            ShadowToast.reset();
            parse(mode, "火星基地", null);
            for (long end = System.currentTimeMillis() + 30000;
                    ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
                PoiHost.settle(10);
            }
            PoiHost.settle(200);
            assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
            assertEquals(mode, 1, ShadowToast.shownToastCount());
            assertEquals(MapFramePage.class, PoiHost.top(maps).getClass());
        }
    }
}
