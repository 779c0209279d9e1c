/*
 * Checks SearchUtil's bounding box over a PoiResult's geo points and its accuracy-flag check,
 * using contents built from x,y strings.
 */
package com.baidu.mapframework.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.MapBound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilTest {

    private static PoiResult.Contents poi(int x, int y, int acc) {
        // Geo is stored as the string x,y, and the bound parses it back.
        return new PoiResult.Contents().setGeo(x + "," + y).setAccFlag(acc);
    }

    @Test
    public void boundCoversThePoisAndOnlyExactOnesWithTheAccFlag() {
        // Three points: (100,200) with flag 0, and (300,50) and (250,400) with flag 1. The full
        // bound takes the min and max on each axis: x 100 to 300, y 50 to 400.
        PoiResult result = new PoiResult().addContents(poi(100, 200, 0)).addContents(poi(300, 50, 1))
                .addContents(poi(250, 400, 1));
        assertTrue(SearchUtil.checkAccFlag(result));
        MapBound all = SearchUtil.getPoiResultBound(result, false);
        assertEquals(100, all.leftBottomPt.getIntX());
        assertEquals(50, all.leftBottomPt.getIntY());
        assertEquals(300, all.rightTopPt.getIntX());
        assertEquals(400, all.rightTopPt.getIntY());
        MapBound exact = SearchUtil.getPoiResultBound(result, true);
        // With exact only, the flag-0 point drops out, and the left edge moves from 100 to 250,
        // the smaller x of the two flagged points.
        assertEquals(250, exact.leftBottomPt.getIntX());
        // checkAccFlag is false when no content has flag 1, and an empty result gives a null
        // bound, not an empty one.
        assertFalse(SearchUtil.checkAccFlag(new PoiResult().addContents(poi(1, 1, 0))));
        assertNull(SearchUtil.getPoiResultBound(new PoiResult(), false));
    }
}
