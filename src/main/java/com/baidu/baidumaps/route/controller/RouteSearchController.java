/*
 * Holds the route query being edited (start, end, through nodes, city ids and route type) and
 * turns it into car, bus or walk searches. Those searches can start from the input page, from a
 * saved history record or from URL-style Bundle parameters, and go through RouteSearchManager or
 * SearchManager. Results arrive in update(), which the route result dispatcher calls once
 * register() has run. Accepted codes are read from SearchResolver, handed to RouteSearchManager
 * and forwarded as Message codes to resultHandler. The show*Result and get*ResultBundle methods
 * cache the inputs, store the query as the manager's last search param and build Bundles for the
 * result page. initFromBundle copies that last param back when the input page reopens, and
 * unregister() detaches the controller and clears the manager's cached address results.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteCheck;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteParamHelper;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.common.search.SearchManager2;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Extends RouteSearchBase, which supplies getFrom/setFrom and the clear-stack flag used by the
 * show methods; it also acts as the Observer whose update() receives search codes.
 */
public class RouteSearchController extends RouteSearchBase {

    /* 路线搜索参数 */
    private RouteSearchParam routeSearchParam = null;

    /* 路线搜索类型 */
    private int routeType = 1;

    /**
     * Read from the incoming Bundle's tts_play_duration in initFromBundle and passed out unchanged
     * in the car result Bundle.
     */
    private boolean ttsPlayDuration = false;

    /**
     * Only stored and returned through getMrtl/setMrtl; no other method here reads it.
     */
    private Mrtl mrtl;

    /**
     * Receives result codes from notifyResult and sendMessage; while it is null, both send
     * nothing.
     */
    public Handler resultHandler;

    /* 取消进度框时取消搜索 */
    public DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the pending search on the shared manager first, then closes the progress
            // dialog.
            RouteSearchManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    /**
     * Acts only on message code 0, which must carry a RouteSearchParam Parcelable under the key
     * param in its data; that query is run as an offline route search. All other codes are
     * ignored.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RouteSearchParam param = (RouteSearchParam) msg.getData().getParcelable("param");
                RouteSearchManager.getInstance().searchRouteOffline(param);
            }
        }
    };

    /**
     * Constructing the controller guarantees a non-null query, so the null checks in the setters
     * normally pass.
     */
    public RouteSearchController() {
        initSearchParam();
    }

    /** 地点交换 */
    public void switchStartAndEnd() {
        if (routeSearchParam != null) {
            routeSearchParam.switchStartAndEnd();
        }
    }

    public void setSuggestionType(int mode) {
        if (routeSearchParam != null) {
            routeSearchParam.mSuggestionType = mode;
        }
    }

    public void setCurrentCityId(int curCityId) {
        if (routeSearchParam != null){
            routeSearchParam.mCurrentCityId = curCityId;
        }
    }

