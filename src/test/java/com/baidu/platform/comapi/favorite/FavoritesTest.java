/*
 * Tests FavoritePois naming rules, its sync with the account through SyncEngine against the local
 * MapServer, and FavoriteHistory lookups. Every test sets the application context first. tearDown
 * destroys the SyncEngine and stops the server, so each sync starts with a fresh engine. Syncs are
 * asynchronous: a listener records the result code while the main looper is pumped, and the raw
 * result string is then handed to handleSyncResult.
 */
package com.baidu.platform.comapi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.sync.SyncEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final FavoritePois pois = FavoritePois.getPoiInstance();
    private final List<Integer> events = new ArrayList<Integer>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SyncEngine.destroy();
        MapServer.stop();
    }

    /**
     * Builds a favourite from only a uid and a point, which is all the tests below match on.
     */
    private static FavSyncPoi poi(String uid, int x, int y) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = uid;
        poi.pt = new Point(x, y);
        return poi;
    }

    private String sync(ArrayList<FavSyncPoi> sent) throws InterruptedException {
        SyncEngine engine = SyncEngine.getInstance();
        // The listener keeps only the result code, so events shows which way each sync ended.
        engine.registerListener((result, code) -> events.add(code));
        // Sends the local data version, which a successful handleSyncResult then advances.
        engine.syncPois(sent, pois.getDataVersion());
        for (int i = 0; i < 3000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The raw result string, which the caller passes to handleSyncResult together with the
        // list it sent.
        return engine.getSyncResult();
    }

    /**
     * Collects every key from getFavPoiGenInfo, which also holds deleted entries not yet synced,
     * as the sync test shows.
     */
    private ArrayList<FavSyncPoi> pending() {
        ArrayList<FavSyncPoi> list = new ArrayList<FavSyncPoi>();
        for (String key : pois.getFavPoiGenInfo()) {
            list.add(pois.getFavPoiInfo(key));
        }
        return list;
    }

    @Test
    public void addRenameAndDeleteByName() {
        // Adding returns 1, a duplicate name returns -1, and a blank name is rejected with -1 too.
        assertEquals(1, pois.addFavPoiInfo("家", poi("u1", 1, 2)));
        assertEquals(-1, pois.addFavPoiInfo("家", poi("u2", 3, 4)));
        assertEquals(-1, pois.addFavPoiInfo(" ", poi("u2", 3, 4)));
        // An existing entry is found by uid, or by point when the uid is null.
        assertEquals("家", pois.getExistKeyByInfo(poi("u1", 9, 9)));
        assertEquals("家", pois.getExistKeyByInfo(poi(null, 1, 2)));

        // reName returns 1 when it renames and 0 when the old name no longer exists.
        assertEquals(1, pois.reName("家", "新家"));
        assertEquals(0, pois.reName("家", "别处"));
        assertEquals("新家", pois.getFavPoiInfo("新家").poiName);
        // The valid list holds only the live names.
        assertEquals(Arrays.asList("新家"), pois.getFavPoiValidGenInfo());

        assertTrue(pois.deleteFavPoi("新家"));
        assertFalse(pois.isExistPoiKey("新家"));
        assertTrue(pois.getFavPoiGenInfo().isEmpty());
        assertFalse(pois.deleteFavPoi("新家"));
    }

    @Test
    public void syncTakesTheAccountsListAndKeepsDeletionsUntilSynced() throws Exception {
        MapServer.start();
        // Sets the account credential for the sync request.
        SyncEngine.getInstance().setBduss("user-1");
        pois.addFavPoiInfo("公司", poi("u1", 1, 2));
        pois.addFavPoiInfo("健身房", poi("u2", 3, 4));

        ArrayList<FavSyncPoi> sent = pending();
        String result = sync(sent);
        // Code 2 marks the successful sync here; the failure test gets 4.
        assertEquals(Arrays.asList(2), events);
        // 0 means the result was applied: the version goes from 0 to 1 and each sent entry is
        // marked synced with action type 3.
        assertEquals(0, pois.handleSyncResult(result, sent));
        assertEquals(1, pois.getDataVersion());
        assertTrue(pois.getFavPoiInfo("公司").isSync);
        assertEquals(3, pois.getFavPoiInfo("公司").getActionType());

        // Deleting a synced entry keeps it with action type 2 until the next sync, even after it
        // is added and deleted again.
        assertTrue(pois.deleteFavPoi("公司"));
        assertEquals(1, pois.addFavPoiInfo("公司", poi("u1", 1, 2)));
        assertTrue(pois.deleteFavPoi("公司"));
        assertEquals(2, pois.getFavPoiInfo("公司").getActionType());
        // Renaming away and back, then deleting, still leaves a pending deletion under the
        // original name.
        assertEquals(1, pois.reName("健身房", "健身"));
        assertEquals(1, pois.reName("健身", "健身房"));
        assertTrue(pois.deleteFavPoi("健身房"));
        assertEquals(2, pois.getFavPoiInfo("健身房").getActionType());
        assertTrue(pois.getFavPoiValidGenInfo().isEmpty());
        // Both deletions are hidden from the valid list but still pending, so the next sync sends
        // them.
        assertEquals(2, pois.getFavPoiGenInfo().size());

        events.clear();
        sent = pending();
        // Once the sync is applied, the deleted entries are removed and the version moves to 2.
        assertEquals(0, pois.handleSyncResult(sync(sent), sent));
        assertNull(pois.getFavPoiInfo("公司"));
        assertNull(pois.getFavPoiInfo("健身房"));
        assertEquals(2, pois.getDataVersion());
    }

    @Test
    public void syncFailuresAreReported() throws Exception {
        MapServer.start();
        sync(pending());
        // With no credential set and nothing pending, the sync ends with code 4.
        assertEquals(Arrays.asList(4), events);
        // A failed sync result and non-JSON text both give -1, while a result carrying an error
        // object gives -2.
        assertEquals(-1, pois.handleSyncResult(SyncEngine.getInstance().getSyncResult(), null));
        assertEquals(-2, pois.handleSyncResult("{\"result\":{\"error\":3}}", null));
        assertEquals(-1, pois.handleSyncResult("not json", null));
    }

    @Test
    public void historyListsMatchesNewestFirst() {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        // Adds three search entries in order, so "王府井小吃" is the newest.
        for (String key : new String[]{"王府井", "前门", "王府井小吃"}) {
            FavHistoryInfo info = new FavHistoryInfo();
            info.strHisValue = key;
            assertTrue(history.addSearchHisInfo(key, info, 3));
        }
        // Both entries containing "王府井" match, newest first.
        List<FavHistoryInfo> found = history.getPoiHisKey("王府井", 10);
        assertEquals(2, found.size());
        assertEquals("王府井小吃", found.get(0).generateKey());
        assertEquals("前门", history.getPoiHisInfo("前门").strHisValue);
        // Entries added as search history don't appear in the real-time bus list.
        assertTrue(history.getRealTimeBusHisKey("", 10).isEmpty());
        history.clearAllPoiHis();
        // After clearAllPoiHis, even an empty key matches nothing.
        assertTrue(history.getPoiHisKey("", 10).isEmpty());
    }
}
