/*
 * Checks, under Robolectric with a plain Application, that in the default test setup the customize
 * update manager asks for an update check. It also checks that the customize gates report an
 * uncustomized build: the hotel component is on, component download is allowed and there is no
 * flow hint.
 */
package com.baidu.mapframework.common.customize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.customize.component.ComponentSwitch;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.common.customize.config.CustomizeUpdateManager;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomizeUpdateManagerTest {

    @Test
    public void channelFileGatesTheUpdateCheckAndFeatures() {
        Context context = RuntimeEnvironment.getApplication();
        // The test application is placed in AppContext before init and every static check below,
        // so all of them run with it already set.
        AppContext.setContext(context);
        CustomizeUpdateManager manager = CustomizeUpdateManager.getInstance();
        manager.init(context);
        // refreshUpdateFlag runs after init, and the assertion reads the flag that it leaves
        // behind.
        manager.refreshUpdateFlag(context);
        assertTrue(manager.getShouldUpdate());

        assertFalse(CustomizeChecker.isCustomized(context));
        assertTrue(ComponentSwitch.isHotelEnabled(context));
        assertTrue(CustomizeConfig.isComDownloadAllowed(context));
        assertFalse(CustomizeConfig.hasFlowHint(context));
    }
}
