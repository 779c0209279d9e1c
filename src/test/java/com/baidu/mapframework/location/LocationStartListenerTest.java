/*
 * Checks that a boot-completed broadcast starts the f_2 location service only while push is
 * enabled. It also checks that the service, given a fix through a system property, records city
 * code 131 in GlobalConfig.
 */
package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.location.f_2;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationStartListenerTest {

    /**
     * Sends BOOT_COMPLETED to this package and idles the main looper so receivers run. It returns
     * the next service start Robolectric recorded, or null if there was none.
     */
    private Intent boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheLocationServiceOnlyWithPushOn() {
        Application app = RuntimeEnvironment.getApplication();
        PushPreferences.getInstance(app).setPushEnabled(false);
        assertNull(boot(app));

        PushPreferences.getInstance(app).setPushEnabled(true);
        Intent started = boot(app);
        assertEquals(f_2.class.getName(), started.getComponent().getClassName());
        // the service's fix names no city: its answer carries the city of its position
        System.setProperty(f_2.FIX_PROPERTY, "116.3972,39.9075");
        Robolectric.buildService(f_2.class, started).create().startCommand(0, 1);
        System.clearProperty(f_2.FIX_PROPERTY);
        assertEquals(131, GlobalConfig.getInstance().getLastLocationCityCode());
    }
}
