package com.baidu.baidumaps.ugc.usercenter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalDisModelTest {

    @Test
    public void totalFollowsTheTapsUndoAndClear() throws Exception {
        CalDisModel model = new CalDisModel();
        assertNull(model.getOverlayJson());
        assertEquals("总距离：0米", model.getTotalDistanceText());
        // Mercator units near Beijing are about 0.77 m on the ground
        model.addPoint(new Point(12958000, 4825000));
        model.addPoint(new Point(12958500, 4825000));
        double leg = model.getTotalDistance();
        assertTrue(leg > 370 && leg < 390);
        model.addPoint(new Point(12958500, 4827000));
        assertTrue(model.getTotalDistanceText(), model.getTotalDistanceText().matches("总距离：1\\.\\d公里"));
        JSONObject last = new JSONObject(model.getOverlayJson()).getJSONArray("dataset").getJSONObject(2);
        assertEquals(4827000, last.getInt("y"));

        model.removeLastPoint();
        assertEquals(leg, model.getTotalDistance(), 1e-9);
        assertEquals(2, model.getPointCount());
        model.clear();
        model.removeLastPoint();
        assertEquals(0, model.getPointCount());
        assertNull(model.getOverlayJson());
    }
}
