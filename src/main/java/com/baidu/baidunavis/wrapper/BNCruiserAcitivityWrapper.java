/*
 * Drives cruise mode for its activity. onCreate builds a map surface view, initializes the cruiser
 * with it, and seeds the cruiser with the current location. It then starts cruising, shows the
 * cruiser view, applies day or night styling and tells the navi manager that navigation began. The
 * bCreated flag records that this setup finished, and resume, pause and most of destroy do nothing
 * without it. While the page is visible, the map's traffic toggle is copied into the navigation
 * settings on resume and copied back on pause. A performed-back flag on the activity makes sure
 * quitCruise runs at most once across back presses, page jumps and destroy.
 */
package com.baidu.baidunavis.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNCruiserActivity;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNCruiserAcitivityWrapper {
    /**
     * Becomes true only at the end of a full onCreate, so an activity closed early by the jar
     * check skips resume, pause and teardown of objects it never created.
     */
    private boolean bCreated = false;
    BNCruiserActivity mBnCruiserActivity;
    private final Handler mHandler = new Handler();

    public BNCruiserAcitivityWrapper(BNCruiserActivity activity) {
        mBnCruiserActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // When JarUtils reports false, nothing is set up and the page closes at once.
        if (!JarUtils.getAsJar()) {
            bCreated = false;
            mBnCruiserActivity.finish();
            return;
        }

        // The map view has to exist before the cruiser is initialized, because it is passed into
        // init below.
        MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnCruiserActivity);

        Bundle configParams = new Bundle();
        configParams.putInt("cruiser_view_mode", 0);
        View view = BCruiser.getInstance().init(mBnCruiserActivity,
                configParams, nMapView);
        BCruiser.getInstance().setListener(mBCruiserListener);
        LocationManager.LocData locData = LocationManager.getInstance()
                .getCurLocation(null);
        // Location can be null, in which case cruising starts without an initial position; the
        // coordinates are truncated to int by the cast.
        if (locData != null) {
            BCruiser.getInstance().updateInitLocation((int) locData.longitude,
                    (int) locData.latitude);
        }
        BCruiser.getInstance().startCruise();
        // If init produced no view, the activity's content is left as it was.
        if (view != null) {
            mBnCruiserActivity.setContentView(view);
        }
        // Applies the current day or night style once before registering, so the page starts in
        // the right style instead of waiting for the next change.
        mOnDayNightChangedListener.onDayNightChanged(NavDayNightController
                .getInstance().isDay());
        NavDayNightController.getInstance().registerDayNightListener(
                mOnDayNightChangedListener);

        // This begin notice is paired with the false notice in onDestroy.
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(true);
        // 开始记录轨迹
        NavTrajectoryController.getInstance().startRecord("", "我的位置", 3, true, true);

        bCreated = true;

    }

    public void onResume() {
        if (bCreated) {
            // The map's traffic setting is pushed into navigation settings here, and onPause
            // copies it back, so a toggle made while cruising carries over to the map.
            boolean bTrafficEnable = NavMapAdapter.getInstance().getBaiduMapTraffic();
            BNSettingManager.setRoadCondOnOff(bTrafficEnable);
            BCruiser.getInstance().onResume();

            NavUserBehaviour.getInstance().onResume(mBnCruiserActivity);
        }

    }

    public void onPause() {
        if (bCreated) {
            BCruiser.getInstance().onPause();
            NavUserBehaviour.getInstance().onPause(mBnCruiserActivity);
            boolean bTrafficEnable = BNSettingManager.isRoadCondOnOrOff();
            NavMapAdapter.getInstance().setBaiduMapTraffic(bTrafficEnable);
        }
    }

    /**
     * Unlike resume and pause, this forwards even when bCreated is false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BCruiser.getInstance().onConfigurationChanged(newConfig);

    }

    public void onBackPressed() {
        // Once a back has been performed, later presses no longer reach the cruiser; otherwise the
        // flag takes the cruiser's own back result.
        if (!mBnCruiserActivity.getPerformedCruiserBack()) {
            mBnCruiserActivity.setPerformedCruiserBack(BCruiser.getInstance().onBackPressed());
        }
    }

    public void onDestroy() {
        // Runs even when setup never completed, so every destroy reports navigation ended.
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(false);

        if (bCreated) {
            NavDayNightController.getInstance().unregisterDayNightListener(
                    mOnDayNightChangedListener);
            // The flag is set before quitCruise, so a back or page jump that already quit the
            // cruise is not repeated here.
            if (!mBnCruiserActivity.getPerformedCruiserBack()) {
                mBnCruiserActivity.setPerformedCruiserBack(true);
                BCruiser.getInstance().quitCruise();
            }
            // The cruiser is destroyed before the map view it was given, and map data is restored
            // afterwards.
            BCruiser.destory();
            NavMapController.getInstance().destroyNMapView();
            NavMapAdapter.getInstance().restoreMapData();

            NavTrajectoryController.getInstance().endRecord("目的地", false, false);
        }
    }

    private IBCruiserListener mBCruiserListener = new IBCruiserListener() {

        @Override
        public void notifyLoacteData(final LocData data) {
        }

        @Override
        public void notifyStartCruiser() {
        }

        @Override
        public void notifyQuitCruiser() {
        }

        @Override
        public void onPageJump(int jumpTiming, Object arg) {
            // 1: leave the cruiser, 2: leave for offline data
            if (1 == jumpTiming) {
                // Timing 1 leaves the cruiser through the activity's manual back and marks the
                // back as done, so onDestroy will not call quitCruise again.
                mBnCruiserActivity.manualBackPressed();
                mBnCruiserActivity.setPerformedCruiserBack(true);
            } else if (2 == jumpTiming) {
                // For timing 2, arg is expected to be a Boolean that chooses between opening
                // offline download and simply closing the page.
                boolean bShowOfflineDownload = (Boolean) arg;
                if (bShowOfflineDownload) {
                    BaiduNaviManager.getInstance().launchDownloadActivity(
                            mBnCruiserActivity, "key_from_cruiser");
                } else {
                    mBnCruiserActivity.finish();
                }
            }
        }
    };

    /**
     * Keeps map style and cruiser style in step: it is invoked once in onCreate, registered with
     * the day/night controller, and unregistered in onDestroy.
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            // style mode 4: day, 5: night
            BNMapController.getInstance().setStyleMode(
                    isDay ? 4 : 5);
            BCruiser.getInstance().onUpdateStyle(isDay);
        }
    };
}
