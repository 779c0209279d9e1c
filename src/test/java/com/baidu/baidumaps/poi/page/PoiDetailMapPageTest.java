/*
 * Drives the app through PoiHost. A search with a single hit opens PoiDetailMapPage, whose bottom
 * card is checked after the map centre settles on the place. Tapping the card header leads to the
 * detail page once that page shows the key. The test then favourites the place and opens the route
 * page. Finally it backs out to the home map page, favourites a second place, and expects both
 * favourites to be kept. MapServer is stopped after each test.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapStatus;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiDetailMapPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }


    /** Searches the one place named key, at (x, y), and opens its detail from its card ("more"). */
    private static BasePage detail(MapsActivity maps, String key, String title, int x, int y) throws Exception {
        BasePage map = PoiHost.search(maps, key);
        // Fails at once if the search opened any other page than the single-place map.
        assertEquals(PoiDetailMapPage.class, map.getClass());
        PoiHost.settle(500);
        // the map moves to the place
        MapStatus centre = MapViewFactory.getInstance().getMapView().getMapStatus();
        // A delta of 1 lets the settled centre differ from the expected coordinate by one map
        // unit.
        assertEquals(x, centre.centerPtX, 1);
        assertEquals(y, centre.centerPtY, 1);
        View card = map.getView().findViewById(R.id.poidetail_map_bottom);
        assertEquals(title, ((TextView) card.findViewById(R.id.tv_poidetail_itemtitle)).getText().toString());

        card.findViewById(R.id.llt_poidetail_header_own).performClick();
        BasePage detail = PoiHost.leave(maps, map);
        // the detail comes from the server
        for (int i = 0; i < 3000 && PoiHost.find(detail.getView(), key) == null; i++) {
            PoiHost.settle(10);
        }
        assertNotNull(PoiHost.find(detail.getView(), key));
        return detail;
    }

    @Test
    public void cardShowsThePlaceAndMoreOpensItsDetail() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage detail = detail(maps, "天安门广场", "1.天安门广场", 12958715, 4852994);
        assertEquals(PoiNormalDetailPage.class, detail.getClass());
        PoiHost.find(detail.getView(), "收藏").performClick();
        assertNotNull(PoiHost.find(detail.getView(), "已收藏"));
        // After one tap the store holds exactly this one valid favourite.
        assertEquals(1, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
        PoiHost.find(detail.getView(), "到这去").performClick();
        BasePage route = PoiHost.leave(maps, detail);
        assertEquals("RouteSearchPage", route.getClass().getSimpleName());

        // the next place is not kept: its 收藏 keeps it beside the first
        while (!(PoiHost.top(maps) instanceof MapFramePage)) {
            maps.onBackPressed();
        }
        BasePage next = detail(maps, "东方新天地", "1.东方新天地", 12960222, 4853788);
        PoiHost.find(next.getView(), "收藏").performClick();
        // A count of 2 shows the second favourite is added beside the first, not in its place.
        assertEquals(2, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
    }
}
