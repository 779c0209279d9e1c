/*
 * Activity that shows the planned car routes over a navigation map view and starts guidance on the
 * selected route. It finishes at once when navigation is not running as a jar or no route was
 * planned; mDetailsView then stays null, which is why every later lifecycle method checks it. The
 * listener sends the details view's start requests to startGuide, which records in
 * NavPageDataModel whether guidance is simulated. Real guidance finishes this page; simulated
 * guidance leaves it on the stack.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.model.NavPageDataModel;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.ui.routedetails.RGRouteDetailsView;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Choosing a planned car route before guidance, over the navigation map: guidance starts on the
 * chosen route, by itself after the countdown, or as a simulation that comes back here.
 */
public class BNRouteDetailActivity extends BaseTask {

    private RGRouteDetailsView mDetailsView;

    /**
     * Callbacks from the details view; panel and map-control callbacks are accepted but do nothing
     * here.
     */
    private final IBNRouteDetailsListener mListener = new IBNRouteDetailsListener() {
        @Override
        public void onStartRealNavi() {
            startGuide(true);
        }

        @Override
        public void onStartNavi(boolean isAnologNavi) {
            // The flag is negated: onStartNavi(true) asks for a simulation, so startGuide(false)
            // runs.
            startGuide(!isAnologNavi);
        }

        @Override
        public void onSwitchOtherRoute(int routeIndex) {
            // Switching routes starts real guidance on whatever index the planner now marks as
            // selected.
            startGuide(true);
        }

        @Override
        public void onPageJump(int jumpType, Bundle bundle) {
            // Any page jump simply closes this page; the jump type and bundle are not used.
            finish();
        }

        @Override
        public void onUpdate(int type, int arg1, int arg2, Object obj) {
            // 2: planned again, with the parks near the new end
            showParks();
        }

        @Override
        public void onResetMapCtrlPanel() {
        }

        @Override
        public void onShowSidePanel() {
        }

        @Override
        public void onHideSidePanel() {
        }
    };

    /** The park button, when the plan found car parks near its end. */
    private void showParks() {
        // The park list is read from the shared PoiSearchModel, looked up by name and cast; the
        // button is only shown, never hidden here.
        if (!((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).getSearchParkPoi().isEmpty()) {
            mDetailsView.showParkButton();
        }
    }

    /** A simulation returns here when it ends; real guidance replaces this page. */
    private void startGuide(boolean realGps) {
        // Example: a simulation sets the flag to true and keeps this page, so it is still there
        // when the simulation ends.
        NavPageDataModel.getInstance().setGotoNaviPageFromNavRoute(!realGps);
        // The route index comes from the planner's current selection, not from the callback.
        BaiduNaviManager.getInstance().selectRouteToNavi(BNRoutePlaner.getInstance().getSelectRouteIdx(),
                realGps, true);
        if (realGps) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning here skips all view setup.
        if (!JarUtils.getAsJar() || BNRoutePlaner.getInstance().getRouteCnt() == 0) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        // The map view is added first, so the details view added later draws above it in the
        // FrameLayout.
        root.addView(NavMapController.getInstance().createNMapView(this));
        mDetailsView = new RGRouteDetailsView(this, false);
        mDetailsView.setBNRouteDetailsListener(mListener);
        // The view starts with the current orientation, because onConfigurationChanged only
        // reports later changes.
        mDetailsView.onUpdateOrientation(getResources().getConfiguration().orientation);
        // Called once here so the park button matches the plan already made, before any onUpdate
        // arrives.
        showParks();
        root.addView(mDetailsView.getRootView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDetailsView != null) {
            mDetailsView.onShow();
        }
    }

    @Override
    public void onPause() {
        if (mDetailsView != null) {
            mDetailsView.onHide();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDetailsView != null) {
            mDetailsView.onUpdateOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDetailsView == null) {
            super.onBackPressed();
        } else {
            // Once the view exists, it decides what back does, including whether the page closes.
            mDetailsView.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDetailsView != null) {
            // The view is destroyed and its listener removed before the map view is destroyed;
            // nothing runs here if onCreate finished early.
            mDetailsView.destory();
            mDetailsView.removeBNRouteDetailsListener();
            NavMapController.getInstance().destroyNMapView();
        }
        super.onDestroy();
    }
}
