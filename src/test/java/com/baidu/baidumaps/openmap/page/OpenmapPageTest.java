/*
 * Seeds OpenmapDataManager with two open maps and opens OpenmapPage in a BaseTask with a
 * page_stack container, then checks that the list shows both. Picking the second map searches it
 * on MapServer, records the selected index, and opens OpenmapDetailMapPage once results arrive.
 * The data manager is a process-wide singleton, so the info list set here is what the page reads.
 */
package com.baidu.baidumaps.openmap.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContext;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenmapPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void pickedOpenMapIsSearchedAndItsPlacesOpen() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        // The second entry, id "157", is the one picked below, and its search yields the result
        // named 王府井停车场 asserted at the end.
        OpenmapDataManager.getInstance().setInfoList(Arrays.asList(
                new Openmap.Info().setId("1051").setBrand("加油站地图").setDefaultGeotableId("g1051"),
                new Openmap.Info().setId("157").setBrand("停车场地图").setDefaultGeotableId("g157")));
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        TaskManagerFactory.getTaskManager().attach(task);
        task.navigateTo(OpenmapPage.class.getName(), null, null);
        // A single idle is enough here, because the list count of 2 is checked right after it with
        // no server answer awaited.
        shadowOf(Looper.getMainLooper()).idle();
        BasePage page = (BasePage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
        ListView list = (ListView) page.getView().findViewById(R.id.el_list);
        assertEquals(2, list.getAdapter().getCount());

        // performItemClick takes the row view, its position and its id. Position 1 is the second
        // map, which becomes selectedIndex 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = null;
        // The detail page starts only after the search answer arrives, so each turn idles the
        // looper and checks for a started intent, for up to about 30 s.
        for (int i = 0; i < 3000 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(task).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(OpenmapDetailMapPage.class.getName(), opened.getStringExtra("target_page_name"));
        assertEquals(1, OpenmapDataManager.getInstance().selectedIndex);
        assertEquals("王府井停车场", OpenmapDataManager.getInstance().getResults().get(0).getName());
    }
}
