/*
 * Shows the footprint map, where a TrailPresenter draws the user's trail and the bottom bar
 * describes a selection. The page registers with EventBus in onViewCreated and unregisters in
 * onDestroyView. The onEventMainThread methods turn TrailPresenter loading events into title and
 * spinner changes and summary events into cluster or point text. The presenter is built only on
 * first entry; if startTrail fails, the page leaves at once. After the first layout, the vertical
 * space between the header and the bottom bar is handed to the presenter. The prev/next buttons
 * and back presses are passed on to it.
 */
package com.baidu.baidumaps.track.map;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.map.collect.TrailPresenter;
import com.baidu.baidumaps.track.map.collect.TrailView;
import com.baidu.baidumaps.track.map.cluster.ZoomLevel;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackMapPage extends BasePage implements View.OnClickListener {

    private View rootView;
    private DefaultMapLayout mapLayout;
    /**
     * Typed as the TrailView interface but built as a TrailPresenter only on first entry, so every
     * use checks for null.
     */
    private TrailView mapManager;

    // 上部的标题
    private View headerView;
    private TextView titleView;
    private View rightMapView;

    // 底部类似浏览条
    private View bottomBar;
    private ImageView barIcon;
    private TextView barTitle;
    private TextView barDesc;
    private View leftButton;
    private View rightButton;
    private View leftIconButton;
    private View rightIconButton;

    private View loadingView;

    //需要monitor的状态
    private MapLayerSwitcher stateController = new MapLayerSwitcher();

    /**
     * FAIL only shows a toast; the title and spinner keep their previous state.
     */
    private void onEventMainThread(TrailPresenter.LoadingEvent event) {
        switch (event.state) {
            case LOADING:
                titleView.setText("正在加载中...");
                loadingView.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                titleView.setText("足迹地图");
                loadingView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                MToast.show(getActivity(), "足迹数据请求失败...");
                break;
            default:
                break;
        }
    }

    /**
     * A city summary fills the bar with totals; otherwise a single footprint is described.
     */
    private void onEventMainThread(TrailPresenter.TrailSummaryEvent event) {
        if (event.isCitySummary) {
            showClusterInfo(event.cityNames, event.cityCount, event.footCount);
        } else {
            showPointInfo(event.title, event.desc, event.isLockable, event.level);
        }
    }

    /**
     * Prev/next are hidden because a summary has no neighbours, e.g. cityNum 3, footNum 12 gives
     * "曾抵达3个城市 留下12个痕迹".
     */
    private void showClusterInfo(String cityNames, int cityNum, int footNum) {
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        barTitle.setText("曾抵达" + cityNum + "个城市 留下" + footNum + "个痕迹");
        barDesc.setVisibility(View.VISIBLE);
        barDesc.setText(cityNames);
        barIcon.setImageResource(R.drawable.icon_track_map_bar_cluster);
    }

    /**
     * A lock disables both text buttons and their icons together; an empty desc hides its line,
     * and only BUSINESS and POINT levels change the icon, so other levels keep the last one.
     */
    private void showPointInfo(String title, String desc, boolean isLockBtn, ZoomLevel level) {
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        if (isLockBtn) {
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            leftIconButton.setEnabled(false);
            rightIconButton.setEnabled(false);
        } else {
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
            leftIconButton.setEnabled(true);
            rightIconButton.setEnabled(true);
        }

        barTitle.setText(title);
        if (TextUtils.isEmpty(desc)) {
            barDesc.setVisibility(View.GONE);
        } else {
            barDesc.setVisibility(View.VISIBLE);
            barDesc.setText(desc);
        }
        if (level != null) {
            if (level == ZoomLevel.BUSINESS) {
                barIcon.setImageResource(R.drawable.icon_track_map_bar_cluster);
            } else if (level == ZoomLevel.POINT) {
                barIcon.setImageResource(R.drawable.icon_track_map_bar);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_map_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView so the page stops reacting once its views are
        // gone.
        EventBus.getDefault().register(this);

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.map_layout_stub);
        if (null != stub) {
            mapLayout = (DefaultMapLayout) stub.inflate();
            if (mapLayout != null) {
                mapLayout.setActivity(getActivity());
                mapLayout.setPageTag("TrackMapPG");
            }
        }

        // attachLayout and suspendLayers are undone by restoreLayout and resumeLayers in
        // onDestroyView.
        stateController.attachLayout(mapLayout);
        stateController.suspendLayers(false);

        initViews();

        // If startTrail reports failure, the page toasts, goes back and returns before adding the
        // layout listener.
        boolean isInitOk = true;
        if (!isNavigateBack()) {
            mapManager = new TrailPresenter(mapLayout);
            isInitOk = mapManager.startTrail();
            if (!isInitOk) {
                MToast.show(getActivity(), "抱歉，数据错误");
                goBack();
                return;
            }
        }
        // Header and bottom-bar positions are only known after layout, e.g. header bottom 120 and
        // bar top 1700 leave the map rows between them; the listener removes itself after the
        // first call, using the API 16 name when available.
        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                if (mapManager != null) {
                    mapManager.setMapBounds(headerView.getBottom(), bottomBar.getTop());
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The presenter gets the first chance to consume back, such as leaving a detail view,
        // before the page closes.
        if (mapManager != null && mapManager.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        stateController.restoreLayout();
        stateController.resumeLayers();

        // Stops the trail presenter, which only exists if it was created on first entry.
        if (mapManager != null) {
            mapManager.stopTrail();
        }
    }

    @Override
    public void onClick(View v) {
        // With no presenter, the prev/next taps have nothing to move through and are ignored.
        if (mapManager == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                mapManager.showPrevious();
                break;
            case R.id.btn_right:
                mapManager.showNext();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void initViews() {
        // 顶部信息
        headerView = rootView.findViewById(R.id.header_container);

        titleView = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        titleView.setText("足迹地图");

        rightMapView = rootView.findViewById(R.id.tv_topbar_right_map);
        rightMapView.setVisibility(View.INVISIBLE);
        // 后退
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });

        bottomBar = rootView.findViewById(R.id.rl_bottom_bar);
        barIcon = (ImageView) rootView.findViewById(R.id.iv_baricon);
        barTitle = (TextView) rootView.findViewById(R.id.tv_bartitle);
        barDesc = (TextView) rootView.findViewById(R.id.tv_bardesc1);

        leftButton = rootView.findViewById(R.id.btn_left);
        rightButton = rootView.findViewById(R.id.btn_right);
        leftIconButton = rootView.findViewById(R.id.iv_left_btn);
        rightIconButton = rootView.findViewById(R.id.iv_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftIconButton = rootView.findViewById(R.id.iv_left_btn);
        rightIconButton = rootView.findViewById(R.id.iv_right_btn);

        // The bar is shown at once so its top is measured in the first layout pass.
        bottomBar.setVisibility(View.VISIBLE);

        loadingView = rootView.findViewById(R.id.ll_barload);
    }
}
