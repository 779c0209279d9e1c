package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void severalPlacesOpenTheListOneOpensTheMap() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage list = PoiHost.search(maps, "王府井");
        assertEquals(PoiListPage.class, list.getClass());
        assertEquals("王府井", list.getPageArguments().getString("search_key"));
        maps.onBackPressed();
        assertEquals(PoiSearchPage.class, PoiHost.top(maps).getClass());
        BasePage map = PoiHost.search(maps, "天安门广场");
        assertEquals(PoiDetailMapPage.class, map.getClass());
        assertEquals(11, map.getPageArguments().getInt("search_type"));
    }

    @Test
    public void emptyKeyWarnsAndNoResultOffersToAddThePlace() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage page = PoiHost.search(maps, "  ");
        assertEquals(PoiSearchPage.class, page.getClass());
        assertEquals("请输入要查询的词", ShadowToast.getTextOfLatestToast());

        assertSame(page, PoiHost.search(maps, "不存在的地方"));
        View add = page.getView().findViewById(R.id.btn_add_poi);
        assertEquals(View.VISIBLE, ((View) add.getParent()).getVisibility());
        add.performClick();
        BasePage addPoi = PoiHost.top(maps);
        assertEquals(AddPoiPage.class, addPoi.getClass());
        assertEquals("不存在的地方", addPoi.getPageArguments().getString("poi_name"));
    }
}
