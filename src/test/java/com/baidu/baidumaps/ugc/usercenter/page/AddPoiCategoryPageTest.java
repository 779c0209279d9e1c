package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddPoiCategoryPageTest {

    public static class FormPage extends BasePage {
    }

    @Test
    public void pickedCategoryGoesBackToTheForm() {
        TaskManager tm = TaskManagerFactory.getTaskManager();
        tm.destroy();
        tm.registerRootTask(BaseTask.class.getName());
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        tm.navigateTo(task, FormPage.class.getName(), null);
        tm.navigateTo(task, AddPoiCategoryPage.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) task.findViewById(R.id.category_list);
        shadowOf(list).populateItems();
        // row 0 is the header spacer; row 3 is the third category
        list.performItemClick(list.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        BasePage shown = (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
        assertTrue(shown instanceof FormPage);
        assertEquals("购物", shown.getBackwardArguments().getString("category_name_key"));
    }
}
