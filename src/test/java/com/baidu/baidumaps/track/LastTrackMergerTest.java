/*
 * Checks how a footprint is collected from the user's position and how repeated spots are merged
 * into the day's last footprint. Tracks are saved through TrackManager, and the stored list is
 * read back through the type-3 TrackEvent that EventBus delivers to this instance.
 * TrackPlaceholder events count the footprints that have been announced. After each call that
 * starts background work, the tests run TrackServices (or wait on it with until) before asserting,
 * and tearDown resets it.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackPlaceholder;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.location.LocationManager;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The user's position is collected as a footprint, or merged into the last one of the day. */
@RunWith(RobolectricTestRunner.class)
public class LastTrackMergerTest {

    /**
     * Both TrackEvent and TrackPlaceholder events go into this one list, so readers filter by
     * type.
     */
    private final List<Object> events = new ArrayList<>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    private void onEventMainThread(TrackPlaceholder event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        TrackServices.reset();
    }

    private List<Object> storedTracks() throws Exception {
        // Events from earlier steps are cleared first, so the list returned is the one this load
        // produced.
        events.clear();
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.run();
        for (Object e : events) {
            if (e instanceof TrackEvent && ((TrackEvent) e).type == 3) {
                return ((TrackEvent) e).list;
            }
        }
        throw new AssertionError("no list");
    }

    private static void fix(double lng, double lat) {
        Location l = new Location("gps");
        l.setLongitude(lng);
        l.setLatitude(lat);
        LocationManager.getInstance().onFix(l);
        // Idling the main looper lets the main-thread handlers of the fix run before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts TrackPlaceholder events; each new footprint adds one.
     */
    private int placeholders() {
        int n = 0;
        for (Object e : events) {
            n += e instanceof TrackPlaceholder ? 1 : 0;
        }
        return n;
    }

    /**
     * The first fix of the run (when the settings ask for it) and a tap of the my-location button
     * each store the spot as the reverse-geocode names it, and tell the bar of the new footprint.
     */
    @Test
    public void startupAndLocateButtonCollectTheSpot() throws Exception {
        MapServer.start();
        // The preference is set before the activity is built, so startup collection is already on
        // when the first fix arrives. The location permission is granted for the same reason.
        TrackPrefs.getInstance().setAutoStartupLocCollect(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Registration comes after setup and one second of idling, so only events caused by the
        // fixes below are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventBus.getDefault().register(this);
        fix(116.3972, 39.9075);                 // 天安门
        TrackServices.until(() -> placeholders() == 1);

        // Resetting the position status before the second fix and the locate-button tap makes the
        // tap collect the spot again, giving the second placeholder.
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        fix(116.4104, 39.9137);                 // 王府井百货大楼
        maps.findViewById(R.id.locationButton).performClick();
        TrackServices.until(() -> placeholders() == 2);
        Set<String> names = new HashSet<>();
        for (Object track : storedTracks()) {
            // The business field of each stored footprint holds the name that reverse geocoding
            // gave its spot.
            names.add(((LocationModel) track).getLocation().getBusiness());
        }
        assertEquals(new HashSet<>(Arrays.asList("天安门", "王府井百货大楼")), names);
    }

    private static LocationModel spot(String poi, long millis) {
        // ctime is in whole seconds: millis / 1000. The guid is then reset from null to "" and the
        // near-POI name is set to the spot's name, which is what merging compares.
        LocationModel m = TrackDatabaseTest.location(null, (int) (millis / 1000), "北京市");
        m.getLocation().setGuid("").setNearPoiName(poi);
        return m;
    }

    private static void save(LocationModel m) throws Exception {
        TrackManager.getInstance().saveLocationTrack(m);
        TrackServices.run();
    }

    @Test
    public void sameSpotSameDayIsMerged() throws Exception {
        EventBus.getDefault().register(this);
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of "now" in place, but spot and the assertion below
        // both divide by 1000 the same way, so they agree. Days are counted in the default time
        // zone.
        c.set(2020, Calendar.JUNE, 1, 12, 0, 0);
        long noon = c.getTimeInMillis();
        save(spot("A", noon));
        save(spot("A", noon + 120000));     // two minutes later: merged
        save(spot("A", noon + 150000));     // the same minute again: dropped
        save(spot("B", noon + 300000));     // another spot: new footprint
        save(spot("B", noon + 86400000));   // the next day: new footprint
        List<Object> tracks = storedTracks();
        // Three footprints remain: A at noon with A+120 s merged into it, B at +300 s, and B the
        // next day. The A at +150 s adds nothing.
        assertEquals(3, tracks.size());
        // The list comes newest first, so index 2 is the noon footprint of A.
        LocationModel first = (LocationModel) tracks.get(2);
        // Its last-time list holds only the merged visit, (noon + 120000) / 1000 seconds; the
        // dropped visit at +150 s does not appear.
        assertEquals("[" + (noon + 120000) / 1000 + "]", first.getLocation().getLastTime());
    }
}
