/*
 * Runs the turn-by-turn guidance screen for its host activity, which forwards its lifecycle
 * callbacks here. onCreate builds the native map view and hands it to the navigator singleton. It
 * then starts trajectory recording, wires the route-plan observer, navigator listeners, speech
 * player and day/night listener, and requests audio focus. The navigator reports back through
 * mBNavigatorListener, whose onPageJump ends the trajectory segment and, for jump codes 1 and 2,
 * tears down the map view and leaves the page. onPause copies the traffic setting back to the main
 * map, and onDestroy undoes the registrations made in onCreate.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavPageDataModel;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.tts.BNTTSPlayer;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNStreetScapeActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.io.File;

public class BNRouteGuideAcitivityWrapper {
    /**
     * Host activity, set once in the constructor; every system service lookup, content view,
     * intent and finish call in this class goes through it.
     */
    BNRouteGuideActivity mBnRouteGuideActivity;

    /**
     * 是否模拟导航
     */
    private boolean mIsAnologNavi = false;
    private final Handler mHandler = new Handler();
    /**
     * Stays null until onCreate builds it from the current storage root plus a fixed subpath; it
     * is then passed to the speech player's init.
     */
    private String navDataPath;
    /**
     * Forwards the begin result to BaiduNaviManager twice: once as a boolean and once as event
     * code 1 for success or 2 for failure. It is registered just before startNav and cleared both
     * on a leaving page jump and in onDestroy.
     */
    private BNavigator.OnNaviBeginListener mOnNaviBeginListener = new BNavigator.OnNaviBeginListener() {
        @Override
        public void onNaviBegin(boolean beginSuccess) {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(beginSuccess);
            BaiduNaviManager.getInstance().notifyNaviEvent(beginSuccess ? 1 : 2, 0, 0, null);
        }
    };
    /**
     * Assigned once in the instance initializer below and left null below API level 8; every
     * request and abandon call checks the same API level, so the null never reaches AudioManager.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    {
        if (Build.VERSION.SDK_INT >= 8) {
            // focus changes are ignored; the listener only identifies this wrapper's focus request
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        } else {
            audioFocusChangeListener = null;
        }
    }

    /**
     * Only stores the activity; no navigator, map or audio work happens until onCreate runs.
     */
    public BNRouteGuideAcitivityWrapper(BNRouteGuideActivity bnRouteGuideActivity) {
        this.mBnRouteGuideActivity = bnRouteGuideActivity;
    }

    /**
     * The callbacks read mBnRouteGuideActivity only when invoked, which happens after onCreate
     * registers this listener, so the field-initializer order does not matter.
     */
    private IBNavigatorListener mBNavigatorListener = new IBNavigatorListener() {

        @Override
        public void notifyViewModeChanged(int arg0) {
        }

        @Override
        public void notifyStartNav() {
            // Closes the controller's wait dialog once the navigator reports that guidance has
            // started.
            NavRouteGuideController.getInstance().dismissWaitProgressDialog();
            com.baidu.navisdk.util.common.LogUtil.e("RoutePlan", "notifyStartNav");

        }

        @Override
        public void notifySensorData(SensorData arg0) {
        }

        @Override
        public void notifyNmeaData(String arg0) {
        }

        @Override
        public void notifyLoacteData(LocData arg0) {
        }

        @Override
        public void notifyGPSStatusData(int arg0) {
        }

        @Override
        public void onYawingRequestStart() {
        }

        @Override
        public void onYawingRequestSuccess() {
        }

        @Override
        public void onPageJump(int arg0, Object arg1) {
            // Stays false unless the payload is a Bundle whose "walknavi" entry is true, so a null
            // or non-Bundle payload ends as a plain drive.
            Boolean isStartWalkNavi = false;
            if (arg1 != null && arg1 instanceof Bundle) {
                isStartWalkNavi = ((Bundle) arg1).getBoolean("walknavi", false);
            }
            com.baidu.navisdk.util.common.LogUtil.e("RoutePlan", "bd isStartWalkNavi " + isStartWalkNavi);
            // Both branches end the trajectory segment under the current road name, using the
            // "未知点" placeholder when the name is null or empty. The second flag is true only for
            // jump code 1. Example: code 2 with an empty road name calls endRecord("未知点", false,
            // isStartWalkNavi).
            if (1 == arg0) {
                String curRoadName = RGHighwayModel.getInstance().getCurRoadName();
                if (curRoadName == null || curRoadName.length() == 0) {
                    curRoadName = "未知点";
                }
                NavTrajectoryController.getInstance().endRecord(curRoadName, true, isStartWalkNavi);
            } else {
                // 在导航结束的时候结束轨迹记录片段
                String curRoadName = RGHighwayModel.getInstance().getCurRoadName();
                if (curRoadName == null || curRoadName.length() == 0) {
                    curRoadName = "未知点";
                }
                NavTrajectoryController.getInstance().endRecord(curRoadName, false, isStartWalkNavi);
            }

            // Only codes 1 and 2 leave the page; any other code ends the trajectory segment but
            // keeps the guidance screen open.
            if (1 == arg0 || 2 == arg0) {
                // The begin listener is detached before the map view is destroyed, so the
                // navigator no longer reports into a page that is closing.
                BNavigator.getInstance().setOnNaviBeginListener(null);
                NavMapController.getInstance().destroyNMapView();
                // The route buffer is cleared only when the navigator reports a yaw; otherwise it
                // is kept.
                if (BNavigator.getInstance().isNaviYawed()) {
                    NavRoutePlanController.getInstance().clearRouteBuffer();
                }
                // Only a simulated navigation entered from the route page returns to the detail
                // list; the flag is cleared so a later exit does not return there again. Any other
                // end shows the drive's track.
                if (mIsAnologNavi && NavPageDataModel.getInstance().isGotoNaviPageFromNavRoute()) {
                    NavPageDataModel.getInstance().setGotoNaviPageFromNavRoute(false);
                    try {
                        // 模拟导航结束时，回到详情列表
                        Context context = BNaviModuleManager.getContext();
                        Intent intent = new Intent(context, BNRouteDetailActivity.class);
                        intent.putExtra("BackFromAnologNavi", true);
                        // The intent is launched with the module context rather than the activity,
                        // and Android requires this flag when starting an activity from a
                        // non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TaskManagerFactory.getTaskManager().navigateToTask(context,
                                intent);
                    } catch (Exception e) {
                        // A failure here is only logged; the walking navigation, audio release and
                        // page close below still run.
                        ErrorLogger.logException(e);
                    }
                } else {
                    TaskManagerFactory.getTaskManager().navigateTo(mBnRouteGuideActivity,
                            "com.baidu.baidumaps.track.navi.TrackNaviResultPage");
                }
                // Walking navigation is started after the page change has been requested, and only
                // when the payload asked for it.
                if (isStartWalkNavi) {
                    NavRouteGuideController.getInstance().StartWalkNavi();
                }
                if (Build.VERSION.SDK_INT >= 8) {
                    AudioManager am = (AudioManager) mBnRouteGuideActivity.getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(audioFocusChangeListener);
                }
                // Closing the page comes last, after audio focus has been given up.
                mBnRouteGuideActivity.manualBackPressed();

            }
        }

        @Override
        public void notifyOtherAction(int actionType, int arg1, int arg2, Object arg3) {
            com.baidu.navisdk.util.common.LogUtil.e("RoutePlan", "notifyOtherAction arg0: " + actionType + " arg1: " + arg1 + " arg3: ");
            if (actionType == 6) {//进入到实景地图
                // The map view is destroyed before switching to street view; onResume creates it
                // again and reattaches it with initForStreetView on return.
                NavMapController.getInstance().destroyNMapView();
                try {
                    // 到实景地图
                    Context context = BNaviModuleManager.getContext();
                    Intent intent = new Intent(context, BNStreetScapeActivity.class);
                    intent.putExtra("BackFromAnologNavi", (Bundle) arg3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskManagerFactory.getTaskManager().navigateToTask(context,
                            intent);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // When this check fails the activity finishes at once, and none of the map, navigator,
        // speech or audio setup below is done.
        if (!JarUtils.getAsJar()) {
            mBnRouteGuideActivity.finish();
            return;
        }
        Intent intent = mBnRouteGuideActivity.getIntent();
        Bundle bundle = intent.getExtras();
        // The flag changes only when the key is present: value 2 marks simulated navigation and
        // any other value clears it. Example: locate_mode 1 gives false, and no key leaves the
        // default false.
        if (bundle != null && bundle.containsKey("locate_mode"))
            mIsAnologNavi = (bundle.getInt("locate_mode", 2) == 2);

        // 设置路况开关

        boolean isTrafficEnable = NavMapAdapter.getInstance().getBaiduMapTraffic();
        // The main map's traffic switch is copied into the navigation settings here, and onPause
        // copies it back, so a toggle made during guidance carries over.
        BNSettingManager.setRoadCondOnOff(isTrafficEnable);

        // The map view must exist before the navigator is initialized. init returns null on
        // failure, and the page then finishes before any listener or observer is registered.
        MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnRouteGuideActivity);
        View containerView = BNavigator.getInstance().init(mBnRouteGuideActivity, mBnRouteGuideActivity.getIntent().getExtras(), nMapView);
        if (containerView == null) {
            mBnRouteGuideActivity.finish();
            return;
        }
        mBnRouteGuideActivity.setContentView(containerView);

        // The start name comes from the start node's name, then from the model's getStartName when
        // that name is null or empty. tempPt stays null when there is no start node. Example: a
        // node named null becomes "" and is then replaced by getStartName(activity, true).
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        String startName = "";
        GeoPoint tempPt = null;
        if (routePlanModel != null && routePlanModel.getStartNode() != null) {
            startName = routePlanModel.getStartNode().getName();
            tempPt = routePlanModel.getStartNode().mGeoPoint;
        }

        if (routePlanModel != null) {
            if (startName == null) {
                startName = "";
            }
            if (startName != null && startName.length() == 0) {
                startName = routePlanModel.getStartName(mBnRouteGuideActivity, true);
            }
        }

        // 在开始导航的时候开始记录轨迹
        NavTrajectoryController
                .getInstance()
                .startRecord(
                        "",
                        startName,
                        2,
                        true,
                        false);
        // Checks the record just started by using the current UUID, so it has to follow
        // startRecord.
        NavTrajectoryController
                .getInstance()
                .checkRecordStartName(tempPt, startName, NavTrajectoryController.getInstance().getCurrentUUID());


        // When offline data must be downloaded, the observer quits navigation first and only then
        // opens the download page through the task manager's context.
        RoutePlanObserver routePlanObserver = new RoutePlanObserver(
                mBnRouteGuideActivity,
                new RoutePlanObserver.IJumpToDownloadListener() {

                    @Override
                    public void onJumpToDownloadOfflineData() {
                        BNavigator.getInstance().quitNav();

                        BaiduNaviManager.getInstance().launchDownloadActivity(
                                TaskManagerFactory.getTaskManager().getContext(), null);
                    }
                });
        BNRoutePlaner.getInstance().setObserver(routePlanObserver);

        // Both navigator listeners are registered before startNav, so reports from the start of
        // guidance reach them.
        BNavigator.getInstance().setListener(mBNavigatorListener);
        BNavigator.getInstance().setOnNaviBeginListener(mOnNaviBeginListener);
        BNavigator.getInstance().startNav();

        File sdDir = new File(
                StorageSettings.getInstance().getCurrentStorage().getRootPath());
        if (sdDir != null) {
            navDataPath = sdDir.getAbsolutePath() + "/BaiduMap/nav/grid_map/";
        }
        BNTTSPlayer.getInstance().initPlayer(mBnRouteGuideActivity, navDataPath);
        BNavigatorTTSPlayer.getInstance().init(
                new IBNTTSPlayerListener() {

                    @Override
                    public void stopTTS() {
                    }

                    @Override
                    public void resumeTTS() {
                    }

                    @Override
                    public void releaseTTSPlayer() {
                    }

                    @Override
                    public int playTTSText(String ttsCache, int priority) {
                        // Text is spoken only when the voice mode is not 2. While GPS is enabled
                        // "请开启卫星定位。" is dropped, and while it is disabled "卫星定位中。" is dropped. All
                        // other text goes to BNTTSPlayer at priority 0. Suppressed text returns 0.
                        // Example: with GPS on, "卫星定位中。" is played.
                        if (BNSettingManager.getVoiceMode() != 2) {
                            boolean isGpsEnable = BNSysLocationManager.getInstance().isGpsEnabled();
                            if ((isGpsEnable && !("请开启卫星定位。".equals(ttsCache)))
                                    || (!isGpsEnable && !("卫星定位中。".equals(ttsCache)))) {
                                return BNTTSPlayer.getInstance().playTTSText(
                                        ttsCache, 0);
                            }

                        }

                        return 0;
                    }

                    @Override
                    public void phoneHangUp() {
                    }

                    @Override
                    public void phoneCalling() {
                    }

                    @Override
                    public void pauseTTS() {
                    }

                    @Override
                    public void initTTSPlayer() {
                    }

                    @Override
                    public int getTTSState() {
                        return BNTTSPlayer.getInstance().getTTSState();
                    }
                });
        if (Build.VERSION.SDK_INT >= 8) {
            // Transient focus on the music stream; it is abandoned in onPageJump for jumps 1 and
            // 2, and in onDestroy.
            AudioManager am = (AudioManager) mBnRouteGuideActivity.getSystemService(Context.AUDIO_SERVICE);
            // Transient focus on the music stream; it is abandoned in onPageJump for jumps 1
            // and 2, and in onDestroy.
            am.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        BNRouteGuider.getInstance().EnableRoadCondition(true);
        // 白天黑夜变化监听
        mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
        // The current day or night state is applied once above before registering, so the map
        // style is right from the start; onDestroy unregisters this listener.
        NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
    }

    public void onResume() {
        com.baidu.navisdk.util.common.LogUtil.e("", "resume:  zzt  ");
        // A map view is created on every resume and reattached, because switching to street view
        // destroys it.
        MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnRouteGuideActivity);
        BNavigator.getInstance().initForStreetView(nMapView);
        BNavigator.getInstance().resume();
        NavUserBehaviour.getInstance().onResume(mBnRouteGuideActivity);
    }

    public void onPause() {
        BNavigator.getInstance().pause();
        // The navigator's traffic setting is written back to the main map, the reverse of the copy
        // made in onCreate.
        boolean currentTraiffic = BNSettingManager.isRoadCondOnOrOff();

        NavMapAdapter.getInstance().setBaiduMapTraffic(currentTraiffic);
        NavUserBehaviour.getInstance().onPause(mBnRouteGuideActivity);

    }

    public void onConfigurationChanged(Configuration newConfig) {
        BNavigator.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Back is handed to the navigator rather than to the activity; the activity closes itself only
     * through manualBackPressed in onPageJump.
     */
    public void onBackPressed() {
        BNavigator.getInstance().onBackPressed();
    }

    public void onDestroy() {
        // The day/night and begin listeners are removed before the navigator and its view
        // controller are destroyed, so neither calls into a destroyed navigator.
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
        BNavigator.getInstance().setOnNaviBeginListener(null);
        BNavigator.destroyRGViewController();
        BNavigator.destory();
        BNRoutePlaner.getInstance().setObserver(null);
        // The main map's data is restored after the navigator is gone, and audio focus is given up
        // last.
        NavMapAdapter.getInstance().restoreMapData();
        if (Build.VERSION.SDK_INT >= 8) {
            AudioManager am = (AudioManager) mBnRouteGuideActivity.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * 日夜切换监听
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener
            = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            BNMapController.getInstance().setStyleMode(isDay ? 4 : 5);  // 4-日间模式 5-黑夜
            // The navigator updates its own interface style with the same day flag that set the
            // map style above.
            BNavigator.getInstance().onUpdateStyle(isDay);
        }

    };
}
