/*
 * Shows route search results on the map and lets the user switch route type, pick drive
 * preferences, browse alternative routes in a bottom pager, add or remove via points by tapping
 * the map, and search near the route. A RouteResultController held by the page carries the result
 * type, the focused route and the overlays. The page reads the result type to decide which views,
 * listeners and searches apply: 18 is the type the car button requests, 9 the foot button's and 10
 * the bus button's. RouteData events on the event bus, registered in onResume and unregistered in
 * onPause, refresh the views, rebuild the pager or open other pages. Map clicks, overlay taps and
 * pager swipes all end in the same controller calls that set the car focus and restyle the routes,
 * with a delayed message and the routeClicked flag keeping swipes and map clicks from fighting.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.common.widget.GoBackTopbar;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationBarShowEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceHelper;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.RouteLabel;
import com.baidu.baidumaps.route.RouteLocation;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.adapter.RouteMCarDrivePreferencesAdapter;
import com.baidu.baidumaps.route.adapter.RouteViewPageDriveAdapter;
import com.baidu.baidumaps.route.adapter.RouteViewPageFootAdapter;
import com.baidu.baidumaps.route.controller.RouteResultController;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteBusOverlayHelper;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.widget.RouteNearbySearchWindowFragment;
import com.baidu.baidumaps.route.widget.RouteTipWindow;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.baidumaps.route.widget.WRouteNearSearchFragment;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.util.BaiduMapAsyncTask;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ControlTag;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.OverlayItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 路线搜索结果地图详情页
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailMapPage extends BasePage implements
        ViewPager.OnPageChangeListener {

    /**
     * Shown by refreshRouteView when routeController.isFromBaidu() is true; hidden again in
     * onPause or by its own delete button, which also clears that controller flag.
     */
    private GoBackTopbar goBackTopbar;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * Created once in onCreate and registered as an observer of this page; nearly every handler
     * below calls it without a null check, so it must exist before any view is wired.
     */
    private RouteResultController routeController = null;

    /**
     * Preference tip banner for type 18, shown by updateTipCard and hidden by hideTipTask five
     * seconds later, or at once when tapped.
     */
    private RelativeLayout tipLayout = null;
    private TextView tipText = null;
    /**
     * Drive preference panel toggled by toggleOptionPanel; preferBottomView is a click area shown
     * only after the pop-in animation ends, and tapping it starts a search with the selected
     * preferences.
     */
    private RelativeLayout preferLayout = null;
    private View preferBottomView;
    /**
     * The adapter of this list mirrors routeController.getPreferFlags() after every item click.
     */
    private ListView preferListView;
    private RouteMCarDrivePreferencesAdapter preferAdapter;
    /**
     * 地图结果上下翻页,注意这个不是第一频道底部的layout
     */
    private ViewPager routePager;
    /**
     * Container of the pager; it is invalidated on every scroll step so its drawing follows the
     * moving pages.
     */
    private LinearLayout pagerBottomLayout;
    /**
     * topbar右边 选择策略
     */
    private TextView rightOptionsText;
    /**
     * Both map buttons live inside mapLayout, so they are looked up again after rebuildMapLayout
     * replaces that layout.
     */
    private ImageButton searchButton = null;
    private ImageButton nearbySearchButton = null;
    /**
     * Found by tag in the host window's decor view, outside this page's own view tree; it holds
     * the blank header with the close button while a nearby fragment is shown.
     */
    private LinearLayout layerContainer = null;
    private View layerCloseView = null;
    private DefaultMapLayout mapLayout = null;
    /**
     * Both nearby fragments are created once per view in initNearbyViews; type 18 uses the drive
     * one and type 9 the foot one.
     */
    private RouteNearbySearchWindowFragment driveNearbyFragment = null;
    private WRouteNearSearchFragment footNearbyFragment = null;
    /**
     * Set true by showNearbyLayer and reset to false by focusPreferenceList and initNearbyViews.
     */
    private boolean nearbyLayerShown = false;
    /**
     * Activity from the sandbox provider, used for the window, the support fragment manager and
     * for inflating the close button.
     */
    private FragmentActivity hostActivity = null;

    /**
     * Created lazily in onResume, only while the context activity is not finishing.
     */
    private CommonPlaceHelper commonPlaceHelper = null;

    // 顶部button
    private SwitchRouteTopbar switchTopbar;

    private View rootView;

    /**
     * Replaces the normal bar while bound to a LocationBarShowEvent; onBackPressed hides it and
     * consumes the press before the page can be left.
     */
    private MyLocationBar myLocationBar;
    /**
     * Listener the map layout had before this page installed MapClickListener; onDetach puts it
     * back.
     */
    private BaseMapViewListener mapViewListener;
    private RouteTipWindow routeTipWindow;

    /**
     * Loaded from the application context in initCarPreferenceViews and again in updateTipCard;
     * the panel code checks them for null before animating.
     */
    private Animation popInAnimation;
    private Animation popOutAnimation;
    /**
     * Static, so it is shared by all instances: the preference names are set only on the first
     * view creation after onDestroyView has reset it to true.
     */
    private static boolean needInitPreferences = true;
    private RouteViewPageFootAdapter footPagerAdapter;
    /**
     * Cached by refreshRouteView while both views exist; their sum goes to the controller through
     * setTopAndBottomHeight, and the last values are reused when the views are missing.
     */
    private int topBarHeight;
    private int pagerHeight;
    /**
     * True from a map click on a route or its label until the pager has been scrolled to match, so
     * the delayed page-selection message in messageHandler does not change the focus a second
     * time.
     */
    private boolean routeClicked;
    /**
     * Copied from RouteResources.sortEnabled in initPreferenceItems; when false the adapter gets
     * the three fixed preference names.
     */
    private boolean preferenceDefault = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both contexts are taken before the controller exists; the controller and later views
        // depend on them.
        context = getActivity();

        // The cast requires the sandbox activity to be a FragmentActivity; the nearby fragments
        // are shown through its support fragment manager.
        hostActivity = (FragmentActivity) SandboxProvider.getInstance().getActivity();

        initRouteController();

        // Closes any progress dialog still on screen once this page has been created.
        MProgressDialog.dismiss();
    }

    /**
     * 初始化路线结果首频道
     */
    private void initRouteController() {
        // Guarded so a second call keeps the same controller and does not register this page as an
        // observer twice.
        if (routeController == null) {

            routeController = new RouteResultController();
            routeController.registerObserver(this);
        }
    }


    /**
     * Only inflates the layout and finds the location bar; every other view is wired in
     * onViewCreated through initMapViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.route_result_detail_map, container, false);
        myLocationBar = (MyLocationBar)rootView.findViewById(R.id.mylocationbar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();
        Bundle bundle = getArguments();

        // Arguments are restored only on a fresh entry; when returning from another page the
        // controller keeps its state and onBackFromOtherPage applies the returned bundle instead.
        if (!isNavigateBack()) {
            routeController.restoreFromBundle(bundle);
        }
        initMapViews();
    }

    /**
     * The new map layout comes with new button views, so both buttons get their listeners again,
     * their visibility is recomputed, and any open nearby fragment is closed because its header
     * was sized for the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildMapLayout();
        searchButton = (ImageButton) mapLayout.findViewById(R.id.map_route_search);
        searchButton.setOnClickListener(createSearchClickListener());
        nearbySearchButton = (ImageButton) mapLayout.findViewById(R.id.route_nearby_search);
        nearbySearchButton.setOnClickListener(nearbyClickListener);
        updateSearchButtonVisibility();
        updateNearbyButtonVisibility();
        hideNearbyFragments();
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        // Null args, or a missing controller, leave the page unchanged; the route index, when
        // present, is applied before the rest of the bundle is restored.
        if (args != null) {
            if (routeController != null) {
                if (args.containsKey("routeIndex")) {
                    routeController.setCarFocus(args.getInt("routeIndex"));
                }
                routeController.restoreFromBundle(args);
            }
        }

    }

    /**
     * Does nothing until initMapViews has set mapLayout. The fresh layout goes back in at the same
     * child index, keeping its stacking order among siblings, and is pinned between the top bar
     * and the bottom pager.
     */
    private void rebuildMapLayout() {
        if (mapLayout != null) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();

            int index = parent.indexOfChild(mapLayout);
            parent.removeView(mapLayout);
            mapLayout = new DefaultMapLayout(getActivity());
            mapLayout.setPageTag(getPageLogTag());
            mapLayout.setActivity(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.ABOVE, R.id.route_result_detail_map_bottom);
            params.addRule(RelativeLayout.BELOW, R.id.route_top_bar);
            parent.addView(mapLayout, index, params);
            // The new layout's default listener is saved so onDetach can restore it, then
            // MapClickListener takes over.
            mapViewListener = mapLayout.getMapViewListener();
            //清除按钮
            mapLayout.setClearButtonVisible(false);
            mapLayout.setMapViewListener(new MapClickListener());
        }
    }

    /**
     * 刷新路线结果界面
     */
    private void refreshRouteView(final boolean isNeedOverview) {

        // Redraws the result for the current type. isNeedOverview is true on the first show and
        // after a type change; when false the route overlay is drawn again with mapTapListener.
        // The title, buttons, preference focus, guide window and tip card are updated for every
        // type, so types other than 18 and 9 only get these shared updates.
        if (routeController.getResultType() == 18) {

            if (switchTopbar != null && routePager != null) {
                // Heights are read only when both views exist and may be 0 before layout. Example:
                // a 150 px top bar and a 360 px pager pass 510 to the controller.
                topBarHeight = switchTopbar.getHeight();
                pagerHeight = routePager.getHeight();
                switchTopbar.setRouteType(routeController.getResultType());
                switchTopbar.setOptionsVisibility(View.VISIBLE);
            }
            routeController.setTopAndBottomHeight(topBarHeight + pagerHeight);
            // Styles the focused car route with style 0; the overlay at the focus index is then
            // removed or kept according to isNeedOverview.
            routeController.applyVehicleStyle(routeController.getCarFocus(), 0, isNeedOverview);
            routeController.setTapListener(mapTapListener);
            if (!isNeedOverview) {
                routeController.showRouteOverlay(mapTapListener);
            }
            routeController.removeOverlayAt(isNeedOverview,
                    routeController.getCarFocus());
        } else if (routeController.getResultType() == 9) {
            // Type 9 applies style 2 with no focused route (-1), hides the drive options and
            // closes the preference panel.
            routeController.applyVehicleStyle(-1, 2, isNeedOverview);

            if (switchTopbar != null) {
                switchTopbar.setRouteType(9);
                switchTopbar.setOptionsVisibility(View.GONE);
            }
            hidePreferenceSwitch();

            // Flag set by the controller when it dropped extra through nodes; the toast says only
            // one via point can be kept, and clearing the flag makes it show once.
            if (routeController.hasClearedThroughNodes) {
                MToast.show(AppContext.getContext(), "只可保留一个途经点");
                routeController.hasClearedThroughNodes = false;
            }

            // After a via point was added for type 9 (see mapTapListener), overlay taps stay
            // enabled for the resulting route; otherwise the tap listener is removed.
            if (routeController.hasPendingSearch) {
                routeController.hasPendingSearch = false;
                routeController.setTapListener(mapTapListener);
            } else {
                routeController
                        .setTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
            }

            if (!isNeedOverview) {
                routeController.showRouteOverlay(mapTapListener);
            }
        }

        if (routeController.isFromBaidu() && goBackTopbar != null) {
            goBackTopbar.setVisibility(View.VISIBLE);
        }

        updateTitleText();
        updateSearchButtonVisibility();
        updateNearbyButtonVisibility();
        focusPreferenceList();
        showRouteGuideWindow();
        updateTipCard();
    }

    private void updateTitleText() {
        // Only type 18 shows the right-hand text, set to the preference label.
        if (routeController.getResultType() == 18) {
            rightOptionsText.setVisibility(View.VISIBLE);
            rightOptionsText.setText("偏好");
        } else {
            rightOptionsText.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the pop animations, then shows the accident cloud only when type 18 has a stored
     * accident tip. The preference banner is shown for type 18 only while the cloud is hidden; its
     * text comes from the current preference flags, or the recommended-route label when that tip
     * is empty.
     */
    private void updateTipCard() {
        if (AppContext.getContext() != null) {
            popInAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                    R.anim.layer_pop_in_2);
            popOutAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                    R.anim.layer_pop_out_2);
        }

        if (routeController.getResultType() == 18 && TipCloud.isAccidentTipShown()) {
            tipCloud.showTip();
        } else {
            tipCloud.hideCloud();
        }

        if (routeController.getResultType() == 18 && !tipCloud.isCloudShown()) {
            if (tipLayout != null) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.startAnimation(popInAnimation);
                // Removing first keeps a single pending hide, so repeated refreshes restart the
                // 5000 ms window instead of stacking hides.
                tipLayout.removeCallbacks(hideTipTask);
                tipLayout.postDelayed(hideTipTask, 5 * 1000);//5秒后隐藏tip
            }
            String tipStr = RouteUtil.getPreferTip(RouteUtil.getPreferFlags(RouteUtil.getCurrentPrefer()));
            if (!TextUtils.isEmpty(tipStr)) {
                tipText.setText(tipStr);
            } else {
                tipText.setText("推荐路线");
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 重新载入路线结果
     */
    private void restoreCarRoute() {
        // Runs only when a stored car result has at least one route and the type is 18; the POI
        // focus is set to the current car focus index and navigation parameters are rebuilt from
        // the search parameters.
        if (RouteUtil.getCarResult() != null
                && RouteUtil.hasRoute(RouteUtil.getCarResult())
                && routeController.getResultType() == 18) {
            routeController.setPoiFocus(routeController.getCarFocus());
            routeController.updateNavParam(routeController.getSearchParam());
        }
    }

    private void initMapViews() {
        // The default map listener is saved before MapClickListener replaces it. initTopbars must
        // run after the preference views because its buttons open that panel, and initPagerAndTip
        // creates tipLayout and tipCloud, which refreshRouteView uses when refreshTask fires after
        // onResume.
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.routr_result_map_layout);
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.initMapStatus();
        mapLayout.setClearButtonVisible(false);
        initCarPreferenceViews();
        mapViewListener = mapLayout.getMapViewListener();
        mapLayout.setMapViewListener(new MapClickListener());
        initTopbars();
        initSearchButton();
        initNearbyViews();
        initPagerAndTip();
    }

    private void showRouteGuideWindow() {
        // The guide popup needs type 18, a stored car result, and the route config not yet
        // reporting the guide as shown.
        if (routeController.getResultType() == 18 &&
                !RouteConfig.getInstance().isRouteGuideShown() && RouteUtil.getCarResult() != null) {
            showRouteTipWindow();
        }
    }

    /**
     * Wires the preference panel. A single extParams map is created here and passed to
     * searchWithPreference from both the bottom area and the search button, so entries it puts
     * stay in that map between taps.
     */
    private void initCarPreferenceViews() {

        if (AppContext.getContext() != null) {
            popInAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                    R.anim.layer_pop_in_2);
            popOutAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                    R.anim.layer_pop_out_2);
        }

        final HashMap<String, Object> extParams = new HashMap<String, Object>();

        preferLayout = (RelativeLayout) rootView.findViewById(R.id.car_route_switch);
        preferBottomView = rootView.findViewById(R.id.car_route_switch_bottom_view);
        preferBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWithPreference(extParams);
            }
        });

        preferListView = (ListView) rootView.findViewById(R.id.route_drive_preferences_listview);
        preferAdapter = new RouteMCarDrivePreferencesAdapter(context);

        // The names are set only on the first creation after onDestroyView; of the two
        // setPreferFlags calls the second wins, leaving the adapter with the flags of the current
        // preference.
        if (needInitPreferences) {
            initPreferenceItems();
        }
        preferAdapter.setPreferFlags(RouteUtil.getDefaultPreferFlags());
        preferAdapter.setPreferFlags(RouteUtil.getPreferFlags(RouteUtil.getCurrentPrefer()));
        RelativeLayout prefer_cancel = (RelativeLayout) rootView
                .findViewById(R.id.route_select_prefer_cancel);
        prefer_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel discards toggles not yet searched by reloading the controller's flags
                // before the panel closes.
                routeController.reloadPreferFlags();
                hidePreferenceSwitch();
            }
        });
        RelativeLayout prefer_search = (RelativeLayout) rootView
                .findViewById(R.id.route_select_prefer_search);
        prefer_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchWithPreference(extParams);
            }
        });
        preferListView.setAdapter(preferAdapter);
        preferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RouteMCarDrivePreferencesAdapter adapter = (RouteMCarDrivePreferencesAdapter) preferListView
                        .getAdapter();
                // Flips the tapped flag, then enforces exclusions: item 1 clears item 2 (and item
                // 3 when there are four flags), while item 2 or 3 clears item 1. Example with
                // [false, false, true, true]: tapping 1 gives [false, true, false, false]; tapping
                // 1 again gives [false, false, false, false].
                routeController.setPreferFlag(
                        !routeController.getPreferFlags()[position], position);

                switch (position) {
                    case 1:
                        routeController.setPreferFlag(false, 2);
                        if (routeController.getPreferFlags().length == 4) {
                            routeController.setPreferFlag(false, 3);
                        }
                        break;
                    case 2:
                        routeController.setPreferFlag(false, 1);
                        break;
                    case 3:
                        routeController.setPreferFlag(false, 1);
                        break;
                }

                // The adapter receives the whole flag array, so every row redraws after the
                // exclusions, not only the tapped one.
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                    adapter.setPreferFlags(routeController.getPreferFlags());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 初始化偏好数据
     **/
    private void initPreferenceItems() {
        preferenceDefault = RouteResources.sortEnabled;
        if (!preferenceDefault) {
            preferAdapter.setPreferNames(new String[]{"躲避拥堵", "高速优先", "少收费"});
        }
        needInitPreferences = false;
    }

    /**
     * 偏好界面带偏好发起算路请求
     */
    private void searchWithPreference(HashMap<String, Object> extParams) {
        // Resets the strategy to 0, then builds the log source from the preference bits: each
        // index i whose flag bit is set adds CAR_PREFER_TAG[i] and an underscore, using baseFlags
        // for three flags and fullFlags otherwise. Example: bits matching flags 0 and 2 give
        // "T0_T2_", trimmed to "T0_T2", so da_src is "RouteDMapPG.T0_T2"; no set bits give
        // "RouteDMapPG.default".
        routeController.setCarStrategy(0);

        int result = routeController.getPreferBits();
        String temp = "";
        int length = routeController.getPreferFlags().length;
        for (int i = 0; i < length; ++i) {
            if (length == 3) {
                if ((RouteResources.PreferFlags.baseFlags[i] & result) != 0) {
                    temp += ControlTag.CAR_PREFER_TAG[i] + "_";
                }
            } else {
                if ((RouteResources.PreferFlags.fullFlags[i] & result) != 0) {
                    temp += ControlTag.CAR_PREFER_TAG[i] + "_";
                }
            }
        }
        if (!TextUtils.isEmpty(temp) && temp.endsWith("_")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        if (TextUtils.isEmpty(temp)) {
            temp = "default";
        }
        extParams.put("da_src", getPageLogTag() + "." + temp);
        // The same bits go into the request and are also handed to the navigation manager through
        // setCalcPrference.
        extParams.put("prefer", result);
        BaiduNaviManager.getInstance().setCalcPrference(result);

        // Searches type 18 with route source 1, then closes the panel, which also reloads the
        // controller's flags.
        searchRoute(18, extParams, 1);
        hidePreferenceSwitch();
    }

    private void initPagerAndTip() {
        // The pager is built for the current type before this page becomes its listener; tapping
        // the banner hides it and opens the preference panel, but only for type 18.
        routePager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerBottomLayout = (LinearLayout) rootView
                .findViewById(R.id.route_result_detail_map_bottom);
        setupRoutePager();
        routePager.setOnPageChangeListener(this);

        tipText = (TextView) rootView.findViewById(R.id.car_route_tip_text);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.car_route_tip);
        // tipCloud wraps its own view and is created on every view creation, while its tip data
        // stays static in TipCloud.
        tipCloud = new TipCloud((RelativeLayout) rootView.findViewById(R.id.car_route_tip_cloud));
        tipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (routeController.getResultType() == 18) {
                    tipLayout.removeCallbacks(hideTipTask);
                    tipLayout.setVisibility(View.GONE);
                    toggleOptionPanel();
                }
            }
        });
    }

    private void initTopbars() {


        goBackTopbar = (GoBackTopbar) rootView.findViewById(R.id.common_go_back_bar);
        // For type 9 the bundle the page was opened with is passed back to the previous page;
        // other types go back with a null bundle.
        goBackTopbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeController.clearOverlays();
                Bundle bundle = null;
                if (9 == routeController.getResultType()) {
                    bundle = routeController.getFromBundle();
                    setBackwardArguments(bundle);
                }
                goBack(bundle);
            }
        });
        // Delete hides the bar and clears the controller flag, so later refreshes do not show it
        // again.
        goBackTopbar.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackTopbar.setVisibility(View.GONE);
                routeController.setFromBaidu(false);
            }
        });


        switchTopbar = (SwitchRouteTopbar) rootView.findViewById(R.id.route_detail_segment_map_top);


        // Same back path as the go-back bar, plus the statistics logs and removal of the pending
        // route history record.
        switchTopbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog(
                            "FootRouteResPG.back");
                }
                ControlLogStatistics.getInstance()
                        .addLog("RouteDMapPG.back");
                //清除地图覆盖物
                routeController.clearOverlays();
                Bundle bundle = null;
                if (9 == routeController.getResultType()) {
                    bundle = routeController.getFromBundle();
                    setBackwardArguments(bundle);
                }
                goBack(bundle);
                clearPendingRouteRecord();
            }
        });
        // The car button re-searches type 18 with the controller's current preference bits; the
        // foot and bus buttons search types 9 and 10 without extra parameters.
        switchTopbar.setCarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> extParams = new HashMap<String, Object>();
                extParams.put("prefer", routeController.getPreferBits());
                searchRoute(18, extParams, 1);
            }
        });
        switchTopbar.setFootClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending banner hide is cancelled before switching to type 9.
                if (tipLayout != null) {
                    tipLayout.removeCallbacks(hideTipTask);
                }
                searchRoute(9, null, 0);
            }
        });

        switchTopbar.setBusClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchRoute(10, null, 0);
            }
        });

        rightOptionsText = (TextView) rootView.findViewById(R.id.iv_topbar_right_options);
        updateTitleText();

        // Same as tapping the banner: stop the hide timer, hide the banner and toggle the
        // preference panel, for type 18 only.
        switchTopbar.setOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (routeController.getResultType() == 18 && tipLayout != null) {
                    tipLayout.removeCallbacks(hideTipTask);
                    tipLayout.setVisibility(View.GONE);
                    toggleOptionPanel();
                }
            }
        });
    }

    /**
     * Also resets nearbyLayerShown. When the config asks for it on type 18, the list takes focus
     * and its first item is checked in a later pass of the main loop, after the current message
     * has finished.
     */
    public void focusPreferenceList() {
        nearbyLayerShown = false;
        if (routeController.getResultType() == 18 && RouteConfig
                .getInstance().shouldFocusPrefer()) {
            preferListView.requestFocus();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    preferListView.setItemChecked(0, true);
                }
            });
        }

    }

    /**
     * 隐藏驾车偏好选择界面
     */
    public void hidePreferenceSwitch() {
        // Reloads the controller's flags even when the panel is already hidden; only a visible
        // panel is hidden, together with its bottom area, and animated out and made non-clickable
        // when the animation exists.
        routeController.reloadPreferFlags();

        if (preferLayout != null
                && preferLayout.getVisibility() == View.VISIBLE) {
            preferLayout.setVisibility(View.GONE);
            if (preferBottomView != null && preferBottomView.getVisibility() == View.VISIBLE) {
                preferBottomView.setVisibility(View.GONE);
            }
            if (popOutAnimation != null) {
                preferLayout.startAnimation(popOutAnimation);
                preferLayout.setClickable(false);
            }
        }
    }

    /**
     * 开始算路
     */
    private void searchRoute(int targetPageType, HashMap<String, Object> extParams,
                             int routeFromType) {
        // Asks the controller whether the search can start: type 9 checks isSearchReady, type 10
        // isRouteLoadable, and type 18 starts the search with the given params and source. True
        // shows a progress dialog the controller's cancelListener can cancel; false, or any other
        // type, shows the failure toast.
        boolean isParamValid = false;
        switch (targetPageType) {
            case 9:
                isParamValid = routeController.isSearchReady();
                break;
            case 10:
                isParamValid = routeController.isRouteLoadable();
                break;
            case 18:
                isParamValid = routeController.startRouteSearch(extParams,
                        routeFromType);
                break;
            default:
                break;
        }
        if (isParamValid) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    routeController.cancelListener);
        } else {
            MToast.show(context, "搜索失败");
        }

    }

    private void initSearchButton() {

        // Looked up inside mapLayout, so onConfigurationChanged repeats this after rebuilding the
        // layout.
        searchButton = (ImageButton) mapLayout
                .findViewById(R.id.map_route_search);

        searchButton.setOnClickListener(createSearchClickListener());

    }

    private void initNearbyViews() {

        // layerContainer is null when no view in the host window carries the layer tag. The close
        // button view is inflated without a parent and only placed into the layer by
        // showSearchFragment.
        nearbyLayerShown = false;
        String layerTag = hostActivity
                .getString(R.string.tag_route_nearby_search_layer);
        layerContainer = (LinearLayout) hostActivity.getWindow().getDecorView().findViewWithTag(layerTag);

        nearbySearchButton = (ImageButton) mapLayout
                .findViewById(R.id.route_nearby_search);
        nearbySearchButton.setOnClickListener(nearbyClickListener);
        driveNearbyFragment = new RouteNearbySearchWindowFragment();
        footNearbyFragment = new WRouteNearSearchFragment();
        layerCloseView = LayoutInflater.from(hostActivity).inflate(
                R.layout.maplayer_close_btn, null);
        ImageView closeBtn = (ImageView) layerCloseView
                .findViewById(R.id.map_layers_close);
        closeBtn.setOnClickListener(layerCloseListener);
    }

    /**
     * A factory, so onConfigurationChanged can give the re-found button a fresh listener. Without
     * a valid location it only warns; if routeController.isFarFromCar for the my-location label is
     * true, it calls createWalkIntent and re-searches type 18 with da_src RouteDMapPG.carresearch;
     * otherwise it reports that re-planning changes nothing.
     */
    private View.OnClickListener createSearchClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.refresh");
                }
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.searchagainButton");
                if (!LocationManager.getInstance().isLocationValid()) {
                    MToast.show(context, "暂时无法获取您的位置");
                } else if (routeController.isFarFromCar(context.getString(
                        R.string.nav_text_mylocation))) {
                    routeController.createWalkIntent(context);
                    final HashMap<String, Object> extParams = new HashMap<String, Object>();
                    extParams.put("da_src", "RouteDMapPG.carresearch");
                    searchRoute(18, extParams, 1);
                } else {
                    MToast.show(context, "重新规划路线无变化");
                }
            }
        };
    }

    /**
     * Removes this page's entry from the task history stack, so going back from the next page
     * skips it.
     */
    public void removeRouteRecord() {
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(),
                        RouteResultDetailMapPage.class.getName()));
    }

    private void updateSearchButtonVisibility() {
        // Type 9 always hides the re-plan button; other types use the visibility the controller
        // derives from the my-location status.
        int visibility = routeController
                .getMyLocationStatus(context
                        .getString(R.string.nav_text_mylocation));
        if (routeController.getResultType() == 9) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(visibility);
        }
    }


    private void updateNearbyButtonVisibility() {
        // Shown always for type 9; for other types only when the map center is outside a
        // roam-supported city, the config enables nearby search, the search manager's routeState
        // is non-zero and the result is not from favorites.
        if (routeController.getResultType() == 9) {
            nearbySearchButton.setVisibility(View.VISIBLE);
        } else if (!isMapCenterInService() && RouteConfig
                .getInstance().isNearbySearchEnabled() && RouteSearchManager.getInstance().routeState != 0
                && !routeController.isFromFavorite()) {
            nearbySearchButton.setVisibility(View.VISIBLE);
        } else {
            nearbySearchButton.setVisibility(View.GONE);
        }
    }

    private boolean isMapCenterInService() {
        // Asks the component dispatcher whether the current map center's longitude and latitude
        // fall in a supported city.
        return ComponentDispatcher2.getInstance()
                .isRoamSupportedCity(
                        MapInfoProvider.getMapInfo().getMapCenter().getLongitude(),
                        MapInfoProvider.getMapInfo().getMapCenter().getLatitude());
    }

    private void handleSearchError(int code) {
        // Code 3 is silent; code 14 falls back to a type 9 search and then shows the error text;
        // every other code shows the resolver's text for that code.
        switch (code) {
            case 3:
                break;
            case 14: {
                searchRoute(9, null, 0);
                MToast.show(context, SearchResolver.getInstance()
                        .getSearchErrorInfo(code));
                break;
            }
            default:
                MToast.show(context, SearchResolver.getInstance()
                        .getSearchErrorInfo(code));
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume: hides the go-back bar, drops pending page-selection messages so no
        // focus change lands after leaving, closes the preference panel, unregisters from the bus
        // and controller listeners, resets the overlays, and stores the controller's search
        // parameters as the manager's last search.
        super.onPause();
        if (goBackTopbar != null) {
            goBackTopbar.setVisibility(View.GONE);
            routeController.setFromBaidu(false);
        }
        messageHandler.removeMessages(10);
        MapViewLogStaticstics.getInstance().stopAndaddLog(
                getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        hidePreferenceSwitch();

        EventBus.getDefault().unregister(this);

        if (routeController != null) {
            routeController.reloadPreferFlags();
            routeController.clearNavParam();
            routeController.unregisterListeners();
            routeController.resetOverlay();
            routeController.clearOverlays();
            routeController.updateOverlay();
            RouteSearchManager.getInstance().setLastSearchParam(
                    routeController.getSearchParam());
        }
    }

    @Override
    public void onStop() {
        // Only the foot pager adapter is released here, before the super call.
        if(footPagerAdapter != null){
            footPagerAdapter.release();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        // Syncs the traffic button icon with the map, registers the controller listeners and the
        // event bus, and rebuilds navigation parameters when a type 18 result has routes.
        super.onResume();

        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());

        ImageButton buttonRoadCondition = (ImageButton) mapLayout.findViewById(R.id.road_condition);
        boolean isShowTrafficOn = MapViewFactory.getInstance().getMapView().isTraffic();
        buttonRoadCondition.setImageResource(isShowTrafficOn ? R.drawable
                .main_icon_roadcondition_on : R.drawable.main_icon_roadcondition_off);

        routeController.registerListeners();
        EventBus.getDefault().register(this);

        if (routeController.getResultType() == 18
                && RouteUtil.getCarResult() != null && RouteUtil.hasRoute(RouteUtil.getCarResult())) {
            routeController.updateNavParam(routeController.getSearchParam());
        }
        if (context != null && !((Activity) context).isFinishing()
                && commonPlaceHelper == null) {
            commonPlaceHelper = new CommonPlaceHelper();
        }

        // A fresh entry waits 500 ms before refreshing; coming back from another page refreshes on
        // the next main loop pass.
        if (!isNavigateBack()) {
            rootView.postDelayed(refreshTask, 500);
        } else {
            rootView.post(refreshTask);
        }
    }

    /**
     * The first run after entering does an overview refresh and marks the controller as shown; for
     * type 18 it then reads the first route's duration on a background task and speaks it only
     * when positive. Later runs redraw without overview.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!routeController.isFirstShow()) {
                refreshRouteView(true);
                routeController.setFirstShow(true);
                if (routeController.getResultType() == 18) {
                    new BaiduMapAsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            int duration = RouteUtil
                                    .getRouteDuration(RouteUtil.getCarResult(), 0);
                            if (duration > 0) {
                                routeController.playTts(StringFormatUtils
                                        .formatTimeString(duration));
                            }
                            return null;
                        }
                    }.execute();
                }
            } else {
                refreshRouteView(false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels both pending runnables so neither touches removed views, returns the map to
        // style mode 1, and lets the preference names be set again on the next view.
        super.onDestroyView();
        if (tipLayout != null) {
            tipLayout.removeCallbacks(hideTipTask);
        }
        if (rootView != null) {
            rootView.removeCallbacks(refreshTask);
        }
        setMapStyle(1);
        needInitPreferences = true;
    }

    @Override
    public String getPageLogTag() {
        return "RouteDMapPG";
    }

    @Override
    public void onDetach() {
        // Gives the map layout back its original listener, so MapClickListener, which refers to
        // this page, stops receiving map clicks.
        if (mapLayout != null) {
            mapLayout.setMapViewListener(mapViewListener);
        }
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // Overlays are cleared and any visible nearby fragment hidden before deciding. A bound
        // location bar is hidden and the press is consumed; otherwise via nodes are cleared, the
        // opening bundle is passed back and the base class decides.
        boolean flag = false;

        if (routeController != null) {
            routeController.clearOverlays();
            if (driveNearbyFragment != null && driveNearbyFragment.isVisible()) {
                hideNearbyFragments();
            }
            if (footNearbyFragment != null && footNearbyFragment.isVisible()) {
                hideNearbyFragments();
            }
        }
        clearPendingRouteRecord();


        if (myLocationBar != null && myLocationBar.isBound()) {
            onEventMainThread(new HideBarEvent());
            flag = true;
        } else {
            if (routeController != null) {
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteDPG.back");
                }
                routeController.clearViaNodes();
                Bundle bundle = null;
                bundle = routeController.getFromBundle();
                setBackwardArguments(bundle);
            }
            flag = super.onBackPressed();
        }
        return flag;
    }

    private void clearPendingRouteRecord() {
        // The manager's hasResult flag is cleared after removal, so the history record is removed
        // only once per result.
        if (RouteSearchManager.getInstance().hasResult) {
            removeRouteRecord();
            RouteSearchManager.getInstance().hasResult = false;
        }
    }

    private void onEventMainThread(LocationBarShowEvent event) {
        // Swaps the normal bar for the location bar bound to the event's data.
        if (myLocationBar != null) {
            myLocationBar.bind(getActivity(), event);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    private void onEventMainThread(HideBarEvent event) {
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }

    private void onEventMainThread(MotionEvent event) {
        // A MotionEvent posted on the bus while the preference panel is open starts a search with
        // the selected preferences, using a fresh parameter map.
        if (preferLayout.getVisibility() == View.VISIBLE) {
            final HashMap<String, Object> extParams = new HashMap<String, Object>();
            searchWithPreference(extParams);
        }
    }

    private void onEventMainThread(RouteLabel event) {

        // Non-empty text either runs a keyword search (index 0) or becomes the keyword parameter
        // (index 1), both under a progress dialog; the nearby fragments are hidden in every case,
        // even for empty text.
        if (!TextUtils.isEmpty(event.text)) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    routeController.cancelListener);
            if (event.index == 0) {
                routeController.searchKeyword(event.text);
            } else if (event.index == 1) {
                routeController.setKeywordParam(event.text);
            }
        }
        hideNearbyFragments();
    }

    private void toggleOptionPanel() {
        // A hidden panel is shown with the pop-in animation and refreshed with the current
        // preference flags; the bottom click area appears only when that animation ends. A visible
        // panel is closed after reloading the controller's flags, discarding toggles not yet
        // searched.
        if (View.GONE == preferLayout.getVisibility()) {
            ControlLogStatistics.getInstance().addLog(
                    getPageLogTag() + ".option");
            preferLayout.setVisibility(View.VISIBLE);
            if (popInAnimation != null) {
                preferLayout.startAnimation(popInAnimation);
                // setAnimationListener replaces any earlier listener on the shared animation, so
                // repeated opens do not stack listeners.
                popInAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (preferBottomView != null && View.GONE == preferBottomView.getVisibility()) {
                            preferBottomView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (preferAdapter != null) {
                preferAdapter.setPreferFlags(RouteUtil.getPreferFlags(RouteUtil.getCurrentPrefer()));
                preferAdapter.notifyDataSetChanged();
            }
        } else if (preferLayout.getVisibility() == View.VISIBLE) {
            routeController.reloadPreferFlags();
            hidePreferenceSwitch();
        }
    }

    /**
     * Runs on the main thread for each RouteData posted while registered. Type 0 reports the
     * controller's route option as an error code; 1013 switches to the result type in msg.data,
     * resets overlays and focus to route 0, refreshes with overview and rebuilds the pager; 1024,
     * 1025 and 1030 open other pages; 1033 opens place details; 1034 redraws the route overlay.
     */
    public void onEventMainThread(RouteData msg) {
        int msgId = msg.type;
        switch (msgId) {
            case 0:
                handleSearchError(routeController.getRouteOption());
                break;
            case 1014:
                restoreCarRoute();
                break;
            case 1013:
                // msg.data must hold an Integer for this event, otherwise the cast throws.
                routeController.setResultType((Integer) msg.data);

                routeController.clearOverlays();
                routeController.resetOverlay();
                routeController.updateOverlay();

                // Focus goes back to the first route because indices from the previous result no
                // longer apply.
                routeController.setCarFocus(0);
                refreshRouteView(true);
                if (routePager != null) {
                    setupRoutePager();
                }
                break;
            case 1024:
                navigateToBus();
                break;
            case 1025:
                navigateToCityCrossBus();
                break;
            case 1030:
                navigateToIndoor();
                break;
            case 1033: {
                Bundle bundle = msg.getBundle();
                // A null bundle means no details are available; overlays are cleared only when
                // navigating.
                if (bundle != null) {
                    //清除地图覆盖物
                    routeController.clearOverlays();
                    TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                            PoiPlaceDetailPage.class.getName(), bundle);
                } else {
                    MToast.show(context, "暂无详情");
                }
            }
            break;
            case 1034://显示路线覆盖物
                routeController.showRouteOverlay(mapTapListener);
                break;
            default:
                break;
        }
    }

    private void setupRoutePager() {
        // The layout params are changed in place and take effect on the pager's next layout; every
        // type gets a height of 120 dp.
        LinearLayout.LayoutParams pagerLayoutParams = (LinearLayout.LayoutParams) routePager.getLayoutParams();
        if (routeController.getResultType() == 18) {
            RouteViewPageDriveAdapter pageDriveAdapter = new RouteViewPageDriveAdapter(context, routeController);
            // One page per route in the manager's car list; without a car result or list the
            // adapter keeps its default count.
            if (RouteUtil.getCarResult() != null && RouteSearchManager.getInstance().carList != null) {
                pageDriveAdapter.setRouteCount(RouteSearchManager.getInstance().carList.size());
            }
            pagerLayoutParams.height = DensityUtils.dip2px(120, context);

            routePager.setAdapter(pageDriveAdapter);

            // With two or more routes the pager gets 16 dp side margins, starts at page 0, keeps
            // every page loaded and overlaps neighbors by 2 px through a negative page margin; a
            // single route only gets 3 dp side margins.
            if (RouteUtil.getCarResult() != null && RouteSearchManager.getInstance().carList != null
                    && RouteSearchManager.getInstance().carList.size() > 1) {
                pagerLayoutParams.setMargins(DensityUtils.dip2px(16, context), 0,
                        DensityUtils.dip2px(16, context), DensityUtils.dip2px(4, context));

                GeoUtils.scrollToPage(routePager, 0, false);
                routePager.setOffscreenPageLimit(pageDriveAdapter.getCount());
                routePager.setPageMargin(-2);
            } else {
                pagerLayoutParams.setMargins(DensityUtils.dip2px(3, context), 0,
                        DensityUtils.dip2px(3, context), DensityUtils.dip2px(4, context));
            }
        } else {
            // Other types use the foot adapter with exactly one route and 7 dp side margins.
            footPagerAdapter = new RouteViewPageFootAdapter(context, routeController);
            footPagerAdapter.setRouteCount(1);
            pagerLayoutParams.height = DensityUtils.dip2px(120, context);
            pagerLayoutParams.setMargins(DensityUtils.dip2px(7, context), 0, DensityUtils.dip2px(7, context), DensityUtils.dip2px(4, context));
            routePager.setAdapter(footPagerAdapter);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On SCROLL_STATE_IDLE (0) the current item is logged, mapped through
        // GeoUtils.toPagerIndex with the child count, and set again without animation.
        if (state == 0) {
            final int position = routePager.getCurrentItem();
            logPlanTab(position);
            final int index = GeoUtils.toPagerIndex(position,
                    routePager.getChildCount());
            routePager.setCurrentItem(index, false);
            if (pagerBottomLayout != null){
                pagerBottomLayout.invalidate();
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pagerBottomLayout != null){
            // Invalidated on every scroll step so the bottom container redraws with the moving
            // pages.
            pagerBottomLayout.invalidate();
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Debounces selection: each new page replaces the pending message, and only one still
        // pending after 300 ms changes the route focus in messageHandler.
        messageHandler.removeMessages(10);
        Message msg = messageHandler.obtainMessage(10);
        msg.arg1 = index;
        messageHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Map listener installed on this page's map layout; it logs clicks and turns POI, route,
     * label, marker, favorite and background clicks into controller calls or page navigation.
     */
    private class MapClickListener extends MapViewListener2 {

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            super.onClickedPoiObj(mapObjs);
            // Only the first object is used: the controller selects its overlay index, and the
            // shared POI node takes its point, text (or the generic map-point label when null) and
            // uid before the nearby popup opens with mapTapListener.
            if (mapObjs != null && mapObjs.size() != 0) {
                MapObj mapObj = mapObjs.get(0);
                if (mapObj != null) {
                    if (18 == routeController.getResultType()) {
                        ControlLogStatistics.getInstance()
                                .addArg("type", "car");
                    } else if (9 == routeController.getResultType()) {
                        ControlLogStatistics.getInstance()
                                .addArg("type", "walk");
                    }
                    ControlLogStatistics.getInstance().addLog(
                            RouteResultDetailMapPage.this.getPageLogTag() + ".searchResultPoi");
                    routeController
                            .selectOverlayItem(mapObj.nIndex);
                    RouteLocation poi = routeController
                            .getPoiNode();
                    poi.point = mapObj.geoPt;
                    poi.address = mapObj.strText == null ? "地图上的点"
                            : mapObj.strText;
                    poi.title = mapObj.strUid;
                    routeController.showNearbyPopup(
context, poi,
                            true, mapTapListener);
                }
            }
        }

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjs) {
            // Route objects carry a 1-based routeId while the car focus is 0-based, so routeId 2
            // focuses route 1. Only car routes other than the focused one are acted on; the pager
            // follows 300 ms later and routeClicked is cleared then, so the page-change message in
            // between leaves the focus alone.
            routeClicked = true;
            if (mapObjs != null && mapObjs.size() > 0) {
                final MapObj mapObj = mapObjs.get(0);
                if (mapObj != null && "mcar".equals(mapObj.routeType)
                        && routeController.getCarFocus() != mapObj.routeId - 1) {
                    routeController.setCarFocus(mapObj.routeId - 1);
                    routeController.applyVehicleStyle(
                            mapObj.routeId - 1, 0, true);
                    routeController.focusOverlayItem(mapObj.routeId - 1, true, false);
                    if (routePager != null) {
                        routePager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                GeoUtils.scrollToPage(routePager,
                                        mapObj.routeId - 1, true);
                                routeClicked = false;
                            }
                        }, 300);
                    }
                }
            }
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> mapObjs) {
            // Labels give a 0-based index directly in nIndex, and unlike route clicks the focus is
            // applied even when it equals the current one.
            routeClicked = true;
            if (mapObjs != null && mapObjs.size() > 0) {
                final MapObj mapObj = mapObjs.get(0);
                if (mapObj != null) {
                    final int index = mapObj.nIndex;
                    routeController.setCarFocus(index);
                    routeController.applyVehicleStyle(index, 0,
                            true);
                    routeController.focusOverlayItem(index, true, false);
                    if (routePager != null) {
                        routePager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                GeoUtils.scrollToPage(routePager, index, true);
                                routeClicked = false;
                            }
                        }, 300);
                    }
                }
            }

        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            // Outside street view, backslashes are stripped from the marker text and the POI
            // detail page opens with name, uid, coordinates and node type, flagging changeMode in
            // 3D style. The per-type statistic event below is sent even in street view.
            if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                mapObj.strText = mapObj.strText.replaceAll("\\\\", "");
                Bundle bundle = new Bundle();
                bundle.putString("poi_name", mapObj.strText);
                bundle.putString("uid", mapObj.strUid);
                bundle.putInt("poi_x", mapObj.geoPt.getIntX());
                bundle.putInt("poi_y", mapObj.geoPt.getIntY());
                bundle.putInt("node_type", mapObj.nType);
                bundle.putBoolean("from_map", true);
                if (routeController.isStyle3D) {
                    bundle.putBoolean("changeMode", true);
                }
                TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), bundle);
                ControlLogStatistics.getInstance().addArg("uid", mapObj.strUid);
                ControlLogStatistics.getInstance().addArg("lv",
                        (int) mMapView.getZoomLevel());
                ControlLogStatistics.getInstance().addLog("map_markpoi_click");
                ControlLogStatistics.getInstance().addArg("uid", mapObj.strUid);
                ControlLogStatistics.getInstance().addArg("lv",
                        (int) mMapView.getZoomLevel());
                ControlLogStatistics.getInstance().addLog(
                        "mapview_map_clickable_poi");
            }

            switch (routeController.getResultType()) {
                case 9:
                    StatisticsManager.getInstance().onEvent("Foot_Route_map_markpoi_click");
                    break;
                case 18:
                    StatisticsManager.getInstance().onEvent("Car_Route_map_markpoi_click");
                    break;
            }
        }


        @Override
        public final void onMapLongPress(GeoPoint geoPt) {
            //长按到地图开始
            if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                // Longitude and latitude are truncated to int and sent as poi_x and poi_y; the
                // detail page is opened only outside street view.
                final Bundle bundle = new Bundle();
                bundle.putInt("poi_x", (int) geoPt.getLongitude());
                bundle.putInt("poi_y", (int) geoPt.getLatitude());
                bundle.putBoolean("from_geo", true);
                if (routeController.isStyle3D) {
                    bundle.putBoolean("changeMode", true);
                }
                TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), bundle);
            }

            switch (routeController.getResultType()) {
                case 9:
                    StatisticsManager.getInstance().onEvent("Foot_Route_LongPressMap");
                    break;
                case 18:
                    StatisticsManager.getInstance().onEvent("Car_Route_LongPressMap");
                    break;
            }
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            // Street view ignores the click. The favorite is looked up by the object's text; when
            // none is found nothing opens.
            if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                return;
            }
            FavSyncPoi poiInfo = FavoritePois.getPoiInstance().getFavPoiInfo(mapObj.strText);
            if (poiInfo != null) {
                Bundle args = new Bundle();
                args.putString("poi_name", poiInfo.poiName);
                args.putString("uid", poiInfo.poiId);
                args.putString("floor_id", poiInfo.floorId);
                args.putSerializable("building_id", poiInfo.buildingId);
                args.putInt("poi_x", mapObj.geoPt.getIntX());
                args.putInt("poi_y", mapObj.geoPt.getIntY());
                args.putInt("node_type", mapObj.nType);
                args.putBoolean("from_map", true);
                args.putInt("havafav", 1);
                args.putString("fav_poi_name", poiInfo.poiName);
                args.putInt("city_id", poiInfo.cityid);
                args.putString("poi_addr", poiInfo.content);
                args.putInt("poi_type", poiInfo.poiType);
                args.putInt("fromfav", 1);
                args.putString("FavKey", mapObj.strText);
                if (routeController.isStyle3D) {
                    args.putBoolean("changeMode", true);
                }
                // Optional fields from the stored JSON are added only when non-empty or non-zero,
                // so the detail page falls back to its own values for the rest.
                if (poiInfo.poiJsonData != null && !TextUtils.isEmpty(poiInfo.poiJsonData)) {
                    FavPoiInfo result = FavPoiInfoUtils.parseJsonToFavPoiInfo(poiInfo.poiJsonData);
                    if (result.resultType != 0) {
                        args.putInt("search_type", result.resultType);
                    }
                    if (!TextUtils.isEmpty(result.placeName)) {
                        args.putString("place_name", result.placeName);
                    }
                    if (!TextUtils.isEmpty(result.placeRate)) {
                        args.putString("place_rate", result.placeRate);
                    }
                    if (!TextUtils.isEmpty(result.placePrice)) {
                        args.putString("price", result.placePrice);
                    }
                    if (!TextUtils.isEmpty(result.tel)) {
                        args.putString("tel", result.tel);
                    }
                    if (result.commentNum != 0) {
                        args.putInt("CommentNum", result.commentNum);
                    }
                    if (!TextUtils.isEmpty(result.imageUrl)) {
                        args.putString("ImageUrl", result.imageUrl);
                    }
                    if (!TextUtils.isEmpty(result.jsonResult)) {
                        args.putString("JsonData", result.jsonResult);
                    }
                }
                TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), args);
            }
        }

        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);
            // For type 18 a background click clears the controller's overlays when they are
            // visible and then always redraws the route overlay.
            if (routeController.isOverlayVisible()) {
                if (18 == routeController.getResultType()) {
                    routeController.clearOverlays();
                }
            }
            if (18 == routeController.getResultType()) {
                routeController.showRouteOverlay(mapTapListener);
            }
        }
    }

    /**
     * Main-looper handler for message 10 from onPageSelected: the pager position is converted with
     * GeoUtils.toRouteIndex and the child count, then becomes the car focus, style and focused
     * overlay item. Skipped while routeClicked is set, because the map click already set the
     * focus.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    int position = msg.arg1;
                    if (!routeClicked) {
                        position = GeoUtils.toRouteIndex(position,
                                routePager.getChildCount());
                        if (routeController != null) {
                            routeController.setCarFocus(position);
                            routeController.applyVehicleStyle(position, 0, true);
                            routeController.focusOverlayItem(position, true, false);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Tap handler shared by the route overlays and the nearby popup; it reads and writes the
     * controller's single POI node.
     */
    private BaiduMapItemizedOverlay.OnTapListener mapTapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int index) {

            // Looks up the tapped overlay item and asks the helper for the current type for its
            // through index; -1 means the point is not a via node and the tap is not handled.
            if (index >= 0) {
                OverlayItem item = RouteOverlayManager.getInstance()
                        .getTapItem(index);
                if (item != null && item.getPoint() != null) {


                    int throughIndex = 0;
                    if (routeController.getResultType() == 18) {
                        throughIndex = RouteUtil.getThroughIndex(item.getPoint());
                    } else if (routeController.getResultType() == 9) {
                        throughIndex = RouteBusOverlayHelper.getThroughIndex(item.getPoint());
                    }

                    if (throughIndex != -1) {
                        RouteNode2 node = null;
                        if (routeController.getResultType() == 18) {
                            node = RouteUtil.getThroughNode(throughIndex);
                        } else if (routeController.getResultType() == 9) {
                            node = RouteBusOverlayHelper.getThroughNode(throughIndex);
                        }

                        // Any miss returns false so the tap passes on; on type 18, nodes whose
                        // throughType is through_type_through are skipped the same way.
                        if (node == null)
                            return false;

                        // 过滤掉过路点
                        if (routeController.getResultType() == 18 && "through_type_through".equals(node.throughType)) {
                            return false;
                        }

                        ControlLogStatistics.getInstance()
                                .addLog(getPageLogTag() + ".pointOnWay");
                        RouteLocation poi = routeController
                                .getPoiNode();
                        poi.point = new Point(item.getPoint()
                                .getLongitude(), item.getPoint()
                                .getLatitude());
                        // The shared POI node gets the item's point, the node keyword (or the
                        // generic map-point label) and the uid (or an empty string) before the
                        // popup opens.
                        poi.address = node.keyword == null ? "地图上的点"
                                : node.keyword;
                        poi.title = node.uid == null ? "" : node.uid;
                        routeController.showNearbyPopup(
context, poi,
                                false, mapTapListener);
                        return true;
                    } else {
                        return false;
                    }

                }

            }
            return false;
        }

        @Override
        public boolean onTap(int index, int type, GeoPoint geoPt) {
            // Type 0 toggles the POI node as a via point and re-searches; type 1 opens details;
            // every path returns false.
            switch (type) {
                case 0: {
                    RouteLocation poi = routeController.getPoiNode();
                    if (poi.point != null) {
                        // The GeoPoint is built from the node's y then x and matched against
                        // existing via nodes: no match (-1) adds the point, a match removes that
                        // node.
                        GeoPoint pt = new GeoPoint(
                                poi.point.getDoubleY(),
                                poi.point.getDoubleX());
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                                routeController.cancelListener);

                        int throughIndex = 0;

                        if (routeController.getResultType() == 18) {
                            throughIndex = RouteUtil.getThroughIndex(pt);
                        } else if (routeController.getResultType() == 9) {
                            throughIndex = RouteBusOverlayHelper.getThroughIndex(pt);
                        }

                        if (throughIndex == -1) {
                            if (routeController.getResultType() == 18) {
                                ControlLogStatistics.getInstance().addArg("type", "car");
                                routeController
                                        .addViaNode(
                                                poi.point,
                                                poi.address == null ? "地图上的点"
                                                        : poi.address,
                                                poi.title == null ? "" : poi.title);
                            } else if (routeController.getResultType() == 9) {
                                // Marks that the next type 9 result keeps the tap listener (see
                                // refreshRouteView).
                                routeController.hasPendingSearch = true;
                                ControlLogStatistics.getInstance().addArg("type", "walk");
                                routeController
                                        .addThroughNode(
                                                poi.point,
                                                poi.address == null ? "地图上的点"
                                                        : poi.address,
                                                poi.title == null ? "" : poi.title);
                            }
                            ControlLogStatistics.getInstance()
                                    .addLog(getPageLogTag() + ".setPointOnWay");
                        } else {
                            if (18 == routeController.getResultType()) {
                                ControlLogStatistics.getInstance().addArg("type", "car");
                            } else if (9 == routeController.getResultType()) {
                                ControlLogStatistics.getInstance().addArg("type", "walk");
                            }
                            ControlLogStatistics.getInstance()
                                    .addLog(getPageLogTag() + ".deleteWayPoint");
                            routeController.removeNode(throughIndex);
                        }

                        // A fresh, empty parameter map is passed, so this re-search carries no
                        // preference bits.
                        final HashMap<String, Object> extParams = new HashMap<String, Object>();
                        if (routeController.getResultType() == 18) {
                            searchRoute(18, extParams, 1);
                        } else if (routeController.getResultType() == 9) {
                            searchRoute(9, extParams, 0);
                        }

                    }
                }
                break;
                case 1: {
                    final Bundle bundle = new Bundle();
                    RouteLocation poi = routeController.getPoiNode();
                    // The detail search runs only when the node has a uid in its title. Otherwise
                    // nothing is shown.
                    if (!TextUtils.isEmpty(poi.title)) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                                routeController.cancelListener);
                        if (18 == routeController.getResultType()) {
                            ControlLogStatistics.getInstance()
                                    .addArg("type", "car");
                        } else if (9 == routeController.getResultType()) {
                            ControlLogStatistics.getInstance()
                                    .addArg("type", "walk");
                        }
                        ControlLogStatistics.getInstance().addLog(
                                getPageLogTag() + ".toDetail");
                        routeController.searchPoiDetail(poi.title, bundle);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }


        @Override
        public boolean onTap(GeoPoint geoPt, MapGLSurfaceView mapView) {
            return false;
        }
    };

    /**
     * Accident tip cloud. Its text and shown flag are static, so data set by updateAccidentTips
     * survives page recreation, while each instance only wraps one cloud view.
     */
    public static class TipCloud {
        private static boolean tipShown = false;
        private static String tipText = null;
        private ViewGroup cloudView;
        private TextView tipTextView;
        private View.OnClickListener emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing.
            }
        };
        private View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTip();
            }
        };

        TipCloud(ViewGroup cloudView) {
            this.cloudView = cloudView;
            // The empty listener makes the cloud consume taps, so they do not reach the map
            // beneath it.
            this.cloudView.setOnClickListener(emptyClickListener);
            this.tipTextView = (TextView) cloudView.findViewById(R.id.car_route_tip_text_cloud);
            this.cloudView.findViewById(R.id.itemClose).setOnClickListener(closeClickListener);
        }

        public static void updateAccidentTips(Cars cars) {
            // State is cleared first, so a null result or one without accident info hides the tip;
            // otherwise the first accident's text is taken, and the tip counts as shown only when
            // that text is non-empty.
            tipText = null;
            tipShown = false;
            if (cars != null && cars.getContent() != null) {
                if (cars.getContent().getAcciInfosCount() > 0) {
                    tipText = cars.getContent().getAcciInfos(0).getTips();
                }
                if (!TextUtils.isEmpty(tipText)) {
                    tipShown = true;
                }
            }
        }

        public static boolean isAccidentTipShown() {
            return tipShown;
        }

        void showTip() {
            tipTextView.setText(tipText);
            cloudView.setVisibility(View.VISIBLE);
        }

        void dismissTip() {
            // Clearing the static flag keeps the cloud hidden on later refreshes until
            // updateAccidentTips finds a new tip.
            tipShown = false;
            hideCloud();
        }

        void hideCloud() {
            cloudView.setVisibility(View.GONE);
        }

        /**
         * Reads the view's visibility, not the static flag, so it reflects the last showTip or
         * hideCloud on this instance.
         */
        boolean isCloudShown() {
            return (cloudView.getVisibility() == View.VISIBLE);
        }
    }

    private TipCloud tipCloud;

    /**
     * Posted 5 s after the banner appears; removed when the banner is dismissed by hand, when
     * switching to type 9, and in onDestroyView.
     */
    private Runnable hideTipTask = new Runnable() {

        @Override
        public void run() {
            tipLayout.startAnimation(popOutAnimation);
            tipLayout.setVisibility(View.GONE);
        }
    };

    private void navigateToBus() {
        // Opens the bus result page with the controller's bundle; unless the result came from
        // taxi, this page's history record is removed first. A null bundle is reported as error
        // code 11.
        Bundle bundle = routeController.createBusResultBundle(context);
        if (bundle != null) {
            if (!isTaxiRoute()) {
                removeRouteRecord();
            }
            TaskManagerFactory.getTaskManager().navigateTo(
                    getActivity(), RouteResultBusPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }

    }


    private void navigateToCityCrossBus() {
        // Same flow as navigateToBus, for the city-crossing bus page, built from the controller's
        // bus route bundle.
        Bundle bundle = routeController.createBusRouteBundle(context);
        if (bundle != null) {
            if (!isTaxiRoute()) {
                removeRouteRecord();
            }
            TaskManagerFactory.getTaskManager().navigateTo(
                    getActivity(), RouteResultCityCrossBusPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    /**
     * 判断当前驾车结果文案是否是出租车
     */
    private boolean isTaxiRoute() {
        // True only when the controller's from value equals "taxi"; null counts as false.
        if (routeController.getFrom() != null) {
            if (routeController.getFrom().equals("taxi")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 室内算路
     */
    private void navigateToIndoor() {
        // Opens the indoor result page without arguments; history handling matches the bus pages.
        if (!isTaxiRoute()) {
            removeRouteRecord();
        }
        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                RouteResultIndoorMapPage.class.getName());
    }

    private View.OnClickListener nearbyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Toggles the nearby fragment for type 18 or 9; other types only log the click.
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchInRoute");
            if (18 == routeController.getResultType()) {
                if (driveNearbyFragment != null && driveNearbyFragment.isVisible()) {
                    hideNearbyFragments();
                } else {
                    showNearbyLayer();
                }
            }
            if (9 == routeController.getResultType()) {
                if (footNearbyFragment != null && footNearbyFragment.isVisible()) {
                    hideNearbyFragments();
                } else {
                    showNearbyLayer();
                }
            }
        }
    };

    private View.OnClickListener layerCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideNearbyFragments();
        }
    };


    private void showNearbyLayer() {
        // Dims the host layer with black at alpha 100 of 255 and makes it clickable before adding
        // or showing the fragment for the current type.
        layerCloseView.setVisibility(View.VISIBLE);
        layerContainer.setClickable(true);
        layerContainer.setBackgroundColor(Color.BLACK);
        layerContainer.getBackground().setAlpha(100);

        if (18 == routeController.getResultType()) {
            showSearchFragment(driveNearbyFragment);
        } else if (9 == routeController.getResultType()) {
            showSearchFragment(footNearbyFragment);
        }

        nearbyLayerShown = true;

    }

    private void showSearchFragment(Fragment targetFragment) {
        // Nothing happens while the host activity is finishing. The first show adds the fragment
        // to the host's tabcontent container after rebuilding a blank header in the layer; later
        // shows only un-hide it.
        if (targetFragment != null && !hostActivity.isFinishing()) {
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
            if (!targetFragment.isAdded()) {
                // The blank header spans from the top of the layer to the bottom of the nearby
                // button, so the button and close control stay above the fragment.
                LinearLayout blankLayout = new LinearLayout(hostActivity);
                blankLayout.setTag("empty");
                LinearLayout.LayoutParams frlp = new LinearLayout.LayoutParams(
                        computeLayerWidth(), computeLayerTopOffset());
                blankLayout.setLayoutParams(frlp);
                // recreate empty layout , to avoid add fragement more than
                // once.
                LinearLayout blankLY = (LinearLayout) layerContainer
                        .findViewWithTag("empty");
                // layerCloseView can have only one parent, so the old header is emptied before the
                // view is added to the new one.
                if (blankLY != null) {
                    blankLY.removeAllViews();
                }

                blankLayout.addView(layerCloseView);
                layerContainer.removeAllViews();
                layerContainer.addView(blankLayout);

                // A tap anywhere on the dimmed layer closes the nearby search.
                layerContainer.setOnClickListener(layerCloseListener);

                ft.add(android.R.id.tabcontent, targetFragment);
            } else {
                if (!targetFragment.isVisible()) {
                    ft.show(targetFragment);
                }
            }
            ft.commit();
        }
    }


    /**
     * Tips: 周边检索的 topOffset = statusBar.height + btn_nearby_search.height
     */
    private int computeLayerTopOffset() {
        // Example: the button's top at y 300 in the window, a 60 px status bar and an 80 px button
        // give 320, the header height that reaches the bottom of the button.
        int[] location = new int[2];
        Rect outRect = new Rect();
        Window win = hostActivity.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;
        nearbySearchButton.getLocationInWindow(location);
        return (location[1] - statusBarHeight + nearbySearchButton.getHeight());
    }

    public void hideNearbyFragments() {
        // Undims the layer and hides the close button, then hides only the fragment that matches
        // the current type. commitAllowingStateLoss avoids an exception when this runs after the
        // host has saved its state.
        if (layerContainer != null && layerContainer.getVisibility() == View.VISIBLE) {
            layerContainer.setClickable(false);
            layerContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        if (layerCloseView != null) {
            layerCloseView.setVisibility(View.GONE);
        }

        if (footNearbyFragment != null && footNearbyFragment.isVisible() && !hostActivity.isFinishing() && 9 == routeController.getResultType()) {
            FragmentManager frm = hostActivity.getSupportFragmentManager();
            // A destroyed fragment manager cannot take transactions, so the hide is skipped then.
            if (!frm.isDestroyed()) {
                FragmentTransaction ft = frm.beginTransaction();
                ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
                if (footNearbyFragment.isAdded() && footNearbyFragment.isVisible()) {
                    ft.hide(footNearbyFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }

        if (driveNearbyFragment != null && driveNearbyFragment.isVisible() && !hostActivity.isFinishing() && 18 == routeController.getResultType()) {
            FragmentManager frm = hostActivity.getSupportFragmentManager();
            if (!frm.isDestroyed()) {
                FragmentTransaction ft = frm.beginTransaction();
                ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
                if (driveNearbyFragment.isAdded() && driveNearbyFragment.isVisible()) {
                    ft.hide(driveNearbyFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }

    }

    private int computeLayerWidth() {
        final int layerWidth;
        // Portrait uses the full width; otherwise the header ends 12 px past the button's right
        // edge. Example: a button at left 900 with width 80 gives 992 px.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            Rect targetRect = new Rect();
            nearbySearchButton.getGlobalVisibleRect(targetRect);
            layerWidth = targetRect.left + nearbySearchButton.getWidth() + 12;
        }
        return layerWidth;
    }

    private void setMapStyle(int styleMode) {
        // Sets the shared map view's style mode; onDestroyView calls it with 1.
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        mMapView.getController().SetStyleMode(styleMode);
    }

    /**
     * With the override below, the page framework keeps this page in portrait.
     */
    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void logPlanTab(int position) {
        // Logs the first three pager positions under separate tags; positions 3 and above are not
        // logged.
        switch (position) {
            case 0:
                ControlLogStatistics.getInstance().addLog(getPageLogTag()+".FirstPlan");
                break;
            case 1:
                ControlLogStatistics.getInstance().addLog(getPageLogTag()+".SecondPlan");
                break;
            case 2:
                ControlLogStatistics.getInstance().addLog(getPageLogTag()+".ThirdPlan");
                break;
            default:
                break;
        }
    }


    private void showRouteTipWindow() {
        // Created lazily with the current activity and shown only when not already showing.
        if (routeTipWindow == null) {
            routeTipWindow = new RouteTipWindow(getActivity());
        }
        if (routeTipWindow != null && !routeTipWindow.isShowing()) {
            routeTipWindow.show();
        }
    }
}
