/*
 * Static helpers shared by the route pages. They read location and map state, fill
 * RouteSearchParam start, end and through nodes from location or address candidates, and write
 * search and route history. They also build list rows and views for address candidates, page
 * through cross-city bus results, keep per-travel-type filter preferences, and open saved routes.
 * Most state lives in the RouteSearchManager singleton: its last search parameters, bus, busList
 * and preferences. This class itself keeps only an application context and a name-keyed map that
 * saveNodeInfo fills for findFavourite.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusStartTimePreferencesAdapter;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.AppTools;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线各页共用的工具：当前位置与城市、起终点的读写、家和公司、地址候选、跨城筛选偏好等。
 */
public class GeoUtils {
    /** 两点距离小于该值（米）不发起步行导航 */
    private static final int TOO_CLOSE = 50;
    /** 超过该距离（米）步行导航需确认 */
    private static final int TOO_FAR = 10000;
    /** 跨城结果每页条数 */
    private static final int PAGE_SIZE = 5;

    /**
     * Null until init is called; context() then falls back to AppContext, so string lookups work
     * without init.
     */
    private static Context context;
    /** 名称过长无法检索的地点，按名称保存坐标与uid */
    private static final HashMap<String, RouteNode2> savedNodes = new HashMap<String, RouteNode2>();

    /**
     * Keeps the application context rather than the one passed in, so a static field does not hold
     * an Activity; a null argument leaves any earlier value in place.
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    private static Context context() {
        return context != null ? context : AppContext.getContext();
    }

    // ---- 位置与城市 ----

    public static boolean isLocationAvailable() {
        return LocationManager.getInstance().isLocationValid();
    }

    /** 当前位置（墨卡托取整），无定位时为null */
    public static Point getMyLocation() {
        if (!isLocationAvailable()) {
            return null;
        }
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        // The double coordinates are cast, which truncates toward zero.
        return new Point((int) loc.longitude, (int) loc.latitude);
    }

    public static int getLocationCityId() {
        // The live city code is used only while location is valid and the code is positive;
        // otherwise the last stored location city from GlobalConfig is returned.
        if (isLocationAvailable() && LocationManager.getInstance().getCurLocation(null).cityCode > 0) {
            return LocationManager.getInstance().getCurLocation(null).cityCode;
        }
        return GlobalConfig.getInstance().getLastLocationCityCode();
    }

    /** 地图中心所在城市 */
    public static int getCurrentCityId() {
        return MapInfoProvider.getMapInfo().getMapCenterCity();
    }

    public static int getCityId() {
        return getCurrentCityId();
    }

    /** 检索用的城市：地图中心城市，没有时用定位城市 */
    public static int getSearchCityId() {
        int city = getCurrentCityId();
        // A non-positive map-center city means unknown, so the location city is used instead.
        return city > 0 ? city : getLocationCityId();
    }

    public static MapBound getMapBound() {
        return MapInfoProvider.getMapInfo().getMapBound();
    }

    public static int getMapLevel() {
        return (int) MapInfoProvider.getMapInfo().getMapLevel();
    }

    /** 最近一次城市检索结果是该城市时取其中心点 */
    public static Point getCityCenterPoint(int cityCode) {
        // Reads the cached city result by its class name; a point is returned only when that
        // entity is a CityInfo for the same city code with a non-zero point, otherwise null.
        ResultCache.Item item = ResultCache.getInstance().get(
                com.baidu.entity.pb.CityResult.class.getCanonicalName());
        if (item != null && item.entity instanceof CityInfo && ((CityInfo) item.entity).mCityCode == cityCode
                && isValidPoint(((CityInfo) item.entity).mCityGeo)) {
            return ((CityInfo) item.entity).mCityGeo;
        }
        return null;
    }

    /** 地图中心 */
    public static Point getDefaultPoint() {
        GeoPoint center = MapInfoProvider.getMapInfo().getMapCenter();
        return new Point(center.getLongitude(), center.getLatitude());
    }

    public static boolean isValidPoint(Point pt) {
        // (0,0) counts as no point, which is also what toMyLocation writes when there is no fix.
        return pt != null && (pt.getIntX() != 0 || pt.getIntY() != 0);
    }

    public static boolean isValid(Point pt) {
        return isValidPoint(pt);
    }

    public static boolean isTooClose(Point a, Point b) {
        // A null point makes the check false; the limit is strict, so exactly 50 meters is not too
        // close.
        return a != null && b != null && AppTools.getDistanceByMc(a, b) < TOO_CLOSE;
    }

    public static boolean isTooCloseWithVia(Point start, Point end, Point via) {
        // With a null via, both via pairs are false, so only start-to-end counts.
        return isTooClose(start, end) || isTooClose(start, via) || isTooClose(via, end);
    }

    public static boolean isTooFar(Point a, Point b) {
        // Strictly greater than 10000 meters; null on either side gives false.
        return a != null && b != null && AppTools.getDistanceByMc(a, b) > TOO_FAR;
    }

