/*
 * Checks that pressing the version update button on the about page posts one TemplateUpdateEvent
 * on the default EventBus. The test builds a bare BaseTask whose content view is a FrameLayout
 * with the page_stack id, then registers itself to count events. It navigates to the about page,
 * clicks the button and idles the main looper before reading the count.
 */
package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {
    /**
     * Number of TemplateUpdateEvents handed to this test object while it is registered.
     */
    private int updateRequests;

    private void onEventMainThread(TemplateUpdateEvent event) {
        updateRequests++;
    }

    @Test
    public void checkingForAnUpdateAsksTheMapToRunIt() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        // navigateTo places pages in the page_stack container, and findFragmentById reads the
        // shown page back from it.
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        EventBus.getDefault().register(this);
        task.navigateTo(AboutPage.class.getName(), null, null);
        // Idling the main looper runs the pending navigation so the page's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        BasePage page = (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);

        page.getView().findViewById(R.id.check_version_update).performClick();
        // Idling again delivers anything posted for the main thread before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updateRequests);
        EventBus.getDefault().unregister(this);
    }
}
