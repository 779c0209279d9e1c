package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The page host as the app runs it: MapsActivity from a launcher intent, in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private BaiduMapApplication app;
    private MapsActivity maps;

    @Before
    public void openMap() throws Exception {
        MapServer.start();
        app = BaiduMapApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup().get();
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void mapReadyStartsNavigationAndCompassAsksForCalibration() {
        assertTrue(NaviEngineInitializer.getInstance().isInitialized());

        assertEquals(View.GONE, maps.findViewById(R.id.rl_calibration).getVisibility());
        EventBus.getDefault().post(new SensorCalibrationEvent(true, "main"));
        idle(1);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.rl_calibration).getVisibility());
    }

    @Test
    public void updateCheckFromAboutTellsTheVersionIsLatest() {
        EventBus.getDefault().post(new TemplateUpdateEvent());
        idle(1);
        assertEquals("您目前的版本已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapComingToRestFindsTheCityAtItsCentre() throws Exception {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus status = map.getMapStatus();
        status.centerPtX = 12958160;
        status.centerPtY = 4825907;
        map.setMapStatus(status);
        EventBus.getDefault().post(new MapAnimationFinishEvent());
        for (int i = 0; i < 100 && GlobalConfig.getInstance().getRoamCityId() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(131, GlobalConfig.getInstance().getRoamCityId());
    }

    @Test
    public void backgroundSwitchesTrafficAndLocationOffAndRemembersTraffic() {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        map.setTraffic(true);
        LocationManager.getInstance().init(app);
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(system).getLocationUpdateListeners().isEmpty());

        app.onBackground2();

        assertFalse(map.isTraffic());
        assertTrue(MapViewConfig.getInstance().getTrafficOpenWhenForeground());
        assertTrue(shadowOf(system).getLocationUpdateListeners().isEmpty());
        assertEquals(AppStatus.BACKGROUND, app.getAppState());
    }
}
