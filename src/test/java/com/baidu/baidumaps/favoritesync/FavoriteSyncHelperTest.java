/*
 * Checks POI favorite syncing against a local map server: each step starts a sync, pumps the main
 * looper until the sync notifier posts a code, and returns the first code posted. setUp points the
 * app at the Robolectric application, starts the server and registers a list-backed observer;
 * tearDown removes the observer and stops the server, so codes from one test never reach another's
 * list.
 */
package com.baidu.baidumaps.favoritesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncHelperTest {
    /**
     * Codes received by the observer, in arrival order; sync() clears the list first, so index 0
     * is that sync's first code.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    /**
     * Casts the notifier's argument to Integer, so a notification carrying any other type fails
     * with ClassCastException.
     */
    private final Observer observer = (notifier, code) -> events.add((Integer) code);

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        FavoriteSyncNotifier.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        FavoriteSyncNotifier.getInstance().deleteObserver(observer);
        MapServer.stop();
    }

    private int sync() throws Exception {
        events.clear();
        FavoriteSyncHelper.getInstance().sync(FavoriteSyncHelper.FavoriteType.POI);
        // Waits up to 3000 rounds of idle plus a 10 ms sleep, about 30 seconds, for the first
        // code; if none comes, events.get(0) below throws IndexOutOfBoundsException.
        for (int i = 0; i < 3000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // lets the result be applied and the helper take the next sync
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.get(0);
    }

    /**
     * Builds a favorite whose y coordinate is fixed; only the name and the x coordinate vary.
     */
    private static FavSyncPoi poi(String name, int x) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiName = name;
        poi.pt = new Point(x, 4825923);
        return poi;
    }

    @Test
    public void syncNeedsTheAccountAndTakesTheServersVersion() throws Exception {
        FavoritePois.getPoiInstance().addFavPoiInfo("天安门", poi("天安门", 12958175));
        // Before login the first code is 4; after login it is 2, and the favorites store then
        // holds a data version above zero.
        assertEquals(4, sync());

        SapiAccountManager.getInstance().login("tester");
        assertEquals(2, sync());
        assertTrue(FavoritePois.getPoiInstance().getDataVersion() > 0);
    }
}
