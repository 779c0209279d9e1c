/*
 * Writes cache files for two cities by hand and reads them back through SubwayCircleManager, with
 * no server involved. City 131 holds a valid config with error 0, and city 132 holds a config with
 * error 1.
 */
package com.baidu.mapframework.common.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubwayCircleManagerTest {

    @Test
    public void cachedCityFileGivesItsLinesAndText() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // One line with two stations. The second station has no coordinates, yet the test expects
        // it to count as a circle, which makes two.
        String json = "{\"error\":0,\"lines\":[{\"name\":\"2号线\",\"stations\":["
                + "{\"sname\":\"西直门\",\"x\":\"12947000.5\",\"y\":\"4846000\"},{\"sname\":\"积水潭\"}]}]}";
        IOUitls.writeToFile(SysOSAPIv2.getInstance().getOutputCache() + "/subway_circle/subwaycircle_131.dat",
                json.getBytes());
        // City 132's file carries error 1, and getConfigText is expected to return null for it
        // rather than the text.
        IOUitls.writeToFile(SysOSAPIv2.getInstance().getOutputCache() + "/subway_circle/subwaycircle_132.dat",
                "{\"error\":1,\"lines\":[]}".getBytes());

        SubwayCircleManager manager = SubwayCircleManager.getInstance();
        // With error 0, getConfigText returns the file text unchanged.
        assertEquals(json, manager.getConfigText(131));
        ArrayList<SubwayLine> lines = manager.getCircles(131);
        assertEquals(1, lines.size());
        assertEquals("2号线", lines.get(0).getAreaName());
        assertEquals(2, lines.get(0).getCircles().size());
        assertNull(manager.getConfigText(132));
    }
}
