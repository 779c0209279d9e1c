/*
 * Checks the two push switches against MapServer. A main-looper Handler records each message's
 * what code in order. request() clears that list, asks PushSwitcher2 for its config, idles until
 * code 4 appears and returns a copy. With the server up the sequence must be 1, 2, 4, and after
 * MapServer.stop() it must be 1, 5, 4. The other test disables PushService and waits for
 * PushSwitcher's switch request to enable it again.
 */
package com.baidu.baidumaps.push.switcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.pushservice.PushService;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class PushSwitcher2Test {
    /**
     * Filled from handleMessage, which runs when the test idles the main looper.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    private List<Integer> request() throws Exception {
        messages.clear();
        PushSwitcher2.getInstance().requestPacConfig(RuntimeEnvironment.getApplication(), handler);
        // Code 4 ends the wait in both expected sequences; if it never comes the loop stops after
        // about 30 s and the list comparison fails.
        for (int i = 0; i < 3000 && !messages.contains(4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A copy is returned so the next request's clear() does not change a list the caller is
        // still comparing.
        return new ArrayList<Integer>(messages);
    }

    @Test
    public void switchOnEnablesThePushComponents() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), PushService.class);
        // Starting from disabled means an enabled state afterwards can only come from the switch
        // request.
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        PushSwitcher.getInstance().requestSwitch();
        for (int i = 0; i < 3000 && pm.getComponentEnabledSetting(service) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));
    }

    @Test
    public void configSwitchesPushOnAndAnUnreachableServerIsAFailure() throws Exception {
        assertEquals(Arrays.asList(1, 2, 4), request());
        // Stopping the server mid-test makes the second request fail to reach it.
        MapServer.stop();
        assertEquals(Arrays.asList(1, 5, 4), request());
    }
}
