/*
 * Acts as the root activity for the map task and runs a compass-calibration overlay on top of it.
 * onCreate attaches to the task manager with a root record for MapFramePage, adds the map
 * fragment, registers two map-view listeners that start engines and services, and requests runtime
 * permissions. On a fresh start, intent handling is queued in launchJobRunner and runs in
 * onAttachedToWindow; a restored instance goes straight to MapFramePage. Permission results are
 * passed on to EventBus events, the navigation manager and the top page. A SensorCalibrationEvent
 * clears isCompassCalibrated and shows the overlay, and onSensorChanged ends it on a timeout, a
 * stalled tilt angle or good magnetic accuracy.
 */
package com.baidu.baidumaps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.LocalMapManager;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.template.TemplateManager;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.baidumaps.common.template.UpdateDialogController;
import com.baidu.baidumaps.commute.CommuteAddressSync;
import com.baidu.baidumaps.common.mapview.BaseMapFragment;
import com.baidu.baidumaps.common.mapview.MapViewListener;
import com.baidu.baidumaps.common.mapview.MapViewListenerManager;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.permission.LocationClickEvent;
import com.baidu.baidumaps.permission.PermissionRequestEvent;
import com.baidu.baidumaps.permission.PermissionResultEvent;
import com.baidu.baidumaps.poi.controller.PoiController;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.setting.widget.CalibrationView;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPageManager;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.config.CloudConfigManager;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.common.customize.config.CustomizeUpdateManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.sensor.SensorSmoothing;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.tts.TtsInitializer;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.auth.AuthStateCallback;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.map.MapRenderer;
import com.baidu.platform.comapi.map.event.SensorCalibrationDoneEvent;
import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 地图主页面.
 */
public class MapsActivity extends BaseTask implements SensorEventListener {

    private static final String TAG = MapsActivity.class.getSimpleName();
    /**
     * Static flag that is set true in onCreate and each time the calibration overlay is shown.
     */
    public static boolean isPageActive = false;
    /**
     * Static, and false while a compass calibration is pending. A SensorCalibrationEvent clears it
     * and finishCalibration sets it again. showCalibration does anything only while it is false.
     */
    public static boolean isCompassCalibrated = true;

    private UpdateDialogController updateController;
    private MapViewListener mapViewListener = null;
    private CleanupCallback cleanupListener = null;
    private BaseMapFragment mapFragment = null;
    /**
     * Holds the launch-intent job that onCreate sets on a fresh start; onAttachedToWindow executes
     * it.
     */
    private OnceJobRunner launchJobRunner = new OnceJobRunner();

    private RelativeLayout calibrationLayout;
    private CalibrationView calibrationView;
    /**
     * Guards registerSensors and unregisterSensors, so repeated calls from onResume, events and
     * onPause register or unregister the listener at most once.
     */
    private boolean sensorsRegistered = false;
    private SensorManager sensorManager = null;
    private Sensor gravitySensor = null;
    private Sensor magneticSensor = null;
    private boolean calibrationPending = false;
    /**
     * Start of the current calibration; onSensorChanged measures its 20-second limit from this
     * value.
     */
    private long calibrationStartTime;
    /**
     * Time the tilt angle last moved by 3 degrees or more; 10 seconds without such a move ends
     * calibration.
     */
    private long lastDegreeChangeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MapRenderer.isReinit = true;
        // Cleared so that the first onResume after creation runs resumeLatestTask.
        skipResumeCheck = false;
        create(savedInstanceState);
        setContentView(R.layout.base_stack);

        calibrationLayout = (RelativeLayout) findViewById(R.id.rl_calibration);
        calibrationView = (CalibrationView) findViewById(R.id.vw_calibration);

        isPageActive = true;

        // The task manager is attached, and given a root record of this activity with
        // MapFramePage, before the fragment and listeners are set up.
        initTaskRecord();
        addMapFragment();
        registerMapListeners();

