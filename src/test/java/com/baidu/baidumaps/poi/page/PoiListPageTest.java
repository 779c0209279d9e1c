package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.adapter.PoiDetailMapPagerAdapter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;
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
                maps.onBackPressed();
                assertEquals(list, PoiHost.top(maps));
                return opened;
            }
        }
        throw new AssertionError("no row of type " + poiType);
    }

    @Test
    public void rowTapOpensThePageOfItsPoiType() throws Exception {
        maps = PoiHost.start();
        BasePage stations = PoiHost.search(maps, "站");
        assertEquals(PoiListPage.class, stations.getClass());
        assertEquals("PoiPlaceDetailPage", tap(stations, 0));
        assertEquals("BusStationDetailPage", tap(stations, 1));
        assertEquals("SubwayStationDetailPage", tap(stations, 3));
        maps.onBackPressed();
        BasePage lines = PoiHost.search(maps, "1");
        assertEquals("PoiLineDetailPage", tap(lines, 2));
        assertEquals("PoiLineDetailPage", tap(lines, 4));
    }

    @Test
    public void mapButtonShowsACardForEachResult() throws Exception {
        maps = PoiHost.start();
        BasePage list = PoiHost.search(maps, "站");
        int results = ((PoiResult) SearchResolver.getInstance().queryMessageLiteResult(1)).getContentsCount();
        list.getView().findViewById(R.id.tv_topbar_right_map_layout).performClick();
        BasePage map = PoiHost.leave(maps, list);
        assertEquals(PoiDetailMapPage.class, map.getClass());
        ViewPager cards = (ViewPager) map.getView().findViewById(R.id.poidetail_map_bottom);
        assertTrue(results > 1);
        assertEquals(results, ((PoiDetailMapPagerAdapter) cards.getAdapter()).getDataSize());
        assertNotNull(cards.findViewById(R.id.tv_poidetail_itemtitle));
    }
}
