/*
 * Collects driving helpers that read shared state from RouteSearchManager and from the
 * "route_config" preferences. Preference values are bit sets: toPreferValue masks them to the
 * known bits, toPreferFlags and toPreferBits convert between bits and per-option booleans, and
 * savePrefer always stores the masked value. Driving results come in two shapes, the Cars result
 * read through getCars and the per-plan Car list read through getCarRoute; the label builder mixes
 * the two by plan position. Through-node lookups, overlays and startDefaultNavi all read the last
 * search parameter, so their indices agree only while that parameter stays unchanged between
 * calls.
 */
package com.baidu.baidumaps.route.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.RouteResources.PreferFlags;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 驾车结果与偏好的工具：偏好位的保存与换算、Cars结果的读取、分时路况参数与途经点覆盖物。
 */
public class RouteUtil {
    /** 离家/公司不超过该距离（米）视为已在附近 */
    private static final int NEARBY_DISTANCE = 1000;
    /** 超过该距离（米）不显示路况条 */
    private static final int MAX_TRAFFIC_DISTANCE = 200000;

    /**
     * A single static slot: setTapListener overwrites it, and getTapListener returns the latest
     * value, or null before any set.
     */
    private static BaiduMapItemizedOverlay.OnTapListener tapListener;

    /**
     * Builds a new accessor for the "route_config" store on every call, so every read and write
     * below goes to the same named store.
     */
    private static Preferences prefs() {
        return Preferences.build(AppContext.getContext(), "route_config");
    }

    // ---- 偏好 ----

    public static int getDefaultPrefer() {
        return PreferFlags.PREFER_DEFAULT;
    }

    public static int getSavedPrefer() {
        // Values written by savePrefer are already masked, and a key that was never saved yields
        // PREFER_DEFAULT.
        return prefs().getInt("car_prefer", PreferFlags.PREFER_DEFAULT);
    }

    public static void savePrefer(int prefer) {
        prefs().putInt("car_prefer", toPreferValue(prefer));
    }

    public static void setCarPreferType(int prefer) {
        savePrefer(prefer);
    }

    public static int getRoutePreference() {
        return getSavedPrefer();
    }

    public static int getCurrentPrefer() {
        return getSavedPrefer();
    }

    public static int getPlanStrategy() {
        return getSavedPrefer();
    }

    /**
     * 只保留认识的偏好位；"不走高速"开关关闭时去掉该位；什么都不剩时为默认偏好1。
     */
    public static int toPreferValue(int prefer) {
        // The no-highway bit counts as known only while RouteResources.sortEnabled is on.
        int known = PreferFlags.AVOID_JAM | PreferFlags.LESS_TOLL | PreferFlags.HIGHWAY_FIRST;
        if (RouteResources.sortEnabled) {
            known |= PreferFlags.NO_HIGHWAY;
        }
        int value = prefer & known;
        // Example: with sortEnabled off, a value holding only NO_HIGHWAY masks to 0 and becomes
        // PREFER_DEFAULT, while AVOID_JAM | NO_HIGHWAY keeps only AVOID_JAM.
        return value == 0 ? PreferFlags.PREFER_DEFAULT : value;
    }

    public static int toCalcPrefer(int prefer) {
        return toPreferValue(prefer);
    }

    public static int toNaviPreference(int prefer) {
        return toPreferValue(prefer);
    }

    public static int toPrefer(int prefer) {
        return toPreferValue(prefer);
    }

    /**
     * Chooses the flag table from sortEnabled, so the array returned by toPreferFlags has as many
     * entries as that table.
     */
    private static int[] currentFlags() {
        return RouteResources.sortEnabled ? PreferFlags.fullFlags : PreferFlags.baseFlags;
    }

    public static boolean[] toPreferFlags(int prefer) {
        int[] flags = currentFlags();
        boolean[] result = new boolean[flags.length];
        for (int i = 0; i < flags.length; i++) {
            // An entry is true when any bit of its flag is set in prefer.
            result[i] = (prefer & flags[i]) != 0;
        }
        return result;
    }

