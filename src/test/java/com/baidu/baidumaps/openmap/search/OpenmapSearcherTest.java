/*
 * Runs OpenmapSearcher against MapServer and records the what code of every message it posts to a
 * main-looper handler. A successful search posts 1 and fills OpenmapDataManager with results, a
 * template and a display type. An unknown map id or a stopped server posts 0. The second test
 * checks that a cancelled search's late answer is not reported for the search that follows.
 */
package com.baidu.baidumaps.openmap.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.openmap.template.OpenmapTemplate;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class OpenmapSearcherTest {
    /**
     * Cleared before each search, so index 0 is the first message that search produced.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final OpenmapSearcher searcher = new OpenmapSearcher();

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        searcher.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Waits up to about 30 s for any message; if none comes, get(0) throws.
     */
    private int search(String mapId) throws Exception {
        messages.clear();
        searcher.search(mapId, "", "");
        for (int i = 0; i < 3000 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return messages.get(0);
    }

    @Test
    public void searchKeepsTheResultsAndHowToShowThem() throws Exception {
        assertEquals(1, search("157"));
        OpenmapDataManager data = OpenmapDataManager.getInstance();
        assertEquals(OpenmapTemplate.template2, data.templateType);
        assertEquals(1, data.displayType);
        assertEquals("王府井停车场", data.getResults().get(0).getName());

        // An id the server does not know reports 0, and so does the same search on the same
        // searcher after the server stops.
        assertEquals(0, search("unknown"));
        MapServer.stop();
        assertEquals(0, search("157"));
    }

    @Test
    public void answerOfACancelledSearchIsNotTakenForTheNextSearch() throws Exception {
        // Not waited for, so its answer is still pending while the cancel listener runs.
        searcher.search("157", "", "");
        // its answer comes while the user has cancelled and searches again, now without network
        Thread.sleep(1000);
        // cancelListener is read as a field and called with a null argument. The next search then
        // runs without the server, so a 1 here would mean the first search's answer had been
        // taken.
        searcher.cancelListener.onCancel(null);
        MapServer.stop();
        assertEquals(0, search("157"));
    }
}
