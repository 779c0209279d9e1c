/*
 * Handles the indoor floor guide button. A click records the focused building's id and dispatches
 * an "indoorguide" component request with that id and the last known floor. The current floor
 * lives in a static field shared by all instances and is refreshed from floor events. Bubble-hide,
 * floor guide and indoor floor events dismiss the guide fragment. onStateCreate registers sticky,
 * so the last posted event of each handled type arrives at once; onStateDestroy unregisters and
 * dismisses.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.indoormap.floorguide.FloorGuideFragment;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideScrollView;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.BubbleViewHideEvent;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideViewStatusEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class FloorGuideAction implements Binder,
        Stateful {


    private EventBus mEventBus = EventBus.getDefault();
    private FloorGuideFragment mFragment;
    private boolean isPopWindowInited = false;
    private LinearLayout mLayerContainer;
    /**
     * Static, so a newly built action starts from the floor recorded by an earlier one.
     */
    private static String currentFloor = "";
    private String mUid = "";
    private FragmentActivity mActivity;

    /**
     * Static, and set in the constructor from the latest history page. It keeps its old value when
     * there is no record or the page name is empty.
     */
    private static boolean IS_SHOW_UI = false;
    private MapGLSurfaceView mMapView;

    /**
     * The sandbox activity must be a FragmentActivity or the cast fails. The layer container is
     * looked up by tag in the decor view and may be null.
     */
    public FloorGuideAction(final View parent) {
        mActivity = (FragmentActivity) SandboxProvider.getInstance().getActivity();
        String tag = mActivity.getString(R.string.tag_map_layer);
        mLayerContainer = (LinearLayout) mActivity.getWindow().getDecorView().findViewWithTag(tag);

        HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
        if (record != null) {
            if (!TextUtils.isEmpty(record.pageName)) {
                if (record.pageName.equals(PoiDetailMapPage.class.getName())
                        || record.pageName.equals(MapFramePage.class.getName())) {
                    IS_SHOW_UI = true;
                } else {
                    IS_SHOW_UI = false;
                }
            }
        }

        mMapView = MapViewFactory.getInstance().getMapView();

        if (!TextUtils.isEmpty(currentFloor)) {
            setFloorLevel(currentFloor);
        }
    }

    public void setFloorLevel(String floor) {
        currentFloor = floor;
    }

    @Override
    public void onBinded() {

    }

    /**
     * Bound to the rl_floor_guide click. Clearing the hot flag makes FloorShowAction hide the red
     * dot the next time it shows the guide button. The building id is read from the focused indoor
     * map, so a focused building is required.
     */
    @Binding(@Id(R.id.rl_floor_guide))
    private void onMapLayersClick(final View view) {
        GlobalConfig.getInstance().setFloorGuideHot(false);
        mUid = mMapView.getController()
                .getFocusedBaseIndoorMapInfo()
                .getBuildingId();

        ControlLogStatistics.getInstance().addArg("uid", mUid);
        ControlLogStatistics.getInstance().addLog("floor.guide.in");
        gotoFloorGuide(mUid);
    }

    private void gotoFloorGuide(String uid) {

        ComRequest request =
                new DefaultComRequestFactory().newComRequest("indoorguide", "DISPATCH");

        ComBaseParams params = new ComBaseParams();

        params.setTargetParameter("indoor_gudie_openapi");
        params.putBaseParameter("uid", uid);
        params.putBaseParameter("currentfloor", currentFloor);
        request.setParams(params);

        // A failed dispatch is only logged, and the recorded uid remains.
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            Log.e("FloorGuideAction", "indoor guide dispatch failed", e);
        }

    }

    /**
     * False while no fragment exists.
     */
    public boolean isPopupWindowShowing() {
        return mFragment != null && mFragment.isVisible();
    }

    /**
     * The first show clears the layer container and adds the fragment to the tab host. Later shows
     * only unhide it, so the add happens once per instance.
     */
    private void showPopupWindow(final String uid) {

        mLayerContainer.setClickable(false);
        mFragment.setScrollStatus(FloorGuideScrollView.Status.MID);

        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (!isPopWindowInited) {
            mLayerContainer.removeAllViews();
            ft.add(android.R.id.tabhost, mFragment);
            isPopWindowInited = true;
        } else {
            ft.show(mFragment);
        }
        ft.commit();
        mFragment.registerSearchModel();
        mFragment.searchBuilding(uid, currentFloor);
    }

    /**
     * Safe to repeat. The container changes only when visible, and the hide, status event and
     * "out" log run only while the fragment is visible. commitAllowingStateLoss lets this run
     * after the activity has saved state, as it can from onStateDestroy.
     */
    public void dismissPopupWindow() {
        if (mLayerContainer != null) {
            if (mLayerContainer.getVisibility() == View.VISIBLE) {
                mLayerContainer.setClickable(false);
                mLayerContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        if (mFragment != null && mFragment.isVisible()) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            ft.hide(mFragment);

            ft.commitAllowingStateLoss();
            mEventBus.post(
                    new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.NULL));
            ControlLogStatistics.getInstance().addLog("floor.guide.out");
        }
        if (mFragment != null) {
            mFragment.unregisterSearchModel();
        }
    }

    @Override
    public void onStateCreate() {
        // Sticky registration replays the latest FloorChangeEvent and the others, so the floor is
        // known before any click.
        mEventBus.registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
        dismissPopupWindow();
    }

    private void onEventMainThread(final FloorChangeEvent event) {
        setFloorLevel(event.currentFloorStr);
        if (mFragment != null) {
            mFragment.showFloor(event.currentFloorStr);
        }
    }

    private void onEventMainThread(final BubbleViewHideEvent event) {
        dismissPopupWindow();
    }

    /**
     * The floor is refreshed from FloorShowLayout first. The popup is kept only when the event
     * asks for UI and the latest page was the POI detail or map frame page.
     */
    private void onEventMainThread(final FloorGuideEvent event) {
        setFloorLevel(FloorShowLayout.getCurrentFloor());
        if (event.isShowUI && IS_SHOW_UI) {
            return;
        }
        if (isPopupWindowShowing()) {
            dismissPopupWindow();
        }
    }

    /**
     * Dismisses when the UI is hidden or the focused building differs from the last clicked one.
     * mUid starts empty, so any non-null building id counts as different until a click.
     */
    private void onEventMainThread(final IndoorFloorEvent e) {
        if (e == null) {
            return;
        }
        if (!e.isShowUi) {
            dismissPopupWindow();
        } else if (e.indoorMapInfo != null) {
            String uid = e.indoorMapInfo.getBuildingId();
            if (uid != null && !mUid.equals(uid)) {
                dismissPopupWindow();
            }
        }
    }
}
