package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritePageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** Rows on the page, the page footer left out. */
    private static int rows(BasePage page) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void placesComeTenAPageAndNamesRefuseEmoji() throws Exception {
        MapsActivity maps = PoiHost.start();
        for (int i = 0; i < 12; i++) {
            FavSyncPoi poi = new FavSyncPoi();
            poi.poiId = "uid" + i;
            poi.pt = new Point(12958000 + i * 100, 4825000);
            poi.content = "Road " + i;
            FavoritePois.getPoiInstance().addFavPoiInfo("Place " + i, poi);
        }
        Bundle args = new Bundle();
        args.putInt("city_id", 131);
        TaskManagerFactory.getTaskManager().navigateTo(maps, FavoritePage.class.getName(), args);
        PoiHost.settle(500);
        BasePage page = PoiHost.top(maps);
        assertEquals(FavoritePage.class, page.getClass());
        assertEquals(10, rows(page));

        page.getView().findViewById(R.id.BtnNextPage).performClick();
        PoiHost.settle(500);
        assertEquals(2, rows(page));
        assertEquals("第2页", ((TextView) page.getView().findViewById(R.id.cur_page)).getText().toString());

        assertTrue(FavoritePage.containsEmoji("Home \ud83d\ude00"));
        assertFalse(FavoritePage.containsEmoji("家 Home 1"));
    }
}
