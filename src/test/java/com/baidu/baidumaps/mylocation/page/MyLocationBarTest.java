/*
 * Drives MyLocationBar inside a bare Robolectric activity. Binding it with a title, a point and a
 * floor fills the floor label, a click on its content starts the detail page with the point as
 * arguments, and its exit button posts a HideBarEvent on the default EventBus. The test registers
 * itself on that bus in setUp and unregisters in tearDown, so the private onEventMainThread
 * handler can record the event in a field.
 */
package com.baidu.baidumaps.mylocation.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationParams;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class MyLocationBarTest {
    /**
     * Set only by the bus handler below, and false at the start of each test because JUnit makes a
     * new instance for every test method.
     */
    private boolean hidden;

    /**
     * The event is delivered on the main thread, so the test must idle the main looper after the
     * exit click before it reads hidden.
     */
    private void onEventMainThread(HideBarEvent event) {
        hidden = true;
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MapServer.stop();
    }

    @Test
    public void boundBarShowsThePlaceOpensItsDetailAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyLocationBar bar = new MyLocationBar(activity, null);
        activity.setContentView(bar);
        // The detail arguments later expect loc_x to equal the second GeoPoint argument, 12961420,
        // not the first.
        bar.bind(activity, new LocationParams("我的位置（精确到30米）", new GeoPoint(4826400, 12961420), "F3"));
        // Waits up to about 30 s for the floor label to become visible, which marks the bind as
        // done.
        for (int i = 0; i < 3000 && ((TextView) bar.findViewById(R.id.tv_floor)).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("F3", ((TextView) bar.findViewById(R.id.tv_floor)).getText().toString());
        assertTrue(bar.isBound());

        bar.findViewById(R.id.rl_content).performClick();
        // Robolectric records started intents instead of launching them. The page to open travels
        // as the target_page_name extra, and its arguments travel as the target_page_args bundle.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyLocationDetailPage.class.getName(), opened.getStringExtra("target_page_name"));
        Bundle args = opened.getBundleExtra("target_page_args");
        assertEquals(12961420, args.getInt("loc_x"));
        assertEquals("我的位置（精确到30米）", args.getString("title"));

        bar.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden);
    }
}
