/*
 * Exercises the distance-measuring page through real touch events on the activity window. Each tap
 * adds a point and changes the total-distance text. The back button removes only the last point,
 * restoring the earlier total. The right button clears every point, resetting the text to zero
 * metres and disabling itself. The page is opened through the task manager inside a hosted
 * MapsActivity, and MapServer is stopped after each test.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class CalDisPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** A finger's tap on the screen at (x, y), through the activity's window. */
    private static void tap(View window, int x, int y) {
        // Both events share the same down time; the up is stamped 50 ms later at the same spot, so
        // the pair reads as a tap rather than a drag, with meta state 0.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsAddUpUndoAndClear() throws Exception {
        MapsActivity maps = PoiHost.start();
        TaskManagerFactory.getTaskManager().navigateTo(maps, CalDisPage.class.getName());
        BasePage page = PoiHost.top(maps);
        assertEquals(CalDisPage.class, page.getClass());
        TextView total = (TextView) page.getView().findViewById(R.id.total_dis_tv);
        // An empty page shows a zero total, and undo is disabled because there is no point to
        // remove.
        assertEquals("总距离：0米", total.getText().toString());
        assertFalse(page.getView().findViewById(R.id.caldis_btn_back).isEnabled());

        View window = maps.getWindow().getDecorView();
        // Two points 90 px apart on the same row give the first nonzero total, which is kept to
        // compare against after the undo.
        tap(window, 160, 200);
        tap(window, 250, 200);
        String twoPoints = total.getText().toString();
        assertNotEquals("总距离：0米", twoPoints);
        // A third point off that row must change the total.
        tap(window, 200, 300);
        assertNotEquals(twoPoints, total.getText().toString());
        // Undo drops only the last point, so the text must equal the two-point total exactly.
        page.getView().findViewById(R.id.caldis_btn_back).performClick();
        assertEquals(twoPoints, total.getText().toString());
        // Clearing removes all points at once, and the clear button then disables itself.
        page.getView().findViewById(R.id.caldis_btn_right).performClick();
        assertEquals("总距离：0米", total.getText().toString());
        assertFalse(page.getView().findViewById(R.id.caldis_btn_right).isEnabled());
    }
}
