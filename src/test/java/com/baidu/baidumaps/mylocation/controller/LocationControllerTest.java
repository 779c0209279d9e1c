/*
 * Checks that LocationController, given a point and a floor, posts a message to the handler it was
 * built with, and that the message's data bundle carries an address, the floor and a city id. Each
 * test sets the app context and starts MapServer first, then stops the server afterward. The
 * handler stores the bundle in a field that the test polls.
 */
package com.baidu.baidumaps.mylocation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    /**
     * Written by the handler on the main looper and null until the answer arrives, which ends the
     * wait loop.
     */
    private Bundle detail;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void detailOfThePointComesBackWithItsAddress() throws Exception {
        LocationController controller = new LocationController(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                detail = msg.getData();
            }
        });
        controller.loadDetail(12961420, 4826400, "F2");
        // Each turn runs the queued main-looper messages and sleeps 10 ms, so the wait gives up
        // after about 3000 × 10 ms = 30 s; an unanswered request leaves detail null and fails the
        // next assertion.
        for (int i = 0; i < 3000 && detail == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(detail);
        assertFalse(detail.getString("address").isEmpty());
        assertEquals("F2", detail.getString("floor"));
        assertEquals(131, detail.getInt("city_id"));
        controller.destroy();
    }
}
