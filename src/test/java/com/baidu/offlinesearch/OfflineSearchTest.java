package com.baidu.offlinesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OfflineSearchTest {

    @Test
    public void regionsByTheirParts() {
        assertEquals(9000, OfflineSearch.classifyRegion(13500000, 2800000));
        assertEquals(-1, OfflineSearch.classifyRegion(13900000, 3000000));
        assertEquals(2912, OfflineSearch.classifyRegion(12700000, 2530000));
        assertEquals(-1, OfflineSearch.classifyRegion(12680000, 2552000));
        assertEquals(2911, OfflineSearch.classifyRegion(12645000, 2510000));
        assertEquals(-1, OfflineSearch.classifyRegion(12950000, 4850000));
        // right and bottom edges are outside
        assertEquals(9000, OfflineSearch.classifyRegion(13429150, 2718823));
        assertEquals(-1, OfflineSearch.classifyRegion(13976576, 2800000));
        assertEquals(2912, OfflineSearch.classifyRegion(12747775, 2549241));
        assertEquals(-1, OfflineSearch.classifyRegion(12747776, 2549241));
    }

    @Test
    public void idsCountDownAndAnUnansweredQueryCallsNothingOrAnError() throws Exception {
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
        OfflineSearch search = OfflineSearch.getInstance();
        int first = search.querySearch("{\"wd\":\"coffee\"}", callback);
        int second = search.querySearch("{\"wd\":\"tea\"}", callback);
        assertEquals(first - 1, second);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Without the offline search plug-in no result arrives: either nothing (the request
        // could not be sent) or an error for the request's own id, never a success or a crash.
        for (String call : calls) {
            assertTrue(call, call.startsWith("error " + first) || call.startsWith("error " + second));
        }
    }
}
