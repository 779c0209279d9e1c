/*
 * Checks that search requests made through SearchManager come back to the matching callbacks of a
 * BaseSearchController. An anonymous subclass records each PoiResult, SusvrResponse or error code
 * it receives into the shared got list. next() pumps the main looper until exactly one entry has
 * arrived, then hands it out. setUp starts MapServer, initializes the controller and fills the
 * shared bound. tearDown releases the controller before stopping MapServer, the reverse order.
 * Each request is followed by one next() call, then checks on the result and, for the two POI
 * searches, on the controller's resultType.
 */
package com.baidu.baidumaps.poi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class BaseSearchControllerTest {

    /**
     * Filled by the three callbacks in arrival order; next() removes from the front, so between
     * requests it is expected to be empty again.
     */
    private final List<Object> got = new ArrayList<Object>();
    private final BaseSearchController controller = new BaseSearchController() {
        @Override
        public void onPoiResultReceived(PoiResult result) {
            got.add(result);
        }

        @Override
        public void onSuggestResponse(SusvrResponse result) {
            got.add(result);
        }

        @Override
        public void onErrorCode(int errorCode) {
            // The int is boxed to Integer, which is why noResultReportsErrorEleven can compare it
            // with a boxed 11 through assertEquals(Object, Object).
            got.add(errorCode);
        }
    };
    private final MapBound bound = new MapBound();

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        controller.initialize();
        // The rectangle spans x 12940000..12980000 and y 4840000..4870000, so it encloses the
        // search location (12958681, 4853633) used in the first test.
        bound.leftBottomPt = new Point(12940000, 4840000);
        bound.rightTopPt = new Point(12980000, 4870000);
    }

    @After
    public void tearDown() {
        controller.release();
        MapServer.stop();
    }

    /**
     * Polls up to 3000 times, about 30 s: each round idles the Robolectric main looper so posted
     * callbacks run, then sleeps 10 ms. It stops as soon as got is non-empty. Requiring exactly
     * one entry makes both a timeout (zero entries) and a duplicate callback fail.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 3000 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, got.size());
        return got.remove(0);
    }

    @Test
    public void keywordAreaAndSuggestionResultsReachTheirCallbacks() throws Exception {
        Point loc = new Point(12958681, 4853633);
        SearchManager.getInstance().oneSearch(new OneSearchWrapper("王府井", "131", 0, bound, 12, loc, null));
        PoiResult one = (PoiResult) next();
        assertTrue(one.getContentsCount() >= 2);
        assertEquals(11, controller.resultType);

        MapBound area = new MapBound();
        // A small rectangle inside bound that still holds loc: x 12958000..12959500 contains
        // 12958681 and y 4852900..4854000 contains 4853633; both area and bound are passed to the
        // area search.
        area.leftBottomPt = new Point(12958000, 4852900);
        area.rightTopPt = new Point(12959500, 4854000);
        SearchManager.getInstance().areaSearch(new AreaSearchWrapper("天安门", 131, 0, 12, area, bound, loc, null));
        assertEquals(3, ((PoiResult) next()).getContentsCount());
        assertEquals(21, controller.resultType);

        SearchManager.getInstance().suggestionSearch(new SuggestionSearchWrapper("前门", 0, 131, bound, 12, loc));
        assertTrue(((SusvrResponse) next()).getPoiArrayCount() > 0);
    }

    @Test
    public void noResultReportsErrorEleven() throws Exception {
        // The point (0, 0) lies far outside bound; the expected outcome is an error code through
        // onErrorCode instead of a PoiResult.
        SearchManager.getInstance().oneSearch(new OneSearchWrapper("不存在的地方", "131", 0, bound, 12, new Point(0, 0), null));
        assertEquals(11, next());
    }
}
