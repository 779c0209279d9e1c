package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MapsActivity maps = PoiHost.start();
        System.out.println("DBG start");
        maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        BasePage search = PoiHost.top(maps);
        ((EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("1");
        search.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        BasePage list = PoiHost.leave(maps, search);
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(rows).populateItems();
        rows.performItemClick(rows, rows.getHeaderViewsCount(), 0);
        BasePage line = PoiHost.leave(maps, list);
        assertEquals(PoiLineDetailPage.class, line.getClass());
        assertEquals("1路", ((TextView) line.getView().findViewById(R.id.PoiLineName)).getText().toString());
        ListView stations = (ListView) line.getView().findViewById(R.id.PassbySubwayline);
        assertEquals(2, stations.getAdapter().getCount());

        System.out.println("DBG listener " + stations.getOnItemClickListener() + " " + stations.performItemClick(stations, 1, 1));
        long t0 = System.currentTimeMillis();
        BasePage map = PoiHost.leave(maps, line);
        System.out.println("DBG took " + (System.currentTimeMillis() - t0) + " " + map);
        Object d = com.baidu.mapframework.provider.search.model.SearchResolver.getInstance().querySearchResult(6, 1);
        System.out.println("DBG detail " + (d == null ? null : ((com.baidu.platform.comapi.search.PoiDetailInfo) d).name) + " " + maps.getPageStack() + " err " + com.baidu.mapframework.provider.search.model.SearchResolver.getInstance().getSearchResultError());
        assertEquals(BusLineMapPage.class, map.getClass());
        assertEquals(1, map.getPageArguments().getInt("poi_index"));
        maps.onBackPressed();
        assertEquals(line, PoiHost.top(maps));
        line.getView().findViewById(R.id.tv_topbar_right_map).performClick();
        assertEquals(BusLineMapPage.class, PoiHost.top(maps).getClass());
    }
}
