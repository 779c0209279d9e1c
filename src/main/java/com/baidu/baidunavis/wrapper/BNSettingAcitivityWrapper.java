/*
 * Builds the navigation settings screen for BNSettingActivity. It inflates the layout, loads eight
 * options from BNSettingManager into a ListItem array, binds the row views and click handling, and
 * renders every row. Toggle rows flip their ListItem flag when clicked. Net-mode, day/night and
 * power-save rows open a single-choice dialog that records the choice. Both paths end in
 * onSettingsChange, which persists toggle and net-mode values and then refreshes that one row; the
 * day/night and power-save dialogs write their own value before calling it. The activity forwards
 * onCreate, onResume, onPause and onDestroy, so the day/night listener added in onCreate is
 * removed in onDestroy.
 */
package com.baidu.baidunavis.wrapper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.baidunavis.ui.widget.BNDialogBuilder;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

/**
 * One onClick serves every settings row and the back button, dispatching on the clicked view's id.
 */
public class BNSettingAcitivityWrapper implements View.OnClickListener {
    /**
     * Host activity: all views are found in its layout, and all dialogs and the permission screen
     * are started from it.
     */
    private BNSettingActivity mBnSettingActivity;

    public BNSettingAcitivityWrapper(BNSettingActivity bnSettingActivity) {
        mBnSettingActivity = bnSettingActivity;
    }

