package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.baidumaps.common.beans.DiscountHintHolder;
import com.baidu.baidumaps.common.beans.DiscountModel;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.baidumaps.promote.operate.OperateConfig;
import com.baidu.location.f_2;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.zip.ZipFile;

/** The page host as the app runs it: MapsActivity from a launcher intent, in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private BaiduMapApplication app;
    private ActivityController<MapsActivity> controller;
    private MapsActivity maps;

    @Before
    public void openMap() throws Exception {
        MapServer.start();
        app = BaiduMapApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup();
        maps = controller.get();
        idle(1);
    }

    @After
    public void closeMap() {
        controller.pause().stop().destroy();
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

    @Test // P3.12
    public void updateCheckFromAboutOffersTheNewerVersionAndOpensItsDownloadedPackage() throws Exception {
        EventBus.getDefault().post(new TemplateUpdateEvent());
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            idle(0);
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新提示", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 3000 && install == null; i++) {
            Thread.sleep(20);
            idle(0);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        ZipFile apk = new ZipFile(install.getData().getPath());
        assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        apk.close();
    }

    @Test // P3.11
    public void firstFixGetsTheOffersNearbyAndTheCityItsOperatingConfig() throws Exception {
        LocationManager.LocData fix = new LocationManager.LocData();
        fix.longitude = 12958737;
        fix.latitude = 4852443;
        EventBus.getDefault().postSticky(new FirstLocatedEvent(fix));
        EventBus.getDefault().post(new CityEvent(131, "北京市"));
        for (int i = 0; i < 3000 && (DiscountHintHolder.getModel() == null
                || OperateConfig.getInstance().getItems("myloc_panel") == null); i++) {
            Thread.sleep(20);
            idle(0);
        }
        DiscountModel offers = DiscountHintHolder.getModel();
        assertTrue(offers.hasDiscount);
        assertEquals(2, offers.num);
        assertEquals(2, offers.groupon);
        assertFalse(OperateConfig.getInstance().getItems("myloc_panel").isEmpty());
    }

    @Test // P3.3
    public void firstStartWorkRunsOnceTheTermsAreAcceptedAndStartsTheLocationService() throws Exception {
        // What WelcomeScreen does on a first run once the terms are accepted.
        app.releaseStartupLatches();
        boolean started = false;
        for (int i = 0; i < 3000 && !started; i++) {
            Thread.sleep(20);
            idle(0);
            for (Intent service : shadowOf(app).getAllStartedServices()) {
                started |= f_2.class.getName().equals(service.getComponent().getClassName());
            }
        }
        assertTrue(started);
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
