/*
 * Sends RecommendRequest to MapServer, parses the bytes handed to its callback with
 * RecommendParser, and feeds the result to the shared RecommendDataManager. It checks how pages of
 * one tab accumulate, how another tab replaces the list, and that an empty BdRecommend is refused.
 * A second test stops the server first and expects the failure callback.
 */
package com.baidu.baidumaps.nearby.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.entity.pb.BdRecommend;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendRequestTest {
    /**
     * Holds the last success payload, and is reset before each request so that a stale answer
     * cannot end the wait.
     */
    private byte[] answer;
    /**
     * Never reset within a test; it starts false for each test because JUnit creates a new
     * instance per test method.
     */
    private boolean failed;

    private final RecommendCallback callback = new RecommendCallback() {
        @Override
        public void onSuccess(byte[] res) {
            answer = res;
        }

        @Override
        public void onFailure(byte[] res) {
            failed = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Returns null once the failure callback has run. Otherwise it parses whatever answer holds,
     * which is still null if neither callback came within about 30 s.
     */
    private BdRecommend request(String tab, int pageNo, int listNo) throws Exception {
        answer = null;
        new RecommendRequest().send(tab, pageNo, listNo, null, callback);
        for (int i = 0; i < 3000 && answer == null && !failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return failed ? null : (BdRecommend) RecommendParser.parse(answer);
    }

    @Test
    public void pagesOfATabFillTheListUntilNoMoreAreLeft() throws Exception {
        RecommendDataManager data = RecommendDataManager.getInstance();
        // Page 0 of cater with one item per page sets industry "1", holds one item and flags that
        // more pages exist.
        assertTrue(data.updateRecommend(request("cater", 0, 1)));
        assertEquals("1", data.industry);
        assertEquals(1, data.getRecommendList().size());
        assertEquals(1, data.getHasMore());
        for (RecommendItem item : data.getRecommendList()) {
            assertEquals("1", item.industry);
        }

        // With this flag set, the next page is appended rather than replacing the list, as the
        // size going from 1 to 2 shows, and the update clears the flag.
        data.isLoadingMore = true;
        assertTrue(data.updateRecommend(request("cater", 1, 1)));
        assertEquals(2, data.getRecommendList().size());
        assertEquals(0, data.getHasMore());
        assertFalse(data.isLoadingMore);

        // A request for the all tab without the flag replaces the list, so industry becomes "0"
        // and the size is 7 rather than 2 + 7.
        assertTrue(data.updateRecommend(request("all", 0, 10)));
        assertEquals("0", data.industry);
        assertEquals(7, data.getRecommendList().size());
        // An empty message is rejected and reported as false.
        assertFalse(data.updateRecommend(new BdRecommend()));
    }

    @Test
    public void unreachableServiceReportsAFailure() throws Exception {
        // Stopped before the request so the call cannot reach the server; tearDown stops it again.
        MapServer.stop();
        request("all", 0, 10);
        assertTrue(failed);
        assertNull(answer);
    }
}