    public static boolean[] getPreferFlags(int prefer) {
        return toPreferFlags(prefer);
    }

    public static boolean[] loadPreferFlags() {
        return toPreferFlags(getSavedPrefer());
    }

    public static boolean[] getDefaultPreferFlags() {
        return toPreferFlags(getDefaultPrefer());
    }

    /**
     * 三项时按躲避拥堵、高速优先、少收费，四项时多一项不走高速；都不选为默认偏好1。
     */
    public static int toPreferBits(boolean[] preferFlags) {
        // The table is chosen by the array's length, not by sortEnabled: length 3 uses baseFlags
        // and any other length uses fullFlags. The loop stops at the shorter of the two, so extra
        // entries are ignored.
        int[] flags = preferFlags.length == 3 ? PreferFlags.baseFlags : PreferFlags.fullFlags;
        int bits = 0;
        for (int i = 0; i < preferFlags.length && i < flags.length; i++) {
            if (preferFlags[i]) {
                bits |= flags[i];
            }
        }
        return bits == 0 ? PreferFlags.PREFER_DEFAULT : bits;
    }

    /**
     * 选中偏好的名称，以"，"连接；都没选时为空串。
     */
    public static String getPreferTip(boolean[] preferFlags) {
        // Uses the same length rule as toPreferBits, so each name lines up with the flag at the
        // same position.
        String[] names = preferFlags.length == 3 ? PreferFlags.baseNames : PreferFlags.fullNames;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < preferFlags.length && i < names.length; i++) {
            if (preferFlags[i]) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }

    public static boolean getAvoidJam() {
        return (getSavedPrefer() & PreferFlags.AVOID_JAM) != 0;
    }

    public static int getUserPrefer(FavSyncRoute route) {
        // A favorite route's own preference is used only when it is positive, and it is masked the
        // same way as a saved one; otherwise the saved driving preference applies.
        return route != null && route.userPrefer > 0 ? toPreferValue(route.userPrefer) : getSavedPrefer();
    }

    /** 公交偏好，与公交方案策略共用保存的值 */
    public static int getBusPrefer() {
        // Stored under its own key, apart from the driving preference, with the same
        // PREFER_DEFAULT as the default.
        return prefs().getInt("bus_prefer", PreferFlags.PREFER_DEFAULT);
    }

    public static int getBusTactics() {
        return getBusPrefer();
    }

    // ---- 驾车结果 ----

    public static Cars getCars() {
        return RouteSearchManager.getInstance().cars;
    }

    public static Cars getCarResult() {
        return getCars();
    }

    public static Cars getSavedCars() {
        return getCars();
    }

    public static boolean hasRoute(Cars cars) {
        // A result counts only when its content has at least one route; a null result or null
        // content gives false.
        return cars != null && cars.getContent() != null && cars.getContent().getRoutesCount() > 0;
    }

    public static boolean isCarsValid(Cars cars) {
        // Also requires the option block, which the name readers and end-point readers need.
        return hasRoute(cars) && cars.hasOption();
    }

    public static String getStartName(Cars cars) {
        return cars != null && cars.hasOption() ? cars.getOption().getStartName() : "";
    }

    public static String getEndName(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        // The last end's wd is used when it is non-empty. Otherwise the option's end name is used,
        // and "" when there is no option.
        if (end != null && !TextUtils.isEmpty(end.getWd())) {
            return end.getWd();
        }
        return cars != null && cars.hasOption() ? cars.getOption().getEndName() : "";
    }

    public static String getStartUid(Cars cars) {
        return "";
    }

    public static String getEndUid(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        return end == null ? "" : end.getUid();
    }

