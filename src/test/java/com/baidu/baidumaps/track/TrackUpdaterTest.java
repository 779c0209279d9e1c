/*
 * Robolectric tests for deleting tracks through TrackManager.updateTrack. They check the type 6
 * delete reply, the track list that follows it and, for a signed-in user, the unsynced count.
 * There is no setUp: each test signs in if it needs to and registers for events either itself or
 * through deleteAndList. tearDown unregisters, logs out and calls TrackServices.reset, so state
 * does not carry from one test to the next.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Deleting a track removes it and its point file; a signed-in user's synced track is only
 * marked deleted (sync state 2), so the next sync deletes it in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUpdaterTest {

    /**
     * Filled by EventBus with each TrackEvent the track services post; tests clear it between
     * steps so each check reads only replies to the latest request.
     */
    private final List<TrackEvent> events = new ArrayList<>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        UserAccount.getInstance().logout();
        TrackServices.reset();
    }

    /**
     * Registers the test itself, so callers must not register first. It saves the model and runs
     * the services, then deletes it through updateTrack and runs them again. The model's guid must
     * be "g1", because the last event must be the type 6 reply with status 0 for it. The events
     * are then cleared, so the returned first event is the reply listing tracks after time 0.
     */
    private TrackEvent deleteAndList(LocationModel model) throws Exception {
        EventBus.getDefault().register(this);
        TrackManager.getInstance().saveTrack(model, false);
        TrackServices.run();
        TrackManager.getInstance().updateTrack(model);
        TrackServices.run();
        TrackEvent deleted = events.get(events.size() - 1);
        assertEquals(6, deleted.type);
        assertEquals(0, deleted.status);
        assertEquals("g1", ((BaseTrackModel) deleted.item).guid);
        events.clear();
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.run();
        return events.get(0);
    }

    @Test
    public void signedOutDeleteRemovesRowAndFile() throws Exception {
        LocationModel model = TrackDatabaseTest.location("g1", 1000, "北京");
        TrackGpsBean p = new TrackGpsBean();
        p.longitude = 1;
        p.latitude = 2;
        // Writes two points so that a track file exists for the delete to remove.
        TrackFileStore.writeTrackPoints("g1", Arrays.asList(p, p));
        assertEquals(0, deleteAndList(model).list.size());
        // Waits 100 ms before checking the file, allowing for removal work not driven by the main
        // looper.
        Thread.sleep(100);
        // findTrackFilePath gives "" once no file is found for the guid.
        assertEquals("", TrackFileStore.findTrackFilePath("g1"));
    }

    @Test
    public void signedInSyncedTrackIsMarkedDeleted() throws Exception {
        SapiAccountManager.getInstance().login("walker");
        LocationModel model = TrackDatabaseTest.location("g1", 1000, "北京");
        // A sid marks the track as synced; with the signed-in uid as owner, deleting only marks
        // the row.
        model.getLocation().setSid("s1");
        model.setBduid(Long.valueOf(UserAccount.getInstance().getUid()));
        // The marked row drops out of the list even though it stays in the store.
        assertEquals(0, deleteAndList(model).list.size());
        // The row stays, in sync state 2, until the sync deletes it in the cloud.
        events.clear();
        // The single unsynced row counted here is the one marked deleted.
        TrackManager.getInstance().requestUnsyncCount();
        TrackServices.run();
        assertEquals(1, events.get(0).number);
    }

    /**
     * Both deletes are issued before the services run once, so they are handled back to back. Each
     * must still get its own type 6 reply with status 0, in request order.
     */
    @Test
    public void signedInDeletesInARowAreEachReported() throws Exception {
        SapiAccountManager.getInstance().login("walker");
        EventBus.getDefault().register(this);
        List<LocationModel> models = new ArrayList<>();
        for (String guid : Arrays.asList("g1", "g2")) {
            // Adding the list size gives the two tracks different times, 1000 and 1001.
            LocationModel model = TrackDatabaseTest.location(guid, 1000 + models.size(), "北京");
            model.getLocation().setSid("s" + guid);
            model.setBduid(Long.valueOf(UserAccount.getInstance().getUid()));
            TrackManager.getInstance().saveTrack(model, false);
            models.add(model);
        }
        // Running after both saves and clearing the events leaves only replies caused by the two
        // updates.
        TrackServices.run();
        events.clear();
        TrackManager.getInstance().updateTrack(models.get(0));
        TrackManager.getInstance().updateTrack(models.get(1));
        TrackServices.run();
        List<String> reported = new ArrayList<>();
        for (TrackEvent event : events) {
            // Only type 6 replies are kept, since the run can post other event types too.
            if (event.type == 6) {
                reported.add(((BaseTrackModel) event.item).guid + ":" + event.status);
            }
        }
        assertEquals(Arrays.asList("g1:0", "g2:0"), reported);
    }
}
