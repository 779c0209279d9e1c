package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class CalDisPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** A tap on blank map, as the map engine reports it. */
    private static void tap(MapGLSurfaceView map, int x, int y) {
        map.getController().getMapViewListener().onClickedBackground(x, y);
    }

    @Test
    public void tapsAddUpUndoAndClear() throws Exception {
        MapsActivity maps = PoiHost.start();
        TaskManagerFactory.getTaskManager().navigateTo(maps, CalDisPage.class.getName());
        BasePage page = PoiHost.top(maps);
        assertEquals(CalDisPage.class, page.getClass());
        TextView total = (TextView) page.getView().findViewById(R.id.total_dis_tv);
        assertEquals("总距离：0米", total.getText().toString());
        assertFalse(page.getView().findViewById(R.id.caldis_btn_back).isEnabled());

        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        tap(map, 100, 300);
        tap(map, 500, 300);
        String twoPoints = total.getText().toString();
        assertNotEquals("总距离：0米", twoPoints);
        tap(map, 500, 700);
        page.getView().findViewById(R.id.caldis_btn_back).performClick();
        assertEquals(twoPoints, total.getText().toString());
        page.getView().findViewById(R.id.caldis_btn_right).performClick();
        assertEquals("总距离：0米", total.getText().toString());
        assertFalse(page.getView().findViewById(R.id.caldis_btn_right).isEnabled());
    }
}
