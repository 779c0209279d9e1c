/*
 * Runs the main map screen. It inflates a page with a search box, a bottom button bar, red-dot
 * badges and hint banners, and attaches the map layout 500 ms after the view is created. Taps go
 * to search, nearby, route, navigation and user-center pages, most of them behind
 * location-permission checks. Page arguments pass through a chain of three handlers only when the
 * page is opened fresh. EventBus handlers, live from onCreateView to onDestroyView, swap the
 * location bar and normal bar, show timed hints and move the compass. While resumed, the page may
 * watch GPS speed for the traffic radio, show promotional markers and queue startup tips.
 */
package com.baidu.baidumaps.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.LocalMapManager;
import com.baidu.baidumaps.base.localmap.LocalMapNetworkEvent;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.camera.CameraPermissionEvent;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.app.startup.DelOldNavDataTip;
import com.baidu.baidumaps.common.app.startup.DevSettingTip;
import com.baidu.baidumaps.common.app.startup.GpsTip;
import com.baidu.baidumaps.common.app.startup.GpsWifiUserTip;
import com.baidu.baidumaps.common.app.startup.PromoteTip;
import com.baidu.baidumaps.common.app.startup.SdCardMoveUserTip;
import com.baidu.baidumaps.common.app.startup.SdCardSelectionUserTip;
import com.baidu.baidumaps.common.app.startup.SpaceTip;
import com.baidu.baidumaps.common.app.startup.TipsManager;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewEventCenter;
import com.baidu.baidumaps.common.mapview.MapViewEventListener;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.setting.LocalMapUpdateModel;
import com.baidu.baidumaps.common.shake.ShakeDetector;
import com.baidu.baidumaps.common.shake.VoiceDispatcher;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationParams;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.promote.operate.IconItem;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.baidumaps.promote.zhidahao.ZhidahaoManager;
import com.baidu.baidumaps.promote.zhidahao.ZhidahaoOverlay;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.ScheduleExtra;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.ugc.favourite.FavPlaceholder;
import com.baidu.baidumaps.ugc.usercenter.controller.FavouriteStatus;
import com.baidu.baidumaps.ugc.usercenter.page.NewMsgManager;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewHideEvent;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideViewStatusEvent;
import com.baidu.mapframework.common.beans.map.TrafficRadioFirstSpeakEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.customize.checker.FeatureChecker;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.DebugComManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.util.chain.HandlerChain;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.CityAreaOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a page of the task named in the annotation. It listens for clicks on its own views
 * and for new-message notices, which refresh the red dots.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MapFramePage extends BasePage implements View.OnClickListener, NewMsgManager.OnNewMsgListener {

    /**
     * Built in the constructor with the map, page and extra argument handlers. onCreateView
     * dispatches the page argument Bundle through it only on a fresh navigation, never when the
     * page is returned to.
     */
    private HandlerChain<Bundle> argsHolder = new HandlerChain<Bundle>();

    private DefaultMapLayout mapLayout;
    private View nearbyRedPoint;
    private View mineRedPoint;
    private View navRedPoint;
    private View voiceNewBadge;
    private boolean localMapHintHidden = true;

    private View pageView;
    private View localMapUpdateHint;
    private View normalBar;


    private View searchBox;

    private boolean hintShowPending = false;

    /**
     * Kept so showExitDialog can dismiss an earlier dialog before making another, and so
     * onDestroyView can close it. It is null when no dialog is open.
     */
    private BMAlertDialog exitDialog = null;
    private MyLocationBar myLocationBar = null;

    /**
     * Static, so it is shared by every instance. resumeVoiceIcon and hideVoiceIcon touch it only
     * in debug mode and only when it is non-null.
     */
    private static LinearLayout sMyLocationLayer = null;

    /**
     * These static flags outlive page instances. firstShow lets the first onViewCreated skip
     * hideOverlays while later ones run it. pageStarted keeps PerformanceMonitor start times
     * coming from onCreate only until the first onResume sets it.
     */
    private static boolean firstShow = true;
    private static boolean pageStarted = false;

    /**
     * Loaded lazily by loadSlideAnimations on the first show or hide, because loading needs the
     * activity.
     */
    private Animation slideInTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutTopAnim;
    private Animation slideOutBottomAnim;

    private ShakeDetector shakeDetector;

    private MapViewEventListener mapStatusListener;
    /**
     * One-shot gate: the first LocalMapNetworkEvent this instance receives clears it, so later
     * events never show a local-map popup from this page.
     */
    private boolean localMapPopupPending = true;
    /**
     * Reset on every onResume. startVoiceSearch stores the dispatcher's result here, so one
     * successful dispatch blocks further voice starts, from shake or button, until the next
     * resume.
     */
    private boolean voiceSearchStarted = false;
    /**
     * Set once fast movement has stopped GPS updates. onPause then calls notifyLeaveMap and clears
     * it, balancing the notifyEnterMap made by the stop task.
     */
    private boolean locationStopRequested = false;
    /**
     * True between a successful requestLocationUpdates and the matching removeUpdates. onPause
     * removes updates only while it is set.
     */
    private boolean locationUpdatesRequested = false;

    private Handler handler = new Handler();
    /**
     * Runs on the main handler after the speed listener sees fast movement. The flag is set first
     * so later fixes do not post this task again; then the dispatcher is told the map was entered
     * and GPS updates are removed. If removeUpdates throws, the exception is swallowed and
     * locationUpdatesRequested stays true.
     */
    private Runnable stopLocationUpdatesTask = new Runnable() {
        @Override
        public void run() {
            locationStopRequested = true;
            ComponentDispatcher2.getInstance().notifyEnterMap();
            try {
                locationManager.removeUpdates(speedLocationListener);
                locationUpdatesRequested = false;
            } catch (Exception e) {
            }
        }
    };

    /**
     * Fetched from the application context the first time the start task gets past its
     * traffic-radio check. It stays null if that never happens.
     */
    private LocationManager locationManager;

    private LocationListener speedLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // getSpeed is in metres per second, so 4.0 is 14.4 km/h. For example, a fix at 5.2 m/s
            // posts the stop task once; fixes that arrive after the flag is set are ignored.
            if (location.getSpeed() > 4.0f && !locationStopRequested) {
                handler.post(stopLocationUpdatesTask);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Posted 8000 ms after each onResume and cancelled in onPause. Only when the traffic radio is
     * both enabled by the cloud switch and turned on does it ask the GPS provider for fixes at
     * least 3000 ms apart, with no minimum distance. Any exception, such as a SecurityException
     * without location permission, leaves updates unrequested.
     */
    private Runnable startLocationUpdatesTask = new Runnable() {

        @Override
        public void run() {
            if (GlobalConfig.getInstance().isTrafficRadioEnabled() && GlobalConfig.getInstance().isTrafficRadioOn()) {
                try {
                    if (locationManager == null) {
                        locationManager = (LocationManager) ComAPIManager.getComAPIManager().getSystemAPI()
                                .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    }
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 0, speedLocationListener);
                    locationUpdatesRequested = true;
                } catch (Exception e) {
                }
            }
        }
    };
    private View trafficRadioHint;

    /**
     * The three argument handlers are chained here, before onCreateView dispatches any Bundle
     * through them.
     */
    public MapFramePage() {
        argsHolder.addHandler(new MapArgsHandler())
                .addHandler(new PageArgsHandler())
                .addHandler(new ExtraArgsHandler());
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(FavPlaceholder event) {
        // Only turns the mine red dot on. Turning it off is left to updateMyRedPoint and to the
        // personal-center tap.
        if (FavouriteStatus.getInstance().shouldPromptFirst()) {
            mineRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(LocationParams e) {
        // Binds the location bar to the event's address and point and shows it in place of the
        // normal bar. The bubble and the floor-guide blank view are hidden so they do not cover
        // the bar. Nothing happens before onCreatePageContent has found the bar; onViewCreated
        // also calls this directly.
        if (myLocationBar != null) {
            myLocationBar.bind(getActivity(), e);
            myLocationBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);

            // 隐藏气泡和楼层引导层
            EventBus.getDefault().post(new BubbleViewHideEvent());
            pageView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(HideBarEvent event) {
        // Releases the bar's binding before hiding it. When the bar is already hidden nothing
        // happens, so repeated events change nothing.
        if (myLocationBar != null && myLocationBar.getVisibility() == View.VISIBLE) {
            myLocationBar.release();

            myLocationBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(ScheduleExtra routeConditionModel) {
        // Shows the route-condition tip for 5000 ms. The tip is marked as shown only when the
        // posted Runnable hides it, and that Runnable runs even if the page has been paused
        // meanwhile.
        mapLayout.showRouteConditionTip();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RouteConfig.getInstance().setConditionTipShown(true);
                mapLayout.hideRouteConditionTip();
            }
        }, 5000);
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(LocalMapUpdateModel localMapUpdateModel) {
        // Refreshes the mine and nav red dots, then chooses what to do with the update hint based
        // on the network. On Wi-Fi with auto-download off, the hint is shown, the compass moves
        // below it, and a 30000 ms timer hides it again. Otherwise the hint is hidden at once and
        // the compass is reset. Each event posts its own timer on a new Handler, so earlier timers
        // still run.
        if (localMapUpdateModel != null) {
            if (mineRedPoint != null) {
                updateMyRedPoint();
            }
            if (navRedPoint != null) {
                updateNavRedPoint();
            }
            if (NetworkUtil.isWifiConnected(getActivity()) && !GlobalConfig.getInstance().isAutoDownload()) {
                if (localMapUpdateHint != null) {
                    localMapUpdateHint.setVisibility(View.VISIBLE);
                    localMapHintHidden = false;
                    offsetCompassBelowHint();
                }

                // 30秒后隐藏离线地图更新提示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (localMapUpdateHint != null) {
                            localMapUpdateHint.setVisibility(View.GONE);
                            localMapHintHidden = true;
                            resetCompassPosition();
                        }
                    }
                }, 30000);
            } else {
                localMapUpdateHint.setVisibility(View.GONE);
                localMapHintHidden = true;
                resetCompassPosition();
            }
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(FloorGuideViewStatusEvent event) {
        // Maps the floor-guide panel state to the page chrome. At BOTTOM the search box stays and
        // both bars go. At TOP or MID the search box goes as well. NULL and any other state
        // restore the search box and the normal bar.
        switch (event.mStatus) {
            case BOTTOM:
                showSearchBox();
                hideBars();
                break;
            case TOP:
            case MID:
                hideSearchBox();
                hideBars();
                break;
            case NULL:
                showSearchBox();
                showNormalBar();
                break;

            default:
                showSearchBox();
                showNormalBar();
                break;
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(TrafficRadioFirstSpeakEvent event) {
        // Shows the traffic-radio banner and moves the compass below it. Only the banner's text or
        // close button hide it again.
        if (trafficRadioHint != null) {
            trafficRadioHint.setVisibility(View.VISIBLE);
            offsetCompassBelowHint();
        }
    }

    /**
     * 展示searchbox
     */
    private void showSearchBox() {
        // Visibility is set before the animation starts. The check skips the animation when the
        // box is already visible, so repeated calls do not replay it.
        if (searchBox.getVisibility() != View.VISIBLE) {
            searchBox.setVisibility(View.VISIBLE);
            loadSlideAnimations();
            searchBox.startAnimation(slideInTopAnim);
        }
    }

    /**
     * 隐藏searchbox
     */
    private void hideSearchBox() {
        if (searchBox.getVisibility() == View.VISIBLE) {
            searchBox.setVisibility(View.GONE);
            loadSlideAnimations();
            searchBox.startAnimation(slideOutTopAnim);
        }
    }

    /**
     * 隐藏mylocationbar和mynormalbar，显示blank_view
     */
    private void hideBars() {
        // Either visible bar is hidden without animation, and the blank view is shown in its place
        // to give the floor guide room.
        if (myLocationBar.getVisibility() == View.VISIBLE) {
            myLocationBar.setVisibility(View.GONE);
            pageView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.VISIBLE);
        }
        if (normalBar.getVisibility() == View.VISIBLE) {
            normalBar.setVisibility(View.GONE);
            pageView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.VISIBLE);
        }
    }

    private void showNormalBar() {
        // Shows the normal bar only when neither bar is visible, so it never covers an active
        // location bar. It then removes the blank view and slides the bar in from the bottom.
        if (normalBar.getVisibility() != View.VISIBLE && myLocationBar.getVisibility() != View.VISIBLE) {
            normalBar.setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.GONE);
            loadSlideAnimations();
            normalBar.startAnimation(slideInBottomAnim);
        }
    }

    /**
     * Both distances are rounded by adding 0.5 before truncating. The y distance also adds 35 dp
     * so the compass clears a hint banner. For example, with default_compass_y at 100 px and
     * dip2px giving 70 px, disBottom is (int)(170.5) = 170.
     */
    private void offsetCompassBelowHint() {
        Resources resources = AppContext.getContext().getResources();
        int dis = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int disBottom = (int) (resources.getDimension(R.dimen.default_compass_y) + DensityUtils.dip2px(35,
                AppContext.getContext()) + 0.5);

        EventBus.getDefault().post(new CompassLayerEvent(dis, disBottom));
    }

    /**
     * Posts the default compass offsets with the same rounding and no banner offset. The
     * hint-hiding paths call this to undo offsetCompassBelowHint.
     */
    private void resetCompassPosition() {
        Resources resources = AppContext.getContext().getResources();
        int dis = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int disBottom = (int) (resources.getDimension(R.dimen.default_compass_y) + 0.5);

        EventBus.getDefault().post(new CompassLayerEvent(dis, disBottom));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start time is recorded before super.onCreate, and only until the first onResume sets
        // pageStarted.
        if (!pageStarted) {
            PerformanceMonitor.getInstance().addStartTime(getPageLogTag(), SystemClock.uptimeMillis());
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // This listener lives from onCreate to onDestroy, longer than the view. Its callback runs
        // updatePromoteOverlays, which touches no page views.
        mapStatusListener = new MapStatusListener();
        MapViewEventCenter.getInstance().register(mapStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MapViewEventCenter.getInstance().unregister(mapStatusListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change swaps the map layout for a newly built one. Before the delayed
        // attach has run, mapLayout is null and there is nothing to rebuild.
        if (mapLayout != null) {
            rebuildMapLayout();
        }
    }

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only view lookups and click wiring happen here. The map layout itself is attached later,
        // from onViewCreated.
        pageView = inflater.inflate(R.layout.page_mapframe, container, false);

        myLocationBar = (MyLocationBar) pageView.findViewById(R.id.mylocationbar);
        normalBar = pageView.findViewById(R.id.mynormalbar);

        // 更新小红点
        nearbyRedPoint = pageView.findViewById(R.id.redpoint_img);
        mineRedPoint = pageView.findViewById(R.id.redpoint_mine);
        navRedPoint = pageView.findViewById(R.id.redpoint_nav);
        searchBox = pageView.findViewById(R.id.searchbox);
        voiceNewBadge = pageView.findViewById(R.id.iv_voice_new);
        updateVoiceNewBadge();
        updateNavRedPoint();
        pageView.findViewById(R.id.iv_searchbox_home_magnifier).setOnClickListener(this);
        pageView.findViewById(R.id.tv_searchbox_home_text).setOnClickListener(this);
        pageView.findViewById(R.id.iv_searchbox_home_voice).setOnClickListener(this);

        // Without voice support, the divider and voice button are hidden, so the voice click
        // cannot be reached.
        if (!FeatureChecker.isVoiceEnabled(getActivity())) {
            searchBox.findViewById(R.id.line).setVisibility(View.GONE);
            searchBox.findViewById(R.id.fl_voice).setVisibility(View.GONE);
        }

        // 底部buttonsbox
        pageView.findViewById(R.id.nearby).setOnClickListener(this);
        pageView.findViewById(R.id.route).setOnClickListener(this);
        // When navigation is customised off, the button is hidden and never gets a click listener.
        if (CustomizeChecker.isNaviEnabled(getActivity())) {
            pageView.findViewById(R.id.navi).setOnClickListener(this);
        } else {
            pageView.findViewById(R.id.navi).setVisibility(View.GONE);
        }
        pageView.findViewById(R.id.to_personal).setOnClickListener(this);
        pageView.findViewById(R.id.local_map_update_hint_text).setOnClickListener(this);
        pageView.findViewById(R.id.local_map_update_hint_close).setOnClickListener(this);
        pageView.findViewById(R.id.traffic_radio_hint_text).setOnClickListener(this);
        pageView.findViewById(R.id.traffic_radio_hint_close).setOnClickListener(this);
        localMapUpdateHint = pageView.findViewById(R.id.local_map_update_hint);
        trafficRadioHint = pageView.findViewById(R.id.traffic_radio_hint);
        return pageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the container non-clickable, so it does not take taps itself.
        if (container != null) {
            container.setClickable(false);
        }
        // Arguments are handled only on a fresh navigation. Any non-null Bundle also resets the
        // map position status to NORMAL.
        if (!isNavigateBack()) {
            argsHolder.dispatch(getPageArguments());

            if (getPageArguments() != null) {
                MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
            }
        }
        // Paired with the unregister at the start of onDestroyView, so the onEventMainThread
        // handlers run only while this page has a view.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar's static state is reset on every view creation, before the arguments may bind it
        // again.
        MyLocationBar.reset();
        if (!isNavigateBack()) {
            Bundle bundle = getPageArguments();
            if (bundle != null) {
                // With show_myloc_bar set, the current fix is shown in the location bar and the
                // map animates to it over 300 ms. A fix whose longitude or latitude truncates to 0
                // counts as missing, and only a toast is shown.
                boolean showMyLocBar = bundle.getBoolean("show_myloc_bar", false);
                if (showMyLocBar) {
                    com.baidu.mapframework.location.LocationManager.LocData locData =
                            com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null);
                    int currX = (int) locData.longitude;
                    int currY = (int) locData.latitude;
                    if (currX != 0 && currY != 0) {
                        int range = (int) locData.accuracy;
                        // Accuracy over 10 m is floored to a multiple of 10: 37 becomes 30, while
                        // 10 and 8 stay as they are.
                        if (range > 10) {
                            range = (range / 10) * 10;
                        }
                        String distance = String.format("精确到%d米", range);
                        String myAddress = "我的位置" + "（" + distance + "）";

                        // GeoPoint takes latitude first, so y comes before x. The same x and y
                        // then become the map centre.
                        GeoPoint geoPoint = new GeoPoint(currY, currX);
                        LocationParams event = new LocationParams(myAddress, geoPoint, locData.floorId);
                        // Called directly rather than posted, so the bar is bound before the map
                        // animation starts.
                        onEventMainThread(event);
                        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                        MapInfo mapinfo = MapInfoProvider.getMapInfo();
                        MapStatus mMapStatus = mapinfo.getMapStatus();
                        mMapStatus.centerPtX = currX;
                        mMapStatus.centerPtY = currY;
                        mapView.animateTo(mMapStatus, 300);
                    } else {
                        MToast.show(getActivity(), "定位数据获取失败");
                    }
                }
            }
        }
        // The nearby dot is set from stored settings on each view creation. clearNearbyRedPoint
        // clears it when nearby search is opened.
        if (CommonSettingManager.getInstance().hasLocalMapUpdate()
                || CommonSettingManager.getInstance().isTabRedPointShown("附近")) {
            nearbyRedPoint.setVisibility(View.VISIBLE);
        } else {
            nearbyRedPoint.setVisibility(View.GONE);
        }
        // Kept in pendingAttachRunnable so onDestroyView can cancel it. The guard skips the attach
        // if the view or activity is gone when the 500 ms delay ends.
        Runnable mapAttachPending = pendingAttachRunnable = new Runnable() {

            @Override
            public void run() {
                if (pageView != null && getActivity() != null) {
                    initMapLayout(pageView);
                }
            }
        };
        view.postDelayed(mapAttachPending, 500);

        // The first view after the class loads keeps the existing overlays. Every later one posts
        // a HideOverlayEvent.
        if (!firstShow) {
            hideOverlays();
        } else {
            firstShow = false;
        }

        // Debug buttons are added only in component debug mode.
        if (ComDebugger.isDebugMode()) {
            addDebugButtons(pageView);
        }
    }

    /**
     * At most one voice dispatch succeeds per resume. A failed dispatch leaves the flag false, so
     * the next shake or tap tries again.
     */
    private void startVoiceSearch(String from) {
        if (!voiceSearchStarted)
            voiceSearchStarted = VoiceDispatcher.dispatchVoiceCommand("voice_main", from);
    }

    /**
     * A ViewStub can be inflated once: a new page view (a return to this page) inflates its own,
     * and only a view whose stub is gone rebuilds the layout.
     */
    private void initMapLayout(View p) {
        if (mapLayout == null || p.findViewById(R.id.map_layout_stub) != null) {
            ViewStub mapLayoutStub = (ViewStub) p.findViewById(R.id.map_layout_stub);

            if (mapLayoutStub != null) {
                mapLayout = (DefaultMapLayout) mapLayoutStub.inflate();
                mapLayout.setPageTag("BaseMapPG");
                mapLayout.setActivity(getActivity());

                mapLayout.enableStreetBtn();
            }
        } else {
            // A layout already exists and this view's stub is gone, so the existing layout is
            // replaced rather than inflated again.
            rebuildMapLayout();
        }
    }

    /**
     * Requires mapLayout to sit in a RelativeLayout parent. The new layout fills that parent below
     * the traffic-radio hint and above the button box, and the old instance is discarded.
     */
    private void rebuildMapLayout() {
        RelativeLayout rlBottomViews = (RelativeLayout) mapLayout.getParent();
        rlBottomViews.removeView(mapLayout);

        mapLayout = new DefaultMapLayout(getActivity());
        mapLayout.setPageTag("BaseMapPG");
        mapLayout.setActivity(getActivity());

        mapLayout.enableStreetBtn();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.buttonsbox);
        params.addRule(RelativeLayout.BELOW, R.id.traffic_radio_hint);
        rlBottomViews.addView(mapLayout, params);
    }

    /**
     * The mine dot shows for any of three things: a stored flag, an unread tab flag or a pending
     * favourite prompt. INVISIBLE keeps its layout space.
     */
    private void updateMyRedPoint() {
        if (CommonSettingManager.getInstance().hasMineRedPoint()
                || CommonSettingManager.getInstance().isTabRedPointShown("我的")
                || FavouriteStatus.getInstance().shouldPromptFirst()) {
            mineRedPoint.setVisibility(View.VISIBLE);
        } else {
            mineRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void updateNavRedPoint() {
        if (CommonSettingManager.getInstance().hasNavRedPoint()) {
            navRedPoint.setVisibility(View.VISIBLE);
        } else {
            navRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the red dots, the voice badge uses GONE, so it takes no space while hidden.
     */
    private void updateVoiceNewBadge() {
        if (CommonSettingManager.getInstance().hasVoiceNewBadge()) {
            voiceNewBadge.setVisibility(View.VISIBLE);
        } else {
            voiceNewBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each overlay type on the shared map view and posts them together in one
     * HideOverlayEvent. What gets hidden is up to the event's subscribers.
     */
    private void hideOverlays() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
        PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView.getOverlay(PoiBkgOverlay.class);
        BusLineOverlay busLineOverlay = (BusLineOverlay) mapView.getOverlay(BusLineOverlay.class);
        RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
        ITSRouteOverlay itsRouteOverlay = (ITSRouteOverlay) mapView.getOverlay(ITSRouteOverlay.class);
        CalDisOverlay calDisOverlay = (CalDisOverlay) mapView.getOverlay(CalDisOverlay.class);
        RgcOverlay rgcOverlay = (RgcOverlay) mapView.getOverlay(RgcOverlay.class);
        EventBus.getDefault().post(
                new HideOverlayEvent(poiOverlay, poiBkgOverlay, busLineOverlay, routeOverlay,
                        itsRouteOverlay, calDisOverlay, rgcOverlay));
    }

    /**
     * The detector and its listener are created once per page instance and restarted on each
     * resume. A shake starts a voice search only if the isSiriOn switch is on at the moment of the
     * shake.
     */
    private void startShakeListener() {
        if (shakeDetector == null) {
            shakeDetector = ShakeDetector.getInstance(getActivity());
            shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    // Android SIRI开关打开时，才响应
                    if (GlobalConfig.getInstance().isSiriOn()) {
                        startVoiceSearch("from_shake");
                        ControlLogStatistics.getInstance().addLog("VoicePG.shake");
                    }
                }
            });
        }
        shakeDetector.start();
    }

    @Override
    public void onResume() {
        // Ends the startup timing once. The static flag then stays set for as long as the class is
        // loaded.
        if (!pageStarted) {
            PerformanceMonitor.getInstance().addEndTime(getPageLogTag(), SystemClock.uptimeMillis());
            pageStarted = true;
        }
        super.onResume();
        // Clearing this allows one new voice search after returning to the page.
        voiceSearchStarted = false;
        updateMyRedPoint();
        updateNavRedPoint();
        updateVoiceNewBadge();
        NewMsgManager.getInstance().addListener(this);
        // Startup tips are offered only on a fresh arrival, not when returning from another page.
        if (!isNavigateBack()) {
            showStartupTips();
        }
        resumeVoiceIcon();

        // If auto-download was turned on while the page was away, the update hint no longer
        // applies and is removed along with the compass offset.
        if (localMapUpdateHint != null && localMapUpdateHint.getVisibility() == View.VISIBLE
                && GlobalConfig.getInstance().isAutoDownload()) {
            localMapUpdateHint.setVisibility(View.GONE);
            localMapHintHidden = true;
            resetCompassPosition();
        }

        // Pending component updates are flushed only once the component initiator reports ready.
        if (ComInitiator.getInstance().isReady()) {
            ComInitiator.getInstance().getUpdater().flushPendingComs();
        }

        MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().start();
        if (GlobalConfig.getInstance().isSiriOn()) {
            startShakeListener();
        }

        updatePromoteOverlays();
        // When the component platform is ready, the traffic-radio enable flag is refreshed from
        // the component's cloud switch. The delayed start task reads that flag.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {

            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                GlobalConfig.getInstance().setTrafficRadioEnabled(
                        ComponentManager.getComponentManager().queryComponentCloudSwitch("trafficradio"));
            }
        });

        // Starts the GPS speed watch 8000 ms after resuming, so a visit shorter than that never
        // requests updates.
        handler.postDelayed(startLocationUpdatesTask, 8000L);
    }

    @Override
    public void onPause() {
        // Removes the message listener and closes the map-view logs that onResume opened.
        NewMsgManager.getInstance().removeListener(this);
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        super.onPause();
        hideVoiceIcon();

        if (shakeDetector != null) {
            shakeDetector.stop();
        }

        ZhidahaoOverlay.getInstance().hide();

        // Cancels a start task that has not run yet.
        handler.removeCallbacks(startLocationUpdatesTask);

        // There are two exit paths. If speed already stopped updates, notifyLeaveMap balances the
        // enter notice and the flag is reset for the next visit. Otherwise, running updates and
        // any queued stop task are removed, and removal failures are ignored.
        if (locationStopRequested) {
            ComponentDispatcher2.getInstance().notifyLeaveMap();
            locationStopRequested = false;
        } else if (locationManager != null && locationUpdatesRequested) {
            try {
                handler.removeCallbacks(stopLocationUpdatesTask);
                locationManager.removeUpdates(speedLocationListener);
                locationUpdatesRequested = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Markers built from the last PoiResult. They are rebuilt only when the manager returns a
     * different result object.
     */
    private List<OverlayItem> promoteOverlayItems;
    // promoteOverlayItems is reused while lastPoiResult == ZhidahaoManager.getInstance().getPoiResult()
    private PoiResult lastPoiResult;

    /**
     * Needs the operate manager's main-page icon item. With no cached POI result, it requests one
     * for the last located city, unless that code is 1, and shows nothing this time. With a
     * result, it reuses the markers if the result object is the same as last time and rebuilds
     * them otherwise. Runs on each resume and each map-view event.
     */
    private void updatePromoteOverlays() {
        IconItem iconItem = OperateManager.getInstance().getMainPageMcdonald();

        if (iconItem != null) {

            if (ZhidahaoManager.getInstance().getPoiResult() != null) {
                // ensure promote overlay list
                List<OverlayItem> overlayItemList = null;

                // An identity comparison: a new result object with equal contents still forces a
                // rebuild.
                if (lastPoiResult == ZhidahaoManager.getInstance().getPoiResult()) {
                    // reuse
                    overlayItemList = promoteOverlayItems;
                } else {
                    // reset
                    PoiResult poiResult = ZhidahaoManager.getInstance().getPoiResult();
                    List<OverlayItem> list = new ArrayList<OverlayItem>();

                    // Without an icon bitmap no list is built and the cache stays as it was. No
                    // overlay is shown now, and the next call tries again.
                    if (iconItem.getIconBitmap() != null) {
                        for (int i = 0; i < poiResult.getContentsCount(); i++) {
                            PoiResult.Contents contents = poiResult.getContents(i);
                            // Each POI's geometry is decoded to a point, and its y and x go into
                            // GeoPoint in that order. Each marker gets level 16 and its own
                            // drawable wrapping the shared icon bitmap.
                            Point point = PBConvertUtil.decryptPoint(contents.getGeo());
                            GeoPoint geoPt = new GeoPoint(point.getDoubleY(), point.getDoubleX());
                            OverlayItem item = new OverlayItem(geoPt, contents.getName(),
                                    contents.getUid());
                            item.setLevel(16);
                            item.setMarker(new BitmapDrawable(iconItem.getIconBitmap()));
                            list.add(item);
                        }

                        lastPoiResult = poiResult;
                        promoteOverlayItems = list;
                        overlayItemList = list;
                    }
                }

                if (overlayItemList != null) {
                    // add overlay
                    ZhidahaoOverlay.getInstance().removeAll();
                    ZhidahaoOverlay.getInstance().addItem(overlayItemList);
                    ZhidahaoOverlay.getInstance().show();
                    ZhidahaoOverlay.getInstance().setOnTapListener(promoteOverlayListener);
                }
            } else {
                // not cached, request new data
                if (1 != GlobalConfig.getInstance().getLastLocationCityCode()) {
                    ZhidahaoManager.getInstance().requestPoi(
                            GlobalConfig.getInstance().getLastLocationCityCode());
                }
            }
        }
    }

    /**
     * Opens a web page for a tapped marker. The index picks a POI from the manager's current
     * result, which this relies on being the result the markers were built from.
     */
    ZhidahaoOverlay.OnTapListener promoteOverlayListener = new ZhidahaoOverlay.OnTapListener() {
        @Override
        public boolean onTapItem(int index) {
            IconItem iconItem = OperateManager.getInstance().getMainPageMcdonald();
            if (iconItem != null && ZhidahaoManager.getInstance().getPoiResult() != null) {
                PoiResult.Contents contents = ZhidahaoManager.getInstance().getPoiResult().getContents(index);
                Point point = PBConvertUtil.decryptPoint(contents.getGeo());

                // jump to webview
                Bundle webViewBundle = new Bundle();
                StringBuilder url = new StringBuilder();
                // Coordinates are rounded to 6 decimals with mode 5, ROUND_HALF_DOWN; for example,
                // 12.3456784 becomes 12.345678. The URL is the icon link plus ploc={x,y}, pn, uid
                // and the phone-info suffix.
                BigDecimal bd = new BigDecimal(point.getDoubleX());
                BigDecimal bx = bd.setScale(6, 5);
                bd = new BigDecimal(point.getDoubleY());
                BigDecimal by = bd.setScale(6, 5);

                url.append(iconItem.getLink()).append("?ploc={")
                        .append(bx.toString()).append(",")
                        .append(by.toString()).append("}")
                        .append("&pn=").append(contents.getName())
                        .append("&uid=").append(contents.getUid())
                        .append(SysOSAPIv2.getInstance().getPhoneInfoUrl());
                webViewBundle.putString("webview_url", url.toString());
                // The 0 written here is overwritten below by the flags hide-title and inject-info.
                webViewBundle.putInt("webshell_flag_key", 0);
                int at_top_flag = 0;
                at_top_flag |= WebShellPage.FLAG_HIDE_TITLE;
                at_top_flag |= WebShellPage.FLAG_INJECT_INFO;
                webViewBundle.putInt("webshell_flag_key", at_top_flag);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), webViewBundle);
            }

            // The tap is reported as handled even when the icon or result is missing.
            return true;
        }

        @Override
        public boolean onTapPoint(GeoPoint p, MapGLSurfaceView mapView) {
            // Taps on empty map points are not consumed.
            return false;
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters first so no event handler touches views during teardown. An open popup is
        // closed and both bars restored, and an open bubble is hidden.
        EventBus.getDefault().unregister(this);
        if (mapLayout != null) {
            if (mapLayout.isPopupWindowShowing()) {
                mapLayout.dismissPopupWindow();
                showNormalBar();
                showSearchBox();
            }
            if (mapLayout.isBubbleViewShow()) {
                EventBus.getDefault().post(new BubbleViewHideEvent());
            }
        }

        // Cancels the delayed map attach if the view goes away before the 500 ms have passed.
        if (pageView != null) {
            pageView.removeCallbacks(pendingAttachRunnable);
            pageView.removeCallbacks(pendingDetachRunnable);
        }

        clearCityAreaOverlay();

        // Map status is saved and any exit dialog closed before super tears down the view.
        MapViewFactory.getInstance().saveMapStatus();
        dismissExitDialog();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click first sets map render mode 0 and posts ToOtherPageEvent, including taps that
        // stay on this page, such as the hint close buttons.
        MapViewFactory.getInstance().getMapView().onMapRenderModeChange(0);

        EventBus.getDefault().post(new ToOtherPageEvent());
        onViewClicked(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes match those passed to PermissionHelper.checkPermissions in onViewClicked:
        // 2 voice, 12 POI search, 10 nearby, 11 navigation, 13 route. An empty result array, as for
        // a cancelled request, counts as denied.
        switch (requestCode) {
            case 2:
                // All requested permissions must be granted. Starting from length > 0 makes an
                // empty result count as denied.
                boolean isAllGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    startVoiceSearch("from_main_search");
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "拒绝了相关权限，请打开后重试");
                }
                break;
            case 12:
                // Single-permission requests look only at the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPoiSearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
                }
                break;
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openNearbySearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
                }
                break;
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openNavi();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
                }
                break;
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openRouteSearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
                }
                break;
        }
    }

    private void onViewClicked(int id) {
        switch (id) {
            case R.id.iv_searchbox_home_magnifier:
            case R.id.tv_searchbox_home_text:
                // When the permission is already held, search opens at once. Otherwise nothing
                // happens here, and code 12 is handled in onRequestPermissionsResult.
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12)) {
                    openPoiSearch();
                }
                break;
            case R.id.iv_searchbox_home_voice:
                // The new-feature badge is cleared and saved before the permission check, so it
                // goes even if voice permissions are then denied.
                if (CommonSettingManager.getInstance().hasVoiceNewBadge()) {
                    voiceNewBadge.setVisibility(View.GONE);
                    CommonSettingManager.getInstance().setVoiceNewBadge(false);
                }
                // Voice needs fine location, audio recording and phone state together, and code 2
                // requires every one of them to be granted.
                if (PermissionHelper.checkPermissions(getActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE
                }, 2)) {
                    startVoiceSearch("from_main_search");
                }
                break;
            case R.id.local_map_update_hint_text:
                // Hides the hint and restores the compass before leaving for the local map page.
                localMapUpdateHint.setVisibility(View.GONE);
                localMapHintHidden = true;
                resetCompassPosition();
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), LocalMapPage.class.getName());
                break;
            case R.id.local_map_update_hint_close:
                localMapUpdateHint.setVisibility(View.GONE);
                localMapHintHidden = true;
                resetCompassPosition();
                break;
            // Logs the click, hides the banner and resets the compass, then opens the settings
            // page.
            case R.id.traffic_radio_hint_text:
                ControlLogStatistics.getInstance().addLog("BaseMapPG.traffic_radio_hint_click");
                trafficRadioHint.setVisibility(View.GONE);
                resetCompassPosition();
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName());
                break;
            case R.id.traffic_radio_hint_close:
                trafficRadioHint.setVisibility(View.GONE);
                resetCompassPosition();
                break;
            case R.id.nearby:
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10)) {
                    openNearbySearch();
                }
                break;
            case R.id.route:
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 13)) {
                    openRouteSearch();
                }
                break;
            case R.id.navi:
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11)) {
                    openNavi();
                }
                break;
            case R.id.to_personal:
                // The dot is cleared only when the stored flag or the favourite prompt had set it.
                // Favourites are marked read and the tab is marked seen in every case, before
                // navigating to the user center.
                if (CommonSettingManager.getInstance().hasMineRedPoint()
                        || FavouriteStatus.getInstance().shouldPromptFirst()) {
                    mineRedPoint.setVisibility(View.INVISIBLE);
                    CommonSettingManager.getInstance().setMineRedPoint(false);
                }
                FavouriteStatus.getInstance().markRead();
                CommonSettingManager.getInstance().markTabRedPoint("我的");
                ControlLogStatistics.getInstance().addLog("BaseMapPG.ugcButton");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterPage.class.getName());
                break;
        }
    }

    private void openPoiSearch() {
        Bundle bundles = new Bundle();
        bundles.putBoolean("is_voice_search", false);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundles);
        ControlLogStatistics.getInstance().addLog("BaseMapPG.searchButton");
    }

    private void openNavi() {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.naviSearchButton");
        // The nav dot is cleared before the attachment guard, so it goes even when the page is
        // detached.
        if (CommonSettingManager.getInstance().hasNavRedPoint()) {
            navRedPoint.setVisibility(View.INVISIBLE);
            CommonSettingManager.getInstance().setNavRedPoint(false);
        }
        // Navigation is skipped if the page is no longer attached. An overseas current location
        // gets a toast instead of the navigation entrance.
        if (getActivity() != null && isAdded()) {
            if (ComponentDispatcher2.getInstance().isOverseasCity(
                    com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude,
                    com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).latitude)) {
                MToast.show(AppContext.getContext(), "暂不支持驾车导航敬请期待");
            } else {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteNavigationEntrancePage.class.getName());
                BaiduNaviManager.getInstance().logNaviIntentTime();
            }
        }
    }

    private void openRouteSearch() {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.routeSearchButton");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchPage.class.getName());
    }

    private void openNearbySearch() {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.poiNearbySearchButton");
        StatisticsManager.getInstance().logClick("nmv_hotn_clk");
        // A current location that the dispatcher reports as locally supported goes to the
        // international dispatch. Any other opens NearbyPage, tagged with where it came from. The
        // red dot is cleared either way.
        if (ComponentDispatcher2.getInstance().isSupportedCityLocal(
                com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude,
                com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).latitude)) {
            ComponentDispatcher2.getInstance().dispatchInternational();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("wherefrom", "MapFramePage");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);
        }
        clearNearbyRedPoint();
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(CameraPermissionEvent event) {
        // A result of 2 shows a camera-denied toast. Nearby search opens whatever the result is.
        if (event.getResult() != 1 && event.getResult() == 2) {
            Toast.makeText(getActivity(), "权限被拒绝，无法调起相机拍照", Toast.LENGTH_LONG).show();
        }
        openNearbySearch();
    }

    private void clearNearbyRedPoint() {
        nearbyRedPoint.setVisibility(View.GONE);
        CommonSettingManager.getInstance().setNearbyRedPoint(false);
        CommonSettingManager.getInstance().markTabRedPoint("附近");
    }

    /**
     * Each animation is loaded once and then reused for the rest of the page's life.
     */
    private void loadSlideAnimations() {
        if (slideInTopAnim == null) {
            slideInTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_fromtop);
        }
        if (slideInBottomAnim == null) {
            slideInBottomAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_frombottom);
        }
        if (slideOutTopAnim == null) {
            slideOutTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_fromtop);
        }
        if (slideOutBottomAnim == null) {
            slideOutBottomAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_frombottom);
        }
    }

    /**
     * 返回键时，隐藏MyLocationBar，显示MyNormalBar
     */
    @Override
    public boolean onBackPressed() {

        // Back is consumed in priority order: a bound and visible location bar, then an open
        // popup, then an open bubble. Only after these is the sticky ThirdEntryEvent dropped and
        // the exit dialog or default handling used.
        if (myLocationBar != null && myLocationBar.isBound() && myLocationBar.getVisibility() == View.VISIBLE) {
            onEventMainThread(new HideBarEvent());
            return true;
        }

        if (mapLayout != null) {
            if (mapLayout.isPopupWindowShowing()) {
                mapLayout.dismissPopupWindow();
                return true;
            }

            // 判断气泡是否打开并隐藏气泡
            if (mapLayout.isBubbleViewShow()) {
                EventBus.getDefault().post(new BubbleViewHideEvent());
                return true;
            }
        }

        EventBus.getDefault().removeStickyEvent(ThirdEntryEvent.class);

        // When customisation asks for it, back shows the exit dialog instead of leaving.
        if (CustomizeChecker.shouldShowExitDialog(getActivity())) {
            showExitDialog();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The single menu item has no id. onOptionsItemSelected treats any selection as exit.
        menu.add("退出");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showExitDialog();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 启动tips展示流程
     */
    private void showStartupTips() {
        // 判断Tips管理器当前是否已处于打开状态.
        if (!TipsManager.isStarted()) {

            GpsTip gpsTip = new GpsTip(getActivity());
            GpsWifiUserTip gpsWifiUserTip = new GpsWifiUserTip(getActivity());
            SpaceTip spaceTip = new SpaceTip(getActivity());
            DevSettingTip devsettingTip = new DevSettingTip(getActivity());
            SdCardSelectionUserTip sdCardSelectionUserTip = new SdCardSelectionUserTip(getActivity());
            SdCardMoveUserTip sdCardMoveUserTip = new SdCardMoveUserTip(getActivity());
            PromoteTip promoteTip = new PromoteTip(getActivity());
            DelOldNavDataTip delOldNavDataTip = new DelOldNavDataTip(getActivity());

            // Tips are queued in this order and then start() is called. A manager that is already
            // running is left alone, so the queue is not built twice.
            TipsManager tipsQueue = TipsManager.getInstance();
            tipsQueue.add(devsettingTip);
            tipsQueue.add(sdCardSelectionUserTip);
            tipsQueue.add(sdCardMoveUserTip);
            tipsQueue.add(spaceTip);
            tipsQueue.add(gpsTip);
            tipsQueue.add(gpsWifiUserTip);
            tipsQueue.add(promoteTip);
            tipsQueue.add(delOldNavDataTip);
            tipsQueue.start();
        }
    }

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public String getPageLogTag() {
        // Tag used for the performance and map-view logs. Its casing differs from the class name,
        // so log queries must match it exactly as written.
        return "MapframePage";
    }

    /**
     * pendingAttachRunnable is assigned in onViewCreated, and both are passed to removeCallbacks
     * in onDestroyView.
     */
    private Runnable pendingAttachRunnable;
    private Runnable pendingDetachRunnable;

    private void showExitDialog() {

        // The OK listener dismisses through the field, so it depends on exitDialog still holding
        // the dialog being shown.
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                StatisticsManager.getInstance().logEvent("shd_act_s");
                exitDialog.dismiss();
                BaiduMapApplication.getInstance().exitApp();
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                StatisticsManager.getInstance().logEvent("shd_act_c");
            }
        };
        int exitMsg = R.string.exit_tip;
        // Any earlier dialog is dismissed first, so at most one exists. Without an activity, the
        // app exits at once with no prompt.
        dismissExitDialog();
        Context context = getActivity();
        if (context != null) {
            exitDialog = new BMAlertDialog.Builder(context)
                    .setTitle(R.string.exit)
                    .setMessage(exitMsg)
                    .setPositiveButton(R.string.dlg_ok, okButtonListener)
                    .setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();
            exitDialog.show();
            StatisticsManager.getInstance().logEvent("shd_act_pop");
        } else {
            BaiduMapApplication.getInstance().exitApp();
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * New-message notices arrive only between onResume and onPause, while this listener is
     * registered.
     */
    @Override
    public void onNewMsg(NewMsgManager.NewMsgModel newMsgModel) {
        updateMyRedPoint();
        updateNavRedPoint();
    }

    /**
     * Adds a column of three 45 dp buttons, padded 120 px from the top, each calling one
     * DebugComManager action. It needs pageView to be a ViewGroup.
     */
    private void addDebugButtons(View view) {

        LinearLayout debugBoxView = new LinearLayout(AppContext.getContext());
        debugBoxView.setOrientation(LinearLayout.VERTICAL);
        debugBoxView.setPadding(0, 120, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(45, AppContext.getContext()),
                DensityUtils.dip2px(45, AppContext.getContext()));
        lp.setMargins(5, 5, 0, 5);
        Button btnRefresh = new Button(AppContext.getContext());
        btnRefresh.setText("安");
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.initDebugComponent();
            }
        });
        debugBoxView.addView(btnRefresh, lp);

        Button btnCallDefaultDispatch = new Button(AppContext.getContext());
        btnCallDefaultDispatch.setText("桩");
        btnCallDefaultDispatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.dispatchDebugCom();
            }
        });
        debugBoxView.addView(btnCallDefaultDispatch, lp);

        Button btnReplaceAssetsCom = new Button(AppContext.getContext());
        btnReplaceAssetsCom.setText("替");
        btnReplaceAssetsCom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.replaceDebugComponent();
            }
        });
        debugBoxView.addView(btnReplaceAssetsCom, lp);

        ((ViewGroup) pageView).addView(debugBoxView);
    }

    public void resumeVoiceIcon() {
        if (ComDebugger.isDebugMode() && sMyLocationLayer != null) {
            sMyLocationLayer.setVisibility(View.VISIBLE);
        }
    }

    public void hideVoiceIcon() {
        if (ComDebugger.isDebugMode() && sMyLocationLayer != null) {
            sMyLocationLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the city-area overlay exists and is showing. In that case it clears the
     * overlay, marks it hidden and redraws it, in that order.
     */
    public void clearCityAreaOverlay() {
        final CityAreaOverlay rlo = (CityAreaOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(CityAreaOverlay.class);

        if (rlo != null) {
            if (rlo.IsOverlayShow()) {
                rlo.clear();
                rlo.SetOverlayShow(false);
                rlo.UpdateOverlay();
            }
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(LocalMapNetworkEvent event) {
        // Only the first event for each page instance counts. If the guide page was just shown,
        // its flag is consumed and no popup appears this time. Otherwise Wi-Fi shows the update
        // popup and other networks show the no-Wi-Fi dialog, each at most once, because the
        // persisted flag is set after showing.
        if (localMapPopupPending) {
            localMapPopupPending = false;
            boolean isGuidePageShow = GlobalConfig.getInstance().isGuidePageShow();

            if (isGuidePageShow) {
                GlobalConfig.getInstance().setGuidePageShow(false);
            } else {
                boolean isWifi = event.isWifi();

                if (isWifi) {
                    boolean isWifiPopupShow = GlobalConfig.getInstance().isLocalMapPopupWifiShow();

                    if (!isWifiPopupShow) {
                        showLocalMapPopup();
                        GlobalConfig.getInstance().setLocalMapPopupWifiShow(true);
                    }
                } else {
                    boolean isNoWifiPopupShow = GlobalConfig.getInstance().isLocalMapPopupNoWifiShow();

                    if (!isNoWifiPopupShow) {
                        showLocalMapNoWifiDialog();
                        GlobalConfig.getInstance().setLocalMapPopupNoWifiShow(true);
                    }
                }
            }
        }
    }

    private Dialog localMapDialog;

    private void showLocalMapPopup() {
        // Not cancelable, so only its two controls close it. Its window takes the activity
        // window's layout height and width.
        localMapDialog = new Dialog(getActivity(), R.style.Dialog_NoBackground);
        localMapDialog.setContentView(createLocalMapPopupView());
        localMapDialog.setCancelable(false);

        Window dialogWindow = localMapDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();
        WindowManager.LayoutParams pageLP = getActivity().getWindow().getAttributes();
        dialogLP.height = pageLP.height;
        dialogLP.width = pageLP.width;
        dialogWindow.setAttributes(dialogLP);

        localMapDialog.show();
    }

    private View createLocalMapPopupView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_localmap_popup, null);
        ((TextView) view.findViewById(R.id.tv_promote_title)).setText("离线地图大升级！没网也能搜，地图更清晰");
        view.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.localmap_popup_background);
        Button okButton = (Button) view.findViewById(R.id.btn_promote_ok);
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_promote_cancel);
        okButton.setText("立即更新");
        okButton.setOnClickListener(localMapUpdateClickListener);
        //添加下划线
        cancelTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelTextView.setText("我知道了，暂不更新");
        cancelTextView.setOnClickListener(localMapCancelClickListener);

        return view;
    }

    private void showLocalMapNoWifiDialog() {
        // Has a single negative button, whose listener hides the hint and dismisses the dialog.
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(getActivity());
        builder.setMessage("离线地图全新升级，更省流量，支持离线查询，必须下载新包才能启用"
                + "，为避免流量损耗，建议尽快更新！");
        builder.setNegativeButton("我知道了", localMapNoWifiDialogListener);
        BMAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Acts only on a visible hint, so calling it when the hint is hidden leaves the compass where
     * it is.
     */
    private void hideLocalMapUpdateHint() {
        if (localMapUpdateHint != null && localMapUpdateHint.getVisibility() == View.VISIBLE) {
            localMapUpdateHint.setVisibility(View.GONE);
            localMapHintHidden = true;
            resetCompassPosition();
        }
    }

    /**
     * Update button: closes the popup, hides the hint, tells LocalMapManager, then opens the local
     * map page.
     */
    View.OnClickListener localMapUpdateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }

            hideLocalMapUpdateHint();
            LocalMapManager.getInstance().onPopupUpdateClick();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), LocalMapPage.class.getName());
        }
    };

    /**
     * Cancel text: closes the popup and hides the hint without navigating.
     */
    View.OnClickListener localMapCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }

            hideLocalMapUpdateHint();
        }
    };

    /**
     * Hides the hint and opens the local map page. The dialog itself is not dismissed here.
     */
    DialogInterface.OnClickListener localMapUpdateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLocalMapUpdateHint();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), LocalMapPage.class.getName());
        }
    };

    DialogInterface.OnClickListener localMapNoWifiDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLocalMapUpdateHint();
            dialog.dismiss();
        }
    };

    /**
     * Registered in onCreate, so it refreshes the promote markers and favourite status on every
     * map-view event for the page's whole life, even while its view is gone.
     */
    private class MapStatusListener extends MapViewEventListener {

        @Override
        public void onMapViewEvent() {
            updatePromoteOverlays();
            FavouriteStatus.getInstance().refresh();
        }
    }

}
