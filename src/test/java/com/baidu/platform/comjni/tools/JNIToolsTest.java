/*
 * Tests the Java side of the native tools: parsing a geo string into a point, the same parsing
 * through PBConvertUtil.decryptPoint, and the great-circle distance between two Mercator points.
 * Malformed strings must give no point, or a zero point.
 */
package com.baidu.platform.comjni.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JNIToolsTest {

    /**
     * TransGeoStr2Pt reads the "strkey" entry and writes the point back into the same Bundle.
     */
    private static Bundle geo(String s) {
        Bundle b = new Bundle();
        b.putString("strkey", s);
        JNITools.TransGeoStr2Pt(b);
        return b;
    }

    @Test
    public void geoStringsGiveTheirFirstMercatorPoint() {
        // Only the first pair of the ';' list is used. ptx and pty hold the truncated ints
        // (12958160.5 gives 12958160), while the double keys keep the fractions.
        Bundle b = geo("12958160.5,4825923.25;12960000,4830000");
        assertEquals(12958160, b.getInt("ptx"));
        assertEquals(4825923, b.getInt("pty"));
        assertEquals(12958160.5, b.getDouble("double_ptx"), 1e-9);
        assertEquals(4825923.25, b.getDouble("double_pty"), 1e-9);

        Point p = PBConvertUtil.decryptPoint("12958160,4825923");
        assertEquals(12958160, p.getIntX());
        assertEquals(4825923, p.getIntY());
    }

    @Test
    public void badGeoStringsGiveNoPoint() {
        // A lone number or a non-numeric pair leaves no ptx key, and decryptPoint returns (0, 0).
        for (String bad : new String[] {"12958160", "a,b"}) {
            assertFalse(bad, geo(bad).containsKey("ptx"));
            Point p = PBConvertUtil.decryptPoint(bad);
            assertEquals(bad, 0, p.getIntX());
            assertEquals(bad, 0, p.getIntY());
        }
    }

    @Test
    public void distanceByMcIsTheGreatCircleDistance() {
        // About 10.96 km on the ground; the plain Mercator distance would be 14.29 km.
        double d = AppTools.getDistanceByMc(new Point(12958160, 4852000), new Point(12970000, 4860000));
        // The result is in metres, within 1 m.
        assertEquals(10957.24, d, 1);
    }
}
