/*
 * Checks that adding BaseMapFragment runs the work queued in MapViewListenerManager once and in
 * order, posts a sticky MapInitEvent and attaches the shared map view. The listener queue is reset
 * and the sticky event removed first, so results from earlier tests in the process cannot satisfy
 * the assertions.
 */
package com.baidu.baidumaps.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMapFragmentTest {

    @Test
    public void mapUpRunsTheWaitingWorkOnceAndTellsTheApp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContext.setContext(activity.getApplication());
        final List<String> ran = new ArrayList<String>();
        // The manager is a singleton, so listeners added by other tests would otherwise still be
        // queued.
        MapViewListenerManager.getInstance().reset();
        MapViewListenerManager.getInstance().addListener(new MapViewListener() {
            @Override
            public void execute() {
                ran.add("startup");
            }
        });
        MapViewListenerManager.getInstance().addListener(new MapViewListener() {
            @Override
            public void execute() {
                ran.add("cleanup");
            }
        });
        // With the sticky event removed here, the later assertNotNull can only pass if this run
        // posted it again.
        EventBus.getDefault().removeStickyEvent(MapInitEvent.class);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BaseMapFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // A second map page over the same map view does not run the work again.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BaseMapFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // "[startup, cleanup]" shows each listener ran once and in the order it was added, even
        // though two fragments were added.
        assertEquals("[startup, cleanup]", ran.toString());
        assertNotNull(EventBus.getDefault().getStickyEvent(MapInitEvent.class));
        // The single map view from MapViewFactory must end up with a parent, that is, attached to
        // the view tree.
        assertNotNull(MapViewFactory.getInstance().getMapView().getParent());
    }
}
