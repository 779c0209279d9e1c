/*
 * Drives the route-planning screen: it collects a start, an optional waypoint and an end, switches
 * between three travel modes (0 car, 1 bus, 2 walk, as the tab comment states), shows search
 * history, home and company shortcuts with live traffic, and starts searches through
 * RouteSearchController. onCreate registers the controller, and onViewCreated posts initRunnable,
 * which builds the views, installs ResultMessageHandler, applies the launch or back-navigation
 * arguments and then calls refreshViews. A search goes through startRouteSearch, which first lets
 * checkRouteParams check and fill in the controller's search parameters. Results come back as
 * handler messages that open a result page, walk the start, waypoint and end address list through
 * handleStartResult, update traffic, or report an error. The controller's parameters,
 * resultPending, the single dialog field and the cached traffic objects are the state shared
 * across these paths.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.OnSeparatedListItemClickListener;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.RoundedCornersAdapter;
import com.baidu.baidumaps.common.SeparatedListAdapter;
import com.baidu.baidumaps.common.busline.BusLineSearchManager;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceUtil;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutPoiSearchPage;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.baidumaps.route.controller.RouteSearchController;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.RouteCityUtil;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidumaps.ugc.usercenter.manager.UserCenterManager;
import com.baidu.baidumaps.ugc.usercenter.model.ValueHolder;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.common.customize.config.AdvertChecker;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.TrafficSearchParams;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.MapLevelUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchPage extends BasePage {
    /**
     * Set from getActivity in onViewCreated and stays null before that; the dialogs and the
     * controller calls that need an activity context use it.
     */
    private Context hostContext = null;
    /**
     * Created once in onCreate and kept for the page's life. It owns the route type, the search
     * parameters, the history and the last traffic answer, so every refresh reads from it rather
     * than from the views.
     */
    private RouteSearchController routeSearchController = null;
    private View rootView = null;
    private TextView searchButton = null;
    private RelativeLayout carSegmentLayout = null;
    private RelativeLayout busSegmentLayout = null;
    private RelativeLayout footSegmentLayout = null;
    private ImageView carArrow = null;
    private ImageView busArrow = null;
    private ImageView footArrow = null;
    private LinearLayout realtimeLayout = null;
    /**
     * The start, waypoint and end fields live inside editSearchLayout, not rootView, so they exist
     * only after initViews has inflated that layout.
     */
    private EditText startEditText = null;
    private EditText throughEditText = null;
    private ImageView addThroughButton = null;
    private EditText endEditText = null;
    /**
     * Created in initRouteCallbacks and only cleared in refreshHistoryList, so initRouteCallbacks
     * must run before the first refreshViews.
     */
    private ArrayList<HashMap<String, Object>> historyData = null;
    private ListView hotkeyListView = null;
    /**
     * Rebuilt from scratch by refreshHistoryList; selectVehicleType adds a fresh "history" section
     * to whichever instance is current.
     */
    private SeparatedListAdapter separatedAdapter;
    /**
     * Replaced by every createHistoryAdapter call; selectVehicleType sets its route type only
     * after building it, so that call has to follow the adapter creation.
     */
    RouteParamAdapter historyAdapter;
    /**
     * Holds at most one city or point picker at a time; each picker clears it when an item is
     * picked, and onDestroy dismisses any that is still showing.
     */
    private Dialog dialog = null;

    private TextView companyTextView;
    private TextView homeTextView;
    private View homeMulticolorLayout, companyMulticolorLayout;
    private TextView homeInVicinityText, companyInVicinityText;
    /**
     * Color ints kept as decimal strings for GeoUtils.wrapColor, which builds the HTML for the
     * home and company labels.
     */
    private String defaultTextColor, hintTextColor;
    /**
     * Static, so the expanded or collapsed state of the extra addresses list outlives this page
     * instance and is shared by every RouteSearchPage.
     */
    public static boolean commonAddrExpanded = false;
    private LinearLayout headView;
    private RelativeLayout editSearchLayout;
    /**
     * True while an address list from an earlier search waits to be shown without a route type.
     * While it is set, refreshViews leaves the tab alone and checkRouteParams picks the mode;
     * selectVehicleType always clears it.
     */
    private boolean resultPending = false;
    private TrafficMulticolorView homeTrafficView;
    private TextView homeTimeView;
    private TrafficMulticolorView companyTrafficView;
    private TextView companyTimeView;
    /**
     * Arguments handed back by another page; initRunnable reads them only when the page is reached
     * by navigating back.
     */
    private Bundle pendingBackArgs;
    /**
     * Traffic for the home and company rows from the last answer. A null value for a saved place
     * makes initHeadShortcuts ask again on back navigation, and onDetach clears both.
     */
    private Mrtl.Content.Traffic homeTraffic;
    private Mrtl.Content.Traffic companyTraffic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an existing controller so a second onCreate does not drop its search state.
        if (null == routeSearchController) {
            routeSearchController = new RouteSearchController();
        }

        // Paired with unregister in onDestroy.
        routeSearchController.register();
        // Refreshes account data only for a logged-in user; nothing here waits for the answer.
        if (UserAccount.getInstance().isLogin()) {
            UserCenterManager.getInstance().requestUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the returned root is kept so later setup can look up views
        // in it.
        rootView = inflater.inflate(R.layout.routesearch, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostContext = getActivity();
        // The heavy setup runs 200 ms after the view exists; onDestroyView removes this callback
        // so it never runs against a destroyed view.
        rootView.postDelayed(initRunnable, 200);
    }

    /**
     * Does all setup only when the controller already has a search parameter; otherwise the page
     * stays empty. initViews must come first because initRouteCallbacks and handleLaunchArgs touch
     * the views, and the handler must be installed before any search that handleLaunchArgs may
     * start.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (routeSearchController.getSearchParam() != null) {
                initViews();
                initRouteCallbacks();

                // A fresh open takes the fragment arguments; a return from another page takes what
                // onBackFromOtherPage stored instead.
                if (!isNavigateBack()) {
                    Bundle args = getArguments();
                    if (args != null) {
                        if (args.containsKey("isFromSDK")) {
                            // The caller flag is copied onto the manager singleton before the
                            // arguments are handled, so any search started below already sees it.
                            RouteSearchManager.getInstance().isFromSDK = args.getBoolean(
                                    "isFromSDK");
                        }
                        handleLaunchArgs(args);
                    } else {
                        // With no arguments the controller gets message -1, the same message it
                        // gets in onDestroy.
                        routeSearchController.sendMessage(-1);
                    }
                } else {
                    if (pendingBackArgs != null) {
                        handleLaunchArgs(pendingBackArgs);
                    } else {
                        routeSearchController.sendMessage(-1);
                    }
                }
                // Runs after the arguments are handled so the fields, tab and icons show what
                // handleLaunchArgs put into the controller.
                refreshViews();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume but unregistered in onDestroyView; onEventMainThread is the
        // receiver.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles one of four cases in this priority: a shortcut target, an update from the input
     * page, a returned pick result, or anything else. Any route_type in the bundle is applied
     * first so every branch searches in that mode.
     */
    private void handleLaunchArgs(Bundle bundle) {
        // A missing key reads as -1 and is skipped, while 0 is a valid type, hence the
        // greater-than-minus-one test.
        if (bundle.getInt("route_type", -1) > -1) {
            int vehicleType = bundle.getInt("route_type");
            routeSearchController.setRouteType(vehicleType);
        }

        // The key must exist and hold a non-null string; a key present with a null value falls to
        // the next branches.
        if (bundle.containsKey("nav_short_cut") && bundle.getString("nav_short_cut") != null) {
            String to = bundle.getString("nav_short_cut");
            if (TextUtils.equals(to, "nav_company")) {

                ControlLogStatistics.getInstance().addLog("shortcut_gocompany_click");
                // With no saved company this opens the edit page; otherwise it starts a search to
                // the saved company.
                onCompanyShortcut();
            } else if (TextUtils.equals(to, "nav_home")) {

                ControlLogStatistics.getInstance().addLog("shortcut_gohome_click");
                onHomeShortcut();
            } else if (TextUtils.equals(to, "nav_user_add")) {

                ControlLogStatistics.getInstance().addLog("shortcut_user_add_click");

                // Address text and encoded position arrive as two strings; if they cannot be
                // turned into an item the shortcut only logs.
                String addr = bundle.getString("nav_user_add_param_addr");
                String geo = bundle.getString("nav_user_add_param_geo");
                handleUserAddShortcut(addr, geo);
            } else if (TextUtils.equals(to, "nav_custom_fav")) {
                // 自定义起终点
                RouteSearchParam param = new RouteSearchParam();
                // Builds a whole new parameter from flat bundle keys. A missing int key reads as
                // 0, so a missing city id becomes the string "0" and a missing point becomes (0,
                // 0).
                param.mStartNode = new RouteNode2();
                param.mEndNode = new RouteNode2();
                param.mStartNode.keyword = bundle.getString("startname");
                param.mStartNode.pt = new Point();
                param.mStartNode.pt.setIntX(bundle.getInt("startpointx"));
                param.mStartNode.pt.setIntY(bundle.getInt("startpointy"));
                param.mStartNode.uid = bundle.getString("startuid");
                param.mStartNode.type = bundle.getInt("starttype");
                param.mStartNode.cityID = String.valueOf(bundle.getInt("startcityid"));

                param.mEndNode.keyword = bundle.getString("endname");
                param.mEndNode.pt = new Point();
                param.mEndNode.pt.setIntX(bundle.getInt("endpointx"));
                param.mEndNode.pt.setIntY(bundle.getInt("endpointy"));
                param.mEndNode.uid = bundle.getString("enduid");
                param.mEndNode.type = bundle.getInt("endtype");
                param.mEndNode.cityID = String.valueOf(bundle.getInt("endcityid"));

                // A custom start and end always searches in mode 1; the parameter is stored in the
                // manager before initFromBundle reads the bundle, and the search starts at once.
                routeSearchController.setRouteType(1);
                RouteSearchManager.getInstance().setRouteSearchParam(param);
                routeSearchController.initFromBundle(hostContext, bundle);

                search();
            } else {
                // Any other shortcut value only loads the bundle and starts nothing.
                routeSearchController.initFromBundle(hostContext, bundle);
            }
        }
        else if (bundle.getBoolean("searchinput_isHasUpdate", false)) {
            // Coming back from the input page with a change: load it and search straight away.
            routeSearchController.initFromBundle(hostContext, bundle);
            HashMap<String, Object> maps = new HashMap<String, Object>();
            if (bundle.getBoolean("searchinput_sugchild", false)) {
                // This tag travels in the extra parameter map; doSearch then adds its own da_src
                // entry beside it.
                maps.put("sug_debug_1", "father_son");
            }
            doSearch(maps);
        }
        // 获取返回的选中结果
        else if (bundle.containsKey("result_type")) {
            // Any result_type other than 3 only loads the bundle.
            routeSearchController.initFromBundle(hostContext, bundle);
            // result_type 3 means a picked address list is waiting. Without a route_type,
            // resultPending stops refreshViews from forcing a vehicle type, and it lets
            // checkRouteParams choose one instead.
            if (bundle.getInt("result_type", -1) == 3) {
                // The nodes are those of the search that gave the list, and the list is read again
                // from its answer: a result page left on the way here wrote its own nodes over the
                // saved ones and dropped the manager's copy of the list.
                routeSearchController.getCurrentSearchParam().copy(RouteSearchManager.getInstance().getSearchParam());
                RouteSearchManager.getInstance().handleAddrListResult(
                        (String) SearchResolver.getInstance().querySearchResult(3, 0), false, null);
                resultPending = bundle.getInt("route_type", -1) == -1;
                // showResultPage reads the address list that handleAddrListResult just stored.
                showResultPage();
            }
        }
        // 处理其它，直接搜索
        else {
            // Anything else loads the bundle, but searches only on a fresh open, so returning to
            // the page does not repeat a search.
            routeSearchController.initFromBundle(hostContext, bundle);
            if (!isNavigateBack())
                search();
        }
    }

    /**
     * Only stores the arguments; initRunnable handles them after the views are built.
     */
    @Override
    public void onBackFromOtherPage(Bundle args) {
        // 从其他页面返回, 获取参数args
        pendingBackArgs = args;
    }

    /**
     * Order matters: editSearchLayout goes into input_area first because the switch, input and
     * waypoint setup look up views inside it; the list must exist before initHeadView adds its
     * header, and the header must exist before initRealtimeLayout adds its row to it.
     */
    private void initViews() {
        // 初始化搜索输出框主页面
        editSearchLayout = (RelativeLayout) View.inflate(
                BaiduMapApplication.getInstance(), R.layout.route_edit_search, null);
        LinearLayout inputArea = (LinearLayout) rootView.findViewById(R.id.input_area);
        inputArea.addView(editSearchLayout);

        // 初始化返回键，查询键，顶部bar
        initBackButton();
        initSearchButton();
        initTopBar();

        // 初始化切换按钮，输入框，途经点按钮
        initSwitchButton();
        initStartInput();
        initThroughInput();
        initEndInput();
        initAddThroughButton();

        // 初始化历史记录
        // 动态更改历史记录需要重新设置adapter
        initHotkeyList();

        // 初始化列表头部和实时公交栏
        initHeadView();
        initRealtimeLayout();
    }

    /**
     * The helper finds its views in the given header, then shows or hides the extra addresses.
     */
    private void showUserAddLayout(View locView) {
        new UserAddLayoutHelper(locView).show();
    }

    /**
     * The promotion strip is shown only when the ad loaded and the mode is 1. The load runs first
     * in the && test, so it is tried even in other modes.
     */
    private void updatePromoteVisibility() {
        if (loadPromoteAd((ViewGroup) rootView.findViewById(R.id.ll_promote))
                && routeSearchController.getRouteType() == 1) {
            rootView.findViewById(R.id.ll_promote).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_promote).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list header with the home and company rows and resolves the two text colors it
     * needs.
     */
    private void initHeadView() {
        headView = (LinearLayout) View.inflate(
                BaiduMapApplication.getInstance(), R.layout.route_input_head, null);
        // Concatenating with "" gives the color int as a decimal string; for example opaque black,
        // 0xFF000000, becomes "-16777216".
        defaultTextColor = ""
                + AppContext.getContext().getResources().getColor(R.color.defaultText);
        hintTextColor = ""
                + AppContext.getContext().getResources().getColor(R.color.common_text_color_hint);
        homeTextView = (TextView) headView.findViewById(R.id.itemtext_home);
        homeMulticolorLayout = headView.findViewById(R.id.item_home_multicolor_layout);
        homeInVicinityText = (TextView) headView.findViewById(R.id.itemtext_homeinvicinity);

        companyTextView = (TextView) headView.findViewById(R.id.itemtext_work);
        companyMulticolorLayout = headView.findViewById(R.id.item_work_multicolor_layout);
        companyInVicinityText = (TextView) headView.findViewById(R.id.itemtext_workinvicinity);
        // Needs the row views found just above.
        initHeadShortcuts();
        // The header is added here, before refreshHistoryList sets the adapter; on older Android
        // ListView versions adding a header after setAdapter throws.
        hotkeyListView.addHeaderView(headView);
    }

    /**
     * For home and then company, shows either a "tap to set" hint or the saved address with an
     * edit button, and gathers one traffic query per saved place. It then queries or reuses cached
     * traffic and finally builds the extra addresses. onEventMainThread calls it again, so
     * listeners are set again and the queries can be repeated.
     */
    private void initHeadShortcuts() {
        List<Map<String, Object>> keywordParams = new ArrayList<Map<String, Object>>();
        // 回家和去公司的图标状态
        HashMap<String, Object> homeData = GeoUtils.getHomeData();
        if (null == homeData) {
            // Builds colored HTML; if that throws, the same words are set as plain text.
            try {
                homeTextView.setText(Html.fromHtml(GeoUtils.wrapColor(defaultTextColor, "回家  ")
                        + GeoUtils.wrapColor(hintTextColor, "(点击设置)")));
            } catch (Exception e) {
                homeTextView.setText("回家 (点击设置)");
            }

            // Without a saved home there is nothing to edit and no traffic to draw.
            homeMulticolorLayout.setVisibility(View.GONE);
            headView.findViewById(R.id.route_home_edit).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.route_home_edit).setVisibility(View.VISIBLE);

            homeTimeView = (TextView) headView.findViewById(R.id.item_home_time);
            homeTrafficView = (TrafficMulticolorView) headView.findViewById(R.id.item_home_multicolor);

            // Shows the address text and hides the traffic bar until an answer arrives.
            updateHomeShortcut();
            // The "home" and "company" labels must match the labels updateTrafficInfo compares
            // against.
            keywordParams.add(RouteUtil.buildTrafficParam("home", homeData));
        }
        // A tap logs and goes through onHomeShortcut, which opens the edit page when no home is
        // saved or starts a search when one is.
        headView.findViewById(R.id.input_layout_home).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".home");
                        RouteSearchPage.this.onHomeShortcut();
                    }
                });

        HashMap<String, Object> companyData = GeoUtils.getCompanyData();
        if (null == companyData) {
            try {
                companyTextView.setText(Html.fromHtml(GeoUtils.wrapColor(defaultTextColor, "去公司  ") + GeoUtils.wrapColor(hintTextColor, "(点击设置)")));
            } catch (Exception e) {
                companyTextView.setText("去公司 (点击设置)");
            }

            companyMulticolorLayout.setVisibility(View.GONE);
            headView.findViewById(R.id.route_company_edit).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.route_company_edit).setVisibility(View.VISIBLE);

            companyTimeView = (TextView) headView.findViewById(R.id.item_work_time);
            companyTrafficView = (TrafficMulticolorView) headView.findViewById(R.id.item_work_multicolor);

            updateCompanyShortcut();
            keywordParams.add(RouteUtil.buildTrafficParam("company", companyData));
        }
        headView.findViewById(R.id.input_layout_work).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".company");
                        RouteSearchPage.this.onCompanyShortcut();
                    }
                });
        headView.findViewById(R.id.route_company_edit).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.edit");
                        openCompanyEdit();
                    }
                });
        headView.findViewById(R.id.route_home_edit).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.edit");
                        openHomeEdit();
                    }
                });
        // On a fresh open, traffic is queried whenever a place is saved. On back navigation the
        // cache is reused unless a saved place lacks traffic; for example, home cached but company
        // saved with null traffic sets isSearch, and one request covers both places.
        if (!isNavigateBack()) {
            if (!keywordParams.isEmpty()) {
                requestTrafficInfo(keywordParams);
            }
        } else {
            boolean isSearch = false;
            if (GeoUtils.getHomeData() != null) {
                if (homeTraffic == null) {
                    isSearch = true;
                }
            }
            if (GeoUtils.getCompanyData() != null) {
                if (companyTraffic == null) {
                    isSearch = true;
                }
            }
            if (isSearch) {
                if (!keywordParams.isEmpty()) {
                    requestTrafficInfo(keywordParams);
                }
            } else {
                // Redraws from the Mrtl the controller still holds.
                updateTrafficInfo();
            }
        }
        // 快速添加我的地址
        showUserAddLayout(headView);
    }

    /**
     * Quietly does nothing when the location is invalid or there is no network; the rows keep
     * their address text.
     */
    private void requestTrafficInfo(List<Map<String, Object>> keywordParams) {
        if (!LocationManager.getInstance().isLocationValid() || !NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            return;
        }
        TrafficSearchParams trafficSearchParams = new TrafficSearchParams(keywordParams);
        routeSearchController.searchKeyword(trafficSearchParams, trafficSearchCallback);
    }

    /**
     * Only a normal result is handled. When handleMrtlResult accepts it, the manager's Mrtl is
     * copied into the controller and message 20 is sent, so updateTrafficInfo runs in the handler
     * rather than here.
     */
    SearchCallback trafficSearchCallback = new SearchCallback() {

        @Override
        public void onSearchResult(RouteResultBase result) {
            // The instanceof RouteResultNormal test already rejects null.
            if (!(result instanceof RouteResultError) && result instanceof RouteResultNormal) {
                boolean ret = RouteSearchManager.getInstance().handleMrtlResult(20, result);
                if (ret) {
                    // 结果处理
                    routeSearchController.setMrtl(RouteSearchManager.getInstance().mrtl);
                    routeSearchController.sendMessage(20);
                }
            }
        }
    };

    /**
     * Builds the row with realtime bus, subway and coach ticket entries; the subway label depends
     * on whether the current location is in the region ComponentDispatcher2 reports.
     */
    private void initRealtimeLayout() {
        realtimeLayout = (LinearLayout) View.inflate(
                BaiduMapApplication.getInstance(), R.layout.route_realtime_layout, null);
        LinearLayout llRealBus = (LinearLayout) realtimeLayout.findViewById(R.id.ll_realtime_bus);
        LinearLayout llSubway = (LinearLayout) realtimeLayout.findViewById(R.id.ll_search_subway);
        LinearLayout llTicketBus = (LinearLayout) realtimeLayout.findViewById(R.id.ll_ticket_bus);
        View llRealBusLine = realtimeLayout.findViewById(R.id.line_after_realtime_bus);
        TextView tvSubway = (TextView) realtimeLayout.findViewById(R.id.subway_text);
        if (ComponentDispatcher2.getInstance().isMrtRegion(
                LocationManager.getInstance().getCurLocation(null).longitude,
                LocationManager.getInstance().getCurLocation(null).latitude)) {
            tvSubway.setText("捷运图");
        } else {
            tvSubway.setText("查地铁");
        }

        // The realtime bus entry and its divider stay only when the current city id is in
        // REALTIME_BUS_CITIES; the loop stops at the first match.
        int city = GeoUtils.getCurrentCityId();
        boolean hasRealtimeBus = false;
        for (int i : RouteCityUtil.REALTIME_BUS_CITIES) {
            if (i == city) {
                hasRealtimeBus = true;
                break;
            }
        }
        if (!hasRealtimeBus) {
            llRealBus.setVisibility(View.GONE);
            llRealBusLine.setVisibility(View.GONE);
        }
        llRealBus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics
                        .getInstance()
                        .addArg("city",
                                MapInfoProvider.getMapInfo().getMapCenterCity());
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.realtimebus");
                // Opens the bus line reminder page with an empty bundle.
                TaskManagerFactory
                        .getTaskManager()
                        .navigateTo(
                                getActivity(),
                                BusLineSubscribeRemindPage.class
                                        .getName(), new Bundle());
            }
        });
        llSubway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ControlLogStatistics.getInstance().addLog("BusRoute_Subway");
                // 从路线查询进入捷运
                BusLineSearchManager.getInstance().open(4,
                        GeoUtils.getCurrentCityId(), "", 0, 0);
            }
        });
        // The click listener is set only when coach tickets are enabled, so a hidden entry never
        // gets one.
        if (!CustomizeChecker.isCoachTicketEnabled(getActivity())) {
            // 没有汽车票服务，隐藏对应按钮
            llTicketBus.setVisibility(View.GONE);
        } else {
            llTicketBus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().addArg("cityid",
                            GeoUtils.getSearchCityId());
                    StatisticsManager.getInstance().addControlLog("RouteSearchPG.buyTicket");
                    ComponentDispatcher2.getInstance().dispatchBusTicket(null, "bus_search_channel");

                    // The first click after the red dot was set clears both the dot and the stored
                    // flag; refreshViews shows the dot again only while the flag is set.
                    if (CommonSettingManager.getInstance().isCoachTicketRedPoint()) {
                        realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.GONE);
                        CommonSettingManager.getInstance().setCoachTicketRedPoint(false);
                    }
                }
            });
        }

        hotkeyListView.setHeaderDividersEnabled(false);
        // The row is appended to the header here; refreshHistoryList and selectVehicleType remove
        // and re-add it to keep it last or drop it.
        if (realtimeLayout != null && headView != null) {
            headView.addView(realtimeLayout);
        }
    }

    /**
     * Drops cached traffic and the controller's Mrtl so the next attach queries again rather than
     * drawing stale values.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        homeTraffic = null;
        companyTraffic = null;
        routeSearchController.setMrtl((Mrtl) null);
    }

    /**
     * Clears the picked point and the bus reminder index before the default back handling; the
     * top-bar back button clears the same state.
     */
    @Override
    public boolean onBackPressed() {
        // 清除历史选过的点
        RouteSearchManager.getInstance().setCurrentPoint(null);
        RouteSearchManager.getInstance().setRemindBusIndex(-1);
        return super.onBackPressed();
    }

    /**
     * Walks every content of the controller's Mrtl. For a success code and a label, it reads
     * distance and duration, then chooses a display: nearby in car mode shows the vicinity text,
     * out of range or a non-car mode shows the address, otherwise the time and traffic bar. A
     * failure code falls back to the address text for that label.
     */
    private void updateTrafficInfo() {
        if (routeSearchController == null) {
            return;
        }
        Mrtl mrtl = routeSearchController.getMrtl();
        if (mrtl == null)
            return;
        int distance;
        int durationTime;
        // These are reset for every labelled content, so one without a route shows an empty time
        // and distance 0.
        String timeString = "";
        for (Mrtl.Content contents : mrtl.getContentList()) {
            if (contents == null) {
                continue;
            }
            if (contents.getRetCode() == 0) {
                if (!TextUtils.isEmpty(contents.getLabel())) {
                    timeString = "";
                    distance = 0;
                    durationTime = 0;
                    Mrtl.Content.Route route;
                    if ((route = contents.getRoute()) != null) {
                        distance = route.getDistance();
                        durationTime = route.getDuration();
                        // For example, a duration of 1500 is formatted by StringFormatUtils after
                        // the "全程约：" prefix.
                        timeString = "全程约：" + StringFormatUtils.formatTimeString(durationTime);
                    }

                    if (contents.getLabel().equals("home")) {
                        homeTraffic = contents.getTraffic();
                        // The nearby text appears only in car mode; in other modes the same
                        // distance goes on to the out-of-range test.
                        if (RouteUtil.isNearby(distance) && routeSearchController.getRouteType() == 0) {
                            if (homeTextView != null) {
                                homeTextView.setText("家");
                            }
                            homeInVicinityText.setVisibility(View.VISIBLE);
                            homeMulticolorLayout.setVisibility(View.GONE);
                        } else if (RouteUtil.isOutOfRange(
                                distance)) {
                            // Out of range ends with the address text, in any mode.
                            updateHomeShortcut();
                        } else {
                            if (routeSearchController.getRouteType() == 0) {
                                if (homeTextView != null) {
                                    homeTextView.setText("回家");
                                }
                                homeInVicinityText.setVisibility(View.GONE);
                                homeMulticolorLayout.setVisibility(View.VISIBLE);
                                if (homeTimeView != null) {
                                    homeTimeView.setText(timeString);
                                }
                                if (homeTrafficView != null) {
                                    // The bar is drawn from the distance and the traffic just
                                    // cached.
                                    homeTrafficView.setTraffic(distance, homeTraffic);
                                }
                            } else {
                                updateHomeShortcut();
                            }
                        }
                    } else if (contents.getLabel().equals(
                            "company")) {
                        // The company row takes the same three paths as home, but keeps the "去公司"
                        // label in both car views.
                        companyTraffic = contents.getTraffic();
                        if (RouteUtil.isNearby(distance) && routeSearchController.getRouteType() == 0) {
                            companyTextView.setText("去公司");
                            companyInVicinityText.setVisibility(View.VISIBLE);
                            companyMulticolorLayout.setVisibility(View.GONE);
                        } else if (RouteUtil.isOutOfRange(
                                distance)) {
                            updateCompanyShortcut();
                        } else {
                            if (routeSearchController.getRouteType() == 0) {
                                companyTextView.setText("去公司");
                                companyInVicinityText.setVisibility(View.GONE);
                                companyMulticolorLayout.setVisibility(View.VISIBLE);
                                if (companyTimeView != null) {
                                    companyTimeView.setText(timeString);
                                }
                                if (companyTrafficView != null) {
                                    companyTrafficView.setTraffic(distance, companyTraffic);
                                }

                            } else {
                                updateCompanyShortcut();
                            }
                        }
                    }
                }
            } else {
                // A failed content still resets its row, so a stale traffic bar is not left
                // showing.
                if (!TextUtils.isEmpty(contents.getLabel())) {
                    if (contents.getLabel().equals("home")) {
                        updateHomeShortcut();
                    } else if (contents.getLabel().equals(
                            "company")) {
                        updateCompanyShortcut();
                    }
                }
            }
        }
    }

    /**
     * Puts the home row back to "回家" plus the saved address and hides the vicinity text and
     * traffic bar. It does nothing when no home is saved, and its null checks let it run before
     * the views exist.
     */
    private void updateHomeShortcut() {
        HashMap<String, Object> homeData = GeoUtils.getHomeData();
        if (null != homeData) {
            if (homeInVicinityText != null) {
                homeInVicinityText.setVisibility(View.GONE);
            }
            if (homeMulticolorLayout != null) {
                homeMulticolorLayout.setVisibility(View.GONE);
            }
            if (homeTextView != null) {
                try {
                    homeTextView.setText(Html.fromHtml(GeoUtils.wrapColor(defaultTextColor, "回家   ")
                            + GeoUtils.wrapColor(hintTextColor, GeoUtils.getAddressText(homeData))));
                } catch (Exception e) {
                    homeTextView.setText("回家   " + GeoUtils.getAddressText(homeData));
                }
            }
        }
    }

    /**
     * Same reset for the company row; the label is rewritten only while the controller exists.
     */
    private void updateCompanyShortcut() {

        HashMap<String, Object> companyData = GeoUtils.getCompanyData();
        if (null != companyData) {
            if (companyInVicinityText != null) {
                companyInVicinityText.setVisibility(View.GONE);
            }
            if (companyMulticolorLayout != null) {
                companyMulticolorLayout.setVisibility(View.GONE);
            }
            if (companyTextView != null && routeSearchController != null) {
                try {
                    companyTextView.setText(Html.fromHtml(GeoUtils.wrapColor(defaultTextColor, "去公司   ") + GeoUtils.wrapColor(hintTextColor, GeoUtils.getAddressText(companyData))));
                } catch (Exception e) {
                    companyTextView.setText("去公司   " + GeoUtils.getAddressText(companyData));
                }
            }
        }
    }

    /**
     * Rebuilds the history list, copies texts from the controller, sets the waypoint state, the
     * search button and the red dot, selects the tab, may fill the start with the current
     * location, and finally sets the field icons.
     */
    private void refreshViews() {
        refreshHistoryList();
        refreshStartEnd();
        refreshThroughPoint();
        updateSearchButtonState();
        if (CommonSettingManager.getInstance().isCoachTicketRedPoint()) {
            realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.VISIBLE);
        } else {
            realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.GONE);
        }
        if (!resultPending) {// 后台有结果待显示时不自动选择导航方式
            dispatchVehicleType(routeSearchController.getRouteType());
        }

        // 定位
        if (shouldAutoLocate()) {
            // 起点已有输入时不再重复定位
            if (TextUtils.isEmpty(startEditText.getText().toString())) {
                // Only with a valid fix; useMyLocation(1) writes the location into the
                // controller's start and the field.
                if (LocationManager.getInstance().isLocationValid()) {
                    useMyLocation(1);
                }
            }
        }
        // Runs again because useMyLocation may have just changed the start.
        refreshInputIcons();
    }

    /**
     * Only a fresh open, with a start field that has text state, may auto-fill the location.
     */
    private boolean shouldAutoLocate() {
        return !isNavigateBack() && startEditText != null && startEditText.getText() != null;
    }

    /**
     * Copies the controller's start and end keywords into the fields; an empty keyword clears the
     * field. Also used after a start and end swap.
     */
    private void refreshStartEnd() {
        //刷新起点终点文本
        {
            String startKeyword = routeSearchController.getInputKeyword(0, 0);
            if (!TextUtils.isEmpty(startKeyword)) {
                setInputText(startEditText, startKeyword);
            } else {
                setInputText(startEditText, "");
            }

            String endKeyword = routeSearchController.getInputKeyword(1, 0);
            if (!TextUtils.isEmpty(endKeyword)) {
                setInputText(endEditText, endKeyword);
            } else {
                setInputText(endEditText, "");
            }
        }
        refreshInputIcons();
    }

    /**
     * The waypoint field is shown only with a keyword in mode 0 or 2; otherwise it is hidden and
     * the button shows the add icon. updateThroughButton then decides whether the button itself is
     * visible.
     */
    private void refreshThroughPoint() {
        //刷新途径点文本
        String throughKey = routeSearchController.getInputKeyword(2, 0);
        if (!TextUtils.isEmpty(throughKey)
                && (routeSearchController.getRouteType() == 0
                || routeSearchController.getRouteType() == 2)) {
            setInputText(throughEditText, throughKey);
            if (throughEditText != null) {
                throughEditText.setVisibility(View.VISIBLE);
            }
            if (addThroughButton != null) {
                addThroughButton.setImageResource(R.drawable.icon_del_through_point);
            }
        } else {
            if (throughEditText != null) {
                throughEditText.setVisibility(View.GONE);
            }
            if (addThroughButton != null) {
                addThroughButton.setImageResource(R.drawable.icon_add_through_point);
            }
        }
        updateThroughButton();
    }

    /**
     * 刷新输入框ICON
     */
    private void refreshInputIcons() {
        // The icon follows the controller's keyword, not the field text: only an exact "我的位置" gets
        // the location icon.
        String text = "我的位置";
        CharSequence startKeyword = routeSearchController.getInputKeyword(0, 0);
        if (text.equals(startKeyword)) {
            setInputIcon(startEditText, R.drawable.icon_route_location);
        } else {
            setInputIcon(startEditText, R.drawable.nav_route_result_start_point);
        }
        CharSequence endKeyword = routeSearchController.getInputKeyword(1, 0);
        if (text.equals(endKeyword)) {
            setInputIcon(endEditText, R.drawable.icon_route_location);
        } else {
            setInputIcon(endEditText, R.drawable.nav_route_result_end_point);
        }
    }

    /**
     * Skips a missing field or a gone or finishing activity. Bounds are set to the intrinsic size
     * because setCompoundDrawables draws with the drawable's own bounds.
     */
    private void setInputIcon(EditText textView, int rescouseDraw) {
        if (textView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        Drawable startFavDraw = AppContext.getContext().getResources().getDrawable(
                rescouseDraw);
        if (startFavDraw != null) {
            startFavDraw.setBounds(0, 0, startFavDraw.getIntrinsicWidth(),
                    startFavDraw.getIntrinsicHeight());
            textView.setCompoundDrawables(startFavDraw, null, null, null);
        }
    }

    /**
     * Enabled only when both fields hold non-empty text; for example "我的位置" as start with an empty
     * end leaves it disabled.
     */
    private void updateSearchButtonState() {
        if (searchButton != null) {
            if (startEditText == null || endEditText == null) {
                searchButton.setEnabled(false);
            } else if (startEditText.getText() != null
                    && endEditText.getText() != null
                    && !TextUtils.isEmpty(startEditText.getText().toString())
                    && !TextUtils.isEmpty(endEditText.getText().toString())) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }
        }
    }

    /**
     * Creates the history list, installs the result handler and loads the stored route type, then
     * logs the entry mode.
     */
    private void initRouteCallbacks() {
        if (historyData == null) {
            historyData = new ArrayList<HashMap<String, Object>>();
        }

        /**
         * 消息回调处理函数
         */
        ResultMessageHandler mHandler = new ResultMessageHandler(this);

        routeSearchController.setResultHandler(mHandler);
        // Loaded before logVehicleEntry so the log carries the stored mode, and before
        // handleLaunchArgs may override it.
        routeSearchController.loadRouteType();

        logVehicleEntry();
    }

    /**
     * Logs the entry with a category per mode; any other type logs nothing.
     */
    private void logVehicleEntry() {
        int vehicleType = routeSearchController.getRouteType();
        switch (vehicleType) {
            case 0:
                StatisticsManager.getInstance().addArg("cat", "驾车");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 1:
                StatisticsManager.getInstance().addArg("cat", "公交");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 2:
                StatisticsManager.getInstance().addArg("cat", "步行");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
        }
    }

    /**
     * Static and holding the page only weakly, so queued messages do not keep a closed page alive;
     * once the page is gone, messages are dropped.
     */
    private static class ResultMessageHandler extends Handler {
        private WeakReference<RouteSearchPage> pageRef;

        ResultMessageHandler(RouteSearchPage myview) {
            pageRef = new WeakReference<RouteSearchPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            final RouteSearchPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }
            // Every message resets the car focus and the map style: style 3 for message 18, style
            // 1 for all others, including ones with no case.
            RouteSearchManager.getInstance().setCarFocus(0);
            if (msg.what == 18) {
                setMapStyle(3);
            } else {
                setMapStyle(1);
            }

            switch (msg.what) {
                case 10:
                    // A null bundle from the controller means no page is opened.
                    Bundle bundle = thisPage.routeSearchController.showBusResult();
                    if (bundle != null) {
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                                RouteResultBusPage.class.getName(), bundle);
                    }
                    break;
                case 18:
                    bundle = thisPage.routeSearchController.showCarResult();
                    if (bundle != null) {
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                                RouteResultDetailMapPage.class.getName(), bundle);
                    }
                    break;
                case 9:
                    bundle = thisPage.routeSearchController.showWalkResult();
                    if (bundle != null) {
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                                RouteResultDetailMapPage.class.getName(), bundle);
                    }
                    break;
                case 22:
                    // Prepares the parameters and opens the indoor page without a bundle.
                    thisPage.routeSearchController.prepareRouteParam();
                    TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                            RouteResultIndoorMapPage.class.getName());
                    break;
                case 19:
                    bundle = thisPage.routeSearchController.showCrossCityBusResult();
                    if (bundle != null) {
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                                RouteResultCityCrossBusPage.class.getName(), bundle);
                    }
                    break;
                // In mode 1 with error type 48 the cross-city page opens with "noresult"; every
                // other failure goes to handleSearchError with the controller's status.
                case 0:
                    // 是跨城市路线
                    if (thisPage.routeSearchController != null
                            && thisPage.routeSearchController.getRouteType() == 1
                            && (SearchResolver.getInstance()
                            .getSearchResultTypeWhenError() == 48)
                            ) {
                        Bundle bus_bundle = new Bundle();
                        bus_bundle.putBoolean("noresult", true);
                        TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                                RouteResultCityCrossBusPage.class.getName(),
                                bus_bundle);
                        break;
                    }
                    // 弹框提示出错
                    if (thisPage.routeSearchController != null) {
                        thisPage.handleSearchError(thisPage.routeSearchController.getResultStatus());
                    }
                    break;
                case 20:
                    // Sent by trafficSearchCallback after the controller stored a new Mrtl.
                    thisPage.updateTrafficInfo();
                    break;
                case 3:
                    // Shows the address list that came back for ambiguous input.
                    thisPage.showResultPage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the style on the shared map view taken from MapViewFactory.
     */
    private static void setMapStyle(int style) {
        MapGLSurfaceView mapView =
                MapViewFactory.getInstance().getMapView();

        mapView.getController().SetStyleMode(style);
    }

    /**
     * 初始化返回键
     */
    private void initBackButton() {
        // The back icon clears overlays, the picked point and the reminder index, then hands the
        // controller's route bundle to the previous page; nothing happens without a task or a
        // controller.
        ImageView mBackButton = (ImageView) rootView
                .findViewById(R.id.iv_topbar_left_back);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.back");
                    if (null != getTask()) {
                        if (routeSearchController != null) {
                            RouteOverlayManager.getInstance()
                                    .clearAllOverlays();

                            RouteSearchManager.getInstance().setCurrentPoint(null);
                            RouteSearchManager.getInstance().setRemindBusIndex(-1);

                            Bundle bundle = routeSearchController.getRouteBundle();
                            getTask().goBack(bundle);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化搜索键
     */
    private void initSearchButton() {
        // 初始化搜索按钮
        rootView.findViewById(R.id.iv_topbar_right_options).setVisibility(View.GONE);
        // The search button takes the place of the hidden options button.
        searchButton = (TextView) rootView.findViewById(R.id.iv_topbar_right_search);
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.searchButton");
                    search();
                }
            });
        }
    }

    /**
     * Starts a search with an empty extra map.
     */
    private void search() {
        doSearch(new HashMap<String, Object>());
    }

    /**
     * Tags the request source (replacing any da_src the caller set), runs startRouteSearch, then
     * hides the keyboard. Any exception while hiding, including a null activity, is swallowed.
     */
    private void doSearch(HashMap<String, Object> extParams) {
        extParams.put("da_src", "RouteSearchPG.searchBt");
        startRouteSearch(extParams);

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) BaiduMapApplication
                .getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化切换栏 0 - 驾车 1 - 公交 2 - 步行
     */
    private void initTopBar() {
        // Wires the three tabs; the code comment gives 0 car, 1 bus, 2 walk.
        initBusSegment();
        initCarSegment();
        initFootSegment();

        rootView.findViewById(R.id.topbar_divider).setVisibility(View.VISIBLE);
    }

    /**
     * The waypoint button is visible when the map center is not a restricted region and waypoints
     * are enabled, or always in mode 2; selectVehicleType hides it again in mode 1.
     */
    private void updateThroughButton() {
        if (addThroughButton != null) {
            if ((!ComponentDispatcher2.getInstance().isRestrictedRegion(MapInfoProvider.getMapInfo().getMapCenter().getLongitude(),
                    MapInfoProvider.getMapInfo().getMapCenter().getLatitude()) && RouteConfig
                    .getInstance().isWayPointEnabled())
                    || routeSearchController.getRouteType() == 2) {
                addThroughButton.setVisibility(View.VISIBLE);
            } else {
                addThroughButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the waypoint field. Removing it clears its text and the controller's through nodes
     * so the next search has no waypoint.
     */
    private void initAddThroughButton() {
        addThroughButton = (ImageView) editSearchLayout
                .findViewById(R.id.imagebtn_navsearch_add_through);
        updateThroughButton();
        addThroughButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (throughEditText != null) {
                    if (throughEditText.getVisibility() != View.VISIBLE) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.addWayPoint");
                        addThroughButton.setImageResource(R.drawable.icon_del_through_point);
                        throughEditText.setVisibility(View.VISIBLE);
                    } else {

                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.deleteWayPoint");
                        addThroughButton.setImageResource(R.drawable.icon_add_through_point);
                        setInputText(throughEditText, "");
                        throughEditText.setVisibility(View.GONE);
                        //清除用户数据
                        routeSearchController.clearThroughNodes();
                    }
                }
            }
        });
    }

    /**
     * Request code 13 is the one the start field passes. A grant opens the start input page; a
     * denial or an empty result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 13:
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    onStartLocationGranted();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps start and end inside the controller, then redraws both fields and their icons.
     */
    private void initSwitchButton() {
        // 切换起终点
        ImageView mSwitchButton = (ImageView) editSearchLayout
                .findViewById(R.id.imagebtn_navsearch_switch);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.start2endChangeButton");
                routeSearchController.switchStartAndEnd();
                refreshStartEnd();
            }
        });
    }

    private void initStartInput() {
        // 初始化起点输入框
        startEditText = (EditText) editSearchLayout.findViewById(R.id.EditText_navsearch_start);
        // A true return opens the input page at once; the request code 13 ties a later grant in
        // onRequestPermissionsResult to the same action.
        startEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        13)) {
                    onStartLocationGranted();
                }
            }
        });
        // The fields start empty; refreshStartEnd fills them from the controller later.
        String startInputText = "";
        setInputText(startEditText, startInputText);
    }

    private void onStartLocationGranted() {
        // 日志
        logInputClick(0);
        openInputPage(0);
    }

    private void initThroughInput() {
        // 初始化经过点输入框
        throughEditText = (EditText) editSearchLayout.findViewById(R.id.EditText_navsearch_through);
        throughEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInputClick(2);
                openInputPage(2);
            }
        });
        String throughInputText = "";
        setInputText(throughEditText, throughInputText);
    }

    /**
     * Flag 0 logs a start event; any other flag, including 2 for the waypoint, logs the end event
     * of the current mode.
     */
    private void logInputClick(int inputEditTextFlag) {
        int type = routeSearchController.getRouteType();
        switch (type) {
            case 0:
                if (inputEditTextFlag == 0) {
                    StatisticsManager.getInstance().addLog("car_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("car_en_input_clk");
                }
                break;
            case 1:
                if (inputEditTextFlag == 0) {
                    StatisticsManager.getInstance().addLog("bus_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("bus_en_input_clk");
                }
                break;
            case 2:
                if (inputEditTextFlag == 0) {
                    StatisticsManager.getInstance().addLog("foot_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("foot_en_input_clk");
                }
                break;
        }
    }

    private void initEndInput() {
        // 初始化终点输入框
        endEditText = (EditText) editSearchLayout.findViewById(R.id.EditText_navsearch_end);
        endEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInputClick(1);
                openInputPage(1);
            }
        });
        String endInputText = "";
        setInputText(endEditText, endInputText);
    }

    /**
     * Passes the chosen field's current text and its type to the controller to build the input
     * page bundle; an unknown type sends "".
     */
    private void openInputPage(int inputType) {
        String inputText = "";
        switch (inputType) {
            case 0:
                inputText = startEditText.getText().toString();
                break;
            case 1:
                inputText = endEditText.getText().toString();
                break;
            case 2:
                inputText = throughEditText.getText().toString();
                break;
        }
        Bundle bundle = routeSearchController.createInputBundle(inputType, inputText);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteSearchInputPage.class.getName(), bundle);
    }

    /**
     * 初始化列表
     */
    private void initHotkeyList() {
        // Item clicks are resolved through separatedAdapter, whose positions do not count the list
        // header.
        hotkeyListView = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyListView.setOnItemClickListener(new OnSeparatedListItemClickListener() {
            @Override
            public void onSeparatedItemClick(AdapterView<?> parent, View view, int positionInAll, String section,
                          int positionInSection, long id) {
                int i;
                // Header rows are subtracted first; for example, with one header a click at
                // positionInAll 3 reads adapter item 2.
                if (positionInAll >= hotkeyListView.getHeaderViewsCount()) {
                    i = positionInAll - hotkeyListView.getHeaderViewsCount();
                } else {
                    i = positionInAll;
                }
                RouteParamAdapter.SuggestionItem routeParam = (RouteParamAdapter.SuggestionItem) separatedAdapter.getItem(i);
                if (routeParam != null) {

                    // The footer clears the history. refreshHistoryList re-adds the realtime row,
                    // so outside mode 1 it is removed again.
                    if (routeParam == RouteParamAdapter.SuggestionItem.FOOTER) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.deletehistory");
                        routeSearchController.clearRouteHistory();

                        refreshHistoryList();
                        if (1 != routeSearchController.getRouteType()) {
                            removeRealtimeView();
                        }
                    } else {
                        // Type 2 is a saved route, type 3 opens the subway view, and other types
                        // are ignored.
                        switch (routeParam.type) {
                            case 2:
                                // 启动用户输入记录
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.historyCell");

                                // 选择历史记录搜索前清除上次的经过点
                                setInputText(throughEditText, "");
                                // The waypoint is cleared in the controller too, so a history
                                // search does not reuse the last waypoint.
                                routeSearchController.clearThroughNodes();

                                onHistoryItemClick(routeParam);

                                break;
                            case 3:
                                ControlLogStatistics.getInstance().addLog("BusRoute_Subway");
                                // 从路线查询进入捷运
                                BusLineSearchManager
                                        .getInstance()
                                        .open(4,
                                                MapInfoProvider.getMapInfo()
                                                        .getMapCenterCity(),
                                                "", 0, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Without a saved company this logs and opens the edit page; with one it runs applyShortcut
     * tagged as the company button.
     */
    private void onCompanyShortcut() {
        HashMap<String, Object> mItemCompany = GeoUtils.getCompanyData();
        if (mItemCompany == null) {
            logShortcutClick("company");
            openCompanyEdit();
        } else {
            HashMap<String, Object> extParams = new HashMap<String, Object>();
            extParams.put("da_src", "RouteSearchPG.setComBt");
            applyShortcut(mItemCompany, extParams);
        }
    }

    /**
     * The edit page is told by "from" which place it sets.
     */
    private void openCompanyEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "company");

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                ShortcutPoiSearchPage.class.getName(), bundle);
    }

    /**
     * Same choice as onCompanyShortcut, for home.
     */
    private void onHomeShortcut() {
        HashMap<String, Object> mItemHome = GeoUtils.getHomeData();
        if (mItemHome == null) {
            logShortcutClick("home");
            openHomeEdit();
        } else {
            HashMap<String, Object> extParams = new HashMap<String, Object>();
            extParams.put("da_src", "RouteSearchPG.setHomeBt");
            applyShortcut(mItemHome, extParams);
        }
    }

    /**
     * An item that cannot be built is only logged; otherwise it searches like the other shortcuts,
     * with no da_src tag.
     */
    private void handleUserAddShortcut(String addr, String geo) {
        HashMap<String, Object> mItem = GeoUtils.createAddressItem(addr, geo);
        if (mItem == null) {
            logShortcutClick("user_add");
        } else {
            HashMap<String, Object> extParams = new HashMap<String, Object>();
            applyShortcut(mItem, extParams);
        }
    }

    private void openHomeEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "home");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                ShortcutPoiSearchPage.class.getName(), bundle);
    }

    /**
     * Logs one event per mode and place; an unknown mode or place logs nothing.
     */
    private void logShortcutClick(String type) {
        int vehicleType = routeSearchController.getRouteType();
        switch (vehicleType) {
            case 0:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("car_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("car_compy_click");
                } else if (TextUtils.equals(type, "user_add")) {
                    StatisticsManager.getInstance().addLog("car_user_add_click");
                }
                break;
            case 1:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("bus_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("bus_compy_click");
                } else if (TextUtils.equals(type, "user_add")) {
                    StatisticsManager.getInstance().addLog("bus_user_add_click");
                }
                break;
            case 2:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("foot_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("foot_compy_click");
                } else if (TextUtils.equals(type, "user_add")) {
                    StatisticsManager.getInstance().addLog("foot_user_add_click");
                }
                break;
        }
    }

    /**
     * Empties historyData, makes a new sectioned adapter, moves the realtime row back to the end
     * of the header, and sets a fresh history section on the list.
     */
    private void refreshHistoryList() {

        historyData.clear();

        separatedAdapter = new SeparatedListAdapter();
        if (realtimeLayout != null && headView != null) {
            removeRealtimeView();
            headView.addView(realtimeLayout);
        }

        if (separatedAdapter.getSection("history") == null) {

            Adapter innerAdapter2 = createHistoryAdapter();
            separatedAdapter.addSection("history", innerAdapter2);
            hotkeyListView.setAdapter(separatedAdapter);
        }

    }

    /**
     * Exceptions from removing the row, such as a second removal, are swallowed.
     */
    private void removeRealtimeView() {
        if (realtimeLayout != null && headView != null) {
            try {
                headView.removeView(realtimeLayout);
            } catch (Exception e) {//防止发生多次删除引起的Exception
            }
        }
    }

    /**
     * Builds the suggestions for the controller's current suggestion type and wraps them with
     * rounded corners; the inner adapter is also kept in historyAdapter.
     */
    private Adapter createHistoryAdapter() {
        historyAdapter = new RouteParamAdapter(
                AppContext.getContext(),
                routeSearchController.getHistorySuggestions(),true);
        return new RoundedCornersAdapter(historyAdapter);
    }

    /**
     * Only 0, 1 and 2 reach selectVehicleType; any other value leaves the tab and the mode
     * unchanged.
     */
    private void dispatchVehicleType(int type) {
        switch (type) {
            case 0:
                selectVehicleType(0);
                break;
            case 1:
                selectVehicleType(1);
                break;
            case 2:
                selectVehicleType(2);
                break;
        }
    }

    private void initBusSegment() {
        busSegmentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_topbar_middle_bus);
        busSegmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.busSegment");
                selectVehicleType(1);
            }
        });
        busArrow = (ImageView) rootView.findViewById(R.id.topbar_middle_bus_arrow);

    }


    /**
     * Stores the mode, highlights its tab, sets the suggestion type (2 for bus, 0 otherwise),
     * rebuilds the history section, adjusts the realtime row, home and company rows and waypoint,
     * then the promotion. It ends by clearing resultPending.
     */
    private void selectVehicleType(int vehicleType) {
        routeSearchController.setRouteType(vehicleType);

        if (separatedAdapter == null) {
            separatedAdapter = new SeparatedListAdapter();
        }
        switch (vehicleType) {
            case 0:
                selectSegment(carSegmentLayout);
                routeSearchController.setSuggestionType(0);
                Adapter innerAdapter_car = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_car);
                removeRealtimeView();
                // Car mode redraws traffic from the cached Mrtl, while bus and walk reset both
                // rows to the plain address.
                updateTrafficInfo();
                refreshThroughPoint();
                break;
            case 1:
                selectSegment(busSegmentLayout);
                routeSearchController.setSuggestionType(2);
                Adapter innerAdapter2 = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter2);
                if (realtimeLayout != null && headView != null) {
                    removeRealtimeView();
                    headView.addView(realtimeLayout);
                }
                updateHomeShortcut();
                updateCompanyShortcut();
                refreshThroughPoint();
                // Hidden after refreshThroughPoint, which would otherwise show the button based on
                // region and settings.
                editSearchLayout.findViewById(R.id.imagebtn_navsearch_add_through).setVisibility(View.GONE);
                break;
            case 2:
                selectSegment(footSegmentLayout);
                routeSearchController.setSuggestionType(0);
                Adapter innerAdapter_foot = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_foot);
                removeRealtimeView();
                updateHomeShortcut();
                updateCompanyShortcut();
                refreshThroughPoint();
                break;
            default:
                break;
        }
        updatePromoteVisibility();
        // Must follow a createHistoryAdapter call; for a type outside 0 to 2 it acts on the
        // adapter made earlier.
        historyAdapter.setRouteType(routeSearchController.getRouteType());
        separatedAdapter.notifyDataSetChanged();

        // Once a mode is chosen, checkRouteParams no longer picks one.
        resultPending = false;
    }

    private void initCarSegment() {
        carSegmentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_topbar_middle_car);
        carSegmentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.carSegment");
                selectVehicleType(0);
            }
        });

        carArrow = (ImageView) rootView.findViewById(R.id.topbar_middle_car_arrow);

    }

    private void initFootSegment() {
        footSegmentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_topbar_middle_foot);
        footSegmentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.walkSegment");
                selectVehicleType(2);
            }
        });
        footArrow = (ImageView) rootView.findViewById(R.id.topbar_middle_foot_arrow);
    }

    /**
     * The two arrays are kept index-aligned as bus, car, walk, so the selected tab's arrow is the
     * one shown.
     */
    private void selectSegment(RelativeLayout selection) {
        View[] btns = new View[]{busSegmentLayout, carSegmentLayout, footSegmentLayout};
        ImageView[] arrows = new ImageView[]{busArrow, carArrow, footArrow};

        for (int i = 0; i < btns.length; i++) {
            View iv = btns[i];
            if (iv == null) continue;

            if (iv == selection) {
                iv.setSelected(true);
                if (arrows[i] != null)
                    arrows[i].setVisibility(View.VISIBLE);
            } else {
                iv.setSelected(false);
                if (arrows[i] != null)
                    arrows[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists candidate cities for an ambiguous node. On a pick it stores the city id, prefixes the
     * node keyword with "city name," and restarts the whole search. For example, city "A" and
     * keyword "B" give "A,B".
     */
    private void showCitySelectDialog(final int nodetype,
                                      final AddrListResult result) {
        if (result != null) {
            View layoutview = GeoUtils.createCityListView(AppContext.getContext(), nodetype, result,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            switch (nodetype) {
                                case 0:// 起点
                                    int startCode;
                                    // The row id is used as the list index; an id past the end
                                    // gives city code 0.
                                    if (result.mStartCitys != null && id < result.mStartCitys.size()) {
                                        startCode = result.mStartCitys.get((int) id).code;
                                    } else {
                                        startCode = 0;
                                    }
                                    routeSearchController.setNodeCityId(startCode, nodetype);
                                    routeSearchController.getSearchParam().mStartNode.keyword = result.mStartCitys.get((int) id).name
                                            + ","
                                            + routeSearchController
                                            .getSearchParam().mStartNode.keyword;
                                    break;
                                case 1:// 终点
                                    int endCode;
                                    if (result.mEndCitys != null && id < result.mEndCitys.size()) {
                                        endCode = result.mEndCitys.get((int) id).code;
                                    } else {
                                        endCode = 0;
                                    }
                                    routeSearchController.setNodeCityId(endCode, nodetype);
                                    routeSearchController.getSearchParam().mEndNode.keyword = result.mEndCitys
                                            .get((int) id).name
                                            + ","
                                            + routeSearchController
                                            .getSearchParam().mEndNode.keyword;
                                    break;
                                case 2:// 经过点
                                    int throughCode;
                                    if (result.mThroughCitys != null && id < result.mThroughCitys.size()) {
                                        throughCode = result.mThroughCitys.get((int) id).code;
                                    } else {
                                        throughCode = 0;
                                    }
                                    routeSearchController.setNodeCityId(throughCode, nodetype);
                                    // Only the first through node is changed.
                                    routeSearchController.getSearchParam().mThroughNodes
                                            .get(0).keyword = result.mThroughCitys
                                            .get((int) id).name
                                            + ","
                                            + routeSearchController
                                            .getSearchParam().mThroughNodes
                                            .get(0).keyword;
                                    break;

                                default:
                                    break;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }

                            HashMap<String, Object> extParams = new HashMap<String, Object>();
                            // An empty map: the restarted search carries no da_src tag.
                            startRouteSearch(extParams);
                        }
                    });
            String title = "";
            switch (nodetype) {
                case 0:// 起点
                    title = "您要找的起点是:";
                    break;
                case 1:// 终点
                    title = "您要找的终点是:";
                    break;
                case 2:// 经过点
                    title = "您要找的途经点是:";
                    break;
                default:
                    break;
            }
            // The dialog uses the activity context, while the city list itself was built with the
            // application context.
            dialog = new BMAlertDialog.Builder(hostContext)
                    .setTitle(title).setView(layoutview).create();
            dialog.show();
        }
    }

    /**
     * Lists candidate points for an ambiguous node. Only an in-range row with a non-empty name is
     * applied; in every case the dialog closes and the search restarts.
     */
    private void showPointSelectDialog(final int nodetype,
                                       final AddrListResult result) {
        if (result != null) {
            ListView list = GeoUtils.createPointListView(hostContext, nodetype,
                    result, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            switch (nodetype) {
                                case 0:// 起点
                                    if (result.mStartPoints != null && id < result.mStartPoints.size() && result.mStartPoints.get((int) id) != null && !TextUtils.isEmpty(result.mStartPoints.get((int) id).name)) {
                                        AddrListResult.Points startNode = result.mStartPoints.get((int) id);
                                        setInputText(startEditText, startNode.name);

                                        // The trimmed field text becomes the node keyword.
                                        routeSearchController.setStartAddrResult(result, (int) id, startEditText
                                                .getText().toString().trim());
                                    }
                                    break;
                                case 1:// 终点
                                    if (result.mEndPoints != null && id < result.mEndPoints.size() && result.mEndPoints.get((int) id) != null && !TextUtils.isEmpty(result.mEndPoints.get((int) id).name)) {
                                        AddrListResult.Points endNode = result.mEndPoints.get((int) id);
                                        setInputText(endEditText, endNode.name);

                                        routeSearchController.setEndAddrResult(result, (int) id, endEditText
                                                .getText().toString().trim());
                                    }
                                    break;
                                case 2:// 经过点
                                    if (result.mThroughPoints != null && id < result.mThroughPoints.size() && result.mThroughPoints.get((int) id) != null && !TextUtils.isEmpty(result.mThroughPoints.get((int) id).name)) {
                                        AddrListResult.Points throughNode = result.mThroughPoints.get((int) id);
                                        setInputText(throughEditText, throughNode.name);
                                        // The last argument 0 matches the single through node used
                                        // elsewhere.
                                        routeSearchController.setThroughAddrResult(result, (int) id, throughEditText
                                                .getText().toString().trim(), 0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }

                            HashMap<String, Object> extParams = new HashMap<String, Object>();
                            startRouteSearch(extParams);
                        }
                    });
            String title = "";
            switch (nodetype) {
                case 0:// 起点
                    title = "您要找的起点是:";
                    break;
                case 1:// 终点
                    title = "您要找的终点是:";
                    break;
                case 2:// 经过点
                    title = "您要找的途经点是:";
                    break;
                default:
                    break;
            }
            dialog = new BMAlertDialog.Builder(hostContext)
                    .setTitle(title).setView(list).create();
            dialog.show();
        }
    }

    @SuppressLint({"NewApi"})
    private void handleStartResult(AddrListResult result) {
        if (result != null) {
            if (result.mHaveStPrio) {
                // 是明确的起点
                if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                    if (!TextUtils.isEmpty(result.mStartPoints.get(0).name) && startEditText != null) {
                        setInputText(startEditText, result.mStartPoints.get(0).name);
                    }
                    // The node is stored only when the field ended up non-empty.
                    if (startEditText != null && startEditText.getText() != null && !TextUtils.isEmpty(startEditText.getText().toString())) {
                        routeSearchController.setStartAddrResult(result, 0, startEditText
                                .getText().toString().trim());
                    }
                }
                // The waypoint step runs only when the controller's parameter has through nodes.
                if (routeSearchController.getSearchParam().mThroughNodes != null
                        && routeSearchController.getSearchParam().mThroughNodes
                        .size() > 0) {
                    handleThroughResult(result);
                } else {
                    handleEndResult(result);
                }
            } else {
                // 非明确的起点
                if (result.mStartCitys != null && result.mStartCitys.size() > 0) {
                    showCitySelectDialog(0, result);
                } else if (result.mStartPoints != null
                        && result.mStartPoints.size() > 0) {
                    showPointSelectDialog(0, result);
                } else {
                    // 没有选项，
                    MToast.show(AppContext.getContext(), "未找到该起点");
                    if (startEditText != null && startEditText.getText() != null) {
                        // Setting the same text again re-applies the text color and focus.
                        setInputText(startEditText, startEditText.getText()
                                .toString());
                    }
                }
            }
        }
    }

    /**
     * Same steps as the start for the waypoint, then always on to the end when the node was clear.
     */
    private void handleThroughResult(AddrListResult result) {
        if (result != null) {
            if (result.mHaveThroughPrio) {
                // 是明确的经过点
                if (result.mThroughPoints != null
                        && result.mThroughPoints.size() > 0) {
                    if (result.mThroughPoints.get(0) != null && !TextUtils.isEmpty(result.mThroughPoints.get(0).name)) {
                        setInputText(throughEditText, result.mThroughPoints.get(0).name);
                    }
                    if (throughEditText != null && throughEditText.getText() != null && !TextUtils.isEmpty(throughEditText.getText().toString())) {
                        routeSearchController.setThroughAddrResult(result, 0, throughEditText
                                .getText().toString().trim(), 0);
                    }
                }
                handleEndResult(result);
            } else {
                // 非明确的经过点
                if (result.mThroughCitys != null
                        && result.mThroughCitys.size() > 0) {
                    showCitySelectDialog(2,
                            result);
                } else if (result.mThroughPoints != null
                        && result.mThroughPoints.size() > 0) {
                    showPointSelectDialog(2,
                            result);
                } else {
                    // 没有选项，
                    MToast.show(AppContext.getContext(), "未找到该途经点");
                    if (throughEditText != null
                            && throughEditText.getText() != null) {
                        setInputText(throughEditText, throughEditText.getText()
                                .toString());
                    }
                }
            }
        }
    }

    /**
     * The last step: only a clear end starts the search directly.
     */
    private void handleEndResult(AddrListResult result) {
        if (result != null) {
            if (result.mHaveEnPrio) {
                // 是明确的终点
                if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                    if (!TextUtils.isEmpty(result.mEndPoints.get(0).name)) {
                        setInputText(endEditText, result.mEndPoints.get(0).name);
                    }
                    if (endEditText != null && endEditText.getText() != null && !TextUtils.isEmpty(endEditText.getText().toString())) {
                        routeSearchController.setEndAddrResult(result, 0, endEditText
                                .getText().toString().trim());
                    }
                }
                // The map is empty, so startRouteSearch's own checks decide whether anything is
                // sent.
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                startRouteSearch(extParams);
            } else {
                // 非明确的终点
                if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                    showCitySelectDialog(1, result);
                } else if (result.mEndPoints != null
                        && result.mEndPoints.size() > 0) {
                    showPointSelectDialog(1, result);
                } else {
                    // 没有选项，
                    MToast.show(AppContext.getContext(), "未找到该终点");
                    if (endEditText != null && endEditText.getText() != null) {
                        setInputText(endEditText, endEditText.getText()
                                .toString());
                    }
                }
            }
        }
    }

    /**
     * Null and empty both become "". Each call also requests focus, so the last field written ends
     * up focused.
     */
    private void setInputText(EditText textView, String text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            textView.requestFocus();
            textView.setText(text);
            // "我的位置" gets its own text color; every other text is black.
            if ("我的位置".equals(text)) {
                // 需要设置字体颜色和图标
                int color = AppContext.getContext().getResources()
                        .getColor(R.color.route_my_location_text_color);
                textView.setTextColor(color);
            } else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Looks up the text resource and writes it through setInputText.
     */
    private void setInputTextFromRes(EditText textView, int textResourceId) {
        if (textView != null || textResourceId > 0) {
            String text = AppContext.getContext().getString(textResourceId);
            setInputText(textView, text);
        }
    }

    /**
     * 从快捷方式填充数据
     *
     * @param mItem
     * @param extParams
     */
    private void applyShortcut(HashMap<String, Object> mItem,
                               HashMap<String, Object> extParams) {
        // Sets the start to the current location, clears the waypoint, fills the end from the
        // item, then searches; the start is set first so checkRouteParams sees both nodes.
        useMyLocation(1);
        setInputText(throughEditText, "");
        //清除用户数据
        routeSearchController.clearThroughNodes();

        fillFromShortcut(mItem);
        startRouteSearch(extParams);
    }

    /**
     * Reads "type", "ItemTitle" and "geo" as trimmed strings, with missing or empty values as "".
     * A non-empty geo string is turned into a point through a bundle, strkey in and ptx and pty
     * out. The title is split on spaces into a name and an address, and the end node is filled
     * only for type "hasaddr".
     */
    private void fillFromShortcut(HashMap<String, Object> mItem) {
        String type = null;
        String addr = null;
        String geo = null;
        String title = null;
        String name = null;
        Point mPoint = null;

        if (mItem != null) {
            if (TextUtils.isEmpty((String) mItem.get("type"))) {
                type = "";
            } else {
                type = ((String) mItem.get("type")).trim();
            }

            if (TextUtils.isEmpty((String) mItem.get("ItemTitle"))) {
                title = "";
            } else {
                title = ((String) mItem.get("ItemTitle")).trim();
            }

            if (TextUtils.isEmpty((String) mItem.get("geo"))) {
                geo = "";
            } else {
                geo = ((String) mItem.get("geo")).trim();
            }
        }
        if (!TextUtils.isEmpty(geo)) {
            Bundle b = new Bundle();
            b.putString("strkey", geo);
            JNITools.TransGeoStr2Pt(b);
            mPoint = new Point(b.getInt("ptx"), b.getInt("pty"));
        }
        if (title != null) {
            // Only the first two words are used; for example "N A B" gives name "N" and address
            // "A", and "B" is dropped.
            String[] split = title.split(" ");

            if (split.length > 0) {
                name = split[0];
            }

            if (split.length > 1) {
                addr = split[1];
            }
        }

        // The home entry is logged whenever the name matches the home label, whatever the type.
        if (name != null && name.equals(AppContext.getContext().getString(R.string.home_des))) {
            StatisticsManager
                    .getInstance()
                    .addArg("cat",
                            CommonPlaceUtil.getCategory());
            StatisticsManager.getInstance().addLog("rout_home_enter");
        }
        //当前仅支持向终点快速搜索
        if (type != null && type.equals("hasaddr")
                && addr != null && addr.length() > 0) {
            // The end node becomes type 2 with the address as keyword, and switches to type 1 only
            // when a point was decoded.
            setInputText(endEditText, addr);
            routeSearchController.getCurrentSearchParam().mEndNode.type = 2;
            routeSearchController.getCurrentSearchParam().mEndNode.keyword = addr;
            if (mPoint != null) {
                routeSearchController.getCurrentSearchParam().mEndNode.pt = mPoint;
                routeSearchController.getCurrentSearchParam().mEndNode.type = 1;
            }
            if (name != null && AppContext.getContext() != null) {
                // A preference flag records which saved place was used: home, company or user
                // address.
                Preferences pretest = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
                // 设置回到首页地址的标志
                if (name.equals(AppContext.getContext().getString(R.string.home_des))) {
                    pretest.putBoolean("home_addr_click", true);
                    StatisticsManager
                            .getInstance()
                            .addArg("cat",
                                    CommonPlaceUtil.getCategory());
                    StatisticsManager.getInstance().addLog("home_home_enter");
                } else if (name.equals(AppContext.getContext().getString(
                        R.string.company_des))) {
                    pretest.putBoolean("company_addr_click", true);
                    StatisticsManager
                            .getInstance()
                            .addArg("cat",
                                    CommonPlaceUtil.getCategory());
                    StatisticsManager.getInstance().addLog("home_com_enter");
                } else if (name.equals(AppContext.getContext().getString(
                        R.string.user_add_des))) {
                    pretest.putBoolean("user_add_addr_click", true);
                    StatisticsManager
                            .getInstance()
                            .addArg("cat",
                                    CommonPlaceUtil.getCategory());
                    StatisticsManager.getInstance().addLog("user_add_com_enter");
                }
            }

        }
    }

    /**
     * 1 fills the start and 2 the end with the current location, in both controller and field;
     * other values do nothing. It always returns true.
     */
    private boolean useMyLocation(int useMylocation) {
        switch (useMylocation) {
            case 1:// 起点
                routeSearchController.applyMyLocationToStart(hostContext);
                setInputTextFromRes(startEditText, R.string.nav_text_mylocation);
                break;
            case 2:// 终点
                routeSearchController.applyMyLocationToEnd(hostContext);
                setInputTextFromRes(endEditText, R.string.nav_text_mylocation);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Logs the click, adds the source tag and the route preference, then searches from the history
     * item, skipping checkRouteParams.
     */
    private void onHistoryItemClick(RouteParamAdapter.SuggestionItem routeParam) {
        //Hit 埋点
        StatisticsManager.getInstance().addArg("cat",
                CommonPlaceUtil.getCategory());
        StatisticsManager.getInstance().addLog("home_history_click");

        HashMap<String, Object> extParams = new HashMap<String, Object>();
        extParams.put("da_src", "RouteSearchPG.routeHistory");
        int preference = RouteUtil.getRoutePreference();
        int result = RouteUtil.toPreferValue(preference);

        // Bit 4 of the preference is logged as no highway; for example a value of 5 (binary 101)
        // has that bit set.
        if ((result & 4) != 0) {
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".Preference_No_HighWay");
        }
        extParams.put("prefer", result);

        boolean ret = routeSearchController.searchByHistory(hostContext,
                routeParam, extParams);
        // A started search shows a progress dialog whose cancel goes to the controller; a refused
        // one shows "搜索失败".
        if (ret) {
            // update ui
            MProgressDialog
                    .show(getActivity(),
                            null,
                            "正在搜索您所需的信息...",
                            routeSearchController.progressCancelListener);
        } else {
            MToast.show(AppContext.getContext(), "搜索失败");
        }
    }

    /**
     * 启动路线搜索请求
     *
     * @param extParams
     */
    private void startRouteSearch(HashMap<String, Object> extParams) {
        // checkRouteParams both checks and fills the parameters. -1, -2 and -4 stop with a toast;
        // -3 has no case here, so it goes to the default branch and the search is still sent.
        switch (checkRouteParams()) {
            case -1:
                MToast.show(AppContext.getContext(), "请输入起点");
                break;
            case -2:
                MToast.show(AppContext.getContext(), "请输入终点");
                break;
            case -4:
                MToast.show(AppContext.getContext(), "暂时无法获取您的位置");
                break;
            default:
                boolean ret = false;
                int vehicleType = routeSearchController.getRouteType();
                switch (vehicleType) {
                    case 0:
                        // 驾车请求
                        if (routeSearchController.getSearchParam() != null && routeSearchController.getSearchParam().mThroughNodes != null && routeSearchController.getSearchParam().mThroughNodes.size() > 0) {
                            ControlLogStatistics.getInstance().addArg("type", "car");
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRouteIncludeVia");
                        }
                        // The current route preference is always written in, replacing any
                        // "prefer" already in the map.
                        extParams.put("prefer", RouteUtil.toPreferValue(RouteUtil.getRoutePreference()));
                        ret = routeSearchController.searchCar(extParams);
                        break;
                    case 1:
                        // 公交请求
                        ret = routeSearchController.searchBus(hostContext,
                                extParams);
                        break;
                    case 2:
                        // 步行请求
                        if (routeSearchController.getSearchParam() != null && routeSearchController.getSearchParam().mThroughNodes != null && routeSearchController.getSearchParam().mThroughNodes.size() > 0) {
                            ControlLogStatistics.getInstance().addArg("type", "walk");
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRouteIncludeVia");
                        }
                        ret = routeSearchController.searchFoot(extParams);
                        break;
                    default:
                        break;
                }
                // The progress dialog stays until a result message arrives or the user cancels; a
                // refused request shows a toast instead.
                if (ret) {
                    // update ui
                    MProgressDialog.show(
                            getActivity(),
                            null,
                            "正在搜索您所需的信息...",
                            routeSearchController.progressCancelListener);
                } else {
                    MToast.show(AppContext.getContext(), "搜索失败");
                }
                break;
        }
    }

    /**
     * Returns -1 with no start, -2 with no end, -4 when a "my location" node has no fix, -3 with
     * no search city, else 0. Along the way it fills city ids, may pick the mode, and resets a map
     * level or strategy that is out of range.
     */
    private int checkRouteParams() {
        if (TextUtils.isEmpty(routeSearchController.getStartKeyword())) {
            return -1;
        } else if (routeSearchController.isMyLocation(hostContext,
                routeSearchController.getStartKeyword())
                && !"Favorite"
                .equalsIgnoreCase((routeSearchController.getCurrentSearchParam().mStartNode.from))) {
            // A "my location" start is refreshed from the current fix unless it came from a
            // favorite, and then the fix must be available.
            useMyLocation(1);
            if (!GeoUtils.isLocationAvailable()) {
                return -4;
            }
        }
        if (TextUtils.isEmpty(routeSearchController.getEndKeyword())) {
            return -2;
        } else if (routeSearchController.isMyLocation(hostContext,
                routeSearchController.getEndKeyword())
                && !"Favorite".equalsIgnoreCase((routeSearchController.getCurrentSearchParam().mEndNode.from))) {
            useMyLocation(2);
            if (!GeoUtils.isLocationAvailable()) {
                return -4;
            }
        }

        int cityId = GeoUtils.getSearchCityId();
        // Stored before the check, so the controller gets the value even when it is 0 or less.
        routeSearchController.setCurrentCityId(cityId);
        if (cityId <= 0) {
            return -3;
        }
        // A node without its own city takes the current search city.
        if (routeSearchController.getCurrentSearchParam().mStartCityId <= 0) {
            routeSearchController.getCurrentSearchParam().mStartCityId = GeoUtils.getSearchCityId();
        }
        if (routeSearchController.getCurrentSearchParam().mEndCityId <= 0) {
            routeSearchController.getCurrentSearchParam().mEndCityId = GeoUtils.getSearchCityId();
        }

        // A pending result picks the mode from the node cities: for example start 5 and end 5 give
        // mode 1 and current city 5; start 5 and end 7 give mode 0.
        if (resultPending) {
            int vehicleType;
            if (routeSearchController.getCurrentSearchParam().mStartCityId
                    == routeSearchController.getCurrentSearchParam().mEndCityId) {
                vehicleType = 1;
                routeSearchController.getCurrentSearchParam().mCurrentCityId = routeSearchController
                        .getCurrentSearchParam().mStartCityId;
            } else {
                vehicleType = 0;
            }

            // selectVehicleType clears resultPending, so later checks keep the chosen mode.
            dispatchVehicleType(vehicleType);
        }

        // An invalid level is replaced with the map's level if that one is valid, else 13.
        if (!MapLevelUtil.isValid(routeSearchController.getCurrentSearchParam().mMapLevel)) {
            routeSearchController.getCurrentSearchParam().mMapLevel = MapLevelUtil.isValid(GeoUtils.getMapLevel())
                    ? GeoUtils.getMapLevel() : 13;
        }

        // The cross-city bus strategy is kept inside 3 to 8; for example 9 or 2 becomes 5.
        if (routeSearchController.getSearchParam().mCrossCityBusStrategy < 3 ||
                routeSearchController.getSearchParam().mCrossCityBusStrategy > 8) {
            routeSearchController.getSearchParam().mCrossCityBusStrategy = 5;
        }
        // Saves the bus strategy as it stands, without any range check.
        BusStrategyMapper.saveStrategy(routeSearchController.getSearchParam().mBusStrategy);

        // The car strategy is kept inside 0 to 2; for example -1 or 3 becomes 0.
        if (routeSearchController.getCurrentSearchParam().mCarStrategy < 0
                || routeSearchController.getCurrentSearchParam().mCarStrategy
                > 2) {
            routeSearchController.getCurrentSearchParam().mCarStrategy = 0;
        }
        return 0;
    }

    /**
     * Reads the controller's address list: none gives a toast, mode 1 with the cross-city flag
     * gives a not-supported toast, otherwise resolution starts with the start node.
     */
    private void showResultPage() {
        AddrListResult result = routeSearchController.getAddrListResult();
        if (result == null) {
            MToast.show(AppContext.getContext(), "未搜索到结果");
        } else if (routeSearchController.getRouteType() == 1 && result.mIfNav) {
            MToast.show(AppContext.getContext(), "抱歉,暂不支持跨城市公交查询");
        } else {
            handleStartResult(result);
        }
    }

    /**
     * Dismisses the progress dialog and resets the map style, then picks a message. For status 14,
     * mode 1 switches to walk and searches again, mode 0 shows the too-close text, and mode 2
     * shows nothing.
     */
    private void handleSearchError(int reason) {
        // 结果状态码
        MProgressDialog.dismiss();
        setMapStyle(1);
        switch (reason) {
            case 3:
                MToast.show(AppContext.getContext(), "搜索失败");
                break;
            case 14:
                if (routeSearchController.getRouteType() == 1) {
                    selectVehicleType(2);
                    // The retry goes through checkRouteParams again, now in walk mode.
                    search();
                    MToast.show(AppContext.getContext(), SearchResolver.getInstance().getSearchErrorInfo(reason));
                } else if (routeSearchController.getRouteType() == 0) {
                    MToast.show(AppContext.getContext(), "起点、途径点、终点距离过近");
                }
                break;
            default:
                // Every other status shows the resolver's text for it.
                MToast.show(AppContext.getContext(), SearchResolver.getInstance().getSearchErrorInfo(
                        reason));
                break;
        }
    }

    @Override
    public String getPageLogTag() {
        return "RouteSearchPG";
    }

    /**
     * Removes a pending initRunnable so setup cannot run after the view is gone, and ends the
     * EventBus registration made in onResume.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            rootView.removeCallbacks(initRunnable);
        }
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes any open picker, releases the voice tool, unregisters the controller and sends it
     * message -1.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        VoiceSearchTool.destroy();

        if (routeSearchController != null) {
            routeSearchController.unregister();
        }

        if (routeSearchController != null) {
            routeSearchController.sendMessage(-1);
        }
        super.onDestroy();
    }

    /**
     * Asks the advert component to load a view into parent and returns its Boolean answer. A
     * disabled check or any exception from the call gives false.
     */
    private boolean loadPromoteAd(ViewGroup parent) {
        boolean isLoaded;

        if (AdvertChecker.isEnabled(getActivity())) {
            isLoaded = false;

            ComRequest request = new DefaultComRequestFactory()
                    .newComRequest("map.android.baidu.advertctrl", "INVOKE");

            ComBaseParams parameters = new ComBaseParams();
            parameters.setTargetParameter("load_advert_view");
            parameters.putBaseParameter("parent", parent);
            parameters.putBaseParameter("type", "gongjiao_ad");

            request.setParams(parameters);

            try {
                isLoaded = (Boolean) ComponentManager.getComponentManager()
                        .invoke(request);
            } catch (Exception e) {
            }
        } else {
            isLoaded = false;
        }

        return isLoaded;
    }

    /**
     * An inner class that uses the page's activity, controller and applyShortcut. Its views are
     * looked up only when an activity exists, and show checks again before use.
     */
    class UserAddLayoutHelper {
        View addrLayout;
        LinearLayout contentLayout;
        View titleLayout;
        ImageView arrowView;
        RelativeLayout inputWorkLayout;
        LayoutInflater inflater;

        UserAddLayoutHelper(View locView) {
            if (getActivity() != null) {
                addrLayout = locView.findViewById(R.id.user_add_layout);
                inputWorkLayout = (RelativeLayout) locView.findViewById(R.id.input_layout_work);
                titleLayout = addrLayout.findViewById(R.id.user_add_title_layout);
                contentLayout = (LinearLayout) addrLayout.findViewById(R.id.user_add_content_layout);
                inflater = LayoutInflater.from(getActivity());
                arrowView = (ImageView) titleLayout.findViewById(R.id.arrow);
            }
        }

        void show() {
            if (getActivity() == null) {
                return;
            }
            if (addrLayout == null) {
                return;
            }
            // One address is shown directly without the title row; several get a collapsible
            // title. Either way the company row above switches to a middle background with a 10 dp
            // left pad.
            if (ShortcutAddressManager.getInstance().hasUserAddresses()) {
                addrLayout.setVisibility(View.VISIBLE);
                // 如果设置的地址只有一个不显示"更多"字样和下箭头,并且直接显示地址列表
                if (ShortcutAddressManager.getInstance().getUserAddresses().length == 1) {
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    titleLayout.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                    titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ControlLogStatistics.getInstance().addLog("RouteSearchPG.showMoreCommonAddr");
                            if (commonAddrExpanded) {
                                titleLayout.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                                contentLayout.setVisibility(View.GONE);
                            } else {
                                titleLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                            // The flag flips after the layout changed, and the arrow follows the
                            // new value.
                            commonAddrExpanded = !commonAddrExpanded;
                            if (commonAddrExpanded) {
                                arrowView.setImageResource(R.drawable.up_arrow);
                            } else {
                                arrowView.setImageResource(R.drawable.down_arrow);
                            }
                        }
                    });
                }
                addAddressItems();
                inputWorkLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                // 10 dp turned into pixels; at density 2.0 this is 20 px.
                int leftPadding = (int) (10 * SysOSAPIv2.getInstance().getDensity());
                inputWorkLayout.setPadding(leftPadding, 0, 0, 0);
            } else {
                addrLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds one row per user address. The last row hides its divider and takes the bottom
         * background, then the shared expanded flag is applied to the list and arrow.
         */
        void addAddressItems() {
            if (getActivity() == null) {
                return;
            }
            if (addrLayout == null) {
                return;
            }
            contentLayout.removeAllViews();
            // The count is read once, while each pass reads the array again from the manager.
            int len = ShortcutAddressManager.getInstance().getUserAddresses().length;
            for (int i = 0; i < len; i++) {
                final ShortcutAddressManager.AddressItem addressItem = ShortcutAddressManager.getInstance().getUserAddresses()[i];
                View item = inflater.inflate(R.layout.route_input_head_user_add_item, null);
                TextView textView = (TextView) item.findViewById(R.id.address);
                textView.setText(addressItem.address);
                item.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String typeValue = "";
                        switch (routeSearchController.getRouteType()) {
                            case 0:
                                typeValue = "drive";
                                break;
                            case 1:
                                typeValue = "bus";
                                break;
                            case 2:
                                typeValue = "foot";
                                break;
                        }
                        ControlLogStatistics.getInstance().addArg("type", typeValue);
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.moreCommonAddr");
                        // A tap searches to that address through applyShortcut, the same path as
                        // home and company, tagged as the user address button.
                        HashMap<String, Object> mItemHome = GeoUtils.createAddressItem(addressItem.address, addressItem.geo);
                        HashMap<String, Object> extParams = new HashMap<String, Object>();
                        extParams.put("da_src", "RouteSearchPG.setUserAddBt");
                        applyShortcut(mItemHome, extParams);
                    }
                });
                // For example, with three addresses only the row at index 2 gets the bottom style.
                if (i == (len - 1)) {
                    item.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    item.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                }
                contentLayout.addView(item);
            }
            if (commonAddrExpanded) {
                contentLayout.setVisibility(View.VISIBLE);
                titleLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                arrowView.setImageResource(R.drawable.up_arrow);
            } else {
                arrowView.setImageResource(R.drawable.down_arrow);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ValueHolder; kinds 0 and 1 rebuild
     * the home and company rows, and other kinds are ignored.
     */
    private void onEventMainThread(ValueHolder data) {
        switch (data.kind) {
            case 0:
                initHeadShortcuts();
                break;
            case 1:
                initHeadShortcuts();
                break;
        }
    }
}
