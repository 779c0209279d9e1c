/*
 * Covers how PoiSearchPage routes a search. A city key returns to the existing home map, several
 * places open PoiListPage, and one place opens PoiDetailMapPage. A blank key shows a toast, and a
 * key without result offers AddPoiPage with the key as its name. Other tests check that the enter
 * key searches once and that suggestions carry no distance before a location fix. Another checks
 * that a keyword handed on by NearbyPage is searched, and not run again when the user comes back.
 * Each test starts the activity through PoiHost and settles the looper while waiting for results;
 * MapServer is stopped after each.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    // The home map that the search came from shows the city; no second one goes on top
    @Test
    public void aCityReturnsToTheHomeMap() throws Exception {
        MapsActivity maps = PoiHost.start();
        BasePage home = PoiHost.top(maps);
        // Getting the home page itself back shows no page was pushed; the page stack and history
        // sizes of 1 confirm it.
        assertSame(home, PoiHost.search(maps, "北京"));
        assertEquals(1, maps.getPageStack().size());
        assertEquals(1, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
        assertEquals("北京", home.getPageArguments().getString("search_key"));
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
        // Two spaces count as an empty key: the search page stays on top and a toast asks for a
        // word.
        BasePage page = PoiHost.search(maps, "  ");
        assertEquals(PoiSearchPage.class, page.getClass());
        assertEquals("请输入要查询的词", ShadowToast.getTextOfLatestToast());

        // the typed key's suggestion error comes first, so the search's own error is the one shown
        int before = SearchResolver.getInstance().getSearchResultErrorRequestId();
        ((EditText) page.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("不存在的地方");
        // Polls up to 500 × 10 ms for the error request id to move from its value before typing;
        // if it never does, the loop ends quietly and the test goes on.
        for (int i = 0; i < 500 && SearchResolver.getInstance().getSearchResultErrorRequestId() == before; i++) {
            PoiHost.settle(10);
        }
        // The history-search button submits the typed key; with no result the same search page
        // stays on top.
        page.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        assertSame(page, PoiHost.leave(maps, page));
        View add = page.getView().findViewById(R.id.btn_add_poi);
        // The add button's parent container is what becomes visible after a search with no result.
        assertEquals(View.VISIBLE, ((View) add.getParent()).getVisibility());
        add.performClick();
        BasePage addPoi = PoiHost.top(maps);
        assertEquals(AddPoiPage.class, addPoi.getClass());
        // The typed key is handed on to AddPoiPage as its poi_name argument.
        assertEquals("不存在的地方", addPoi.getPageArguments().getString("poi_name"));
    }

    // the enter key searches once, on its press: one list of places opens
    @Test
    public void enterKeySearchesTheTypedKey() throws Exception {
        MapsActivity maps = PoiHost.start();
        maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        BasePage page = PoiHost.top(maps);
        EditText input = (EditText) page.getView().findViewById(R.id.edittext_searchbox_search_input);
        input.setText("王府井");
        // If the up event also searched, a second list would be pushed and the stack count of 3
        // would fail; the 1000 ms settle gives such a late push time to show.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(PoiListPage.class, PoiHost.leave(maps, page).getClass());
        PoiHost.settle(1000);
        // the home map, the search page and the one list
        assertEquals(3, maps.getPageStack().size());
    }

    // Before the first fix the location sent is no point on the map, so no distance from it
    @Test
    public void suggestionsBeforeTheFirstFixGiveNoDistance() throws Exception {
        // the fix of an earlier test is gone, as in a new process
        Field fix = LocationManager.class.getDeclaredField("curLocation");
        // The field is private, so setAccessible(true) is needed before set; the reset happens
        // before the activity starts.
        fix.setAccessible(true);
        fix.set(LocationManager.getInstance(), new LocationManager.LocData());
        MapsActivity maps = PoiHost.start();
        maps.findViewById(R.id.tv_searchbox_home_text).performClick();
        PoiSearchPage page = (PoiSearchPage) PoiHost.top(maps);
        ((EditText) page.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("烤鸭");
        Map<?, ?> row = null;
        // Up to 500 × 10 ms, rescanning every suggestion row each round for the one titled 前门烤鸭店.
        // If it never appears, row stays null and row.get throws NullPointerException, failing the
        // test.
        for (int i = 0; i < 500 && row == null; i++) {
            PoiHost.settle(10);
            for (int j = 0; j < page.suggestAdapter.getCount(); j++) {
                if ("前门烤鸭店".equals(((Map<?, ?>) page.suggestAdapter.getItem(j)).get("title"))) {
                    row = (Map<?, ?>) page.suggestAdapter.getItem(j);
                }
            }
        }
        assertNull(row.get("distance"));
    }

    /** The first view under root tagged with the word. */
    private static View tagged(View root, String word) {
        // Children are searched before the root itself, so a tagged descendant wins over a tagged
        // ancestor, and the first match in child order is returned; null when nothing matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tagged(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return word.equals(root.getTag()) ? root : null;
    }

    // Open-API launch: the nearby page hands a keyword on, the search page runs it around the spot
    @Test
    public void nearbyWordIsSearchedAroundTheSpotOnceShown() throws Exception {
        MapsActivity maps = PoiHost.start();
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9100);
        fix.setLongitude(116.4100);
        // The fix at latitude 39.91, longitude 116.41 is fed to LocationManager before the nearby
        // page opens, giving the spot the keyword is searched around.
        LocationManager.getInstance().onFix(fix);
        BasePage home = PoiHost.top(maps);
        maps.findViewById(R.id.nearby).performClick();
        BasePage nearby = PoiHost.leave(maps, home);
        assertEquals(NearbyPage.class, nearby.getClass());
        View word = null;
        for (int i = 0; i < 3000 && word == null; i++) {
            PoiHost.settle(10);
            // The keyword button is recognised by its tag, not its text, and appears only after
            // the nearby page has loaded.
            word = tagged(nearby.getView(), "银行");
        }
        word.performClick();
        BasePage map = PoiHost.leave(maps, nearby);
        // The search page may still be on top after the tap; if so, leave it once more to reach
        // the map page it opens.
        if (map instanceof PoiSearchPage) {
            map = PoiHost.leave(maps, map);
        }
        assertEquals(PoiDetailMapPage.class, map.getClass());
        PoiHost.settle(300);
        assertEquals("1.新天地银行", ((TextView) map.getView().findViewById(R.id.poidetail_map_bottom)
                .findViewById(R.id.tv_poidetail_itemtitle)).getText().toString());
        // back on the search page, the launch is not searched again
        maps.onBackPressed();
        BasePage search = PoiHost.top(maps);
        assertEquals(PoiSearchPage.class, search.getClass());
        PoiHost.settle(300);
        // After 300 ms of settling the same search page is still on top, so returning to it did
        // not run the handed-on keyword again.
        assertSame(search, PoiHost.top(maps));
    }
}
