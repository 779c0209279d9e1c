/*
 * Drives the on-map location button through four position states held in the shared MapViewConfig:
 * NORMAL, LOCATING, FOLLOWING and COMPASS. A tap without a valid fix enters LOCATING, shows a
 * progress bar and arms a 15-second failure message. A tap with a valid fix cycles NORMAL to
 * FOLLOWING to COMPASS and back to FOLLOWING; it logs statistics and posts a CurrentMapStatusEvent
 * that carries the state being left. Other components change the state through bus events:
 * GetLocatedEvent cancels the timeout, PositionStatusEvent sets the state, and map touches or a
 * compass cancel drop it to NORMAL. After each change, changeButtonUI redraws the button and
 * restarts the compass sensors.
 */
package com.baidu.mapframework.common.mapview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.events.CompassToFollowingEvent;
import com.baidu.baidumaps.events.LocationButtonClickEvent;
import com.baidu.baidumaps.events.PermissionRequestEvent;
import com.baidu.baidumaps.mylocation.events.MapMotionEvent;
import com.baidu.baidumaps.mylocation.events.ShowMyLocationEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.sensor.CompassManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.CancelCompassEvent;
import com.baidu.platform.comapi.map.event.SensorCalibrationDoneEvent;
import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * <p/>
 * locationButton 点击事件处理类。<br/>
 * 包含四种状态：非定位态；跟随态；罗盘态；正在定位态。按钮状态变化规律：<br/>
 * 非定位态 - 跟随态 - 罗盘态 - 跟随态 - 罗盘态 ...<br/>
 * 跟随态时，若地图发生手势操作，则按钮变为非定位态。<br/>
 * <p/>
 */
public class LocationAction implements Binder, Stateful {

    /**
     * This is the message code for the locating timeout; the handler passes any other code on to
     * default handling.
     */
    private static final int LOCATION_FAIL = 1;
    // 提示语纵向偏移
    private static final int TIP_CENTER_MARGIN = -100;

    /**
     * Delay in milliseconds between switching to the compass icon and trying to show the compass
     * tip.
     */
    private static final int TOAST_ANIM_TIME = 700;

    /**
     * Static, so the compass tip shows at most once per process until a SensorCalibrationEvent,
     * arriving while the compass is uncalibrated, clears the flag.
     */
    private static boolean isToastShowed = false;

    private ViewSwitcher mLocationSwitcher;
    private ImageView mLocationIconView;
    private ProgressBar mLocationProgressbar;
    private Toast mToast;
    private SimpleMapLayout mParent;
    private MapGLSurfaceView mMapView;

    private Context mContext;
    private MapViewConfig mMapViewConfig;

