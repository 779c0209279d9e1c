/*
 * Runs SearchManager requests against MapServer and reads what SearchResolver publishes. The
 * observer records the type number each notification carries, and awaitResult waits for exactly
 * one and consumes it. The test then reads the matching result, cache item or error state from
 * SearchResolver. Covered are keyword and city searches, car, bus and walk plans, and a result
 * inserted directly. Also covered are a search without matches, reverse geocoding, a share-link
 * round trip, cancellation and an unreachable host.
 */
package com.baidu.mapframework.provider.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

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
public class SearchManagerTest {

    /**
     * Filled by the observer in notification order; awaitResult takes from the front.
     */
    private final List<Integer> published = new ArrayList<Integer>();
    /**
     * The second argument of update is cast to Integer as the published type. Any other value
     * fails with ClassCastException.
     */
    private final Observer observer = (model, type) -> published.add((Integer) type);

    @Before
    public void setUp() throws Exception {
        // The server starts before the observer is registered, and the observer is unregistered
        // before the server stops, once per test.
        MapServer.start();
        SearchResolver.getInstance().regSearchModel(observer);
    }

    @After
    public void tearDown() {
        SearchResolver.getInstance().unRegSearchModel(observer);
        MapServer.stop();
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 10 ms each time. It then
     * requires exactly one notification, so none or two fail the test. The one found is removed,
     * leaving the list empty for the next call.
     */
    private int awaitResult() throws InterruptedException {
        for (int i = 0; i < 3000 && published.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, published.size());
        return published.remove(0);
    }

    @Test
    public void keywordSearchIsPublishedAsPoiListNearestFirst() throws Exception {
        int id = SearchManager.getInstance().oneSearch(new OneSearchWrapper("王府井", "131", 0, null, 12,
                new Point(12960110, 4854950), null));

        assertNotEquals(0, id);
        // Published type 1. The cache item read under 1 carries this request id and result type
        // 11, and its message is the PoiResult.
        assertEquals(1, awaitResult());
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(1);
        assertEquals(id, item.requestId);
        assertEquals(11, item.resultType);
        PoiResult result = (PoiResult) item.messageLite;
        assertEquals(3, result.getContentsCount());
        // Of the three contents, the parking lot comes first for the given centre point.
        assertEquals("王府井停车场", result.getContents(0).getName());
        assertEquals("东城区王府井大街", result.getContents(0).getAddr());
        assertEquals(131, result.getCurrentCity().getCode());
    }

    @Test
    public void cityNameIsPublishedAsCityInfo() throws Exception {
        // A keyword that names a city publishes type 5, with a CityInfo at index 1 instead of a
        // POI list.
        SearchManager.getInstance().oneSearch(new OneSearchWrapper("北京", "131", 0, null, 12, null, null));

        assertEquals(5, awaitResult());
        CityInfo city = (CityInfo) SearchResolver.getInstance().querySearchResult(5, 1);
        assertEquals(131, city.mCityCode);
        assertEquals(12958681, city.mCityGeo.getIntX());
        assertEquals(4, city.mSgeo.getBoundCount());
    }

    @Test
    public void carBusAndWalkPlansArePublishedAsTheirMessages() throws Exception {
        RouteNode2 start = new RouteNode2();
        start.type = 1;
        start.keyword = "天安门";
        start.pt = new Point(12958681, 4853633);
        RouteNode2 end = new RouteNode2();
        end.type = 2;
        end.keyword = "北京站";

        SearchManager.getInstance().routePlanByCar(new RoutePlanByCarSearchWrapper(start, null, end,
                "131", "131", "131", null, 12, 0, 0, null));
        // Each plan is awaited before the next is sent, because awaitResult accepts only one
        // pending notification.
        assertEquals(18, awaitResult());
        assertEquals("北京站", ((Cars) SearchResolver.getInstance().queryMessageLiteResult(18)).getOption().getEndName());

        SearchManager.getInstance().routePlanByBus(new RoutePlanByBusSearchWrapper(start, end,
                "131", "131", "131", null, 12, null, 0, 0, null, null));
        assertEquals(10, awaitResult());
        Bus.Routes.Legs leg = ((Bus) SearchResolver.getInstance().queryMessageLiteResult(10)).getRoutes(0).getLegs(0);
        assertEquals(3, leg.getStepsCount());
        assertEquals(3, leg.getSteps(1).getStep(0).getType());

        SearchManager.getInstance().routePlanByFoot(new RoutePlanByFootSearchWrapper(start, end, null,
                "131", "131", "131", null, 12, null));
        assertEquals(9, awaitResult());
        assertEquals("北京站", ((WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9)).getOption().getEnd(0).getWd());
    }

    @Test
    public void messageInsertedByRouteCodeIsReadBackAsItsTypesResult() {
        Cars cars = new Cars().setOption(new Cars.Option().setEndName("北京站"));
        // Index 0 holds the class name and index 1 the message. queryMessageLiteResult and the
        // cache item both return the index 1 message, and an unused index reads null.
        SearchResolver.getInstance().insertSearchResultByType(18, Cars.class.getCanonicalName(), 0);
        SearchResolver.getInstance().insertSearchResultByType(18, cars, 1);

        assertEquals(Cars.class.getCanonicalName(), SearchResolver.getInstance().querySearchResult(18, 0));
        assertEquals(cars, SearchResolver.getInstance().queryMessageLiteResult(18));
        assertEquals(cars, SearchResolver.getInstance().querySearchResultCache(18).messageLite);
        assertEquals(null, SearchResolver.getInstance().querySearchResult(18, 2));
    }

    @Test
    public void keywordWithoutMatchesIsPublishedAsError() throws Exception {
        int id = SearchManager.getInstance().oneSearch(new OneSearchWrapper("不存在的地方", "131", 0, null, 12, null, null));

        // No matches publishes type 0. The resolver then holds the error value, the failing
        // request id and the type of search that failed.
        assertEquals(0, awaitResult());
        assertEquals(11, SearchResolver.getInstance().getSearchResultError());
        assertEquals(id, SearchResolver.getInstance().getSearchResultErrorRequestId());
        assertEquals(1, SearchResolver.getInstance().getSearchResultTypeWhenError());
    }

    @Test
    public void reverseGeocodeOfGpsFixGivesAddressOfNearestStreet() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("bt", 2);
        int id = SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(
                        LocationMgr.getInstance().Coordinate_encryptEx(116.4098f, 39.9137f, "wgs84"), extras));

