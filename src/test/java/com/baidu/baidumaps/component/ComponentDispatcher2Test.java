/*
 * Drives ComponentDispatcher2 and ComponentDispatcher on a map opened by PoiHost.start, and
 * openMap waits for ComInitiator to become ready. A component missing from this build shows a
 * toast of the form "component / page: not in this build", and shown waits for that toast, returns
 * its text and clears it. The tests cover POI rows by category, category searches that fall back
 * to the app's list page, the search box arguments, the notice detail page, and international
 * nearby coverage.
 */
package com.baidu.baidumaps.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComponentDispatcher2Test {
    private MapsActivity maps;

    @Before
    public void openMap() throws Exception {
        maps = PoiHost.start();
        // Polls up to 3000 rounds of 10 ms; nothing is asserted if ComInitiator is still not ready
        // afterwards.
        for (int i = 0; i < 3000 && !ComInitiator.getInstance().isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** What the component that took the last dispatch shows. */
    private static String shown() throws Exception {
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void poiRowOfACategoryOpensItsComponentAndOtherRowsStay() throws Exception {
        ComPlaceFilter.StateHolder list = new ComPlaceFilter.StateHolder();
        // With category key 美食, the same row dispatched as "cater" returns true and opens the
        // catering component, while "bank" returns false and the row is not taken.
        list.curKey = "美食";
        PoiResult.Contents row = new PoiResult.Contents().setUid("1a0c9e0e6e1f0010").setName("前门烤鸭店");
        // The reset before dispatching means shown can only pick up a toast caused by this
        // dispatch.
        ShadowToast.reset();
        assertTrue(ComponentDispatcher2.getInstance().dispatchPoiContents("cater", row, 0, list));
        assertEquals("cater / catering_poi_detail: not in this build", shown());

        assertFalse(ComponentDispatcher2.getInstance().dispatchPoiContents("bank", row, 0, list));
    }

    @Test
    public void searchForAFoodCategoryGoesToTheCateringComponent() throws Exception {
        // the places found are all 美食: the catering component, not in this build, shows the app's own list
        BasePage list = PoiHost.search(maps, "美食");
        assertEquals(PoiListPage.class, list.getClass());
        assertEquals("cater", list.getPageArguments().getString("place_name"));
        // After populateItems, only adapter entries that are PoiItem are collected, so other list
        // entries are skipped. Names are joined with a trailing space in list order, which the
        // expected string includes.
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(rows).populateItems();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof PoiItem) {
                names.append(((PoiItem) rows.getAdapter().getItem(i)).name).append(' ');
            }
        }
        assertEquals("南长街咖啡馆 前门烤鸭店 ", names.toString());
    }

    @Test
    public void aCategoryListGetsABoxWhoseBottomLiesBelowItsTop() throws Exception {
        Bundle args = PoiHost.search(maps, "美食").getPageArguments();
        // The top y equals the bottom y plus 10000, so the box's top lies 10000 units above its
        // bottom.
        assertEquals(args.getInt("left_bottom_pt_y") + 10000, args.getInt("right_top_pt_y"));
    }

    @Test
    public void noticeOfAFollowedShopOpensTheMainMapsDeepDetailPage() throws Exception {
        ComponentDispatcher.openNoticeDetailPage("m1", "Tea House", "", "favorite");
        assertEquals(PlaceDeepDetailPage.class, PoiHost.top(maps).getClass());
        String url = PoiHost.top(maps).getPageArguments().getString("webview_url");
        // The url is passed as the failure message. Its param query parameter must contain the
        // page name noticeDetailPage followed by msgid m1.
        assertTrue(url, Uri.parse(url).getQueryParameter("param").contains("\"page\":\"noticeDetailPage\",\"pageParam\":{\"msgid\":\"m1\""));
    }

    @Test
    public void nearbyGoesToTheInternationalComponentOnlyInTheRegionsItCovers() throws Exception {
        ComponentDispatcher2 dispatcher = ComponentDispatcher2.getInstance();
        // a point in region 2912, with no city id: the region is found from the point
        assertTrue(dispatcher.isSupportedCity(12700000, 2530000, 0));
        ShadowToast.reset();
        // Dispatching nearby at the same point returns true, and the component's
        // missing-from-build toast confirms it was chosen.
        assertTrue(dispatcher.dispatchInternationalNearby("酒店", 12700000, 2530000, 0));
        assertEquals("international / international_nearby_page: not in this build", shown());

        // At this point, city id 0 (found from the point) and 131 both give false, but 9001 gives
        // true. So a non-zero city id decides coverage instead of the point.
        assertFalse(dispatcher.isSupportedCity(12958681, 4853633, 0));
        assertFalse(dispatcher.isSupportedCity(12958681, 4853633, 131));
        assertTrue(dispatcher.isSupportedCity(12958681, 4853633, 9001));
    }
}
