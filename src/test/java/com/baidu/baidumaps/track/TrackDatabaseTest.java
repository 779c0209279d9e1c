/*
 * Saves tracks through TrackManager and checks what comes back as EventBus TrackEvents: the type-3
 * event carries the list page, type 5 the statistics and type 8 the count. The tests read these
 * with find after running TrackServices. location() builds the location model that the other tests
 * also use. Route ends with no name are filled in from the footprint server, which
 * MapServer.start() starts.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;

import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.entity.pb.TrackList;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tracks saved through the DataService come back as the list page, statistics and count. */
@RunWith(RobolectricTestRunner.class)
public class TrackDatabaseTest {

    /**
     * Every TrackEvent received while registered; find returns the first of a given type.
     */
    private final List<TrackEvent> events = new ArrayList<>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    /**
     * Package-private so other tests can build footprints. The coordinates are fixed map units,
     * the business is always "b", and the near-POI name is "poi " + guid, which gives "poi null"
     * when guid is null unless the caller overwrites it.
     */
    static LocationModel location(String guid, int ctime, String city) {
        LocationModel model = new LocationModel();
        TrackList.Location loc = model.getLocation();
        loc.setGuid(guid).setType("loc").setCtime(ctime).setCity(city).setBusiness("b")
                .setLng("12958000").setLat("4853000").setNearPoiName("poi " + guid);
        return model;
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        TrackServices.reset();
    }

    @Test
    public void savedTracksAreListedCountedAndPaged() throws Exception {
        EventBus.getDefault().register(this);
        TrackManager.getInstance().saveTrack(location("a", 1000, "北京"), false);
        TrackManager.getInstance().saveTrack(location("b", 2000, "上海"), false);
        TrackServices.run();

        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackManager.getInstance().queryStatistics(6);
        TrackManager.getInstance().requestUnsyncCount();
        TrackServices.run();

        // The three requests above are all answered before this line, so each type is looked up in
        // the same event list.
        TrackEvent list = find(3), stats = find(5), count = find(8);
        assertEquals(2, list.list.size());
        // The list comes newest first: "b", with ctime 2000, comes before "a", with ctime 1000.
        assertEquals("b", ((LocationModel) list.list.get(0)).getLocation().getGuid());
        assertEquals(2, stats.statistic.getPointNum());
        // Two cities, because the tracks were saved with different city names.
        assertEquals(2, stats.statistic.getCityNum());
        assertEquals(2, count.number);

        // The next page starts below the last ctime shown.
        events.clear();
        TrackManager.getInstance().loadTracksAfter(0, 2000);
        TrackServices.run();
        // Only ctime below 2000 qualifies, so the page holds just "a".
        assertEquals(1, find(3).list.size());
    }

    /** A renamed track is stored with its new name and keeps its modify time. */
    @Test
    public void renamedTrackKeepsItsModifyTime() throws Exception {
        EventBus.getDefault().register(this);
        LocationModel model = location("a", 1000, "北京");
        // The modify time is set before saving so it can be compared after the tags change.
        model.getLocation().setModifyTime(1500);
        TrackManager.getInstance().saveTrack(model, false);
        TrackServices.run();
        TrackManager.getInstance().addTrackTags(model, Arrays.asList("新名"));
        TrackServices.run();
        events.clear();
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.run();
        TrackList.Location stored = ((LocationModel) find(3).list.get(0)).getLocation();
        // The new name is stored as the tags and the modify time stays 1500.
        assertEquals("新名", stored.getTags());
        assertEquals(1500, stored.getModifyTime());
    }

    @Test
    public void namelessRouteEndsAreNamedByTheFootprintServer() throws Exception {
        MapServer.start();
        EventBus.getDefault().register(this);
        CarNaviModel car = new CarNaviModel();
        car.getCarNavi().setGuid("c1").setType("car_navi").setCtime(3000).setDistance("2000")
                .setStartPoint(new TrackList.NaviPoint().setLng("12958681").setLat("4853633").setAddr(""))
                .setEndPoint(new TrackList.NaviPoint().setLng("12958737").setLat("4852443").setAddr("我的位置"));
        TrackGpsBean p = new TrackGpsBean();
        // The track is given a point file of two points before it is saved.
        TrackFileStore.writeTrackPoints("c1", Arrays.asList(p, p));
        TrackManager.getInstance().saveTrack(car, false);
        TrackServices.run();
        TrackManager.getInstance().loadTracksAfter(0, 0);
        // Naming finishes after the load starts, so the test waits for an event instead of a
        // single run.
        TrackServices.until(() -> !events.isEmpty());
        TrackList.CarNavi named = ((CarNaviModel) find(3).list.get(0)).getCarNavi();
        assertEquals("天安门", named.getStartTags());
        assertEquals("前门", named.getEndTags());
        // The names are stored too.
        events.clear();
        // A second load, with the events cleared, shows that the names were written back and not
        // just attached to the first result.
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.until(() -> !events.isEmpty());
        assertEquals("前门", ((CarNaviModel) find(3).list.get(0)).getCarNavi().getEndTags());
    }

    private TrackEvent find(int type) {
        for (TrackEvent e : events) {
            if (e.type == type) {
                return e;
            }
        }
        // The message lists every event received, so a missing type shows what came instead.
        throw new AssertionError("no TrackEvent " + type + " in " + events);
    }
}