        CustomizeUpdateManager.getInstance().init(this);
        SandboxProvider.getInstance().setOriginActivity(this);
        // A restored instance releases the startup latches and navigates directly to MapFramePage
        // instead of replaying the launch intent.
        if (savedInstanceState != null) {
            BaiduMapApplication.getInstance().releaseStartupLatches();
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContext(), MapFramePage.class.getName());
            requestRequiredPermissions();
        } else {
            // On a fresh start the intent is not handled yet; the job waits until
            // onAttachedToWindow runs launchJobRunner.
            launchJobRunner.setJob(new Runnable() {
                @Override
                public void run() {
                    handleLaunchIntent();
                }
            });
            requestRequiredPermissions();
        }
    }

    /**
     * 在这个activity上开启时，把需要的权限先申请了
     */
    private void requestRequiredPermissions() {
        // 6.0及以上申请所需权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions not yet granted. The request uses code 1, which hits
            // the default branch of onRequestPermissionsResult, so only the location restart and
            // the top page see its result.
            List<String> permissions = new ArrayList<String>();
            // 先判断有没有权限
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // When every permission is already granted, nothing is requested and no result
            // callback follows.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        1);
            }
        }
    }

    /**
     * Forwards a PermissionRequestEvent to PermissionHelper with the event's own request code; the
     * answer comes back through onRequestPermissionsResult.
     */
    private void onEventMainThread(PermissionRequestEvent event) {
        if (event != null && event.getPermissions() != null) {
            PermissionHelper.request(this, event.getPermissions(), event.getRequestCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A location permission just granted starts the updates that the start could not.
        com.baidu.mapframework.location.LocationManager.getInstance().onResume();
        // Routes the result by request code. Code 9 needs every entry granted: {GRANTED, DENIED}
        // ends in the toast. An empty grantResults array leaves hasPermission true, so the
        // LocationClickEvent is posted.
        switch (requestCode) {
            case 9: {
                boolean hasPermission = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                }
                if (hasPermission) {
                    EventBus.getDefault().post(new LocationClickEvent(permissions, grantResults, requestCode));
                } else {
                    MToast.show(getApplicationContext(), "没有相关权限，请打开后重试");
                }
                break;
            }
            // Codes 20, 21 and 22 are handled identically, each reposted as a
            // PermissionResultEvent for its subscribers.
            case 20: {
                EventBus.getDefault().post(new PermissionResultEvent(requestCode, permissions, grantResults));
                break;
            }

            case 22: {
                EventBus.getDefault().post(new PermissionResultEvent(requestCode, permissions, grantResults));
                break;
            }

            case 21: {
                EventBus.getDefault().post(new PermissionResultEvent(requestCode, permissions, grantResults));
                break;
            }

            // Code 8 belongs to car navigation and goes to the navigation manager.
            case 8: {
                BaiduNaviManager.getInstance().onCarNaviRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
            }

            default:
                break;
        }
        // After the switch, every request code also reaches the page on top of the stack, if there
        // is one.
        if (!getPageStack().isEmpty()) {
            BasePage basePage = (BasePage) getPageStack().peek();
            if (basePage != null) {
                basePage.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 初始化mapviewlistener.
     */
    private void registerMapListeners() {
        // reset() is called before the two listeners are added; onDestroy removes the same two
        // objects through unregisterMapListeners.
        mapViewListener = new StartupCallback();
        cleanupListener = new CleanupCallback();
        MapViewListenerManager.getInstance().reset();
        MapViewListenerManager.getInstance().addListener(mapViewListener);
        MapViewListenerManager.getInstance().addListener(cleanupListener);
    }

    protected void startCommuteAddressSync() {
        // The listener is set before start(), so status changes reported during sync go to
        // AuthStatusListener.
        CommuteAddressSync.getInstance().setListener(new AuthStatusListener());
        CommuteAddressSync.getInstance().start();
    }

    /**
     * 地图启动事务创建
     */
    private class StartupCallback extends MapViewListener {

        /**
         * Runs the startup work when the listener manager invokes it: TTS, a one-time navigation
         * engine init, the component platform, local maps, templates and commute sync. It enables
         * periodic tasks last.
         */
        @Override
        public void execute() {
            TtsInitializer.init(MapsActivity.this);

            // 初始化导航引擎
            try {
                // The engine is initialised only once, and any exception is swallowed so the rest
                // of startup still runs.
                if (!NaviEngineInitializer.getInstance().isInitialized()) {
                    NaviEngineInitializer.getInstance().init(getApplication(), MapsActivity.this);
                }
            } catch (Exception e) {
            }

            ComInitiator.getInstance().init();

            ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
                @Override
                public void onPlatformReady(final ComRuntimeManager platform) {
                    // Preload is posted to the main looper 10 * 1000 ms, that is 10 seconds, after
                    // the platform reports ready, so it runs on the UI thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            platform.preload();
                        }
                    }, 10 * 1000);
                }
            });

            // init, refresh and start are called in this order on the same singleton.
            LocalMapManager.getInstance().init();
            LocalMapManager.getInstance().refresh();
            LocalMapManager.getInstance().start();

            startTemplateManager();
            startCommuteAddressSync();
            // Set only after all the initialisation above has been started.
            BaiduMapApplication.periodicTaskEnabled = true;
        }

    }

    /**
     * Logs the account out and clears its synced favourite POIs and routes on a background thread;
     * the pre and post hooks add no extra work.
     */
    static class AccountCleanupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            UserAccount.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            UserSyncManager.getInstance().logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

    private static class AuthStatusListener implements AuthStateCallback {
        @Override
        public void onStatusChanged(int error, int bdState) {
            // Cleanup runs only when both codes are 0 and a user is logged in: (0, 0) while logged
            // in starts the task, while (0, 1) or a logged-out state does nothing.
            if (error == bdState && bdState == 0 && UserAccount.getInstance().isLogin()) {
                AccountCleanupTask task = new AccountCleanupTask();
                task.execute();
            }
        }
    }

    /**
     * 地图结束事务创建
     */
    private class CleanupCallback extends MapViewListener {

        /**
         * Second startup step: initialises POI handling, cloud config, user center, push
         * preference listening and switch config.
         */
        @Override
        public void execute() {
            PoiController.getInstance().init();
            CloudConfigManager.getInstance().init();
            UserCenterPageManager.getInstance().init();
            PushPreferences.getInstance(getApplicationContext()).registerListener();
            SwitchConfigManager.getInstance().init();
        }

    }

    /**
     * Set by onNewIntent so that the following onResume skips resumeLatestTask once; onResume then
     * clears it.
     */
    private boolean skipResumeCheck = false;

    /**
     * 初始化任务记录
     */
    private void initTaskRecord() {
        TaskManager tm = TaskManagerFactory.getTaskManager();
        tm.attach(this);

        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
        record.taskSignature = HistoryRecord.genSignature(this);
        tm.setRootRecord(record);
    }

    /**
     * 启动模板管理
     */
    private void startTemplateManager() {
        TemplateManager.getInstance().start();
    }

    /**
     * Called from each onResume. The controller is created once, but startPatchUpdate and
     * registerObserver run on every resume; onDestroy unregisters and releases it.
     */
    private void startUpdateController() {
        if (null == updateController) {
            updateController = new UpdateDialogController(this);
        }
        updateController.startPatchUpdate();
        updateController.registerObserver();
    }

    /**
     * 处理启动意图
     */
    private void handleLaunchIntent() {
        // A MAIN action counts as a desktop launch and opens MapFramePage. Any other action,
        // including null, goes to MapEntryController.
        boolean fromDesktop = getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.MAIN");
        // 桌面入口
        if (fromDesktop) {
            navigateToMapFrame();
        } else {
            // 地图入口统一管理器
            MapEntryController mapEntryController = new MapEntryController(this);
            mapEntryController.handleIntent(this.getIntent());
        }
    }

    /**
     * Called from onCreate and again from onAttachedToWindow. A fragment is added only when
     * map_container holds none. commitAllowingStateLoss lets the commit go through even after
     * state has been saved.
     */
    private void addMapFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (null == fragment) {
            mapFragment = new BaseMapFragment();
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.map_container, mapFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * 跳转到首页.
     */
    private void navigateToMapFrame() {
        navigateTo(MapFramePage.class.getName(), null, null);
    }

    @Override
    protected void onResume() {
        // Registers for EventBus events and silences the update controller. If a calibration is
        // still pending, showCalibration logs a return and re-registers the sensors. Then
        // resumeLatestTask runs unless a new intent just arrived.
        super.onResume();

        startUpdateController();
        EventBus.getDefault().register(this);
        if (updateController != null) {
            updateController.setSilent(true);
        }
        showCalibration(true, calibrationSource);

        if (!skipResumeCheck) {
            resumeLatestTask();
        } else {
            skipResumeCheck = false;
        }
    }

    /**
     * 恢复任务栈到最新的Task
     */
    private void resumeLatestTask() {
        // Acts only when the latest record belongs to another task and names no page. It brings
        // that task's activity to the front with REORDER_TO_FRONT. An unknown class name is
        // ignored.
        HistoryRecord latestRecord = getTaskManager().getLatestRecord();
        if (latestRecord != null && !latestRecord.taskName.equals(getClass().getName())
                && latestRecord.pageName == null) {
            try {
                Class<?> taskClass = Class.forName(latestRecord.taskName);
                Intent intent = new Intent(this, taskClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("navigate_reorder_task", true);
                getTaskManager().navigateToTask(this, intent);
            } catch (ClassNotFoundException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        // Sensors are released on every pause; onResume registers them again through
        // showCalibration while calibration is pending.
        super.onPause();

        EventBus.getDefault().unregister(this);

        if (!isCompassCalibrated) {
            ControlLogStatistics.getInstance().addLog("compass_need_calibration_pause");
        }
        unregisterSensors();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tears down the update controller and removes both map-view listeners registered in
        // onCreate.
        super.onDestroy();

        if (null != updateController) {
            updateController.unregisterObserver();
            updateController.release();
            updateController = null;
        }
        unregisterMapListeners();
    }

    /**
     * 销毁mapviewlistener
     */
    private void unregisterMapListeners() {
        MapViewListenerManager.getInstance().removeListener(mapViewListener);
        mapViewListener = null;
        MapViewListenerManager.getInstance().removeListener(cleanupListener);
        cleanupListener = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent skips the next resume check. Back intents and intents naming a target
        // page go to the base class. All other intents replace the current one and are handled as
        // a launch. Exceptions are swallowed.
        skipResumeCheck = true;
        try {
            if (intent.getBooleanExtra("com.baidu.map.act.back", false)) {
                super.onNewIntent(intent);
            } else if (intent.getStringExtra("target_page_name") == null) {
                newIntent(intent);
                handleLaunchIntent();
            } else {
                super.onNewIntent(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleBack(Bundle result) {
        // Re-syncs the page stack with the latest history record before going back. An empty stack
        // navigates to the record's page. A matching top page whose tag or signature is null or
        // equal goes back directly. Any other top page first navigates to the recorded page.
        final HistoryRecord lastRecord = getTaskManager().getLatestRecord();
        if (lastRecord != null) {
            Stack<Page> pageStack = getPageStack();
            if (pageStack.isEmpty()) {
                navigateTo(lastRecord.pageName, lastRecord.pageSignature, result);
                return super.handleBack(result);
            }
            BasePage basePage = (BasePage) getPageStack().peek();
            if (basePage.getClass().getName().equals(lastRecord.pageName)) {
                if (basePage.getPageTag() == null || lastRecord.pageSignature == null
                        || basePage.getPageTag().equals(lastRecord.pageSignature)) {
                    return super.handleBack(result);
                }
            }
            navigateTo(lastRecord.pageName, lastRecord.pageSignature, result);
        }
        return super.handleBack(result);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The launcher extra defaults to true, so a MAIN intent without it still counts as a
        // desktop launch; the log shows milliseconds since launchStartTime.
        boolean fromDesktop = getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.MAIN") && getIntent().getBooleanExtra(BaiduMapApplication.fromLauncherKey, true);
        if (fromDesktop) {
            Logger.d("BAIDUMAP", "onAttachedToWindow:" + (System.currentTimeMillis() - BaiduMapApplication.launchStartTime));
            BaiduMapApplication.getInstance().recordLaunchEnd();
        }
        // Runs the launch-intent job queued in onCreate, if any.
        launchJobRunner.execute(true);
        // Retries adding the map fragment in case the container is still empty.
        addMapFragment();
    }

    /**
     * A template update makes the controller check for an update, passing false.
     */
    private void onEventMainThread(TemplateUpdateEvent event) {
        if (updateController != null) {
            updateController.checkForUpdate(false);
        }
    }

    private void onEventMainThread(SensorCalibrationEvent event) {
        // Starts or refreshes calibration when the event asks for it or the map is in compass
        // position mode; otherwise the event is ignored.
        if (event.isIfNeed() || MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            // A calibration already under way keeps its start time. showCalibration below does
            // nothing unless isCompassCalibrated is false.
            if (isCompassCalibrated) {
                isCompassCalibrated = false;
                calibrationStartTime = System.currentTimeMillis();
                lastDegree = Integer.MAX_VALUE;
            }
            calibrationSource = event.getFrom();
            showCalibration(false, calibrationSource);
        }
    }

    /**
     * Does nothing once the compass is calibrated. Otherwise it logs the source and whether this
     * is a first request or a return. It then locks portrait, starts the sensors and shows the
     * overlay.
     */
    private void showCalibration(boolean resume, String from) {
        if (isCompassCalibrated == false) {
            if (!TextUtils.isEmpty(from)) {
                ControlLogStatistics.getInstance().addArg("from", from);
            }
            if (resume == false) {
                ControlLogStatistics.getInstance().addLog("compass_need_calibration");
            } else {
                ControlLogStatistics.getInstance().addLog("compass_need_calibration_homeback");
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            registerSensors();
            calibrationLayout.setVisibility(View.VISIBLE);
            isPageActive = true;
        }
    }

    private void registerSensors() {
        // The flag is set before the try, so a failed registration still counts as registered
        // until unregisterSensors runs.
        if (!sensorsRegistered) {
            sensorsRegistered = true;
            try {
                // The manager and both sensors are looked up once and reused on later
                // registrations.
                if (sensorManager == null) {
                    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                    magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                }
                sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
            }
        }
    }

    private void unregisterSensors() {
        if (sensorsRegistered) {
            sensorsRegistered = false;
            try {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this, gravitySensor);
                    sensorManager.unregisterListener(this, magneticSensor);
                }
            } catch (Exception e) {
            }
        }
    }

    private void finishCalibration() {
        // Releases the portrait lock, stops the sensors, hides the overlay and marks the compass
        // as calibrated, then posts SensorCalibrationDoneEvent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        unregisterSensors();
        calibrationLayout.setVisibility(View.GONE);
        isCompassCalibrated = true;
        EventBus.getDefault().post(new SensorCalibrationDoneEvent());
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back ends calibration instead of navigating.
        if (calibrationLayout.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addLog("compass_calibration_back");
            finishCalibration();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Low-pass filtered gravity vector kept between events; it starts as zeros.
     */
    private float[] sensorValues = new float[3];
    /**
     * Integer.MAX_VALUE as a sentinel: the first reading differs by far more than 3 degrees, so it
     * is recorded and starts the 10-second stall clock.
     */
    private int lastDegree = Integer.MAX_VALUE;
    /**
     * Source of the last calibration request, kept so onResume can log it again.
     */
    private String calibrationSource = null;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The 20-second limit counts from calibrationStartTime, which is set when a calibration
        // event arrives while none is under way. Once it passes, any sensor event
        // ends calibration, whatever its type.
        if (System.currentTimeMillis() - calibrationStartTime >= 20000) {
            ControlLogStatistics.getInstance().addLog("compass_calibration_timeout_20s");
            finishCalibration();
        } else {
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                // clone()防止原数据进行改变
                sensorValues = SensorSmoothing.lowPassArray(event.values.clone(),
                        sensorValues);
                // Tilt angle in the screen plane from the filtered y and negated x components, in
                // radians in (-π, π].
                double rad = Math.atan2(sensorValues[1], -sensorValues[0]);
                calibrationView.currentRadian = (float) rad;
                // Maps radians to 0..359: -π/2 gives -90 + 360 = 270; π/2 gives 450 % 360 = 90.
                // The sum is always positive, so the int cast truncates downward.
                int degree = ((int) (Math.toDegrees(rad) + 360)) % 360;
                // A move of 3 degrees or more resets the stall clock. Otherwise, 10 seconds since
                // the last move ends calibration and skips the rest of the event.
                if (Math.abs(degree - lastDegree) >= 3) {
                    lastDegreeChangeTime = System.currentTimeMillis();
                    lastDegree = degree;
                } else if (System.currentTimeMillis() - lastDegreeChangeTime >= 10000) {
                    ControlLogStatistics.getInstance().addLog("compass_calibration_timeout_10s");
                    finishCalibration();
                    return;
                }
                // Squared length of the gravity vector in the screen plane; at least 7 means the
                // device is tilted enough for the angle to count.
                float value = sensorValues[0] * sensorValues[0]
                        + sensorValues[1] * sensorValues[1];
                if (value >= 7.0f && rad != -1) {
                    // Each 5-degree bucket is marked when the angle falls in its first three
                    // degrees: 272 gives remainder 2 and marks 54, while 273 marks nothing.
                    // Degrees 0..359 give indexes 0..71.
                    if (degree % 5 == 0 || degree % 5 == 1 || degree % 5 == 2) {
                        calibrationView.finishedMarks.set(degree / 5, true);
                    }
                }
                // Redraw is requested from the sensor thread with postInvalidate.
                calibrationView.postInvalidate();
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Medium or high magnetic accuracy means the compass has calibrated, so the
                // overlay closes.
                if (event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                    ControlLogStatistics.getInstance().addLog("compass_calibration_done");
                    finishCalibration();
                }
            }
        }
    }

    /**
     * Left empty because accuracy is read from each magnetic event in onSensorChanged.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
