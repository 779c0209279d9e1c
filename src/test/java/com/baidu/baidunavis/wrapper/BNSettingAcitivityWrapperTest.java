/*
 * Robolectric tests of the navigation settings page. The check rows and the route-plan network
 * mode dialog must persist their choices, and the power-save choice must first ask for the
 * write-settings permission tracked by AppOpsManager. Values are read back from the "navi" shared
 * preferences and from BNSettingManager.
 */
package com.baidu.baidunavis.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BNSettingAcitivityWrapperTest {

    private BNSettingActivity activity;

    @Before
    public void setUp() {
        // The module manager is initialised with a plain built activity before the settings page
        // is created.
        BNaviModuleManager.init(Robolectric.buildActivity(Activity.class).get());
        activity = Robolectric.buildActivity(BNSettingActivity.class).setup().get();
    }

    private SharedPreferences stored() {
        return activity.getSharedPreferences("navi", Context.MODE_PRIVATE);
    }

    @Test
    public void checkRowsAndNetModeChoicePersist() {
        activity.findViewById(R.id.nav_settings_always_light).performClick();
        activity.findViewById(R.id.nav_walk_navi).performClick();
        // getBoolean defaults to true here, so false proves that a false value was written rather
        // than the key being missing.
        assertFalse(stored().getBoolean("always_bright", true));
        assertFalse(BNSettingManager.getPrefWalkNavi());

        activity.findViewById(R.id.nav_settings_rp_net_mode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first item is expected to store 2, show the offline subtitle and close the
        // dialog.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(2, stored().getInt("route_plan_net_mode", 0));
        assertEquals(activity.getString(R.string.nav_settings_rp_net_mode_offline_subtitle),
                ((TextView) activity.findViewById(R.id.tv_current_rp_net_mode_subtitle)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void powerSaveNeedsWriteSettingsPermissionBeforeSaving() {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With the WRITE_SETTINGS app-op errored for this uid and package, choosing item 2 must
        // start ACTION_MANAGE_WRITE_SETTINGS for a result and leave the mode at 0.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.nav_settings_powersave_mode).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, BNSettingManager.getPowerSaveMode());

        // Once the op is allowed, the same choice is saved as mode 2 and the subtitle shows
        // menu_app_navi_close.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.nav_settings_powersave_mode).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, BNSettingManager.getPowerSaveMode());
        assertEquals(activity.getString(R.string.menu_app_navi_close),
                ((TextView) activity.findViewById(R.id.nav_settings_powersave_mode_subtitle)).getText().toString());
    }
}
