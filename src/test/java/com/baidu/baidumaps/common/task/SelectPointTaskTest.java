/*
 * Opens SelectPointTask with pt_sel_type 2 and checks its title. It then moves the centre of the
 * duplicate map view, clicks OK, and expects RESULT_OK with ptx and pty equal to that centre.
 */
package com.baidu.baidumaps.common.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectPointTaskTest {

    @Test
    public void pointUnderThePinGoesBackToTheCaller() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // With pt_sel_type 2, the title is expected to read 选择店铺位置.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPointTask.class).putExtra("pt_sel_type", 2);
        ActivityController<SelectPointTask> controller = Robolectric.buildActivity(SelectPointTask.class, intent).setup();
        SelectPointTask task = controller.get();
        assertEquals("选择店铺位置", ((TextView) task.findViewById(R.id.select_point_title)).getText().toString());

        MapGLSurfaceView map = MapViewFactory.getInstance().getDuplicateMapView();
        // The status is read, its centre changed to (12958160, 4825907) and written back. Since
        // the same numbers come back as ptx and pty, the returned point is the map centre.
        MapStatus status = map.getMapStatus();
        status.centerPtX = 12958160;
        status.centerPtY = 4825907;
        map.setMapStatus(status);
        task.findViewById(R.id.select_point_ok).performClick();

        ShadowActivity shadow = shadowOf(task);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extras are doubles and are compared within 0.5, so a value rounded by less than half
        // a unit still passes.
        assertEquals(12958160, shadow.getResultIntent().getDoubleExtra("ptx", 0), 0.5);
        assertEquals(4825907, shadow.getResultIntent().getDoubleExtra("pty", 0), 0.5);
    }
}
