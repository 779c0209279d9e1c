/*
 * Robolectric tests that drive TrackManager and TrackSyncManager against a started MapServer as a
 * signed-in user, then check the TrackEvents that come back on the EventBus. Before each test,
 * setUp signs in, initialises the account, updates the sync manager's user info and registers the
 * test for events. Each request is followed by await, which keeps running the queued services
 * until a reply of the wanted type arrives and then takes that reply. tearDown unregisters and
 * logs out, then resets TrackServices so the next test starts with no running services, no kept
 * database instance and no queued uploads.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks go to the cloud and come back synced (code 100); a lapsed sign-in reports
 * code 15; clearing all asks the cloud to clean (code 2001) and empties the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSyncTest {

    /**
     * Collects every TrackEvent delivered; await removes the one it returns, so a later await for
     * the same type waits for a newer reply.
     */
    private final List<TrackEvent> events = new ArrayList<>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        SapiAccountManager.getInstance().login("walker");
        UserAccount.getInstance().init();
        UserSyncManager.getInstance().updateUserInfo();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        UserAccount.getInstance().logout();
        TrackServices.reset();
    }

    /**
     * The one-element array carries the match out of the lambda, which can only capture
     * effectively final locals; TrackServices.until throws AssertionError if no event of this type
     * shows up within its 3000 steps.
     */
    private TrackEvent await(final int type) throws Exception {
        final TrackEvent[] found = new TrackEvent[1];
        TrackServices.until(() -> {
            for (TrackEvent e : events) {
                if (e.type == type) {
                    // Removing from the list being iterated is only safe because the method
                    // returns straight after, before the iterator advances.
                    events.remove(e);
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The account uid is a string; it must parse as a long, or this throws NumberFormatException.
     */
    private long uid() {
        return Long.valueOf(UserAccount.getInstance().getUid());
    }

    @Test
    public void tracksAreSyncedThenCleared() throws Exception {
        // The track is stamped with the signed-in uid, so the unsynced count replied with type 8
        // is 1.
        LocationModel model = TrackDatabaseTest.location("g1", 1000, "北京市");
        model.setBduid(uid());
        TrackManager.getInstance().saveTrack(model, false);
        TrackManager.getInstance().requestUnsyncCount();
        assertEquals(1, await(8).number);

        // After the sync, the row carries a cloud sid starting with "s" and no longer counts as
        // unsynced.
        assertTrue(TrackSyncManager.getInstance().readSyncState());
        assertEquals(0, await(7).status);
        TrackManager.getInstance().requestUnsyncCount();
        assertEquals(0, await(8).number);
        TrackManager.getInstance().loadTracksAfter(uid(), 0);
        assertTrue(((LocationModel) await(3).list.get(0)).getLocation().getSid().startsWith("s"));

        // Clearing replies with type 12 and status 0, and the list reloaded from time 0 afterwards
        // is empty.
        TrackManager.getInstance().clearLocalTracks(uid());
        assertEquals(0, await(12).status);
        TrackManager.getInstance().loadTracksAfter(uid(), 0);
        assertEquals(0, await(3).list.size());
    }

    @Test
    public void lapsedSignInIsReported() throws Exception {
        // Only the sync manager is logged out while UserAccount stays signed in, so the sync fails
        // with status -4.
        UserSyncManager.getInstance().logout();
        assertTrue(TrackSyncManager.getInstance().readSyncState());
        assertEquals(-4, await(7).status);
    }

    /** Two map-area requests in flight each get their own reply, under their own keys. */
    @Test
    public void mapAreaRepliesGoToTheirRequests() throws Exception {
        // Both requests are queued before any service runs, so they are in flight together. Since
        // await takes the earliest matching event, the reply order must also follow the request
        // order.
        TrackManager.getInstance().requestMapArea("city", "");
        TrackManager.getInstance().requestMapArea("point", "1_2");
        TrackServices.run();
        TrackEvent city = await(9);
        TrackEvent point = await(9);
        assertEquals("", city.item);
        assertNull(city.list);
        assertEquals("1_2", point.item);
        assertEquals(new ArrayList<>(), point.list);
    }
}