        assertEquals(11, awaitResult());
        AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
        assertEquals(id, addr.getRequestId());
        // The address only has to begin with the street name. The full address is the assertion
        // message on failure.
        assertTrue(addr.address, addr.address.startsWith("东城区王府井大街"));
        assertEquals(131, addr.addressDetail.cityCode);
        assertEquals("王府井百货大楼", addr.getSurround_poi(0).name);
    }

    @Test
    public void shareLinkOfPoiExpandsBackToItsUid() throws Exception {
        // A share link for the uid is published as type 7 with result type 501. Expanding it with
        // longUrlSearch publishes type 7 again, with 508 and a URL containing the uid.
        SearchManager.getInstance().poiDetailShareUrlSearch(new PoiDetailShareUrlSearchWrapper("1a0c9e0e6e1f0006"));
        assertEquals(7, awaitResult());
        ShareUrlResult share = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
        assertEquals(501, share.mResultType);

        SearchManager.getInstance().longUrlSearch(new LongUrlSearchWrapper(share.mUrl));
        assertEquals(7, awaitResult());
        ShareUrlResult longUrl = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
        assertEquals(508, longUrl.mResultType);
        assertTrue(longUrl.mUrl, longUrl.mUrl.contains("uid=1a0c9e0e6e1f0006"));
        // An empty uid is refused at once with request id 0, so nothing is published.
        assertEquals(0, SearchManager.getInstance().poiDetailShareUrlSearch(new PoiDetailShareUrlSearchWrapper("")));
    }

    @Test
    public void cancelledRequestReportsNothingAndUnreachableServerReportsNetworkError() throws Exception {
        int id = SearchManager.getInstance().oneSearch(new OneSearchWrapper("前门", "131", 0, null, 12, null, null));
        // cancelSearchRequest returns the cancelled id. The 300 ms sleep and an idle give any late
        // result a chance to be published, and none may be.
        assertEquals(id, SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(id)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(published.isEmpty());

        // With MapServer stopped and the host set to loopback port 1, the connection fails. A type
        // 0 notification then carries ERROR_NETWORK.
        MapServer.stop();
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:1");
        SearchManager.getInstance().oneSearch(new OneSearchWrapper("北京站", "131", 0, null, 12, null, null));
        assertEquals(0, awaitResult());
        assertEquals(SearchEngine.ERROR_NETWORK, SearchResolver.getInstance().getSearchResultError());
        System.clearProperty(SearchEngine.HOST_PROPERTY);
    }
}