    /**
     * Bound to the main looper so the timeout can touch views. It fires only if no GetLocatedEvent
     * and no valid-location tap removed the message within 15 seconds, and it then returns the
     * button to NORMAL.
     */
    private Handler locationErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_FAIL:
                    MToast.show(mContext, R.string.locating_error);
                    mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                    changeButtonUI();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };

    public LocationAction(View parent) {
        mContext = AppContext.getCachedContext();
        // The cast requires the parent to be a SimpleMapLayout; its page tag prefixes every
        // statistics key logged here.
        mParent = (SimpleMapLayout) parent;
        mLocationSwitcher = (ViewSwitcher) parent.findViewById(R.id.location);
        mLocationIconView = (ImageView) parent.findViewById(R.id.location_icon);
        mLocationProgressbar = (ProgressBar) parent.findViewById(R.id.location_progress);
        mMapViewConfig = MapViewConfig.getInstance();
        mMapView = MapViewFactory.getInstance().getMapView();

        // Draws the button for whatever state MapViewConfig already holds, because that state is
        // shared and may already be set.
        changeButtonUI();
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Binding(@Id(R.id.locationButton))
    private void onLocationClick(View view) {
        MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
        // android 6.0 动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, a missing fine-location grant turns the tap into a
            // PermissionRequestEvent only, and the tap ends there.
            ArrayList<String> permissionNames = new ArrayList<>();

            boolean isLacksPermission = false;
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionNames.add(Manifest.permission.ACCESS_FINE_LOCATION);
                isLacksPermission = true;
            }

            if (isLacksPermission && permissionNames.size() > 0) {
                EventBus.getDefault()
                        .post(new PermissionRequestEvent(permissionNames
                                .toArray(new String[permissionNames.size()]),
                                9));
                return;
            }
        }

        // A tap while locating is only logged, with st -1; it does not re-arm or extend the
        // timeout.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.LOCATING) {
            ControlLogStatistics.getInstance().addArg("st", "-1");
            ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".locationButton");
            return;
        }

        if (!LocationManager.getInstance().isLocationValid()) {
            // No valid fix yet: the button waits in LOCATING until GetLocatedAction handles a fix,
            // or until LOCATION_FAIL resets it after 15 seconds.
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.LOCATING);
            addLogArg(mParent.getPageTag() + ".locationButton");
            changeButtonUI();
            MToast.show(mContext, R.string.locating);
            // 定位状态设置为正在定位时，如果超过15 秒则算为定位异常
            locationErrorHandler.sendEmptyMessageDelayed(LOCATION_FAIL,
                    15000);
        } else {
            // A valid fix is already known, so any pending timeout from an earlier locate is
            // dropped.
            locationErrorHandler.removeMessages(LOCATION_FAIL);
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            // Logged before the switch, so st and lastst describe the transition this tap makes
            // from the current state.
            addLogArg(mParent.getPageTag() + ".locationButton");
            switch (mMapViewConfig.getPositionStatus()) {
                case NORMAL:
                    mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                    // Accuracy above 10 is rounded down to a multiple of ten. For example, 57.8 is
                    // cast to 57, and 57 / 10 * 10 gives 50. Values of 10 or less, such as 8, stay
                    // unchanged.
                    int accuracy = (int) locData.accuracy;
                    if (accuracy > 10) {
                        accuracy = accuracy / 10 * 10;
                    }
                    String accuracyString = String.format("精确到%d米", accuracy);
                    String message = "我的位置（" + accuracyString + "）";
                    // Latitude and longitude are truncated to int for the GeoPoint.
                    GeoPoint pt = new GeoPoint((int) locData.latitude, (int) locData.longitude);
                    EventBus.getDefault().post(new ShowMyLocationEvent(message, pt, locData.floorId));
                    break;
                case FOLLOWING:
                    mMapView.getMapStatus();
                    mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.COMPASS);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.FOLLOWING));
                    break;
                case COMPASS:
                    mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.COMPASS));
                    break;
                default:
                    break;
            }
            changeButtonUI();
        }
    }

    /**
     * st is the state the tap moves to and lastst the state it leaves, coded NORMAL 0, FOLLOWING 1
     * and COMPASS 2. For example, a tap in FOLLOWING logs lastst 1 and st 2. The map centre and
     * level are logged alongside them.
     */
    private void addLogArg(String log) {
        String st = "";
        String lastst = "";
        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                st = "1";
                lastst = "0";
                break;
            case FOLLOWING:
                st = "2";
                lastst = "1";
                break;
            case COMPASS:
                st = "1";
                lastst = "2";
                break;
            case LOCATING:
                st = "0";
                lastst = "0";
            default:
                break;
        }

        MapStatus mapStatus = mMapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int)mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int)mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int)mapStatus.level);
        ControlLogStatistics.getInstance().addArg("lastst", lastst);
        ControlLogStatistics.getInstance().addArg("st", st);

        ControlLogStatistics.getInstance().addLog(log);
    }

    @Override
    public void onBinded() {
    }

    /**
     * Public and also called on ChangeButtonUIEvent, so it redraws for any state; it first cancels
     * a tip still on screen so the tip never stays over a different icon.
     */
    public void changeButtonUI() {
        if (null != mToast) {
            mToast.cancel();
        }

        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_location);
                break;
            case FOLLOWING:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_follow);
                break;
            case COMPASS:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_compass);
                // The tip is delayed by TOAST_ANIM_TIME, and showCompassTip checks the state
                // again, so leaving compass quickly suppresses it.
                mLocationIconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCompassTip();
                    }
                }, TOAST_ANIM_TIME);
                break;
            case LOCATING:
                showProgressbar();
                break;
            default:
                break;
        }
        // Runs for every state, so each redraw restarts the compass sensors.
        updateRotationSensorAccuracy();
    }

    // 只有当开启罗盘定位态，且罗盘完成第一次校准后，才出现tip
    private void showCompassTip() {
        // The tip needs three things: it has not been shown yet, the state is still COMPASS, and
        // the compass is calibrated. While calibration is pending, SensorCalibrationDoneEvent
        // calls this again later.
        if (!isToastShowed && mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            if (MapsActivity.isCompassCalibrated) {
                try {
                    // The flag is set before the toast is built, so the tip is attempted once even
                    // if building or showing it throws.
                    isToastShowed = true;
                    ImageView toastView = new ImageView(mContext);
                    toastView.setImageResource(R.drawable.chebiaodian_tip);
                    mToast = new Toast(AppContext.getCachedContext());
                    mToast.setView(toastView);
                    mToast.setGravity(Gravity.CENTER_VERTICAL, 0, TIP_CENTER_MARGIN);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.show();
                } catch (Exception e) {
                }
            }

        }

    }

    private void updateRotationSensorAccuracy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Each call starts a new named thread so that restartSensors runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CompassManager sensorManager = CompassManager.getInstance();
                    sensorManager.restartSensors();
                }
            }, LocationAction.class.getSimpleName() + "-updateRotationSensorAccuracy").start();
        }
    }

    private void showIconView() {
        // A ViewSwitcher's next view is its hidden child, so showNext flips only when the icon is
        // hidden; calling this twice leaves the icon shown.
        if (mLocationSwitcher.getNextView() == mLocationIconView) {
            mLocationSwitcher.showNext();
        }
    }

    private void showProgressbar() {
        if (mLocationSwitcher.getNextView() == mLocationProgressbar) {
            mLocationSwitcher.showNext();
        }
    }

    /**
     * 罗盘状态时切换到其他页面，需要刷新下罗盘
     */
    private void onEventMainThread(ToOtherPageEvent event) {

        // Only compass mode depends on the rotation sensors; other states leave them as they are.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            updateRotationSensorAccuracy();
        }

    }

    private void onEventMainThread(ChangeButtonUIEvent event) {
        changeButtonUI();
    }

    private void onEventMainThread(LocationButtonClickEvent event) {
        // Reuses the tap path, including the permission check; the view argument is not read
        // there.
        onLocationClick(null);
    }

    private void onEventMainThread(GetLocatedEvent event) {
        // A location result arrived, so the locating failure is cancelled; GetLocatedAction
        // changes the state itself.
        locationErrorHandler.removeMessages(LOCATION_FAIL);
    }

    private void onEventMainThread(PositionStatusEvent event) {
        MapViewConfig.PositionStatus status = event.getPositionStatus();
        // A null status is ignored rather than stored.
        if (status != null) {
            mMapViewConfig.setPositionStatus(status);
            changeButtonUI();
        }
    }

    /**
     * 全局监听屏幕点击事件
     */
    private void onEventMainThread(MotionEvent event) {
        MapViewConfig.PositionStatus mCurrentPositionStatus = mMapViewConfig.getPositionStatus();
        if (mCurrentPositionStatus == MapViewConfig.PositionStatus.COMPASS || mCurrentPositionStatus == MapViewConfig.PositionStatus.FOLLOWING) {
            // The second condition excludes COMPASS, so a touch drops only FOLLOWING to NORMAL,
            // and only when MyLocationBar reports no active gesture; compass mode is left through
            // CancelCompassEvent instead.
            if (!MyLocationBar.isGestureActive() && mMapViewConfig.getPositionStatus() != MapViewConfig.PositionStatus.COMPASS) {
                ControlLogStatistics.getInstance().addArg("st", mCurrentPositionStatus == MapViewConfig.PositionStatus.FOLLOWING ? "1" : "2");
                ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".motionMapStatus");
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                changeButtonUI();
            }
        }

    }

    private void onEventMainThread(SensorCalibrationDoneEvent event) {
        showCompassTip();
    }

    /**
     * Sets NORMAL whatever the current state is, and logs st 2.
     */
    private void onEventMainThread(CancelCompassEvent event) {
        ControlLogStatistics.getInstance().addArg("st", "2");
        ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".motionMapStatus");
        mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
        changeButtonUI();
    }

    private void onEventMainThread(MapMotionEvent event) {
        // Unwraps the inner MotionEvent so wrapped map touches follow the same rules as direct
        // ones.
        onEventMainThread(event.motionEvent);
    }

    private void onEventMainThread(CompassToFollowingEvent event) {
        // Applies only in COMPASS; in every other state the event is ignored.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.COMPASS));
            changeButtonUI();
        }
    }

    private void onEventMainThread(SensorCalibrationEvent event) {
        // When the compass needs calibrating again, the tip is re-armed and any visible tip is
        // hidden, so it can show once more after the next calibration.
        if (!MapsActivity.isCompassCalibrated) {
            // 重新启动toast显示
            isToastShowed = false;
            if (mToast != null) {
                mToast.cancel();
            }
        }
    }
}
