/*
 * Checks that the settings page's keep-screen-on and push rows flip their stored values on each
 * click. A bare BaseTask hosts the page in a page_stack FrameLayout. The test records the current
 * values first, so it holds whichever way they start, then clicks each row and compares.
 */
package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /**
     * Navigates the task to the settings page, idles the main looper so the transaction runs, and
     * returns the fragment now shown in page_stack.
     */
    private BasePage open(BaseTask task) {
        task.navigateTo(SettingPage.class.getName(), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
    }

    @Test
    public void keepScreenAndPushTogglesAreStored() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        // Starting values are read before the page opens, so each assertion checks for a change
        // rather than a fixed value.
        boolean keepOn = GlobalConfig.getInstance().isAllBright();
        boolean pushOn = PushPreferences.getInstance(task).isPushEnabled();

        BasePage page = open(task);
        page.getView().findViewById(R.id.set_keep_layout).performClick();
        page.getView().findViewById(R.id.set_notify_layout).performClick();

        assertTrue(keepOn != GlobalConfig.getInstance().isAllBright());
        // The push switch is checked in both PushPreferences and GlobalConfig, since one click
        // changes both.
        assertTrue(pushOn != PushPreferences.getInstance(task).isPushEnabled());
        assertTrue(pushOn != GlobalConfig.getInstance().isReceivePush());

        // A second click on the keep row puts the value back, so the row toggles rather than
        // setting a fixed state.
        page.getView().findViewById(R.id.set_keep_layout).performClick();
        assertFalse(keepOn != GlobalConfig.getInstance().isAllBright());
    }
}
