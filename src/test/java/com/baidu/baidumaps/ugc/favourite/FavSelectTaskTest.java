/*
 * Robolectric tests for the favourite picker activity. Each test launches FavSelectTask with a
 * bundle that names a node type and a start place, then checks the list it shows or the result it
 * hands back. setUp puts two places into the shared FavoritePois singleton before every test, and
 * tearDown empties it. A test that needs no places must therefore clear the store itself before it
 * opens the activity.
 */
package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavSelectTaskTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"Home", "Office"}) {
            FavSyncPoi poi = new FavSyncPoi();
            poi.poiId = "uid-" + name;
            // The x coordinate grows with the name's length, so Office, with six letters, gets
            // 12958000 + 6 = 12958006, the value the route test checks.
            poi.pt = new Point(12958000 + name.length(), 4825000);
            poi.content = name + " Road<br/>tel";
            poi.cityid = 131;
            FavoritePois.getPoiInstance().addFavPoiInfo(name, poi);
        }
    }

    @After
    public void tearDown() {
        FavoritePois.getPoiInstance().clearAllPois();
    }

    private static FavSelectTask open(int nodeType) {
        Bundle args = new Bundle();
        args.putInt("node_type", nodeType);
        // This place is the start node; with node type 1 the test expects it to be left out of the
        // list, so only Office remains.
        args.putString("node_start_name", "Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavSelectTask.class)
                .putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", args);
        // setup() takes the activity through create, start and resume, so its list is built before
        // the test reads it.
        return Robolectric.buildActivity(FavSelectTask.class, intent).setup().get();
    }

    private static void pickFirst(FavSelectTask task) {
        ListView list = (ListView) task.findViewById(R.id.ListView_favoriteselect);
        // Robolectric does not lay out list rows by itself; populating them makes getChildAt(0)
        // return a real row to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void routeNodePickSkipsTheStartAndAnswersNavSearch() {
        FavSelectTask task = open(1);
        ListView list = (ListView) task.findViewById(R.id.ListView_favoriteselect);
        assertEquals(1, list.getAdapter().getCount());
        pickFirst(task);
        ShadowActivity shadow = shadowOf(task);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Node type 1 answers under the nav-search bundle key, while type 2 in the next test
        // answers under the nearby key.
        Bundle b = shadow.getResultIntent().getBundleExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE");
        assertEquals("Office", b.getString("nearby_name"));
        assertEquals("uid-Office", b.getString("uid"));
        assertEquals(12958006, b.getInt("center_pt_x"));
        assertEquals(131, b.getInt("city_id"));
    }

    @Test
    public void nearbyPickAnswersNearbyBundle() {
        FavSelectTask task = open(2);
        pickFirst(task);
        Bundle b = shadowOf(task).getResultIntent().getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
        assertEquals("Office Road<br/>tel", b.getString("poi_addr"));
    }

    @Test
    public void noFavouritesShowsTheEmptyText() {
        // Removes setUp's two places so the activity opens on an empty store.
        FavoritePois.getPoiInstance().clearAllPois();
        FavSelectTask task = open(3);
        assertEquals(View.VISIBLE, task.findViewById(R.id.emptyList).getVisibility());
    }
}
