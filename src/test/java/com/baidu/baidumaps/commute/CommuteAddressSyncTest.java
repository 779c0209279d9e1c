/*
 * Checks CommuteAddressSync and the sign-out of an invalid account against MapServer. setUp
 * registers a listener that stores error and bdState into status, and submit clears status, starts
 * a sync and polls until the listener has fired. The second test gives a signed-in account an
 * expired bduss and starts the map; afterwards the account must be signed out and the synced
 * favourite dropped while the local one stays. tearDown stops the server after each test.
 */
package com.baidu.baidumaps.commute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class CommuteAddressSyncTest {
    /**
     * Holds {error, bdState} from the last listener call, or null until the current submit gets an
     * answer.
     */
    private int[] status;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        CommuteAddressSync.getInstance().setListener((error, bdState) -> status = new int[]{error, bdState});
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Polls up to 3000 rounds of 10 ms, about 30 s, and returns null on timeout, which then fails
     * assertArrayEquals.
     */
    private int[] submit() throws Exception {
        status = null;
        CommuteAddressSync.getInstance().start();
        for (int i = 0; i < 3000 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return status;
    }

    @Test
    public void addressesGoWithTheAccountAndAnInvalidAccountIsReported() throws Exception {
        // Signed out: no account is reported invalid, so a sign-in before the answer stays.
        assertArrayEquals(new int[]{0, 1}, submit());
        SapiAccountManager.getInstance().login("commuter");
        // A signed-in account with a valid session gets the same {0, 1}.
        assertArrayEquals(new int[]{0, 1}, submit());

        // bduss in the sapi_session preferences is overwritten with "expired" and init reloads the
        // account, after which the sync answers {0, 0}: bdState 0 marks the invalid account.
        RuntimeEnvironment.getApplication().getSharedPreferences("sapi_session", Context.MODE_PRIVATE).edit()
                .putString("bduss", "expired").commit();
        UserAccount.getInstance().init();
        assertArrayEquals(new int[]{0, 0}, submit());
    }

    @Test
    public void mapStartSignsOutAnInvalidAccountAndDropsItsSyncedFavourites() throws Exception {
        SapiAccountManager.getInstance().login("commuter");
        // 前门 is added locally, while 天安门 arrives through handleSyncResult in an answer carrying
        // version 5. Only the synced entry is expected to disappear with the account.
        FavSyncPoi local = new FavSyncPoi();
        local.poiName = "前门";
        local.pt = new Point(12958737, 4852443);
        FavoritePois.getPoiInstance().addFavPoiInfo("前门", local);
        FavoritePois.getPoiInstance().handleSyncResult("{\"result\":{\"error\":0},\"version\":5,\"items\":"
                + "[{\"key\":\"天安门\",\"data\":{\"name\":\"天安门\",\"x\":12958681,\"y\":4853633}}]}", null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sapi_session", Context.MODE_PRIVATE).edit()
                .putString("bduss", "expired").commit();
        UserAccount.getInstance().init();
        // After init with the expired bduss, the account still reports signed in and the
        // favourites are at version 5, so any change seen below comes from the map start.
        assertTrue(UserAccount.getInstance().isLogin());
        assertEquals(5, FavoritePois.getPoiInstance().getDataVersion());

        Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), MapsActivity.class.getName())).setup();
        for (int i = 0; i < 3000 && UserAccount.getInstance().isLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(UserAccount.getInstance().isLogin());
        // The data version must fall back to 0 within about 30 s; this loop only sleeps and does
        // not idle the looper.
        for (int i = 0; i < 3000 && FavoritePois.getPoiInstance().getDataVersion() != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, FavoritePois.getPoiInstance().getDataVersion());
        assertNull(FavoritePois.getPoiInstance().getFavPoiInfo("天安门"));
        assertNotNull(FavoritePois.getPoiInstance().getFavPoiInfo("前门"));
    }
}
