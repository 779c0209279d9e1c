/*
 * Checks that Coordinate_encryptEx turns Beijing degrees in a given datum into BD09 Mercator, and
 * that JNITools.MC2BD09LL turns that point back into BD09 degrees. Only the datum conversion
 * separates the two test cases.
 */
package com.baidu.platform.comapi.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.JNITools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationMgrTest {

    /**
     * Asserts the Mercator point is near Beijing, then returns the Bundle whose LLx and LLy keys
     * hold the BD09 longitude and latitude.
     */
    private static Bundle roundTrip(String type) {
        Point mc = LocationMgr.getInstance().Coordinate_encryptEx(116.3912f, 39.9073f, type);
        // Beijing in BD09 Mercator: about 12.96 million east, 4.85 million north.
        assertEquals(12.96e6, mc.getDoubleX(), 0.05e6);
        assertEquals(4.85e6, mc.getDoubleY(), 0.05e6);
        return JNITools.MC2BD09LL(mc.getDoubleX(), mc.getDoubleY());
    }

    @Test
    public void gpsDegreesBecomeBd09MercatorAndComeBack() {
        // WGS84 -> GCJ-02 (about +0.0062, +0.0014 here) -> BD09 (about +0.0064, +0.0063).
        Bundle ll = roundTrip("wgs84");
        // 116.3912 + 0.0062 + 0.0064 = 116.4038, and 39.9073 + 0.0014 + 0.0063 = 39.9150.
        assertEquals(116.40381, ll.getDouble("LLx"), 1e-4);
        assertEquals(39.91504, ll.getDouble("LLy"), 1e-4);
    }

    @Test
    public void gcj02InputIsOnlyShiftedToBd09() {
        Bundle ll = roundTrip("gcj02");
        // Only the BD09 shift applies: 116.3912 + 0.0064 = 116.3976 and 39.9073 + 0.0063 =
        // 39.9136.
        assertEquals(116.39759, ll.getDouble("LLx"), 1e-4);
        assertEquals(39.91361, ll.getDouble("LLy"), 1e-4);
    }
}
