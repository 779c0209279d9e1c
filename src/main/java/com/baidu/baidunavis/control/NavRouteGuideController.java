package com.baidu.baidunavis.control;

import android.app.Activity;
import android.app.ProgressDialog;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baiduwalknavi.foot.FootNaviLauncher;
import com.baidu.baiduwalknavi.param.CarRouteParam;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

/**
 * Guidance steps that reach outside the guide: the wait dialog while guidance starts, and walking
 * on from where the drive ended to its destination.
 */
public class NavRouteGuideController {

    private static final NavRouteGuideController sInstance = new NavRouteGuideController();

    private ProgressDialog mWaitProgressDialog;

    public static NavRouteGuideController getInstance() {
        return sInstance;
    }

    public void showWaitProgressDialog(Activity activity) {
        dismissWaitProgressDialog();
        mWaitProgressDialog = ProgressDialog.show(activity, null, "正在启动导航…", true, true);
    }

    public void dismissWaitProgressDialog() {
        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.dismiss();
        }
        mWaitProgressDialog = null;
    }

    /**
     * Starts walking navigation from the current GPS position to the drive's destination, hosted
     * by the activity the navigation module was started from.
     */
    public void StartWalkNavi() {
        Activity activity = BNaviModuleManager.getActivity();
        RoutePlanNode end = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getEndNode();
        LocData here = BNSysLocationManager.getInstance().getCurLocation();
        if (activity == null || activity.isFinishing() || end == null || here == null) {
            return;
        }
        CarRouteParam param = new CarRouteParam();
        param.setStartPoint(NavMapAdapter.getInstance().getMapPoint(here.longitude, here.latitude));
        param.setEndPoint(NavMapAdapter.getInstance().getMapPoint(end.getLongitudeE6() / 100000.0,
                end.getLatitudeE6() / 100000.0));
        new FootNaviLauncher(activity).startFromCarRoute(param);
    }
}
