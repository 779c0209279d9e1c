package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMNaviQuitDialog;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.ui.routeguide.model.RGNaviQuitModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the navigation SDK's turn-by-turn guide. It follows the selected planned route:
 * with locate mode 2 ("locate_mode" in the init bundle) it drives along it itself, a point per
 * tick, and reports each position as a mock GPS fix; otherwise it follows the device's GPS. Within
 * ARRIVE_DISTANCE of the end it arrives and offers the quit dialog with its countdown. Back asks
 * the same dialog; its answers end guidance through page jump 1.
 */
public class BNavigator implements BNSysLocationManager.LocationChangeListener {

    public interface OnNaviBeginListener {
        void onNaviBegin(boolean beginSuccess);
    }

    public static final int ARRIVE_DISTANCE = 30;
    public static final int SIMULATE_TICK_MS = 1000;

    private static BNavigator sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private IBNavigatorListener mListener;
    private OnNaviBeginListener mBeginListener;
    private FrameLayout mContainer;
    private TextView mGuideText;
    private BNRoutePlaner.Route mRoute;
    private int mSimIndex;
    private boolean mSimulate;
    private boolean mRunning;
    private boolean mYawed;
    private RGMMNaviQuitDialog mQuitDialog;
    private RGMMCommentRouteDialog mCommentDialog;

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.stop();
        }
        sInstance = null;
    }

    public static void destroyRGViewController() {
        if (sInstance != null) {
            sInstance.dismissDialogs();
            sInstance.mContainer = null;
        }
    }

    /** The guide's view around the map, or null when no route has been planned. */
    public View init(Activity activity, Bundle params, MapGLSurfaceView mapView) {
        mRoute = BNRoutePlaner.getInstance().getSelectedRoute();
        if (mRoute == null || mRoute.points.size() < 2) {
            return null;
        }
        mActivity = activity;
        BNavConfig.pRGLocateMode = params == null ? 1 : params.getInt("locate_mode", 1);
        mSimulate = BNavConfig.pRGLocateMode == 2;
        NetworkUtils.updateConnectState(activity);

        mContainer = new FrameLayout(activity);
        initForStreetView(mapView);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0x1F, 0x2D, 0x3D));
        mGuideText = new TextView(activity);
        mGuideText.setTextColor(Color.WHITE);
        bar.addView(mGuideText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button street = new Button(activity);
        street.setText("实景");
        street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStreetView();
            }
        });
        bar.addView(street);
        Button quit = new Button(activity);
        quit.setText("退出");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.addView(quit);
        mContainer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return mContainer;
    }

    /** Puts a (new) map view under the guide's panel. */
    public void initForStreetView(MapGLSurfaceView mapView) {
        if (mContainer == null || mapView == null) {
            return;
        }
        for (int i = mContainer.getChildCount() - 1; i >= 0; i--) {
            if (mContainer.getChildAt(i) instanceof MapGLSurfaceView) {
                mContainer.removeViewAt(i);
            }
        }
        mContainer.addView(mapView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void setOnNaviBeginListener(OnNaviBeginListener listener) {
        mBeginListener = listener;
    }

    public void startNav() {
        if (mRoute == null) {
            if (mBeginListener != null) {
                mBeginListener.onNaviBegin(false);
            }
            return;
        }
        mRunning = true;
        mYawed = false;
        mSimIndex = 0;
        RGCommentRouteModel.getInstance().setIs_arrived(false);
        RGCommentRouteModel.getInstance().setHasSetWalkNavi(false);
        RGNaviQuitModel.getInstance().setCountDown(false);
        RGHighwayModel.getInstance().setCurRoadName(null);
        if (mListener != null) {
            mListener.notifyStartNav();
        }
        if (mBeginListener != null) {
            mBeginListener.onNaviBegin(true);
        }
        BNavigatorTTSPlayer.getInstance().playTTSText("开始导航", 1);
        if (mSimulate) {
            mHandler.post(mSimTick);
        } else {
            BNSysLocationManager.getInstance().addLocationListener(this);
            BNSysLocationManager.getInstance().startNaviLocate();
        }
    }

    private final Runnable mSimTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mRoute == null || mSimIndex >= mRoute.points.size()) {
                return;
            }
            double[] p = mRoute.points.get(mSimIndex);
            LocData l = new LocData();
            l.longitude = p[0];
            l.latitude = p[1];
            l.speed = mRoute.time > 0 ? (float) mRoute.distance / mRoute.time : 10f;
            l.time = System.currentTimeMillis();
            l.isMock = true;
            mSimIndex++;
            BNSysLocationManager.getInstance().updateLocation(l);
            onLocationChange(l);
            if (mRunning) {
                mHandler.postDelayed(this, SIMULATE_TICK_MS);
            }
        }
    };

    @Override
    public void onLocationChange(LocData data) {
        if (!mRunning || data == null || mRoute == null) {
            return;
        }
        if (mListener != null) {
            mListener.notifyLoacteData(data);
        }
        double[] end = mRoute.points.get(mRoute.points.size() - 1);
        float[] d = new float[1];
        Location.distanceBetween(data.latitude, data.longitude, end[1], end[0], d);
        int remain = (int) d[0];
        if (mGuideText != null) {
            mGuideText.setText("剩余 " + remain + " 米");
        }
        if (remain <= ARRIVE_DISTANCE) {
            arrive();
        }
    }

    private void arrive() {
        stop();
        RGCommentRouteModel.getInstance().setIs_arrived(true);
        RoutePlanNode end = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getEndNode();
        RGHighwayModel.getInstance().setCurRoadName(end == null ? null : end.getName());
        BNavigatorTTSPlayer.getInstance().playTTSText("到达目的地", 1);
        RGNaviQuitModel.getInstance().setCountDown(true);
        showQuitDialog();
    }

    private void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mSimTick);
        BNSysLocationManager.getInstance().removeLocationListener(this);
    }

    private void showQuitDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        mQuitDialog = new RGMMNaviQuitDialog(mActivity, mSubViewListener);
        mQuitDialog.show();
    }

    private void dismissDialogs() {
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
        mQuitDialog = null;
        mCommentDialog = null;
    }

    private void openStreetView() {
        if (mListener == null || mRoute == null) {
            return;
        }
        LocData here = BNSysLocationManager.getInstance().getCurLocation();
        double[] p = here != null ? new double[]{here.longitude, here.latitude} : mRoute.points.get(0);
        Bundle b = new Bundle();
        b.putDouble("longitude", p[0]);
        b.putDouble("latitude", p[1]);
        mListener.notifyOtherAction(6, 0, 0, b);
    }

    private final OnRGSubViewListener mSubViewListener = new OnRGSubViewListener() {
        @Override
        public void onOtherAction(int actionType, int arg1, int arg2, Object obj) {
            switch (actionType) {
                case 1:
                    RGCommentRouteModel.getInstance().uploadCommentRoute();
                    break;
                case 2:
                    if (arg1 == 1 && mActivity != null) {
                        mCommentDialog = new RGMMCommentRouteDialog(mActivity, this,
                                mActivity.getResources().getConfiguration().orientation);
                        mCommentDialog.show();
                    } else if (mCommentDialog != null) {
                        mCommentDialog.dismiss();
                        mCommentDialog = null;
                    }
                    break;
                case 8:
                    if (mActivity != null) {
                        Toast.makeText(mActivity, arg1 == 0 ? "提交成功" : "提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onQuitNaviGuide(boolean startWalkNavi) {
            quitNav(startWalkNavi);
        }
    };

    public void quitNav() {
        quitNav(false);
    }

    private void quitNav(boolean startWalkNavi) {
        stop();
        RGNaviQuitModel.getInstance().setCountDown(false);
        dismissDialogs();
        Bundle b = new Bundle();
        b.putBoolean("walknavi", startWalkNavi);
        if (mListener != null) {
            mListener.onPageJump(1, b);
        }
    }

    public boolean isNaviYawed() {
        return mYawed;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onBackPressed() {
        showQuitDialog();
    }

    public void onUpdateStyle(boolean day) {
        BNStyleManager.setDayStyle(day);
    }
}