    /**
     * inputType uses the same numbering as getInputKeyword: 0 start, 1 end, 2 through, and any
     * other value changes nothing. Only one through city id is kept, whatever the through index.
     */
    public void setNodeCityId(int id, int inputType) {
        if (routeSearchParam != null) {
            switch (inputType) {
                case 0:
                    routeSearchParam.mStartCityId = id;
                    break;
                case 1:
                    routeSearchParam.mEndCityId = id;
                    break;
                case 2:
                    routeSearchParam.mThroughCityId = id;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Falls back to 1 when RouteConfig has no instance, so a missing config selects the bus path
     * instead of keeping the previous value.
     */
    public void loadRouteType() {
        RouteConfig routeConfig = RouteConfig.getInstance();
        int type = 1;
        if (null != routeConfig) {
            type = routeConfig.getRouteType();
        }
        routeType = type;
    }

    public int getRouteType() {
        return routeType;
    }

    /** 设置路线搜索方式 */
    public void setRouteType(int type) {
        // Writes both the local field and RouteConfig, so a later loadRouteType or initFromBundle
        // reads back the same value.
        routeType = type;

        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(type);
        }
    }

    /** 起点POI设置结果 */
    public void setStartAddrResult(AddrListResult result, int index, String at) {
        if (routeSearchParam != null) {
            // index and at are passed through to GeoUtils, which picks the chosen entry from
            // result; the returned param replaces the current one.
            routeSearchParam = GeoUtils.setStartNode(routeSearchParam, result, index, at);
        }
    }

    /** 途经点POI设置结果 */
    public void setThroughAddrResult(AddrListResult result, int index, String at, int throughIndex) {
        if (routeSearchParam != null) {
            // throughIndex selects which through node GeoUtils sets.
            routeSearchParam = GeoUtils.setThroughNode(routeSearchParam, result, index, at, throughIndex);
        }
    }

    /** 终点POI设置结果 */
    public void setEndAddrResult(AddrListResult result, int index, String at) {
        if (routeSearchParam != null) {
            routeSearchParam = GeoUtils.setEndNode(routeSearchParam, result, index, at);
        }
    }

    /* 获取路线历史建议 */
    public ArrayList<RouteParamAdapter.SuggestionItem> getHistorySuggestions() {
        FavoriteHistory routeSearchHistory = FavoriteHistory.getSearchHistoryInstance();
        ArrayList<RouteHistoryInfo> routeKeyList = routeSearchHistory.getRouteHisKey("", 15);

        ArrayList<RouteParamAdapter.SuggestionItem> results = new ArrayList<RouteParamAdapter.SuggestionItem>();

        if (routeKeyList != null && routeKeyList.size() > 0) {
            for (RouteHistoryInfo key : routeKeyList) {
                // Each history key is looked up again through generateKey() to get the full
                // record; keys whose record is missing are skipped.
                RouteHistoryInfo info = routeSearchHistory.getRouteHisInfo(key.generateKey());
                if (info == null) {
                    continue;
                }
                // Records with a through node are offered only while routeType is 0; records
                // without one are offered in every mode.
                if (info.throughNode != null) {
                    if (getRouteType() == 0) {
                        // SuggestionItem receives the end name before the start name. Both
                        // constructors tag the item with the history icon, the value 2 and the
                        // record key that searchByHistory later uses.
                        results.add(new RouteParamAdapter.SuggestionItem(info.endNode.name, info.startNode.name,
                                info.throughNode.name, R.drawable.icon_poi_history,
                                2, info.generateKey()));
                    }
                } else {
                    results.add(new RouteParamAdapter.SuggestionItem(info.endNode.name, info.startNode.name,
                            R.drawable.icon_poi_history, 2,
                            info.generateKey()));
                }

            }
            // The footer is added only when at least one item got through, so an empty history, or
            // one holding only filtered-out through routes, returns an empty list.
            if (results.size() > 0) {
                results.add(RouteParamAdapter.SuggestionItem.FOOTER);
            }
        }
        return results;
    }

    /**
     * Fills the current query from the history record named by item.historyKey, then searches with
     * the method chosen by routeType. If a node was saved as my location and no location fix is
     * available, it returns false early and leaves the query partly overwritten. When the record
     * is missing, the query is left as it is and the search still runs on it.
     */
    public boolean searchByHistory(Context context, RouteParamAdapter.SuggestionItem item, HashMap<String, Object> sugLog) {
        FavoriteHistory routeSearchHistory = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo strPtInfo = routeSearchHistory.getRouteHisInfo(item.historyKey);

        if (strPtInfo != null && routeSearchParam != null) {
            routeSearchParam.mCurrentCityId = strPtInfo.curCityId;

            // start
            FavNode start = strPtInfo.startNode;
            routeSearchParam.mStartNode.keyword = start.name;
            // A node saved under the literal 我的位置 is rebuilt from the current location instead of
            // the stored point, and the current city switches to the location's city.
            if ("我的位置".equals(start.name)) {
                if (!GeoUtils.isLocationAvailable()) {
                    return false;
                }
                applyMyLocationToStart(context);
                routeSearchParam.mCurrentCityId = GeoUtils.getLocationCityId();
            } else {
                routeSearchParam.mStartNode.pt = start.pt;
                routeSearchParam.mStartCityId = start.cityId;
                routeSearchParam.mStartNode.uid = start.uId;
                routeSearchParam.mStartNode.type = start.type;
                routeSearchParam.mStartNode.floorId = start.floor;
                routeSearchParam.mStartNode.buildingId = start.buildingId;
            }

            //through
            FavNode throughPoint = strPtInfo.throughNode;
            if (throughPoint != null) {
                RouteNode2 through = new RouteNode2();
                through.keyword = throughPoint.name;
                if ("我的位置".equals(throughPoint.name)) {
                    if (!GeoUtils.isLocationAvailable()) {
                        return false;
                    }
                    // For my location, GeoUtils builds the through node from the location, and the
                    // local through object is not stored.
                    applyMyLocationToThrough(context);
                } else {
                    through.pt = throughPoint.pt;
                    routeSearchParam.mThroughCityId = throughPoint.cityId;
                    through.uid = throughPoint.uId;
                    through.type = throughPoint.type;
                    through.floorId = throughPoint.floor;
                    through.buildingId = throughPoint.buildingId;
                    // The saved through point replaces slot 0 if a through node exists and is
                    // appended otherwise, so only the first through slot is ever touched.
                    if (routeSearchParam.mThroughNodes.size() > 0) {
                        routeSearchParam.mThroughNodes.set(0, through);
                    }else {
                        routeSearchParam.mThroughNodes.add(through);
                    }
                }
            }

            //end
            FavNode destination = strPtInfo.endNode;
            routeSearchParam.mEndNode.keyword = destination.name;
            if ("我的位置".equals(destination.name)) {
                if (!GeoUtils.isLocationAvailable()) {
                    return false;
                }
                applyMyLocationToEnd(context);
            } else {
                routeSearchParam.mEndNode.pt = destination.pt;
                routeSearchParam.mEndCityId = destination.cityId;
                routeSearchParam.mEndNode.uid = destination.uId;
                routeSearchParam.mEndNode.type = destination.type;
                routeSearchParam.mEndNode.floorId = destination.floor;
                routeSearchParam.mEndNode.buildingId = destination.buildingId;
            }
        }

        boolean res = false;
        // Dispatches by routeType; an unknown type returns false without searching.
        switch (routeType) {
            case 0:
                res = searchCar(sugLog);
                break;
            case 1:
                res = searchBus(context, sugLog);
                break;
            case 2:
                res = searchFoot(sugLog);
                break;
            default:
                break;
        }

        return res;
    }

    /** 清空途经点 */
    public void clearThroughNodes() {
        // Replaces the list with a fresh empty one instead of clearing it, so a list obtained
        // earlier from the query keeps its nodes.
        routeSearchParam.mThroughNodes = new ArrayList<RouteNode2>();
    }

    /** 获取路线搜索参数 */
    public RouteSearchParam getSearchParam() {
        return routeSearchParam;
    }

    /** 获取起点文字 */
    public String getStartKeyword() {
        return GeoUtils.getStartKeyword(routeSearchParam);
    }

    /** 获取起点信息文字 */
    public String getStartInfo() {
        return GeoUtils.getStartInfo(routeSearchParam);
    }

    /** 获取终点文字 */
    public String getEndKeyword() {
        return GeoUtils.getEndKeyword(routeSearchParam);
    }

    /** 获取终点信息文字 */
    public String getEndInfo() {
        return GeoUtils.getEndInfo(routeSearchParam);
    }

    /** 获取途经点文字 */
    public String getThroughKeyword(int index) {
        return GeoUtils.getThroughKeyword(routeSearchParam, index);
    }

    /** 获取途经点信息文字 */
    public String getThroughInfo(int index) {
        return GeoUtils.getThroughInfo(routeSearchParam, index);
    }

    /** 公交路线搜索 */
    public boolean searchBus(Context context, HashMap<String, Object> sugLog) {
        if (routeSearchParam != null) {
            if (routeSearchParam.mStartNode != null) {
                String name = getStartKeyword();
                // A start or end node whose text is the map-point or my-location label gets node
                // type 1 before the search.
                if (isMapLocation(context, name) || isMyLocation(context, name)) {
                    routeSearchParam.mStartNode.type = 1;
                }
            }
            if (routeSearchParam.mEndNode != null) {
                String name = getEndKeyword();
                if (isMapLocation(context, name) || isMyLocation(context, name)) {
                    routeSearchParam.mEndNode.type = 1;
                }
            }
            // Cross-city options are reset to fixed values (strategy 5, empty start time range and
            // start station, train-number strategy 0), so this bus search never reuses cross-city
            // choices from an earlier query.
            routeSearchParam.mCrossCityBusStrategy = 5;
            routeSearchParam.mCrossCityBusStartTimeRange = "";
            routeSearchParam.mCrossCityTrainNumStrategy = 0;
            routeSearchParam.mCrossCityBusStartStation = "";
            // Passed entries are merged into the query's existing log instead of replacing it.
            if (sugLog != null) {
                routeSearchParam.sugLog.putAll(sugLog);
            }
        }
        // ic_info is set to 0 after the merge, overriding any ic_info passed in sugLog.
        routeSearchParam.sugLog.put("ic_info", 0);
        return RouteSearchManager.getInstance().startBusRouteSearch(routeSearchParam);
    }

    /** 路线搜索 */
    public boolean searchRoute() {
        // Unlike searchCar/searchBus/searchFoot, this calls SearchManager directly with wrapper
        // objects and returns true when that call's return code is non-zero. The old car path and
        // the bus path first normalise city names with formatCityName; the walk path passes them
        // as they are.
        boolean ret = false;
        switch (routeType) {
            case 0:
                if(RouteConfig.getInstance().isNewCarSearch()){
                    // With the new car search enabled, the request goes through
                    // RouteSearchManager.searchRoute with the same mode value 1 that searchCar
                    // uses.
                    RouteSearchManager.getInstance().searchRoute(routeSearchParam, 1);
                }else{
                    routeSearchParam.mCurrentCityName = GeoUtils.formatCityName(routeSearchParam.mCurrentCityName);
                    routeSearchParam.mStartCityName = GeoUtils.formatCityName(routeSearchParam.mStartCityName);
                    routeSearchParam.mEndCityName = GeoUtils.formatCityName(routeSearchParam.mEndCityName);
                    HashMap<String, Object> sugLog = new HashMap<String, Object>();
                    if (LocationManager.getInstance().isLocationValid()) {
                        // Attaches the current BD09 location as integer coordinates. For example,
                        // longitude 12958160.7 and latitude 4825947.2 become (12958160,4825947),
                        // because the cast truncates toward zero. No loc entry is added without a
                        // valid fix.
                        sugLog.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(
                                LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                                .getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude
                                + ")");
                    }

                    ret = (SearchManager.getInstance().routePlanByCar(
                            new RoutePlanByCarSearchWrapper(routeSearchParam.mStartNode, null, routeSearchParam.mEndNode,
                                    routeSearchParam.mCurrentCityName, routeSearchParam.mStartCityName, routeSearchParam.mEndCityName, null,
                                    routeSearchParam.mMapLevel, 0, 1, sugLog)) != 0);
                }
                break;
            case 1:
                routeSearchParam.mCurrentCityName = GeoUtils.formatCityName(routeSearchParam.mCurrentCityName);
                routeSearchParam.mStartCityName = GeoUtils.formatCityName(routeSearchParam.mStartCityName);
                routeSearchParam.mEndCityName = GeoUtils.formatCityName(routeSearchParam.mEndCityName);
                if (LocationManager.getInstance().isLocationValid()) {
                    // The bus path writes loc into the query's own sugLog, so the entry stays for
                    // later searches with this query; the car and walk paths use a fresh map per
                    // call.
                    routeSearchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(
                            LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                            .getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                // Start and end cities are passed as their numeric ids converted to strings, while
                // the current city is passed by name.
                RoutePlanByBusSearchWrapper wrapper = new RoutePlanByBusSearchWrapper(routeSearchParam.mStartNode,
                        routeSearchParam.mEndNode, routeSearchParam.mCurrentCityName, String.valueOf(routeSearchParam.mStartCityId),
                        String.valueOf(routeSearchParam.mEndCityId), routeSearchParam.mMapBound, routeSearchParam.mMapLevel, routeSearchParam.mBusStrategy,
                        routeSearchParam.mCrossCityBusStrategy, routeSearchParam.mCrossCityBusType, routeSearchParam.mCrossCityBusDate, routeSearchParam.sugLog);
                ret = (SearchManager.getInstance().routePlanByBus(wrapper) != 0);
                break;
            case 2:
                HashMap<String, Object> sugLog = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    sugLog.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(
                            LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                            .getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                // The walk path is the only one here that passes the through nodes.
                ret = (SearchManager.getInstance().routePlanByFoot(
                        new RoutePlanByFootSearchWrapper(routeSearchParam.mStartNode, routeSearchParam.mEndNode, routeSearchParam.mThroughNodes,
                                routeSearchParam.mCurrentCityName, routeSearchParam.mStartCityName, routeSearchParam.mEndCityName, null,
                                routeSearchParam.mMapLevel, sugLog)) != 0);
                break;
            default:
                break;
        }

        return ret;

    }

    /** 汽车路线搜索 */
    public boolean searchCar(HashMap<String, Object> sugLog) {
        // 偏好信息
        if (RouteConfig.getInstance().isAvoidJam()) {
            // The avoid-jam preference maps to car strategy 2; otherwise the strategy is 0.
            routeSearchParam.mCarStrategy = 2;
        } else {
            routeSearchParam.mCarStrategy = 0;
        }

        // A non-null sugLog replaces the query's log entirely, whereas searchBus and searchFoot
        // merge into it.
        if (sugLog != null) {
            routeSearchParam.sugLog.clear();
            routeSearchParam.sugLog.putAll(sugLog);
        }
        return RouteSearchManager.getInstance().searchRoute(routeSearchParam, 1);
    }

    /** 步行路线搜索 */
    public boolean searchFoot(HashMap<String, Object> sugLog) {
        if (sugLog != null) {
            routeSearchParam.sugLog.putAll(sugLog);
        }
        return RouteSearchManager.getInstance().searchRouteByFoot(routeSearchParam);
    }

    /** 步行结果 */
    public Bundle getWalkResultBundle() {
        // Returns null when RouteHelper has no walk plan. Otherwise it stores the current query as
        // the manager's last search param, which initFromBundle later copies back, and sets both
        // result_type and routeType to 9.
        WalkPlan plan = RouteHelper.getWalkPlan();
        Bundle arg = null;
        if (plan != null) {
            arg = new Bundle();
            arg.putInt("result_type", 9);
            RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
            arg.putInt("routeType", 9);
            if (getFrom() != null) {
                arg.putString("from", getFrom());
            }
        }
        return arg;
    }

    /*
     * inputType 0 for start node; 1 for end node; 2 for through node
     */
    public String getInputKeyword(int inputType, int pos) {
        // Through nodes use pos, while start and end ignore it; an unknown inputType yields the
        // empty string.
        String text = "";
        switch (inputType) {
            case 0:
                text = getStartKeyword();
                break;
            case 1:
                text = getEndKeyword();
                break;
            case 2:
                text = getThroughKeyword(pos);
                break;
            default:
                break;
        }
        return text;
    }

    public Bundle createInputBundle(int inputType, String keyword) {
        return GeoUtils.createInputBundle(inputType, keyword, routeSearchParam);
    }

    /** 驾车结果 */
    public Bundle getCarResultBundle() {
        // Always returns a Bundle, with result_type and routeType 18, and stores the query as the
        // last search param as a side effect.
        Bundle argForMapPage = new Bundle();
        argForMapPage.putInt("result_type", 18);
        RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
        argForMapPage.putInt("routeType", 18);
        if (getFrom() != null) {
            argForMapPage.putString("from", getFrom());
        }
        argForMapPage.putBoolean("tts_play_duration", ttsPlayDuration);
        return argForMapPage;
    }



    /** 跨城公交结果 */
    public Bundle getCrossCityBusResultBundle() {
        // The cross-city and ordinary bus bundles both depend on the manager's bus field being
        // set. They differ only in result_type, 19 versus 10, and neither sets routeType.
        Bus crossCityBusResult = RouteSearchManager.getInstance().bus;
        Bundle arg = null;
        if (crossCityBusResult != null) {
            arg = new Bundle();
            arg.putInt("result_type", 19);
            RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
            if (getFrom() != null) {
                arg.putString("from", getFrom());
            }
        }
        return arg;
    }

    /** 公交结果 */
    public Bundle getBusResultBundle() {
        Bus busResult = RouteSearchManager.getInstance().bus;
        Bundle arg = null;
        if (busResult != null) {
            arg = new Bundle();
            arg.putInt("result_type", 10);
            RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
            if (getFrom() != null) {
                arg.putString("from", getFrom());
            }
        }
        return arg;
    }

    /** 获取地址列表结果 */
    public AddrListResult getAddrListResult() {
        return RouteSearchManager.getInstance().addrListResult;
    }

    public int getCustomStartTime() {
        return RouteSearchManager.getInstance().customStartTime;
    }

    /** 地址信息是否来自我的位置 */
    public boolean isMyLocation(Context context, String city) {
        // Despite the parameter name, compares a node's text with the localized my-location label;
        // a null context yields false.
        if (context != null) {
            return GeoUtils.isMyLocation(context.getString(R.string.nav_text_mylocation), city);
        }
        return false;
    }

    /** 地址信息是否在地图上选点 */
    public boolean isMapLocation(Context context, String name) {
        // Requires an exact text match against the localized map-point label.
        return TextUtils.equals(name, context.getString(R.string.nav_text_maplocation));
    }

    /** 缓存不是我的位置、也不是地图选点的起点、途经点和终点 */
    public void cacheInputNodes(Context context) {
        // Start, first through node and end are each passed to GeoUtils.cacheNode with their text,
        // info text, city id and x/y, unless their text is the my-location or map-point label.
        // Only through index 0 is cached, and a null context caches nothing.
        if (context != null) {
            // 起点
            if (!isMyLocation(context, getStartKeyword()) && !isMapLocation(context, getStartKeyword())) {
                GeoUtils.cacheNode(getStartKeyword(), getStartInfo(), GeoUtils.getStartCityId(routeSearchParam), GeoUtils.getStartX(routeSearchParam),
                        GeoUtils.getStartY(routeSearchParam));
            }
            // 途经点
            if (!isMyLocation(context, getThroughKeyword(0)) && !isMapLocation(context, getThroughKeyword(0))) {
                GeoUtils.cacheNode(getThroughKeyword(0), getThroughInfo(0),
                        GeoUtils.getThroughCityId(routeSearchParam, 0),
                        GeoUtils.getThroughX(routeSearchParam, 0),
                        GeoUtils.getThroughY(routeSearchParam, 0));
            }
            // 终点
            if (!isMyLocation(context, getEndKeyword()) && !isMapLocation(context, getEndKeyword())) {
                GeoUtils.cacheNode(getEndKeyword(), getEndInfo(), GeoUtils.getEndCityId(routeSearchParam),
                        GeoUtils.getEndX(routeSearchParam), GeoUtils.getEndY(routeSearchParam));
            }
        }
    }

    /** 将起点设为我的位置 */
    public void applyMyLocationToStart(Context context) {
        if (context != null) {
            // The label comes from resources so the node text matches what isMyLocation later
            // compares; a null context leaves the query unchanged.
            routeSearchParam = GeoUtils.applyMyLocationToStart(context.getString(R.string.nav_text_mylocation), routeSearchParam);
        }
    }

    /** 将途经点设为我的位置 */
    public void applyMyLocationToThrough(Context context) {
        if (context != null) {
            routeSearchParam = GeoUtils.applyMyLocationToThrough(context.getString(R.string.nav_text_mylocation), routeSearchParam);
        }
    }

    /** 将终点设为我的位置 */
    public void applyMyLocationToEnd(Context context) {
        if (context != null) {
            routeSearchParam = GeoUtils.applyMyLocationToEnd(context.getString(R.string.nav_text_mylocation), routeSearchParam);
        }
    }

    /**
     * 判断是否为需要处理的路线结果类型
     *
     * @param searchSource
     * @return
     */
    private boolean isRouteResultType(int searchSource) {
        // Whitelist of search codes this controller handles: 0, 3, 9, 10, 13, 18, 19, 20 and 22
        // pass. update() ignores every other code.
        boolean res = false;
        switch (searchSource) {
            case 0:
            case 3:
            case 9:
            case 10:
            case 13:
            case 18:
            case 19:
            case 20:
            case 22:
                res = true;
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer search code; any other object fails the cast, and null
        // fails when unboxed in onSearchResult.
        onSearchResult((Integer) data);
    }

    private void onSearchResult(Integer data) {
        int searchType = data.intValue();
        if (isRouteResultType(searchType) == true) {
            int resultType = 0;
            // Code 19 goes through the grouped handling and all other accepted codes through
            // processSearchResult. Both first read the raw result from SearchResolver with result
            // type 0.
            if (19 != data.intValue()) {
                String jsonVal = (String) SearchResolver.getInstance().querySearchResult(searchType,
                        resultType);
                handleResult(jsonVal, searchType);
            } else {
                String jsonVal = (String) SearchResolver.getInstance().querySearchResult(searchType,
                        resultType);
                handleGroupedResult(jsonVal, searchType);
            }
        }
    }

    private void handleGroupedResult(String jsonString, int searchType) {
        boolean isGrouped = RouteSearchManager.getInstance()
                .handleSearchResult(jsonString, searchType, true, routeSearchParam);

        // 类型13时不关闭进度框
        if (searchType != 13) {
            MProgressDialog.dismiss();
        }

        // A Message is sent only when the manager reports true for this result.
        if (isGrouped) {
            notifyResult(searchType);
        }
    }

    private void handleResult(String jsonString, int searchType) {
        boolean isGrouped = RouteSearchManager.getInstance()
                .processSearchResult(jsonString, searchType, true, routeSearchParam);


        // 类型13时不关闭进度框
        if (searchType != 13) {
            MProgressDialog.dismiss();
        }

        if (isGrouped) {
            notifyResult(searchType);
        }
    }

    /**
     * Maps each accepted code to a Message what value. 3, 9, 10, 18, 19 and 22 are sent unchanged,
     * 13 goes out through sendNoResultMessage, 20 sends nothing, and any other code, such as 0, is
     * sent as 0.
     */
    private void notifyResult(int searchType) {
        if(resultHandler != null){
            switch (searchType) {
                case 3:
                    Message.obtain(resultHandler, 3).sendToTarget();
                    break;
                case 9:
                    Message.obtain(resultHandler, 9).sendToTarget();
                    break;
                case 10:
                    Message message = Message.obtain(resultHandler, 10);
                    message.sendToTarget();
                    break;
                case 13:
                    sendNoResultMessage();
                    break;
                case 18:
                    Message.obtain(resultHandler, 18).sendToTarget();
                    break;
                case 19:
                    Message.obtain(resultHandler, 19).sendToTarget();
                    break;
                case 20:
                    break;
                case 22:
                    Message.obtain(resultHandler, 22).sendToTarget();
                    break;
                default:
                    Message.obtain(resultHandler, 0).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Rebuilds the query from the manager's last search param, so it mirrors whatever the last
     * result Bundle stored, then applies the options in arg. A null arg changes nothing.
     */
    public void initFromBundle(Context context, Bundle arg) {
        if (arg != null) {
            if (routeSearchParam == null) {
                routeSearchParam = new RouteSearchParam();
            }
            routeSearchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
            // A missing input_start_end reads as 0, the start. If the node being edited shows my
            // location, any other node that also shows my location is cleared, so the edit does
            // not leave two nodes on the current location.
            int inputType = arg.getInt("input_start_end");
            if (isMyLocation(context, getInputKeyword(inputType, 0))) {
                switch (inputType) {
                    case 0:// 起点来自我的位置
                        if(isMyLocation(context, getInputKeyword(2, 0))) {
                            routeSearchParam.mThroughNodes = new ArrayList<RouteNode2>();
                        }
                        if (isMyLocation(context, getInputKeyword(1, 0))) {
                            routeSearchParam.mEndNode.keyword = "";
                            routeSearchParam.mEndNode.extra = "";
                        }
                        break;
                    case 1:// 终点来自我的位置
                        if(isMyLocation(context, getInputKeyword(2, 0))) {
                            routeSearchParam.mThroughNodes = new ArrayList<RouteNode2>();
                        }
                        if (isMyLocation(context, getInputKeyword(0, 0))) {
                            routeSearchParam.mStartNode.keyword = "";
                            routeSearchParam.mStartNode.extra = "";
                        }
                        break;
                    case 2:// 途经点来自我的位置
                        if (isMyLocation(context, getInputKeyword(0, 0))) {
                            routeSearchParam.mStartNode.keyword = "";
                            routeSearchParam.mStartNode.extra = "";
                        }
                        if (isMyLocation(context, getInputKeyword(1, 0))) {
                            routeSearchParam.mEndNode.keyword = "";
                            routeSearchParam.mEndNode.extra = "";
                        }
                        break;
                    default:
                        break;
                }
            }


            // 获取路线搜索类型
            RouteConfig routeConfig = RouteConfig.getInstance();
            // routeType follows RouteConfig here whenever an instance exists, discarding any value
            // set earlier on this controller.
            if (null != routeConfig) {
                routeType = routeConfig.getRouteType();
            }

            if (arg.containsKey("from")) {
                setFrom(arg.getString("from"));
            }

            if (arg.containsKey("is_clear_stack")) {
                setClearStack(arg.getBoolean("is_clear_stack"));
            }
            if (arg.containsKey("mcar_prefer_type")) {
                int mcarPreferType = arg.getInt("mcar_prefer_type");
                RouteUtil.setCarPreferType(mcarPreferType);
            }
            if (arg.containsKey("tts_play_duration")) {
                ttsPlayDuration = arg.getBoolean("tts_play_duration", false);
            }
            if (arg.containsKey("type")) {
                String type = arg.getString("type");
                // crossBus, train and air select cross-city types 2, 0 and 1; any other text
                // leaves the type unchanged.
                if (TextUtils.equals(type, "crossBus")) {
                    routeSearchParam.mCrossCityBusType = 2;
                } else if (TextUtils.equals(type, "train")) {
                    routeSearchParam.mCrossCityBusType = 0;
                } else if (TextUtils.equals(type, "air")) {
                    routeSearchParam.mCrossCityBusType = 1;
                }
            }
        }
    }

    /**
     * Parses URL-style string parameters and starts a search on the manager's own search param,
     * not on this controller's query. Keys read: sn/en node text parsed by RouteCheck, sc/ec/c
     * city ids, s or sms for the mode, wd for the simple-search keyword, sy for the strategy, csy
     * for the cross-city strategy and type for the cross-city type.
     */
    public void searchByUrlParams(Bundle data) {

        if (data != null) {
            boolean bSimpleSearch = false;
            String strWord = null;//路线规划关键词
            int searchtype = -1;//0路线规划 1公交 2步行
            int strategy = -1;//策略-1是无；
            int opt = -1;//11020101公交 11020102路线规划
            int cucityid = -1;// 当前城市
            int startCityId = -1;//出发城市
            int endcityid = -1;//到达城市


            RouteNode2 startNode = new RouteNode2();
            RouteNode2 endNode = new RouteNode2();

            // sms picks the mode first, and a later s value overrides it.
            if (data.containsKey("sms") && opt == -1) {
                if (data.getString("sms").equals("bt")) {
                    opt = 11020101;
                    searchtype = 1;
                } else if (data.getString("sms").equals("nav")) {
                    opt = 11020102;
                    searchtype = 0;
                }
            }

            if (data.containsKey("en")) {
                RouteCheck.parseNode(data.getString("en"), endNode);
            }
            if (data.containsKey("sn")) {
                RouteCheck.parseNode(data.getString("sn"), startNode);
            }
            if (data.containsKey("ec")) {

                // A present but non-numeric city id ends as 0, while an absent one stays -1. For
                // example, ec=abc gives 0, whereas no ec gives -1 and later falls back to the
                // current city.
                endcityid = 0;
                try {
                    endcityid = Integer.parseInt(data.getString("ec"));
                } catch (NumberFormatException e) {

                }
            }
            if (data.containsKey("sc")) {
                startCityId = 0;
                try {
                    startCityId = Integer.parseInt(data.getString("sc"));
                } catch (NumberFormatException e) {
                }
            }
            // A c value containing a comma is skipped, and the current city stays -1.
            if (data.containsKey("c") && !data.getString("c").contains(",")) {
                cucityid = 0;
                try {
                    cucityid = Integer.parseInt(data.getString("c"));
                } catch (NumberFormatException e) {

                }
            }
            if (data.containsKey("s")) {
                if (data.getString("s").equals("bt")) {
                    opt = 11020101;
                    searchtype = 1;
                } else if (data.getString("s").equals("nav")) {
                    opt = 11020102;
                    searchtype = 0;
                } else if (data.getString("s").equals("walk")) {
                    searchtype = 2;
                } else if (data.getString("s").equals("s")) {
                    bSimpleSearch = true;
                }
            }
            if (data.containsKey("wd")) {
                strWord = data.getString("wd");
            }
            // sy is read only when opt ended as 11020101 or 11020102. An unparsable value resets
            // the strategy to -1, which later selects the default strategy.
            if (data.containsKey("sy")) {
                try {
                    if (opt == 11020101) {
                        strategy = Integer.parseInt(data.getString("sy"));
                    } else if (opt == 11020102) {
                        strategy = Integer.parseInt(data.getString("sy"));
                    }
                } catch (NumberFormatException e) {
                    strategy = -1;
                }
            }
            // A search starts only if both node texts are non-null after parsing; otherwise
            // nothing happens.
            if (endNode.keyword != null && startNode.keyword != null) {
                RouteSearchParam searchParam = RouteSearchManager.getInstance().getSearchParam();
                if (bSimpleSearch) {
                    if (TextUtils.isEmpty(strWord)) {
                        return;
                    }
                    // In simple search, wd is split into start and end text. Its first character
                    // is dropped, and the rest is split at the first 到 found from index 1. For
                    // example, x北京到上海 gives tmp 北京到上海 and end 2, so the start is 北京 and the end is
                    // 上海. If no 到 is found, nothing is searched.
                    String tmp = strWord.substring(1);
                    int end = tmp.indexOf("到", 1);
                    if (-1 == end) {
                        return;
                    }
                    startNode.keyword = tmp.substring(0, end);
                    endNode.keyword = tmp.substring(end + 1);
                }
                // With a valid sy, the car path uses it directly and the bus path maps it through
                // BusStrategyMapper. Without one, the car path gets strategy 0 and the bus path
                // RECOMMEND.
                if (strategy != -1) {
                    if (opt == 11020102) {
                        searchParam.mCarStrategy = strategy;
                    }
                    if (opt == 11020101) {
                        searchParam.mBusStrategy = BusStrategyMapper.toBusStrategy(strategy);
                    }
                } else {
                    if (opt == 11020102) {
                        searchParam.mCarStrategy = 0;
                    }
                    if (opt == 11020101) {
                        searchParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
                    }
                }

                // csy falls back to 5 when it is absent or non-numeric.
                if (data.containsKey("csy")) {
                    try {
                        searchParam.mCrossCityBusStrategy = Integer
                                .parseInt((data.getString("csy")));
                    } catch (NumberFormatException e) {
                        searchParam.mCrossCityBusStrategy = 5;
                    }
                } else {
                    searchParam.mCrossCityBusStrategy = 5;
                }
                // The current city is always overwritten, with -1 if c was absent; start and end
                // cities fall back to it when their own key was missing.
                searchParam.mCurrentCityId = cucityid;

                if (startCityId != -1) {
                    searchParam.mStartCityId = startCityId;
                } else {
                    searchParam.mStartCityId = cucityid;
                }
                if (endcityid != -1) {
                    searchParam.mEndCityId = endcityid;
                } else {
                    searchParam.mEndCityId = cucityid;
                }
                searchParam.mStartNode = startNode;
                searchParam.mEndNode = endNode;
                if (data.containsKey("type")) {
                    String type = data.getString("type");
                    if (TextUtils.equals(type, "crossBus")) {
                        searchParam.mCrossCityBusType = 2;
                    } else if (TextUtils.equals(type, "train")) {
                        searchParam.mCrossCityBusType = 0;
                    } else if (TextUtils.equals(type, "air")) {
                        searchParam.mCrossCityBusType = 1;
                    }
                }

                // routeType takes searchtype even when it is -1. In that case no search starts,
                // and later searchRoute or searchByHistory calls also do nothing until the type is
                // set again.
                routeType = searchtype;
                switch (searchtype) {
                    case 0:
                        if(RouteConfig.getInstance().isNewCarSearch()){
                            // With the new car search enabled, the engine search runs when the
                            // network is unavailable and ComponentDispatcher2 reports the map
                            // centre as offline-available; otherwise searchRouteOffline is called.
                            if(!NetworkUtil.isNetworkAvailable(AppContext.getContext()) && ComponentDispatcher2.getInstance().isOfflineAvailable(MapInfoProvider.getMapInfo().getMapCenter().getLongitude(),MapInfoProvider.getMapInfo().getMapCenter().getLatitude()) ){
                                RouteSearchManager.getInstance().searchRouteByEngine(searchParam, 1);
                            }else{
                                RouteSearchManager.getInstance().searchRouteOffline(searchParam);
                            }
                        }else{
                            RouteSearchManager.getInstance().searchRouteByCar(searchParam, 1);
                        }
                        break;
                    case 1:
                        RouteSearchManager.getInstance().startBusRouteSearch(searchParam);
                        break;
                    case 2:
                        RouteSearchManager.getInstance().searchRouteByFoot(searchParam);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** 初始化搜索参数 */
    private void initSearchParam() {
        if (routeSearchParam == null) {
            routeSearchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getCurrentSearchParam() {
        return routeSearchParam;
    }

    public void register() {
        // Registers with both SearchResolver and the route result dispatcher; update() receives
        // codes only after this call.
        SearchResolver.getInstance().regSearchModel(this);
        RouteResultDispatcher.getInstance().addObserver(this);
    }

    public void unregister() {
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteResultDispatcher.getInstance().deleteObserver(this);
        // Also drops the manager's susvrResponse and addrListResult, so getAddrListResult returns
        // null afterwards.
        RouteSearchManager.getInstance().susvrResponse = null;
        RouteSearchManager.getInstance().addrListResult = null;
    }

    public void setResultHandler(Handler handler){
        resultHandler = handler;

    }

    private void sendNoResultMessage() {
        // Sends code 13 without its own null check; notifyResult, its caller here, checks
        // resultHandler first.
        Message.obtain(resultHandler, 13).sendToTarget();
    }

    public Bundle getRouteBundle() {
        Bundle bundle = new Bundle();
        // Stores the query as the last search param; the returned Bundle carries only from.
        RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    public void clearRouteHistory() {
        FavoriteHistory routeSearchHistory = FavoriteHistory.getSearchHistoryInstance();
        // Does nothing when no history instance exists.
        if (routeSearchHistory != null) {
            routeSearchHistory.clearAllRouteHis();
        }
    }

    public Mrtl getMrtl() {
        return mrtl;
    }

    public void setMrtl(Mrtl mrtl) {
        this.mrtl = mrtl;
    }

    /**
     * Result-page flow: cache the input nodes, build the walk Bundle, cache the route, and reset
     * the page stack to the route search page. The reset is skipped when the request came from
     * taxi or track or the clear-stack flag is off. With no walk plan, it shows the SearchResolver
     * error text for code 11 and returns null.
     */
    public Bundle showWalkResult() {
        Bundle arg = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        cacheInputNodes(context);
        arg = getWalkResultBundle();
        if (arg != null) {
            GeoUtils.cacheRoute(routeSearchParam);
            if (!isFromTaxi() && !isFromTrack() && isClearStack()) {
                resetToRouteSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(11));
        }
        return arg;
    }

    public Bundle prepareRouteParam() {

        // Uses the application context instead of the task manager's. After caching inputs, it
        // lets RouteParamHelper apply the query and returns an empty Bundle.
        Context context = AppContext.getContext();

        cacheInputNodes(context);
        RouteParamHelper.apply(routeSearchParam);

        return new Bundle();

    }

    public Bundle showCarResult() {
        Bundle arg = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        cacheInputNodes(context);
        // Copies the car result's preference into RouteUtil when the manager holds a car result
        // with options, then resets the car focus to 0 before building the Bundle.
        if (RouteSearchManager.getInstance().cars != null && RouteSearchManager.getInstance().cars.getOption() != null) {
            int carPreferType = RouteSearchManager.getInstance().cars.getOption().getPrefer();
            RouteUtil.setCarPreferType(carPreferType);
        }

        RouteSearchManager.getInstance().setCarFocus(0);

        arg = getCarResultBundle();
        if (arg != null) {
            GeoUtils.cacheRoute(routeSearchParam);
            if (!isFromTaxi() && !isFromTrack() && isClearStack()) {
                resetToRouteSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(11));
        }
        return arg;
    }

    public Bundle showBusResult() {
        Bundle arg = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        cacheInputNodes(context);
        arg = getBusResultBundle();
        if (arg != null) {
            GeoUtils.cacheRoute(routeSearchParam);
            if (!isFromTaxi() && !isFromTrack() && isClearStack()) {
                resetToRouteSearchPage();
            }
            // Stores the current location on the manager as an integer Point. getCurLocation is
            // called here with a null coordinate type, unlike the BD09 requests in searchRoute.
            Point point = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
            RouteSearchManager.getInstance().setCurrentPoint(point);

        } else {
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(11));
        }
        return arg;
    }

    public Bundle showCrossCityBusResult() {
        Bundle arg = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        cacheInputNodes(context);
        arg = getCrossCityBusResultBundle();
        // Unlike the walk, car and bus flows, this one caches no route with GeoUtils.cacheRoute.
        if (arg != null) {
            if (!isFromTaxi() && !isFromTrack() && isClearStack()) {
                resetToRouteSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(11));
        }
        return arg;
    }

    private void resetToRouteSearchPage() {
        // Resets the task stack to a history record for RouteSearchPage inside MapsActivity.
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), RouteSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    private boolean isFromTaxi() {
        // Compares the value set through setFrom, for example by initFromBundle.
        return getFrom() != null && getFrom().equals("taxi");
    }

    private boolean isFromTrack() {
        return getFrom() != null && getFrom().equals("track");
    }


    public void searchKeyword(SearchParams params, SearchCallback callback) {

        // Forwards the params directly to SearchManager2, which reports results to the given
        // callback.
        SearchManager2.getInstance().search(params,callback);
    }

    public void sendMessage(int what) {
        // Lets callers push any code to resultHandler; nothing is sent while it is null.
        if(resultHandler != null){
            Message.obtain(resultHandler,what).sendToTarget();
        }
    }
}