    /**
     * Order matters here. setContentView must come first so findViewById in setupViews finds the
     * rows. initUserConfig must fill items before setupViews, because setupViews renders every row
     * from items.
     */
    public void onCreate(Bundle savedInstanceState) {
        mBnSettingActivity.setContentView(R.layout.nav_settings);
        initUserConfig();
        setupViews();

        // The listener is called once with the current state before it is registered, so the
        // screen starts in the current mode; its body is empty here.
        mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
        NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair stays balanced over the
     * activity's life.
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
        }
    };

    /**
     * Must equal the number of INDEX_ constants (0 to 7). It sizes items, checkboxs and subTitles
     * and bounds the render loop in setupViews.
     */
    private static final int OPTION_SIZE = 8;
    /* 是否自动下载最新导航数据配置项 */
    private static final int INDEX_AUTO_UPDATE = 0;
    /* 线路规划网络模式配置项*/
    private static final int INDEX_RP_NET_MODE = 1;
    /* 检索网络模式配置项 */
    private static final int INDEX_SEARCH_NET_MODE = 2;
    /* 全程亮屏配置项 */
    private static final int INDEX_ALWAYS_LIGHT = 3;
    /* 昼夜模式配置项 */
    private static final int INDEX_DAYNIGHT_MODE = 4;
    /* 算路失败终点附近停车配置项 */
    private static final int INDEX_DEST_PARK_MODE = 5;
    /* 省电模式 */
    private static final int INDEX_POWERSAVE_MODE = 6;
    /* 步导模式 */
    private static final int INDEX_WALK_NAVI_MODE = 7;

    // 列表项目;
    private ListItem[] items = new ListItem[OPTION_SIZE];

    /**
     * Sparse arrays: setupViews fills checkboxs only at the toggle indexes 0, 3, 5 and 7, and
     * subTitles only at 1, 2, 4 and 6. The other slots stay null, so updateView must route each
     * index to the matching array.
     */
    ImageView[] checkboxs = new ImageView[OPTION_SIZE];
    // 选项子标题
    TextView[] subTitles = new TextView[OPTION_SIZE];

    /**
     * Toggle options keep their state in isCheck. Choice options keep theirs in userSelect, whose
     * range depends on the option: 0/1 for net modes, 1 to 3 for day/night, 0 to 2 for power save.
     */
    private class ListItem {
        //项目是否有复选框
        boolean hasCheckBox;
        //复选框选中状态
        boolean isCheck;
        //如果项目为设置项，代表用户当前的选择
        int userSelect;
    }

    /**
     * Takes a one-time snapshot of the persisted settings. Later clicks change items in memory
     * first and write them back through onSettingsChange.
     */
    private void initUserConfig() {
        {
            // 是否自动更新最新导航数据
            ListItem newData = new ListItem();
            //是否自动下载最新离线数据
            newData.hasCheckBox = true;
            newData.isCheck = BNSettingManager.isAutoUpdateNewData();
            items[INDEX_AUTO_UPDATE] = newData;
        }
        {
            //线路规划网络模式设置项
            ListItem rpNetMode = new ListItem();
            rpNetMode.hasCheckBox = false;
            // Stores the normalized 0 (offline) or 1 (online) value, not the raw stored value, so
            // it matches the dialog's option index.
            rpNetMode.userSelect = getPrefRoutePlanMode();
            items[INDEX_RP_NET_MODE] = rpNetMode;
        }
        {
            //检索网络模式
            ListItem searchNetMode = new ListItem();
            searchNetMode.hasCheckBox = false;
            searchNetMode.userSelect = getPrefSearchMode();
            items[INDEX_SEARCH_NET_MODE] = searchNetMode;
        }
        {
            // 导航中屏幕常亮
            ListItem alwaysBright = new ListItem();
            alwaysBright.hasCheckBox = true;
            alwaysBright.isCheck = BNSettingManager.isAlwaysBright();
            items[INDEX_ALWAYS_LIGHT] = alwaysBright;
        }
        {
            //导航中屏幕亮度模式选择
            ListItem mode = new ListItem();
            mode.hasCheckBox = false;
            // Keeps the raw stored day/night value (1 to 3) as is; the power-save item below
            // likewise keeps the raw 0 to 2.
            mode.userSelect = BNSettingManager.getNaviDayAndNightMode();
            items[INDEX_DAYNIGHT_MODE] = mode;
        }
        {
            // 算路失败终点附近停车配置项
            ListItem destPark = new ListItem();
            destPark.hasCheckBox = true;
            destPark.isCheck = BNSettingManager.getPrefParkSearch();
            items[INDEX_DEST_PARK_MODE] = destPark;
        }
        {
            ListItem powersaveMode = new ListItem();
            powersaveMode.hasCheckBox = false;
            powersaveMode.userSelect = BNSettingManager.getPowerSaveMode();
            items[INDEX_POWERSAVE_MODE] = powersaveMode;
        }

        {
            // 步导模式
            ListItem walkNavi = new ListItem();
            walkNavi.hasCheckBox = true;
            walkNavi.isCheck = BNSettingManager.getPrefWalkNavi();
            items[INDEX_WALK_NAVI_MODE] = walkNavi;
        }
    }

    /**
     * Binds row views into the sparse arrays, makes each clickable row report to this listener,
     * and then draws every row.
     */
    private void setupViews() {
        checkboxs[INDEX_ALWAYS_LIGHT] = mBnSettingActivity.findViewById(R.id.nav_settings_always_light_cb);
        checkboxs[INDEX_DEST_PARK_MODE] = mBnSettingActivity.findViewById(R.id.nav_settings_park_cb);
        checkboxs[INDEX_AUTO_UPDATE] = mBnSettingActivity.findViewById(R.id.nav_settings_auto_update_cb);

        subTitles[INDEX_RP_NET_MODE] = mBnSettingActivity.findViewById(R.id.tv_current_rp_net_mode_subtitle);
        subTitles[INDEX_SEARCH_NET_MODE] = mBnSettingActivity.findViewById(R.id.tv_current_search_net_mode_subtitle);
        subTitles[INDEX_DAYNIGHT_MODE] = mBnSettingActivity.findViewById(R.id.nav_settings_mode_subtitle);
        subTitles[INDEX_POWERSAVE_MODE] = mBnSettingActivity.findViewById(R.id.nav_settings_powersave_mode_subtitle);
        checkboxs[INDEX_WALK_NAVI_MODE] = mBnSettingActivity.findViewById(R.id.nav_walk_navi_subtitle);

        mBnSettingActivity.findViewById(R.id.nav_settings_rp_net_mode).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_search_net_mode).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_always_light).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_daynight_mode).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_powersave_mode).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_auto_update).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_back).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_settings_park).setOnClickListener(this);
        mBnSettingActivity.findViewById(R.id.nav_walk_navi).setOnClickListener(this);

        // Draws each row once from items or from the stored settings. For an index with no case in
        // updateView, nothing happens.
        for (int i = 0; i < OPTION_SIZE; i++) {
            updateView(i);
        }
    }

    /**
     * Toggle indexes get a checkbox image. The two net modes, day/night and power save get
     * subtitle text. This mirrors which slots setupViews filled.
     */
    private void updateView(int index) {
        switch (index) {
            case INDEX_DEST_PARK_MODE:
            case INDEX_ALWAYS_LIGHT:
            case INDEX_AUTO_UPDATE:
            case INDEX_WALK_NAVI_MODE:
                updateCheckDrawable(index);
                break;
            case INDEX_RP_NET_MODE:
            case INDEX_SEARCH_NET_MODE:
                changeNetModeText(index);
                break;
            case INDEX_DAYNIGHT_MODE:
                changeDayNightModeText();
                break;
            case INDEX_POWERSAVE_MODE:
                changePowerSaveModeText();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the in-memory isCheck, so it reflects a click even before the value is persisted.
     */
    private void updateCheckDrawable(int index) {
        if (items[index].isCheck) {
            checkboxs[index].setImageResource(R.drawable.nav_checkin_icon);
        } else {
            checkboxs[index].setImageResource(R.drawable.nav_checkout_icon);
        }
    }

    /**
     * Re-reads the persisted mode rather than items[index].userSelect, so the subtitle shows what
     * BNSettingManager actually holds. Both net-mode rows share the route-plan subtitle strings.
     * Any mode other than 0 shows the online text, so resId is never 0 here. An exception from
     * setText is swallowed and the old text stays.
     */
    private void changeNetModeText(int index) {
        if (index == INDEX_RP_NET_MODE || index == INDEX_SEARCH_NET_MODE) {
            int mode;
            if (index == INDEX_RP_NET_MODE)
                mode = getPrefRoutePlanMode();
            else
                mode = getPrefSearchMode();
            int resId;
            switch (mode) {
                case 0:
                    resId = R.string.nav_settings_rp_net_mode_offline_subtitle;
                    break;
                case 1:
                    resId = R.string.nav_settings_rp_net_mode_online_subtitle;
                    break;
                default:
                    resId = R.string.nav_settings_rp_net_mode_online_subtitle;
                    break;
            }
            if (resId != 0) {
                try {
                    subTitles[index].setText(resId);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Maps the stored mode to a label: 1 is auto, 2 is day and 3 is night. Any other value leaves
     * resId at 0, which is still passed to setText.
     */
    private void changeDayNightModeText() {
        int mode = BNSettingManager.getNaviDayAndNightMode();
        int resId = 0;
        if (1 == mode) {
            resId = R.string.menu_app_navi_auto;
        } else if (2 == mode) {
            resId = R.string.menu_app_navi_day;
        } else if (3 == mode) {
            resId = R.string.menu_app_navi_night;
        }
        subTitles[INDEX_DAYNIGHT_MODE].setText(resId);
    }

    /**
     * Maps the stored mode to a label: 0 is auto, 1 is open and 2 is close. Any other value leaves
     * resId at 0.
     */
    private void changePowerSaveModeText() {
        int mode = BNSettingManager.getPowerSaveMode();
        int resId = 0;
        if (mode == 0) {
            resId = R.string.menu_app_navi_auto;
        } else if (1 == mode) {
            resId = R.string.menu_app_navi_open;
        } else if (2 == mode) {
            resId = R.string.menu_app_navi_close;
        }

        subTitles[INDEX_POWERSAVE_MODE].setText(resId);
    }

    /**
     * Toggle rows flip isCheck and then persist and redraw. Choice rows open a dialog that
     * persists on selection. A null view and unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.nav_settings_auto_update: {
                    reverseItemCheck(INDEX_AUTO_UPDATE);
                    onSettingsChange(INDEX_AUTO_UPDATE);
                }
                break;
                case R.id.nav_settings_rp_net_mode: {
                    NavUserBehaviour.getInstance().sendBehaviourLog("01101");
                    showRoutePlanNetModeDialog();
                }
                break;
                case R.id.nav_settings_search_net_mode: {
                    showSearchNetModeDialog();
                }
                break;
                case R.id.nav_settings_always_light: {
                    reverseItemCheck(INDEX_ALWAYS_LIGHT);
                    onSettingsChange(INDEX_ALWAYS_LIGHT);
                }
                break;
                case R.id.nav_settings_daynight_mode: {
                    NavUserBehaviour.getInstance().sendBehaviourLog("00054");
                    showDayAndNightModeDialog();
                }
                break;
                case R.id.nav_settings_powersave_mode: {
                    showPowerSaveModeDialog();
                }
                break;
                case R.id.nav_settings_park: {
                    reverseItemCheck(INDEX_DEST_PARK_MODE);
                    onSettingsChange(INDEX_DEST_PARK_MODE);
                }
                break;
                case R.id.nav_walk_navi: {
                    reverseItemCheck(INDEX_WALK_NAVI_MODE);
                    onSettingsChange(INDEX_WALK_NAVI_MODE);
                }
                break;
                case R.id.nav_settings_back:
                    mBnSettingActivity.goBack();
                    break;
                default:
                    break;
            }
        }
    }

    // 偏好值 0 或 2 视为离线(0)，其余视为在线(1)
    private int getPrefRoutePlanMode() {
        // Normalizes the stored route-plan value. For example, a stored 3 gives 1 (online), which
        // the dialog preselects as its second option, while 0 or 2 gives 0 (offline).
        int i = BNSettingManager.getPrefRoutPlanMode();
        if (i == 2 || i == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    private void setPrefRoutePlanMode(int mode) {
        // Writes 2 for offline and 3 for any other input. After a write the stored value is always
        // 2 or 3, and getPrefRoutePlanMode maps it back to 0 or 1.
        BNSettingManager.setPrefRoutePlanMode(mode == 0 ? 2 : 3);

    }

    /**
     * The option order, offline at 0 and online at 1, must match the values returned by
     * getPrefRoutePlanMode, which preselects the current choice. Cancel has a null listener, so it
     * closes the dialog without saving.
     */
    private void showRoutePlanNetModeDialog() {
        int mode = getPrefRoutePlanMode();
        BNDialogBuilder builder = new BNDialogBuilder(mBnSettingActivity);
        builder.setTitle(mBnSettingActivity.getResources().getString(R.string.nav_settings_rp_net_mode_title))
                .setSingleChoiceItems(
                        new String[]{
                                mBnSettingActivity.getResources().getString(R.string.nav_settings_rp_net_mode_offline_subtitle),
                                mBnSettingActivity.getResources().getString(R.string.nav_settings_rp_net_mode_online_subtitle)},
                        mode,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        items[INDEX_RP_NET_MODE].userSelect = 0;
                                        NavUserBehaviour.getInstance().sendBehaviourLog("01102");
                                        break;
                                    case 1:
                                        items[INDEX_RP_NET_MODE].userSelect = 1;
                                        NavUserBehaviour.getInstance().sendBehaviourLog("01103");
                                        break;
                                    default:
                                        break;
                                }
                                // The literal 1 is INDEX_RP_NET_MODE. For example, picking offline
                                // sets userSelect to 0, setPrefRoutePlanMode stores 2, and the
                                // refreshed subtitle reads 2 back as offline. An unexpected which
                                // still rewrites the previous userSelect.
                                onSettingsChange(1);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(mBnSettingActivity.getResources()
                        .getString(R.string.dlg_cancel), null)
                .create().show();
    }

    // 偏好值 0 或 2 视为离线(0)，其余视为在线(1)
    private int getPrefSearchMode() {
        // Same normalization as the route-plan mode: 0 or 2 gives offline (0), and any other value
        // gives online (1).
        int i = BNSettingManager.getPrefSearchMode();
        if (i == 2 || i == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Same mapping as setPrefRoutePlanMode: 0 becomes 2, and anything else becomes 3.
     */
    private void setPrefSearchMode(int mode) {
        BNSettingManager.setPrefSearchMode(mode == 0 ? 2 : 3);
    }

    private void showSearchNetModeDialog() {
        int mode = getPrefSearchMode();
        BNDialogBuilder builder = new BNDialogBuilder(mBnSettingActivity);
        builder.setTitle(mBnSettingActivity.getResources().getString(R.string.nav_settings_search_net_mode_title))
                .setSingleChoiceItems(
                        new String[]{
                                mBnSettingActivity.getResources().getString(R.string.nav_settings_rp_net_mode_offline_subtitle),
                                mBnSettingActivity.getResources().getString(R.string.nav_settings_rp_net_mode_online_subtitle)
                        },
                        mode,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        items[INDEX_SEARCH_NET_MODE].userSelect = 0;
                                        break;
                                    case 1:
                                        items[INDEX_SEARCH_NET_MODE].userSelect = 1;
                                        break;
                                    default:
                                        break;
                                }
                                // The literal 2 is INDEX_SEARCH_NET_MODE; onSettingsChange
                                // persists the choice and also passes it on to the POI searcher.
                                onSettingsChange(2);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(mBnSettingActivity.getResources()
                        .getString(R.string.dlg_cancel), null)
                .create().show();
    }

    private void showDayAndNightModeDialog() {
        int mode = BNSettingManager.getNaviDayAndNightMode();
        BNDialogBuilder builder = new BNDialogBuilder(mBnSettingActivity);
        builder.setTitle(mBnSettingActivity.getResources().getString(R.string.menu_app_navi_modeswitch))
                .setSingleChoiceItems(new String[]{mBnSettingActivity.getResources().getString(R.string.menu_app_navi_auto),
                                mBnSettingActivity.getResources().getString(R.string.menu_app_navi_day),
                                mBnSettingActivity.getResources().getString(R.string.menu_app_navi_night)},
                        mode - 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Persisted before the switch as which + 1, so picking index 0
                                // stores 1 (auto). userSelect is then set to the same 1-based
                                // value.
                                BNSettingManager.setNaviDayAndNightMode(which + 1);
                                switch (which) {
                                    case 0:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00057");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 1;
                                        break;
                                    case 1:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00055");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 2;
                                        break;
                                    case 2:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00056");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 3;
                                        break;
                                    default:
                                        break;
                                }
                                // onSettingsChange has no case for this index, so this call only
                                // redraws the subtitle from the value just stored.
                                onSettingsChange(INDEX_DAYNIGHT_MODE);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(mBnSettingActivity.getResources()
                        .getString(R.string.dlg_cancel), null)
                .create().show();
    }

    private void showPowerSaveModeDialog() {
        // The stored power-save mode (0 to 2) is used directly as the preselected index, with no
        // offset.
        int mode = BNSettingManager.getPowerSaveMode();
        Resources res = mBnSettingActivity.getResources();
        String[] strings = new String[]{res.getString(R.string.menu_app_navi_auto),
                res.getString(R.string.menu_app_navi_open),
                res.getString(R.string.menu_app_navi_close)};
        BNDialogBuilder builder = new BNDialogBuilder(mBnSettingActivity);
        builder.setTitle(res.getString(R.string.menu_app_navi_powersave_mode_switch))
                .setSingleChoiceItems(strings,
                        mode,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int mode = which;
                                // 非自动模式需要修改系统设置的权限，未授权时跳转到授权页面
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                        && mode != 0
                                        && !Settings.System.canWrite(mBnSettingActivity)) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                            Uri.parse("package:" + NavCommonFuncModel.getInstance().getContext().getPackageName()));
                                    mBnSettingActivity.startActivityForResult(intent, 969);
                                } else {
                                    BNSettingManager.setPowerSaveMode(mode);
                                    switch (mode) {
                                        case 0:
                                            items[INDEX_POWERSAVE_MODE].userSelect = 0;
                                            break;
                                        case 1:
                                            items[INDEX_POWERSAVE_MODE].userSelect = 1;
                                            break;
                                        case 2:
                                            items[INDEX_POWERSAVE_MODE].userSelect = 2;
                                            break;
                                        default:
                                            break;
                                    }
                                    onSettingsChange(INDEX_POWERSAVE_MODE);
                                }
                                // The dialog closes in both branches, including when the user is
                                // sent to the permission page.
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(res.getString(R.string.dlg_cancel), null)
                .create().show();
    }

    /**
     * Changes only the in-memory state; callers follow it with onSettingsChange to persist the
     * value and redraw the row.
     */
    private void reverseItemCheck(int index) {
        items[index].isCheck = !items[index].isCheck;
    }

    private void setItemCheck(int index, boolean isCheck) {
        items[index].isCheck = isCheck;
    }

    /**
     * Persists the value of items[index] for the indexes with a case here. Then it redraws that
     * row in every case. Any Throwable is swallowed, so a failing setter also skips updateView and
     * leaves the row showing the old state.
     */
    private void onSettingsChange(int index) {
        try {
            switch (index) {
                case INDEX_AUTO_UPDATE: {
                    boolean autoUpdate = items[index].isCheck;
                    BNSettingManager.setAutoUpdateNewData(autoUpdate);
                }
                break;

                case INDEX_RP_NET_MODE: {
                    int netmode = items[index].userSelect;
                    setPrefRoutePlanMode(netmode);
                }
                break;
                case INDEX_SEARCH_NET_MODE: {
                    int netmode = items[index].userSelect;
                    setPrefSearchMode(netmode);
                    // After saving, the raw stored value (2 or 3), not the 0/1 userSelect, is
                    // passed to the POI searcher.
                    BNPoiSearcher.getInstance().setNetMode(BNSettingManager.getPrefSearchMode());
                }
                break;
                case INDEX_ALWAYS_LIGHT: {
                    boolean m_navwakeLock = items[index].isCheck;
                    BNSettingManager.setAlwaysBright(m_navwakeLock);
                    if (m_navwakeLock) {
                        NavUserBehaviour.getInstance().sendBehaviourLog("00052");
                    } else {
                        NavUserBehaviour.getInstance().sendBehaviourLog("00053");
                    }
                }
                break;
                case INDEX_DEST_PARK_MODE: {
                    boolean open = items[index].isCheck;
                    BNSettingManager.setPrefParkSearch(open);
                }
                break;
                case INDEX_WALK_NAVI_MODE: {
                    boolean open = items[index].isCheck;
                    BNSettingManager.setPrefWalkNavi(open);
                }
                break;
            }
            // Runs even for indexes with no case above, which is how the day/night and power-save
            // dialogs refresh their subtitles.
            updateView(index);
        } catch (Throwable e) {
        }
    }

    public void onResume() {
        // Forwards lifecycle events to behaviour statistics, using the activity as the key.
        NavUserBehaviour.getInstance().onResume(mBnSettingActivity);
    }

    public void onPause() {
        NavUserBehaviour.getInstance().onPause(mBnSettingActivity);
    }

    public void onDestroy() {
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
    }
}
