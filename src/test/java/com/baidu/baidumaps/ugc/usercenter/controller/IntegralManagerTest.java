/*
 * Checks the points request in three states. Signed out, it reports errorNo 1. Signed in with a
 * fresh account, it reports errorNo 0 with a count of 0. Once the server is unreachable, it
 * reports the network error code. Each request() call clears the collected events, fires one
 * request and pumps the main looper until a MessageCountEvent comes back.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.baidumaps.ugc.usercenter.manager.IntegralModel;
import com.baidu.baidumaps.ugc.usercenter.net.response.MessageCountEvent;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegralManagerTest {

    private final List<MessageCountEvent> events = new ArrayList<MessageCountEvent>();

    private void onEventMainThread(MessageCountEvent e) {
        events.add(e);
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
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    private MessageCountEvent request() throws InterruptedException {
        events.clear();
        IntegralManager.getInstance().requestIntegral(RuntimeEnvironment.getApplication(), new IntegralModel());
        // Waits up to 3000 rounds of 10 ms; if no event arrives, get(0) below throws.
        for (int i = 0; i < 3000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(0);
    }

    @Test
    public void pointsComeForTheSignedInUserOnly() throws Exception {
        assertEquals(1, request().errorNo);
        SapiAccountManager.getInstance().login("points");
        MessageCountEvent e = request();
        assertEquals(0, e.errorNo);
        assertEquals(0, e.count);
        // With the server stopped and the host property pointed at a loopback port, the test
        // expects the next request to end in the network error.
        MapServer.stop();
        System.setProperty("bdmap.host", "127.0.0.1:1");
        assertEquals(IntegralModel.ERROR_NETWORK, request().errorNo);
    }
}