    /**
     * 起点取第一条路线第一段的首个坐标。
     */
    public static Point getStartPoint(Cars cars) {
        // Scans only route 0, leg by leg and step by step, and returns the first step that has a
        // full x,y pair; returns null when no step has one.
        if (!hasRoute(cars)) {
            return null;
        }
        for (Cars.Content.Routes.Legs leg : cars.getContent().getRoutes(0).getLegsList()) {
            for (Cars.Content.Routes.Legs.Steps step : leg.getStepsList()) {
                if (step.getSpathCount() >= 2) {
                    return new Point(step.getSpath(0), step.getSpath(1));
                }
            }
        }
        return null;
    }

    public static Point getEndPoint(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        // The end's spt list is converted with PBConvertUtil.decryptPointFromArray, and fewer than
        // two values give null.
        return end == null || end.getSptCount() < 2 ? null : PBConvertUtil.decryptPointFromArray(end.getSptList());
    }

    private static Cars.Option.End lastEnd(Cars cars) {
        if (cars == null || !cars.hasOption() || cars.getOption().getEndCount() == 0) {
            return null;
        }
        // When there are several ends, only the last one is read.
        return cars.getOption().getEnd(cars.getOption().getEndCount() - 1);
    }

    public static Point getCarPoint(Cars cars) {
        Point pt = getEndPoint(cars);
        // Never returns null: callers get an empty Point when there is no end point.
        return pt == null ? new Point() : pt;
    }

    public static String getCarName(Cars cars) {
        return getEndName(cars);
    }

    public static String getCarUid(Cars cars) {
        return getEndUid(cars);
    }

    /**
     * 路线长度（米），按各段坐标串累加。
     */
    public static int getRouteDistance(Cars cars, int index) {
        // A missing route or any index out of range gives 0 rather than an exception.
        if (!hasRoute(cars) || index < 0 || index >= cars.getContent().getRoutesCount()) {
            return 0;
        }
        double length = 0;
        for (Cars.Content.Routes.Legs leg : cars.getContent().getRoutes(index).getLegsList()) {
            for (Cars.Content.Routes.Legs.Steps step : leg.getStepsList()) {
                // spath holds x,y pairs, and each iteration measures from the previous pair (i-2,
                // i-1) to the current one (i, i+1). For example, 6 values give two segments, and
                // an odd trailing value is ignored. Steps are summed separately, so the gap from
                // one step's last point to the next step's first point is not measured.
                for (int i = 2; i + 1 < step.getSpathCount(); i += 2) {
                    length += AppTools.getDistanceByMc(new Point(step.getSpath(i - 2), step.getSpath(i - 1)),
                            new Point(step.getSpath(i), step.getSpath(i + 1)));
                }
            }
        }
        // The double sum is rounded to the nearest whole number before the int cast.
        return (int) Math.round(length);
    }

    /**
     * 路线耗时（秒）：各段当前时刻的耗时之和。
     */
    public static int getRouteDuration(Cars cars, int index) {
        if (!hasRoute(cars) || index < 0 || index >= cars.getContent().getRoutesCount()) {
            return 0;
        }
        int duration = 0;
        for (Cars.Content.Routes.Legs leg : cars.getContent().getRoutes(index).getLegsList()) {
            // Only the first entry of each leg's duration list counts. Legs without duration info
            // add 0, so a route with none gives 0.
            if (leg.hasDurationInfo() && leg.getDurationInfo().getInfosCount() > 0) {
                duration += leg.getDurationInfo().getInfos(0).getDuration();
            }
        }
        return duration;
    }

    public static int getCarDuration(Cars cars, int index) {
        return getRouteDuration(cars, index);
    }

    public static Cars.Content.Routes.Legs.DurationInfo getDurationInfo(int routeIndex, int legIndex) {
        Cars.Content.Routes.Legs leg = getLeg(routeIndex, legIndex);
        return leg != null && leg.hasDurationInfo() ? leg.getDurationInfo() : null;
    }

    public static Cars.Content.Routes.Legs.DurationWholeday getDurationWholeday(int routeIndex, int legIndex) {
        Cars.Content.Routes.Legs leg = getLeg(routeIndex, legIndex);
        return leg != null && leg.hasDurationWholeday() ? leg.getDurationWholeday() : null;
    }

