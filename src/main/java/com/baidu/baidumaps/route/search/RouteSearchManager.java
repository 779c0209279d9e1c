/*
 * Issues route, suggestion, traffic, real-time bus and nearby searches, and keeps the last request
 * parameters and parsed results in one process-wide instance. Each search method completes a
 * RouteSearchParam before sending it. It fills in the map bound when all four corners are zero and
 * adds a "loc" entry to sugLog when a fix is valid, then stores the param as searchParam and
 * passes a wrapper to SearchManager. For car routes, searchRoute chooses between the navigation
 * engine (calcNaviRoute), OfflineSearch and the server. Results arrive later through
 * processSearchResult, handleSearchResult or the Mrtl loaders, which read decoded messages from
 * SearchResolver or ResultCache into public fields and, when resetParam is set, write names, uids,
 * points and city ids back into the caller's param. Navigation-engine messages reach
 * RouteResultDispatcher through the static handler, and OfflineSearch callbacks notify it
 * directly.
 */
package com.baidu.baidumaps.route.search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.controller.RouteResultController;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baiduwalknavi.controller.WalkNaviController;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.sensor.CompassManager;
import com.baidu.mapframework.location.LocationChangeListener.CoordType;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RouteSearchUtils;
import com.baidu.mapframework.provider.search.controller.RouteTrafficSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.controller.WNearSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.offlinesearch.OfflineSearch;
import com.baidu.offlinesearch.SearchException;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.BasicSearchDataProvider;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.converter.CarsConverter;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.CarRoutePlanParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanStrategy;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchManager {

    /**
     * Shared by every method that installs a map handler on BaiduNaviManager. The no-argument
     * Handler constructor binds to the Looper of the thread that first loads this class, so
     * messages are handled on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Passes every engine message on unchanged, so interpreting the message is left to
            // RouteResultDispatcher.
            RouteResultDispatcher.getInstance().handleMessage(msg);
        }
    };
    /**
     * Only stored and returned here; other classes decide what these paths hold.
     */
    private List<ComplexPt> paths;
    /**
     * Parameters of the most recent request. Every search method replaces this reference with the
     * param it was given, so later edits the caller makes to that object show up here. reset()
     * sets it to null.
     */
    private RouteSearchParam searchParam = null;
    /**
     * 上次检索时传给引擎的参数。
     */
    private RouteSearchParam lastSearchParam = new RouteSearchParam();
    /**
     * Suggestion result for the current input. handleSearchResult sets it for type 13 only when it
     * holds at least one POI. searchSuggestion and clearSusvrResponse set it back to null.
     */
    public SusvrResponse susvrResponse = null;
    /**
     * Which keyword the last suggestion used: 0 is the start node, 1 is the end node and 2 is a
     * through node.
     */
    private int currentInputType = 0;
    private static RouteSearchManager instance = null;
    /**
     * Set by handleAddrListResult from ResultCache, or null when the cache has no entry for the
     * key.
     */
    public AddrListResult addrListResult = null;
    /**
     * Set by processSearchResult for type 2, and set back to null when parsing fails.
     */
    public CityListResult cityListResult = null;
    /**
     * Bus result read from SearchResolver for types 10 and 19. It is overwritten on each such
     * call, even with null.
     */
    public Bus bus = null;
    /**
     * 多个公交方案
     */
    public List<Bus> busList = new ArrayList<Bus>();
    /**
     * Set by loadMrtlResult or handleMrtlResult for type 20. Either method leaves it null when the
     * message is missing or has the wrong type.
     */
    public Mrtl mrtl = null;
    public WalkPlan walkPlan = null;
    /**
     * Raw result string of the last bus reply. It is kept even when the decoded Bus is null.
     */
    public String busJsonString = null;
    /**
     * Rebuilt from this.cars by applyCars after every car reply, including replies that only patch
     * traffic.
     */
    public List<Car> carList = null;
    /**
     * Last complete car result. applyCars replaces it only when a reply has both routes and steps.
     * Replies without them can only refresh its stepts and traffics in place.
     */
    public Cars cars = null;
    /**
     * Set by handleIndoorNavResult and read by other classes.
     */
    public IndoorNavi indoorNavi = null;
    public String carJsonString = null;
    public String walkJsonString = null;
    public ShareUrlResult shareUrlResult = null;
    /**
     * Set back to 0 at the start of bus, walk, nearby and routed searches. For search type 0 it is
     * copied from SearchResolver.
     */
    public int searchResultError = 0;
    public boolean isFromSDK = false;
    public int customStartTime = 0;

    /**
     * -1 means no bus scheme is selected. requestBusRoute restores -1 before each new request.
     */
    private int busIndex = -1;
    private int segmentIndex = 0;
    /**
     * Index of the focused car scheme. searchMapPoi turns it into a POI search mode through
     * RouteUtil.getPoiSearchMode.
     */
    private int carFocus = 0;
    /**
     * While true, handleWalkPlan leaves the end node's uid, keyword and point as the caller set
     * them.
     */
    private boolean fromFlag = false;
    private PoiResult poiResult = null;

    public boolean hasResult = false;
    /**
     * Set to 0 by searchRouteByCar and to 1 by calcNaviRoute. Other classes read it directly.
     */
    public int routeState = 0;

    /**
     * UI list data that other classes build and read. The setters copy entries into these same
     * list objects, so a list obtained from a getter stays current.
     */
    private ArrayList<HashMap<String, Object>> titleListItems = new ArrayList<HashMap<String, Object>>();
    private ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoListItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
    private ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>> segmentInfoGroups = new ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>>();
    /**
     * Unlike the other lists, its setter replaces this reference with the caller's list.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> busCrossCitySegmentInfoListItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
    private List<HashMap<String, Object>> searchFollowData = new ArrayList<HashMap<String, Object>>();

    private ArrayList<String[]> lineNames = new ArrayList<String[]>();
    private ArrayList<String[]> stationNames = new ArrayList<String[]>();
    private Point currentPoint;
    /**
     * True while an OfflineSearch query started by searchRouteByEngine is pending. Both callback
     * paths and both exception paths clear it.
     */
    private boolean isRequesting;
    /**
     * Passed to SearchParams.buildJson to turn car route params into the engine's JSON request.
     */
    private final SearchDataProvider searchRequestBuilder = new BasicSearchDataProvider();
    final OfflineSearch routeSearchEngine = OfflineSearch.getInstance();
    /**
     * -1 until a caller chooses a bus scheme to remind about.
     */
    private int remindBusIndex = -1;
    /**
     * Transport preferences keyed 0 for train, 1 for plane and 2 for coach. It stays null until
     * setPreferences or setPreference runs.
     */
    private SparseArray<HashMap<String, Object>> preferences = null;

    /**
     * This getter and the next ones return the live objects, not copies, so callers that change
     * them change this instance's state.
     */
    public ArrayList<HashMap<String, Object>> getTitleListItems() {
        return titleListItems;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getSegmentInfoListItems() {
        return segmentInfoListItems;
    }

    public ArrayList<String[]> getLineNames() {
        return lineNames;
    }

    public ArrayList<String[]> getStationNames() {
        return stationNames;
    }

    public int getCarFocus() {
        return carFocus;
    }

    /**
     * The value is read on the next searchMapPoi call.
     */
    public void setCarFocus(int mCarFocus) {
        carFocus = mCarFocus;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getBusCrossCitySegmentInfoListItems() {
        return busCrossCitySegmentInfoListItems;
    }

    /**
     * Empties the list held so far, then keeps the caller's list object itself. Unlike
     * setTitleListItems, later changes the caller makes to its list show through here.
     */
    public void setBusCrossCitySegmentInfoListItems(
            ArrayList<ArrayList<HashMap<String, Object>>> busCrossCitySegmentInfoListItems) {
        this.busCrossCitySegmentInfoListItems.clear();
        this.busCrossCitySegmentInfoListItems = busCrossCitySegmentInfoListItems;
    }

    public int getBusIndex() {
        return busIndex;
    }

    /**
     * Callers use -1 for no selection, matching the reset in requestBusRoute.
     */
    public void setBusIndex(int busIndex) {
        this.busIndex = busIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public RouteSearchParam getLastSearchParam() {
        return lastSearchParam;
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * Keeps the caller's object as the live param and also stores a separate snapshot in
     * lastSearchParam.
     */
    public void setRouteSearchParam(RouteSearchParam param) {
        searchParam = param;
        setLastSearchParam(param);
    }

    /**
     * lastSearchParam is never replaced, only refilled. reInit runs before copy so the snapshot
     * starts from a fresh state rather than from the previous search.
     */
    public void setLastSearchParam(RouteSearchParam mRouteSearchParam) {
        lastSearchParam.reInit();
        lastSearchParam.copy(mRouteSearchParam);
    }

    public void setPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public List<ComplexPt> getPaths() {
        return paths;
    }

    public void setPaths(List<ComplexPt> paths) {
        this.paths = paths;
    }

    public boolean isFromFlag() {
        return fromFlag;
    }

    public void setFromFlag(boolean from) {
        fromFlag = from;
    }

    /**
     * Clears and refills the existing list under this instance's lock. The getter is not
     * synchronized, so a reader may see the list while it is being refilled.
     */
    public synchronized void setTitleListItems(ArrayList<HashMap<String, Object>> titleListItems) {
        this.titleListItems.clear();
        this.titleListItems.addAll(titleListItems);
    }

    /**
     * Same copy-into-place rule as setTitleListItems: the caller's list is not kept.
     */
    public synchronized void setSegmentInfoListItems(
            ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoListItems) {
        this.segmentInfoListItems.clear();
        this.segmentInfoListItems.addAll(segmentInfoListItems);
    }

    public List<HashMap<String, Object>> getSearchFollowData() {
        return searchFollowData;
    }

    /**
     * The emptiness check only skips a needless clear. The result always holds exactly the
     * caller's entries.
     */
    public void setSearchFollowData(List<HashMap<String, Object>> searchFollowData) {
        if (!this.searchFollowData.isEmpty()) {
            this.searchFollowData.clear();
        }

        this.searchFollowData.addAll(searchFollowData);
    }

    /**
     * Leaves the same list object in place, so references from getSearchFollowData see it empty.
     */
    public void clearSearchFollowData() {
        if (!searchFollowData.isEmpty()) {
            searchFollowData.clear();
        }
    }

    /**
     * Copies entries, so later changes to the caller's list do not reach this one.
     */
    public void setLineNames(ArrayList<String[]> lineNames) {
        this.lineNames.clear();
        this.lineNames.addAll(lineNames);
    }

    /**
     * Copies entries in the same way as setLineNames.
     */
    public void setStationNames(ArrayList<String[]> stationNames) {
        this.stationNames.clear();
        this.stationNames.addAll(stationNames);
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Only stored; no search method here reads it.
     */
    public void setCurrentPoint(Point currPos) {
        this.currentPoint = currPos;
    }

    public int getRemindBusIndex() {
        return remindBusIndex;
    }

    /**
     * Callers use -1 for no reminder scheme.
     */
    public void setRemindBusIndex(int remindBusIndex) {
        this.remindBusIndex = remindBusIndex;
    }

    /**
     * The field initializer has already set searchParam to null before this body runs, so a new
     * instance always starts with an empty RouteSearchParam.
     */
    private RouteSearchManager() {
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    /**
     * Created on first use and returned until reset() discards it.
     */
    public static RouteSearchManager getInstance() {
        if (instance == null) {
            instance = new RouteSearchManager();
        }
        return instance;
    }

    /**
     * Clears the result fields and drops the instance, so the next getInstance() builds a new one.
     * Code that still holds the old reference keeps the old object, including fields not cleared
     * here such as cars and bus.
     */
    public static void reset() {
        if (instance != null) {
            instance.searchParam = null;
            instance.susvrResponse = null;
            instance.currentInputType = 0;
            instance.addrListResult = null;
            instance.cityListResult = null;
            instance.busJsonString = null;
            instance.carList = null;
            instance.carJsonString = null;
            instance.walkJsonString = null;
            instance.shareUrlResult = null;
            instance.searchResultError = 0;
            instance.hasResult = false;
            instance = null;
        }
    }

    /**
     * 搜索公交路线
     */
    public boolean startBusRouteSearch(RouteSearchParam param) {
        // The result is true when SearchManager accepted the request. The route itself arrives
        // later through processSearchResult.
        searchParam = param;
        return requestBusRoute();
    }

    /**
     * 搜索公交路线
     */
    public boolean startBusRouteSearchWithParam(RouteSearchParam param) {
        // Same path as startBusRouteSearch: the param is stored as searchParam and then sent.
        this.searchParam = param;
        return requestBusRoute();
    }


    /**
     * 搜索公交路线
     */
    private boolean requestBusRoute() {
        // Clearing the error first means a value left from an earlier search cannot be mistaken
        // for this one's.
        searchResultError = 0;
        if (searchParam == null) {
            return false;
        }
        // All four corners at zero are treated as an unset bound, and the current map bound is
        // used instead.
        if (searchParam.mMapBound.leftBottomPt.getIntX() == 0
                && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                && searchParam.mMapBound.rightTopPt.getIntX() == 0
                && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
            searchParam.mMapBound = GeoUtils.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            // The casts drop fractions, so a fix of 12.9 and 4.2 is logged as "(12,4)". The entry
            // is refreshed only when the fix is valid; otherwise an earlier "loc" stays in sugLog.
            searchParam.sugLog.put("loc", "("
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude
                    + ","
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        busIndex = -1;
        // Added for every bus search, whether or not it is cross-city.
        searchParam.sugLog.put("start_times", searchParam.mCrossCityBusStartTimeRange);
        // The snapshot is taken after the map bound and location are filled in, so it holds the
        // bound actually used.
        setLastSearchParam(searchParam);
        // Only cross-city type 2 with a named start station adds the ic_* and area keys. Any other
        // request removes them, so entries left in a reused sugLog map from an earlier cross-city
        // search are not sent again.
        if (!TextUtils.isEmpty(searchParam.mCrossCityBusStartStation) && 2 == searchParam.mCrossCityBusType) {
            searchParam.sugLog.put("ic_start", searchParam.mCrossCityBusStartStation);
            searchParam.sugLog.put("ic_end", GeoUtils.getCrossCityBusEndStation());
            searchParam.sugLog.put("s_area", "0");
            searchParam.sugLog.put("e_area", "0");
            searchParam.sugLog.put("type", "1");
        } else {
            searchParam.sugLog.remove("ic_start");
            searchParam.sugLog.remove("ic_end");
            searchParam.sugLog.remove("s_area");
            searchParam.sugLog.remove("e_area");
            searchParam.sugLog.remove("type");
        }

        // City ids go out as decimal strings, so a city id of 0 is sent as "0". A non-zero return
        // from SearchManager means the request was accepted.
        return SearchManager.getInstance()
                .routePlanByBus(
                        new RoutePlanByBusSearchWrapper(searchParam.mStartNode,
                                searchParam.mEndNode, String
                                .valueOf(searchParam.mCurrentCityId), String
                                .valueOf(searchParam.mStartCityId), String
                                .valueOf(searchParam.mEndCityId),
                                searchParam.mMapBound, searchParam.mMapLevel,
                                searchParam.mBusStrategy,
                                searchParam.mCrossCityBusStrategy,
                                searchParam.mCrossCityTrainNumStrategy,
                                searchParam.mCrossCityBusType,
                                searchParam.mCrossCityBusDate, searchParam.sugLog)) != 0;
    }

    /**
     * With navi routing enabled, the route goes to searchRouteOffline when the network is up or
     * when the map-center city is not supported locally. It goes to searchRouteByEngine only when
     * the network is down and the city is supported. For example, with no network in a supported
     * city, OfflineSearch computes the route. With navi routing disabled, the server path
     * searchRouteByCar is used.
     */
    public boolean searchRoute(RouteSearchParam param, int routeType) {
        searchResultError = 0;
        poiResult = null;
        if (RouteConfig.getInstance().isNaviRouteEnabled()) {
            if (NetworkUtil.isNetworkAvailable(AppContext.getContext())
                    || !ComponentDispatcher2.getInstance().isSupportedCityLocal(MapInfoProvider
                    .getMapInfo().getMapCenter().getLongitude(),
                    MapInfoProvider.getMapInfo().getMapCenter().getLatitude())) {
                return searchRouteOffline(param);
            } else {
                return searchRouteByEngine(param, routeType);
            }
        } else {
            return searchRouteByCar(param, routeType);
        }
    }


    /**
     * Handles OfflineSearch replies. Result type 801 stores a Cars message under search type 18,
     * and type 23 stores TrafficPois under type 3. Any other type is ignored and nothing is
     * notified.
     */
    private void handleRouteResult(int resultType, List<MessageMicro> pbList) {
        switch (resultType) {
            case 801: {
                Cars cars = null;
                // With more than one message, the first Cars in the list is taken. With one
                // message, it is used only if it is a Cars.
                if (pbList != null && pbList.size() > 1
                        && pbList.get(1) != null) {
                    for (int i = 0; i < pbList.size(); i++) {
                        if (pbList.get(i) instanceof Cars) {
                            cars = (Cars) pbList.get(i);
                            break;
                        }
                    }
                } else if (pbList != null && pbList.get(0) != null
                        && pbList.get(0) instanceof Cars) {
                    cars = (Cars) pbList.get(0);
                }
                if (cars != null) {
                    // The class name is written to slot 0 and the message to slot 1, so later
                    // SearchResolver queries by type 18 return this message.
                    SearchResolver.getInstance().insertSearchResultByType(
                            18,
                            cars.getClass().getCanonicalName(), 0);
                    SearchResolver.getInstance().insertSearchResultByType(
                            18, cars, 1);
                    GeoUtils.saveRouteResult(cars, null);
                }
                // Sent whether or not a Cars was found, so listeners must handle an empty type-18
                // result.
                RouteResultDispatcher.getInstance().notifyResult(18);
                break;
            }
            case 23: {
                TrafficPois traffics = null;
                // Same selection rule as for Cars, applied to TrafficPois.
                if (pbList != null && pbList.size() > 1
                        && pbList.get(1) != null) {
                    for (int i = 0; i < pbList.size(); i++) {
                        if (pbList.get(i) instanceof TrafficPois) {
                            traffics = (TrafficPois) pbList.get(i);
                            break;
                        }
                    }
                } else if (pbList != null && pbList.get(0) != null
                        && pbList.get(0) instanceof TrafficPois) {
                    traffics = (TrafficPois) pbList.get(0);
                }
                if (traffics != null) {
                    // The address list is converted before storing, so GeoUtils keeps both the raw
                    // message and the converted list.
                    AddrListResult addrListResult = PoiPBConverter
                            .convertAddressListResult(traffics);
                    SearchResolver.getInstance().insertSearchResultByType(
                            3,
                            traffics.getClass().getCanonicalName(), 0);
                    SearchResolver.getInstance().insertSearchResultByType(
                            3, traffics, 1);
                    GeoUtils.saveRouteResult(traffics, addrListResult);
                }
                // Sent even when no TrafficPois was found.
                RouteResultDispatcher.getInstance().notifyResult(3);
                break;
            }
        }
    }

    /**
     * Returns true once querySearch accepts the JSON request. The route is delivered later through
     * the callback into handleRouteResult, or through notifyError. A SearchException or other
     * exception from querySearch returns false and notifies no one.
     */
    public boolean searchRouteByEngine(RouteSearchParam param, int routeType) {
        boolean ret = true;

        SearchParams params = buildRoutePlanParams(param, routeType);

        // 根据给定的参数生成引擎请求
        String input = params.buildJson(searchRequestBuilder);

        // Both paths clear isRequesting before dispatching, so a listener that starts a new search
        // sees no request pending.
        OfflineSearch.SearchCallback callback = new OfflineSearch.SearchCallback() {

            @Override
            public void onSuccess(int reqId, int resultType, List<MessageMicro> msgs) {
                isRequesting = false;
                handleRouteResult(resultType, msgs);
            }

            @Override
            public void onError(int reqId, int errorType, int errorCode) {
                isRequesting = false;
                RouteResultDispatcher.getInstance().notifyError(errorCode);
            }
        };

        try {
            // Set before the call because the callback may run before querySearch returns.
            isRequesting = true;
            routeSearchEngine.querySearch(input, callback);
            return ret;
        } catch (SearchException searchException) {
            isRequesting = false;
        } catch (Exception e1) {
            isRequesting = false;
        }

        return false;
    }

    /**
     * Builds CarRoutePlanParams for OfflineSearch. It has the side effects of storing param as
     * searchParam and filling in its bound, location and prefer entry.
     */
    private SearchParams buildRoutePlanParams(RouteSearchParam param, int mRouteType) {
        SearchParams params = null;
        if (param == null) {
            return null;
        }
        // A city id of 0 with a non-empty city name sends the name instead. Id 131 gives "131",
        // and id 0 with name "X" gives "X". Id 0 with no name gives "0", which is not empty, so
        // setCurrentCity("0") is still called below.
        String curCityId = param.mCurrentCityId + "";
        if ((param.mCurrentCityId == 0) && !TextUtils.isEmpty(param.mCurrentCityName)) {
            curCityId = param.mCurrentCityName;
        }

        String startCityId = param.mStartCityId + "";
        if ((param.mStartCityId == 0) && !TextUtils.isEmpty(param.mStartCityName)) {
            startCityId = param.mStartCityName;
        }

        String endCityId = param.mEndCityId + "";
        if ((param.mEndCityId == 0) && !TextUtils.isEmpty(param.mEndCityName)) {
            endCityId = param.mEndCityName;
        }

        searchParam = param;
        // Created before the "loc" entry is added, so the location entry below always has a map to
        // go into.
        if (param.sugLog == null) {
            param.sugLog = new HashMap<String, Object>();
        }
        if (param.mMapBound.leftBottomPt.getIntX() == 0
                && param.mMapBound.leftBottomPt.getIntY() == 0
                && param.mMapBound.rightTopPt.getIntX() == 0
                && param.mMapBound.rightTopPt.getIntY() == 0) {
            param.mMapBound = GeoUtils.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            param.sugLog.put("loc", "("
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude
                    + ","
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        // Forced to 0, so the switch below always keeps the LESS_TIME default.
        param.mCarStrategy = 0;
        if (param.sugLog != null) {
            // A caller-set prefer is kept; only a missing one becomes 1.
            if (!param.sugLog.containsKey("prefer")) {
                param.sugLog.put("prefer", 1);
            }
        } else {
            param.sugLog = new HashMap<String, Object>();
            param.sugLog.put("prefer", 1);
        }

        // Only mThroughNodes become through points here; mViaNodes are not sent on this path.
        RoutePlanNode2 sNode = RouteSearchUtils.createRouteNodeInfo(param.mStartNode);
        RoutePlanNode2 eNode = RouteSearchUtils.createRouteNodeInfo(param.mEndNode);
        ArrayList<RoutePlanNode2> throughList = new ArrayList<>();
        if (param.mThroughNodes != null && param.mThroughNodes.size() > 0) {
            for (RouteNode2 sourceThrough : param.mThroughNodes) {
                RoutePlanNode2 thNodeInfo = RouteSearchUtils.createRouteNodeInfo(sourceThrough);
                throughList.add(thNodeInfo);
            }
        }
        params = new CarRoutePlanParams(sNode, eNode);
        ((CarRoutePlanParams) params).setThroughNodes(throughList);
        ((CarRoutePlanParams) params).setRouteType(mRouteType);

        RoutePlanStrategy enumForStrategy = RoutePlanStrategy.LESS_TIME;
        // Strategy codes 1, 2 and 3 map to LESS_WAY, LESS_HIGHWAY and LESS_BLOCK; any other value
        // keeps LESS_TIME.
        switch (param.mCarStrategy) {
        case 1:
            enumForStrategy = RoutePlanStrategy.LESS_WAY;
            break;
        case 2:
            enumForStrategy = RoutePlanStrategy.LESS_HIGHWAY;
            break;
        case 3:
            enumForStrategy = RoutePlanStrategy.LESS_BLOCK;
            break;
        }

        ((CarRoutePlanParams) params).setStrategy(enumForStrategy);

        // Each city is set only when its string is non-empty, which by the fallback above holds
        // whenever the id or the name is set.
        if (!TextUtils.isEmpty(curCityId)) {
            ((CarRoutePlanParams) params).setCurrentCity(curCityId);
        }

        if (!TextUtils.isEmpty(startCityId)) {
            ((CarRoutePlanParams) params).setStartCity(startCityId);
        }

        if (!TextUtils.isEmpty(endCityId)) {
            ((CarRoutePlanParams) params).setEndCity(endCityId);
        }
        // The bound was filled in above when all its corners were zero.
        if (param.mMapBound != null) {
            ((CarRoutePlanParams) params).setMapBound(param.mMapBound);
        }
        ((CarRoutePlanParams) params).setMapLevel(param.mMapLevel);

        ((CarRoutePlanParams) params).setSugLog(param.sugLog);

        // prefer must be stored as an Integer for this cast. Bit 0x10 turns traffic off, so a
        // prefer of 0x11 sends no traffic, while a prefer of 1 requests it.
        if (param.sugLog != null) {
            if (param.sugLog.containsKey("prefer")) {
                int prefer = (Integer) param.sugLog
                        .get("prefer");
                if ((prefer & 0x10) != 0) {
                    ((CarRoutePlanParams) params).setNeedTraffic(false);
                } else {
                    ((CarRoutePlanParams) params).setNeedTraffic(true);
                }
            } else {
                ((CarRoutePlanParams) params).setNeedTraffic(true);
            }
        } else {
            ((CarRoutePlanParams) params).setNeedTraffic(true);
        }

        // Route type 2 turns traffic off whatever prefer says.
        if (mRouteType == 2) {
            ((CarRoutePlanParams) params).setNeedTraffic(false);
        }
        return params;
    }


    /**
     * 搜索汽车路线
     */
    public boolean searchRouteByCar(RouteSearchParam param, int routeType) {
        // Sends a car route request to the server through SearchManager. It returns true when the
        // request is accepted; the route arrives later as search type 18.
        if (param == null) {
            return false;
        }
        // Same city fallback as in buildRoutePlanParams: an id of 0 with a non-empty name sends
        // the name.
        String curCityId = param.mCurrentCityId + "";
        if ((param.mCurrentCityId == 0) && !TextUtils.isEmpty(param.mCurrentCityName)) {
            curCityId = param.mCurrentCityName;
        }

        String startCityId = param.mStartCityId + "";
        if ((param.mStartCityId == 0) && !TextUtils.isEmpty(param.mStartCityName)) {
            startCityId = param.mStartCityName;
        }

        String endCityId = param.mEndCityId + "";
        if ((param.mEndCityId == 0) && !TextUtils.isEmpty(param.mEndCityName)) {
            endCityId = param.mEndCityName;
        }
        // Stored before the param is completed, so searchParam and the request share the bound and
        // sugLog filled in below.
        searchParam = param;
        if (param.mMapBound.leftBottomPt.getIntX() == 0
                && param.mMapBound.leftBottomPt.getIntY() == 0
                && param.mMapBound.rightTopPt.getIntX() == 0
                && param.mMapBound.rightTopPt.getIntY() == 0) {
            param.mMapBound = GeoUtils.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            param.sugLog.put("loc", "("
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude
                    + ","
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        // The server request always carries strategy 0; preferences travel in sugLog's "prefer".
        param.mCarStrategy = 0;
        if (param.sugLog != null) {
            if (!param.sugLog.containsKey("prefer")) {
                param.sugLog.put("prefer", 1);
            }
        } else {
            param.sugLog = new HashMap<String, Object>();
            param.sugLog.put("prefer", 1);
        }
        // 0 marks a server-computed route; calcNaviRoute sets 1. The engine's last plan is not this
        // route, so guidance plans the shown one anew.
        routeState = 0;
        BaiduNaviManager.getInstance().clearRouteBuffer();

        // via points go after the through points, as for the navigation engine (searchRouteOffline)
        ArrayList<RouteNode2> wayNodes = new ArrayList<RouteNode2>(param.mThroughNodes);
        // Both node lists must be non-null here. The combined list is a new list, so param's own
        // lists are not changed.
        wayNodes.addAll(param.mViaNodes);
        // A non-zero return means SearchManager accepted the request.
        return SearchManager.getInstance().routePlanByCar(new RoutePlanByCarSearchWrapper(param.mStartNode, wayNodes, param.mEndNode,
              curCityId, startCityId, endCityId, param.mMapBound,
               param.mMapLevel, param.mCarStrategy, routeType, param.sugLog)) != 0;
    }

    /**
     * 调用离线引擎计算算路结果
     */
    public boolean searchRouteOffline(RouteSearchParam param){
        // Converts the param into navigation-engine RouteNodes and hands them to calcNaviRoute. It
        // returns true even when calcNaviRoute skips the request because the navigation engine is
        // not initialized.
        searchParam = param;
        if (searchParam.mMapBound.leftBottomPt.getIntX() == 0 && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                && searchParam.mMapBound.rightTopPt.getIntX() == 0 && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
            searchParam.mMapBound = GeoUtils.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        searchParam.mCarStrategy = 0;
        // A node without a point is passed with a null geo point, along with its keyword and uid.
        RouteNode sPoint = NavMapAdapter.getInstance().getRouteNode(searchParam.mStartNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(searchParam.mStartNode.pt, false), searchParam.mStartNode.keyword, searchParam.mStartNode.uid);
        sPoint.mAddr = searchParam.mStartNode.extra;

        sPoint.mCityID = searchParam.mStartCityId;
        sPoint.mFromType = searchParam.mStartNode.type;
        // A start node named with the my-location label and having a point is marked as from type
        // 3. It also carries the current GPS accuracy and the last compass angle.
        if ("我的位置".equals(sPoint.mName) && sPoint.mGeoPoint != null) {
            sPoint.mFromType = 3;
            sPoint.mGPSAccuracy = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09).accuracy;
            sPoint.mGPSAngle = CompassManager.getInstance().getLastAngle();
        }
        RouteNode ePoint = NavMapAdapter.getInstance().getRouteNode(searchParam.mEndNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(searchParam.mEndNode.pt, false), searchParam.mEndNode.keyword, searchParam.mEndNode.uid);
        ePoint.mAddr = searchParam.mEndNode.extra;
        ePoint.mCityID = searchParam.mEndCityId;
        ePoint.mFromType = searchParam.mEndNode.type;

        // Stays null when there are neither through nor via nodes, so calcNaviRoute then receives
        // null rather than an empty list.
        ArrayList<RouteNode> wayNodes = null;
        if (searchParam.mThroughNodes != null && searchParam.mThroughNodes.size() > 0) {
            wayNodes = new ArrayList<>();
            RouteNode wayNode;
            for (RouteNode2 routeNode : searchParam.mThroughNodes) {
                wayNode = NavMapAdapter.getInstance().getRouteNode(routeNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(routeNode.pt, false), routeNode.keyword, routeNode.uid);
                wayNode.mAddr = routeNode.extra;
                // An empty city id becomes 0. A non-numeric id throws NumberFormatException, which
                // is not caught in this method.
                wayNode.mCityID = (TextUtils.isEmpty(routeNode.cityID) ? 0 : Integer.parseInt(routeNode.cityID));
                wayNode.mFromType = routeNode.type;
                wayNode.mUID = routeNode.uid;
                wayNodes.add(wayNode);
            }
        }

        // Via nodes are appended after all through nodes, so a param with 2 through nodes and 1
        // via node sends 3 way points in that order.
        if (searchParam.mViaNodes != null && searchParam.mViaNodes.size() > 0) {
            if (wayNodes == null) {
                wayNodes = new ArrayList<>();
            }
            RouteNode wayNode;
            for (RouteNode2 routeNode : searchParam.mViaNodes) {
                wayNode = NavMapAdapter.getInstance().getRouteNode(routeNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(routeNode.pt, false), routeNode.keyword, routeNode.uid);
                wayNode.mAddr = routeNode.extra;
                wayNode.mCityID = (TextUtils.isEmpty(routeNode.cityID) ? 0 : Integer.parseInt(routeNode.cityID));
                wayNode.mFromType = routeNode.type;
                wayNode.mUID = routeNode.uid;
                wayNodes.add(wayNode);
            }
        }
        // Starts from the default preference and switches to sugLog's "prefer" when one is
        // present.
        int sortStrategy = RouteUtil.getDefaultPrefer();
        if (searchParam.sugLog != null
                && searchParam.sugLog.containsKey("prefer")
                && searchParam.sugLog.get("prefer") != null) {
            try {
                // Also updates the shared RouteResources.sortEnabled flag as a side effect. It is
                // true when the switch is absent.
                RouteResources.sortEnabled = SwitchConfigManager.getInstance().getBoolean("NoHighWay", true);
                sortStrategy = (Integer) searchParam.sugLog.get("prefer");
                // When the NoHighWay switch is off, bit 4 is removed from the preference. A prefer
                // of 6 becomes 2, and a prefer of 4 becomes 0 and is then raised to 1 so the
                // engine always receives a non-zero preference.
                if ((sortStrategy & (0x0001 << 2)) != 0) {
                    if (!RouteResources.sortEnabled) {
                        sortStrategy -= (0x0001 << 2);
                        if (sortStrategy == 0) {
                            sortStrategy = 1;
                        }
                    }
                }
            } catch (Exception e) {
                // A prefer value that is not an Integer, or any other failure here, falls back to
                // the default preference.
                sortStrategy = RouteUtil.getDefaultPrefer();
            }
        }
        calcNaviRoute(sPoint, ePoint, wayNodes, sortStrategy );
        return true;
    }

    /**
     * 调用离线引擎计算算路结果
     */
    public void calcNaviRoute(RouteNode sPoint, RouteNode ePoint, List<RouteNode> mid, int mSortStrategy){

        if (NaviEngineInitializer.getInstance().isInitialized()) {
            if (BaiduNaviManager.getInstance().getMapHandler() == null) {
                BaiduNaviManager.getInstance().setMapHandler(handler);
            }
            // Set before the request so a reader knows the route now on the engine is not a server
            // route.
            routeState = 1;
            // The trailing numeric arguments are fixed values passed to the engine on every call.
            BaiduNaviManager.getInstance().calcRouteForPBData(sPoint, ePoint, mid, mSortStrategy, 15, 120, 1, 2);
        }
    }


    /**
     * 获取实时路况
     */
    public boolean updateRoadCondition(){
        // Asks the navigation engine to refresh road conditions, with the reply delivered through
        // its map handler. It returns true whether or not the engine was initialized.
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            if (BaiduNaviManager.getInstance().getMapHandler() == null) {
                BaiduNaviManager.getInstance().setMapHandler(handler);
            }
            BaiduNaviManager.getInstance().updateRoadCondition(2);
        }
        return true;
    }

    /**
     * 调离线引擎计算算路结果并直接跳转导航
     */
    public void calcRouteToNavi(Point myLocation, Point pSrc, String nameSrc, String uidSrc, String cityID, int mPlanStrategy)  {

        if(NaviEngineInitializer.getInstance().isInitialized()) {
            if (BaiduNaviManager.getInstance().getMapHandler() == null) {
                BaiduNaviManager.getInstance().setMapHandler(handler);
            }
            // The start node is always labelled as my location and takes its accuracy, compass
            // angle and city from the current state.
            RouteNode sPoint = NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(myLocation, false), "我的位置", null);
            sPoint.mFromType = 3;
            sPoint.mGPSAccuracy = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09).accuracy;
            sPoint.mGPSAngle = CompassManager.getInstance().getLastAngle();
            sPoint.mFromType = 3;
            sPoint.mCityID = GeoUtils.getCurrentCityId();
            RouteNode ePoint = NavMapAdapter.getInstance().getRouteNode(pSrc != null ? NavMapAdapter.getInstance().getGeoPoint(pSrc, false) : null , nameSrc, uidSrc);
            // A destination with a point is marked from type 1. One without a point is marked from
            // type 2 and is identified only by name and uid.
            if(pSrc != null){
                ePoint.mFromType = 1;
            }else {
                ePoint.mFromType = 2;
            }

            // A city id that does not parse is ignored, leaving the value getRouteNode gave the
            // end node.
            if(!TextUtils.isEmpty(cityID)) {
                try {
                    ePoint.mCityID = Integer.parseInt(cityID);
                } catch (Exception e) {
                }

            }

            if (NaviEngineInitializer.getInstance().isInitialized()) {
                BaiduNaviManager.getInstance().calcRouteToNaviRoute(sPoint, ePoint, null, RouteUtil.toCalcPrefer(RouteUtil.getPlanStrategy()), 15, 120, 1);
            }
        }
    }

    /***
     * 搜索步行路线
     */
    public boolean searchRouteByFoot(RouteSearchParam param) {
        // Clears poiResult and the error before validating, so both are reset even when param is
        // null.
        poiResult = null;
        searchResultError = 0;
        if (param == null) {
            return false;
        }
        searchParam = param;
        if (searchParam.mMapBound.leftBottomPt.getIntX() == 0
                && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                && searchParam.mMapBound.rightTopPt.getIntX() == 0
                && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
            searchParam.mMapBound = GeoUtils.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "("
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude
                    + ","
                    + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        // Through nodes are sent but via nodes are not. A non-zero return means SearchManager
        // accepted the request.
        return SearchManager.getInstance()
                .routePlanByFoot(
                        new RoutePlanByFootSearchWrapper(
                                searchParam.mStartNode, searchParam.mEndNode,
                                searchParam.mThroughNodes, String
                                .valueOf(searchParam.mCurrentCityId),
                                String.valueOf(searchParam.mStartCityId),
                                String.valueOf(searchParam.mEndCityId),
                                searchParam.mMapBound, searchParam.mMapLevel,
                                searchParam.sugLog)) != 0;
    }

    /**
     * 获取联想词
     */
    public boolean searchSuggestion(RouteSearchParam param, int currentInputType,
                                    int keywordIndex) {
        boolean ret = false;
        if (param == null) {
            return false;
        }
        this.currentInputType = currentInputType;
        String keyword = "";
        // Cleared before any check, so a rejected call still discards the previous suggestion.
        susvrResponse = null;
        switch (currentInputType) {
            case 0:
                keyword = param.mStartNode.keyword;
                break;
            case 1:
                keyword = param.mEndNode.keyword;
                break;
            case 2:
                if (param.mThroughNodes != null
                        && param.mThroughNodes.size() > keywordIndex
                        && keywordIndex >= 0) {
                    RouteNode2 through = param.mThroughNodes
                            .get(keywordIndex);
                    keyword = through.keyword;
                }
                break;
        }
        keyword = keyword.trim();
        // After trimming, the keyword must be 1 to 99 characters. "  station " becomes "station"
        // with 7 characters and is sent; a blank or 100-character keyword is not.
        if (keyword.length() == 0 || keyword.length() > 99) {
            return false;
        }
        // Suggestions are centred on the last location city's center, or on the default point when
        // that city has none.
        Point loc = GeoUtils.getCityCenterPoint(GlobalConfig.getInstance()
                .getLastLocationCityCode());
        if (loc == null) {
            loc = GeoUtils.getDefaultPoint();
        }
        ret = SearchManager.getInstance().suggestionSearch(new SuggestionSearchWrapper(keyword, param.mSuggestionType,
                param.mEndCityId, param.mMapBound, param.mMapLevel, loc)) != 0;
        return ret;

    }

    /***
     * 获取路线拥堵
     */
    public boolean searchRouteTraffic(List<Map<String, Object>> keywordParams) {
        // Returns false without sending anything when the network is unavailable; otherwise it
        // returns whether SearchManager accepted the request.
        return NetworkUtil.isNetworkAvailable(AppContext.getContext()) &&
                SearchManager.getInstance().routeTrafficSearch(new RouteTrafficSearchWrapper(keywordParams)) != 0;

    }

    /**
     * 获取实时巴士
     */
    public boolean searchRealTimeBus(RealTimeBusSearchWrapper.RealTimeBusParams keywordParams) {
        // A non-zero return means SearchManager accepted the request.
        return SearchManager.getInstance().realTimeBusSearch(new RealTimeBusSearchWrapper(keywordParams)) != 0;
    }


    /**
     * 取消检索
     */
    public void cancelSearch() {
        // Cancels through SearchManager with an empty wrapper, so it targets whatever request
        // SearchManager has pending.
        SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
    }

    /**
     * Reads decoded results for search types 0, 10, 19 and 13; any other type returns true with no
     * change. When resetParam is set for a bus result, the start and end nodes of param are
     * rewritten from the reply's option.
     */
    public boolean handleSearchResult(String result, int searchType,
                                      boolean resetParam, RouteSearchParam param) {
        boolean ret = true;
        switch (searchType) {
            case 0:
                // Copies the resolver's error and still reports success, so callers check
                // searchResultError themselves.
                searchResultError = SearchResolver.getInstance().getSearchResultError();
                ret = true;
                break;
            case 10:
            case 19: {
                busJsonString = result;
                bus = (Bus) SearchResolver.getInstance()
                        .queryMessageLiteResult(searchType);
                if (bus != null) {
                    if (resetParam) {
                        // Each failed check returns false at once. Start-node fields set before a
                        // later check fails stay changed in param.
                        if (!bus.hasOption()) {
                            return false;
                        }
                        Bus.Option option = bus.getOption();
                        Bus.Option.Start start = option.getStart();
                        Bus.Option.End end = option.getEnd();
                        if (option.hasStart()) {
                            if (!TextUtils.isEmpty(start.getWd())) {
                                // A non-empty name makes the node a named node of type 2. A valid
                                // point found just below upgrades it to type 1, so the point wins
                                // when both are present.
                                param.mStartNode.keyword = start.getWd();
                                param.mStartNode.type = 2;
                                param.mStartNode.uid = start.getUid();
                                param.mStartNode.rgcName = start.getRgcName();
                            }
                            // A start without coordinates fails the whole result, even when its
                            // name was already applied.
                            if (start.getSptCount() == 0) {
                                return false;
                            }
                            if (GeoUtils.isValidPoint(PBConvertUtil.decryptPointFromArray(start.getSptList()))) {
                                param.mStartNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
                                param.mStartNode.type = 1;
                            }
                        } else {
                            return false;
                        }
                        if (option.hasEnd()) {
                            if (!TextUtils.isEmpty(end.getWd())) {
                                param.mEndNode.keyword = end.getWd();
                                param.mEndNode.type = 2;
                                param.mEndNode.uid = end.getUid();
                                param.mEndNode.rgcName = end.getRgcName();
                            }
                            if (end.getSptCount() == 0) {
                                return false;
                            }
                            if (GeoUtils.isValidPoint(PBConvertUtil.decryptPointFromArray(end.getSptList()))) {
                                param.mEndNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
                                param.mEndNode.type = 1;
                            }
                        } else {
                            return false;
                        }
                        // Cross-city fields are copied only after both nodes pass their checks.
                        param.mCrossCityBusStartStation = option.getIcStart();
                        param.mCrossCityTrainNumStrategy = option.getFy();

                        param.mCrossCityBusStartTimeRange = GeoUtils.getCrossCityBusStartTimeRange();
                        param.mCrossCityBusStrategy = option.getCsy();
                    }
                } else {
                    ret = false;
                }
                break;
            }
            case 13: {
                // The result counts as usable only with at least one POI; otherwise susvrResponse
                // is left null.
                SusvrResponse result2 = (SusvrResponse) SearchResolver
                        .getInstance().queryMessageLiteResult(searchType);
                if (result2 != null && result2.getPoiArrayCount() > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                susvrResponse = result2;
                if (!ret) {
                    susvrResponse = null;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * 处理和路线相关的数据结果
     */
    public boolean processSearchResult(String result, int searchType, boolean resetParam, RouteSearchParam param) {
        boolean ret = true;
        if (result == null && searchType != 0) {
            return false;
        }
        switch (searchType) {
            case 0:
                // The resolver error is copied only when navi routing is disabled or the navi
                // state is non-zero.
                if (!RouteConfig.getInstance().isNaviRouteEnabled() || RouteConfig.getInstance().getNaviState() != 0) {
                    searchResultError = SearchResolver.getInstance().getSearchResultError();
                }
                ret = true;
                break;
            case 2:
                // A fresh object is filled on each call; it is discarded when parsing fails.
                cityListResult = new CityListResult();
                ret = ResultHelper.parseStringToCityListResult(result,
                        cityListResult);
                if (!ret) {
                    cityListResult = null;
                }
                break;
            case 18:
                handleCarsResult(result, resetParam, param);
                break;
            case 7:
                // Same fill-or-discard rule as the city list.
                shareUrlResult = new ShareUrlResult();
                ret = ResultHelper.parseStringToShareUrlResult(result,
                        shareUrlResult);
                if (!ret) {
                    shareUrlResult = null;
                }
                break;
            case 3:
                handleAddrListResult(result, resetParam, param);
                break;
            case 10:
                // Type 10 goes to handleSearchResult, which holds the bus logic and may rewrite
                // param.
                ret = handleSearchResult(result,
                        10, resetParam, param);

                break;
            case 9: {
                // The current ret (true) is passed in and returned unchanged when no walk plan
                // exists.
                ret = handleWalkPlan(result, resetParam, param, ret);
                break;
            }
            case 22: {
                ret = handleIndoorNavResult();
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * Fails, and shows a toast, when there is no indoor message or when its option carries a
     * non-zero error. A message without an option counts as success.
     */
    private boolean handleIndoorNavResult() {
        boolean ret;
        indoorNavi = (IndoorNavi)(SearchResolver.getInstance().queryMessageLiteResult(22));
        if(indoorNavi==null || (indoorNavi.hasOption() && indoorNavi.getOption().getError()!=0)){
            MToast.show(AppContext.getContext(),R.string.indoor_nav_failed);
            ret = false;
        }else{
            ret = true;
        }
        return ret;
    }

    /**
     * The walk plan comes from RouteHelper; result is only kept as walkJsonString. When resetParam
     * is set, param's nodes and cities are rewritten from the plan, and the end node is left alone
     * while fromFlag is true.
     */
    private boolean handleWalkPlan(String result, boolean resetParam, RouteSearchParam param, boolean ret) {
        WalkPlan walkPlan = RouteHelper.getWalkPlan();
        boolean abValue = walkPlan != null;
        if (abValue) {
            // Resets the walk navigation route whenever a new walk plan is present, before
            // validating it.
            WalkNaviController.getInstance().resetRoute();
        }
        if (walkPlan != null) {
            walkJsonString = result;
            // Validity is decided by RouteHelper and replaces the incoming ret.
            ret = RouteHelper.isValidResult(walkPlan);
            if (resetParam) {
                String startName = RouteHelper.getStartName(walkPlan);
                if (!TextUtils.isEmpty(startName)) {
                    param.mStartNode.keyword = startName;
                    param.mStartNode.type = 2;
                }
                String startUID = RouteHelper.getStartUid(walkPlan);
                if (!TextUtils.isEmpty(startUID)) {
                    param.mStartNode.uid = startUID;
                }
                Point mGeoPoi = RouteHelper.getStartPoint(walkPlan);
                if (GeoUtils.isValidPoint(mGeoPoi)) {
                    param.mStartNode.pt = mGeoPoi;
                    param.mStartNode.type = 1;
                }
                String endName = RouteHelper.getEndName(walkPlan);
                String endUID = RouteHelper.getEndUid(walkPlan);
                if (!TextUtils.isEmpty(endUID) && !isFromFlag()) {
                    param.mEndNode.uid = endUID;
                }
                Point mEndGeoPoi = RouteHelper.getEndPoint(walkPlan);
                if (!TextUtils.isEmpty(endName) && !isFromFlag()) {
                    param.mEndNode.keyword = endName;
                    param.mEndNode.type = 2;
                }
                if (GeoUtils.isValidPoint(mEndGeoPoi) && !isFromFlag()) {
                    param.mEndNode.pt = mEndGeoPoi;
                    param.mEndNode.type = 1;
                }
                // Only a positive start city code replaces mStartCityId.
                if (walkPlan.hasOption()
                        && walkPlan.getOption().hasStartCity()
                        && walkPlan.getOption().getStartCity().getCode() > 0) {
                    param.mStartCityId = walkPlan.getOption().getStartCity()
                            .getCode();
                }
                // The end city is taken from the last end-city entry.
                if (walkPlan.hasOption()
                        && walkPlan.getOption().getEndCityCount() > 0
                        && walkPlan.getOption().getEndCity(
                        walkPlan.getOption().getEndCityCount() - 1) != null) {
                    param.mEndCityId = walkPlan.getOption().getEndCity(
                            walkPlan.getOption().getEndCityCount() - 1)
                            .getCode();
                }
                int throughCount = 0, waysCount = 0;
                // The option's end list holds the through nodes first, then the via nodes, then
                // the destination last. With 2 through nodes, 1 via node and 4 ends, through nodes
                // take ends 0 and 1 and the via node takes end 2; the checks 4-1>=2 and 4-2-1>=1
                // both pass. With one end or fewer, both lists are replaced by empty lists.
                if (walkPlan != null && walkPlan.hasOption()
                        && walkPlan.getOption().getEndCount() > 1) {
                    if (param.mThroughNodes == null) {
                        throughCount = 0;
                    } else {
                        throughCount = param.mThroughNodes.size();
                    }
                    if (param.mViaNodes == null) {
                        waysCount = 0;
                    } else {
                        waysCount = param.mViaNodes.size();
                    }

                    // Through nodes are rewritten only when the reply has an end for each of them
                    // plus the destination; otherwise they stay as they were.
                    if (throughCount > 0
                            && walkPlan.getOption().getEndCount() - 1 >= throughCount) {
                        for (int i = 0; i < throughCount; i++) {
                            param.mThroughNodes.get(i).throughType = "through_type_through";
                            param.mThroughNodes.get(i).pt = PBConvertUtil
                                    .decryptPointFromArray(walkPlan.getOption()
                                            .getEnd(i).getSptList());
                            walkPlan.getOption();
                            param.mThroughNodes.get(i).type = 1;
                            param.mThroughNodes.get(i).uid = walkPlan
                                    .getOption().getEnd(i).getUid();
                            param.mThroughNodes.get(i).keyword = walkPlan
                                    .getOption().getEnd(i).getWd();
                        }
                    }
                    // Via nodes are read after the through nodes, so their index is shifted by
                    // throughCount.
                    if (waysCount > 0
                            && walkPlan.getOption().getEndCount() - throughCount - 1 >= waysCount) {
                        for (int i = 0; i < waysCount; i++) {
                            param.mViaNodes.get(i).throughType = "through_type_through";
                            param.mViaNodes.get(i).pt = PBConvertUtil
                                    .decryptPointFromArray(walkPlan.getOption()
                                            .getEnd(throughCount + i).getSptList());
                            walkPlan.getOption();
                            param.mViaNodes.get(i).type = 1;
                            param.mViaNodes.get(i).uid = walkPlan.getOption()
                                    .getEnd(throughCount + i).getUid();
                            param.mViaNodes.get(i).keyword = walkPlan
                                    .getOption().getEnd(throughCount + i).getWd();
                        }
                    }
                } else {
                    param.mViaNodes = new ArrayList<RouteNode2>();
                    param.mThroughNodes = new ArrayList<RouteNode2>();
                }
            }
        }
        return ret;
    }

    /**
     * result is used as a key into ResultCache, not parsed. A missing entry leaves addrListResult
     * null and param unchanged.
     */
    public void handleAddrListResult(String result, boolean resetParam, RouteSearchParam param) {
        ResultCache.Item cacheItem = ResultCache.getInstance().get(result);
        if (cacheItem == null) {
            addrListResult = null;
        } else {
            addrListResult = (AddrListResult) cacheItem.entity;
            if (resetParam) {
                if (!TextUtils.isEmpty(addrListResult.mStKeyword)) {
                    // A node that already has a valid point stays type 1 even though its keyword
                    // is replaced; otherwise it becomes a named node of type 2.
                    if (param.mStartNode.pt != null && GeoUtils.isValidPoint(param.mStartNode.pt)) {
                        param.mStartNode.type = 1;
                    } else {
                        param.mStartNode.type = 2;
                    }
                    param.mStartNode.keyword = addrListResult.mStKeyword;
                }
                if (!TextUtils.isEmpty(addrListResult.mEnKeyWord)) {
                    if (param.mEndNode.pt != null && GeoUtils.isValidPoint(param.mEndNode.pt)) {
                        param.mEndNode.type = 1;
                    } else {
                        param.mEndNode.type = 2;
                    }
                    param.mEndNode.keyword = addrListResult.mEnKeyWord;
                }
                // A city code of 0 is ignored, so param keeps its current city.
                if (addrListResult.mStCityCode != 0) {
                    param.mStartCityId = addrListResult.mStCityCode;
                }
                if (addrListResult.mEnCityCode != 0) {
                    param.mEndCityId = addrListResult.mEnCityCode;
                }
            }
        }
    }

    /**
     * A missing type-18 message leaves every car field and param untouched.
     */
    private void handleCarsResult(String result, boolean resetParam, RouteSearchParam param) {
        Cars cars = (Cars) SearchResolver.getInstance().queryMessageLiteResult(18);
        if (cars != null) {
            applyCars(result, resetParam, param, cars);
        }
    }

    /**
     * A reply with routes and steps replaces this.cars. Otherwise the reply is treated as a
     * traffic refresh for the stored result. It is applied only when its stepts count is positive
     * and equals the stored steps count, and its traffics count is positive and equals the stored
     * traffics count.
     */
    private void applyCars(String result, boolean resetParam, RouteSearchParam param, Cars cars) {
        if (cars.getContent() != null && cars.getContent().getRoutesCount() > 0
                && cars.getContent().getStepsCount() > 0) {
            this.cars = cars;
        } else if (cars.getContent() != null) {
            int itsSize = cars.getContent().getTrafficsCount();
            if (this.cars != null && this.cars.getContent() != null) {
                // For example, a stored result with 12 steps and 3 traffics is refreshed by a
                // reply with 12 stepts and 3 traffics; a reply with 11 stepts is ignored.
                if (cars.getContent().getSteptsCount() > 0 && cars.getContent().getSteptsCount() == this.cars.getContent().getStepsCount()) {
                    if (itsSize > 0 && itsSize == this.cars.getContent().getTrafficsCount()) {
                        // The old entries are cleared first, so the stored result ends with
                        // exactly the reply's stepts and traffics.
                        this.cars.getContent().clearStepts();
                        this.cars.getContent().clearTraffics();
                        for (int i = 0; i < cars.getContent().getSteptsCount(); i++) {
                            this.cars.getContent().addStepts(cars.getContent().getStepts(i));
                        }
                        for (int i = 0; i < itsSize; i++) {
                            this.cars.getContent().addTraffics(cars.getContent().getTraffics(i));
                        }
                    }
                }
            }
        }
        // The detail view receives the incoming reply, while carList below is built from the
        // stored result.
        RouteResultController.showCarsDetail(cars);
        carList = new CarsConverter().convert(this.cars);
        carJsonString = result;
        if (resetParam) {
            String startName = RouteUtil.getStartName(this.cars);
            if (!TextUtils.isEmpty(startName)) {
                param.mStartNode.keyword = startName;
                param.mStartNode.type = 2;
            }
            if (TextUtils.isEmpty(param.mStartNode.keyword)) {
                // An empty start keyword falls back to the fixed start label so the node always
                // has a name.
                param.mStartNode.keyword = "起点";
            }
            String startUID = RouteUtil.getStartUid(this.cars);
            if (!TextUtils.isEmpty(startUID)) {
                param.mStartNode.uid = startUID;
            }
            Point mGeoPoi = RouteUtil.getStartPoint(this.cars);
            if (GeoUtils.isValidPoint(mGeoPoi)) {
                param.mStartNode.pt = mGeoPoi;
                param.mStartNode.type = 1;
            }
            String endName = RouteUtil.getEndName(this.cars);
            if (!TextUtils.isEmpty(endName)) {
                param.mEndNode.keyword = endName;
                param.mEndNode.type = 2;
            }
            if (TextUtils.isEmpty(param.mEndNode.keyword)) {
                // An empty end keyword falls back to the fixed end label.
                param.mEndNode.keyword = "终点";
            }
            String endUID = RouteUtil.getEndUid(this.cars);
            if (!TextUtils.isEmpty(endUID)) {
                param.mEndNode.uid = endUID;
            }
            Point mEndGeoPoi = RouteUtil.getEndPoint(this.cars);
            if (GeoUtils.isValidPoint(mEndGeoPoi)) {
                param.mEndNode.pt = mEndGeoPoi;
                param.mEndNode.type = 1;
            }
            if (this.cars != null && this.cars.hasOption()
                    && this.cars.getOption().hasStartName()) {
                // City names replace the params' names only when the option carries them.
                param.mStartCityName = this.cars.getOption().getStartName();
            }
            if (this.cars != null && this.cars.hasOption()
                    && this.cars.getOption().hasEndName()) {
                param.mEndCityName = this.cars.getOption().getEndName();
            }

            int throughCount = 0, waysCount = 0;
            // Same end-list layout as in handleWalkPlan: through nodes first, then via nodes, then
            // the destination last. With one end or fewer, both lists are replaced by empty lists.
            if (this.cars != null && this.cars.hasOption()
                    && this.cars.getOption().getEndCount() > 1) {
                if (param.mThroughNodes == null) {
                    throughCount = 0;
                } else {
                    throughCount = param.mThroughNodes.size();
                }
                if (param.mViaNodes == null) {
                    waysCount = 0;
                } else {
                    waysCount = param.mViaNodes.size();
                }
                if (throughCount > 0
                        && this.cars.getOption().getEndCount() - 1 >= throughCount) {
                    for (int i = 0; i < throughCount; i++) {
                        param.mThroughNodes.get(i).throughType = "through_type_through";
                        param.mThroughNodes.get(i).pt = PBConvertUtil.decryptPointFromArray(this.cars.getOption().getEnd(i).getSptList());
                        this.cars.getOption();
                        param.mThroughNodes.get(i).type = 1;
                        param.mThroughNodes.get(i).uid = this.cars.getOption().getEnd(i).getUid();
                        param.mThroughNodes.get(i).keyword = this.cars.getOption().getEnd(i).getWd();

                    }
                }
                if (waysCount > 0 && this.cars.getOption().getEndCount() - throughCount - 1 >= waysCount) {
                    for (int i = 0; i < waysCount; i++) {
                        param.mViaNodes.get(i).throughType = "through_type_through";
                        param.mViaNodes.get(i).pt = PBConvertUtil.decryptPointFromArray(this.cars.getOption().getEnd(throughCount + i).getSptList());
                        this.cars.getOption();
                        param.mViaNodes.get(i).type = 1;
                        param.mViaNodes.get(i).uid = this.cars.getOption().getEnd(throughCount + i).getUid();
                        param.mViaNodes.get(i).keyword = this.cars.getOption().getEnd(throughCount + i).getWd();

                    }
                }
            } else {
                param.mViaNodes = new ArrayList<RouteNode2>();
                param.mThroughNodes = new ArrayList<RouteNode2>();
            }
            // The avoid-jam setting is refreshed from RouteUtil on every reset.
            param.mArroidJam = RouteUtil.getAvoidJam();
        }
    }

    /**
     * Only type 20 is read; it fails when SearchResolver has no Mrtl. Every other type returns
     * true.
     */
    public boolean loadMrtlResult(int searchType) {
        boolean ret = true;
        switch (searchType) {
            case 20:
                mrtl = (Mrtl) SearchResolver.getInstance()
                        .queryMessageLiteResult(20);
                if (mrtl == null) {
                    ret = false;
                }
            default:
                break;
        }
        return ret;
    }

    /**
     * A result that is not a RouteResultNormal, or whose message is not an Mrtl, is caught and
     * leaves mrtl null and the return false.
     */
    public boolean handleMrtlResult(int searchType, RouteResultBase result) {
        boolean ret = true;
        switch (searchType) {
            case 20: {
                try {
                    mrtl = (Mrtl) ((RouteResultNormal) result).getMessageLite();
                } catch (Exception e) {
                    mrtl = null;
                }
                if (mrtl == null) {
                    ret = false;
                }
            }
            default:
                break;
        }
        return ret;
    }

    public void clearSusvrResponse() {
        susvrResponse = null;
    }

    /***
     * 在地图上搜索POI
     */
    public boolean searchMapPoi(String keyWord) {
        boolean ret = true;
        int range = 1000;
        int pageNum = 0;
        int numPerPage = 10;
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            if (BaiduNaviManager.getInstance().getMapHandler() == null) {
                BaiduNaviManager.getInstance().setMapHandler(handler);
            }
            BaiduNaviManager.getInstance().routeSearchForMapPoiResultPB(1, keyWord, range, 1, RouteUtil.getPoiSearchMode(carFocus), numPerPage, pageNum, handler);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 搜索周边内容
     */
    public boolean searchWNear(RouteSearchParam param, String from) {
        // Sends start, end and through nodes with the from tag. It returns true when SearchManager
        // accepts the request.
        boolean ret = true;

        searchResultError = 0;

        if (param == null) {
            return false;
        }
        ret = SearchManager.getInstance().wNearSearch(new WNearSearchWrapper(param.mStartNode, param.mEndNode,
                param.mThroughNodes, from)) != 0;
        return ret;
    }


    /**
     * Null installs a new empty array. A non-null but empty array is ignored and the previous
     * preferences are kept. A non-empty one is kept as given, not copied.
     */
    public void setPreferences(SparseArray<HashMap<String, Object>> mPreferences) {
        if (mPreferences == null) {
            preferences = new SparseArray<HashMap<String, Object>>();
        } else if (mPreferences.size() > 0) {
            preferences = mPreferences;
        }
    }

    /**
     * When nothing is set, a new empty array is returned and not stored, so entries put into it
     * are lost.
     */
    public SparseArray<HashMap<String, Object>> getPreferences() {
        return preferences == null ? new SparseArray<HashMap<String, Object>>() : preferences;
    }

    /**
     * Train preferences use key 0, plane 1 and coach 2.
     */
    public void setTrainPreference(HashMap<String, Object> trainPreference) {
        setPreference(0, trainPreference);
    }

    public void setPlanePreference(HashMap<String, Object> planePreference) {
        setPreference(1, planePreference);
    }

    public void setCoachPreference(HashMap<String, Object> coachPreference) {
        setPreference(2, coachPreference);
    }

    /**
     * Creates the array on first use and replaces any entry already stored at the index.
     */
    private void setPreference(int index, HashMap<String, Object> coachPreference) {
        if (preferences == null) {
            preferences = new SparseArray<HashMap<String, Object>>();
        }
        preferences.put(index, coachPreference);
    }


    /**
     * The array must already exist. A missing key returns a new empty map that is not stored, so
     * changes to it are lost.
     */
    public HashMap<String, Object> getTrainPreference() {
        return preferences.get(0, new HashMap<String, Object>());
    }

    /**
     * Key 1, with the same default rule as the train preference.
     */
    public HashMap<String, Object> getPlanePreference() {
        return preferences.get(1, new HashMap<String, Object>());
    }

    /**
     * Key 2, with the same default rule as the train preference.
     */
    public HashMap<String, Object> getCoachPreference() {
        return preferences.get(2, new HashMap<String, Object>());
    }
}
