/*
 * Holds the state of the bus route detail page and rebuilds it from RouteSearchManager, which
 * stores the last bus search. restoreFromBundle must run first. It reads the stored route index
 * and last search param, may rebuild route items through BusRouteBuilder, and then takes the
 * current route's steps, line names and station names from the manager's lists. After that, other
 * calls work from selectedIndex and routeParam. Share and favorite actions report their outcome as
 * RouteData events on the default EventBus, and update handles search results once registerSearch
 * has added this model to SearchResolver.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteBuilder;
import com.baidu.baidumaps.route.util.BusRouteDetailHolder;
import com.baidu.baidumaps.route.util.BusRouteUtils;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Bus page data module
 *
 */
public class BusRouteDataModel extends RouteSearchBase {

    /**
     * Set from the "open_api_route" bundle flag; when true, restoreFromBundle shows the first
     * route instead of the stored index.
     */
    private boolean openApiRoute; // is open api route
    /**
     * Read from the "call_target" bundle entry; isFromCallTarget is true only when it equals 1.
     */
    private int callTarget; // call target from

    /**
     * One shared instance is reused for share and search-error posts, so each post overwrites the
     * type and data of the last one.
     */
    private RouteData routeMsg = null;

    /**
     * Line names of the current route, taken from the manager's line name list at the chosen
     * index.
     */
    private String[] routeNames = null;

    /**
     * Station names of the current route, taken from the manager's station name list at the chosen
     * index.
     */
    private String[] routeDetails = null;

    /**
     * Parameters of the last search; its start and end nodes feed sharing, favorite keys, route
     * building and the nearby check.
     */
    private RouteSearchParam routeParam = null;

    /**
     * Stays -1 until restoreFromBundle runs; buildBusRoutes and handleSearchResult treat a
     * negative value as route 0.
     */
    private int selectedIndex = -1;

    private Bus.Routes selectedRoute = null; // the current selected bus route

    private ArrayList<HashMap<String, Object>> mainSteps = null; // title step info for all bus routes

    private ArrayList<ArrayList<HashMap<String, Object>>> allSteps = null; // step info for all routes

    private ArrayList<HashMap<String, Object>> currentSteps = null; // current select bus route step info list

    private boolean fromFavorite = false; // from favorite page

    /**
     * Computed by updateStartNearby; when it is true, restoreFromBundle also rebuilds follow data.
     */
    private boolean startNearby; // is start point is near at current location


    /**
     * The lists start empty so the getters return lists before restoreFromBundle replaces them
     * with the manager's lists.
     */
    public BusRouteDataModel() {
        routeMsg = new RouteData();
        allSteps = new ArrayList<ArrayList<HashMap<String, Object>>>();
        currentSteps = new ArrayList<HashMap<String, Object>>();
        mainSteps = new ArrayList<HashMap<String, Object>>();
    }

    /**
     * get all bus route step info
     *
     * @return
     */
    public ArrayList<ArrayList<HashMap<String, Object>>> getAllSteps() {
        return allSteps;
    }

    /**
     * get title info for all bus route select
     *
     * @return
     */
    public ArrayList<HashMap<String, Object>> getMainSteps() {
        return mainSteps;
    }

    /**
     * is from favorite page
     *
     * @return
     */
    public boolean isFromFavorite() {
        return fromFavorite;
    }

    /**
     * is from call target
     *
     * @return
     */
    public boolean isFromCallTarget() {
        return callTarget == 1;
    }

    /**
     * get selected index for all bus route list
     *
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * store the selected index as bus index
     */
    public void removeSegment() {
        // Writes selectedIndex back to the manager, where a later restoreFromBundle reads it
        // again.
        RouteSearchManager.getInstance().setBusIndex(selectedIndex);
    }

    /**
     * select bus index info
     *
     * @param segmentIndex
     */
    public void selectSegment(int segmentIndex) {
        RouteSearchManager.getInstance().setSegmentIndex(segmentIndex);
    }

