/*
 * Opens the first row of a search for "1", a bus line, and checks PoiLineDetailPage: its name, its
 * two stations, and that a station tap and the top-bar map button both open BusLineMapPage. The
 * station tap also passes the station index as poi_index. The second test puts a ScrollView
 * scrolled to its middle inside the page's RefreshableView, feeds a down and up touch pair to its
 * interceptor, and expects no refresh to start.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.widget.RefreshableView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiLineDetailPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void lineShowsItsStationsAndAStationOrTheMapButtonOpensTheLineMap() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage line = openFirstLine(maps);
        assertEquals(PoiLineDetailPage.class, line.getClass());
        assertEquals("1路", ((TextView) line.getView().findViewById(R.id.PoiLineName)).getText().toString());
        ListView stations = (ListView) line.getView().findViewById(R.id.PassbySubwayline);
        assertEquals(2, stations.getAdapter().getCount());

        stations.performItemClick(stations, 1, 1);
        BasePage map = PoiHost.leave(maps, line);
        assertEquals(BusLineMapPage.class, map.getClass());
        // Row 1 was tapped, so the map page receives index 1 in its arguments.
        assertEquals(1, map.getPageArguments().getInt("poi_index"));
        maps.onBackPressed();
        // Back from the line map must return to the same line page instance, so the map button can
        // be checked on it.
        assertEquals(line, PoiHost.top(maps));
        line.getView().findViewById(R.id.tv_topbar_right_map).performClick();
        assertEquals(BusLineMapPage.class, PoiHost.top(maps).getClass());
    }

    @Test
    public void longDownSwipeOnAScrolledDownChildDoesNotRefresh() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage line = openFirstLine(maps);
        RefreshableView refreshable = (RefreshableView) line.getView().findViewById(R.id.poi_refreshable);
        ScrollView scroll = new ScrollView(maps);
        View content = new View(maps);
        scroll.addView(content);
        refreshable.addView(scroll);
        // The ScrollView is 100 px tall and its content 1000 px, so scrollTo(0, 500) leaves it
        // halfway down and still able to scroll up.
        scroll.layout(0, 0, 100, 100);
        content.layout(0, 0, 100, 1000);
        scroll.scrollTo(0, 500);

        // Down at y 10, up at y 400 a moment later: a 390 px downward swipe. Because the child can
        // still scroll up, the refreshable view must not start refreshing.
        refreshable.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refreshable.onInterceptTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 400, 0));
        assertFalse(refreshable.isRefreshing());
    }

    /** Searches "1" and opens the first row of the list, a bus line. */
    private static BasePage openFirstLine(MapsActivity maps) throws Exception {
        BasePage list = PoiHost.search(maps, "1");
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(rows).populateItems();
        // Position getHeaderViewsCount() is the first data row, past any header views; 0 is passed
        // as the row id.
        rows.performItemClick(rows, rows.getHeaderViewsCount(), 0);
        return PoiHost.leave(maps, list);
    }
}