    public static boolean isDistanceTooShort(int distance) {
        return distance < TOO_CLOSE;
    }

    public static boolean isRouteOfflineReady() {
        return NaviEngineInitializer.getInstance().isInitialized();
    }

    /** "x,y"，与geo串的首点格式相同 */
    public static Point parseGeoPoint(String geo) {
        // Null or empty input returns null without calling the parser.
        return TextUtils.isEmpty(geo) ? null : PBConvertUtil.parseGeo(geo);
    }

    public static Point parseGeo(String geo) {
        return parseGeoPoint(geo);
    }

    public static String pointToGeoString(Point pt) {
        // Produces the same "x,y" form that parseGeoPoint reads, e.g. a point (1295,482) gives
        // "1295,482"; null gives "".
        return pt == null ? "" : pt.getIntX() + "," + pt.getIntY();
    }

    // ---- 我的位置 ----

    public static boolean isMyLocation(String myLocationText, String name) {
        // An empty marker text matches nothing, so an empty keyword is not taken as the current
        // location.
        return !TextUtils.isEmpty(myLocationText) && TextUtils.equals(myLocationText, name);
    }

    public static boolean isMyLocationName(String myLocationText, String name) {
        return isMyLocation(myLocationText, name);
    }

    /**
     * Every field is overwritten, clearing uid and extra so nothing from a previously chosen place
     * stays on the node.
     */
    private static void toMyLocation(RouteNode2 node, String myLocationText) {
        node.type = 1;
        // With no fix the point is (0,0), which isValidPoint rejects.
        node.pt = isLocationAvailable() ? getMyLocation() : new Point(0, 0);
        node.keyword = myLocationText;
        node.uid = null;
        node.extra = "";
    }

    public static RouteSearchParam applyMyLocationToStart(String myLocationText, RouteSearchParam param) {
        toMyLocation(param.mStartNode, myLocationText);
        param.mStartCityId = getLocationCityId();
        return param;
    }

    public static RouteSearchParam applyMyLocationToEnd(String myLocationText, RouteSearchParam param) {
        toMyLocation(param.mEndNode, myLocationText);
        param.mEndCityId = getLocationCityId();
        return param;
    }

    public static RouteSearchParam applyMyLocationToThrough(String myLocationText, RouteSearchParam param) {
        // Creates the through list and its first node on demand; only the node at index 0 is
        // written.
        if (param.mThroughNodes == null) {
            param.mThroughNodes = new ArrayList<RouteNode2>();
        }
        if (param.mThroughNodes.isEmpty()) {
            param.mThroughNodes.add(new RouteNode2());
        }
        toMyLocation(param.mThroughNodes.get(0), myLocationText);
        param.mThroughCityId = getLocationCityId();
        return param;
    }

    public static RouteSearchParam setStartToMyLocation(String myLocationText, RouteSearchParam param) {
        return applyMyLocationToStart(myLocationText, param);
    }

    public static RouteSearchParam setEndToMyLocation(String myLocationText, RouteSearchParam param) {
        return applyMyLocationToEnd(myLocationText, param);
    }

    /** 起点是"我的位置"时用当前位置刷新 */
    public static RouteSearchParam resolveStartMyLocation(String myLocationText, RouteSearchParam param) {
        // Only a start whose keyword equals the marker is refreshed, so its point follows the
        // latest location; other starts are returned untouched.
        return isMyLocation(myLocationText, param.mStartNode.keyword)
                ? applyMyLocationToStart(myLocationText, param) : param;
    }

    public static RouteSearchParam resolveEndMyLocation(String myLocationText, RouteSearchParam param) {
        return isMyLocation(myLocationText, param.mEndNode.keyword)
                ? applyMyLocationToEnd(myLocationText, param) : param;
    }

    // ---- 起终点 ----

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static RouteNode2 through(RouteSearchParam param, int index) {
        // Any null parameter, missing list or bad index yields null, which the through getters
        // turn into "" or 0.
        return param == null || param.mThroughNodes == null || index < 0 || index >= param.mThroughNodes.size()
                ? null : param.mThroughNodes.get(index);
    }

    public static String getStartKeyword(RouteSearchParam param) {
        // A non-null param is assumed to have a non-null start node.
        return param == null ? "" : text(param.mStartNode.keyword);
    }

    public static String getEndKeyword(RouteSearchParam param) {
        return param == null ? "" : text(param.mEndNode.keyword);
    }

    public static String getThroughKeyword(RouteSearchParam param, int index) {
        RouteNode2 node = through(param, index);
        return node == null ? "" : text(node.keyword);
    }

    public static String getStartInfo(RouteSearchParam param) {
        return param == null ? "" : text(param.mStartNode.extra);
    }

    public static String getEndInfo(RouteSearchParam param) {
        return param == null ? "" : text(param.mEndNode.extra);
    }

    public static String getThroughInfo(RouteSearchParam param, int index) {
        RouteNode2 node = through(param, index);
        return node == null ? "" : text(node.extra);
    }

