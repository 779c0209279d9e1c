/*
 * Downloads a city through the offline-map page and checks the pack written to disk. The test
 * resets the TaskManager, registers BaseTask as the root, gives the task a bare FrameLayout
 * carrying the page_stack id, and navigates to LocalMapPage. waitForRow polls the list until its
 * first row's label contains a given state. The test clicks the download button on the 未下载 row,
 * waits for 已下载, then reads 131.dat from LocalMapStorage's folder and compares sizes with
 * LocalMapUtils.
 */
package com.baidu.baidumaps.base.localmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContext;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalMapPageTest {

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s of real time). Each round idles the looper and
     * calls populateItems so the list creates its row views for getChildAt. Only row 0 is
     * inspected, and the method throws an AssertionError naming the state once the rounds run out.
     */
    private static ViewGroup waitForRow(BaseTask task, String state) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) task.findViewById(R.id.local_map_list);
            shadowOf(list).populateItems();
            if (list.getChildCount() > 0) {
                ViewGroup row = (ViewGroup) list.getChildAt(0);
                if (((TextView) row.getChildAt(0)).getText().toString().contains(state)) {
                    return row;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no city row " + state);
    }

    @Test
    public void cityOfTheServerIsDownloadedIntoTheOfflineFolder() throws Exception {
        MapServer.start();
        TaskManager tm = TaskManagerFactory.getTaskManager();
        // Destroying first discards any task state left by an earlier test in the same process
        // before BaseTask is registered as the root.
        tm.destroy();
        tm.registerRootTask(BaseTask.class.getName());
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        AppContext.setContext(task.getApplication());
        FrameLayout stack = new FrameLayout(task);
        // The task has no layout of its own here, so its content is a bare container with the
        // page_stack id, set before navigateTo is called.
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        tm.navigateTo(task, LocalMapPage.class.getName(), null);

        ViewGroup row = waitForRow(task, "未下载");
        assertTrue(((TextView) row.getChildAt(0)).getText().toString().startsWith("北京市"));
        Button action = (Button) row.getChildAt(1);
        assertEquals("下载", action.getText().toString());
        action.performClick();

        row = waitForRow(task, "已下载");
        assertEquals("删除", ((Button) row.getChildAt(1)).getText().toString());
        File pack = new File(LocalMapStorage.getInstance(task).getDir(), "131.dat");
        // The pack is read as UTF-8 and must contain the city name in double quotes.
        assertTrue(new String(Files.readAllBytes(pack.toPath()), "UTF-8").contains("\"北京市\""));
        // The assertion is at-least rather than equal, so other content counted by getLocalMapSize
        // does not fail it.
        assertTrue(LocalMapUtils.getLocalMapSize() >= pack.length());
    }
}
