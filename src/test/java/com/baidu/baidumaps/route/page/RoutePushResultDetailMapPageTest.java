/*
 * A car route sent through RoutePushHandler in map mode opens the push result page, and that page
 * has the whole-day condition layout. The test then checks the slots of a WholedaySchedule
 * directly. The activity is started inside the test, and tearDown stops the host.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.RoutePushHandler;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.search.ScheduleItem;
import com.baidu.baidumaps.route.search.WholedaySchedule;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.search.RouteSearchParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A pushed car plan opens its result page, under which the trip's duration over the day is charted. */
@RunWith(RobolectricTestRunner.class)
public class RoutePushResultDetailMapPageTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    @Test
    public void pushedPlanOpensWithTheDayChart() throws Exception {
        MapsActivity maps = RouteHost.start();
        MapEntryController entry = new MapEntryController(maps);
        // The entry controller is initialised before the push handler uses it.
        entry.init();
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        // City id 131 is set on the pushed route before the search starts.
        param.mCurrentCityId = 131;
        BasePage from = PoiHost.top(maps);
        new RoutePushHandler(entry, EntryHelper.EntryMode.MAP_MODE).startRouteSearch(param);
        // Waits until a page other than `from` is on top.
        BasePage page = PoiHost.leave(maps, from);
        assertEquals(RoutePushResultDetailMapPage.class, page.getClass());
        assertNotNull(page.getView().findViewById(R.id.whole_day_condition_layout));

        // 15-minute slots from 00:00 to 24:00, twice as long at 8 o'clock as at 7:45
        List<ScheduleItem> day = new WholedaySchedule(0).getItems(0);
        // 24 hours of 15-minute slots gives 96, plus one because both 00:00 and 24:00 are
        // included: 97.
        assertEquals(97, day.size());
        // Slot 32 is 32 × 15 = 480 minutes, 08:00, and slot 31 is 07:45.
        assertEquals("08:00", day.get(32).time);
        assertEquals(2 * day.get(31).duration, day.get(32).duration);
    }
}
