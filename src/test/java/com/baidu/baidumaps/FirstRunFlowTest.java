package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunFlowTest {
    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeScreen.class.getName());
    }

    static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The terms dialog comes from a worker thread of the welcome screen. */
    private static AlertDialog waitForTerms() throws InterruptedException {
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunAcceptsTheTermsThenShowsTheGuideThenTheMap() throws Exception {
        WelcomeScreen welcome = start(WelcomeScreen.class, launcher());
        AlertDialog terms = waitForTerms();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NewGuideScreen.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(GlobalConfig.getInstance().isAppFirstLaunch());

        NewGuideScreen guide = start(NewGuideScreen.class, toGuide);
        guide.findViewById(R.id.start_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMap = shadowOf(guide).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());

        MapsActivity maps = start(MapsActivity.class, toMap);
        assertTrue(maps.getPageStack().peek() instanceof MapFramePage);
    }

    @Test
    public void laterRunOpensTheMapWithTheLaunchIntent() {
        GlobalConfig.getInstance().setAppFirstLaunch(false);
        CommonSettingManager.getInstance().setGuideFlag(true);
        WelcomeScreen welcome = start(WelcomeScreen.class, launcher().putExtra("from", "test"));

        Intent toMap = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, toMap.getAction());
        assertEquals("test", toMap.getStringExtra("from"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunWithTheGuideStillToSeeShowsItAndLeavesNoWelcomeBehind() {
        GlobalConfig.getInstance().setAppFirstLaunch(false);
        WelcomeScreen welcome = start(WelcomeScreen.class, launcher());

        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NewGuideScreen.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
