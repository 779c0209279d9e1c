/*
 * Starts the warranty screen with Robolectric, looks for its warranty text anywhere in the window,
 * and checks that the left title button finishes the activity.
 */
package com.baidu.mapframework.common.customize.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.PoiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarrantyActivityTest {

    @Test
    public void warrantyTextShowsAndTheBackButtonCloses() {
        WarrantyActivity activity = Robolectric.buildActivity(WarrantyActivity.class).setup().get();
        // The string is searched for under the whole decor view, not under one fixed TextView id.
        assertNotNull(PoiHost.find(activity.getWindow().getDecorView(), activity.getString(R.string.warranty_text)));
        // isFinishing starts out false, so the true checked below can only come from the click.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.title_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
