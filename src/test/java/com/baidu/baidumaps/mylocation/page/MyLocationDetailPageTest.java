/*
 * Opens MyLocationDetailPage inside a BaseTask activity and checks its two buttons. The activity's
 * content is a FrameLayout with id page_stack, and the activity is attached to the task manager.
 * The favourite button adds the point to FavoritePois, and a second press removes it, swapping the
 * label text each time. The go button starts the route search page with the point written as
 * "x,y". MapServer is started inside the test and stopped in tearDown.
 */
package com.baidu.baidumaps.mylocation.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavoritePois;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLocationDetailPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void buttonsKeepThePointAsAFavouriteAndPlanARouteToIt() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        // Pages are placed as fragments in the view with this id, and
        // findFragmentById(R.id.page_stack) below relies on it.
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        TaskManagerFactory.getTaskManager().attach(task);
        Bundle args = new Bundle();
        args.putString("title", "我的位置");
        args.putInt("loc_x", 12960154);
        args.putInt("loc_y", 4854515);
        task.navigateTo(MyLocationDetailPage.class.getName(), null, args);
        View page = null;
        TextView address = null;
        // The page's view and its address label may not exist right after navigateTo, so both are
        // looked up again on each turn. The loop ends once the label has any text, or after about
        // 30 s.
        for (int i = 0; i < 3000 && (address == null || address.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = task.getSupportFragmentManager().findFragmentById(R.id.page_stack).getView();
            address = page == null ? null : (TextView) page.findViewById(R.id.mylocation_address);
            Thread.sleep(10);
        }
        // Counted after the page has loaded, so the checks below compare against the store's size
        // before any click: one more after the first press, and back to the same after the second.
        int favourites = FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size();
        TextView favourite = (TextView) page.findViewById(R.id.tv_favorite);

        page.findViewById(R.id.btn_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favourites + 1, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
        assertEquals(task.getString(R.string.ml_string_favorite_ok), favourite.getText().toString());
        // A second press on the same button turns the favourite off again and restores the
        // original label.
        page.findViewById(R.id.btn_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favourites, FavoritePois.getPoiInstance().getFavPoiValidGenInfo().size());
        assertEquals(task.getString(R.string.ml_string_favorite), favourite.getText().toString());

        page.findViewById(R.id.btn_go).performClick();
        Intent opened = shadowOf(task).getNextStartedActivity();
        assertEquals(RouteSearchPage.class.getName(), opened.getStringExtra("target_page_name"));
        // The geo argument is loc_x and loc_y joined by a comma: 12960154 and 4854515 give
        // "12960154,4854515".
        assertEquals("12960154,4854515",
                opened.getBundleExtra("target_page_args").getString("nav_user_add_param_geo"));
    }
}
