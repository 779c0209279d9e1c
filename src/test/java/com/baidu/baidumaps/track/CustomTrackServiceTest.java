/*
 * Tests the custom-track recorder end to end under Robolectric. A broadcast with tag 10001 turns
 * recording on and one with tag 10003 turns it off. GPS fixes go in through LocationManager, and
 * EventBus delivers CustomTrackEvent objects to this instance. Results are checked in three
 * places: those events, the point file that TrackFileStore reads back under the guid held in
 * TrackPrefs, and RecordingStatus. Each test registers with EventBus before its first broadcast,
 * and tearDown unregisters and resets TrackServices so the next test starts clean.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.service.CustomTrackEvent;
import com.baidu.baidumaps.track.service.RecordingStatus;
import com.baidu.mapframework.location.LocationManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The record broadcast starts CustomTrackService, which filters the fixes (over 2 km
 * jump, over 100 m/s, under 5 m), writes the point file per 100 points and saves the track on stop.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTrackServiceTest {

    /**
     * Every CustomTrackEvent received while registered, in arrival order; recorded() and stopped()
     * both scan it.
     */
    private final List<CustomTrackEvent> events = new ArrayList<>();

    private void onEventMainThread(CustomTrackEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        TrackServices.reset();
    }

    private static void broadcast(int tag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.baidumaps.track.receiver.CustomTrackReceiver")
                .setPackage(app.getPackageName()).putExtra("receiver_event_tag", tag));
        // The broadcast is only delivered when the main looper runs, so the looper is idled before
        // TrackServices.run() picks up whatever the receiver started.
        shadowOf(Looper.getMainLooper()).idle();
        TrackServices.run();
    }

    /** A GPS fix north of the start, metres away. */
    private static void fix(double northMetres) {
        Location l = new Location("gps");
        l.setLongitude(116.4);
        // A degree of latitude is about 111320 m, so the offset in degrees is metres / 111320; for
        // example, 3000 m gives about 0.02695°. Longitude stays fixed, so every fix lies on one
        // north-south line and distances between fixes are just differences of northMetres.
        l.setLatitude(39.9 + northMetres / 111320.0);
        LocationManager.getInstance().onFix(l);
    }

    private int recorded() {
        int n = 0;
        for (CustomTrackEvent e : events) {
            // Only events with what == 4 that carry a GPS bean count, so each one stands for one
            // point the service accepted after filtering.
            if (e.what == 4 && e.customTrackBean.trackNaviGpsBean != null) {
                n++;
            }
        }
        return n;
    }

    private CustomTrackEvent stopped() {
        for (CustomTrackEvent e : events) {
            if (e.what == 3) {
                return e;
            }
        }
        // Failing here instead of returning null makes a missing what == 3 event show up as a
        // clear test failure.
        throw new AssertionError("not stopped");
    }

    @Test
    public void recordsFilteredFixesAndSavesTheTrack() throws Exception {
        EventBus.getDefault().register(this);
        broadcast(10001);
        assertTrue(RecordingStatus.getInstance().isRecording());

        // The sleeps keep the interval between fixes long enough that the step is not dropped by
        // the speed check. The first fix at 0 m is point 1. The fixes at 3 m, 3000 m and the
        // second 0 are dropped, as is the 30 m fix, which arrives right after a fix at 0.
        fix(0);
        Thread.sleep(100);
        fix(3);                     // under 5 m from the last point
        Thread.sleep(100);
        fix(3000);                  // a jump over 2 km
        Thread.sleep(100);
        fix(0);
        fix(30);                    // 30 m within a few ms: over 100 m/s
        Thread.sleep(100);
        // 100 ms after the 30 m fix, 36 m north is accepted as point 2, so recorded() is 2.
        fix(36);
        assertEquals(2, recorded());

        double north = 36;
        // 98 steps of 5.5 m, 60 ms apart: each step is over 5 m and about 92 m/s, so all are kept,
        // giving 2 + 98 = 100 points. The last fix ends at 36 + 98 × 5.5 = 575 m.
        for (int i = 0; i < 98; i++) {
            Thread.sleep(60);
            north += 5.5;
            fix(north);
        }
        assertEquals(100, recorded());
        String guid = TrackPrefs.getInstance().getCustomGuid();
        // At the 100th point the file already holds all 100, before any stop.
        assertEquals(100, TrackFileStore.readTrackPoints(guid).size());

        Thread.sleep(60);
        fix(north + 6);
        broadcast(10003);
        assertEquals(guid, stopped().guid);
        // The 101st point, 6 m on, is only in the file after the stop saves the track under the
        // same guid.
        assertEquals(101, TrackFileStore.readTrackPoints(guid).size());
        assertEquals("", TrackPrefs.getInstance().getCustomGuid());
        assertFalse(RecordingStatus.getInstance().isRecording());
    }

    @Test
    public void stoppingWithoutFixesSavesNothing() throws Exception {
        EventBus.getDefault().register(this);
        broadcast(10001);
        broadcast(10003);
        // With no accepted fix, the stop event carries an empty guid.
        assertEquals("", stopped().guid);
    }
}
