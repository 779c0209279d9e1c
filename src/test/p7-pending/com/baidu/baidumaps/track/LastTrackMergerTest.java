package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;

import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.RegeoTrackCollector;
import com.baidu.baidumaps.track.model.TrackPlaceholder;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** P7.11: a collected location is stored as a footprint, or merged into the last one of the day. */
@RunWith(RobolectricTestRunner.class)
public class LastTrackMergerTest {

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
        events.clear();
        TrackManager.getInstance().cleanExpiredTracks(0, 0);
        TrackServices.run();
        for (Object e : events) {
            if (e instanceof TrackEvent && ((TrackEvent) e).type == 3) {
                return ((TrackEvent) e).list;
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void collectedAddressBecomesFootprint() throws Exception {
        EventBus.getDefault().register(this);
        TrackPrefs.getInstance().setRecord(true);
        AddrResult addr = new AddrResult();
        addr.setPoint(new Point(12958000, 4825000));
        addr.addressDetail.cityName = "北京市";
        addr.addressDetail.district = "海淀区";
        addr.business = "中关村,五道口";
        RegeoTrackCollector.collect(addr);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("track_regeo_collector".equals(t.getName())) {
                t.join();
            }
        }
        TrackServices.run();
        assertEquals(TrackPlaceholder.class, events.get(events.size() - 1).getClass());
        LocationModel stored = (LocationModel) storedTracks().get(0);
        assertEquals("中关村", stored.getLocation().getBusiness());
        assertEquals("12958000", stored.getLocation().getLng());
    }

    private static LocationModel spot(String poi, long millis) {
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
        c.set(2020, Calendar.JUNE, 1, 12, 0, 0);
        long noon = c.getTimeInMillis();
        save(spot("A", noon));
        save(spot("A", noon + 120000));     // two minutes later: merged
        save(spot("A", noon + 150000));     // the same minute again: dropped
        save(spot("B", noon + 300000));     // another spot: new footprint
        save(spot("B", noon + 86400000));   // the next day: new footprint
        List<Object> tracks = storedTracks();
        assertEquals(3, tracks.size());
        LocationModel first = (LocationModel) tracks.get(2);
        assertEquals("[" + (noon + 120000) / 1000 + "]", first.getLocation().getLastTime());
    }
}