    /**
     * Reads the manager's current Cars result and returns null for any route or leg index out of
     * range.
     */
    private static Cars.Content.Routes.Legs getLeg(int routeIndex, int legIndex) {
        Cars cars = getCars();
        if (!hasRoute(cars) || routeIndex < 0 || routeIndex >= cars.getContent().getRoutesCount()) {
            return null;
        }
        Cars.Content.Routes route = cars.getContent().getRoutes(routeIndex);
        return legIndex < 0 || legIndex >= route.getLegsCount() ? null : route.getLegs(legIndex);
    }

    /** 结果中没有打车信息时为空串 */
    public static String getTaxiPrice(int index) {
        return "";
    }

    /** 导航引擎里与当前方案对应的路线序号 */
    public static int getStrategyId(int carFocus) {
        // The plan focus is passed through unchanged as the engine's route index.
        return carFocus;
    }

    public static int getNaviRoute(int carFocus) {
        return getStrategyId(carFocus);
    }

    /** 沿途检索：有网络时在线检索(1)，否则离线(0) */
    public static int getPoiSearchMode(int carFocus) {
        return NetworkUtil.isNetworkAvailable(AppContext.getContext()) ? 1 : 0;
    }

    public static Car.Routes getCarRoute(int carFocus) {
        List<Car> carList = RouteSearchManager.getInstance().carList;
        // Reads the per-plan Car list rather than the Cars result and returns the first route of
        // the focused plan. It returns null for a missing list, an index out of range or a plan
        // without routes.
        if (carList == null || carFocus < 0 || carFocus >= carList.size()
                || carList.get(carFocus).getRoutesCount() == 0) {
            return null;
        }
        return carList.get(carFocus).getRoutes(0);
    }

    public static List<Car.Routes.Legs.Steps> getCarSteps(int carFocus) {
        Car.Routes route = getCarRoute(carFocus);
        if (route == null) {
            return null;
        }
        List<Car.Routes.Legs.Steps> steps = new ArrayList<Car.Routes.Legs.Steps>();
        // Steps of all legs are flattened into a new list in leg order.
        for (Car.Routes.Legs leg : route.getLegsList()) {
            steps.addAll(leg.getStepsList());
        }
        return steps;
    }

    public static Car.Routes getCurrentRoute() {
        // Uses the manager's car focus, so the result follows that focus whenever it moves.
        return getCarRoute(RouteSearchManager.getInstance().getCarFocus());
    }

    public static boolean isRouteReady(Car.Routes route) {
        return route != null && route.getLegsCount() > 0;
    }

    private static List<Car.Routes.Legs.Steps> stepsOf(Car car) {
        // Does the same flattening as getCarSteps, but for a Car passed in directly; returns null
        // when it has no routes.
        if (car.getRoutesCount() == 0) {
            return null;
        }
        List<Car.Routes.Legs.Steps> steps = new ArrayList<Car.Routes.Legs.Steps>();
        for (Car.Routes.Legs leg : car.getRoutes(0).getLegsList()) {
            steps.addAll(leg.getStepsList());
        }
        return steps;
    }

