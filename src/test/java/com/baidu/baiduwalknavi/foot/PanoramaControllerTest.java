package com.baidu.baiduwalknavi.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.baiduwalknavi.event.RouteInfoEvent;
import com.baidu.baiduwalknavi.event.RouteInfoFailEvent;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoramaControllerTest {

    private final List<Object> events = new ArrayList<Object>();

    private void onEventMainThread(RouteInfoFailEvent e) {
        events.add(e);
    }

    private void onEventMainThread(RouteInfoEvent e) {
        events.add(e);
    }

    @Test
    public void engineAnswersBecomeRouteInfoEvents() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        PanoramaController.getInstance().registerMessageHandlers();
        PanoramaController.getInstance().setRouteMode(true);
        assertFalse(PanoramaController.getInstance().loadStreetScape(0));

        MessageProxy.dispatchMessage(600, 1, 0, null);
        MessageProxy.dispatchMessage(4104, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof RouteInfoFailEvent);

        PanoramaController.getInstance().unregisterMessageHandlers();
        MessageProxy.dispatchMessage(600, 1, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPlaceWithoutPanoramaIsNotOpened() {
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), null);
        assertEquals("街景加载失败", ShadowToast.getTextOfLatestToast());
        Bundle none = new Bundle();
        none.putString("cPanoID", "");
        PanoramaController.openPanorama(RuntimeEnvironment.getApplication(), none);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