    /**
     * restore data from bundle
     *
     * @param bundle
     * @param isNavigateBack
     * @return
     */
    public boolean restoreFromBundle(Bundle bundle, boolean isNavigateBack) {
        // Returns false for a null bundle, for empty title or segment lists, or for a stored index
        // that does not fit every list; a true result means currentSteps has been set.
        if (bundle != null) {
            selectedIndex = RouteSearchManager.getInstance().getBusIndex();
            if (routeParam == null) {
                routeParam = new RouteSearchParam();
            }
            routeParam = RouteSearchManager.getInstance().getLastSearchParam();
            // A favorite entry rebuilds only the selected route, or route 0 when nothing is
            // selected, before the manager's lists are read below.
            if (bundle.containsKey("is_from_favorite_page") && bundle.getBoolean("is_from_favorite_page")) {
                buildBusRoutes(false);
                fromFavorite = true;
            }
            if (bundle.containsKey("open_api_route")) {
                openApiRoute = bundle.getBoolean("open_api_route", false);
            }
            if (bundle.containsKey("call_target")) {
                callTarget = bundle.getInt("call_target", 0);
            }

            // An entry from page 3 rebuilds every route of the current plan; if both flags are
            // set, this full rebuild runs after the single one.
            if (bundle.containsKey("from_which_page") && 3 == bundle.getInt("from_which_page")) {
                buildBusRoutes(true);
            }
            mainSteps = RouteSearchManager.getInstance().getTitleListItems();
            allSteps = RouteSearchManager.getInstance().getSegmentInfoListItems();
            if (null != mainSteps && mainSteps.size() != 0 && null != allSteps && allSteps.size() != 0) {
                // Favorite and open api entries always use the first entry of each list, whatever
                // the stored index is.
                if (fromFavorite || openApiRoute) {
                    if (RouteSearchManager.getInstance().getLineNames() != null && RouteSearchManager.getInstance().getLineNames().size() > 0) {
                        routeNames = RouteSearchManager.getInstance().getLineNames().get(0);
                    }
                    if (RouteSearchManager.getInstance().getStationNames() != null && RouteSearchManager.getInstance().getStationNames().size() > 0) {
                        routeDetails = RouteSearchManager.getInstance().getStationNames().get(0);
                    }
                    currentSteps = allSteps.get(0);
                } else {
                    // The index must be non-negative and inside the segment, line name and station
                    // name lists; for example, index 2 with only 2 line name entries returns
                    // false.
                    if (selectedIndex < 0 || allSteps.size() <= selectedIndex || RouteSearchManager.getInstance().getLineNames() == null || RouteSearchManager.getInstance().getLineNames().size() <= selectedIndex
                            || RouteSearchManager.getInstance().getStationNames() == null || RouteSearchManager.getInstance().getStationNames().size() <= selectedIndex) {
                        return false;
                    }
                    currentSteps = allSteps.get(selectedIndex);
                    routeNames = RouteSearchManager.getInstance().getLineNames().get(selectedIndex);
                    routeDetails = RouteSearchManager.getInstance().getStationNames().get(selectedIndex);

                    if (currentSteps == null) {
                        return false;
                    }
                }
                // A fresh entry clears earlier follow data and recomputes startNearby; when
                // navigating back, both keep their previous values.
                if (!isNavigateBack) {
                    RouteSearchManager.getInstance().clearSearchFollowData();
                    updateStartNearby();
                }
                // Follow data is rebuilt only when the start lies near the current position.
                if (isStartNearby()) {
                    getFollowData();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * is start point near by location
     *
     * @return
     */
    public boolean isStartNearby() {
        return startNearby;
    }

    /**
     * Sets startNearby to true when the start node is within 200 of the current position by
     * AppTools.getDistanceByMc. The distance is truncated to an int first, so 200.9 counts as
     * nearby and 201 does not; a missing start node or point gives false.
     */
    public void updateStartNearby() {
        if (null == routeParam || null == routeParam.mStartNode) {
            startNearby = false;
            return;
        }
        Point startPoint = routeParam.mStartNode.pt;
        Point currPos = RouteSearchManager.getInstance().getCurrentPoint();
        if (currPos == null) {
            // When the manager has no current point, the location manager's position is used, with
            // its coordinates cast to int.
            currPos = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude);
        }
        if (startPoint == null) {
            startNearby = false;
        } else if ((int) AppTools.getDistanceByMc(startPoint, currPos) > 200) {
            startNearby = false;
        } else {
            startNearby = true;
        }
    }

    /**
     * parse the bus routes of the current bus plan
     *
     * @param isParseAllBusRoute change to parse all bus route
     */
    private void buildBusRoutes(boolean isParseAllBusRoute) {
        // Resets the builder, builds either every route or only the selected one, then calls
        // finish; finish runs even when the routes list is null.
        Bus busRoutePlan = RouteSearchManager.getInstance().bus;
        if (busRoutePlan != null) {
            BusRouteBuilder.getInstance().reset();
            if (busRoutePlan.getRoutesList() != null) {
                if (isParseAllBusRoute) {
                    for (int i = 0; i < busRoutePlan.getRoutesList().size(); i++) {
                        BusRouteBuilder.getInstance().build(busRoutePlan.getRoutesList(), i,
                                routeParam.mStartNode, routeParam.mEndNode);
                    }
                } else {
                    BusRouteBuilder.getInstance().build(busRoutePlan.getRoutesList(),
                            selectedIndex < 0 ? 0 : selectedIndex,
                            routeParam.mStartNode, routeParam.mEndNode);
                }
            }

            BusRouteBuilder.getInstance().finish();
        }
    }

    /**
     * select the bus route
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // An index outside allSteps is ignored and the current selection is kept.
        if (index < allSteps.size() && index >= 0) {
            selectedIndex = index;
            currentSteps = allSteps.get(index);
        }
    }

    /**
     * share the bus route
     */
    public void shareRoute() {
        boolean bSucceed = false;
        // Both endpoints must exist and have valid points; otherwise no request is sent and a
        // failure event is posted.
        if (routeParam != null && routeParam.mStartNode != null && GeoUtils.isValid(routeParam.mStartNode.pt)
                && routeParam.mEndNode != null && GeoUtils.isValid(routeParam.mEndNode.pt)) {
            // A non-zero return counts as a sent request; selectedIndex + 1 is passed, so route 0
            // is sent as 1.
            if (0 != SearchManager.getInstance().busRouteShareUrlSearch(new BusRouteShareUrlSearchWrapper(routeParam.mCurrentCityId, routeParam.mStartNode.pt,
                    routeParam.mStartNode.keyword, routeParam.mEndNode.pt, routeParam.mEndNode.keyword, selectedIndex + 1, ""))) {
                bSucceed = true;
            } else {
                bSucceed = false;
            }
        }
        if (bSucceed) {
            // Type 1006 reports a sent share request, and 1007 a skipped or rejected one.
            routeMsg.type = 1006;
        } else {
            routeMsg.type = 1007;
        }
        EventBus.getDefault().post(routeMsg);
    }

    /**
     * get the favorite key
     *
     * @return
     */
    public String getFavoriteKey() {
        // FavoriteToggleTask treats a null key as a route not yet saved and adds it; any other key
        // is removed.
        return RouteBundleParser.getInstance().getFavoriteKey(selectedIndex, routeParam);
    }

    /**
     * add the bus route to favorite or remove it from favorite
     */
    public void toggleFavorite() {
        new FavoriteToggleTask().execute();
    }

    /**
     * log the foot navi show
     *
     * @param selectIndex
     */
    public void logFootNavi(int selectIndex) {
        // Logs at most once, at the first step flagged for foot navigation; an index out of range
        // logs nothing.
        if (null == allSteps || selectIndex < 0 || selectIndex >= allSteps.size()) {
            return;
        }
        ArrayList<HashMap<String, Object>> steps = allSteps.get(selectIndex);
        for (HashMap<String, Object> step : steps) {
            if (step.containsKey("step_foot_navi") && (Boolean) step.get("step_foot_navi")) {
                ControlLogStatistics.getInstance().addLog("BusRouteD_WN_Show");
                return;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observed data is the result type, which is used to fetch the result string from
        // SearchResolver.
        Integer resultType = (Integer) data;
        if (observable instanceof SearchModel) {
            handleSearchResult((String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType);
        }
    }

    /**
     * bus route search result handler
     *
     * @param jsonString
     * @param resultType
     */
    private void handleSearchResult(String jsonString, int resultType) {
        // Only a result the manager processed successfully reaches the type switch; a failed one
        // posts nothing.
        boolean ret = RouteSearchManager.getInstance().processSearchResult(jsonString, resultType, true, routeParam);

        if (ret) {
            switch (resultType) {
                // Type 7 hands the chosen plan route (route 0 when nothing is selected) and
                // routeParam to BusRouteDetailHolder; an empty plan or an index past the list
                // skips this.
                case 7:
                    Bus routePlan = RouteSearchManager.getInstance().bus;
                    if (routePlan.getRoutesCount() == 0 || routePlan.getRoutesList().size() <= selectedIndex) {
                        break;
                    }
                    selectedRoute = routePlan.getRoutesList().get(selectedIndex < 0 ? 0 : selectedIndex);
                    BusRouteDetailHolder.getInstance().setRoute(routeParam, selectedRoute);
                    break;
                // Type 9 needs no action here.
                case 9:
                    break;
                // Every other successfully processed type posts the manager's searchResultError as
                // an error event.
                default:
                    postSearchError(RouteSearchManager.getInstance().searchResultError);
            }
        }
    }

    /**
     * post search error info
     *
     * @param errorNo
     */
    private void postSearchError(int errorNo) {
        // Type 0 marks an error event whose data is the resolved error text.
        routeMsg.type = 0;
        routeMsg.data = SearchResolver.getInstance().getSearchErrorInfo(errorNo);
        EventBus.getDefault().post(routeMsg);
    }

    @Override
    public void registerView(View view) {
    }

    @Override
    public void unRegisterView(View view) {
    }

    @Override
    public void notifyChange(Object obj) {
    }

    /**
     * register search model
     */
    public void registerSearch() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    /**
     * unregister search model
     */
    public void unregisterSearch() {
        SearchResolver.getInstance().unRegSearchModel(this);
        // Also drops the manager's stored share URL result.
        RouteSearchManager.getInstance().shareUrlResult = null;
    }

    /**
     * get bus segment route list follow move data for navi
     *
     * @return bus edges follow move data, null if failed
     */
    public List<HashMap<String, Object>> getFollowData() {
        // Combines the manager's segment lists with any existing follow data; a non-empty result
        // replaces the stored follow data, while an empty or null result leaves it in place and
        // returns null.
        List<HashMap<String, Object>> followData = BusRouteUtils.buildFollowData(RouteSearchManager.getInstance().getSegmentInfoListItems(), RouteSearchManager.getInstance().getSearchFollowData());
        if (followData != null && !followData.isEmpty()) {
            RouteSearchManager.getInstance().setSearchFollowData(followData);
        } else {
            followData = null;
        }
        return followData;
    }


    /**
     * create navi intent
     *
     * @param route
     * @param favKey
     * @return
     */
    public Intent createNavIntent(FavSyncRoute route, String favKey) {

        // Packs the start and end nodes of the favorite route, its bus id and the favorite key as
        // extras on a shortcut intent; pathtype is fixed at 1.
        Bundle extBundle = new Bundle();
        // 起点传入
        extBundle.putString("startname", route.startNode.name);
        extBundle.putInt("startpointx", route.startNode.pt.getIntX());
        extBundle.putInt("startpointy", route.startNode.pt.getIntY());
        extBundle.putString("startuid", route.startNode.uId);
        extBundle.putInt("starttype", route.startNode.type);
        extBundle.putInt("startcityid", route.startNode.cityId);
        // 终点传入
        extBundle.putString("endname", route.endNode.name);
        extBundle.putInt("endpointx", route.endNode.pt.getIntX());
        extBundle.putInt("endpointy", route.endNode.pt.getIntY());
        extBundle.putString("enduid", route.endNode.uId);
        extBundle.putInt("endtype", route.endNode.type);
        extBundle.putInt("endcityid", route.endNode.cityId);
        extBundle.putInt("busid", route.busId);
        extBundle.putInt("pathtype", 1);
        // 收藏夹id传入
        extBundle.putString("favKey", favKey);

        // 快速导航入口
        Intent intent = EntryHelper.createShortcutIntent();
        // 直达界面名称
        extBundle.putString(ShortcutSettingPage.KEY_PAGE_NAME, "收藏");
        extBundle.putString("nav_short_cut", "nav_custom_fav");
        intent.putExtras(extBundle);
        return intent;

    }

    /**
     * the toggle collect favorite task
     */
    private class FavoriteToggleTask extends AsyncTask<Void, Void, RouteData> {

        @Override
        protected RouteData doInBackground(Void... params) {
            // This runs off the main thread; a null key leads to an add, any other key to a
            // remove.
            String favKey = getFavoriteKey();
            int ret;

            // Each run creates a new RouteData, separate from the outer routeMsg field, so
            // favorite results do not overwrite share or error events.
            RouteData routeMsg = new RouteData();
            if (favKey == null) {
                ControlLogStatistics.getInstance().addLog("bus_collect_set");
                // Return codes 1, 0, -1 and -2 map to types 1000, 1001, 1005 and 1004. Any other
                // code leaves the default type in routeMsg.
                ret = RouteBundleParser.getInstance().addFavorite(10, selectedIndex, routeParam, 1);
                if (ret == 1) {
                    // add favorite succeed
                    routeMsg.type = 1000;
                    Bundle bundle = new Bundle();
                    // The key is read again after the add so the success event carries the new
                    // favorite's key.
                    bundle.putString("favKey", getFavoriteKey());
                    routeMsg.setBundle(bundle);
                } else if (ret == 0) {
                    // add favorite failed
                    routeMsg.type = 1001;
                } else if (ret == -1) {
                    routeMsg.type = 1005;
                } else if (ret == -2) {
                    routeMsg.type = 1004;
                }
            } else {
                ControlLogStatistics.getInstance().addLog("bus_collect_cancel");
                if (RouteBundleParser.getInstance().removeFavorite(favKey)) {
                    // remove favorite succeed
                    routeMsg.type = 1002;
                } else {
                    // remove favorite failed
                    routeMsg.type = 1003;
                }
            }
            return routeMsg;
        }

        @Override
        protected void onPostExecute(RouteData data) {

            // Posts the result from the main thread, since onPostExecute runs there.
            postResult(data);
        }

        protected void postResult(RouteData data) {
            // fire success or failed event
            EventBus.getDefault().post(data);
        }
    }

    /**
     * get String byteLength
     *
     * @param str
     * @return
     */
    public int getByteLength(String str) {
        // Counts the bytes of the string in gb2312. Decoding those bytes as iso-8859-1 gives one
        // char per byte, so the length equals the byte count; for example, "ab" gives 2. An empty
        // or null string gives 0, and an unsupported encoding falls back to the char count.
        int byteLen;
        if (TextUtils.isEmpty(str)) {
            byteLen = 0;
        } else {

            try {
                String tmp = null;

                tmp = new String(str.getBytes("gb2312"), "iso-8859-1");
                byteLen = tmp.length();
            } catch (UnsupportedEncodingException e) {

                byteLen = str.length();
            }

        }
        return byteLen;
    }

}
