package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.adapter.PoiDetailMapPagerAdapter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.sapi2.SapiAccountManager;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PoiListPageTest {
    private MapsActivity maps;

    @After
    public void tearDown() {
        // the page history outlives the activity: each test ends on the home page
        while (!(PoiHost.top(maps) instanceof MapFramePage)) {
            maps.onBackPressed();
        }
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    /** Taps the row of the given POI type; returns the page it opens. */
    private BasePage open(BasePage list, int poiType) throws Exception {
        ListView view = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(view).populateItems();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PoiItem && ((PoiItem) item).type == poiType) {
                view.performItemClick(view, i, i);
                return PoiHost.leave(maps, list);
            }
        }
        throw new AssertionError("no row of type " + poiType);
    }

    /** Taps the row of the given POI type and goes back; returns the name of the page it opened. */
    private String tap(BasePage list, int poiType) throws Exception {
        String opened = open(list, poiType).getClass().getSimpleName();
        maps.onBackPressed();
        assertEquals(list, PoiHost.top(maps));
        return opened;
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

    // A place page keeps one favourite state: a tap on its 收藏 leaves no 收藏 shown, the next no 已收藏
    @Test
    public void placePageKeepsOneFavourite() throws Exception {
        maps = PoiHost.start();
        BasePage place = open(PoiHost.search(maps, "站"), 0);
        assertEquals(PoiPlaceDetailPage.class, place.getClass());
        for (int i = 0; i < 3000 && place.getView().findViewById(R.id.btn_poidetail_place_fav) == null; i++) {
            PoiHost.settle(10);
        }
        fav(place, "已收藏");
        fav(place, "收藏");
    }

    /** Taps the place page's 收藏; the bar then shows shown and not the other; returns the toast. */
    private static String fav(BasePage place, String shown) throws Exception {
        ShadowToast.reset();
        place.getView().findViewById(R.id.btn_poidetail_place_fav).performClick();
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            PoiHost.settle(10);
        }
        assertNotNull(PoiHost.find(place.getView(), shown));
        assertNull(PoiHost.find(place.getView(), "收藏".equals(shown) ? "已收藏" : "收藏"));
        return ShadowToast.getTextOfLatestToast();
    }

    // After a sync the place page still follows the list: 收藏 removes the synced
    // favourite (kept, marked deleted, until the next sync), and the next tap keeps it again
    @Test
    public void placePageFollowsTheListAfterASync() throws Exception {
        maps = PoiHost.start();
        SapiAccountManager.getInstance().login("keeper");
        BasePage place = open(PoiHost.search(maps, "站"), 0);
        for (int i = 0; i < 3000 && place.getView().findViewById(R.id.btn_poidetail_place_fav) == null; i++) {
            PoiHost.settle(10);
        }
        fav(place, "已收藏");
        FavoriteSyncHelper.getInstance().sync(FavoriteSyncHelper.FavoriteType.POI);
        for (int i = 0; i < 3000 && FavoritePois.getPoiInstance().getDataVersion() == 0; i++) {
            PoiHost.settle(10);
        }
        assertEquals("从收藏夹移除", fav(place, "收藏"));
        assertTrue(FavoritePois.getPoiInstance().getFavPoiValidGenInfo().isEmpty());
        assertEquals("已添加到收藏夹", fav(place, "已收藏"));
    }

    @Test
    public void mapButtonShowsACardForEachResult() throws Exception {
        maps = PoiHost.start();
        BasePage list = PoiHost.search(maps, "站");
        PoiResult result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(1);
        int results = result.getContentsCount();
        list.getView().findViewById(R.id.tv_topbar_right_map_layout).performClick();
        BasePage map = PoiHost.leave(maps, list);
        assertEquals(PoiDetailMapPage.class, map.getClass());
        ViewPager cards = (ViewPager) map.getView().findViewById(R.id.poidetail_map_bottom);
        assertTrue(results > 1);
        assertEquals(results, ((PoiDetailMapPagerAdapter) cards.getAdapter()).getDataSize());
        // each card is titled with its own place
        for (int i = 0; i < cards.getChildCount(); i++) {
            String title = title(cards.getChildAt(i));
            int n = Integer.parseInt(title.substring(0, Math.max(0, title.indexOf('.'))));
            assertEquals(n + "." + result.getContents(n - 1).getName(), title);
        }
        // the card shown is the place loaded: first the first; a swipe back past it (to the end page) shows the last
        assertEquals("1." + result.getContents(0).getName(), title(shown(cards)));
        cards.setCurrentItem(0, true);
        PoiHost.settle(500);
        String last = result.getContents(results - 1).getName();
        assertEquals(results + "." + last, title(shown(cards)));
        shown(cards).findViewById(R.id.llt_poidetail_header_own).performClick();
        BasePage detail = PoiHost.leave(maps, map);
        for (int i = 0; i < 3000 && PoiHost.find(detail.getView(), last) == null; i++) {
            PoiHost.settle(10);
        }
        assertNotNull(PoiHost.find(detail.getView(), last));
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.tv_poidetail_itemtitle)).getText().toString();
    }

    /** The card in view. */
    private static View shown(ViewPager cards) {
        for (int i = 0; ; i++) {
            if (cards.getChildAt(i).getLeft() == cards.getScrollX()) {
                return cards.getChildAt(i);
            }
        }
    }

    // With the server's street-view switch the home map shows its street-view button, and
    // the rows of places beside a street theirs, and so do their cards
    @Test
    public void streetViewShowsOnTheMapAndForPlacesBesideAStreet() throws Exception {
        maps = PoiHost.start();
        for (int i = 0; i < 3000 && !StreetScapeManager.getInstance().isStreetScapeEnabled(); i++) {
            PoiHost.settle(10);
        }
        BasePage list = PoiHost.search(maps, "站");
        ListView view = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(view).populateItems();
        StringBuilder panos = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            View pano = view.getChildAt(i).findViewById(R.id.button_pano_layout);
            if (pano != null && pano.getVisibility() == View.VISIBLE) {
                panos.append(((PoiItem) view.getAdapter().getItem(i)).name).append(' ');
            }
        }
        // 长安街加油站 lies 500 m from any street
        assertEquals("天安门东公交站 王府井地铁站 东单地铁站 东单公交站 北京站 ", panos.toString());
        maps.onBackPressed();
        maps.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, maps.findViewById(R.id.map_street_layout).getVisibility());
        // the card of 天安门东公交站 (no phone) shows it, that of 长安街加油站 not
        assertEquals(View.VISIBLE, PoiHost.search(maps, "天安门东公交站").getView().findViewById(R.id.btn_poidetail_pano).getVisibility());
        maps.onBackPressed();
        assertEquals(View.GONE, PoiHost.search(maps, "长安街加油站").getView().findViewById(R.id.btn_poidetail_pano).getVisibility());
    }
}