    /**
     * 各方案的标签：序号、耗时与标签位置（路线坐标串的中点）。
     */
    public static String buildLabelJson(List<Car> carList) {
        if (carList == null || carList.isEmpty()) {
            return "";
        }
        JSONArray labels = new JSONArray();
        try {
            for (int i = 0; i < carList.size(); i++) {
                List<Car.Routes.Legs.Steps> steps = stepsOf(carList.get(i));
                // The label sits on the middle step at index size/2. Plans whose middle step lacks
                // an x,y pair are skipped, so the "index" values in the output can have gaps.
                if (steps == null || steps.isEmpty() || steps.get(steps.size() / 2).getSpathCount() < 2) {
                    continue;
                }
                Car.Routes.Legs.Steps mid = steps.get(steps.size() / 2);
                // Halves the coordinate count and rounds down to an even index so that x and y
                // stay paired. For example, 10 values give k = 4 (x at 4, y at 5), 7 values give k
                // = 2, and 2 values give k = 0.
                int k = (mid.getSpathCount() / 4) * 2;
                labels.put(new JSONObject().put("index", i)
                        .put("x", mid.getSpath(k)).put("y", mid.getSpath(k + 1))
                        .put("duration", getRouteDuration(getCars(), i)));
            }
            // Returns "" rather than an empty wrapper when no plan produced a label.
            return labels.length() == 0 ? "" : new JSONObject().put("labels", labels).toString();
        } catch (JSONException e) {
            // Any JSON failure also gives "".
            return "";
        }
    }

    // ---- 列表 ----

    /** 方案列表：每条方案一项，耗时与距离 */
    public static void fillRouteList(ArrayList<HashMap<String, Object>> list) {
        // The caller's list is emptied first, so it ends up empty when there is no route.
        list.clear();
        Cars cars = getCars();
        if (!hasRoute(cars)) {
            return;
        }
        for (int i = 0; i < cars.getContent().getRoutesCount(); i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("index", i);
            item.put("distance", getRouteDistance(cars, i));
            item.put("duration", getRouteDuration(cars, i));
            list.add(item);
        }
        // Display text is added only after every item exists, using each item's distance and
        // duration values.
        formatListItems(list);
    }

    /** 按距离、耗时补上显示用的文字 */
    public static void formatListItems(ArrayList<HashMap<String, Object>> list) {
        // Delegates to RouteHelper.formatWalkItems, which receives the items with their "index",
        // "distance" and "duration" keys.
        RouteHelper.formatWalkItems(list);
    }

    // ---- 家/公司分时路况 ----

