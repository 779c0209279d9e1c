/*
 * Forces a load timeout on MapClientWebView after showLoading and startLoadTimer. It checks that
 * the view records a load error, drops its timer, shows the load_timeout toast, hides the inner
 * web view and shows a reload button. That button calls the listener set through
 * setReloadListener.
 */
package com.baidu.mapframework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapClientWebViewTest {

    @Test
    public void timeoutShowsTheErrorWithAReloadButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapClientWebView view = new MapClientWebView(activity);
        final boolean[] reloaded = new boolean[1];
        view.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloaded[0] = true;
            }
        });
        view.showLoading();
        view.startLoadTimer();
        // Calling onLoadTimeout directly avoids a real wait, and idling the main looper then runs
        // anything the timeout posted.
        view.onLoadTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isLoadError());
        // After the timeout, getTimer returns null.
        assertNull(view.getTimer());
        assertEquals(activity.getString(R.string.load_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.getWebView().getVisibility());
        View reload = view.findViewById(R.id.reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Clicking the reload button reaches the listener set above.
        reload.performClick();
        assertTrue(reloaded[0]);
    }
}
