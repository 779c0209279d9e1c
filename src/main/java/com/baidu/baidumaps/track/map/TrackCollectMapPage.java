/*
 * Shows the live track-recording map page. When the view is created it inflates the map layout
 * from a stub, suspends map layers through a MapLayerSwitcher, and builds the top bar and stop
 * bar. On a first entry, not a navigation back, it reads the page arguments, which may show a GPS
 * warning and ask for the recording service to start. It then starts a TrackCollectMapController.
 * Messages arriving at the public handler refresh the duration and distance text and the follow
 * icon. customInfo carries that text back to the previous page on back, and onDestroyView stops
 * the controller and resumes the layers.
 */
package com.baidu.baidumaps.track.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.map.collect.TrackCollectMapController;
import com.baidu.baidumaps.track.map.click.MapClickListener;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.baidumaps.track.map.widget.TrackMapLayout;
import com.baidu.baidumaps.track.util.TrackFormatter;
import com.baidu.baidumaps.track.widget.TrackCollectBar;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.AppContext;

import java.lang.ref.WeakReference;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackCollectMapPage extends BasePage implements View.OnClickListener {

    /**
     * Inflated in onCreateView and set back to null in onDestroyView, so it is only usable while
     * the view exists.
     */
    public View rootView;
    /**
     * Created in the constructor, so it exists before any view does; it can receive messages as
     * soon as the page object is built.
     */
    public TrackCollectHandler handler;
    public TextView titleView;

    private TrackMapLayout mapLayout;
    //地图管理器的实例
    private TrackCollectMapController mapManager;

    //需要monitor的状态
    private MapLayerSwitcher stateController = new MapLayerSwitcher();
    /**
     * Latest "duration  distance" text; it is filled from the arguments or from handler messages
     * and returned to the caller through buildBackwardBundle.
     */
    private String customInfo = "";
    private ImageView locationIcon;
    private TrackCollectBar trackBar;

    public TrackCollectMapPage() {
        handler = new TrackCollectHandler(this);
    }

    /**
     * Static, with only a weak reference to the page, so queued messages do not keep the page
     * alive; once the page is collected, messages are dropped.
     */
    public static class TrackCollectHandler extends Handler {

        private WeakReference<TrackCollectMapPage> pageRef;

        TrackCollectHandler(TrackCollectMapPage page) {
            pageRef = new WeakReference<TrackCollectMapPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackCollectMapPage page = pageRef.get();
            if (page == null) {
                return;
            }

            // what 0 carries seconds in arg1 and meters in arg2, e.g. arg1=3725, arg2=1500 gives
            // "1小时2分5秒  1.50公里" (decimal mark per default locale); what 1 only re-reads the
            // controller's follow flag.
            switch (msg.what) {
                case 0: // 更新时长和距离
                    String duration = TrackFormatter.formatDuration(msg.arg1);
                    String distance = TrackFormatter.formatDistance(msg.arg2);
                    page.customInfo = duration + "  " + distance;
                    // The bar is set in initTopBar, so a message arriving before the view is built
                    // only stores the text in customInfo.
                    if (page.trackBar != null) {
                        page.trackBar.setInfoText(page.customInfo);
                    }
                    break;
                case 1: // 更新跟随状态
                    if (page.mapManager.isFollowing()) {
                        page.locationIcon.setImageResource(R.drawable.main_icon_follow);
                    } else {
                        page.locationIcon.setImageResource(R.drawable.main_icon_location);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_collectmap_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.map_layout_stub);
        if (null != stub) {
            mapLayout = (TrackMapLayout) stub.inflate();
            if (mapLayout != null) {
            }
        }

        // Paired with resumeLayers in onDestroyView, which undoes the layer suspension when the
        // page leaves.
        stateController.suspendLayers(false);

        mapLayout.setMapViewListener(new MapClickListener());
        mapLayout.findViewById(R.id.location).setOnClickListener(this);
        locationIcon = (ImageView) mapLayout.findViewById(R.id.location_icon);

        // The switcher records whether 3D gestures were on, and they are turned back on for this
        // map.
        if (stateController.was3DEnabled) {
            MapViewFactory.getInstance().getMapView().getController().set3DGestureEnable(true);
        }

        // Road-condition, layer and street controls are hidden so only the location button stays
        // usable on this page.
        mapLayout.findViewById(R.id.road_condition).setVisibility(View.INVISIBLE);
        mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
        mapLayout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);
        mapLayout.findViewById(R.id.map_street_layout).setVisibility(View.INVISIBLE);

        initTopBar();

        // Passed to mapManager.start; it is true only when the caller set
        // first_provoke_bundle_key.
        boolean shouldStartService = false;
        // On a navigation back the arguments are not read again, so customInfo keeps its current
        // value.
        if (!isNavigateBack()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBoolean("first_provoke_bundle_key", false)) {
                    Toast.makeText(getActivity(), "不记录时记得关闭省电哦~", Toast.LENGTH_LONG).show();
                    //show GPS
                    if (!isGpsOpen()) {
                        ControlLogStatistics.getInstance().addLog("FMTraRecordPG.openGPSAlert");
                        // The banner opens system location settings when tapped; the close icon
                        // only hides it for this visit.
                        rootView.findViewById(R.id.rl_gps_mark).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.rl_gps_mark).setOnClickListener(this);
                        rootView.findViewById(R.id.iv_close_gps).setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.rl_gps_mark).setVisibility(View.GONE);
                    }

                    shouldStartService = true;
                }
                // trackBar is assigned by initTopBar above, so initTopBar must run before this
                // restore.
                if (bundle.containsKey("track_custom_info")) {
                    customInfo = bundle.getString("track_custom_info");
                    trackBar.setInfoText(customInfo);
                }
            }
        }
        // The controller is created last, after all views and listeners exist.
        mapManager = new TrackCollectMapController(this);
        mapManager.start(shouldStartService);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The progress dialog shown by stopRecord is dismissed here so it does not outlive the
        // page.
        MProgressDialog.dismiss();
        stateController.resumeLayers();
        mapManager.stop();
        mapLayout.resetPositionMode();

        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the GPS banner when the user comes back from settings with GPS switched on.
        if (isGpsOpen()) {
            rootView.findViewById(R.id.rl_gps_mark).setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts event tag 10003 to the in-package receiver action and shows a cancelable progress
     * dialog; cancelling it leaves the page.
     */
    private void stopRecord() {
        Intent intent = new Intent();
        intent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("receiver_event_tag", 10003);
        getActivity().sendBroadcast(intent);
        MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location: // 定位
                // Switches the map back to following and centers on the current position.
                mapManager.setFollowing(true);
                mapManager.centerOnLocation(false);
                break;
            case R.id.rl_gps_mark:
                ControlLogStatistics.getInstance().addLog("FMTraRecordPG.clickGPSAlert");
                try {
                    // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required to
                    // start the settings activity; any failure is swallowed.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                } catch (Exception e) {
                    // 为了避免意外出现，在此catch住系统异常
                }
                break;

            case R.id.iv_close_gps:
                rootView.findViewById(R.id.rl_gps_mark).setVisibility(View.GONE);
                break;
            case R.id.ll_stop:
                ControlLogStatistics.getInstance().addLog("FMTraRecordPG.stopTraRecord");
                stopRecord();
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

    private void initTopBar() {
        titleView = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        titleView.setText("轨迹记录");
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same bundle as onBackPressed, so both ways back deliver customInfo to
                        // the previous page.
                        goBack(buildBackwardBundle());
                    }
                });
        rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);

        trackBar = (TrackCollectBar) rootView.findViewById(R.id.custom_track_bar);
        trackBar.showStopState();
        // The stop area routes to onClick, which logs and calls stopRecord.
        rootView.findViewById(R.id.ll_stop).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        setBackwardArguments(buildBackwardBundle());
        return super.onBackPressed();
    }

    private Bundle buildBackwardBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("track_custom_info", customInfo);
        return bundle;
    }

    /**
     * Returns false when there is no GPS hardware, no LocationManager, or the provider query
     * throws.
     */
    private boolean isGpsOpen() {
        boolean isOpen = false;

        if (CheckSystemFunc.hasGps()) {
            try {
                LocationManager locManager = (LocationManager) BaiduMapApplication.getInstance()
                        .getApplicationContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locManager != null) {
                    isOpen = locManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            } catch (Exception ignored) {

            }
        }

        return isOpen;
    }
}