    public static String getStartPlaceName(RouteSearchParam param) {
        return getStartKeyword(param);
    }

    public static String getEndPlaceName(RouteSearchParam param) {
        return getEndKeyword(param);
    }

    public static int getStartCityId(RouteSearchParam param) {
        // No null check here, unlike the keyword getters: param must be non-null.
        return param.mStartCityId;
    }

    public static int getEndCityId(RouteSearchParam param) {
        return param.mEndCityId;
    }

    public static int getThroughCityId(RouteSearchParam param, int index) {
        return param.mThroughCityId;
    }

    public static int getStartX(RouteSearchParam param) {
        // A node without a point reports 0, the same as an invalid point.
        return param.mStartNode.pt == null ? 0 : param.mStartNode.pt.getIntX();
    }

    public static int getStartY(RouteSearchParam param) {
        return param.mStartNode.pt == null ? 0 : param.mStartNode.pt.getIntY();
    }

    public static int getEndX(RouteSearchParam param) {
        return param.mEndNode.pt == null ? 0 : param.mEndNode.pt.getIntX();
    }

    public static int getEndY(RouteSearchParam param) {
        return param.mEndNode.pt == null ? 0 : param.mEndNode.pt.getIntY();
    }

    public static int getThroughX(RouteSearchParam param, int index) {
        RouteNode2 node = through(param, index);
        return node == null || node.pt == null ? 0 : node.pt.getIntX();
    }

    public static int getThroughY(RouteSearchParam param, int index) {
        RouteNode2 node = through(param, index);
        return node == null || node.pt == null ? 0 : node.pt.getIntY();
    }

    /** "起点 → 终点" */
    public static String getRouteQuery(RouteSearchParam param) {
        // A null param gives just the arrow between two empty names.
        return getStartKeyword(param) + " → " + getEndKeyword(param);
    }

    /** 方案的公交策略名称 */
    public static String getRouteDescription(RouteSearchParam param) {
        // A null strategy gives RECOMMEND's value; key 5 is read from name slot 1, and any other
        // key is used directly as the array index, so it must be within the array.
        int value = BusStrategyMapper.getStrategyKey(param.mBusStrategy);
        int index = value == 5 ? 1 : value;
        return com.baidu.baidumaps.route.adapter.RouteBusPreferencesAdapter.STRATEGY_NAMES[index];
    }

    /** 结果里有实时公交时为true */
    public static boolean isRouteFlagSet() {
        return BusRealtimeParser.getInstance().hasRealtimeBus();
    }

    /** 去掉首尾空白 */
    public static String formatCityName(String name) {
        // Null becomes "" so callers can compare without a null check.
        return name == null ? "" : name.trim();
    }

    /**
     * 从地址候选中取第index项作为节点：有坐标为类型1，否则按名称类型2；at为输入框里的文字。
     */
    private static void applyPoint(RouteNode2 node, AddrListResult.Points point, String at) {
        // Text typed in the input box wins over the candidate's name; uid and extra are taken from
        // the candidate.
        node.keyword = TextUtils.isEmpty(at) ? text(point.name) : at;
        node.uid = point.uid;
        node.extra = point.addr;
        if (isValidPoint(point.pt)) {
            node.pt = point.pt;
            node.type = 1;
        } else {
            // Without a valid candidate point the node becomes a name-only type 2, and its
            // existing pt is left as it was.
            node.type = 2;
        }
    }

    private static AddrListResult.Points pick(ArrayList<AddrListResult.Points> points, int index) {
        return points == null || index < 0 || index >= points.size() ? null : points.get(index);
    }

    public static RouteSearchParam setStartNode(RouteSearchParam param, AddrListResult result, int index, String at) {
        // A null result or an out-of-range index returns param unchanged; the city is overwritten
        // only by a positive code.
        AddrListResult.Points point = result == null ? null : pick(result.mStartPoints, index);
        if (point != null) {
            applyPoint(param.mStartNode, point, at);
            if (result.mStCityCode > 0) {
                param.mStartCityId = result.mStCityCode;
            }
        }
        return param;
    }

    public static RouteSearchParam setEndNode(RouteSearchParam param, AddrListResult result, int index, String at) {
        AddrListResult.Points point = result == null ? null : pick(result.mEndPoints, index);
        if (point != null) {
            applyPoint(param.mEndNode, point, at);
            if (result.mEnCityCode > 0) {
                param.mEndCityId = result.mEnCityCode;
            }
        }
        return param;
    }

    public static RouteSearchParam setThroughNode(RouteSearchParam param, AddrListResult result, int index, String at,
                                                  int throughIndex) {
        // The through list is padded with empty nodes up to throughIndex, e.g. an empty list with
        // throughIndex 2 gets three nodes and the candidate fills the third.
        AddrListResult.Points point = result == null ? null : pick(result.mThroughPoints, index);
        if (point != null) {
            if (param.mThroughNodes == null) {
                param.mThroughNodes = new ArrayList<RouteNode2>();
            }
            while (param.mThroughNodes.size() <= throughIndex) {
                param.mThroughNodes.add(new RouteNode2());
            }
            applyPoint(param.mThroughNodes.get(throughIndex), point, at);
        }
        return param;
    }

