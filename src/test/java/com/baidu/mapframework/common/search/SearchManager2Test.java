/*
 * Runs keyword searches through SearchManager2 and takes the single result that each search
 * delivers to the callback. It pins down when a search falls back to offline data, read from the
 * PoiResult offline field: 1 for offline, 0 for online. No network and an unreachable host both go
 * offline, while a no-result answer from a live server does not. After a plain search, a search
 * with place filters fails with a network error instead of going offline.
 */
package com.baidu.mapframework.common.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchManager2Test {

    /**
     * Filled by the callback; search removes each result, so the list is empty between calls.
     */
    private final List<RouteResultBase> got = new ArrayList<RouteResultBase>();
    private final SearchCallback callback = new SearchCallback() {
        @Override
        public void onSearchResult(RouteResultBase result) {
            got.add(result);
        }
    };

    @After
    public void tearDown() {
        MapServer.stop();
    }

    private RouteResultBase search(String word) throws InterruptedException {
        // Only the word changes; the other arguments stay fixed at 12 and null or 0.
        return search(new OneSearchParams(word, null, 12, null, 0));
    }

    private RouteResultBase search(SearchParams params) throws InterruptedException {
        SearchManager2.getInstance().search(params, callback);
        // The result may need main-looper work and time on other threads, so the loop alternates
        // idling with 10 ms sleeps for up to 3000 rounds, about 30 s.
        for (int i = 0; i < 3000 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one result is allowed per search; an extra one would also stay in the list and
        // break the next call.
        assertEquals(1, got.size());
        return got.remove(0);
    }

    private static int offline(RouteResultBase result) {
        // Only valid for a normal result that carries a PoiResult; an error result makes the cast
        // throw.
        return ((PoiResult) ((RouteResultNormal) result).getMessageLite()).getOffline();
    }

    @Test
    public void keywordGoesOfflineWithoutNetworkOrOnAFailureButNotOnNoResult() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, offline(search("前门")));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Points the engine at port 9 on localhost, where the request is expected to fail while
        // the network still reads as up.
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:9");
        assertEquals(1, offline(search("前门")));

        MapServer.start();
        // With MapServer running, the same word comes back online, and a word with no match gives
        // error code 11 rather than an offline answer.
        assertEquals(0, offline(search("前门")));
        assertEquals(11, ((RouteResultError) search("不存在的地方")).getErrorCode());
    }

    @Test
    public void keywordWithPlaceFiltersFailsInsteadOfGoingOfflineAfterAPlainSearch() throws Exception {
        MapServer.start();
        assertEquals(0, offline(search("前门")));

        MapServer.stop();
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:9");
        OneSearchParams filtered = new OneSearchParams("前门", null, 12, null, 0);
        // The pl_brand_id extra marks this as a filtered search, and it ends in ERROR_NETWORK.
        filtered.setExtraParams(new HashMap<String, String>(Collections.singletonMap("pl_brand_id", "1")));
        assertEquals(SearchEngine.ERROR_NETWORK, ((RouteResultError) search(filtered)).getErrorCode());
        // Cleared at the end; tearDown only stops MapServer.
        System.clearProperty(SearchEngine.HOST_PROPERTY);
    }
}
