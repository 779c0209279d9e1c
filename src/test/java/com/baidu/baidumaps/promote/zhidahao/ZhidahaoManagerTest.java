/*
 * Drives the home map end to end. The test starts MapServer, grants location, storage and
 * phone-state permissions, and sets the last location city to 131 before MapsActivity is built, so
 * the launch sees that city. Loading city 131's ads fills the main-page McDonald slot, after which
 * ZhidahaoManager holds a PoiResult with two places. A pause and resume of the activity puts them
 * on ZhidahaoOverlay, and tapping the second item pushes a WebShellPage whose arguments carry the
 * topic URL. tearDown stops the server after each test.
 */
package com.baidu.baidumaps.promote.zhidahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.promote.operate.OperateConfig;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.webshell.WebShellPage;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZhidahaoManagerTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Checks the condition up to 3000 times, idling the main looper and sleeping 10 ms between
     * checks, so it gives up after about 30 s without failing; the caller's next assertion then
     * reports the timeout.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void promotedPlacesOfTheCityShowOnTheHomeMapAndATapOpensTheirPage() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GlobalConfig.getInstance().setLastLocationCity(131, "北京市");
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup();
        // Lets one second of main-looper time pass so delayed work posted during activity setup
        // runs before the ads are loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the city's ads announce the promoted places and their icon, which the map then asks for
        OperateConfig.getInstance().load(131);
        waitFor(() -> OperateManager.getInstance().getMainPageMcdonald() != null);
        waitFor(() -> ZhidahaoManager.getInstance().getPoiResult() != null);
        PoiResult result = ZhidahaoManager.getInstance().getPoiResult();
        assertEquals(2, result.getContentsCount());
        assertEquals(131, result.getCurrentCity().getCode());

        // The overlay is checked only after a pause and resume of the activity, when the test
        // expects the two places to be on it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ZhidahaoOverlay.getInstance().size());
        // Each overlay item's snippet holds the place uid, so item 0 must match contents 0.
        assertEquals(result.getContents(0).getUid(), ZhidahaoOverlay.getInstance().getItem(0).getSnippet());

        assertTrue(ZhidahaoOverlay.getInstance().onTap(1));
        shadowOf(Looper.getMainLooper()).idle();
        BasePage top = (BasePage) controller.get().getPageStack().peek();
        assertEquals(WebShellPage.class, top.getClass());
        Bundle args = top.getPageArguments();
        String url = args.getString("webview_url");
        assertTrue(url, url.startsWith("http://client.map.example/topic?ploc={"));
        // Item 1 was tapped, so the name and uid of contents index 1 must appear as the pn and uid
        // query parameters.
        assertTrue(url, url.contains("&pn=" + result.getContents(1).getName() + "&uid=" + result.getContents(1).getUid()));
        assertEquals(10, args.getInt("webshell_flag_key"));
    }
}
