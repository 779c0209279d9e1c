/*
 * Tests the open service that other apps bind to. Binding succeeds only with a token built for the
 * current or the next PERIOD-sized time bucket. With the map in the background and MapServer
 * running, a bound client registers a callback, receives an IComOpenClient, and starts POI
 * searches in the main map. An empty keyword is refused with RemoteException, a wrong version
 * returns false, and the first valid request launches WelcomeScreen with the task-launcher action.
 * A second valid request returns false. Once MapsActivity handles the launch, pressing back asks
 * through a dialog before returning to MapFramePage.
 */
package com.baidu.mapframework.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.open.aidl.IComOpenClient;
import com.baidu.mapframework.open.aidl.IMapOpenService;
import com.baidu.mapframework.open.aidl.IOpenClientCallback;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import mapserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapOpenServiceTest {
    /**
     * Length of a token time bucket in the milliseconds of currentTimeMillis. MAIN is the
     * component id passed to getOpenInfo and startCom.
     */
    private static final long PERIOD = 354354;
    private static final String MAIN = "map.android.baidu.mainmap";

    /**
     * Passes the token as the api_token extra. onBind returns null when the token is rejected.
     */
    private IBinder bind(MapOpenService service, String token) {
        return service.onBind(new Intent().putExtra("api_token", token));
    }

    @Test
    public void bindingNeedsTheTokenOfThisOrTheNextTimeBucket() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
        // Rounds now down to a multiple of PERIOD, the start of the current bucket. For example,
        // now = 1,000,000 gives 2 × 354354 = 708708.
        long start = System.currentTimeMillis() / PERIOD * PERIOD;

        IBinder binder = bind(service, service.buildToken(start));
        assertNotNull(binder);
        assertTrue(IMapOpenService.MapOpenServiceStub.asInterface(binder) instanceof IMapOpenService);
        assertNotNull(bind(service, service.buildToken(start + PERIOD)));

        // The bucket before and the bucket two ahead are rejected, as are a malformed token and a
        // missing one.
        assertNull(bind(service, service.buildToken(start - PERIOD)));
        assertNull(bind(service, service.buildToken(start + 2 * PERIOD)));
        assertNull(bind(service, "not-a-token"));
        assertNull(bind(service, null));
    }

    /**
     * Builds startCom params that name PoiSearchPage as target, with the keyword as search_key
     * inside base_params.
     */
    private static Bundle poiSearch(String keyword) {
        Bundle base = new Bundle();
        base.putString("search_key", keyword);
        Bundle params = new Bundle();
        params.putString("target", PoiSearchPage.class.getName());
        params.putBundle("base_params", base);
        return params;
    }

    @Test
    public void anotherAppsSearchRunsAsAMapTaskThatAsksToStayOnLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // the map is behind the app that binds to it
        ((BaiduMapApplication) app).onBackground();
        MapServer.start();
        try {
            MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
            IMapOpenService open = IMapOpenService.MapOpenServiceStub.asInterface(
                    bind(service, service.buildToken(System.currentTimeMillis() / PERIOD * PERIOD)));
            final IComOpenClient[] client = new IComOpenClient[1];
            open.registerCallback(new IOpenClientCallback.OpenClientCallbackStub() {
                @Override
                public void onCallback(IComOpenClient given) {
                    client[0] = given;
                }
            });
            // The client arrives only through the callback, so the test idles and sleeps for up to
            // about 30 s until it is set.
            for (int i = 0; i < 3000 && client[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // For the main map, the open info is the app's version name. That value is then the
            // version startCom must match.
            String version = client[0].getOpenInfo(MAIN);
            assertEquals(SysOSAPIv2.getInstance().getVersionName(), version);

            try {
                client[0].startCom(MAIN, version, poiSearch(""));
                fail("a search without a keyword is refused");
            } catch (RemoteException expected) {
            }
            // 0.0.0 does not match and returns false. After 加油站 is accepted, the 银行 request
            // returns false while that task is marked running; resetTaskRunning in finally clears
            // the mark.
            assertFalse(client[0].startCom(MAIN, "0.0.0", poiSearch("加油站")));
            assertTrue(client[0].startCom(MAIN, version, poiSearch("加油站")));
            assertFalse(client[0].startCom(MAIN, version, poiSearch("银行")));

            // The accepted search starts WelcomeScreen, carrying the task-launcher action.
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(WelcomeScreen.class.getName(), launch.getComponent().getClassName());
            assertEquals(TaskLauncher.ACTION_TASK_LAUNCHER, launch.getAction());

            // the welcome screen hands the launch on to the map
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            // The recorded intent, with its action and extras, is retargeted at MapsActivity and
            // built with it. The permissions granted just before let setup proceed.
            launch.setClassName(app, MapsActivity.class.getName());
            MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
            for (int i = 0; i < 3000 && !(maps.getPageStack().peek() instanceof PoiSearchPage); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            BasePage page = (BasePage) maps.getPageStack().peek();
            assertEquals(PoiSearchPage.class, page.getClass());
            assertEquals("加油站", page.getPageArguments().getString("search_key"));

            // Back on the search page shows a confirmation dialog and leaves the activity running.
            // Clicking the positive button returns the stack to MapFramePage.
            maps.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertFalse(maps.isFinishing());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MapFramePage.class, maps.getPageStack().peek().getClass());
        } finally {
            // Cleared even on failure, so neither the running-task mark nor the server carries
            // over to other tests.
            TaskLauncher.getInstance().resetTaskRunning();
            MapServer.stop();
        }
    }
}
