/*
 * Holds the state behind a walking (type 9) or driving (type 18) route result screen: the search
 * parameters, the selected step, the route type and whether the screen was opened from favorites.
 * Most route data is read from the RouteSearchManager singleton and the RouteUtil and RouteHelper
 * helpers rather than from fields here, so the manager's current result, raw JSON, share URL and
 * car focus act as shared state. After registerObservers, update receives search completions, has
 * the manager process the raw result and passes the result id (or -1 on failure) on to this
 * model's own observers. buildResultBundle stores searchParam as the manager's last parameter, and
 * restoreState copies it back, so the two are meant to pair across screen changes. The remaining
 * methods derive favorite state, share text, route requests and navigation start from that shared
 * state.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteResultUtil;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Extends RouteSearchBase and uses setChanged and notifyObservers from it, so it acts both as an
 * observer of search sources and as an observable for the screen.
 */
public class RouteResultModel extends RouteSearchBase {

    /**
     * SearchModel自身的参数
     */
    private RouteSearchParam searchParam;

    /**
     * RouteModel相关数据的封装类，用于Event传输的包装类
     */
    private RouteData routeEvent;

    /**
     * 选中的路段索引
     */
    private int stepIndex = -1;

    /**
     * 分享
     */
    private ShareTools shareTools = null;

    /**
     * Only ever set to true, in restoreState when the bundle flag is true; nothing here clears it.
     * It chooses the branch taken in startNavigation.
     */
    private boolean fromFavorite;

    /**
     * Lookup table from a turn code, used as the array position, to a small turn drawable. Several
     * positions share one drawable, so the position, not the image, carries the meaning; inserting
     * or removing an entry shifts every later mapping.
     */
    public static final int[] turnIconIds = {
            R.drawable.nsdk_drawable_rg_ic_turn_front_s,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_front_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_back_s,
            R.drawable.nsdk_drawable_rg_ic_turn_back_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_back_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_front_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_s,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s,
            R.drawable.nsdk_drawable_rg_ic_turn_start_s,
            R.drawable.nsdk_drawable_rg_ic_turn_dest_s,
            R.drawable.nsdk_drawable_rg_ic_turn_via_1_s,
            R.drawable.nsdk_drawable_rg_ic_turn_via_1_s,
            R.drawable.nsdk_drawable_rg_ic_turn_via_1_s,
            R.drawable.nsdk_drawable_rg_ic_turn_via_1_s,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s,
            R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s };

    /**
     * 路线类型
     */
    private int routeType = 18;

    /**
     * Read from "isRouteResultDetailMap" in restoreState and false when that key is absent.
     */
    private boolean showDetailMap = false;

    /**
     * Only prepares searchParam and routeEvent; no search callbacks arrive until registerObservers
     * is called.
     */
    public RouteResultModel() {
        initParams();
    }

    /**
     * Pair each call with unregisterObservers, or the dispatcher keeps calling update on a model
     * the screen has discarded.
     */
    public void registerObservers() {
        SearchResolver.getInstance().regSearchModel(this);
        RouteResultDispatcher.getInstance().addObserver(this);
    }

    public void unregisterObservers() {
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteResultDispatcher.getInstance().deleteObserver(this);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Keeps an existing searchParam, but always replaces routeEvent with a fresh RouteData.
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }

        routeEvent = new RouteData();
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * 构建Activity跳转所需要的数据包
     */
    public Bundle buildResultBundle() {
        Bundle paramBundle = new Bundle();
        // The type is written under "result_type" for every type, and also under "routeType" by
        // the switch below, but only for 9 and 18.
        paramBundle.putInt("result_type", routeType);

        // Publishes this screen's parameters as the last search, which restoreState on the next
        // screen copies back.
        RouteSearchManager.getInstance().setLastSearchParam(searchParam);

        switch (getRouteType()) {
            case 9:
                paramBundle.putInt("routeType", 9);
                break;
            case 18:
                paramBundle.putInt("routeType", 18);
                break;
            default:
                break;
        }

        if (getFrom() != null) {
            paramBundle.putString("from", getFrom());
        }

        return paramBundle;
    }

    @SuppressWarnings("static-access")
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            showDetailMap = bundle.getBoolean("isRouteResultDetailMap", false);
            // Bundle.getInt returns 0 when "result_type" is missing, a type that none of the
            // switches in this class handle.
            routeType = bundle.getInt("result_type");
            if (searchParam == null) {
                searchParam = new RouteSearchParam();
            }
            // Takes the search parameters from the manager's last search, not from the bundle; the
            // bundle supplies only the flags and indices.
            searchParam.copy(RouteSearchManager.getInstance()
                    .getLastSearchParam());

