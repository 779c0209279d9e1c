package com.baidu.baiduwalknavi.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.walknavi.WNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FootNaviLauncherTest {

    private BaseTask host;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        host = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout pages = new FrameLayout(host);
        pages.setId(R.id.page_stack);
        host.setContentView(pages);
        WNavigator.getInstance().setWNaviFirstUse(false);
    }

    @After
    public void tearDown() {
        WNavigator.getInstance().quit();
    }

    private Bundle walkPageArguments() {
        shadowOf(Looper.getMainLooper()).idle();
        BWalkNaviPage page = (BWalkNaviPage) host.getSupportFragmentManager()
                .findFragmentByTag(BWalkNaviPage.class.getName());
        assertNotNull(page);
        return page.getPageArguments();
    }

    @Test
    public void busRouteWalkStartsFromTheGivenPoint() {
        new FootNaviLauncher(host).startFromBusRoute(new Point(12958681, 4853633), new Point(12958715, 4852994));
        Bundle args = walkPageArguments();
        assertEquals(12958681, args.getInt("start_x"));
        assertEquals(4852994, args.getIntArray("end_y")[0]);
        assertEquals(1, args.getInt("wnavi_mode"));
        assertTrue(WNavigator.getInstance().isRunning());
    }

    @Test
    public void endOfADriveWalksOnToItsDestination() {
        BNaviModuleManager.init(host);
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).setRouteInput(
                new ArrayList<RoutePlanNode>(Arrays.asList(
                        new RoutePlanNode(new GeoPoint(11639000, 3990000), "起点", null),
                        new RoutePlanNode(new GeoPoint(11640000, 3990000), "终点", null))));
        LocData here = new LocData();
        here.longitude = 116.396;
        here.latitude = 39.9;
        BNSysLocationManager.getInstance().updateLocation(here);
        NavRouteGuideController.getInstance().StartWalkNavi();
        Bundle args = walkPageArguments();
        assertTrue(args.getIntArray("end_x")[0] - args.getInt("start_x") > 300);
    }
}
