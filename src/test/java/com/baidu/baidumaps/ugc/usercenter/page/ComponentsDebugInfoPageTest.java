/*
 * Checks that a long press on the About page icon opens a debug page listing the app's components.
 * The list must include a named component entry and a remote-components section. The test waits
 * for ComInitiator to report ready before navigating, and waits again for the info text to fill.
 * Without the app's folder on the sdcard, the copy button must raise no "copy done" toast and must
 * leave the debug page on top.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.setting.page.AboutPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.ComInitiator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentsDebugInfoPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void aboutIconLongPressListsTheComponentsAndCopiesNothingWithoutASdcard() throws Exception {
        MapsActivity maps = PoiHost.start();
        // Settles 10 ms per round for up to 3000 rounds until ComInitiator is ready; on timeout
        // the loop simply ends and the assertions below decide.
        for (int i = 0; i < 3000 && !ComInitiator.getInstance().isReady(); i++) {
            PoiHost.settle(10);
        }
        TaskManagerFactory.getTaskManager().navigateTo(maps, AboutPage.class.getName());
        PoiHost.top(maps).getView().findViewById(R.id.baidu_icon1).performLongClick();
        // The cast confirms the long press pushed ComponentsDebugInfoPage onto the stack.
        ComponentsDebugInfoPage page = (ComponentsDebugInfoPage) PoiHost.top(maps);
        // The info text is filled after the page opens, so the test polls with the same bound
        // until it is non-empty.
        for (int i = 0; i < 3000 && page.infoTextView.getText().length() == 0; i++) {
            PoiHost.settle(10);
        }
        String info = page.infoTextView.getText().toString();
        // Passing info as the failure message prints the whole listing when an expected entry is
        // absent.
        assertTrue(info, info.contains(" | id:map.android.baidu.scenery\n>> ver:1.0.0"));
        assertTrue(info, info.contains("$REMOTE_COMPS_INFO"));

        // the copy needs the app's folder on the sdcard; without it nothing is written or said
        assertFalse(new File("/sdcard/BaiduMap").exists());
        page.copyButton.performClick();
        assertNotEquals("copy done", ShadowToast.getTextOfLatestToast());
        // The page must still be on top, so the copy attempt did not navigate away.
        assertEquals(page, PoiHost.top(maps));
    }
}
