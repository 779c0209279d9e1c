/*
 * Runs WalkNaviModel against the local MapServer with a fresh RouteSearchManager. The model gets a
 * main-looper handler that records each message code, a typed end point and a started search. The
 * test pumps the looper until a message arrives, then builds the suggestion rows for the same
 * text. The first message code and the first two rows are checked after detach.
 */
package com.baidu.baidumaps.route.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mapserver.MapServer;

/** The route input page's model: suggestions for a typed end point. */
@RunWith(RobolectricTestRunner.class)
public class WalkNaviModelTest {

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        RouteSearchManager.reset();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void typedEndGetsSuggestionsAfterMyLocation() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        WalkNaviModel input = new WalkNaviModel();
        // The handler is bound to the main looper, so it records codes only when the loop below
        // idles that looper.
        input.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        input.setEndNodeByText("王府井", null);
        assertTrue(input.startSearch(0, 1));
        // Waits for the first message, pumping the looper and sleeping 10 ms each time, for up to
        // 3000 rounds.
        for (int i = 0; i < 3000 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Built before detach so the model still holds its search state.
        List<HashMap<String, Object>> items = input.buildAutoListItems("王府井", RuntimeEnvironment.getApplication(), 1, false, 5, 0);
        input.detach();
        // Only the first message code is checked; it must be 13.
        assertEquals(13, (int) messages.get(0));

        // Row 0 is the current-location entry and the typed text's suggestions start at row 1.
        assertEquals("我的位置", items.get(0).get("ItemTitle"));
        assertTrue(String.valueOf(items.get(1).get("ItemTitle")).contains("王府井"));
    }
}
