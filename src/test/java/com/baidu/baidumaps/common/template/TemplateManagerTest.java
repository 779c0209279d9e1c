/*
 * Starts the map activity against MapServer and waits for module templates to reach the server's
 * version. The test polls until SUBWAY reads 1.0.1, then checks that PLACE and SUBWAY both read
 * 1.0.1 and pass verifyModule.
 */
package com.baidu.baidumaps.common.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.platform.comapi.module.ModuleManager;
import com.baidu.platform.comapi.module.ModuleType;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    /**
     * Any exception becomes null, so the poll keeps waiting while a module cannot be read yet;
     * null never equals "1.0.1".
     */
    private static String version(ModuleType type) {
        try {
            return ModuleManager.getInstance().readVersion(type);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void mapStartCopiesTheBundledTemplatesThenInstallsTheServersNewerOnes() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup();
        // Runs up to 3000 rounds of 20 ms, about 60 s, and waits on SUBWAY only. PLACE is checked
        // afterwards without its own wait, and a timeout shows up as a failed assertEquals below.
        for (int i = 0; i < 3000 && !"1.0.1".equals(version(ModuleType.SUBWAY)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ModuleType type : new ModuleType[]{ModuleType.PLACE, ModuleType.SUBWAY}) {
            assertEquals("1.0.1", ModuleManager.getInstance().readVersion(type));
            assertTrue(ModuleManager.getInstance().verifyModule(type));
        }
    }
}
