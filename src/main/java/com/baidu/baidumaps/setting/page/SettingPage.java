/*
 * Builds the map app's settings screen as a page fragment. Each row is a RelativeLayout whose
 * icon, title, info text and right-hand on/off image are bound through an ItemHolder; switch rows
 * flip a boolean field and persist it through toggleSetting. onResume reads the stored values with
 * loadSettings before setupItems wires the rows, so each icon matches the saved state. The reset
 * row offers a multi-choice list of caches and data whose checked clean actions ResetMapTask runs
 * off the main thread, and the logout row runs LogoutTask and then re-evaluates its own
 * visibility.
 */
package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.ugc.usercenter.util.PhoneInfoParser;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.location.f_2;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.text.DecimalFormat;
import java.util.ArrayList;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SettingPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Inflated in onCreateView; every setup method looks up its views inside it, so setupItems can
     * only run after onCreateView.
     */
    private View rootView;
    RelativeLayout keepLayout;
    RelativeLayout lowNetLayout;
    RelativeLayout notifyLayout;
    RelativeLayout threeDLayout;
    RelativeLayout autoDownloadLayout;
    RelativeLayout resetLayout;
    RelativeLayout navLayout;
    RelativeLayout functionLayout;
    RelativeLayout aboutLayout;
    RelativeLayout appRecommendLayout;
    /**
     * Address handed to PhoneInfoParser.openUrl when the app recommendation row is tapped.
     */
    private final static String KEY_APP_RECOMMEND = "http://apps.example/wap/applist/applists.php?api_key=YOUR_API_KEY";
    /**
     * Set in onAttach and cast to Activity by bindItem, showResetDialog and the tasks, so the page
     * must be attached before onResume binds rows.
     */
    private Context context = null;
    /**
     * Each switch row pairs an ItemHolder with a boolean: toggleSetting flips the boolean and
     * returns it, and uses the holder's right image to show the new state.
     */
    ItemHolder keepHolder = new ItemHolder();
    boolean keepOn = false;
    ItemHolder lowNetHolder = new ItemHolder();
    /**
     * Derived in loadSettings: false only when the stored code is 2, true for any other code.
     */
    boolean lowNetImageOn = false;
    ItemHolder notifyHolder = new ItemHolder();
    /**
     * These defaults are overwritten by loadSettings on every resume, so they matter only if a row
     * is touched before that.
     */
    boolean notifyOn = true;
    ItemHolder threeDHolder = new ItemHolder();
    boolean threeDOn = false;
    ItemHolder autoDownloadHolder = new ItemHolder();
    boolean autoDownloadOn = false;
    ItemHolder resetHolder = new ItemHolder();
    ItemHolder navHolder = new ItemHolder();
    ItemHolder spareHolder = new ItemHolder();
    ItemHolder functionHolder = new ItemHolder();
    ItemHolder aboutHolder = new ItemHolder();
    ItemHolder appRecommendHolder = new ItemHolder();
    RelativeLayout siriLayout;
    ItemHolder siriHolder = new ItemHolder();
    boolean siriOn = false;
    RelativeLayout trafficRadioLayout;
    ItemHolder trafficRadioHolder = new ItemHolder();
    boolean trafficRadioOn = false;

    private ImageView backImage;
    private MapGLSurfaceView mapView;
    /**
     * Rebuilt each time the reset dialog opens; the dialog's checkbox listener writes into it by
     * index and ResetMapTask later reads its checked flags.
     */
    private ArrayList<MapCacheItem> mapCacheItems = null;
    private MapController mapController = null;
    private LinearLayout logoutLayout;
    private Button logoutButton;
    /**
     * At most one of each dialog is kept: an open one is dismissed before a new one is shown, and
     * onDestroy dismisses both.
     */
    private BMAlertDialog logoutDialog = null;
    private BMAlertDialog resetDialog = null;
    /**
     * Kept so onDestroy can reset the clickable flag set in onCreateView.
     */
    private ViewGroup container = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared map view from MapViewFactory; its controller serves the 3D gesture
        // toggle, the cache sizes and the cache cleaning below.
        mapView = MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the host container clickable for as long as this page exists; onDestroy sets it
        // back to false.
        if (container != null) {
            this.container = container;
            this.container.setClickable(true);
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.seting_page, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadSettings must come first because bindItem picks each switch icon from the boolean
        // fields; both run on every resume, so rows are rebound from stored values whenever the
        // page returns to the front.
        loadSettings();
        setupItems();
    }

    protected void loadSettings() {
        keepOn = GlobalConfig.getInstance().isAllBright();
        // A stored value of 2 means images are hidden on mobile networks; 1 or any other value
        // counts as shown.
        lowNetImageOn = (GlobalConfig.getInstance().getPoiShowImageWithoutWifi() == 2) ? false
                : true;
        notifyOn = GlobalConfig.getInstance().isReceivePush();
        threeDOn = GlobalConfig.getInstance().isOpen3D();
        autoDownloadOn = GlobalConfig.getInstance().isAutoDownload();
        siriOn = GlobalConfig.getInstance().isSiriOn();
        trafficRadioOn = GlobalConfig.getInstance().isTrafficRadioOn();
    }

    /**
     * Each setup method looks up its own views in rootView and installs fresh listeners, so
     * calling this again simply rebinds every row.
     */
    private void setupItems() {
        setupKeepItems();
        setupResetItem();
        setupNavItem();
        setupAbout();
        setupTopBar();
        setupFunctionItem();
        setupAppRecommend();
        setupLogout();
    }

    /**
     * Confirming dismisses the dialog and starts a LogoutTask, while cancel has no listener;
     * nothing is shown once the activity is finishing.
     */
    private void showLogoutDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SettingPage.LogoutTask task = new LogoutTask();
                // The Integer argument is not read by doInBackground.
                task.execute(0);

            }
        };

        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }

            logoutDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(R.string.logout_tip)
                    .setPositiveButton("确认", okButtonListener)
                    .setNegativeButton("取消", null).create();
            logoutDialog.show();
        }
    }

    private void openAppRecommend(){
        // Logged twice: once to ControlLogStatistics with the page tag as prefix, giving
        // "SettingPG.SoftwareRecommend", and once as a StatisticsManager event.
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".SoftwareRecommend");
        StatisticsManager.getInstance().addEvent("tool_app_recommended");
        PhoneInfoParser.openUrl(getActivity(),KEY_APP_RECOMMEND, "AppRecomPG");
    }

    /**
     * The row and its button share one listener that opens the confirm dialog. Visibility follows
     * the current login state, and handleLogoutResult calls this method again so the row
     * disappears after logging out; when logged out only the enclosing layout is hidden.
     */
    private void setupLogout() {
        logoutLayout = (LinearLayout) rootView
                .findViewById(R.id.set_logout_layout);
        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
        View.OnClickListener logoutListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("SettingPG.logout");
                showLogoutDialog();
            }
        };
        logoutLayout.setOnClickListener(logoutListener);
        logoutButton.setOnClickListener(logoutListener);
        if (UserAccount.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The navigation row appears only when CustomizeChecker allows it; otherwise it is hidden and
     * gets no listener.
     */
    private void setupNavItem() {
        navLayout = (RelativeLayout) rootView.findViewById(R.id.set_nav_layout);

        if (CustomizeChecker.isNaviSettingEnabled(context)) {
            navLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NaviEngineInitializer.getInstance().isInitialized()) {
                        //如果未初始化完，给出Toast提示
                        MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
                    } else {
                        // Any exception from the statistics call, the intent or the navigation is
                        // logged and swallowed, so a tap cannot crash the page.
                        try {
                            BaiduNaviManager.getInstance()
                                .sendNaviStatistics(null, null, "settings", "map_set");
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    BNSettingActivity.class);
                            // The intent is built on the application context, and starting an
                            // activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            TaskManagerFactory.getTaskManager().navigateToTask(getActivity()
                                .getApplicationContext(), intent);
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }
                }
            });
            // check is false, so bindItem sets no switch icon and the row keeps the layout's own
            // right-hand image.
            bindItem(navHolder, navLayout, R.drawable.icon_navi, "导航设置", "",
                    false, false);
        } else {
            navLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every switch row; each listener stores toggleSetting's return value back into its
     * field, and the index passed (0 to 6) selects which setting is persisted. handleResetResult
     * calls this again after a reset to rebind the rows with reloaded values.
     */
    private void setupKeepItems() {
        // 屏幕长量
        keepLayout = (RelativeLayout) rootView.findViewById(R.id.set_keep_layout);
        keepLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.screenLongLight");
                // Index 0 makes toggleSetting persist the always-on flag and change the window's
                // keep-screen-on flag.
                keepOn = toggleSetting(keepHolder, keepOn, 0);
            }

        });
        bindItem(keepHolder, keepLayout, R.drawable.set_keep_icon, "屏幕常亮", "",
                true, keepOn);

        // 2G/3G/4G网络下显示图片
        lowNetLayout = (RelativeLayout) rootView.findViewById(R.id.set_lownet_layout);
        lowNetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.2G/3GDownloadImgRule");
                lowNetImageOn = toggleSetting(lowNetHolder, lowNetImageOn, 1);
            }

        });
        bindItem(lowNetHolder, lowNetLayout, R.drawable.set_lowimage_icon,
                "2G/3G/4G网络下显示图片",
                "", true, lowNetImageOn);

        // 消息通知
        notifyLayout = (RelativeLayout) rootView.findViewById(R.id.set_notify_layout);
        notifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyOn = toggleSetting(notifyHolder, notifyOn, 2);
            }

        });
        // The info text depends on the current state; toggleSetting rewrites it whenever this row
        // is toggled.
        bindItem(notifyHolder, notifyLayout, R.drawable.set_notify_icon, "消息通知",
                notifyOn ? "关闭后将无法接收新消息通知" : "开启后接收新消息通知", true,
                notifyOn);

        // 3D 手势
        threeDLayout = (RelativeLayout) rootView.findViewById(R.id.set_threed_layout);
        threeDLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                threeDOn = toggleSetting(threeDHolder, threeDOn, 3);
            }

        });
        bindItem(threeDHolder, threeDLayout, R.drawable.set_3d_icon, "3D手势开关",
                "", true, threeDOn);

        // wifi下自动下载地图包
        autoDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.set_auto_download_layout);
        autoDownloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoDownloadOn = toggleSetting(autoDownloadHolder,
                        autoDownloadOn, 4);
            }

        });
        // Title and description come from string resources; toggleSetting resets the description
        // to the same text on each toggle.
        bindItem(autoDownloadHolder, autoDownloadLayout,
                R.drawable.set_localmap_download,
                getResources().getString(R.string.setting_page_auto_download_title),
                getResources().getString(R.string.setting_page_auto_download_description), true,
                autoDownloadOn);

        // siri 按钮
        siriLayout = (RelativeLayout) rootView.findViewById(R.id.set_siri_layout);
        // Only the listener is set here; siri's binding comes below because its background depends
        // on whether the traffic radio row is shown.
        siriLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                siriOn = toggleSetting(siriHolder, siriOn, 5);
            }

        });

        // 路况播报 按钮
        trafficRadioLayout = (RelativeLayout) rootView.findViewById(R.id.set_traffic_radio_layout);
        trafficRadioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trafficRadioOn = toggleSetting(trafficRadioHolder, trafficRadioOn, 6);
            }

        });

        // When the traffic radio row is shown, siri uses the middle-item background and traffic
        // radio follows it; otherwise siri becomes the bottom item and the traffic row is hidden.
        // Its click listener stays installed either way.
        if (GlobalConfig.getInstance().isTrafficRadioEnabled()) {
            siriLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
            bindItem(siriHolder, siriLayout, R.drawable.set_siri_icon,
                    "\"摇一摇\"语音查询", "地图首页摇晃手机快速语音查询", true, siriOn);
            trafficRadioLayout.setVisibility(View.VISIBLE);
            bindItem(trafficRadioHolder, trafficRadioLayout, R.drawable.set_traffic_radio_icon,
                    "行车时自动播报路况", "行车时打开地图，播报前方路况", true, trafficRadioOn);
        } else {
            siriLayout.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
            bindItem(siriHolder, siriLayout, R.drawable.set_siri_icon,
                    "\"摇一摇\"语音查询", "地图首页摇晃手机快速语音查询", true, siriOn);
            trafficRadioLayout.setVisibility(View.GONE);
        }
    }

    private void setupResetItem() {
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.set_re_layout);
        // The dialog does not block, so the loadSettings call after it runs before the user
        // chooses anything; the rows are refreshed after the reset by handleResetResult.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.resetmap");
                showResetDialog();
                loadSettings();
            }
        });
        bindItem(resetHolder, resetLayout, R.drawable.set_re_icon, "重置地图", "",
                false, false);
    }

    private void setupAppRecommend(){
        appRecommendLayout = (RelativeLayout) rootView.findViewById(R.id.app_recommend);
        appRecommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 应用推荐
                openAppRecommend();
                // Only re-reads the boolean fields; no row is rebound here.
                loadSettings();
            }
        });
        // The row is shown only when CustomizeChecker allows app recommendation; otherwise it is
        // hidden and left unbound.
        if (CustomizeChecker.isAppRecommendEnabled(getActivity())) {
            appRecommendLayout.setVisibility(View.VISIBLE);
            bindItem(appRecommendHolder, appRecommendLayout, R.drawable.icon_app_recommended, getString(R.string.user_app_recommended), "", false, false);
        } else {
            appRecommendLayout.setVisibility(View.GONE);
        }
    }

    private void setupAbout() {
        // 关于
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.set_about_layout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.about");
                // Opens AboutPage inside the same task stack rather than as a separate activity.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        AboutPage.class.getName());
            }
        });

        // 显示CUID
        aboutLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                final Activity activity = SettingPage.this.getActivity();
                // The dialog is only built while the activity is alive, since a dialog cannot be
                // shown on a finishing activity.
                if (activity != null && !activity.isFinishing()) {

                    BMAlertDialog cuidDialog = new BMAlertDialog.Builder(activity)
                        .setTitle("CUID")
                        .setMessage(SysOSAPIv2.getInstance().getCuid())
                        .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Uses the text-only android.text.ClipboardManager, and reads the
                                // CUID again instead of reusing the dialog's message.
                                ClipboardManager cbm = (ClipboardManager) activity.getApplicationContext().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                                cbm.setText(SysOSAPIv2.getInstance().getCuid());
                                MToast.show(SettingPage.this.getActivity(), "已复现CUID至剪贴板");
                            }
                        }).setNegativeButton("取消", null).create();
                    cuidDialog.show();

                }
                // Returning true consumes the long press, so the about page is not also opened by
                // the click listener.
                return true;
            }
        });
        bindItem(aboutHolder, aboutLayout, R.drawable.set_about_icona, "关于", "",
                false, false);
    }

    private void setupFunctionItem() {
        // 功能介绍
        functionLayout = (RelativeLayout) rootView.findViewById(R.id.set_function_layout);
        // Starts NewGuideScreen as a separate activity with two boolean extras; context is cast to
        // Activity, so the page must be attached.
        functionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.newFeatureIntroduce");
                Bundle bundle = new Bundle();
                bundle.putBoolean(NewGuideScreen.GUIDE_EXTRA_KEY, false);
                bundle.putBoolean("isFromSettingPage", true);
                Intent intent = new Intent(((Activity) context),
                        NewGuideScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        bindItem(functionHolder, functionLayout, R.drawable.set_func_icon, "新功能介绍",
                "", false, false);
    }

    /**
     * Sets the title text, hides the right-hand button and makes the back arrow pop this page
     * through its task.
     */
    private void setupTopBar() {
        TextView top_tx = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        top_tx.setText("设置");

        View share_btn = rootView.findViewById(R.id.tv_topbar_right_map_layout);
        // INVISIBLE rather than GONE keeps the button's space in the bar.
        share_btn.setVisibility(View.INVISIBLE);

        backImage = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });
    }

    /**
     * 功能描述: 事件点击
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Returns the inverse of isOn; both branches flip the value and differ only in the icon,
     * set_checkout_icon when turning off and set_checkin_icon when turning on, matching bindItem.
     * Example: isOn true with index 3 returns false and disables 3D gestures in both GlobalConfig
     * and the map controller. Callers must assign the result back to their field, and
     * holder.rightImage must already be bound by bindItem.
     */
    private boolean toggleSetting(ItemHolder holder, boolean isOn, int index) {
        boolean on = isOn;

        if (isOn) {
            on = !on;
            holder.rightImage.setImageResource(R.drawable.set_checkout_icon);
        } else {
            on = !on;
            holder.rightImage.setImageResource(R.drawable.set_checkin_icon);
        }

        // Index values match the order the listeners in setupKeepItems pass; an unknown index only
        // changes the icon.
        switch (index) {
            case 0:
                GlobalConfig.getInstance().setAllBright(on);
                if (on) {
                    // The flag is applied to the current window at once, and the persisted value
                    // is read back by loadSettings on the next resume.
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog(
                            "setting_screen_highlight_open");
                } else {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog(
                            "setting_screen_highlight_close");
                }
                break;
            case 1:
                // Written as the same 1 or 2 codes that loadSettings reads.
                GlobalConfig.getInstance().setPoiShowImageWithoutWifi(
                        on ? 1
                                : 2); // 1显示图片，2不显示
                if (on) {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_23g_pic_show");
                } else {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_23g_pic_noshow");
                }
                break;
            case 2:
                // Push state is stored in two places, GlobalConfig and PushPreferences, and both
                // are updated on each toggle.
                GlobalConfig.getInstance().setIsReceivePush(on);
                //是否接收消息通知
                PushPreferences.getInstance(context).setPushEnabled(on);

                if (on) {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_accept_pushmessage_open");
                    notifyHolder.infoView.setText("关闭后将无法接收新消息通知");
                    Intent mIntent = new Intent(context, f_2.class);
                    context.getApplicationContext().startService(mIntent);//重新开启定位service
                } else {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_accept_pushmessage_close");
                    notifyHolder.infoView.setText("开启后接收新消息通知");
                    // Turning notifications off also cancels any posted notification whose id is
                    // R.layout.discount_notification before the f_2 service is stopped; turning
                    // them on only restarts the service.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(R.layout.discount_notification);
                    Intent mIntent = new Intent(context, f_2.class);
                    context.getApplicationContext().stopService(mIntent);//停止定位service
                }
                break;
            case 3:
                GlobalConfig.getInstance().setmOpen3D(on);
                // Applied live to the shared map controller as well as persisted, so the map
                // reacts without reloading.
                mapController.set3DGestureEnable(on);

                if (on) {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_gesture_3d_open");
                } else {
                    ControlLogStatistics.getInstance().addLog(
                            "setting_gesture_3d_close");
                }

                break;
            case 4:
                GlobalConfig.getInstance().setIsAutoDownload(on);
                autoDownloadHolder.infoView.setText(R.string.setting_page_auto_download_description);

                // Enabling starts a download immediately only when Wi-Fi is connected; otherwise
                // the setting is just stored.
                if (on && NetworkUtil.isWifiConnected(getActivity())) {
                    com.baidu.baidumaps.base.localmap.LocalMapUtils.startAutoDownload();
                }

                break;
            case 5:
                GlobalConfig.getInstance().setIsSiriOn(on);
                break;
            case 6: {
                // Only switching the traffic radio off is logged; switching it on writes the
                // setting without a log entry.
                if (!on) {
                    ControlLogStatistics.getInstance().addLog("SettingPG.traffic_radio_close");
                }
                GlobalConfig.getInstance().setTrafficRadioOn(on);
                break;
            }

            default:
                break;
        }

        return on;
    }

    /**
     * Looks up the four child views of a row into holder and fills them, but only while the
     * context is a live Activity; otherwise the holder is left as it was. An empty title or
     * information string hides that text view. check marks a switch row, and kind then picks the
     * on icon (set_checkin_icon) or the off icon (set_checkout_icon); non-switch rows keep the
     * layout's image, though rightImage is always made visible.
     */
    private void bindItem(ItemHolder holder, RelativeLayout layout,
            int leftImageId, String title, String information, boolean check,
            boolean kind) {

        // Casting null yields null, so the null test is safe to evaluate before isFinishing.
        if ((Activity) context != null
                && !((Activity) context).isFinishing()) {

            holder.leftImage = (ImageView) layout
                    .findViewById(R.id.iv_listitem_multiline_left_image);
            holder.leftImage.setImageResource(leftImageId);
            holder.titleView = (TextView) layout
                    .findViewById(R.id.tv_listitem_multiline_title);
            holder.infoView = (TextView) layout
                    .findViewById(R.id.tv_listitem_multiline_info);
            holder.rightImage = (ImageView) layout
                    .findViewById(R.id.iv_listitem_multiline_right_image);
            if (title.equalsIgnoreCase("")) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(title);
            }
            if (information.equalsIgnoreCase("")) {
                holder.infoView.setVisibility(View.GONE);
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(information);
            }
            holder.rightImage.setVisibility(View.VISIBLE);
            if (check) {
                if (kind) {
                    holder.rightImage
                            .setImageResource(R.drawable.set_checkin_icon);
                } else {
                    holder.rightImage
                            .setImageResource(R.drawable.set_checkout_icon);
                }
            }
        }
    }

    /**
     * One entry in the reset dialog: the shown label, the action that clears it, and whether it is
     * checked, which the dialog listener updates.
     */
    private class MapCacheItem {
        String label;
        CleanAction action;
        boolean checked = false;
    }

    /**
     * Each implementation clears one category; ResetMapTask calls them on its background thread.
     */
    private interface CleanAction {
        void clean();
    }

    /**
     * Filled by bindItem; toggleSetting later changes rightImage and, for two rows, infoView
     * through these references.
     */
    public class ItemHolder {
        ImageView leftImage;
        TextView titleView;
        TextView infoView;
        ImageView rightImage;
    }

    /**
     * Builds the reset list in a fixed order: default map, satellite, indoor, street view only
     * when enabled, offline packages, favourites and search history. Cache sizes are read when the
     * dialog opens, so labels show the current size, for example 5242880 bytes as "5.00M". Only
     * search history starts checked.
     */
    private void showResetDialog() {
        // 构造缓存.
        mapCacheItems = new ArrayList<MapCacheItem>();
        MapCacheItem defaultMapItem = new MapCacheItem();
        // getCacheSize returns an int that formatSize widens to double; the offline package size
        // below is already a double.
        int size = mapController.getCacheSize(MapController.MapLayerType.DEFAULT);
        defaultMapItem.label = String.format("缓存的地图(%1$s)", formatSize(size));
        defaultMapItem.action = new CleanAction() {
            @Override
            public void clean() {
                mapController
                    .cleanCache(MapController.MapLayerType.DEFAULT);
            }
        };

        mapCacheItems.add(defaultMapItem);
        MapCacheItem satelliteMapItem = new MapCacheItem();
        size = mapController.getCacheSize(MapController.MapLayerType.SATELLITE);
        satelliteMapItem.label = String.format("缓存的卫星图(%1$s)",
                formatSize(size));
        satelliteMapItem.action = new CleanAction() {
            @Override
            public void clean() {
                mapController
                    .cleanCache(MapController.MapLayerType.SATELLITE);

                // 清除卫星图缓存后恢复为二维地图并关闭卫星图
                if (MapViewConfig.getInstance() != null) {
                    // Clearing satellite tiles also switches the map to 2D and turns satellite
                    // display off, guarded against a missing MapViewConfig.
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                    mapView.setSatellite(false);
                }
            }
        };

        mapCacheItems.add(satelliteMapItem);

        MapCacheItem indoorMapItem = new MapCacheItem();
        size = mapController.getCacheSize(MapController.MapLayerType.INDOOR);
        indoorMapItem.label = String.format("缓存的室内图(%1$s)", formatSize(size));
        indoorMapItem.action = new CleanAction() {
            @Override
            public void clean() {
                StreetScapeManager.getInstance().cleanIndoorCache();
            }
        };

        mapCacheItems.add(indoorMapItem);

        if (StreetScapeManager.getInstance().isStreetScapeEnabled()) {
            MapCacheItem streetMapItem = new MapCacheItem();
            size = mapController.getCacheSize(MapController.MapLayerType.STREET);
            streetMapItem.label = String.format("缓存的全景图(%1$s)", formatSize(size));
            streetMapItem.action = new CleanAction() {
                @Override
                public void clean() {
                    StreetScapeManager.getInstance().cleanStreetCache();
                }
            };

            mapCacheItems.add(streetMapItem);
        }

        MapCacheItem offlineMapItem = new MapCacheItem();
        double size1 = com.baidu.baidumaps.base.localmap.LocalMapUtils.getLocalMapSize();
        offlineMapItem.label = String.format("离线地图包(%1$s)", formatSize(size1));
        offlineMapItem.action = new CleanAction() {
            @Override
            public void clean() {
                // The offline manager's state is reset and its packages cleared before the local
                // map storage is cleared.
                com.baidu.baidumaps.base.localmap.LocalMapManager.getInstance().resetState(0);
                com.baidu.baidumaps.base.localmap.LocalMapManager.getInstance().clearAll();
                com.baidu.baidumaps.base.localmap.LocalMapStorage.getInstance(context).clear();
            }
        };

        mapCacheItems.add(offlineMapItem);

        MapCacheItem collectionItem = new MapCacheItem();
        collectionItem.label = "收藏夹的内容";
        collectionItem.action = new CleanAction() {

            @Override
            public void clean() {
                // Clears both favourite places and favourite routes; the two cannot be selected
                // separately.
                FavoritePois.getPoiInstance().clearAllPois();
                FavoriteRoutes.getRouteInstance().clearAllRoutes();
            }
        };
        mapCacheItems.add(collectionItem);

        MapCacheItem historyItem = new MapCacheItem();
        historyItem.label = "搜索历史记录";
        historyItem.action = new CleanAction() {
            @Override
            public void clean() {
                FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
                FavoriteHistory.getSearchHistoryInstance().clearAllRouteHis();
                FavoriteHistory.getSearchHistoryInstance().clearAllRealTimeBusHis();
            }
        };

        // The only item checked by default, so confirming without touching the boxes clears search
        // history alone.
        historyItem.checked = true;
        mapCacheItems.add(historyItem);

        // labels and checks are built in list order, so a dialog position maps back to the same
        // list index in the checkbox listener.
        String[] labels = new String[mapCacheItems.size()];
        boolean[] checks = new boolean[mapCacheItems.size()];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = mapCacheItems.get(i).label;
            checks[i] = mapCacheItems.get(i).checked;
        }

        DialogInterface.OnClickListener okButtonClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ResetMapTask task = new ResetMapTask();
                // ResetMapTask iterates the mapCacheItems field, so the checked flags set in the
                // dialog are what it acts on.
                task.execute(mapCacheItems);
            }
        };

        DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("setting_reset_map_cancel");
            }
        };

        // A dialog is not shown once the activity is finishing; an earlier reset dialog is
        // dismissed before the new one is created.
        if (!((Activity) context).isFinishing()) {

            if (resetDialog != null) {
                resetDialog.dismiss();
                resetDialog = null;
            }
            resetDialog = new BMAlertDialog.Builder(context).setMultiChoiceItems(labels, checks,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {
                            mapCacheItems.get(which).checked = isChecked;
                        }
                    }).setPositiveButton("确定", okButtonClickListener).setNegativeButton("取消", cancelButtonClickListener).setTitle(context.getResources().getString(R.string.setting_reset_map_title)).create();

            resetDialog.show();
        }
    }

    /**
     * Returns false only when no context is attached. Otherwise removes the preferred SD card key
     * from map_pref, sets the clear-overlay flag to 1 and resets the map view; it runs from
     * ResetMapTask.doInBackground after the selected clean actions, whatever was selected.
     */
    private boolean clearLocalData() {

        if (context == null) {
            return false;
        }
        // 恢复默认的SD卡路径
        SharedPreferences settings = context.getSharedPreferences("map_pref", 0);
        SharedPreferences.Editor tmpEditor = settings.edit();
        tmpEditor.remove("PREFFERED_SD_CARD");
        // commit writes synchronously and its boolean result is ignored.
        tmpEditor.commit();

        // 重置覆盖物状态
        GlobalConfig.getInstance().setClearOverlay(1);
        resetMapView();
        return true;
    }

    private void resetMapView() {

        // reset map mode to 2D
        GlobalConfig.getInstance().setFavouriteLayerOnOff(true);
        if (MapViewConfig.getInstance() != null) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
            mapView.setSatellite(false);

            MapStatus mapStatus = mapView.getMapStatus();
            // Overlooking 0 removes any tilt; the map animates to the flat status over 300 ms.
            mapStatus.overlooking = 0;
            mapView.animateTo(mapStatus, 300);
        }

        // close traffic hotmap city hotmap
        MapViewConfig.getInstance().setTraffic(false);
        mapController.getBaseMap().ShowHotMap(false,
                MapController.HeatMapType.CITY.getId());

    }

    /**
     * Chooses a unit by threshold and formats it with DecimalFormat's default half-even rounding:
     * 500 gives "500B", 2048 gives "2K", 5242880 gives "5.00M" and 1610612736 gives "1.500G".
     * Values under 1024 are truncated by the int cast, so 1023.9 gives "1023B"; 1048576 * 1024 is
     * 1073741824, which still fits in an int.
     */
    private static String formatSize(double nSize) {
        DecimalFormat df = new DecimalFormat();
        String strSize = null;
        if (nSize < 1024) {
            strSize = (int) nSize + "B";
        } else if (nSize < 1048576) {
            df.applyPattern("0");
            strSize = df.format(nSize / 1024) + "K";
        } else if (nSize < (1048576 * 1024)) {
            df.applyPattern("0.00");
            strSize = df.format(nSize / 1048576) + "M";
        } else {
            df.applyPattern("0.000");
            strSize = df.format(nSize / (1048576 * 1024)) + "G";
        }
        return strSize;
    }

    @Override
    public String getPageLogTag() {
        // Also used as the prefix of the app recommendation log entry.
        return "SettingPG";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the clickable flag set on the shared container in onCreateView.
        if (container != null) {
            container.setClickable(false);
        }
        // Open dialogs are dismissed here so they do not outlive the page.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }
    }

    /**
     * Shows a progress dialog, then runs the checked clean actions and clearLocalData in the
     * background, and finally reloads the switch values and reports success or failure on the main
     * thread.
     */
    class ResetMapTask extends AsyncTask<ArrayList<MapCacheItem>, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            // context is cast without a null check here, unlike in handleResetResult.
            if (!((Activity) context).isFinishing()) {
                MProgressDialog.show(SettingPage.this.getActivity(), "提示", "正在重置...", null);
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(ArrayList<MapCacheItem>... params) {
            StringBuilder sb = new StringBuilder();
            // Collects the labels of the checked items, each followed by a comma, so two checked
            // items give "label1,label2,", and runs each item's clean action in list order.
            for (int i = 0, n = mapCacheItems.size(); i < n; ++i) {
                MapCacheItem cacheItem = mapCacheItems.get(i);
                if (cacheItem.checked) {
                    sb.append(cacheItem.label).append(',');
                    cacheItem.action.clean();
                }
            }
            // clearLocalData runs whether or not anything was checked; the statistics are logged
            // only when it returns true.
            if (!clearLocalData()) {
                return false;
            } else {
                ControlLogStatistics.getInstance().addArg("contents", sb.toString());
                ControlLogStatistics.getInstance().addLog("setting_reset_map_ok");
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResetResult(result);
            super.onPostExecute(result);
        }


        /**
         * loadSettings always runs, but the progress dialog, the toast and the rebinding happen
         * only while the activity is alive and the fragment is still added. setupKeepItems then
         * redraws the switch rows from the reloaded values, for example 3D gestures shown off
         * again if a reset changed that setting.
         */
        protected void handleResetResult(Boolean result) {
            // 刷新
            loadSettings();
            if ((Activity) context != null && !((Activity) context).isFinishing() && SettingPage.this.isAdded()) {
                MProgressDialog.dismiss();
                if (result) {
                    MToast.show(context, "示例应用重置成功!");
                } else {
                    MToast.show(context, "示例应用重置失败请重试!");
                }
                // 刷新开关项
                setupKeepItems();
            }
        }
    }

    /**
     * Shows a progress dialog, logs the account out and clears account-bound data in the
     * background, then rebuilds the logout row and shows a toast on the main thread.
     */
    class LogoutTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected void onPreExecute() {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Shown only while the activity is alive; handleLogoutResult dismisses it under
                // the same condition.
                MProgressDialog.show(getActivity(), null, "正在注销...", null);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The account logout comes first, then synced favourite places and routes are cleared,
            // the login flags are set to 0 and the logout flag to 1, and finally the sync manager
            // is logged out.
            UserAccount.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            GlobalConfig.getInstance().setmIsLoginJust(0);
            GlobalConfig.getInstance().setmIsLogin(0);
            GlobalConfig.getInstance().setmIsLogout(1);
            UserSyncManager.getInstance().logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            handleLogoutResult(result);
            super.onPostExecute(result);
        }

        /**
         * Calls setupLogout again, which now sees no login and hides the row; the UI steps are
         * skipped if the activity is gone.
         */
        protected void handleLogoutResult(Void result) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                setupLogout();
                MProgressDialog.dismiss();
                MToast.show(context, "注销成功");
            }
        }
    }
}
