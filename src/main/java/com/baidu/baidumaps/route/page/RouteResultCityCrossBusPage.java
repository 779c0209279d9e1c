/*
 * Shows a paged list of cross-city routes for three travel types, which refreshContent logs as
 * train (0), plane (1) and coach (2). The user can switch type in the top bar or filter by start
 * time, train class, sort order or start station, and each choice re-runs the search through a
 * RouteResultBusController. The controller reports back through update(), and its integer result
 * code decides whether the list is rebuilt, a no-result or error page appears, another page opens,
 * or a pending pull-up load ends. Search parameters live in the controller's route search param,
 * while results and shared flags live in the RouteSearchManager singleton, which this page reads,
 * clears and partly resets on destroy. Views are bound in initViews from onViewCreated, and
 * content is filled later by refreshPage posted to the root view, so every bar and list exists
 * before refreshContent runs.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.route.controller.RouteResultBusController;
import com.baidu.baidumaps.route.adapter.CityCrossBusRouteAdapter;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusPreferencesAdapter;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusStartTimePreferencesAdapter;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusTrainNumPreferencesAdapter;
import com.baidu.baidumaps.route.adapter.RouteCityCrossCoachStartStationPreferencesAdapter;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteCacheManager;
import com.baidu.baidumaps.route.widget.SwitchCityCrossBusRouteTopbar;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.MapLevelUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 跨城交通结果展示
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusPage extends BasePage implements Observer {
    /**
     * 主体视图
     */
    private View rootView = null;

    /**
     * Listview
     */
    private ListView listView = null;

    /**
     * Network error page
     */
    private LinearLayout netErrorPage;

    /**
     * 无路线界面
     */
    private RelativeLayout noResultPage;
    /**
     * 当前页码
     */
    private int currentPage = 0;

    /**
     * True from loadNextPage until refreshContent or finishLoadMore clears it. While set, it
     * blocks a second pull-up from starting another search, stops startSearch from showing the
     * progress dialog, and makes refreshContent update the existing adapter instead of building a
     * new one.
     */
    private boolean loadingMore = false;

    /**
     * One listener instance is reused each time refreshContent installs an adapter on the result
     * list.
     */
    private ResultItemClickListener itemClickListener = new ResultItemClickListener();

    /**
     * Built only on the plain refresh path of refreshContent. The load-more and back-from-map
     * paths reuse it, so they depend on an earlier plain refresh having created it.
     */
    private CityCrossBusRouteAdapter routeAdapter = null;

    /**
     * Maps a bus strategy key to the tapped row. Each tap clears it before putting, so it holds at
     * most one entry, and clearNavHistory empties it on a refresh that is not a back navigation.
     */
    private SparseIntArray selectedPositions = new SparseIntArray();

    /**
     * 常用地点类
     */
    private com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceHelper commonPlaceHelper = null;

    /**
     * Looked up again each time a panel opens; it hosts whichever preference adapter is current
     * and, for the start-time panel only, the shared footer.
     */
    private ListView preferencesListView;

    /**
     * top bar
     */
    private View titleBar;

    /**
     * Pull-to-refresh wrapper around the result list; only pull-up does anything, and
     * updatePageIndicator decides whether pull-up is enabled.
     */
    private PullToRefreshListView resultListView;

    /**
     * Footer under the results that shows data-provider text for route type 2;
     * ResultItemClickListener returns early when this view is tapped.
     */
    private View dataProviderView;

    /**
     * Each filter bar has a label and an arrow; the update*Text methods redraw the label in a
     * given colour, and the arrow swaps between the disabled and the selected-up drawable as its
     * panel opens or closes.
     */
    private TextView strategyText;

    private ImageView strategyIcon;

    private TextView trainNumText;

    private ImageView trainNumIcon;

    private TextView timeText;

    private ImageView timeIcon;

    /**
     * Preference data read from RouteSearchManager in prepareSearch and on result code 19, then
     * handed to GeoUtils.applyPreferences.
     */
    private SparseArray<HashMap<String, Object>> sparseRouteData;

    private View strategyBar;

    private View timeBar;

    /**
     * Visible only when routeType is 0, as set by updateTrainNumBar.
     */
    private View trainNumBar;

    /**
     * Created anew each time the start-time panel opens; its click handler and buildStartTimeRange
     * read its checked states, so the footer's search button relies on this panel having been
     * opened first.
     */
    private RouteCityCrossBusStartTimePreferencesAdapter startTimeAdapter;

    /**
     * Overlay that holds the preference list. Its visibility is the single signal the toggle
     * methods use to tell whether a panel is open, and tapping it closes the panel.
     */
    private RelativeLayout switchLayout;
    /**
     * 偏好列表底部按钮布局
     */
    private View preferenceFooter;
    /**
     * Activity captured in onCreate and set to null in onDestroyView; validateSearchInput,
     * updateDataProvider and the list footer use it.
     */
    private Context context;

    private Dialog dialog;

    /**
     * Posted in onViewCreated and removed in onDestroyView, so a queued refresh cannot run after
     * rootView is set to null.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPage();
        }
    };

    /**
     * Drives which bars show, the time label, the sort name list, the provider footer and the type
     * startSearch searches. resolveRouteType, refreshContent and updateTimeText each overwrite it.
     */
    private int routeType = 0;

    /**
     * 当前展开的偏好类型
     */
    enum PreferenceType {
        /**
         * none means no panel is open; every other constant names the panel currently shown in
         * switchLayout.
         */
        none, start_time, train_num, sort, start_station
    }

    /**
     * Set when a panel opens and reset to none by hidePreferencePanel after that panel's bar is
     * restored to its default look.
     */
    private PreferenceType currentPreference = PreferenceType.none;

    /**
     * Created once in onCreate and kept while the page instance lives; update() handles only
     * notifications whose observable is a RouteResultBusController.
     */
    private RouteResultBusController searchController;

    /**
     * Fade-in plays when the overlay opens from hidden and fade-out when it closes; switching from
     * one panel to another plays neither.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Read from the mapback argument. While true, resolveRouteType and refreshContent force
     * routeType to initialButton, and handleRouteError shows the no-result page; handleRouteError
     * clears it at its end.
     */
    private boolean fromMapBack = false;

    /**
     * Read from the noresult argument or set by result code 0. It makes the next refreshContent
     * take the error path once, and refreshContent clears it there.
     */
    private boolean hasNoResult = false;

    /**
     * The button argument (default 0), used as the route type when arriving back from the map or
     * when no bus result with options exists.
     */
    private int initialButton = 0;

    /**
     * Set by onBackFromOtherPage; onViewCreated restores the search from it on back navigation and
     * refreshContent reads its fromMapPage flag. It is never cleared here, so later refreshes
     * still see it.
     */
    private Bundle pendingArgs;

    /* (non-Javadoc)
     * @see com.baidu.mapframework.app.fpstack.BasePage#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the reference is kept so onViewCreated can
        // check it and initViews can find child views.
        rootView = inflater.inflate(R.layout.fragment_navresult_city_cross_bus, container, false);
        return rootView;
    }

    /* (non-Javadoc)
     * @see com.baidu.mapframework.app.fpstack.BasePage#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity the page sends its task back, since later steps need a Context.
        context = getActivity();
        if (context == null) {
            getTask().goBack();
        }
        // Clears any progress dialog still showing before this page starts its own searches.
        MProgressDialog.dismiss();
        //注册事件总线
        EventBus.getDefault().register(this);
        //清除路线相关数据
        clearRouteData();
        // The controller is created only once; registerView hands this page, an Observer, to it.
        if (searchController == null) {
            searchController = new RouteResultBusController();
            searchController.registerView(this);
        }
    }

    /* (non-Javadoc)
     * @see com.baidu.mapframework.app.fpstack.BasePage#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null root means onCreateView produced nothing to bind, so the page leaves rather than
        // failing in initViews.
        if (rootView == null) {
            getTask().goBack();
        } else {
            initViews();
            // On first arrival the arguments seed the flags and the search parameters; on back
            // navigation the bundle saved by onBackFromOtherPage is restored instead, and a new
            // search runs only when the input page reports that the input changed.
            if (!isNavigateBack()) {
                //获取传递数据
                Bundle args = getArguments();
                if (args != null) {
                    hasNoResult = args.getBoolean("noresult", false);
                    fromMapBack = args.getBoolean("mapback", false);
                    initialButton = args.getInt("button", 0);
                    //解析传入参数保存至RouteSearchParam
                    searchController.restoreFromBundle(args);
                }
            } else if (pendingArgs != null) {
                searchController.restoreFromBundle(pendingArgs);
                //判断搜索输入是否有更新
                if (pendingArgs.getBoolean("searchinput_isHasUpdate", false)) {
                    startSearch();
                }
            }
            // Posting defers the refresh until the view is attached and after the parameters above
            // are restored; refreshPage still checks isAdded because the page may be gone by then.
            rootView.post(refreshRunnable);
        }
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        // Only stored here; onViewCreated and refreshContent act on it later.
        pendingArgs = args;
    }

    /**
     * Order matters: the bars must be found before updateTrainNumBar and updateStartStationBar set
     * their visibility, and the error pages must exist before refreshContent may show them.
     */
    private void initViews() {

        if (rootView != null) {
            //顶部输入栏
            titleBar = rootView.findViewById(R.id.city_cross_bus_top);

            initTopBar();

            //获取路线偏好值
            GeoUtils.applyPreferences(GeoUtils.getCrossCityType(),
                    sparseRouteData);
            //顶部[发车时段]bar
            initTimeBar();
            //init the listview
            initListView();
            //顶部[策略|偏好]bar
            initStrategyBar();
            //顶部[车次类型]bar
            initTrainNumBar();
            //顶部[出发站]bar
            initStartStationBar();

            initSwitchButton();

            updateTrainNumBar();

            updateStartStationBar();

            initErrorPages();
        }
    }

    private void updateStartStationBar() {
        //更新是否显示出发站
        resolveRouteType();
        // The start-station bar shows only for route type 2 and only when at least one station
        // list exists; a null or empty list hides it.
        List<Bus.Option.Start.StationList> stationLists = BusStrategyMapper
                .getStartStationLists();
        if ((routeType == 2)
                && (stationLists != null && stationLists.size() > 0)) {
            startStationBar.setVisibility(View.VISIBLE);
        } else {
            startStationBar.setVisibility(View.GONE);
        }
    }

    private void updateTrainNumBar() {
        //更新是否显示车次类型
        resolveRouteType();
        // The train-class bar appears for route type 0 only and is hidden for the other types.
        if (routeType == 0) {
            trainNumBar.setVisibility(View.VISIBLE);
        } else {
            trainNumBar.setVisibility(View.GONE);
        }
    }

    private void resolveRouteType() {
        // Coming back from the map, initialButton wins and is also written into the controller so
        // later searches use the same type. Otherwise the GeoUtils type is used unless there is no
        // bus result or it lacks options, in which case initialButton applies.
        if (fromMapBack) {
            searchController.selectedCrossBusType = initialButton;
            routeType = searchController.selectedCrossBusType;
        } else {
            routeType = GeoUtils.getCrossCityType();
            Bus bus = RouteSearchManager.getInstance().bus;
            if (bus == null || !bus.hasOption()) {
                routeType = initialButton;
            }
        }
    }

    private void initTimeBar() {
        timeBar = rootView.findViewById(R.id.route_select_time_bar);
        // Tapping the bar opens, closes or switches to the start-time panel, depending on the
        // overlay's state.
        timeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimePanel();
            }
        });
        timeText = (TextView) rootView
                .findViewById(R.id.route_time_text);
        timeIcon = (ImageView) rootView
                .findViewById(R.id.route_time_icon);
        // Each bar starts with the disabled arrow and the default label colour; the toggle methods
        // later switch them to the selected look.
        timeIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
        updateTimeText("#666666");
    }

    private void initStrategyBar() {
        strategyBar = rootView.findViewById(R.id.route_select_strategy_bar);
        // Tapping the bar opens, closes or switches to the sort panel.
        strategyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortPanel();
            }
        });
        strategyText = (TextView) rootView.findViewById(R.id.route_strategy_text);
        strategyIcon = (ImageView) rootView.findViewById(R.id.strategy_icon);
        strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
        updateSortText("#666666");
    }

    private View startStationBar;

    private TextView startStationText;

    private ImageView startStationIcon;

    private void initStartStationBar() {
        startStationBar = rootView.findViewById(R.id.route_select_start_station_bar);
        // Tapping the bar opens, closes or switches to the start-station panel.
        startStationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartStationPanel();
            }
        });
        startStationText = (TextView) rootView
                .findViewById(R.id.route_start_station_text);
        startStationIcon = (ImageView) rootView
                .findViewById(R.id.start_station_icon);
        startStationIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
        updateStartStationText("#666666");
    }

    private void initTrainNumBar() {
        trainNumBar = rootView.findViewById(R.id.route_select_trainnum_bar);
        // Tapping the bar opens, closes or switches to the train-class panel.
        trainNumBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTrainNumPanel();
            }
        });
        trainNumText = (TextView) rootView.findViewById(R.id.route_trainnum_text);
        trainNumIcon = (ImageView) rootView.findViewById(R.id.trainnum_icon);
        trainNumIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
        updateTrainNumText("#666666");
    }

    private void initSwitchButton() {
        // Loaded here because hidePreferencePanel and all four toggle methods start these
        // animations on switchLayout.
        fadeInAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.fade_out);
        switchLayout = (RelativeLayout) rootView
                .findViewById(R.id.cross_city_switch);
        // Tapping the overlay outside the list closes the open panel.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreferencePanel();
            }
        });
    }

    /**
     * Fills the shared preference list for the given type, wires its click handler and records
     * currentPreference; callers handle the overlay's visibility and the bar colours. Only the
     * start-time branch keeps the footer, since the other branches apply a choice as soon as a row
     * is tapped.
     */
    private void showPreferencePanel(PreferenceType state) {
        preferencesListView = (ListView) rootView
                .findViewById(R.id.city_cross_bus_preferences_listview);

        // The footer is inflated once and reused for every panel, so its buttons are rebound but
        // never duplicated.
        if (preferenceFooter == null) {
            preferenceFooter = getActivity().getLayoutInflater().inflate(
                    R.layout.route_citycross_bus_bottembutton, preferencesListView, false);
        }
        // Rebinding on each open keeps the cancel and search buttons pointing at this page's
        // current handlers.
        initPreferenceButtons();
        //去除添加时可能已有footer
        removeFooterView();
        // The removal above normally leaves no footer, so exactly one footer is added before the
        // adapter is set below.
        if (preferencesListView.getFooterViewsCount() <= 0) {
            preferencesListView.addFooterView(preferenceFooter);
        }
        if (state.equals(PreferenceType.start_station)) {
            // 显示出发站偏好
            currentPreference = PreferenceType.start_station;
            List<Bus.Option.Start.StationList> stationLists = BusStrategyMapper
                    .getStartStationLists();
            String selectStartStation = BusStrategyMapper.getSelectedStartStation();
            // The adapter is built from the mapper's station lists and the station already chosen,
            // so the previous choice shows as selected.
            final RouteCityCrossCoachStartStationPreferencesAdapter coachStartStationAdapter = new RouteCityCrossCoachStartStationPreferencesAdapter(
                    AppContext.getCachedContext(), stationLists, selectStartStation);
            preferencesListView.setAdapter(coachStartStationAdapter);
            preferencesListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (coachStartStationAdapter != null) {
                                coachStartStationAdapter.setSelectedPosition(position);
                                coachStartStationAdapter.notifyDataSetChanged();
                            }

                            // Closing comes before the search so the bar returns to its default
                            // look; onStartStationSelected hides the panel again, which does
                            // nothing the second time.
                            hidePreferencePanel();

                            onStartStationSelected(position);
                        }
                    });
            removeFooterView();
        } else if (state.equals(PreferenceType.start_time)) {
            //显示发车时段偏好
            currentPreference = PreferenceType.start_time;
            preferencesListView = (ListView) rootView
                    .findViewById(R.id.city_cross_bus_preferences_listview);
            // Seeds the adapter with the start times stored by GeoUtils, so reopening the panel
            // shows the last applied choice.
            boolean[] position = GeoUtils.getCheckedStartTimes();
            startTimeAdapter = new RouteCityCrossBusStartTimePreferencesAdapter(
                    AppContext.getCachedContext(),
                    position);
            preferencesListView.setAdapter(startTimeAdapter);
            preferencesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int timeLength = RouteCityCrossBusStartTimePreferencesAdapter.TIME_RANGES.length;
                    if (startTimeAdapter != null) {
                        // Row 0 is exclusive: tapping it clears every row and leaves only row 0
                        // checked.
                        if (position == 0) {
                            for (int i = 0; i < timeLength; i++) {
                                startTimeAdapter.setChecked(i, false);
                            }
                            startTimeAdapter.setChecked(0, true);
                        } else {
                            //已选中第一条 则取消第一条
                            boolean[] checkPos= startTimeAdapter.getCheckedStates();
                            // Tapping any other row first unchecks row 0, then flips the tapped
                            // row using the state read before that change.
                            if (checkPos.length > 0 && checkPos[0]){
                                startTimeAdapter.setChecked(0, false);
                            }
                            startTimeAdapter.setChecked(position,
                                    !checkPos[position]);
                            checkPos = startTimeAdapter
                                    .getCheckedStates();
                            // Counts how many of rows 1 through the last match row 1, with row 1
                            // counted as the first match.
                            boolean firstCheck = checkPos[1];
                            int sameCheckNum = 1;
                            for (int i = 2; i < checkPos.length; i++) {
                                if (firstCheck == checkPos[i]) {
                                    sameCheckNum++;
                                }
                            }
                            // When every row from 1 to the end agrees, whether all checked or all
                            // unchecked, the choice collapses back to row 0 alone. With a length
                            // of 5, rows 1 to 3 checked and row 4 tapped give four equal rows, 4
                            // equals 5 minus 1, so only row 0 stays checked.
                            if (sameCheckNum == timeLength - 1) {
                                for (int i = 0; i < timeLength; i++) {
                                    startTimeAdapter.setChecked(i, false);
                                }
                                startTimeAdapter.setChecked(0, true);
                            }
                        }
                        // No search runs here; the footer's search button applies the checks
                        // through applySearchPreference.
                        startTimeAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (state.equals(PreferenceType.train_num)) {
            //显示车次类型偏好
            currentPreference = PreferenceType.train_num;
            // Seeded with the mapper's current train-class position so the active choice is
            // highlighted; a tap selects it, closes the panel and searches at once.
            int position = BusStrategyMapper.getTrainNumPosition();
            final RouteCityCrossBusTrainNumPreferencesAdapter trainNumAdapter = new RouteCityCrossBusTrainNumPreferencesAdapter(
                    AppContext.getCachedContext(), position);
            preferencesListView.setAdapter(trainNumAdapter);
            preferencesListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (trainNumAdapter != null) {
                                trainNumAdapter.setSelectedPosition(position);
                                trainNumAdapter.notifyDataSetChanged();
                            }
                            hidePreferencePanel();
                            onTrainNumSelected(position);
                        }
                    });
            // Tap-to-apply panels have no confirm step, so the footer added earlier is taken off
            // again.
            removeFooterView();

        } else if (state.equals(PreferenceType.sort)) {
            //显示排序偏好
            currentPreference = PreferenceType.sort;
            int position = BusStrategyMapper.getSortPosition();
            RouteCityCrossBusPreferencesAdapter sortPreferenceAdapter = null;
            // Coach results (type 2) use the shorter list of sort names, while the other types use
            // the full list; both start at the mapper's sort position.
            if (routeType == 2) {
                sortPreferenceAdapter = new RouteCityCrossBusPreferencesAdapter(
                        AppContext.getCachedContext(), position, RouteResources.sortNamesShort);
            } else {
                sortPreferenceAdapter = new RouteCityCrossBusPreferencesAdapter(
                        AppContext.getCachedContext(), position, RouteResources.sortNames);
            }
            preferencesListView.setAdapter(sortPreferenceAdapter);
            // A final copy is needed because the anonymous listener below cannot capture the
            // reassigned local.
            final RouteCityCrossBusPreferencesAdapter adapter = sortPreferenceAdapter;
            preferencesListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (adapter != null) {
                                adapter.setSelectedPosition(position);
                                adapter.notifyDataSetChanged();
                            }
                            hidePreferencePanel();
                            // onSortSelected maps the tapped row to a strategy value and runs the
                            // search.
                            onSortSelected(position);
                        }
                    });
            removeFooterView();

        }

    }

    /**
     * 初始化偏好带列表的底部按钮
     */
    private void initPreferenceButtons() {
        // Cancel only closes the panel, so checks made in the start-time list are not applied to
        // the search parameters.
        RelativeLayout butCancel = (RelativeLayout) preferenceFooter.findViewById(R.id.route_select_prefer_cancel);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePreferencePanel();
            }
        });

        RelativeLayout butSearch = (RelativeLayout) preferenceFooter.findViewById(R.id.route_select_prefer_search);
        // Search copies the start-time checks into the search parameters and runs the search.
        butSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                applySearchPreference();
            }
        });
    }

    /*
     * 去除偏好带列表的底部View
     * 只有发车时段偏好需要显示（确定和取消）两个按钮
     */
    private void removeFooterView() {
        // Removes only preferenceFooter, and only when the list has a footer at all.
        if (preferencesListView != null
                && preferencesListView.getFooterViewsCount() > 0) {
            preferencesListView.removeFooterView(preferenceFooter);
        }
    }


    /**
     * 初始化并填充顶部导航栏
     */
    private void initTopBar() {
        // The back button builds the start bundle before clearing the cached routes, then leaves
        // and drops this page's stack record.
        topBar = (SwitchCityCrossBusRouteTopbar) rootView.findViewById(R.id.route_bus_top_view);
        topBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle backarguments = searchController.buildStartBundle();
                clearCachedRoutes();
                goBack(backarguments);
                removeRouteStackRecord();
            }
        });
        topBar.setTrainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type button runs the shared preparation first, then adds its own parameters
                // before starting the search for that type.
                prepareSearch(0);
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".trainBtn");
                searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = GeoUtils
                        .getTrainNumStrategy(0);
                // On success a progress dialog shows, cancelable through the controller's
                // listener; on failure only a toast appears.
                boolean ret = searchController.setCrossCityBusTypeAndSearch(0);
                if (ret){
                    MProgressDialog.show(getActivity(),null,"正在搜索您所需的信息...",searchController.cancelListener);
                } else {
                    MToast.show(AppContext.getCachedContext(), "搜索失败");
                }
            }
        });
        topBar.setPlaneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plane searches need nothing beyond the shared preparation.
                prepareSearch(1);
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".planeBtn");
                if (searchController
                        .setCrossCityBusTypeAndSearch(1)){
                    MProgressDialog.show(getActivity(),null,"正在搜索您所需的信息...",searchController.cancelListener);
                } else {
                    MToast.show(AppContext.getCachedContext(), "搜索失败");
                }
            }
        });
        topBar.setCoachClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareSearch(2);
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".busBtn");
                // A saved coach start station sends strategy 10 with that station; without one,
                // strategy 11 with an empty station is sent, the same pair onStartStationSelected
                // uses.
                String startStation = GeoUtils.getSavedStartStation(2);
                if (TextUtils.isEmpty(startStation)) {
                    searchController.getRouteSearchParam()
                            .mCrossCityTrainNumStrategy = 11;
                    searchController.getRouteSearchParam()
                            .mCrossCityBusStartStation = "";
                } else {
                    searchController.getRouteSearchParam()
                            .mCrossCityTrainNumStrategy = 10;
                    searchController.getRouteSearchParam()
                            .mCrossCityBusStartStation = startStation;
                }
                if (searchController
                        .setCrossCityBusTypeAndSearch(2)){
                    MProgressDialog.show(getActivity(),null,"正在搜索您所需的信息...",searchController.cancelListener);
                } else {
                    MToast.show(AppContext.getCachedContext(), "搜索失败");
                }

            }
        });

    }


    /**
     * Shared setup before a type switch: reload preferences, reset paging and close any panel,
     * then set the type, a fresh empty sugLog, and that type's stored start-time range and sort
     * strategy. resetPageNumber runs while the old sugLog is still in place, since it reads that
     * map.
     */
    private void prepareSearch(int type) {
        sparseRouteData = RouteSearchManager.getInstance().getPreferences();
        resetPageNumber();
        hidePreferencePanel();
        searchController.selectedCrossBusType = type;
        searchController.getRouteSearchParam()
                .sugLog = new HashMap<String, Object>();
        searchController.getRouteSearchParam()
                .mCrossCityBusStartTimeRange = GeoUtils
                .formatStartTimeRange(GeoUtils.getStartTimeSelection(type));

        searchController.getRouteSearchParam().mCrossCityBusStrategy =
                GeoUtils.getCrossCityBusStrategy(type, true);
    }

    private void clearRouteData() {
        // Clears the route cache before this page fills its list.
        RouteCacheManager.getInstance().clear();
    }

    private void refreshPage() {
        // The posted runnable may fire after the page has been removed, so nothing is touched
        // unless it is still added.
        if (isAdded()) {
            clearNavHistory();
            refreshContent();
        }
    }

    /**
     * 隐藏偏好popupwindow
     */
    public void hidePreferencePanel() {
        // The fade-out runs only if the overlay was visible; then the bar of the open panel is
        // restored, and the state always ends as none.
        if (switchLayout != null && switchLayout.getVisibility() == View.VISIBLE) {
            switchLayout.setVisibility(View.GONE);
            //启动隐藏动画
            switchLayout.startAnimation(fadeOutAnimation);
        }

        //还原bar状态
        if (currentPreference.equals(PreferenceType.start_time)) {// 发车时段偏好
            timeIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
            updateTimeText("#666666");
        } else if (currentPreference.equals(PreferenceType.train_num)) { // 车次类型偏好
            trainNumIcon
                    .setImageResource(R.drawable.icon_poilist_disable_arrow);
            updateTrainNumText("#666666");
        } else if (currentPreference.equals(PreferenceType.sort)) {
            strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
            updateSortText("#666666");
        } else if (currentPreference.equals(PreferenceType.start_station)) {
            startStationIcon
                    .setImageResource(R.drawable.icon_poilist_disable_arrow);
            updateStartStationText("#666666");
        }
        currentPreference = PreferenceType.none;
    }

    private void initListView() {
        resultListView = (PullToRefreshListView) rootView.findViewById(R.id.city_cross_bus_list);
        // Pull-down does nothing; pull-up requests the next page of results.
        resultListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        // Sets the page label and whether pull-up is allowed, from the GeoUtils page and route
        // count.
        updatePageIndicator();
        listView = resultListView.getRefreshableView();
        dataProviderView = View.inflate(context,
                R.layout.navresult_coach_dataprovider, null);
        if (dataProviderView != null && listView != null) {
            // Top padding is 26 passed through DensityUtils.dip2px; bottom padding is 10 raw
            // pixels.
            dataProviderView.setPadding(0, DensityUtils.dip2px(26, context), 0, 10);
            listView.addFooterView(dataProviderView);
        }

    }

    /**
     * Pages hold 5 routes each. With 12 routes, 12 / 5 = 2 plus one for the remainder gives 3
     * pages, so pull-up stays on for pages 0 and 1 and turns off on page 2. With 5 or fewer
     * routes, pull-up is off from the start.
     */
    private void updatePageIndicator() {
        currentPage = GeoUtils.getCurrentPage();
        // The label is one-based, so internal page 0 shows as 1.
        resultListView.setCurPageText(currentPage + 1);
        resultListView.onRefreshComplete();
        int totalRoute = GeoUtils.getTotalRouteCount();
        if (totalRoute <= 5) {
            resultListView.setMode(StateModeInfo.Mode.DISABLED);
        } else {
            int totalPages = totalRoute / 5;
            if (totalRoute % 5 > 0) {
                totalPages += 1;
            }
            resultListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);

            // Pull-up also turns off when the page count equals the size of
            // RouteSearchManager.busList.
            if (currentPage == totalPages - 1 || totalPages == RouteSearchManager.getInstance().busList.size()) {
                resultListView.setMode(StateModeInfo.Mode.DISABLED);
            }
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // The flag blocks repeat pull-ups until the search result ends the load. The request asks
        // for page currentPage + 1 with 5 rows and the current start-time selection; because
        // loadingMore is set, startSearch shows no progress dialog.
        if (!loadingMore) {
            loadingMore = true;
            HashMap<String, Object> sugLog = new HashMap<String, Object>();
            sugLog.put("pn", currentPage + 1);
            sugLog.put("rn", 5);
            String checkStartTime = GeoUtils.getStartTimesParam();
            sugLog.put("start_times", checkStartTime);
            searchController.getRouteSearchParam().sugLog = sugLog;
            searchController.setCrossCityBusDate(searchController.formatBusDate(false));
            startSearch();
        }
    }

    // 顶部交通方式切换栏
    private SwitchCityCrossBusRouteTopbar topBar;

    /*
    * 以下是控制筛选（时间、排序、车次、起点站）的面板
    */

    private void toggleTimePanel() {
        // A hidden overlay opens with a fade and highlights this bar. A visible overlay showing
        // this panel closes it. A visible overlay showing another panel swaps the list in place,
        // resets the other bars and highlights this one without animation.
        if (View.GONE == switchLayout.getVisibility()) {
            currentPreference = PreferenceType.start_time;
            showPreferencePanel(PreferenceType.start_time);
            //显示带动画
            switchLayout.setVisibility(View.VISIBLE);
            switchLayout.startAnimation(fadeInAnimation);
            timeIcon.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
            updateTimeText("#007aff");
        } else if (switchLayout.getVisibility() == View.VISIBLE) {
            if (currentPreference.equals(PreferenceType.start_time)) {
                hidePreferencePanel();
            } else if (currentPreference.equals(PreferenceType.train_num)
                    || currentPreference.equals(PreferenceType.sort) ||
                    currentPreference.equals(PreferenceType.start_station)) {
                showPreferencePanel(PreferenceType.start_time);
                strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateSortText("#666666");
                trainNumIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTrainNumText("#666666");
                startStationIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateStartStationText("#666666");
                // 切换时候不用消失动画
                timeIcon.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
                updateTimeText("#007aff");
            }
        }
    }

    /**
     * Follows the same three cases as toggleTimePanel for the sort panel; bus-event type 1020 also
     * calls this method.
     */
    private void toggleSortPanel() {
        if (View.GONE == switchLayout.getVisibility()) {
            currentPreference = PreferenceType.sort;
            showPreferencePanel(PreferenceType.sort);
            switchLayout.setVisibility(View.VISIBLE);
            switchLayout
                    .startAnimation(fadeInAnimation);
            strategyIcon.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
            updateSortText("#007aff");
        } else if (switchLayout.getVisibility() == View.VISIBLE) {
            if (currentPreference.equals(PreferenceType.train_num)
                    || currentPreference.equals(PreferenceType.start_time) ||
                    currentPreference.equals(PreferenceType.start_station)) {
                showPreferencePanel(PreferenceType.sort);
                timeIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTimeText("#666666");
                trainNumIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTrainNumText("#666666");
                startStationIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateStartStationText("#666666");
                // 切换时候不用消失动画
                strategyIcon.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
                updateSortText("#007aff");
            } else if (currentPreference.equals(PreferenceType.sort)) {
                hidePreferencePanel();
            }
        }
    }

    /**
     * Follows the same three cases as toggleTimePanel for the start-station panel.
     */
    private void toggleStartStationPanel() {
        if (View.GONE == switchLayout.getVisibility()) {
            currentPreference = PreferenceType.start_station;
            showPreferencePanel(PreferenceType.start_station);
            switchLayout.setVisibility(View.VISIBLE);
            switchLayout
                    .startAnimation(fadeInAnimation);
            startStationIcon
                    .setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
            updateStartStationText("#007aff");
        } else if (switchLayout.getVisibility() == View.VISIBLE) {
            if (currentPreference.equals(PreferenceType.start_station)) {
                hidePreferencePanel();
            } else if (currentPreference.equals(PreferenceType.sort) ||
                    currentPreference.equals(PreferenceType.start_time) ||
                    currentPreference.equals(PreferenceType.train_num)) {
                showPreferencePanel(PreferenceType.start_station);
                strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateSortText("#666666");
                timeIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTimeText("#666666");
                trainNumIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTrainNumText("#666666");
                // 切换时候不用消失动画
                startStationIcon
                        .setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
                updateStartStationText("#007aff");
            }
        }

    }

    /**
     * Follows the same three cases as toggleTimePanel for the train-class panel.
     */
    private void toggleTrainNumPanel() {
        if (View.GONE == switchLayout.getVisibility()) {
            currentPreference = PreferenceType.train_num;
            showPreferencePanel(PreferenceType.train_num);
            switchLayout.setVisibility(View.VISIBLE);
            switchLayout
                    .startAnimation(fadeInAnimation);
            trainNumIcon
                    .setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
            updateTrainNumText("#007aff");
        } else if (switchLayout.getVisibility() == View.VISIBLE) {
            if (currentPreference.equals(PreferenceType.train_num)) {
                hidePreferencePanel();
            } else if (currentPreference.equals(PreferenceType.sort) ||
                    currentPreference.equals(PreferenceType.start_time) ||
                    currentPreference.equals(PreferenceType.start_station)) {
                showPreferencePanel(PreferenceType.train_num);
                strategyIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateSortText("#666666");
                timeIcon.setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateTimeText("#666666");
                startStationIcon
                        .setImageResource(R.drawable.icon_poilist_disable_arrow);
                updateStartStationText("#666666");
                // 切换时候不用消失动画
                trainNumIcon.setImageResource(R.drawable.icon_poilist_down_arrow_select_up);
                updateTrainNumText("#007aff");
            }
        }

    }

    private void updateSortText(String color) {
        // The label is built as HTML by GeoUtils.buildColoredHtml from the colour, the text and
        // the value "28", then parsed by Html.fromHtml; the other label methods follow the same
        // pattern.
        strategyText.setText(Html.fromHtml(GeoUtils.buildColoredHtml(color, "排序", "28")));
    }

    private void updateTrainNumText(String color) {
        trainNumText.setText(Html.fromHtml(GeoUtils.buildColoredHtml(color, "车次类型", "28")));
    }

    private void updateStartStationText(String color) {
        startStationText.setText(Html.fromHtml(GeoUtils.buildColoredHtml(color, "出发站", "28")));
    }

    private void updateTimeText(String color) {
        // Besides redrawing the label, this overwrites routeType with initialButton when a
        // no-result page came back from the map, so it changes state the other bars read.
        if (hasNoResult && fromMapBack) {
            routeType = initialButton;
        }
        // Type 1 gets the take-off-period label; every other type gets the departure-period label.
        if (routeType == 1) {
            timeText.setText(Html.fromHtml(GeoUtils.buildColoredHtml(color, "起飞时段", "28")));
        } else {
            timeText.setText(Html.fromHtml(GeoUtils.buildColoredHtml(color, "发车时段", "28")));
        }
    }

    /**
     * 更新页面
     */
    private void refreshContent() {

        // The route type comes from GeoUtils when a bus result exists and from the controller's
        // chosen type otherwise, and a return from the map overrides both with initialButton.
        if (RouteSearchManager.getInstance().bus != null) {
            routeType = GeoUtils.getCrossCityType();
        } else {
            routeType = searchController.selectedCrossBusType;
        }
        if (fromMapBack) {
            searchController.selectedCrossBusType = initialButton;
            routeType = searchController.selectedCrossBusType;
        }
        switch (routeType) {
            case 0:
                StatisticsManager.getInstance().addArg("type", "train");
                break;
            case 1:
                StatisticsManager.getInstance().addArg("type", "plane");
                break;
            case 2:
                StatisticsManager.getInstance().addArg("type", "coach");
                break;
        }
        StatisticsManager.getInstance().addLog(getPageLogTag() + ".listShow");
        // The top bar, the bar visibility and the time label are refreshed for the chosen type
        // before the list or the error page is shown.
        topBar.setSelectedType(routeType);
        updateTrainNumBar();
        updateStartStationBar();
        updateTimeText("#666666");
        // The no-result path hides the whole result area, shows the matching error page, then
        // clears both flags so the next refresh shows the list again.
        if (hasNoResult) {
            rootView.findViewById(R.id.ll_parent).setVisibility(View.GONE);
            handleRouteError();
            hasNoResult = false;
            loadingMore = false;
        } else {
            hideErrorPages();
            // Removing fromMapPage from pendingArgs means only the first refresh after returning
            // from the map restores the list and its scroll position.
            boolean isFromMapPage = (pendingArgs != null) && pendingArgs.getBoolean("fromMapPage", false);
            rootView.findViewById(R.id.ll_parent).setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A finished pull-up load refreshes the full route list and updates the existing
            // adapter, keeping the scroll position.
            if (loadingMore) {
                loadingMore = false;
                searchController.refreshAllBusRoutes();
                routeAdapter.notifyDataSetChanged();
            } else if (isFromMapPage) {
                pendingArgs.remove("fromMapPage");
                listView.setAdapter(routeAdapter);
                routeAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(itemClickListener);
                listView.setSelection(RouteSearchManager.getInstance().getBusIndex());
            } else {
                // A fresh result rebuilds the route list and creates a new adapter from the
                // manager's title items for this route type.
                searchController.refreshBusRouteList();
                routeAdapter = new CityCrossBusRouteAdapter(
                        context, RouteSearchManager.getInstance().getTitleListItems(),
                        routeType);
                listView.setAdapter(routeAdapter);
                listView.setOnItemClickListener(itemClickListener);
            }

            updateDataProvider();
        }
    }

    /**
     * 数据提供方信息
     */
    private void updateDataProvider() {
        // Only route type 2 can show provider text. The first provider with a non-empty name whose
        // text formats without error fills the footer and ends the method; an empty name or a
        // formatting error hides the view, and a later provider may still show it again.
        if (dataProviderView != null) {
            TextView textView = (TextView) dataProviderView
                    .findViewById(R.id.coach_data_provider);
            if (routeType == 2) {
                List<Bus.Option.DataProvider> dataProviders = GeoUtils
                        .getDataProviders();
                if (dataProviders != null && dataProviders.size() > 0) {
                    for (Bus.Option.DataProvider dataProvider : dataProviders) {
                        if (TextUtils.isEmpty(dataProvider.getName())) {
                            textView.setVisibility(View.GONE);
                        } else {
                            try {
                                String str = context.getResources()
                                        .getString(R.string.coach_data_provider);
                                // The string resource takes three arguments: the provider name
                                // twice and then its phone number.
                                str = String.format(str, dataProvider
                                                .getName(), dataProvider
                                                .getName(),
                                        dataProvider.getTel());
                                textView.setText(str);
                                textView.setVisibility(View.VISIBLE);
                                return;
                            } catch (Exception e) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重置分页
     */
    private void resetPageNumber() {
        // Removes only the pn entry from the current sugLog and resets the local page to 0; the
        // other log entries stay.
        HashMap<String, Object> sugLog = searchController
                .getRouteSearchParam().sugLog;
        if (sugLog.containsKey("pn")) {
            sugLog.remove("pn");
        }
        currentPage = 0;
    }

    @Override
    public void onDestroyView() {
        // The event bus is unregistered and the pending refresh removed before rootView is set to
        // null. Setting the shared bus result to null means a later page instance starts without
        // it.
        super.onDestroyView();
        resetPageNumber();
        EventBus.getDefault().unregister(this);
        rootView.removeCallbacks(refreshRunnable);
        rootView = null;
        context = null;
        RouteSearchManager.getInstance().bus = null;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while an activity exists and the dialog is showing.
        if (getActivity() != null && dialog != null && dialog
                .isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (searchController != null) {
            // Detaches from the search model and resets the favourite plan index to -1 when the
            // page is destroyed.
            searchController.unregisterSearchModel();
            searchController.setFavoritePlanIndex(-1);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with registerSearchModel in onResume, so the controller is attached to its search
        // model only while the page is resumed.
        if (searchController != null) {
            searchController.unregisterSearchModel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (searchController != null) {
            searchController.registerSearchModel();
        }
        // The helper is created once, and only while the activity is not finishing.
        if (context != null && !((Activity) context).isFinishing() &&
                commonPlaceHelper == null) {
            commonPlaceHelper =
                    new com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceHelper();
        }
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data is expected to be an Integer result code; other observables are
        // ignored.
        Integer resultType = (Integer) data;
        if (observable instanceof RouteResultBusController) {
            handleResult(resultType);
        }
    }

    private void handleResult(int resultType) {

        // Code 7 keeps the progress dialog open and does not end a pull-up load; code -1 dismisses
        // the dialog and is otherwise ignored.
        if (resultType != 7) {
            MProgressDialog.dismiss();
        }
        if (resultType != -1) {
            switch (resultType) {
                // Code 0 records the chosen type on the result's option, marks the page as having
                // no result and reloads, so refreshContent takes the error path.
                case 0: {
                    if (searchController != null) {
                        Bus bus = RouteSearchManager.getInstance().bus;
                        if (bus != null) {
                            Bus.Option option = bus.getOption();
                            option.setCty(searchController.selectedCrossBusType);
                        }
                        hasNoResult = true;
                        reloadRoutes();
                    }
                    break;
                }

                // Code 10 leaves this list for the bus result page, or shows the controller's
                // error text if no result bundle can be built.
                case 10:
                    navigateToBusPage();
                    break;

                //列表刷新
                case 19:
                    // Code 19 reloads the list, then re-reads the preferences and applies them for
                    // the current type.
                    reloadRoutes();
                    sparseRouteData = RouteSearchManager.getInstance()
                            .getPreferences();
                    GeoUtils.applyPreferences(routeType,
                            sparseRouteData);
                    break;

                default:
                    if (resultType != 7) {
                        // Any other code ends a pending pull-up load.
                        finishLoadMore();
                    }
                    break;
            }
        }
    }

    private void navigateToBusPage() {
        // This page's stack record is removed before navigating, using the same record
        // removeRouteStackRecord builds.
        Bundle bundle = searchController.buildResultBundle(context);
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().removeStackRecord(
                    new HistoryRecord(MapsActivity.class.getName(),
                            RouteResultCityCrossBusPage.class.getName()));
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(), RouteResultBusPage.class.getName(), bundle);
        } else {
            //显示错误提示
            showToast(searchController.getSearchErrorInfo());
        }
    }

    private void reloadRoutes() {
        // Updates the page indicator, resets three labels to the default colour and rebuilds the
        // content; the start-station label is not reset here.
        updatePageIndicator();
        updateSortText("#666666");
        updateTrainNumText("#666666");
        updateTimeText("#666666");
        refreshContent();
    }

    protected void startSearch() {
        // Codes -4, -2 and -1 show a toast and end any pull-up load; any other code, including 0,
        // tries the search.
        switch (validateSearchInput()) {
            case -4:
                MToast.show(AppContext.getCachedContext(), "暂时无法获取您的位置");
                finishLoadMore();
                break;
            case -2:
                MToast.show(AppContext.getCachedContext(), "请输入终点");
                finishLoadMore();
                break;
            case -1:
                MToast.show(AppContext.getCachedContext(), "请输入起点");
                finishLoadMore();
                break;
            default: {
                // Searches with the current routeType; the progress dialog appears only for a new
                // search, not for a next-page load.
                if (searchController.setCrossCityBusTypeAndSearch(routeType)) {
                    if (!loadingMore) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", searchController.cancelListener);
                    }
                } else {
                    MToast.show(AppContext.getCachedContext(), "搜索失败");
                    finishLoadMore();
                }
                break;
            }
        }
    }

    private void showToast(String errorNo) {
        MToast.show(AppContext.getCachedContext(), errorNo);
    }

    private void finishLoadMore() {
        // Does nothing unless a load is pending, so calling it after a normal search is harmless.
        if (loadingMore) {
            loadingMore = false;
            if (resultListView != null) {
                resultListView.onRefreshComplete();
            }
        }
    }

    /**
     * 排序事件响应
     *
     * @param position int selected item position
     */
    private void onSortSelected(int position) {
        // Rows map to strategies 0 to 7, 1 to 8, 2 to 5, 3 to 6 and 4 to 3, all inside the range 3
        // to 9 that validateSearchInput keeps. Row 1 leaves the log map empty, and any other row
        // returns without searching.
        HashMap<String, Object> sugLog = new HashMap<String, Object>();
        switch (position) {
            case 0: {
                sugLog.put("da_src", "crossBusLisPG.lToHBt");
                searchController.getRouteSearchParam().mCrossCityBusStrategy = 7;
                break;
            }
            case 1: {
                searchController.getRouteSearchParam().mCrossCityBusStrategy = 8;
                break;
            }
            case 2: {
                sugLog.put("da_src", "crossBusLisPG.mToNBt");
                searchController.getRouteSearchParam().mCrossCityBusStrategy = 5;
                break;
            } case 3: {
                sugLog.put("da_src", "crossBusLisPG.nToMBt");
                searchController.getRouteSearchParam().mCrossCityBusStrategy = 6;
                break;
            } case 4: {
                sugLog.put("da_src", "crossBusLisPG.lToMBt");
                searchController.getRouteSearchParam().mCrossCityBusStrategy = 3;
                break;
            } default: {
                return;
            }
        }

        searchController.getRouteSearchParam().sugLog = sugLog;
        // The date is reformatted with the argument false before each sort search, as the other
        // tap-to-apply handlers also do.
        searchController.setCrossCityBusDate(searchController.formatBusDate(false));
        startSearch();

    }

    /**
     * 起点站选择
     *
     * @param position
     */
    private void onStartStationSelected(int position) {
        int checkPos = position;
        List<Bus.Option.Start.StationList> stationLists = BusStrategyMapper
                .getStartStationLists();
        // Only rows from 1 upward that exist and carry a station id select a station, with
        // strategy 10. Row 0, an out-of-range row or a missing id clears the station and uses
        // strategy 11. For example, row 2 with a non-empty id sends that id with 10.
        if (checkPos >= 1 && checkPos < stationLists.size()
                && stationLists.get(checkPos) != null &&
                !TextUtils.isEmpty(stationLists.get(checkPos)
                        .getStationUid())) {
            int positionTmp = checkPos;
            Bus.Option.Start.StationList stationList = stationLists
                    .get(positionTmp);
            searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = 10;
            searchController.getRouteSearchParam().mCrossCityBusStartStation =
                    stationList.getStationUid();
        } else {
            searchController.getRouteSearchParam().mCrossCityBusStartStation = "";
            searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = 11;
        }
        hidePreferencePanel();
        startSearch();
    }

    /**
     * 应用发车时段偏好
     */
    private void applySearchPreference() {
        // Replaces sugLog with an empty map, so any pn entry is dropped along with the other log
        // entries.
        HashMap<String, Object> sugLog = new HashMap<String, Object>();
        String checkStartTime = buildStartTimeRange();
        searchController.getRouteSearchParam()
                .mCrossCityBusStartTimeRange = checkStartTime;
        searchController.getRouteSearchParam().sugLog = sugLog;

        hidePreferencePanel();
        startSearch();

    }

    /**
     * 发车时间段
     */
    private String buildStartTimeRange() {
        // A checked row 0 yields an empty string. Otherwise the non-empty TIME_RANGES entries of
        // the checked rows are joined with ";" and the trailing ";" is cut. With rows 1 and 3
        // checked, the result is TIME_RANGES[1] + ";" + TIME_RANGES[3].
        boolean[] checkPos = startTimeAdapter.getCheckedStates();
        String checkStartTime = "";
        if (checkPos[0]) {
            checkStartTime = "";
        } else {
            for (int m = 0; m < checkPos.length; m++) {
                if (checkPos[m]
                        && !TextUtils.isEmpty(RouteCityCrossBusStartTimePreferencesAdapter.TIME_RANGES[m])) {
                    checkStartTime += RouteCityCrossBusStartTimePreferencesAdapter.TIME_RANGES[m] + ";";
                }
            }
        }

        //去掉最后的;
        if (!TextUtils.isEmpty(checkStartTime)
                && checkStartTime.endsWith(";")) {
            checkStartTime = checkStartTime.substring(0,
                    checkStartTime.length() - 1);
        }
        return checkStartTime;
    }

    /**
     * 车次类型选择
     *
     * @param position
     */
    private void onTrainNumSelected(int position) {
        // Rows 0, 1 and 2 map to train-class strategies 0, 1 and 2; rows 1 and 2 also log a
        // statistic. Any other row returns without searching.
        HashMap<String, Object> sugLog = new HashMap<String, Object>();
        switch (position) {
            case 0: {
                searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = 0;
                break;
            }
            case 1: {
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".fastTrain");
                searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = 1;
                break;
            }
            case 2: {
                StatisticsManager.getInstance()
                        .addLog(getPageLogTag() + ".normalTrain");
                searchController.getRouteSearchParam().mCrossCityTrainNumStrategy = 2;
                break;
            }
            default: {
                return;
            }
        }
        searchController.getRouteSearchParam().sugLog = sugLog;
        searchController.setCrossCityBusDate(searchController.formatBusDate(false));
        startSearch();
    }

    private class ResultItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // The provider footer sits in the same list, so its taps are skipped.
            if (view == dataProviderView) {
                return;
            }
            // Keyed by the current bus strategy, so only the last tapped row under that strategy
            // is remembered.
            selectedPositions.clear();
            selectedPositions
                    .put(BusStrategyMapper
                                    .getStrategyKey(searchController.getRouteSearchParam().mBusStrategy),
                            position);
            // The cell statistic depends on the GeoUtils type, not on routeType.
            if (GeoUtils.getCrossCityType() == 0) {
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".trainCell");
            } else if (GeoUtils.getCrossCityType() == 1) {
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".planeCell");
            } else if (GeoUtils.getCrossCityType() == 2) {
                StatisticsManager.getInstance().addLog(getPageLogTag() + ".coachCell");
            }
            GeoUtils.setCurrentRouteIndex(position);

            // 传递参数
            Bundle bundle = new Bundle();
            // The tapped index is stored in GeoUtils, in RouteSearchManager and in the bundle, and
            // the last search parameters are saved before opening the detail map page;
            // refreshContent later scrolls back to the stored index.
            RouteSearchManager.getInstance().setBusIndex(position);
            bundle.putInt("routeIndex", position);
            RouteSearchManager.getInstance().setLastSearchParam(searchController.getRouteSearchParam());
            TaskManagerFactory.getTaskManager()
                    .navigateTo(context, RouteResultCityCrossBusDetailMapPage.class.getName(), bundle);
        }
    }

    private void clearNavHistory() {
        // Only a fresh arrival clears the remembered row; a back navigation keeps it.
        if (!isNavigateBack() && selectedPositions != null && selectedPositions.size() > 0) {
            selectedPositions.clear();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (searchController != null) {
            // The start bundle becomes the backward arguments before the cached routes are cleared
            // and this page's stack record is removed.
            Bundle backData = searchController.buildStartBundle();
            setBackwardArguments(backData);
        }
        clearCachedRoutes();
        removeRouteStackRecord();
        return super.onBackPressed();
    }

    private void clearCachedRoutes() {
        // Empties the shared route list in RouteSearchManager, which updatePageIndicator also
        // reads.
        RouteSearchManager.getInstance().busList.clear();
    }

    /**
     * 响应事件总线
     *
     * @param msg
     */
    public void onEventMainThread(RouteData msg) {
        // Delivered on the main thread by EventBus; only type 1020 does anything, toggling the
        // sort panel.
        int msgId = msg.type;
        switch (msgId) {
            case 1020: {
                toggleSortPanel();
                break;
            }
            default: {
                break;
            }
        }
    }

    private int validateSearchInput() {
        // Returns -1 with no start, -2 with no end, -3 when the GeoUtils city id is not positive,
        // -4 when a my-location endpoint is used but offline routing is not ready, and 0
        // otherwise. On the 0 path it also fills missing city ids and resets out-of-range map
        // level, cross-city strategy and car strategy.
        int ret = -4;
        if (!TextUtils.isEmpty(searchController.getStartPlaceName())) {
            // 检查起点是否是“我的位置”,如果是“我的位置”,则起点可以不是收藏点
            if (searchController.isMyLocationText(context, searchController.getStartPlaceName())
                && !"Favorite".equalsIgnoreCase(searchController.getRouteSearchParam().mStartNode.from)) {
                // 设置我的位置
                setLocationAsNode(1);
                // 检查前提条件是否满足,不满足则直接返回
                if (searchController.isRouteOfflineReady() == false) {
                    return ret;
                }
            }

            if (!TextUtils.isEmpty(searchController.getEndPlaceName())) {
                if (searchController.isMyLocationText(context, searchController.getEndPlaceName())
                    && !"Favorite".equalsIgnoreCase(searchController.getRouteSearchParam().mEndNode.from)) {
                    // 检查终点是否是“我的位置”,如果是“我的位置”,则终点可以不是收藏点
                    setLocationAsNode(2);
                    // 检查前提条件是否满足,不满足则直接返回
                    if (searchController.isRouteOfflineReady() == false) {
                        return ret;
                    }
                }
                // The GeoUtils city id is written to the controller before it is checked, so a
                // value of 0 or less is still stored when -3 is returned.
                searchController.setCityId(GeoUtils.getCityId());

                if (GeoUtils.getCityId() <= 0) {
                    ret = -3;
                    return ret;
                }
                // 保证起点城市
                if (searchController.getRouteSearchParam().mStartCityId <= 0) {
                    searchController.getRouteSearchParam().mStartCityId = GeoUtils.getCityId();
                }
                // 保证终点城市
                if (searchController.getRouteSearchParam().mEndCityId <= 0) {
                    searchController.getRouteSearchParam().mEndCityId = GeoUtils.getCityId();
                }
                // 校验地图级别
                if (!MapLevelUtil
                        .isValid(searchController.getRouteSearchParam().mMapLevel)) {
                    searchController.getRouteSearchParam()
                            .mMapLevel = MapLevelUtil.isValid(GeoUtils.getMapLevel()) ?
                            GeoUtils.getMapLevel() : 13;
                }

                // 校验策略范围
                if (searchController.getRouteSearchParam().mCrossCityBusStrategy < 3
                        || searchController.getRouteSearchParam().mCrossCityBusStrategy > 9) {
                    searchController.getRouteSearchParam().mCrossCityBusStrategy = 5;
                }
                // 校验公交方案策略
                BusStrategyMapper.checkBusStrategy(searchController.getRouteSearchParam().mBusStrategy);
                // 校验自驾方案策略范围
                if (searchController.getRouteSearchParam().mCarStrategy < 0
                        || searchController.getRouteSearchParam().mCarStrategy > 2) {
                    searchController.getRouteSearchParam().mCarStrategy = 0;
                }
                ret = 0;
            } else {
                // 没指定终点
                ret = -2;
            }
        } else {
            // 没指定起点
            ret = -1;
        }
        return ret;
    }

    private boolean setLocationAsNode(int useMylocation) {
        // 1 resolves my location as the start and 2 as the end; other values do nothing, and every
        // case returns true.
        switch (useMylocation) {
            case 1:
                searchController.resolveMyLocationFrom(context);
                break;

            case 2:
                searchController.resolveMyLocationTo(context);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public String getPageLogTag() {
        // Prefix for every statistics entry this page logs, such as the trainBtn or listShow
        // events.
        return "CrossCityBusListPG";
    }

    /**
     * 处理路线搜索错误
     */
    private void handleRouteError() {
        // With a network, codes 11, 404 and 4, or any return from the map, show the no-result
        // page; other codes show the error page. Without a network both pages stay hidden and only
        // the controller's error text is shown. The map-return flag is cleared either way.
        int mLastError = RouteSearchManager.getInstance().searchResultError;
        Logger.d("RouteSearchError ------ code =  " + mLastError);
        if (NetworkUtil.isNetworkAvailable(AppContext.getCachedContext())) {
            if (mLastError != 11
                    && mLastError != 404
                    && mLastError != 4
                    && !fromMapBack) {
                showErrorPage();
            } else {
                showNoResultPage();
            }
        } else {
            //网络错误
            hideErrorPages();
            showToast(searchController.getSearchErrorInfo());
        }
        fromMapBack = false;

    }

    private void showErrorPage() {
        netErrorPage.setVisibility(View.VISIBLE);
        noResultPage.setVisibility(View.GONE);
    }

    /**
     * The chosen type picks the icon and the vehicle word placed into the message. A type other
     * than 0, 1 or 2 leaves the %1$s placeholder as is and keeps the current icon.
     */
    private void showNoResultPage() {
        netErrorPage.setVisibility(View.GONE);
        noResultPage.setVisibility(View.VISIBLE);
        int type = searchController.selectedCrossBusType;
        ImageView noResultImage = (ImageView) noResultPage.findViewById(R.id.no_result_image);
        TextView noResultText = (TextView) noResultPage.findViewById(R.id.no_result_text);
        String str = "没检索到%1$s方案，试试其他交通工具吧";
        switch (type) {
            case 0:
                noResultImage.setImageResource(R.drawable.route_crosscity_noresult_icon_train);
                str = String.format(str, "火车");
                break;
            case 1:
                noResultImage.setImageResource(R.drawable.route_crosscity_noresult_icon_plane);
                str = String.format(str, "飞机");
                break;
            case 2:
                noResultImage.setImageResource(R.drawable.route_crosscity_noresult_icon_coach);
                str = String.format(str, "大巴");
                break;
        }
        noResultText.setText(str);
    }

    /**
     * The refresh button sets pn to 0 in the current sugLog and searches again with the current
     * route type.
     */
    private void initErrorPages() {
        netErrorPage = (LinearLayout) rootView.findViewById(R.id.route_neterror_page);
        noResultPage = (RelativeLayout) rootView.findViewById(R.id.route_noresutl_page);
        TextView mRefreshButton = (TextView) rootView.findViewById(R.id.route_neterror_refresh);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchController.getRouteSearchParam().sugLog.put("pn", 0);
                startSearch();
            }
        });
    }

    private void hideErrorPages() {
        // Hides both error pages; refreshContent calls this before it shows the list.
        netErrorPage.setVisibility(View.GONE);
        noResultPage.setVisibility(View.GONE);
    }

    //确保页面关闭时，将stack中存储的该页面ResultRecord去除
    private void removeRouteStackRecord() {
        // Runs only while the shared hasResult flag is set and then clears it, so a second call
        // does nothing.
        if (RouteSearchManager.getInstance().hasResult) {
            TaskManagerFactory.getTaskManager().removeStackRecord(
                    new HistoryRecord(MapsActivity.class.getName(),
                            RouteResultCityCrossBusPage.class.getName()));
            RouteSearchManager.getInstance().hasResult = false;
        }
    }
}
