/*
 * Robolectric tests that drive the favourites page inside a running MapsActivity host. Each test
 * saves places into FavoritePois, navigates to FavoritePage through the task manager, then clicks
 * rows, menus, tabs and buttons, calling PoiHost.settle until the page reacts. The helpers share
 * one pattern: open() seeds the store and returns the top page, menu() long-presses a row and
 * returns the dialog its chosen item opens, and tap() clicks and waits for a toast. Some tests
 * sign in through SapiAccountManager and talk to the local map server; tearDown signs out and
 * stops that server.
 */
package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import mapserver.MapData;
import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritePageTest {

    @After
    public void tearDown() {
        // Signing out here keeps a login made by one test from carrying into the next.
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    /** Rows on the page, the page footer left out. */
    private static int rows(BasePage page) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        // Subtracting the page footer leaves only place rows, so 12 saved places count as 10 on
        // the first page.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Saves count places and opens the favourites page as the "me" page's row does. */
    private static BasePage open(MapsActivity maps, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            FavSyncPoi poi = new FavSyncPoi();
            poi.poiId = "uid" + i;
            // Each place sits 100 units further east than the one before, so every place has its
            // own point; names run Place 0, Place 1 and so on.
            poi.pt = new Point(12958000 + i * 100, 4825000);
            poi.content = "Road " + i;
            FavoritePois.getPoiInstance().addFavPoiInfo("Place " + i, poi);
        }
        Bundle args = new Bundle();
        args.putInt("city_id", 131);
        TaskManagerFactory.getTaskManager().navigateTo(maps, FavoritePage.class.getName(), args);
        // Lets the pending navigation work run before the top page is read.
        PoiHost.settle(500);
        BasePage page = PoiHost.top(maps);
        assertEquals(FavoritePage.class, page.getClass());
        return page;
    }

    private static String title(BasePage page, int row) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        return ((TextView) list.getChildAt(row).findViewById(R.id.ItemTitle)).getText().toString();
    }

    /** Long-presses the row and picks the menu item (0 rename, 2 delete); the dialog that follows. */
    private static AlertDialog menu(BasePage page, int row, int item) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        list.getChildAt(row).performLongClick();
        // The long-press menu is itself an alert dialog whose view is a list; clicking position
        // item picks that entry.
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        items.performItemClick(null, item, item);
        // Returns whichever dialog the chosen entry opened, such as the rename field or the delete
        // confirmation.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) throws InterruptedException {
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Clicks the view and waits for the toast that follows. */
    private static void tap(View view) throws InterruptedException {
        // Clearing earlier toasts means the wait below ends only on a toast raised by this click.
        ShadowToast.reset();
        view.performClick();
        // Polls up to 3000 times; if no toast appears, the loop just ends and the caller's
        // assertions see null.
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            PoiHost.settle(10);
        }
    }

    @Test
    public void placesComeTenAPageAndNamesRefuseEmoji() throws Exception {
        BasePage page = open(PoiHost.start(), 12);
        // Twelve places split as 10 rows on the first page and 2 on the second.
        assertEquals(10, rows(page));

        page.getView().findViewById(R.id.BtnNextPage).performClick();
        PoiHost.settle(500);
        assertEquals(2, rows(page));
        // After one press of the next-page button, the label reads page 2.
        assertEquals("第2页", ((TextView) page.getView().findViewById(R.id.cur_page)).getText().toString());

        // The surrogate pair forms one emoji, which the check must catch; plain Chinese and Latin
        // text with a digit must pass.
        assertTrue(FavoritePage.containsEmoji("Home \ud83d\ude00"));
        assertFalse(FavoritePage.containsEmoji("家 Home 1"));
    }

    @Test
    public void aRowIsRenamedAndDeletedFromItsMenu() throws Exception {
        BasePage page = open(PoiHost.start(), 2);
        String first = title(page, 0);
        String other = title(page, 1);

        AlertDialog rename = menu(page, 0, 0);
        EditText name = (EditText) shadowOf(rename).getView();
        // Builds a string of 51 'a' characters, one past the 50 named in the toast; the test
        // expects the field to hold 30 characters afterwards.
        name.setText(new String(new char[51]).replace('\0', 'a'));
        assertEquals(30, name.getText().length());
        assertEquals("名称长度不能超过50", ShadowToast.getTextOfLatestToast());
        // Renaming to the second row's existing name is refused as a duplicate, and the first row
        // keeps its old title.
        name.setText(other);
        ok(rename);
        assertEquals("同名或名称为空", ShadowToast.getTextOfLatestToast());
        assertEquals(first, title(page, 0));

        rename = menu(page, 0, 0);
        ((EditText) shadowOf(rename).getView()).setText("Home");
        ok(rename);
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        // A successful rename moves the entry to the new key and drops the old key from the store.
        assertTrue(FavoritePois.getPoiInstance().isExistPoiKey("Home"));
        assertFalse(FavoritePois.getPoiInstance().isExistPoiKey(first));

        // Item 2 opens the delete confirmation; confirming removes the first row, so the other
        // place moves up to row 0 and the store keeps one valid place.
        ok(menu(page, 0, 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(page));
        assertEquals(other, title(page, 0));
        assertEquals(1, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
    }

    @Test
    public void longPressOnThePageFooterOpensNoMenu() throws Exception {
        BasePage page = open(PoiHost.start(), 12);
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The footer sits at the last adapter position, after the 10 place rows of the first page.
        int footer = list.getCount() - 1;
        // Calls the long-click listener directly with the footer's position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, footer, list.getItemIdAtPosition(footer));
        // The latest dialog is still the one from before, so no menu was created for the footer,
        // and the page still shows 10 rows.
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, rows(page));
    }

    // Signed out (settings) and in again, a sync on the emptied page brings the account's places
    @Test
    public void syncBringsTheAccountsPlacesBackAfterSigningInAgain() throws Exception {
        MapsActivity maps = PoiHost.start();
        SapiAccountManager.getInstance().login("keeper");
        // This first sync runs for the signed-in account while its two places are saved locally.
        tap(open(maps, 2).getView().findViewById(R.id.btnSync));
        assertEquals("地点同步已完成", ShadowToast.getTextOfLatestToast());

        TaskManagerFactory.getTaskManager().navigateTo(maps, SettingPage.class.getName(), null);
        PoiHost.settle(500);
        // Signing out goes through the settings page's logout row and its confirm dialog.
        PoiHost.top(maps).getView().findViewById(R.id.set_logout_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits, up to 3000 short settles, until signing out has emptied the local store.
        for (int i = 0; i < 3000 && !FavoritePois.getPoiInstance().getFavPoiGenInfo().isEmpty(); i++) {
            PoiHost.settle(10);
        }
        SapiAccountManager.getInstance().login("keeper");
        // Opening with zero new places gives an empty page, which the sync below refills with the
        // account's two places.
        BasePage page = open(maps, 0);
        assertEquals(0, rows(page));
        tap(page.getView().findViewById(R.id.btnSync));
        assertEquals(2, rows(page));
    }

    // A kept car route opens as a car plan, not in the route page's bus mode
    @Test
    public void keptCarRouteOpensAsACarPlan() throws Exception {
        MapsActivity maps = PoiHost.start();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.keyword = "天安门广场";
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958715, 4852994);
        param.mEndNode.keyword = "王府井百货大楼";
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(12960154, 4854515);
        param.mCurrentCityId = param.mStartCityId = param.mEndCityId = 131;
        // The route is saved through the bundle parser rather than the page; the test expects a
        // return of 1.
        assertEquals(1, RouteBundleParser.getInstance().addFavorite(18, 0, param, 0));
        BasePage page = open(maps, 0);

        ((RadioButton) page.getView().findViewById(R.id.btn_favorite_route)).setChecked(true);
        // Lets the route tab load its saved routes before the first row is clicked.
        PoiHost.settle(500);
        ListView list = (ListView) page.getView().findViewById(R.id.ListView_favorite);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits until the click replaces the favourites page on top of the stack.
        for (int i = 0; i < 3000 && PoiHost.top(maps) == page; i++) {
            PoiHost.settle(10);
        }
        assertEquals(RouteResultDetailMapPage.class, PoiHost.top(maps).getClass());
    }

    @Test
    public void shopTabListsTheFollowedShops() throws Exception {
        MapsActivity maps = PoiHost.start();
        SapiAccountManager.getInstance().login("follower");
        Map<String, String> follow = new HashMap<String, String>();
        follow.put("qt", "favorite");
        // The signed-in account's bduss ties the follow answer to this user.
        follow.put("bduss", UserAccount.getInstance().getBduss());
        follow.put("type", "follow");
        follow.put("theme_id", "shop1");
        follow.put("screen_name", "Tea House");
        // Primes the local server's favourite data with a follow of shop1, named Tea House.
        MapData.get().answer(follow);
        BasePage page = open(maps, 0);

        ((RadioButton) page.getView().findViewById(R.id.btn_favorite_shop)).setChecked(true);
        ListView shops = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_fav_shop)).getRefreshableView();
        // Waits until the adapter holds more than its header and footer, which means at least one
        // shop row.
        for (int i = 0; i < 3000 && shops.getAdapter().getCount() == shops.getHeaderViewsCount() + shops.getFooterViewsCount(); i++) {
            PoiHost.settle(10);
        }
        // With a shop listed, the new-shop view shows and the no-shop text is hidden.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rl_fav_new).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_no_shop).getVisibility());
        // Lays out the rows so findViewById can reach the first shop's title.
        shadowOf(shops).populateItems();
        assertEquals("Tea House", ((TextView) shops.findViewById(R.id.fav_shop_title)).getText().toString());
    }
}