    /** 输入页的参数：哪个输入框及其文字 */
    public static Bundle createInputBundle(int inputType, String keyword, RouteSearchParam param) {
        // As a side effect the given param becomes the manager's last search parameters; the
        // bundle carries only which box is being edited and its text.
        RouteSearchManager.getInstance().setLastSearchParam(param);
        Bundle bundle = new Bundle();
        bundle.putString("handle_type", "input_param");
        bundle.putInt("input_start_end", inputType);
        bundle.putString("input_text", keyword);
        return bundle;
    }

    // ---- 检索历史 ----

    /** 作为地点检索历史保存，输入页的历史列表由此而来 */
    public static void cacheNode(String keyword, String info, int cityId, int x, int y) {
        // An empty keyword stores nothing; only the keyword and info text go into the history
        // entry.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        FavHistoryInfo history = new FavHistoryInfo();
        history.strHisValue = keyword;
        history.strHisExtraValue = info == null ? "" : info;
        // Stored with category 3, the same as addSearchHistory, whereas cacheRoute uses category
        // 1.
        FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(history.generateKey(), history, 3);
    }

    /** 作为路线检索历史保存，路线页的历史列表由此而来 */
    public static void cacheRoute(RouteSearchParam param) {
        RouteHistoryInfo history = new RouteHistoryInfo();
        history.startNode = RouteBundleParser.toFavNode(param.mStartNode, param.mStartCityId);
        history.endNode = RouteBundleParser.toFavNode(param.mEndNode, param.mEndCityId);
        // Only the first through node is kept in route history.
        if (param.mThroughNodes != null && !param.mThroughNodes.isEmpty()) {
            history.throughNode = RouteBundleParser.toFavNode(param.mThroughNodes.get(0), param.mThroughCityId);
        }
        history.curCityId = param.mCurrentCityId;
        FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(history.generateKey(), history, 1);
    }

    public static void addSearchHistory(String name, String addr, String uid, String floorId, String buildingId) {
        // An empty name is skipped and a null address becomes "", matching cacheNode.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        FavHistoryInfo history = new FavHistoryInfo();
        history.strHisValue = name;
        history.strHisExtraValue = addr == null ? "" : addr;
        history.uid = uid;
        history.floorId = floorId;
        history.buildingId = buildingId;
        FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(history.generateKey(), history, 3);
    }

    public static void recordPlace(String name, String addr, String uid, String floorId, String buildingId) {
        addSearchHistory(name, addr, uid, floorId, buildingId);
    }

    public static void saveEndpoint(String name, String addr, String uid, String floorId, String buildingId) {
        addSearchHistory(name, addr, uid, floorId, buildingId);
    }

    /** 名称过长不能作关键字检索时，记下它的坐标与uid，供findFavourite取回 */
    public static void saveNodeInfo(String name, Point pt, String uid) {
        // Stored as a point node of type 1; a second call with the same name replaces the first.
        RouteNode2 node = new RouteNode2();
        node.keyword = name;
        node.pt = pt;
        node.uid = uid;
        node.type = 1;
        savedNodes.put(name, node);
    }

    public static RouteNode2 findFavourite(String name) {
        // Tries the exact name first, then the name with HTML markup stripped, e.g. "<b>A</b>"
        // finds an entry saved as "A".
        RouteNode2 node = savedNodes.get(name);
        if (node == null) {
            node = savedNodes.get(android.text.Html.fromHtml(name == null ? "" : name).toString());
        }
        // A miss gives a new empty node rather than null, so callers must inspect its fields.
        return node != null ? node : new RouteNode2();
    }

    // ---- 家、公司与常用地址 ----

    private static HashMap<String, Object> addressItem(int descRes, String address, String geo) {
        // Returns null when the address or the geo string is empty, so an unset home or company
        // produces no row.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(geo)) {
            return null;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("type", "hasaddr");
        // The title is the description string, a space and the address; ItemText keeps the bare
        // address for getAddressText.
        item.put("ItemTitle", context().getString(descRes) + " " + address);
        item.put("ItemText", address);
        item.put("geo", geo);
        return item;
    }

    public static HashMap<String, Object> getHomeData() {
        // Assumes the manager returns a non-null address item even when no home is set.
        ShortcutAddressManager.AddressItem home = ShortcutAddressManager.getInstance().getHomeAddress();
        return addressItem(R.string.home_des, home.address, home.geo);
    }

    public static HashMap<String, Object> getCompanyData() {
        ShortcutAddressManager.AddressItem company = ShortcutAddressManager.getInstance().getCompanyAddress();
        return addressItem(R.string.company_des, company.address, company.geo);
    }

