/*
 * Tests SearchEngine at several levels: how search params serialise into a request, how the host
 * system property rewrites request URLs, car route plans answered by the local MapServer, and
 * offline requests answered in-process. The listener is registered in setUp and removed in
 * tearDown. send relies on results being empty before each request, so every result it awaits is
 * taken out again.
 */
package com.baidu.platform.comapi.newsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.CarRoutePlanParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    private final List<RouteResultBase> results = new ArrayList<RouteResultBase>();
    /**
     * Adds every result delivered to the listener to the list.
     */
    private final SearchResultListener listener = results::add;
    private final SearchEngine engine = SearchEngineFactory.getSearchEngine();

    @Before
    public void setUp() {
        engine.addResultListener(listener);
    }

    @After
    public void tearDown() {
        engine.removeResultListener(listener);
        MapServer.stop();
    }

    /**
     * sendRequest returns the id it also stores on the request. The helper then waits about 30
     * seconds for exactly one result with that id and removes it, so the list is empty for the
     * next send.
     */
    private RouteResultBase send(SearchParams params) throws Exception {
        SearchRequest request = new SearchRequest(params);
        int id = engine.sendRequest(request);
        assertEquals(id, request.getRequestId());
        for (int i = 0; i < 3000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        assertEquals(id, results.get(0).getRequestId());
        return results.remove(0);
    }

    private static RoutePlanNode2 node(String name, Point point) {
        RoutePlanNode2 node = new RoutePlanNode2();
        node.setName(name);
        node.setPoint(point);
        return node;
    }

    @Test
    public void paramsBuildTheRequestAndTheHostSettingRedirectsPlaceholders() throws Exception {
        // Page 1 appears as pn "1", the bound is written as "(1,2;3,4)" and the point as "(5,6)".
        OneSearchParams params = new OneSearchParams("天安门", new MapBound(1, 2, 3, 4), 12, new Point(5, 6), 1);
        params.setCityId("131");
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("da_src", "test");
        // Extra params are merged into uri_param next to the built keys.
        params.setExtraParams(extras);

        JSONObject request = new JSONObject(params.buildUrl(new BasicSearchDataProvider()));
        JSONObject query = request.getJSONObject("uri_param");
        assertEquals("http://client.map.example/phpui2/", request.getString("url"));
        assertEquals("s", query.getString("qt"));
        assertEquals("天安门", query.getString("wd"));
        assertEquals("131", query.getString("c"));
        assertEquals("1", query.getString("pn"));
        assertEquals("(1,2;3,4)", query.getString("b"));
        assertEquals("(5,6)", query.getString("loc"));
        assertEquals("test", query.getString("da_src"));
        // A keyword search is tagged with search_type 201.
        assertEquals(201, request.getInt("search_type"));
        // buildJson yields the same JSON as buildUrl.
        assertEquals(request.toString(), new JSONObject(params.buildJson(new BasicSearchDataProvider())).toString());

        // With the property set, resolveHost moves both the placeholder host and an https IP host
        // to http on the given host:port, keeping the path and query. An unrelated host is left as
        // it is.
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:9");
        try {
            assertEquals("http://127.0.0.1:9/phpui2/?qt=s", SearchEngine.resolveHost("http://client.map.example/phpui2/?qt=s"));
            assertEquals("http://127.0.0.1:9/dl/x", SearchEngine.resolveHost("https://203.0.113.39:8000/dl/x"));
            assertEquals("http://example.com/a", SearchEngine.resolveHost("http://example.com/a"));
        } finally {
            // Cleared in finally so the property cannot redirect requests in other tests.
            System.clearProperty(SearchEngine.HOST_PROPERTY);
        }
    }

    @Test
    public void carRoutePlanAnswersWithCarsAndAmbiguousNodesWithCandidates() throws Exception {
        MapServer.start();
        // The end node has only a name; "北京站" resolves, so the answer is a Cars message (type 18)
        // with one route.
        RouteResultBase result = send(new CarRoutePlanParams(node("天安门", new Point(12958681, 4853633)),
                node("北京站", null)));
        assertEquals(18, result.getResultType());
        assertEquals(18, result.getRequestType());
        Cars cars = (Cars) ((RouteResultNormal) result).getMessageLite();
        assertEquals("北京站", cars.getOption().getEndName());
        assertEquals(1, cars.getContent().getRoutesCount());

        // "王府井" is ambiguous, so the answer is type 3: TrafficPois with three end candidates,
        // converted to an address list.
        result = send(new CarRoutePlanParams(node("天安门", new Point(12958681, 4853633)), node("王府井", null)));
        assertEquals(3, result.getResultType());
        AddrListResult candidates = PoiPBConverter.convertAddressListResult(
                (TrafficPois) ((RouteResultNormal) result).getMessageLite());
        assertEquals(3, candidates.mEndPoints.size());
        assertFalse(candidates.mHaveEnPrio);
        assertTrue(candidates.mHaveStPrio);
    }

    @Test
    public void offlineRequestIsAnsweredLocallyUnderNegativeId() throws Exception {
        OneSearchParams params = new OneSearchParams("前门", null, 12, null, 0);
        // No server is started here; the offline flag alone lets the request be answered
        // in-process.
        params.setOfflineSearch(true);

        RouteResultBase result = send(params);
        // Locally answered requests get negative ids.
        assertTrue(result.getRequestId() < 0);
        PoiResult poi = (PoiResult) ((RouteResultNormal) result).getMessageLite();
        assertEquals(1, poi.getOffline());
        assertEquals("前门", poi.getContents(0).getName());
    }
}
