/*
 * Runs the map activity through RouteHost and PoiHost to check the shortcut settings page. While
 * no home is set, a navigate-home desktop shortcut shows a toast. The home row opens
 * ShortcutPoiSearchPage, and a place picked from the favourites is stored in
 * ShortcutAddressManager and shown once the search page closes. The second test does the same for
 * an own place in the common-place list. tearDown stops RouteHost after each test.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutSettingPageTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    @Test
    public void homePickedFromTheFavouritesIsStoredAndShown() throws Exception {
        MapsActivity maps = RouteHost.start();
        // Before a home is set, the "navigate home" desktop shortcut says so
        new MapEntryController(maps).handleIntent(new Intent()
                .putExtra(ShortcutSettingPage.KEY_SHORTCUT_TYPE, "导航").putExtra("nav_short_cut", "nav_home"));
        // settle(100) runs the main looper in 10 ms steps for 100 ms, so the toast posted by the
        // shortcut is shown before it is read.
        PoiHost.settle(100);
        assertEquals(maps.getString(R.string.not_set_home_or_company), ShadowToast.getTextOfLatestToast());

        TaskManagerFactory.getTaskManager().navigateTo(maps, ShortcutSettingPage.class.getName());
        // top idles the main looper before peeking, so the page just navigated to is on the stack
        // when it is read.
        BasePage settings = PoiHost.top(maps);
        TextView home = (TextView) settings.getView().findViewById(R.id.shortcut_home_text);
        assertEquals(maps.getString(R.string.not_set), home.getText().toString());

        // Clicking the home row pushes the search page with "from" set to "home".
        settings.getView().findViewById(R.id.shortcut_home_row).performClick();
        BasePage search = PoiHost.top(maps);
        assertEquals(ShortcutPoiSearchPage.class, search.getClass());
        assertEquals("home", search.getPageArguments().getString("from"));

        search.getView().findViewById(R.id.favorite_container).performClick();
        // The favourites pick is started as a separate activity, so its intent is recorded instead
        // of launched, and answerWithLakeHouse feeds back its result.
        Intent pick = shadowOf(maps).getNextStartedActivity();
        assertEquals(FavSelectTask.class.getName(), pick.getComponent().getClassName());
        answerWithLakeHouse(maps, pick);

        assertEquals("12958000,4825000", ShortcutAddressManager.getInstance().getHomeAddress().geo);
        // The same settings page instance is back on top, so only the search page was removed.
        assertEquals(settings, PoiHost.top(maps));
        home = (TextView) settings.getView().findViewById(R.id.shortcut_home_text);
        assertEquals("Lake House", home.getText().toString());
    }

    @Test
    public void ownPlaceChangedFromTheFavouritesIsStoredAndTheListShown() throws Exception {
        MapsActivity maps = RouteHost.start();
        // Seeds one own place straight into the store; it becomes row 0 of the list.
        ShortcutAddressManager.getInstance().saveAddress("Gym", "12957000,4824000", "user_add");
        TaskManagerFactory.getTaskManager().navigateTo(maps, ShortcutSettingPage.class.getName());
        BasePage settings = PoiHost.top(maps);
        ListView list = (ListView) settings.getView().findViewById(R.id.shortcut_user_list);
        // A null row view is enough for performItemClick here. Position 0 is the Gym row, whose
        // name is passed on as "addr".
        list.performItemClick(null, 0, 0);
        BasePage search = PoiHost.top(maps);
        assertEquals("Gym", search.getPageArguments().getString("addr"));

        search.getView().findViewById(R.id.favorite_container).performClick();
        Intent pick = shadowOf(maps).getNextStartedActivity();
        answerWithLakeHouse(maps, pick);

        // The picked place's coordinates replace Gym's geo: 12958000 and 4825000 give
        // "12958000,4825000".
        assertEquals("12958000,4825000", ShortcutAddressManager.getInstance().getUserAddresses()[0].geo);
        // only the search page closes: the list of common places is shown again, with the new name
        assertEquals(settings, PoiHost.top(maps));
        // Row 0 now shows the picked place's name instead of Gym.
        assertEquals("Lake House", list.getAdapter().getItem(0));
        // one store for the whole process: leave no own place behind
        ShortcutAddressManager.getInstance().removeUserAddress("Lake House");
    }

    /** The favourites pick answers with the place "Lake House". */
    private static void answerWithLakeHouse(MapsActivity maps, Intent pick) throws InterruptedException {
        // The coordinates 12958000 and 4825000 are what both tests expect back as the geo
        // "12958000,4825000".
        Bundle place = new Bundle();
        place.putString("nearby_name", "Lake House");
        place.putInt("center_pt_x", 12958000);
        place.putInt("center_pt_y", 4825000);
        // Delivers the result as if the favourites activity had finished with RESULT_OK.
        // settle(200) then gives the page stack 200 ms of main-looper turns to react.
        shadowOf(maps).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("com.baidu.BaiduMap.NEARBY_BUNDLE", place));
        PoiHost.settle(200);
    }
}