    public static HashMap<String, Object> createAddressItem(String address, String geo) {
        return addressItem(R.string.user_add_des, address, geo);
    }

    public static String getAddressText(HashMap<String, Object> item) {
        // A null item or a missing value gives "".
        return item == null ? "" : text((String) item.get("ItemText"));
    }

    public static String getName(HashMap<String, Object> item) {
        return getAddressText(item);
    }

    public static String getItemText(HashMap<String, Object> item) {
        return getAddressText(item);
    }

    public static String getLocation(HashMap<String, Object> item) {
        return item == null ? "" : text((String) item.get("geo"));
    }

    public static Point getItemPoint(HashMap<String, Object> item) {
        // A missing item or geo string passes "" to parseGeoPoint, which returns null.
        return parseGeoPoint(getLocation(item));
    }

    public static String wrapColor(String color, String text) {
        // Builds a font tag, e.g. ("#ff0000","A") gives <font color="#ff0000">A</font>.
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String colorText(String color, String text) {
        return wrapColor(color, text);
    }

    public static String buildColoredHtml(String color, String text, String size) {
        // Same tag as wrapColor with a size attribute added.
        return "<font color=\"" + color + "\" size=\"" + size + "\">" + text + "</font>";
    }

    // ---- 地址候选 ----

    private static ArrayList<HashMap<String, Object>> pointItems(ArrayList<AddrListResult.Points> points) {
        // A null list gives an empty list; the keys match the from-columns used in
        // createPointListView.
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        if (points != null) {
            for (AddrListResult.Points point : points) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("ItemTitle", text(point.name));
                item.put("ItemText", text(point.addr));
                items.add(item);
            }
        }
        return items;
    }

    public static ArrayList<HashMap<String, Object>> buildPoiItems(AddrListResult result) {
        // Reads end-point candidates, the same source as buildEndPointItems.
        return pointItems(result.mEndPoints);
    }

    public static ArrayList<HashMap<String, Object>> buildEndPointItems(AddrListResult result) {
        return pointItems(result.mEndPoints);
    }

