package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.location.f_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationStartListenerTest {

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
        assertEquals(f_2.class.getName(), boot(app).getComponent().getClassName());
    }
}
