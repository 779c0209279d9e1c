package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.baidumaps.common.beans.DiscountHintHolder;
import com.baidu.baidumaps.common.beans.DiscountModel;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.promote.operate.OperateConfig;
import com.baidu.baidumaps.push.DiscountUtil;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.location.f_2;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;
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
        // the history of a new process
        TaskManagerFactory.getTaskManager().clear();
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

    @Test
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

    @Test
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

    @Test
    public void firstStartWorkRunsOnceTheTermsAreAcceptedAndStartsTheLocationService() throws Exception {
        // What WelcomeScreen does on a first run once the terms are accepted.
        app.releaseStartupLatches();
        boolean started = false;
        for (int i = 0; i < 3000 && !started; i++) {
            Thread.sleep(20);
            idle(0);
            try {
                for (Intent service : shadowOf(app).getAllStartedServices()) {
                    started |= f_2.class.getName().equals(service.getComponent().getClassName());
                }
            } catch (ConcurrentModificationException e) {
                // the start's worker starts a service while the host's list is read: read it again
            }
        }
        assertTrue(started);
    }

    /** Hands the map a link, as the welcome screen does while it runs; returns when cond holds. */
    private void open(Intent link, BooleanSupplier cond) throws InterruptedException {
        controller.newIntent(link);
        await(cond);
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 3000 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test // A link that opens nothing leaves the one home page under its one record
    public void unknownShortLinkLeavesOneHomePage() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://j.map.baidu.com/zzzzzz")),
                () -> ShadowToast.getLatestToast() != null);
        assertEquals(1, maps.getPageStack().size());
        assertEquals(1, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
        // made again from its saved state, the map shows its home page under the same one record
        controller.recreate();
        idle(0);
        assertEquals(1, controller.get().getPageStack().size());
        assertEquals(1, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
    }

    @Test // A push's search brings back the place page below while it still fades out
    public void pushSearchReturnsToThePlacePageBelowAndShowsIt() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.9087,116.3975?z=16")),
                () -> maps.getPageStack().peek() instanceof PoiDetailMapPage);
        BasePage place = (BasePage) maps.getPageStack().peek();
        PushPreferences.getInstance(app).setFirstPush(false);
        Intent push = EntryHelper.createEntryIntent().putExtra("push_type", DiscountUtil.class.getName())
                .putExtra("x", 12958715).putExtra("y", 4852994).putExtra("r", 800).putExtra("wd", "天安门广场");
        // the main clock stands, so no fade-out ends
        open(push, () -> maps.getPageStack().peek() instanceof PoiSearchPage);
        assertTrue(maps.getPageStack().peek() instanceof PoiSearchPage);
        await(() -> maps.getPageStack().peek() == place);
        View view = place.getView();
        assertSame(maps.findViewById(R.id.page_stack), view.getParent());
        assertTrue(view.isShown());
    }

    @Test // A turn keeps the place page in front, its page stack and its history
    public void turnKeepsThePlacePageInFront() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.9087,116.3975?z=16")),
                () -> maps.getPageStack().peek() instanceof PoiDetailMapPage);
        BasePage place = (BasePage) maps.getPageStack().peek();
        int pages = maps.getPageStack().size();
        int records = TaskManagerFactory.getTaskManager().getHistoryRecords().size();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(1);
        assertSame(maps, controller.get());
        assertSame(place, maps.getPageStack().peek());
        assertEquals(pages, maps.getPageStack().size());
        assertEquals(records, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
        assertTrue(place.getView().isShown());
    }

    /** Taps id without the location permission, then grants it in the system's dialog. */
    private void grantLocationAskedBy(int id) {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(location);
        maps.findViewById(id).performClick();
        idle(0);
        Intent dialog = shadowOf(maps).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(location);
        shadowOf(maps).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, location)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        idle(1);
    }

    @Test // The permission asked by the search box opens the search; the button's locates on the map
    public void locationPermissionGrantedFromTheSearchBoxSearchesAndFromTheButtonLocates() {
        grantLocationAskedBy(R.id.tv_searchbox_home_text);
        assertTrue(maps.getPageStack().peek() instanceof PoiSearchPage);
        maps.onBackPressed();
        idle(1);
        grantLocationAskedBy(R.id.locationButton);
        assertEquals(1, maps.getPageStack().size());
        assertEquals(MapViewConfig.PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());
        // no fix comes: the button gives up after 15 s
        idle(15);
        assertEquals(MapViewConfig.PositionStatus.NORMAL, MapViewConfig.getInstance().getPositionStatus());
    }

    @Test
    public void backgroundSwitchesTrafficAndLocationOffAndRemembersTraffic() {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        map.setTraffic(true);
        LocationManager.getInstance().init(app);
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(system).getLocationUpdateListeners().isEmpty());

        app.onBackground();

        assertFalse(map.isTraffic());
        assertTrue(MapViewConfig.getInstance().getTrafficOpenWhenForeground());
        assertTrue(shadowOf(system).getLocationUpdateListeners().isEmpty());
        assertEquals(AppStatus.BACKGROUND, app.getAppState());
    }
}