    /** nodetype 0 起点、1 终点、2 途经点的候选城市，标题为"城市名(个数)" */
    public static ArrayList<HashMap<String, Object>> buildCityItems(int nodetype, AddrListResult result) {
        // 0 selects start cities, 1 end cities, and any other value through cities.
        ArrayList<AddrListResult.Citys> citys = nodetype == 0 ? result.mStartCitys
                : nodetype == 1 ? result.mEndCitys : result.mThroughCitys;
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        if (citys != null) {
            for (AddrListResult.Citys city : citys) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                // The count is appended only when positive, e.g. name "A" with 12 results gives
                // "A(12)" and with 0 gives "A".
                item.put("ItemTitle", city.name + (city.num > 0 ? "(" + city.num + ")" : ""));
                items.add(item);
            }
        }
        return items;
    }

    public static View createCityListView(Context ctx, int nodetype, AddrListResult result,
                                          AdapterView.OnItemClickListener listener) {
        View layout = View.inflate(ctx, R.layout.navsearch_list_city, null);
        // The same nodetype choice also picks which word goes into the header.
        String node = nodetype == 0 ? "起点" : nodetype == 1 ? "终点" : "途经点";
        ((TextView) layout.findViewById(R.id.TextView_nav_search_list_city_noteHead)).setText("在当前城市未找到该" + node);
        ((TextView) layout.findViewById(R.id.TextView_nav_search_list_city_notebody)).setText("选择在其它城市的搜索结果：");
        ListView list = (ListView) layout.findViewById(R.id.ListView_nav_search_list_city);
        list.setAdapter(new SimpleAdapter(ctx, buildCityItems(nodetype, result), R.layout.alertdialog_simple_list_item,
                new String[]{"ItemTitle"}, new int[]{R.id.text_content}));
        list.setOnItemClickListener(listener);
        return layout;
    }

    public static ListView createPointListView(Context ctx, int nodetype, AddrListResult result,
                                               AdapterView.OnItemClickListener listener) {
        // The inflated root of this layout is cast directly to the ListView.
        ListView list = (ListView) View.inflate(ctx, R.layout.navsearch_list_poi, null);
        // Candidate lists are chosen by nodetype the same way as in buildCityItems.
        ArrayList<AddrListResult.Points> points = nodetype == 0 ? result.mStartPoints
                : nodetype == 1 ? result.mEndPoints : result.mThroughPoints;
        list.setAdapter(new SimpleAdapter(ctx, pointItems(points), R.layout.list_items,
                new String[]{"ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText}));
        list.setOnItemClickListener(listener);
        return list;
    }

    // ---- 结果 ----

    /**
     * 结果按类名放入缓存，观察者收到通知后以类名为key读取（地址候选读转换后的entity）。
     */
    public static void saveRouteResult(MessageMicro message, Object entity) {
        // Keyed by the message's canonical class name, e.g. a Cars message is stored under the
        // Cars class name; a null entity stores the message as both message and entity.
        String key = message.getClass().getCanonicalName();
        ResultCache.getInstance().put(key, new ResultCache.Item(0, 0, message, entity == null ? message : entity));
    }

    public static void saveCarsResult(Cars cars, Object entity) {
        saveRouteResult(cars, entity);
    }

    public static void saveTrafficResult(TrafficPois traffic, AddrListResult result) {
        saveRouteResult(traffic, result);
    }

    public static ArrayList<HashMap<String, Object>> getRouteList(int resultType, int carStrategy, int searchFrom) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // Only result types 18 and 9 fill the list; any other type returns an empty list.
        if (resultType == 18) {
            RouteUtil.fillRouteList(list);
        } else if (resultType == 9) {
            RouteHelper.fillWalkList(list);
        }
        return list;
    }

    public static void scrollToPage(ViewPager pager, int index, boolean smooth) {
        if (pager != null) {
            // A null pager is ignored.
            pager.setCurrentItem(index, smooth);
        }
    }

    public static int toPagerIndex(int position, int count) {
        // Wraps a position into the page count, e.g. position 7 with 3 pages gives 1; a count of 0
        // or less returns the position unchanged.
        return count > 0 ? position % count : position;
    }

    public static int toRouteIndex(int position, int count) {
        return toPagerIndex(position, count);
    }

    public static boolean isValidIndex(ArrayList<HashMap<String, Object>> list, int index) {
        // False for a null list or any index outside 0 to size-1.
        return list != null && index >= 0 && index < list.size();
    }

    // ---- 公交与跨城 ----

    /** 跨城结果按页缓存，每页PAGE_SIZE条；segment为全部结果中的序号 */
    public static Bus getBus(int segment) {
        List<Bus> busList = RouteSearchManager.getInstance().busList;
        // Cross-city results are paged, e.g. segment 7 is on page 1 at index 2; a page not yet
        // loaded falls back to the manager's current bus.
        int page = segment / PAGE_SIZE;
        return page >= 0 && page < busList.size() ? busList.get(page) : RouteSearchManager.getInstance().bus;
    }

    public static int getBusIndex(int segment) {
        // The position within its page, the partner of getBus.
        return segment % PAGE_SIZE;
    }

    public static int convertStrategyIndex(int index) {
        return getBusIndex(index);
    }

    public static Bus getCrossCityBus(int routeIndex) {
        return getBus(routeIndex);
    }

    public static void setCurrentRouteIndex(int index) {
        RouteSearchManager.getInstance().setBusIndex(index);
    }

    public static int getCurrentPage() {
        // The index of the last loaded page, never below 0 even when no page is loaded.
        return Math.max(0, RouteSearchManager.getInstance().busList.size() - 1);
    }

    public static int getTotalRouteCount() {
        Bus bus = RouteSearchManager.getInstance().bus;
        // The total reported by the result wins; otherwise the routes of the loaded pages are
        // summed, e.g. pages of 5 and 3 give 8.
        if (bus != null && bus.hasOption() && bus.getOption().hasTotal()) {
            return bus.getOption().getTotal();
        }
        int count = 0;
        for (Bus page : RouteSearchManager.getInstance().busList) {
            count += page.getRoutesCount();
        }
        return count;
    }

    /** 0 火车，1 飞机，2 大巴：以结果为准，没有结果时为上次检索的类型 */
    public static int getCrossCityType() {
        Bus bus = RouteSearchManager.getInstance().bus;
        // Read from the current result's option when present, else from the last search
        // parameters.
        if (bus != null && bus.hasOption() && bus.getOption().hasCty()) {
            return bus.getOption().getCty();
        }
        return RouteSearchManager.getInstance().getLastSearchParam().mCrossCityBusType;
    }

    public static int getCrossCityBusType() {
        return getCrossCityType();
    }

    public static int getSelectedCrossBusType() {
        return getCrossCityType();
    }

    public static List<Bus.Option.DataProvider> getDataProviders() {
        Bus bus = RouteSearchManager.getInstance().bus;
        // Null when there is no result or it has no option block.
        return bus != null && bus.hasOption() ? bus.getOption().getDataProviderList() : null;
    }

    public static String getCrossCityBusEndStation() {
        // The end node's uid, or "" when it has none.
        return text(RouteSearchManager.getInstance().getLastSearchParam().mEndNode.uid);
    }

    private static HashMap<String, Object> preference(int type) {
        // A missing type yields a new empty map that is not put back into the preferences array.
        return RouteSearchManager.getInstance().getPreferences().get(type, new HashMap<String, Object>());
    }

    /** 记下本次跨城检索的筛选项，作为该出行方式下次的默认值 */
    public static void applyPreferences(int type, SparseArray<HashMap<String, Object>> preferences) {
        RouteSearchParam param = RouteSearchManager.getInstance().getLastSearchParam();
        // The map already stored for this type is updated in place when present; otherwise a new
        // map is filled.
        HashMap<String, Object> map = preferences != null && preferences.get(type) != null
                ? preferences.get(type) : new HashMap<String, Object>();
        // Records the filter values of the last search so each travel type starts from them next
        // time.
        map.put("start_times", text(param.mCrossCityBusStartTimeRange));
        map.put("csy", param.mCrossCityBusStrategy);
        map.put("fy", param.mCrossCityTrainNumStrategy);
        map.put("ic_start", text(param.mCrossCityBusStartStation));
        // Only types 0, 1 and 2 are stored; for any other type the filled map is dropped.
        switch (type) {
            case 0:
                RouteSearchManager.getInstance().setTrainPreference(map);
                break;
            case 1:
                RouteSearchManager.getInstance().setPlanePreference(map);
                break;
            case 2:
                RouteSearchManager.getInstance().setCoachPreference(map);
                break;
            default:
                break;
        }
    }

    /** 时段串（TIME_RANGES中以";"连接的几项）对应的勾选状态；空串为"不限" */
    private static boolean[] toCheckedTimes(String range) {
        // Slot 0 stands for no limit, so an empty range checks only slot 0; matching starts at
        // slot 1.
        String[] ranges = RouteCityCrossBusStartTimePreferencesAdapter.TIME_RANGES;
        boolean[] checked = new boolean[ranges.length];
        if (TextUtils.isEmpty(range)) {
            checked[0] = true;
            return checked;
        }
        // Each ';'-separated part checks the slot whose entry equals it, e.g. TIME_RANGES[1] and
        // TIME_RANGES[3] joined by ';' check slots 1 and 3; unknown parts are ignored.
        for (String part : range.split(";")) {
            for (int i = 1; i < ranges.length; i++) {
                if (ranges[i].equals(part)) {
                    checked[i] = true;
                }
            }
        }
        return checked;
    }

    public static String formatStartTimeRange(boolean[] checked) {
        String[] ranges = RouteCityCrossBusStartTimePreferencesAdapter.TIME_RANGES;
        // A checked slot 0 means no limit and returns "", whatever else is checked; null or empty
        // input gives "" too.
        if (checked == null || checked.length == 0 || checked[0]) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < checked.length && i < ranges.length; i++) {
            if (checked[i]) {
                // A separator goes only between entries, e.g. {false,true,false,true} gives
                // TIME_RANGES[1] + ";" + TIME_RANGES[3].
                sb.append(sb.length() > 0 ? ";" : "").append(ranges[i]);
            }
        }
        return sb.toString();
    }

    public static boolean[] getStartTimeSelection(int type) {
        Object range = preference(type).get("start_times");
        // A stored value that is not a String counts as empty, which selects no limit.
        return toCheckedTimes(range instanceof String ? (String) range : "");
    }

    public static boolean[] getCheckedStartTimes() {
        return toCheckedTimes(RouteSearchManager.getInstance().getLastSearchParam().mCrossCityBusStartTimeRange);
    }

    public static String getStartTimesParam() {
        return text(RouteSearchManager.getInstance().getLastSearchParam().mCrossCityBusStartTimeRange);
    }

    public static String getCrossCityBusStartTimeRange() {
        return getStartTimesParam();
    }

    /** 该出行方式保存的排序策略；不用保存值或没有时为默认排序5 */
    public static int getCrossCityBusStrategy(int type, boolean useSaved) {
        Object csy = preference(type).get("csy");
        // When useSaved is false, or the stored value is not an Integer, the default 5 is
        // returned.
        return useSaved && csy instanceof Integer ? (Integer) csy : 5;
    }

    public static int getTrainNumStrategy(int type) {
        Object fy = preference(type).get("fy");
        // A missing or non-Integer value gives 0.
        return fy instanceof Integer ? (Integer) fy : 0;
    }

    public static String getSavedStartStation(int type) {
        Object station = preference(type).get("ic_start");
        // A missing or non-String value gives "".
        return station instanceof String ? (String) station : "";
    }

    /** "0830"或"2015-01-01 08:30"都显示为"08:30" */
    public static String formatStartTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String t = time.trim();
        // Anything up to the last space is dropped, keeping only the time part.
        if (t.contains(" ")) {
            t = t.substring(t.lastIndexOf(' ') + 1);
        }
        // Exactly four digits get a colon, e.g. "0830" becomes "08:30".
        if (t.matches("\\d{4}")) {
            t = t.substring(0, 2) + ":" + t.substring(2);
        }
        // A longer value with a colon at index 2 is cut to hours and minutes, e.g. "08:30:00"
        // gives "08:30"; "8:30" is returned as is.
        return t.length() > 5 && t.charAt(2) == ':' ? t.substring(0, 5) : t;
    }

    private static int minutes(String time) {
        String t = formatStartTime(time);
        // Expects "HH:MM" after formatting; input without a colon throws
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, and
        // getTimeUsed catches both.
        String[] hm = t.split(":");
        return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
    }

    /** 出发到到达的耗时，如"2小时30分"；到达早于出发时按次日到达计 */
    public static String getTimeUsed(String start, String end) {
        try {
            // E.g. start "22:10" and end "00:40" give 40 - 1330 = -1290 minutes.
            int used = minutes(end) - minutes(start);
            if (used < 0) {
                // Adding a day turns -1290 into 150, treating the arrival as next day.
                used += 24 * 60;
            }
            // 150 gives "2小时30分"; 60 gives "1小时" with no minutes part; 45 gives "45分"; 0 gives
            // "0分".
            return (used >= 60 ? used / 60 + "小时" : "") + (used % 60 > 0 || used == 0 ? used % 60 + "分" : "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static SpannableStringBuilder appendTimeSpan(String time, SpannableStringBuilder builder, int textSize) {
        int start = builder.length();
        builder.append(formatStartTime(time));
        // The span covers only the newly appended time, not earlier builder text.
        builder.setSpan(new AbsoluteSizeSpan(textSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    // ---- 收藏的路线 ----

    /**
     * 在路线页按收藏的起终点重新检索；路线页以公交方式打开，故只打开公交路线（1、6、7）。
     */
    public static boolean openFavRoute(Context ctx, int mapLevel, FavSyncRoute route) {
        // Rejects missing nodes and any path type other than 1, 6 or 7.
        if (route == null || route.startNode == null || route.endNode == null
                || route.pathType != 1 && route.pathType != 6 && route.pathType != 7) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("nav_short_cut", "nav_custom_fav");
        // Keys are the prefix joined directly to the field, e.g. "startname", "startpointx" and
        // "endcityid".
        putNode(bundle, "start", route.startNode);
        putNode(bundle, "end", route.endNode);
        TaskManagerFactory.getTaskManager().navigateTo(ctx, RouteSearchPage.class.getName(), bundle);
        return true;
    }

    public static boolean openFavoriteRoute(Context ctx, int mapLevel, FavSyncRoute route) {
        return openFavRoute(ctx, mapLevel, route);
    }

    private static void putNode(Bundle bundle, String prefix, FavNode node) {
        bundle.putString(prefix + "name", node.name);
        bundle.putInt(prefix + "pointx", node.pt == null ? 0 : node.pt.getIntX());
        bundle.putInt(prefix + "pointy", node.pt == null ? 0 : node.pt.getIntY());
        bundle.putString(prefix + "uid", node.uId);
        bundle.putInt(prefix + "type", node.type);
        // The city id is passed as a string, unlike the int coordinates and type.
        bundle.putString(prefix + "cityid", String.valueOf(node.cityId));
    }

    /**
     * 收藏的公交方案：结果放回检索管理，起终点作为上次检索参数，方案序号作为选中序号。
     */
    public static Bundle buildBusDetailBundle(int busType, String json, FavSyncRoute route, Bus bus, int mapLevel) {
        // Replaces the manager's current bus result and its JSON, so later result reads see the
        // saved plan.
        RouteSearchManager manager = RouteSearchManager.getInstance();
        manager.bus = bus;
        manager.busJsonString = json;
        RouteSearchParam param = new RouteSearchParam();
        // Nodes are copied only when both exist; otherwise the new param keeps its default nodes
        // and cities.
        if (route.startNode != null && route.endNode != null) {
            param.mStartNode.keyword = route.startNode.name;
            param.mStartNode.uid = route.startNode.uId;
            param.mStartNode.pt = route.startNode.pt;
            param.mStartNode.type = route.startNode.type;
            param.mStartCityId = route.startNode.cityId;
            param.mEndNode.keyword = route.endNode.name;
            param.mEndNode.uid = route.endNode.uId;
            param.mEndNode.pt = route.endNode.pt;
            param.mEndNode.type = route.endNode.type;
            param.mEndCityId = route.endNode.cityId;
        }
        // Route must be non-null here, since its fields are read without a check.
        param.mCurrentCityId = route.cityId;
        param.mMapLevel = mapLevel;
        // An unknown plan kind maps to RECOMMEND.
        param.mBusStrategy = BusStrategyMapper.fromPlanKind(route.planKind);
        manager.setLastSearchParam(param);
        // The same busId is both the manager's selected index and the bundle's plan_index.
        manager.setBusIndex(route.busId);
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", busType);
        bundle.putBoolean("is_from_favorite_page", true);
        bundle.putInt("plan_index", route.busId);
        return bundle;
    }

    // ---- 语音 ----

    /** 语音识别参数：当前城市与位置 */
    public static Bundle getVoiceSearchParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", getCurrentCityId());
        Point loc = getMyLocation();
        // Location keys are left out when there is no fix, so readers must allow them to be
        // missing.
        if (loc != null) {
            bundle.putInt("loc_x", loc.getIntX());
            bundle.putInt("loc_y", loc.getIntY());
        }
        return bundle;
    }

    public static Bundle getVoiceParam() {
        return getVoiceSearchParam();
    }
}
