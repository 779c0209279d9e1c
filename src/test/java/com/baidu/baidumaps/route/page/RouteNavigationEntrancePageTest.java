/*
 * Covers driving from the navigation home page in the MapsActivity that RouteHost starts for each
 * test. A test opens the page with the navi button, picks an end by saved home, typed text,
 * suggestion, a choice among places, or the parking icon, and settles. It then checks the guidance
 * activity that was started and the selected route's length, or the toast and page stack when
 * nothing is found. The started-activity queue of the application is shared between steps, so each
 * guided check uses up one started intent.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The navigation home page drives at once from the current location: home, or a typed end. */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigationEntrancePageTest {
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        maps = RouteHost.start();
    }

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    /**
     * Clicks the navi view on the activity and fails at once unless the navigation home page is on
     * top.
     */
    private BasePage openNavigation() {
        maps.findViewById(R.id.navi).performClick();
        BasePage page = PoiHost.top(maps);
        assertEquals(RouteNavigationEntrancePage.class, page.getClass());
        return page;
    }

    /** Guidance started along a planned route of a length between the given metres. */
    private static void assertGuided(int minMetres, int maxMetres) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Length comes from the route the navigation planner has selected, checked against an
        // inclusive range.
        int metres = BNRoutePlaner.getInstance().getSelectedRoute().distance;
        assertTrue(metres + " m", metres >= minMetres && metres <= maxMetres);
    }

    @Test
    public void homeDrivesToTheSavedHome() throws Exception {
        // The home coordinates are saved as "x,y" text before the page is opened.
        ShortcutAddressManager.getInstance().setHomeAddressText("北京站", "12962012,4852905");
        BasePage page = openNavigation();
        page.getView().findViewById(R.id.input_layout_home).performClick();
        PoiHost.settle(300);
        // Accepts 2900 to 3300 metres.
        assertGuided(2900, 3300);
    }

    @Test
    public void typedEndIsDrivenToAndAnUnknownOneIsNotFound() throws Exception {
        BasePage page = openNavigation();
        page.getView().findViewById(R.id.endpoint_import).performClick();
        BasePage input = PoiHost.top(maps);
        assertEquals(RouteSearchInputPage.class, input.getClass());
        // Lets the input page settle before text is typed.
        PoiHost.settle(300);
        ((EditText) input.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("前门");
        // This view starts the search for the typed text.
        input.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        PoiHost.settle(300);
        assertGuided(800, 1100);

        ((EditText) input.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("不存在的地方");
        input.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        PoiHost.settle(300);
        // Null because assertGuided already took the earlier guidance intent and no new activity
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("未找到相关结果", ShadowToast.getTextOfLatestToast());
        // The input page stays on top after a failed search.
        assertSame(input, PoiHost.top(maps));
    }

    // In navigation mode a picked suggestion, and a name of several places, are driven to
    @Test
    public void pickedSuggestionAndOneOfSeveralPlacesAreDrivenTo() throws Exception {
        BasePage page = openNavigation();
        page.getView().findViewById(R.id.endpoint_import).performClick();
        BasePage input = PoiHost.top(maps);
        PoiHost.settle(300);
        EditText text = (EditText) input.getView().findViewById(R.id.edittext_searchbox_search_input);
        // A partial name; settling 500 gives the suggestions time to fill the list.
        text.setText("前门烤");
        PoiHost.settle(500);
        ListView rows = (ListView) input.getView().findViewById(R.id.ListView_navsearch_hotkey);
        // below the list's head: 前门烤鸭店 东城区前门大街, 1382 m from here on the ground
        assertEquals("1.4公里", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("ItemDis"));
        // The clicked row view is built from the adapter at position 1, not taken from the list's
        // children.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, rows.getAdapter().getItemId(1));
        PoiHost.settle(300);
        // A range around the 1382 m shown in the row.
        assertGuided(1300, 1450);
        // Null toast: the suggestion led to guidance with no error message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // 王府井 names three places: the one chosen from the list is driven to
        text.setText("王府井");
        input.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        PoiHost.settle(300);
        // The dialog's list is reached from the row text 王府井停车场 by going up two parents, so this
        // depends on how deep the row layout is.
        ListView places = (ListView) PoiHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "王府井停车场")
                .getParent().getParent();
        // Picks position 2; the route to it must be 1950 to 2100 m.
        places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);
        PoiHost.settle(300);
        assertGuided(1950, 2100);
    }

    @Test
    public void parkingNearbyOpensTheOneParkingPlace() throws Exception {
        BasePage page = openNavigation();
        page.getView().findViewById(R.id.icon_parking_lot).performClick();
        // Waits for a page other than the navigation page to come on top.
        BasePage detail = PoiHost.leave(maps, page);
        assertEquals(PoiDetailMapPage.class, detail.getClass());
        PoiHost.settle(500);
        String title = ((TextView) detail.getView().findViewById(R.id.tv_poidetail_itemtitle)).getText().toString();
        // The detail title starts with the result number "1.".
        assertEquals("1.王府井停车场", title);
    }
}
