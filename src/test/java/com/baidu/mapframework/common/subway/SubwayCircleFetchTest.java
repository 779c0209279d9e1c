/*
 * Asks SubwayCircleManager for a city that has no cache file. The first call returns null and
 * starts a fetch from MapServer, which writes the city's file into the output cache. Once the file
 * exists, the next call reads the lines from it.
 */
package com.baidu.mapframework.common.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubwayCircleFetchTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void uncachedCityIsFetchedThenCached() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        SubwayCircleManager manager = SubwayCircleManager.getInstance();
        // City 131 has no cache yet, so the first call returns null.
        assertNull(manager.getCircles(131));
        // The file is named by city code and sits under subway_circle in the output cache.
        File cache = new File(SysOSAPIv2.getInstance().getOutputCache() + "/subway_circle/subwaycircle_131.dat");
        // Sleeps only, without touching the looper, for up to 3000 rounds of 10 ms, until the file
        // exists.
        for (int i = 0; i < 3000 && !cache.isFile(); i++) {
            Thread.sleep(10);
        }
        ArrayList<SubwayLine> lines = manager.getCircles(131);
        assertEquals(1, lines.size());
        assertEquals("地铁1号线", lines.get(0).getAreaName());
        // The fetched line must have more than one circle point.
        assertTrue(lines.get(0).getCircles().size() > 1);
    }
}
