package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiListPageTest {
    private MapsActivity maps;

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** The list of a keyword, as the search page opens it. */
    private BasePage list(String key) throws Exception {
        BasePage search = PoiHost.top(maps);
        ((android.widget.EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText(key);
        search.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        BasePage page = PoiHost.leave(maps, search);
        assertEquals(PoiListPage.class, page.getClass());
        return page;
    }

    /** Taps the row of the given POI type; returns the page it opens. */
    private String tap(BasePage list, int poiType) throws Exception {
        ListView view = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(view).populateItems();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PoiItem && ((PoiItem) item).type == poiType) {
                view.performItemClick(view, i, i);
                String opened = PoiHost.leave(maps, list).getClass().getSimpleName();
                System.out.println("DBG " + opened + " " + maps.getTaskManager().getHistoryRecords() + " " + maps.getPageStack());
                maps.onBackPressed();
                assertEquals(list, PoiHost.top(maps));
                return opened;
            }
        }
        throw new AssertionError("no row of type " + poiType);
    }

    @Test
    public void rowTapOpensThePageOfItsPoiType() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        maps = PoiHost.start();
        maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        BasePage stations = list("站");
        assertEquals("PoiPlaceDetailPage", tap(stations, 0));
        assertEquals("BusStationDetailPage", tap(stations, 1));
        assertEquals("SubwayStationDetailPage", tap(stations, 3));
        maps.onBackPressed();
        BasePage lines = list("1");
        assertEquals("PoiLineDetailPage", tap(lines, 2));
        assertEquals("PoiLineDetailPage", tap(lines, 4));
    }
}
