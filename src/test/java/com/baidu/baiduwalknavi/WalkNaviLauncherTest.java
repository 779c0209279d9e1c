/*
 * Robolectric tests of starting walking navigation with WalkNaviLauncher on a BaseTask host whose
 * content is a page_stack frame. Each walk runs from START_LON to END_LON along LAT, converted to
 * map points. GPS fixes are fed through a shadowed LocationManager two seconds apart in looper
 * time. The tests cover the first-use statement dialog, planning, guidance and arrival, the
 * no-storage and declined cases, muting during a phone call, fitting the route to the screen, and
 * the walk menu's switches; WNavigator is quit after each test.
 */
package com.baidu.baiduwalknavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WalkNaviLauncherTest {

    /** Start and end of the walk, WGS84 degrees, about 300 m apart. */
    private static final double START_LON = 116.3000;
    /**
     * 0.0035° of longitude at latitude 39.9 is about 0.0035 × 111,320 × cos 39.9° ≈ 299 m.
     */
    private static final double END_LON = 116.3035;
    private static final double LAT = 39.9000;

    private BaseTask host;

    @Before
    public void setUp() {
        AppContext.setContext(org.robolectric.RuntimeEnvironment.getApplication());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Storage is mounted by default; the no-storage test unmounts it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaskManagerFactory.getTaskManager().registerRootTask(BaseTask.class.getName());
        host = Robolectric.buildActivity(BaseTask.class).setup().get();
        // The pages container must carry the page_stack id. The guide page is later looked up as a
        // fragment on the host.
        FrameLayout pages = new FrameLayout(host);
        pages.setId(R.id.page_stack);
        host.setContentView(pages);
        // With first use on, startNavi is expected to show the statement dialog. Tests that set it
        // false start without answering one.
        WNavigator.getInstance().setWNaviFirstUse(true);
    }

    @After
    public void tearDown() {
        WNavigator.getInstance().quit();
    }

    /**
     * Converts WGS84 degrees on the fixed latitude to a map point; the doubles are narrowed to
     * float first.
     */
    private static Point map(double lon) {
        return LocationMgr.getInstance().Coordinate_encryptEx((float) lon, (float) LAT, "wgs84");
    }

    private EntryParam walk() {
        EntryParam param = NaviParamFactory.createEntryParam();
        param.setNaviMode(1);
        Point s = map(START_LON);
        Point e = map(END_LON);
        param.setStart(s.getIntX(), s.getIntY(), 131);
        param.setEnds(new int[]{e.getIntX()}, new int[]{e.getIntY()}, new int[]{131});
        param.setDataSource(0);
        return param;
    }

    /**
     * Advances two seconds of looper time, re-enables the GPS provider and simulates a 1.2 m/s
     * fix. It then idles so listeners receive the fix.
     */
    private void gps(double lon, double lat) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setSpeed(1.2f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = host.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declaredWalkIsPlannedGuidedAndArrives() throws Exception {
        WalkNaviLauncher.startNavi(host, walk());
        AlertDialog declare = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the statement lets the launch continue; idling runs the posted start-up work.
        declare.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Engine up, walk planned (4098 arg1 2): the guide page opens and gets the route data (arg1 4).
        BWalkNaviPage page = (BWalkNaviPage) host.getSupportFragmentManager()
                .findFragmentByTag(BWalkNaviPage.class.getName());
        assertNotNull(page);
        assertTrue(WNavigator.getInstance().isRunning());
        String summary = ((TextView) host.findViewById(R.id.wn_summary_text)).getText().toString();
        assertTrue(summary, summary.startsWith("全程"));

        // 44 m beside the start is still on the route (off it past 50 m)
        gps(START_LON, LAT + 0.0004);
        String guide = ((TextView) host.findViewById(R.id.wn_guide_text)).getText().toString();
        assertTrue(guide, guide.startsWith("沿当前道路步行"));
        // 17 m short of the end has arrived (within 20 m)
        gps(END_LON - 0.0002, LAT);
        // Arrived (arg1 5): the walk ends once the user confirms.
        assertEquals("已到达目的地", ((TextView) host.findViewById(R.id.wn_guide_text)).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(WNavigator.getInstance().GetWalkCountData().contains("\"arrPoints\""));
        // the walk so far is counted in metres
        float[] metres = new float[1];
        // Straight-line distance between the two fixes: about 0.0033 × 85,400 ≈ 282 m east and
        // 44.5 m south, so about 285 m. dDistance may differ from it by 5%, about 14 m.
        Location.distanceBetween(LAT + 0.0004, START_LON, LAT, END_LON - 0.0002, metres);
        assertEquals(metres[0], new JSONObject(WNavigator.getInstance().GetWalkCountData()).getDouble("dDistance"), metres[0] * 0.05);
    }

    @Test
    public void noStorageStopsAndDeclinedStatementStartsNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        WalkNaviLauncher.startNavi(host, walk());
        assertEquals(host.getString(R.string.nav_no_sdcard), ShadowToast.getTextOfLatestToast());
        // Without storage only the toast appears, and no statement dialog is shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WalkNaviLauncher.startNavi(host, walk());
        // Declining the statement is expected to leave navigation stopped and the first-use flag
        // still set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!WNavigator.getInstance().isRunning());
        assertTrue(WNavigator.getInstance().isWNaviFirstUse());
    }

    /**
     * Broadcasts a phone-state change with the given state, then idles so registered receivers get
     * it.
     */
    private void phone(String state) {
        host.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallMutesTheWalkVoiceUntilTwoSecondsAfterItEnds() {
        WNavigator.getInstance().setWNaviFirstUse(false);
        WalkNaviLauncher.startNavi(host, walk());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WNavigator.getInstance().isRunning());
        AudioManager audio = host.getSystemService(AudioManager.class);
        // Music volume 7 is the level the walk must restore after the call.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        // Ringing mutes music at once. After the call goes idle, music stays muted until two more
        // seconds of looper time pass, and then 7 is back.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void browsingTheRouteFitsTheSegmentToTheScreen() {
        WNavigator.getInstance().setWNaviFirstUse(false);
        WalkNaviLauncher.startNavi(host, walk());
        shadowOf(Looper.getMainLooper()).idle();
        openMenu().findViewById(R.id.routeViewLayout).performClick();
        // the 300 m walk spans about 390 map units, wider than the screen at the start level 19
        MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
        int width = SysOSAPIv2.getInstance().getScreenWidth();
        double span = map(END_LON).getIntX() - map(START_LON).getIntX();
        // The expected level is 18 − log2(span / width), so each doubling of map units per pixel
        // drops one level. On a screen 320 px wide, for example, 390 / 320 ≈ 1.22 gives about 18 −
        // 0.29 ≈ 17.71.
        assertEquals(18 - Math.log(span / width) / Math.log(2), status.level, 0.01);
    }

    /** The walk menu, opened from the side bar. */
    private View openMenu() {
        // Clicking zoomInButton opens the popup; the latest popup window recorded for the
        // application is the one checked and returned.
        host.findViewById(R.id.zoomInButton).performClick();
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void walkMenuStartsWithVoiceAndShakeOnAndRemembersVoiceOff() {
        WNavigator.getInstance().setWNaviFirstUse(false);
        WalkNaviLauncher.startNavi(host, walk());
        shadowOf(Looper.getMainLooper()).idle();
        View menu = openMenu();
        assertTrue(((CompoundButton) menu.findViewById(R.id.shakeSwitch)).isChecked());
        CompoundButton voice = (CompoundButton) menu.findViewById(R.id.voiceSwitch);
        assertTrue(voice.isChecked());
        // Turns voice off. The next click on zoomInButton is expected to close the menu, so the
        // click inside openMenu shows it again, now with voice off remembered.
        voice.performClick();
        host.findViewById(R.id.zoomInButton).performClick();
        voice = (CompoundButton) openMenu().findViewById(R.id.voiceSwitch);
        assertFalse(voice.isChecked());
        // Switches voice back on, so the remembered setting is on again when the test ends.
        voice.performClick();
    }
}
