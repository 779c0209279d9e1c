package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.favorite.FavoritePois;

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

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cardShowsThePlaceAndMoreOpensItsDetail() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MapsActivity maps = PoiHost.start();
        maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        BasePage search = PoiHost.top(maps);
        ((EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("天安门广场");
        search.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        BasePage map = PoiHost.leave(maps, search);
        assertEquals(PoiDetailMapPage.class, map.getClass());
        PoiHost.settle(500);
        View card = map.getView().findViewById(R.id.poidetail_map_bottom);
        assertEquals("天安门广场景点", ((TextView) card.findViewById(R.id.tv_poidetail_itemtitle)).getText().toString());

        card.findViewById(R.id.llt_poidetail_header_own).performClick();
        BasePage detail = PoiHost.leave(maps, map);
        assertEquals(PoiNormalDetailPage.class, detail.getClass());
        assertNotNull(find(detail.getView(), "天安门广场"));
        find(detail.getView(), "收藏").performClick();
        assertNotNull(find(detail.getView(), "已收藏"));
        assertEquals(1, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
        find(detail.getView(), "到这去").performClick();
        BasePage route = PoiHost.leave(maps, detail);
        assertEquals("RouteSearchPage", route.getClass().getSimpleName());
    }
}
