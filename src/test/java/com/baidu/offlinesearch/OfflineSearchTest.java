/*
 * Tests OfflineSearch region lookup, the routing of searches and a car plan to offline data when
 * the device has no network, and how request ids and errors reach OfflineSearch callbacks. Results
 * arrive asynchronously, so each test drives Robolectric's main looper in a sleep loop until a
 * callback fills a list or a deadline passes. Tests that start the app go through
 * startWithComponents and always call RouteHost.stop in a finally block, so each test starts from
 * a fresh host.
 */
package com.baidu.offlinesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.common.search.SearchManager2;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OfflineSearchTest {

    /**
     * Results from the shared callback, kept in arrival order; the tests read them by index.
     */
    private final List<RouteResultBase> got = new ArrayList<RouteResultBase>();
    private final SearchCallback callback = new SearchCallback() {
        @Override
        public void onSearchResult(RouteResultBase result) {
            got.add(result);
        }
    };

    @Test
    public void regionsByTheirParts() {
        // classifyRegion takes a Mercator x and y and returns a region code, or -1 when the point
        // falls in no listed region.
        assertEquals(9000, OfflineSearch.classifyRegion(13500000, 2800000));
        assertEquals(-1, OfflineSearch.classifyRegion(13900000, 3000000));
        assertEquals(2912, OfflineSearch.classifyRegion(12700000, 2530000));
        assertEquals(-1, OfflineSearch.classifyRegion(12680000, 2552000));
        assertEquals(2911, OfflineSearch.classifyRegion(12645000, 2510000));
        assertEquals(-1, OfflineSearch.classifyRegion(12950000, 4850000));
        // right and bottom edges are outside
        assertEquals(9000, OfflineSearch.classifyRegion(13429150, 2718823));
        assertEquals(-1, OfflineSearch.classifyRegion(13976576, 2800000));
        // One unit inside the 2912 region's right edge still counts, and the next line shows the
        // edge itself does not.
        assertEquals(2912, OfflineSearch.classifyRegion(12747775, 2549241));
        assertEquals(-1, OfflineSearch.classifyRegion(12747776, 2549241));
    }

    // Without network, in a region of the offline data, a search and a car plan go to the
    // international component, which answers them from their queries
    @Test
    public void offlineRegionSearchAndCarPlanAreAnsweredFromTheQuery() throws Exception {
        MapsActivity maps = startWithComponents();
        try {
            // Clearing the active network info makes the app see itself as offline.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
            MapStatus status = map.getMapStatus();
            // Centring the map on this point puts it in region 2912, the same point checked in
            // regionsByTheirParts.
            status.centerPtX = 12700000;
            status.centerPtY = 2530000;
            map.setMapStatus(status);
            SearchManager2.getInstance().search(new OneSearchParams("前门", null, 12, null, 0), callback);
            // Up to 3000 rounds of 10 ms, about 30 seconds, stopping as soon as the first result
            // arrives.
            for (int i = 0; i < 3000 && got.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The answer is a list result, and its second message is the PoiResult with the
            // matches.
            PoiResult found = (PoiResult) ((ListSearchResult) got.get(0)).getMessages().get(1);
            assertEquals("前门", found.getContents(0).getName());
            assertEquals(1, found.getOffline());
            // the next one is answered too
            SearchManager2.getInstance().search(new OneSearchParams("前门", null, 12, null, 0), callback);
            // This wait uses a 30-second clock deadline rather than a round count and needs a
            // second result to stop early.
            for (long end = System.currentTimeMillis() + 30000; got.size() < 2 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, got.size());

            RouteSearchParam param = RouteHost.param("天安门", "北京站");
            // Type 1 nodes carry explicit Mercator points, so the plan needs no name lookup.
            param.mStartNode.type = 1;
            param.mStartNode.pt = new Point(12958681, 4853633);
            param.mEndNode.type = 1;
            param.mEndNode.pt = new Point(12962012, 4852905);
            // Plan index 0 is the car plan, and it opens the detail map page; its Cars result
            // names the requested end.
            assertEquals(RouteResultDetailMapPage.class, RouteHost.plan(maps, 0, param).getClass());
            assertEquals("北京站", RouteUtil.getCars().getOption().getEndName());
        } finally {
            RouteHost.stop();
        }
    }

    /** The app, once its component platform is ready. */
    private static MapsActivity startWithComponents() throws Exception {
        // Returns after 30 seconds even if ComInitiator never becomes ready, and later assertions
        // then fail.
        MapsActivity maps = RouteHost.start();
        for (long end = System.currentTimeMillis() + 30000;
                !ComInitiator.getInstance().isReady() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return maps;
    }

    @Test
    public void idsCountDownAndAnUnreadableQueryCallsAnError() throws Exception {
        // Records each callback as text in call order, so the final string check covers both order
        // and ids.
        final List<String> calls = new ArrayList<String>();
        OfflineSearch.SearchCallback callback = new OfflineSearch.SearchCallback() {
            @Override
            public void onSuccess(int requestId, int resultType, List<MessageMicro> list) {
                calls.add("ok " + requestId);
            }

            @Override
            public void onError(int requestId, int resultType, int errorCode) {
                calls.add("error " + requestId + " " + errorCode);
            }
        };
        startWithComponents();
        try {
            OfflineSearch search = OfflineSearch.getInstance();
            int first = search.querySearch("{\"wd\":\"coffee\"}", callback);
            int second = search.querySearch("{\"wd\":\"tea\"}", callback);
            // Each new request gets an id one less than the one before.
            assertEquals(first - 1, second);
            // Both error callbacks are posted to the UI thread and only run here, delayed ones
            // included.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            // a query without its uri_param can't be read: error 3, for each request's own id
            assertEquals("[error " + first + " 3, error " + second + " 3]", calls.toString());
        } finally {
            RouteHost.stop();
        }
    }
}