    /**
     * 路况检索的一组参数：label，起点为当前位置，终点为保存的地点。
     */
    public static HashMap<String, Object> buildTrafficParam(String label, HashMap<String, Object> data) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("label", label);
        // "start" is set only with a valid location fix. Coordinates are cast to int, which
        // truncates toward zero, so 12958000.7 becomes 12958000.
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            param.put("start", (int) loc.longitude + "," + (int) loc.latitude);
        }
        // The saved "geo" string is parsed, and "end" is left out when it does not parse.
        Point end = GeoUtils.parseGeoPoint((String) data.get("geo"));
        if (end != null) {
            param.put("end", end.getIntX() + "," + end.getIntY());
        }
        param.put("name", GeoUtils.getName(data));
        return param;
    }

    public static HashMap<String, Object> buildKeywordParam(String label, HashMap<String, Object> data) {
        return buildTrafficParam(label, data);
    }

    public static boolean isNearby(int distance) {
        // The range 0 to NEARBY_DISTANCE is inclusive: 1000 counts as nearby, while 1001 and -1 do
        // not.
        return distance >= 0 && distance <= NEARBY_DISTANCE;
    }

    public static boolean isAtDestination(int distance) {
        return isNearby(distance);
    }

    public static boolean isOutOfRange(int distance) {
        // 200000 itself is still in range, and 200001 is out.
        return distance > MAX_TRAFFIC_DISTANCE;
    }

    public static boolean isInvalidDistance(int distance) {
        // Negative distances, which isNearby also rejects, count as invalid here.
        return distance < 0 || isOutOfRange(distance);
    }

    // ---- 途经点覆盖物 ----

    public static void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static BaiduMapItemizedOverlay.OnTapListener getTapListener() {
        return tapListener;
    }

    private static List<RouteNode2> throughNodes() {
        // Builds a new list on every call from the last search parameter, skipping either node
        // list when it is null.
        RouteSearchParam param = RouteSearchManager.getInstance().getLastSearchParam();
        List<RouteNode2> nodes = new ArrayList<RouteNode2>();
        if (param.mThroughNodes != null) {
            nodes.addAll(param.mThroughNodes);
        }
        if (param.mViaNodes != null) {
            nodes.addAll(param.mViaNodes);
        }
        return nodes;
    }

    /** 途经点与地图选点的覆盖物，先途经点后选点，与removeNode的序号一致 */
    public static ArrayList<OverlayItem> getThroughNodeOverlayItems() {
        return buildThroughItems(throughNodes());
    }

    static ArrayList<OverlayItem> buildThroughItems(List<RouteNode2> nodes) {
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        for (RouteNode2 node : nodes) {
            // Null nodes, and nodes that fail GeoUtils.isValidPoint, are skipped without a
            // placeholder. An item's position therefore equals its node's position only while
            // every earlier node is valid.
            if (node != null && GeoUtils.isValidPoint(node.pt)) {
                // GeoPoint takes latitude first, so the node's y goes before its x; a null uid
                // becomes "".
                items.add(new OverlayItem(new GeoPoint(node.pt.getDoubleY(), node.pt.getDoubleX()),
                        node.keyword, node.uid == null ? "" : node.uid));
            }
        }
        return items;
    }

    public static int getThroughIndex(GeoPoint point) {
        return indexOf(throughNodes(), point);
    }

    static int indexOf(List<RouteNode2> nodes, GeoPoint point) {
        if (point == null) {
            return -1;
        }
        for (int i = 0; i < nodes.size(); i++) {
            RouteNode2 node = nodes.get(i);
            // A node matches when both axes differ from the point by less than 1, comparing x with
            // longitude and y with latitude, and the first match wins. For example, node x 100.0
            // matches longitude 100.6 but not 101.0.
            if (node != null && node.pt != null
                    && Math.abs(node.pt.getDoubleX() - point.getLongitude()) < 1
                    && Math.abs(node.pt.getDoubleY() - point.getLatitude()) < 1) {
                return i;
            }
        }
        return -1;
    }

    public static RouteNode2 getThroughNode(int index) {
        List<RouteNode2> nodes = throughNodes();
        // An index out of range gives null; the index follows the same node order that
        // getThroughIndex returns.
        return index < 0 || index >= nodes.size() ? null : nodes.get(index);
    }

    // ---- 导航 ----

    /**
     * 按上次算路的起终点和偏好直接开始导航。
     */
    public static void startDefaultNavi() {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        // Navigation needs an Activity context and an initialized engine; without them the method
        // returns with no feedback.
        if (!(context instanceof Activity) || !NaviEngineInitializer.getInstance().isInitialized()) {
            return;
        }
        // Takes RouteNavHelper's parameter, which falls back to the last search parameter when
        // disabled or unset.
        RouteSearchParam param = RouteNavHelper.getInstance().getSearchParam();
        List<RouteNode> vias = new ArrayList<RouteNode>();
        for (RouteNode2 node : throughNodes()) {
            // Via points get city id 0, while the start and end carry the parameter's own city
            // ids.
            vias.add(toRouteNode(node, 0));
        }
        // Passes the saved driving preference to the engine.
        if (!BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                toRouteNode(param.mStartNode, param.mStartCityId), toRouteNode(param.mEndNode, param.mEndCityId),
                vias, getSavedPrefer(), true, 0)) {
            // the engine found no route: told as a failed plan is (RouteResultDispatcher, 11)
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(11));
        }
    }

    public static void launchNavi() {
        startDefaultNavi();
    }

    private static RouteNode toRouteNode(RouteNode2 node, int cityId) {
        // A node without a point is passed on with a null GeoPoint, leaving its keyword and uid to
        // identify it.
        RouteNode routeNode = NavMapAdapter.getInstance().getRouteNode(node.pt == null ? null
                : NavMapAdapter.getInstance().getGeoPoint(node.pt, false), node.keyword, node.uid);
        routeNode.mCityID = cityId;
        // Copies the node's type into the route node's mFromType.
        routeNode.mFromType = node.type;
        return routeNode;
    }
}
