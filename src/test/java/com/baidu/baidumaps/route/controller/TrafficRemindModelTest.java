/*
 * Checks that the home and company traffic reminders each get a traffic result from the local
 * MapServer. Each test sets the app context, starts MapServer and resets the RouteSearchManager
 * singleton, and tearDown stops the server. The test saves both shortcut addresses, builds the
 * remind items, syncs them, then pumps the main looper until the remind helper stops running. It
 * unregisters the search model before checking the results by key.
 */
package com.baidu.baidumaps.route.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import mapserver.MapServer;

/** The home/company traffic reminders ask the map services for both trips' traffic. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRemindModelTest {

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
    public void homeAndCompanyTripsGetTrafficForTheirKeys() throws Exception {
        ShortcutAddressManager.getInstance().setHomeAddressText("天安门广场", "12958715,4852994");
        ShortcutAddressManager.getInstance().setCompanyAddressText("北京站", "12962012,4852905");
        TrafficRemindModel model = new TrafficRemindModel();
        model.registerSearchModel();
        // Built before the sync; the key of item 0 is used afterwards to find that trip's result.
        List<Map<String, Object>> items = model.buildRemindItems();
        model.syncRemindItems();
        // Up to 3000 rounds, each idling the main looper so posted callbacks run and then sleeping
        // 10 ms, until the helper reports it is no longer running.
        for (int i = 0; i < 3000 && model.getRemindHelper().isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        model.unregisterSearchModel();

        // One result per saved trip, so there are 2 results; the first item's traffic_remind_key
        // looks up its map, whose mrtl_duration must be positive.
        assertEquals(2, model.getMrtlResults().size());
        Map<String, Object> toHome = model.getMrtlResults().get((String) items.get(0).get("traffic_remind_key"));
        assertTrue((Integer) toHome.get("mrtl_duration") > 0);
    }
}
