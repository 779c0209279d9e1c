package com.baidu.baidumaps.entry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.page.RouteResultBusDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Bundle route = EntryHelper.urlToBundle(
                "http://map.example/?s=bt&sn=$$$$12958715,4852994$$天安门广场&en=$$$$12962012,4852905$$北京站&c=131");
        route.putBoolean("j_map_route", true);
        if (planIndex != null) {
            route.putString("bus_result_index", planIndex);
        }
        BasePage from = PoiHost.top(maps);
        MapEntryController entry = new MapEntryController(maps);
        entry.init();
        new BusRouteParser(entry, EntryHelper.EntryMode.MAP_MODE).parseBundle(route);
        BasePage top = from;
        for (int i = 0; i < 3000 && (top == from || !page.isInstance(top)); i++) {
            PoiHost.settle(10);
            top = PoiHost.top(maps);
        }
        return top;
    }

    // slip: BusRouteParser `< routeCounts - 1` skipped the last plan
    @Test
    public void sharedBusRouteOpensThePlanItNamesTheLastOneToo() throws Exception {
        assertEquals(RouteResultBusPage.class, open(null, RouteResultBusPage.class).getClass());
        int plans = RouteSearchManager.getInstance().bus.getRoutesCount();
        assertTrue(plans > 0);

        assertEquals(RouteResultBusDetailMapPage.class, open(String.valueOf(plans - 1), RouteResultBusDetailMapPage.class).getClass());
        assertEquals(plans - 1, RouteSearchManager.getInstance().getBusIndex());
    }
}
