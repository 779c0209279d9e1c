/*
 * Exercises PoiLineDataManager against SearchResolver. An Observer registered in setUp records
 * each notification argument, as an Integer result type, into published, and await() pumps the
 * main looper until a given type shows up. The first test seeds the manager's model with a line
 * uid and city, requests line detail, and reads the fresh result back from SearchResolver. It then
 * puts that result into the model and looks up one station. The second test checks that a fresh
 * manager with no line data publishes nothing. The observer is unregistered before MapServer
 * stops, the reverse of setUp.
 */
package com.baidu.baidumaps.poi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class PoiLineDataManagerTest {

    private final List<Integer> published = new ArrayList<Integer>();
    /**
     * The notify argument is cast to Integer, so a notification carrying any other type would
     * throw ClassCastException inside the notify call.
     */
    private final Observer observer = (o, type) -> published.add((Integer) type);

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        SearchResolver.getInstance().regSearchModel(observer);
    }

    @After
    public void tearDown() {
        SearchResolver.getInstance().unRegSearchModel(observer);
        MapServer.stop();
    }

    /**
     * Only presence is required, so other types published earlier or alongside are ignored; waits
     * up to 3000 × 10 ms and fails with the whole list as the message.
     */
    private void await(int type) throws InterruptedException {
        for (int i = 0; i < 3000 && !published.contains(type); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("published " + published, published.contains(type));
    }

    @Test
    public void refreshesTheLineAndLooksUpAStation() throws Exception {
        PoiLineDataManager manager = new PoiLineDataManager();
        BusDetailResult shown = new BusDetailResult();
        BusDetailResult.OneLineInfo line = new BusDetailResult.OneLineInfo();
        line.uid = "2b0c9e0e6e1f0001";
        shown.getDetails().add(line);
        // The model must hold the shown line and the city before requestLineDetail(false) is
        // called.
        manager.getModel().busDetailResult = shown;
        manager.getModel().cityId = 131;

        manager.requestLineDetail(false);
        await(12);
        BusDetailResult fresh = (BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1);
        assertEquals("1路", fresh.getDetails(0).name);
        assertEquals(2, fresh.getDetails(0).getStations().size());

        // The fresh result, with its two stations, replaces the seeded one before
        // searchStation(1); index 1 is the second station, and the test expects it recorded as
        // poiIndex.
        manager.getModel().busDetailResult = fresh;
        assertEquals(0, manager.getRealTimeLineCount());
        manager.searchStation(1);
        await(6);
        assertEquals(1, manager.getModel().poiIndex);
        assertEquals("东单公交站", ((PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1)).name);
    }

    @Test
    public void stationOutsideTheLineSendsNothing() {
        PoiLineDataManager manager = new PoiLineDataManager();
        // A new manager's model holds no line. Both station index 0 and the detail request are
        // expected to publish nothing, which is checked after a single idle of the main looper.
        manager.searchStation(0);
        manager.requestLineDetail(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(published.isEmpty());
    }
}