            // The avoid-jam flag is refreshed from the current RouteUtil setting instead of
            // keeping the stored value.
            searchParam.mArroidJam = RouteUtil.getAvoidJam();
            // Without the key, stepIndex keeps its previous value, -1 on a fresh model.
            if (bundle.containsKey("stepIndex")) {
                stepIndex = bundle.getInt("stepIndex");
            }
            if (bundle.containsKey("is_from_favorite_page")
                && bundle.getBoolean("is_from_favorite_page")) {
                fromFavorite = true;
            }
        }
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int index) {
        stepIndex = index;
    }

    /**
     * 获得路线类型
     */
    public int getRouteType() {
        return routeType;
    }

    /**
     * 获得汽车路线策略
     */
    public int getCarStrategy() {
        // searchParam is non-null from construction on, so this does not fail for lack of
        // parameters.
        return searchParam.mCarStrategy;
    }

    /**
     * 从结果数据中获得收藏的key
     */
    public String getFavKey() {
        // 先判断是否有收藏
        FavSyncRoute syncRoute = new FavSyncRoute();
        // Builds a favorite record from the raw JSON of the last car or walk result plus the
        // endpoint types and keywords, then asks FavoriteRoutes for a stored key matching it. For
        // any other route type the record stays empty when it is looked up.
        if (routeType == 18) {
            int cityid = RouteResultUtil.getCityId();
            syncRoute.buildFavCarRouteFromRoute(
                    RouteSearchManager.getInstance().carJsonString,
                    searchParam.mStartNode.type, searchParam.mEndNode.type,
                    searchParam.mStartNode.keyword, searchParam.mEndNode.keyword,
                    cityid, null);
        } else if (routeType == 9) {
            syncRoute.buildFavFootRouteFromRoute(
                    RouteSearchManager.getInstance().walkJsonString,
                    searchParam.mStartNode.type, searchParam.mEndNode.type,
                    searchParam.mStartNode.keyword, searchParam.mEndNode.keyword,
                    null);
        }
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(
                syncRoute);
        FavSyncRoute fav = FavoriteRoutes.getRouteInstance().getFavRouteInfo(
                key);
        // A record that is missing or has action type 2 counts as not favorited, so callers get
        // null.
        if (fav == null || fav.getActionType() == 2) {
            key = null;
        }
        return key;
    }

    /**
     * 获得ResultList的Items
     */
    public ArrayList<HashMap<String, Object>> getRouteListItems() {
        // Only driving routes pass the manager's car focus; walking uses index 0.
        boolean isCarBus = getRouteType() == 18;
        return RouteResultUtil.buildListItems(getRouteType(), getCarStrategy(), isCarBus ? RouteSearchManager
                .getInstance().getCarFocus() : 0);
    }

    /**
     * 应用订制化的路线item
     */
    public void applyRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        RouteUtil.formatListItems(listItem);
    }

    /**
     * 应用订制化的步行item
     */
    public void applyWalkItems(ArrayList<HashMap<String, Object>> listItem) {
        RouteHelper.formatWalkItems(listItem);
    }

    /**
     * Input is in seconds, split into hours and minutes, with leftover seconds dropped. Example:
     * 3725 gives "1小时" then 125/60 = 2, so "1小时2分钟". Because the test is strictly greater, 3600
     * gives "60分钟" and 59 gives "0分钟".
     */
    private String formatDuration(int duration) {
        StringBuffer sb = new StringBuffer();
        if (duration > 3600) {
            sb.append(duration / 3600).append("小时");
            duration = duration % 3600;
        }
        sb.append(duration / 60).append("分钟");
        return sb.toString();
    }

    /**
     * 构造步行路段摘要
     */
    public String buildWalkSummary(WalkPlan walkPlan) {
        // A null plan or a plan with no steps yields an empty string.
        StringBuffer sb = new StringBuffer();
        if (walkPlan != null) {

            List<WalkPlan.Routes.Legs.Steps> stepsList = RouteHelper.getSteps(walkPlan);
            if (stepsList != null && stepsList.size() > 0) {
                for (int i = 0; i < stepsList.size(); i++) {
                    WalkPlan.Routes.Legs.Steps steps = stepsList.get(i);
                    sb.append(steps.getInstructions());

                    // The full-width comma goes only between instructions, never after the last
                    // one.
                    if (i != stepsList.size() - 1) {
                        sb.append('，');
                    }
                }
            }
        }

        // Instructions carry bold tags; only <b> and </b> are stripped, and other markup is kept.
        return sb.toString().replace("<b>", "").replace("</b>", "");
    }

    public void shareRoute(Context context) {
        ShareUrlResult shareUrl = RouteSearchManager.getInstance().shareUrlResult;
        // Without a share URL result in the manager, nothing is shared and shareTools stays as it
        // was.
        if (shareUrl != null) {
            if (shareTools == null) {
                // Created once, with the first context passed in; later calls reuse it even if a
                // different context is given.
                shareTools = new ShareTools(context, 1);
            }

            Bundle shareBundle = new Bundle();

            String subject = "百度地图";
            String filepath = "";
            StringBuffer sb = new StringBuffer();

            int distanceSum;
            int durationSum;

            // For route types other than 9 and 18 the content holds only the detail line added
            // after the switch.
            switch (routeType) {
                case 9:
                    WalkPlan walkPlan = RouteHelper.getWalkPlan();
                    if (walkPlan != null) {

                        List<WalkPlan.Routes.Legs.Steps> stepsList = RouteHelper
                                .getSteps(walkPlan);
                        if (stepsList != null && stepsList.size() > 0) {

                            // Only the first step is checked for null before the whole plan is
                            // used.
                            WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
                            if (steps != null) {
                                sb.append(RouteHelper.getStartName(walkPlan))
                                        .append("到")
                                        .append(RouteHelper.getEndName(walkPlan));
                                sb.append("\n").append(
                                        buildWalkSummary(walkPlan));

                                // The distance and duration values come from the plan's own
                                // totals, not from summing the steps.
                                distanceSum = RouteHelper.getDistance(walkPlan);
                                durationSum = RouteHelper.getDuration(walkPlan);

                                shareBundle.putInt("distance", distanceSum);
                                shareBundle.putInt("duration", durationSum);
                                shareBundle.putString("nav_start_end",
                                        RouteHelper.getStartName(walkPlan) + "到"
                                                + RouteHelper.getEndName(walkPlan));
                                shareBundle
                                        .putInt("nav_type", 9);
                            }
                        }
                    }
                    break;
                case 18:
                    Cars car = RouteUtil.getCars();
                    if (car != null) {
                        int totalLength = RouteUtil
                                .getRouteDistance(RouteUtil.getCars(), RouteSearchManager
                                        .getInstance().getCarFocus());
                        int totalTime = RouteUtil.getRouteDuration(RouteUtil.getCars(),
                                RouteSearchManager.getInstance().getCarFocus());
                        sb.append(RouteUtil.getStartName(car)).append("到")
                                .append(RouteUtil.getEndName(car));
                        // A zero time or length is left out of the text, so a route without timing
                        // starts straight with the distance clause.
                        if (totalTime > 0) {
                            sb.append("\n").append(formatDuration(totalTime));
                        }
                        if (totalLength > 0) {
                            sb.append("，全程约").append(
                                    StringFormatUtils
                                            .formatDistanceString(totalLength));
                        }

                        // Taxi price is looked up for the focused car route and appended only when
                        // it is non-empty.
                        String taxiTotalPrice = RouteUtil
                                .getTaxiPrice(RouteSearchManager.getInstance()
                                        .getCarFocus());
                        if (!TextUtils.isEmpty(taxiTotalPrice)
                                && !TextUtils.isEmpty(taxiTotalPrice)) {
                            sb.append("，打车约").append(taxiTotalPrice).append("元");
                        }

                        // Recomputes the same distance and duration as totalLength and totalTime
                        // above, for the focused route.
                        shareBundle
                                .putInt("distance", RouteUtil.getRouteDistance(
                                        RouteUtil.getCars(),
                                        RouteSearchManager.getInstance()
                                                .getCarFocus()));
                        shareBundle
                                .putInt("duration", RouteUtil.getRouteDuration(
                                        RouteUtil.getCars(),
                                        RouteSearchManager.getInstance()
                                                .getCarFocus()));
                        shareBundle.putString("nav_start_end",
                                RouteUtil.getStartName(car) + "到" + RouteUtil.getEndName(car));
                        shareBundle.putInt("nav_type", routeType);
                    }
                    break;
            }

            // Reads the URL from the manager again rather than from the local shareUrl; both are
            // the same object unless the manager's field changes in between.
            sb.append("\n详情：")
                    .append(RouteSearchManager.getInstance().shareUrlResult.mUrl)
                    .append(" -[百度地图]");

            shareBundle.putString("subject", subject);
            shareBundle.putString("content", sb.toString());
            shareBundle.putString("filepath", filepath);
            shareBundle.putString("share_url",
                    RouteSearchManager.getInstance().shareUrlResult.mUrl);

            // The bundle keys "subject", "content", "filepath", "share_url" and the nav_* entries
            // form the contract with ShareTools.
            shareTools.share(shareBundle);
        }
    }

    /**
     * 判断收藏的路线
     */
    public void checkRouteState() {
        // A non-null key means the route is already a favorite, and checkFavKey then picks between
        // 1002 and 1003; otherwise checkFavState decides whether it can be added.
        String favKey = getFavKey();
        if (favKey == null) {
            // 判断路线是否可以添加收藏
            int flag = RouteBundleParser.getInstance().checkFavState(routeType,
                    RouteSearchManager.getInstance().getCarFocus(),
                    searchParam, 0);
            // Flags 1, 0, -1 and -2 map to event types 1000, 1001, 1005 and 1004. Any other flag
            // leaves type at whatever the previous call set, and the event is still posted.
            if (flag == 1) {
                routeEvent.type = 1000;
            } else if (flag == 0) {
                routeEvent.type = 1001;
            } else if (flag == -1) {
                routeEvent.type = 1005;
            } else if (flag == -2) {
                routeEvent.type = 1004;
            }
        } else {
            if (RouteBundleParser.getInstance().checkFavKey(favKey)) {
                routeEvent.type = 1002;
            } else {
                routeEvent.type = 1003;
            }
        }

        // The same routeEvent object is posted on every call, so subscribers see later changes to
        // its type.
        EventBus.getDefault().post(routeEvent);
    }

    /**
     * 跨城搜索短串分享url
     */
    public boolean searchShareUrl() {
        // Asks for a short share URL from the current and endpoint city ids, points and keywords;
        // true means the request returned a non-zero value.
        boolean ret = false;
        if (searchParam != null) {
            ret = SearchManager.getInstance().carRouteShareUrlSearch(
                    new CarRouteShareUrlSearchWrapper(
                            searchParam.mCurrentCityId, searchParam.mStartNode.pt,
                            searchParam.mStartNode.keyword,
                            searchParam.mStartCityId, searchParam.mEndNode.pt,
                            searchParam.mEndNode.keyword, searchParam.mEndCityId)) != 0;
        }
        return ret;
    }

    /**
     * 发起路线请求
     */
    public boolean requestRoute() {
        boolean ret = false;
        // Walking and driving use different manager calls; driving passes 1 as its second
        // argument. Any other type returns false without starting a search.
        switch (getRouteType()) {
            case 9:
                ret = RouteSearchManager.getInstance().searchRouteByFoot(
                        searchParam);
                break;
            case 18:
                ret = RouteSearchManager.getInstance().searchRoute(searchParam,
                        1);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 刷新数据源
     */
    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be an Integer result id; anything else fails this cast with a
        // ClassCastException.
        Integer outobj = (Integer) data;

        // Notifications from other observables are ignored and not forwarded.
        if (observable instanceof SearchModel
            || observable instanceof RouteResultDispatcher) {
            String searchResult = (String) SearchResolver.getInstance()
                    .querySearchResult(outobj.intValue(), 0);
            // The manager parses the raw result against this model's searchParam; on failure the
            // id sent on becomes -1, so observers can tell a failed result apart.
            boolean isSuccess = RouteSearchManager.getInstance()
                    .processSearchResult(searchResult, outobj.intValue(), true,
                            searchParam);

            if (!isSuccess) {
                outobj = -1;
            }

            // java.util.Observable ignores notifyObservers unless setChanged was called first, so
            // dropping this line would silence every observer.
            setChanged();
            notifyObservers(outobj);
        }
    }

    /**
     * Turns the manager's last error code into readable text through SearchResolver.
     */
    public String getSearchError() {
        return SearchResolver.getInstance().getSearchErrorInfo(
                RouteSearchManager.getInstance().searchResultError);
    }


    /**
     * Returns null until shareRoute has run with a share URL present.
     */
    public ShareTools getShareTools() {
        return shareTools;
    }

    /**
     * 开始导航
     */
    public void startNavigation() {
        // Routes opened from favorites launch navigation directly without selecting a route first.
        if (fromFavorite) {
            RouteUtil.launchNavi();
        } else {
            //普通导航
            if (NaviEngineInitializer.getInstance().isInitialized()) {
                    // Selects the focused car route for navigation; if that returns false, it
                    // falls back to the same direct launch used for favorites.
                    boolean flag = BaiduNaviManager.getInstance()
                            .selectRouteToNavi(
                                    RouteUtil.getNaviRoute(RouteSearchManager
                                            .getInstance().getCarFocus()),
                                    true, false);
                    if (!flag) {
                        RouteUtil.launchNavi();
                    }
            }
        }
    }

}
