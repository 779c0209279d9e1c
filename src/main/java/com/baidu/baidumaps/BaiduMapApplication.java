/*
 * Process-wide Application that starts the map engine, runs staged initialization, reacts to the
 * app moving between foreground and background, and tears everything down on exit. Engine start is
 * gated by two latches. On first launch, or when a customization confirmation is still pending, a
 * thread waits on mapReadyLatch until releaseStartupLatches runs, then initializes the engine and
 * opens coreReadyLatch; otherwise onCreate does this inline. Each deferred startup task waits on
 * coreReadyLatch and works only if engineInitialized is true. onActivityStarted triggers onStartup
 * once, and exitApp runs teardown and then kills the process.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.baidumaps.common.app.AppForegroundTracker;
import com.baidu.baidumaps.common.app.startup.ArgsTask;
import com.baidu.baidumaps.common.app.startup.TaskScheduler;
import com.baidu.baidumaps.common.cache.CacheTag;
import com.baidu.baidumaps.common.crash.CrashHandler;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.init.FirstStageInitializer;
import com.baidu.baidumaps.common.init.SecondStageInitializer;
import com.baidu.baidumaps.common.init.ThirdStageInitializer;
import com.baidu.baidumaps.common.lifecycle.AppLifecycleDispatcher;
import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.baidumaps.commute.CommuteAddressSync;
import com.baidu.baidumaps.push.switcher.PushSwitcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteStateManager;
import com.baidu.baidumaps.track.service.RecordingStatus;
import com.baidu.baidumaps.track.util.TrackFormatter;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.app.ActivityLifecycleListener;
import com.baidu.mapframework.app.AppStateListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.cloudcontrol.CcmCacheManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.sensor.CompassManager;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;
import com.baidu.mapframework.component2.update.UpdateUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.open.TaskLauncher;
import com.baidu.mapframework.security.SecurityChecker;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.cloud.CloudEngine;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.module.OnlineUpdater;
import com.baidu.platform.comapi.map.LocalMapManager;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.social.SocialManager;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.webshell.WebShell;
import com.baidu.platform.comjni.engine.AppEngine;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BaiduMapApplication extends BDMultiDexApplication implements ActivityLifecycleListener, AppStateListener {

    static {
        // Runs once when the class is loaded, before this class's constructor or any of its
        // callbacks, so the setting is already on the default EventBus when this class first uses
        // it.
        EventBus.getDefault().setAllowReRegister(true);
    }

    /**
     * Receives each onActivityStarted and onActivityStopped call. It is created in the
     * constructor, so it exists before any lifecycle callback arrives.
     */
    private AppForegroundTracker appLifecycle;

    /**
     * Has a count of 1, so a single countDown releases every waiter and later countDowns have no
     * effect. In this class it is opened by releaseStartupLatches, and the deferred engine thread
     * from initMainProcess blocks on it.
     */
    public static CountDownLatch mapReadyLatch = new CountDownLatch(1);
    /**
     * Opened right after AppContext.initEngine, either inline in initMainProcess or on the
     * deferred thread. The core init task and all four onStartup tasks await it before they check
     * engineInitialized.
     */
    public static CountDownLatch coreReadyLatch = new CountDownLatch(1);
    /**
     * Written before mapReadyLatch.countDown, so the deferred thread reads the new value after its
     * await returns, because actions before countDown happen-before actions after a successful
     * await.
     */
    public static boolean setupFinished = false;
    /**
     * Set true just before AppContext.initEngine. Deferred tasks skip their work while it is
     * false, and destroyMapServices calls destroyEngine only when it is true.
     */
    public static boolean engineInitialized = false;

    private static BaiduMapApplication instance = null;
    /**
     * Stamped in onCreate. recordLaunchEnd resets it to 0, and 0 means there is no launch
     * measurement pending.
     */
    public static long launchStartTime = 0;
    public static long locationStartTime = 0;
    public static String fromLauncherKey = "from_launcher_key";
    /**
     * Makes recordLaunchEnd report at most once per process, even if launchStartTime is set again
     * later.
     */
    public static boolean launchTimeRecorded = false;
    public static boolean initStarted = false;
    public static boolean autoLocateEnabled = true;
    /**
     * When enabled, onForeground starts the commute address sync at most once per
     * periodicIntervalMs. For example, a sync at time t skips a foreground at t+300000 and runs
     * again at t+700000.
     */
    public static boolean periodicTaskEnabled = false;
    private static double periodicIntervalMs = 600000; // 10 minutes
    /**
     * Starts at 0, so the first enabled onForeground always passes the interval check, since the
     * current epoch time is far above 600000.
     */
    private static double lastPeriodicTime = 0;
    public static boolean isForeground = false;
    /**
     * Non-null exactly while it is registered as a receiver. Each unregister path in this class
     * clears it, and onForeground registers a new one only when it is null.
     */
    private NetworkListener networkListener;
    /**
     * 在每次进程创建时，都会被执行
     */
    public BaiduMapApplication() {
        // Runs before attachBaseContext and onCreate, so getInstance and AppContext already refer
        // to this object from construction on.
        appLifecycle = new AppForegroundTracker(this);
        instance = this;
        AppContext.setContext(instance);
    }
    /**
     * In this class only the core initialization task in initMainProcess synchronizes on it.
     */
    private final Object lock = new Object();
    /**
     * Flipped after the first onStartup call, so later activity starts on this instance do not
     * schedule the startup tasks again.
     */
    private boolean startupDone = false;
    /**
     * Public. If it is already true when initMainProcess runs, the cloud-control cache load is
     * skipped.
     */
    public boolean cloudDataLoaded = false;

    public AppStatus getAppState() {
        return appState;
    }

    /**
     * Starts as NONE, so the first onForeground does not restart the compass (that happens only
     * when coming from BACKGROUND). The onStartup compass task covers that first start instead.
     */
    private AppStatus appState = AppStatus.NONE;


    /**
     * Reports the end of the launch only when onCreate has stamped launchStartTime and nothing has
     * been reported yet. After this, both guards block any further report.
     */
    public void recordLaunchEnd(){
        if(launchStartTime != 0 && !launchTimeRecorded){
            PerformanceMonitor.getInstance().addEndTime("LaunchTime", System.currentTimeMillis());
            launchStartTime = 0;
            launchTimeRecorded = true;
        }
    }

    /**
     * Returns null until the constructor has run, and afterwards returns the most recently
     * constructed instance.
     */
    public static BaiduMapApplication getInstance() {
        return instance;
    }

    /**
     * The navigation adapter is destroyed only when the navigation engine reports itself
     * initialized. The task manager is cleared last.
     */
    private void releaseRouteResources() {
        LocalMapController.getInstance().destroy();
        RouteSearchManager.reset();
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            NavMapAdapter.destroy();
        }
        TaskManagerFactory.getTaskManager().clear();
    }

    /**
     * Releases the social, sync, cloud, local map, favorites, web shell and updater singletons.
     * UserSyncManager is released only when getInstance returns non-null.
     */
    private void releaseEngines() {
        SocialManager.destroy();
        SyncEngine.destroy();
        CloudEngine.destroy();
        LocalMapManager.getInstance().destroy();
        FavoriteHistory.destroySearchHistory();
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
        WebShell.destroy();
        OnlineUpdater.destroy();
        UserSyncManager ins = UserSyncManager.getInstance();
        if (ins != null) {
            ins.release();
        }
    }

    /**
     * MapViewFactory, route state and location are shut down before the engines.
     * AppContext.destroyEngine is skipped when the engine was never initialized, for example when
     * the deferred path never ran initEngine.
     */
    private void destroyMapServices() {
        MapViewFactory.getInstance().destroy();
        RouteStateManager.getInstance().reset();
        LocationManager.getInstance().unInit();
        releaseEngines();
        if (engineInitialized) {
            AppContext.destroyEngine();
        }
    }

    @Override
    public void onCreate() {
        // The crash handler is installed first and built around the previous default handler, so
        // any uncaught exception later in onCreate already goes through it.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        // Both timestamps are taken before super.onCreate, so the launch and location measurements
        // include the rest of onCreate. Location start shares the launch stamp.
        launchStartTime = System.currentTimeMillis();
        locationStartTime = launchStartTime;
        super.onCreate();
        PerformanceMonitor.getInstance().addStartTime("LaunchTime", launchStartTime);
        PerformanceMonitor.getInstance().addStartTime("LocationStart",locationStartTime);
        initMainProcess();
        // Debug mode is switched off only after initMainProcess has finished.
        ComDebugger.setDebugMode(false);
    }

    /**
     * Reads the "isask" flag from the "map_pre_install" preferences. It returns false when the
     * context or the preferences object is null, or when the key is absent.
     */
    private boolean isFirstAskShown(Context context){
        if (context == null) {
            return false;
        }
        Preferences config = Preferences.build(context,
                "map_pre_install");
        if(config != null) {
            return config.getBoolean("isask", false);
        } else {
            return false;
        }
    }

    /**
     * Registers MapsActivity as the root task, sets up dispatchers, storage and hot words, then
     * decides whether engine startup is deferred, queues the core init task, loads cloud config
     * and installs the account share listeners.
     */
    private void initMainProcess(){
        com.baidu.platform.comapi.util.Logger.d("MapApp"," initInMainProcess ");

        TaskManagerFactory.getTaskManager().registerRootTask(MapsActivity.class.getName());
        AppLifecycleDispatcher.getInstance().init();
        StorageSettings.getInstance().initialize(this);
        HotWordsManager.getInstance().init();
        // Defers the engine on first launch, or when the ask flag is unset and CustomizeChecker
        // requires confirmation. For example, a later launch with isask true starts the engine
        // inline, while isask false plus needConfirm true defers it.
        if (GlobalConfig.getInstance().isAppFirstLaunch() || (!isFirstAskShown(this) && CustomizeChecker.needConfirm(this))){
            // This thread blocks until mapReadyLatch opens. If the await is interrupted, the stack
            // trace is printed and it falls through to the setupFinished check.
            new Thread() {
                @Override
                public void run() {
                    try {
                        mapReadyLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Without setupFinished, the engine is left uninitialized and coreReadyLatch
                    // is not counted down on this path.
                    if (setupFinished) {
                        engineInitialized = true;
                        AppContext.initEngine();
                        coreReadyLatch.countDown();
                    }
                }
            }.start();
        } else {
            // Uses the same order as the deferred path: flag, then initEngine, then countDown. Any
            // task released by the latch therefore sees engineInitialized as true.
            engineInitialized = true;
            AppContext.initEngine();
            coreReadyLatch.countDown();
        }

        // Runs system info, location, engine start and the three staged initializers, in that
        // order, once the core latch opens. The whole block is skipped if the engine was never
        // initialized.
        TaskScheduler.getInstance().execute(new ArgsTask() {
            @Override
            public void execute(Object... args) {
                // This task holds lock for its whole run, including the wait on coreReadyLatch.
                synchronized (lock) {
                    try {
                        // If the wait is interrupted, the exception is printed and the code still
                        // reaches the engineInitialized check.
                        coreReadyLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (engineInitialized) {
                        SysOSAPIv2.getInstance().init();
                        LocationManager.getInstance().init(BaiduMapApplication.this);
                        AppContext.startEngine();
                        FirstStageInitializer.init();
                        SecondStageInitializer.init();
                        ThirdStageInitializer.init();
                    }
                }
            }
        });

        // Initializes the cloud-control cache and loads the data for the module ids from CacheTag
        // once per instance, then marks it done.
        if(!cloudDataLoaded){
            CcmCacheManager.getInstance().init();
            CcmCacheManager.getInstance().loadCloudDatas(CacheTag.getCcmModuleIds());
            cloudDataLoaded = true;
        }
        // A one-shot listener. It refreshes account info only when the user is logged in, then
        // unregisters itself either way.
        UserAccount.getInstance().registerSilentShareListener(new UserAccount.AccountSilentShareListener() {
            @Override
            public void onSilentShare() {
                if (UserAccount.getInstance().isLogin()) {
                    BMSapiUtil.updateAccountInfoWhenLoginSuccess();
                }
                UserAccount.getInstance().unregisterSilentShareListener();
            }
        });

        // Stays registered, so each received share re-runs UserAccount.init.
        UserAccount.getInstance().registerReceiveShareListener(new UserAccount.AccountReceiveShareListener() {
            @Override
            public void onReceiveShare() {
                //   通知UserAccount重新init获取最新share的用户信息。
                UserAccount.getInstance().init();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /***************************ActivityLifecycleListener*************************/

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The created, destroyed, paused, resumed and save-state callbacks only log. Only the
        // started and stopped callbacks reach appLifecycle.
        Logger.d("MapApp",activity+" onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("MapApp",activity+" onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("MapApp",activity+" onActivityPaused");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("MapApp",activity+" onActivityResumed");
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        Logger.d("MapApp",activity+" onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("MapApp",activity+" onActivityStarted");
        // Every start is forwarded to the tracker before the one-time startup check.
        appLifecycle.onActivityStarted();
        // onStartup runs only on the first call, once per instance.
        if (!startupDone) {
            onStartup();
            startupDone = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The stop reaches the tracker before the log line.
        appLifecycle.onActivityStopped();
        Logger.d("MapApp",activity+" onActivityStopped");
    }
    /***************************ActivityLifecycleListener end*************************/


    /*********************AppStateListener******************************************/

    @Override
    public void onStartup() {
        // Schedules four engine-dependent tasks: account and compass after 200 ms, business circle
        // and user sync after 3 s. The push switch request runs immediately and does not wait for
        // the engine.
        Logger.d("MapApp","onStartup");

        TaskScheduler.getInstance().schedule(new ArgsTask() {
            @Override
            public void execute(Object... args) {
                try {
                    coreReadyLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (engineInitialized) {
                    //账号初始化
                    UserAccount.getInstance().init();
                    // The uid is pushed into the system info only for a logged-in account with a
                    // non-empty uid.
                    UserAccount accountManager =
                            UserAccount.getInstance();
                    if (accountManager.isLogin() && !TextUtils.isEmpty(accountManager.getUid())) {
                        SysOSAPIv2.getInstance().updateBduid(accountManager.getUid());
                    }
                }
            }
        }, 200, TimeUnit.MILLISECONDS);
        TaskScheduler.getInstance().schedule(new ArgsTask() {
            @Override
            public void execute(Object... args) {
                try {
                    coreReadyLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (BaiduMapApplication.engineInitialized) {
                    // Passes true here, where onForeground passes false.
                    CompassManager.getInstance().startIfNeeded(true);
                }
            }
        }, 200, TimeUnit.MILLISECONDS);
        PushSwitcher.getInstance().requestSwitch();
        TaskScheduler.getInstance().schedule(new ArgsTask() {
            @Override
            public void execute(Object... args) {
                try {
                    coreReadyLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (engineInitialized) {
                    BusinessCircleConfig.getInstance().init();
                }
            }
        }, 3, TimeUnit.SECONDS);

        TaskScheduler.getInstance().schedule(new ArgsTask() {
            @Override
            public void execute(Object... args) {
                try {
                    coreReadyLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (engineInitialized) {
                    // Called only for the getInstance side effect, and the returned object is
                    // discarded.
                    UserSyncManager.getInstance();
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    @Override
    public void onBackground() {
        Logger.d("MapApp","onBackground");
        // Dispatchers are notified first, then the foreground flag is cleared and caches are saved
        // before anything is paused.
        AppLifecycleDispatcher.getInstance().onBackground();

        isForeground = false;
        saveCaches();
        // While track recording is active, the long link, network receiver and location all stay
        // on. The receiver also stays registered while a local map download is running.
        if (!RecordingStatus.getInstance().isRecording()) {
            AppEngine.StopLongLink();
            if (networkListener != null && !LocalMapController.getInstance().isDownloading()) {
                unregisterReceiver(networkListener);
                networkListener = null;
            }
            // 有路线时只关闭GPS
            if (!RouteStateManager.getInstance().hasRoute()) {
                LocationManager.getInstance().onPause();
            } else {
                LocationManager.getInstance().enableGPS(false);
            }
        }
        WalkNaviLauncher.playBackgroundVoice();
        LocalMapController.getInstance().pause();
        CompassManager.getInstance().stopSensors();

        // getMapView must return non-null here, because isTraffic is called on it without a check.
        MapViewInterface mapView = MapViewFactory.getInstance().getMapView();
        MapViewConfig config = MapViewConfig.getInstance();

        // Traffic is switched off in the background and remembered in the config, so onForeground
        // can turn it back on and clear the flag.
        boolean on = mapView.isTraffic();
        if (on) {
            config.setTrafficOpenWhenForeground(on);
            mapView.setTraffic(false);
        }
        // The base map is notified only when both the controller and its base map exist.
        // onForeground applies the same check.
        if (mapView.getController() != null && mapView.getController().getBaseMap() != null){
            mapView.getController().getBaseMap().OnBackground();
        }

        if (NaviEngineInitializer.getInstance().isInitialized()) {
            NavMapAdapter.getInstance().onBackground();
        }

        // The state becomes BACKGROUND only after every pause step has run.
        if (appState != AppStatus.BACKGROUND) {
            appState = AppStatus.BACKGROUND;
        }
    }

    @Override
    public void onForeground() {
        Logger.d("MapApp","onForeground");
        isForeground = true;
        // A failed signature check calls exitApp, which tears services down and schedules the
        // process kill.
        if(!SecurityChecker.isSignatureValid(this)){
            exitApp();
        }
        AppLifecycleDispatcher.getInstance().onForeground();
        // The listener is reused if one already exists; it is registered only when newly created.
        if (networkListener == null) {
            networkListener = new NetworkListener();
            registerNetworkReceiver(networkListener);
        }
        // The compass is restarted only when returning from BACKGROUND, not on the first
        // foreground after NONE.
        if (appState == AppStatus.BACKGROUND) {
            CompassManager.getInstance().startIfNeeded(false);
        }
        // The long link, location and local map are resumed on every foreground, even if
        // onBackground kept some of them running during recording.
        AppEngine.RestartLongLink();
        LocationManager.getInstance().onResume();
        LocalMapController.getInstance().resume();
        LocalMapController.getInstance().refresh();

        MapViewConfig config = MapViewConfig.getInstance();
        MapViewInterface mapView = MapViewFactory.getInstance().getMapView();

        // Restores traffic only if onBackground recorded it as on, then clears the flag so a later
        // foreground does not force it on again.
        if (config.getTrafficOpenWhenForeground()) {
            mapView.setTraffic(true);
            config.setTrafficOpenWhenForeground(false);
        }
        if (mapView.getController() != null && mapView.getController().getBaseMap() != null) {
            mapView.getController().getBaseMap().OnForeground();
        }
        HotWordsManager.getInstance().refresh();

        // The time is held as a double to match the interval fields. The sync starts only when
        // more than periodicIntervalMs have passed since the last start.
        if (periodicTaskEnabled) {
            double curTime = System.currentTimeMillis();
            if (curTime - lastPeriodicTime > periodicIntervalMs) {
                CommuteAddressSync.getInstance().start();
                lastPeriodicTime = curTime;
            }
        }

        if (NaviEngineInitializer.getInstance().isInitialized()) {
            NavMapAdapter.getInstance().onForeground();
        }
        // The state becomes FORGROUND only after every resume step, so the compass check above
        // still saw the previous state.
        if (appState != AppStatus.FORGROUND) {
            appState = AppStatus.FORGROUND;
        }
        //记录时间
        UpdateUtils.recordForegroundTime();
        TaskLauncher.getInstance().resetTaskRunning();
    }


    /**
     * Shared by onBackground and teardown: saves the favorites history cache and the map cache.
     */
    private void saveCaches() {
        FavoriteHistory.saveFavHisCache();
        MapViewFactory.getInstance().saveMapCache();
    }

    /**
     * Stops receivers, notifications, dispatchers and sensors, then saves caches. That save must
     * come before destroyMapServices, which destroys the MapViewFactory that saveMapCache goes
     * through. The task manager is destroyed last.
     */
    private void teardown() {
        PushSwitcher.getInstance().unregisterNetworkReceiver();
        TrackFormatter.cancelNotification(this);
        AppLifecycleDispatcher.getInstance().destroy();
        CompassManager.getInstance().stopSensors();
        if (networkListener != null) {
            unregisterReceiver(networkListener);
            networkListener = null;
        }
        saveCaches();
        releaseRouteResources();
        destroyMapServices();
        TaskManagerFactory.getTaskManager().destroy();
    }


    //退出主进程
    public void exitApp() {

        teardown();
        // The main-looper message acts as a fallback that kills the process after 1000 ms if the
        // killer thread has not already done so.
        final int EXIT_APP_MSGTYPE = 201;
        Handler exitAppHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (EXIT_APP_MSGTYPE == msg.what) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        };
        //一秒后触发
        exitAppHandler.sendEmptyMessageDelayed(EXIT_APP_MSGTYPE, 1000);

        // Kills every pid from OrphanProcessFinder, then cancels the fallback message and kills
        // this process. The finally block runs even on the early return for a null or empty list,
        // or on an exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] needKilledPids = OrphanProcessFinder.getKilledPids();
                    if (needKilledPids == null || needKilledPids.length <= 0) {
                        return ;
                    }

                    for (int pid : needKilledPids) {
                        android.os.Process.killProcess(pid);
                        // Pauses 10 ms between kills. For example, three pids add about 30 ms
                        // before this process exits.
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Removes the pending fallback message before killing this process.
                    exitAppHandler.removeMessages(EXIT_APP_MSGTYPE);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        }, BaiduMapApplication.class.getSimpleName() + "-exitApp").start();
    }

    /**
     * Listens for the system connectivity broadcast and for the app's own manual connectivity
     * action with the same receiver.
     */
    private void registerNetworkReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.baidu.BaiduMap.MANUAL_CONNECTIVIY_CHANGED");
        registerReceiver(receiver, filter);
    }

    /**
     * Public counterpart of the unregister step in onBackground. It does nothing when no listener
     * is registered.
     */
    public void unregisterNetworkReceiver() {
        if (null != networkListener) {
            unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    /**
     * Marks the setup as finished and releases mapReadyLatch so that
     * the deferred thread initializes the engine and then releases
     * coreReadyLatch.
     */
    public void releaseStartupLatches() {
        // The flag is set before countDown, so the waiting thread sees it true and runs initEngine
        // instead of skipping it.
        setupFinished = true;
        mapReadyLatch.countDown();
    }
}
