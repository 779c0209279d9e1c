/*
 * Controller for the bus route result view. It owns routeSearchParam, which callers fill with the
 * city, resolved my-location endpoints and the cross-city date and type before starting a bus
 * search through RouteSearchManager; a started search saves that param as the manager's last
 * search param. The constructor registers with SearchResolver, so update receives result codes,
 * sends them to the manager's processing or handling method, and re-notifies its own observers
 * with the code or -1. After results arrive, the refresh methods load the manager's current Bus
 * into busList and BusRouteCache, either for every route or only for the favorite plan at
 * favoritePlanIndex.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteCache;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteParamHelper;
import com.baidu.platform.comapi.util.Logger;

import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

public class RouteResultBusController extends RouteSearchBase {
    private RouteSearchParam routeSearchParam = null;//保存前一个请求参数，第一次是初始化
    /**
     * -1 means no favorite plan. Any value outside the route list also makes refreshBusRouteList
     * cache every route.
     */
    private int favoritePlanIndex = -1;
    /**
     * Filled from the restore bundle, and 0 when the key is absent.
     */
    public int selectedCrossBusType = 0;
    //bus icons
    public final static int[] ROUTE_DETAIL_ICONS = new int[] {R.drawable.icon_nav_node, R.drawable.route_detail_train,
            R.drawable.route_detail_aircraft, R.drawable.route_detail_bus, R.drawable.route_detail_car, R.drawable.route_detail_walk,
            R.drawable.route_detail_coach
    };
    /**
     * Has seven entries, the same as ROUTE_DETAIL_ICONS, so any index valid in one array is valid
     * in the other.
     */
    public final static int[] ROUTE_SECTIONAL_ICONS = new int[] {R.drawable.icon_nav_node, R.drawable.icon_route_sectional_subway, R.drawable.icon_nav_node,
            R.drawable.icon_route_sectional_bus,
            R.drawable.icon_route_sectional_drive, R.drawable.icon_route_sectional_walk, R.drawable.icon_route_sectional_bus
    };

    public void setFavoritePlanIndex(int index) {
        favoritePlanIndex = index;
    }

    /**
     * Registration happens right away, so a new instance starts receiving search updates;
     * unregisterSearchModel is the matching call that stops them.
     */
    public RouteResultBusController() {
        super();
        initSearchParam();
        registerSearchModel();
    }

    private void initSearchParam() {
        if (routeSearchParam == null) {
            routeSearchParam = new RouteSearchParam();
        }
    }

    public void registerSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    public RouteSearchParam getRouteSearchParam() {
        return routeSearchParam;
    }

    /**
     * Returns false without a context. Otherwise it compares name with the localized my-location
     * string.
     */
    public boolean isMyLocationText(Context context, String name) {
        if (context == null) {
            return false;
        }
        final String myLocationText = context.getString(R.string.nav_text_mylocation);
        return GeoUtils.isMyLocationName(myLocationText, name);
    }

    public void setCityId(int cityId) {
        routeSearchParam.mCurrentCityId = cityId;
    }

    /**
     * Replaces routeSearchParam with whatever GeoUtils returns for the start point. A null context
     * leaves the param as it is.
     */
    public void resolveMyLocationFrom(Context context) {
        if (context != null) {
            final String myLocationText = context.getString(R.string.nav_text_mylocation);
            routeSearchParam = GeoUtils.resolveStartMyLocation(myLocationText, routeSearchParam);
        }
    }

    /**
     * Same as resolveMyLocationFrom, but for the end point.
     */
    public void resolveMyLocationTo(Context context) {
        if (context != null) {
            final String myLocationText = context.getString(R.string.nav_text_mylocation);
            routeSearchParam = GeoUtils.resolveEndMyLocation(myLocationText, routeSearchParam);
        }
    }

    public String getStartPlaceName() {
        return GeoUtils.getStartPlaceName(routeSearchParam);
    }

    public String getEndPlaceName() {
        return GeoUtils.getEndPlaceName(routeSearchParam);
    }

    public boolean isRouteOfflineReady() {
        return GeoUtils.isRouteOfflineReady();
    }

    /**
     * A null bundle changes nothing. Otherwise the param is refilled from the manager's last
     * search param and then set back as that last param. plan_index is read only if present, while
     * the cross bus type falls back to 0.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            if (routeSearchParam == null) {
                routeSearchParam = new RouteSearchParam();
            }
            routeSearchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
            RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
            if (bundle.containsKey("plan_index")) {
                favoritePlanIndex = bundle.getInt("plan_index");
            }
            selectedCrossBusType = bundle.getInt("selected_cross_bus_type", 0);
            // Adjustment runs last, so RouteParamHelper sees the restored values.
            RouteParamHelper.adjustSearchParam(routeSearchParam);
        }
    }

    /**
     * Returns null while the manager holds no Bus. Otherwise the bundle carries result type 10.
     */
    public Bundle buildResultBundle(Context context) {
        Bundle resultBundle = null;
        Bus plans = RouteSearchManager.getInstance().bus;
        if (plans != null) {
            resultBundle = new Bundle();
            resultBundle.putInt("result_type", 10);
            // Save the last search param.
            RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
        }
        return resultBundle;
    }

    /**
     * Always returns a bundle, containing "from" only when getFrom is non-null. The param is saved
     * as the last search param first.
     */
    public Bundle buildStartBundle() {
        Bundle resultBundle = new Bundle();
        RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
        if (getFrom() != null) {
            resultBundle.putString("from", getFrom());
        }
        return resultBundle;
    }

    /**
     * Notifications not coming from a SearchModel are ignored. Any code other than 19 goes through
     * processSearchResult and becomes -1 on failure. Code 19 goes through handleSearchResult,
     * whose outcome never changes the code. Observers receive the resulting code.
     */
    @Override
    public void update(Observable observable, Object param) {
        Integer result = (Integer) param;
        if (!(observable instanceof SearchModel)) {
            return;
        }
        if (19 != result.intValue()) {
            boolean Success = RouteSearchManager.getInstance().processSearchResult(
                    (String) SearchResolver.getInstance().querySearchResult(result.intValue(), 0), result.intValue(), true, routeSearchParam);
            if (Success == false) {
                result = -1;
            }
        } else {
            handleSearchResult(result.intValue());
        }
        setChanged();
        notifyObservers(result);
    }

    /**
     * The progress dialog is dismissed for every type except 13. update calls this only with 19,
     * and 19 is not 13, so the dialog is dismissed on that path.
     */
    private void handleSearchResult(int searchType) {
        RouteSearchManager.getInstance().handleSearchResult((String) SearchResolver.getInstance().querySearchResult(searchType, 0), searchType, true,
                routeSearchParam);

        if (searchType != 13) {
            MProgressDialog.dismiss();
        }
    }

    public Bus getBusRoutePlan() {
        return RouteSearchManager.getInstance().bus;
    }

    /**
     * Resets busList to hold only the current Bus, which may be null, then rebuilds BusRouteCache.
     * For example, with three routes and favoritePlanIndex 1, only route 1 is added; with
     * favoritePlanIndex -1 or 3, routes 0, 1 and 2 are added. A null route returns early, so the
     * cache stays cleared and commit is not called.
     */
    public void refreshBusRouteList() {
        final Bus bus = getBusRoutePlan();
        RouteSearchManager.getInstance().busList.clear();
        RouteSearchManager.getInstance().busList.add(bus);

        if (bus != null) {
            List<Bus.Routes> lstRoutes = bus.getRoutesList(); //路线方案
            if (lstRoutes == null) {
                return;
            }
            BusRouteCache.getInstance().clear();
            // 如果是收藏，仅更新收藏路线相关信息
            if (favoritePlanIndex < 0 || favoritePlanIndex >= lstRoutes.size()) {
                for (int i = 0; i < lstRoutes.size(); i++) {
                    Bus.Routes routes = lstRoutes.get(i);
                    if (routes == null) {
                        return;
                    }
                    BusRouteCache.getInstance().add(lstRoutes, i);
                }
            } else {
                Bus.Routes routes = lstRoutes.get(favoritePlanIndex);
                if (routes == null) {
                    return;
                }
                BusRouteCache.getInstance().add(lstRoutes, favoritePlanIndex);
            }
            BusRouteCache.getInstance().commit();
        }
    }

    /**
     * Unlike refreshBusRouteList, this appends to busList without clearing it, ignores
     * favoritePlanIndex and finishes with commitAll instead of commit.
     */
    public void refreshAllBusRoutes() {
        Bus busPlans = RouteSearchManager.getInstance().bus;
        RouteSearchManager.getInstance().busList.add(busPlans);
        if (busPlans != null) {

            List<Bus.Routes> lstRoutes = busPlans.getRoutesList(); //路线方案
            if (lstRoutes == null) {
                return;
            }
            BusRouteCache.getInstance().clear();
            for (int i = 0; i < lstRoutes.size(); i++) {

                Bus.Routes routes = lstRoutes.get(i);
                if (routes == null) {
                    return;
                }
                BusRouteCache.getInstance().add(lstRoutes, i);

            }
            BusRouteCache.getInstance().commitAll();
        }
    }

    /**
     * Cancelling the progress dialog also cancels the running search, not just the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
            RouteSearchManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    /**
     * Looks up the error text from the manager's stored error code.
     */
    public String getSearchErrorInfo() {
        return SearchResolver.getInstance().getSearchErrorInfo(RouteSearchManager.getInstance().searchResultError);
    }

    /**
     * Uses the Bus option's exptime when one is present and non-empty; otherwise it uses today in
     * the default time zone. isShowDate selects the month-day display pattern; otherwise the
     * compact YYYYMMDD form is used.
     */
    public String formatBusDate(boolean isShowDate) {
        DateTime now = DateTime.now(TimeZone.getDefault());

        Bus busRoutePlans = getBusRoutePlan();
        if (busRoutePlans == null || !busRoutePlans.hasOption()) {
            now = DateTime.now(TimeZone.getDefault());
        }
        DateTime dateTime = null;
        if (busRoutePlans != null && busRoutePlans.hasOption() && !TextUtils.isEmpty(busRoutePlans.getOption().getExptime())) {
            dateTime = new DateTime(busRoutePlans.getOption().getExptime());
        } else {
            dateTime = DateTime.today(TimeZone.getDefault());
        }
        if (dateTime == null) {
            dateTime = DateTime.now(TimeZone.getDefault());
        }
        String date = null;
        if (isShowDate) {
            date = dateTime.format("M月D日");
        } else {
            date = dateTime.format("YYYYMMDD");
        }
        Logger.log("--jdoe--RouteResultBusController--" + date);
        return date;
    }

    /**
     * Strips every dash, so a YYYY-MM-DD string becomes YYYYMMDD, the same compact form
     * formatBusDate produces. date must not be null.
     */
    public void setCrossCityBusDate(String date) {
        String newDate = date;
        newDate = newDate.replace("-", "");
        routeSearchParam.mCrossCityBusDate = newDate;
    }

    /**
     * Sets sugLog "ic_info" to 1 before searching with the new type.
     */
    public boolean setCrossCityBusTypeAndSearch(int type) {
        routeSearchParam.mCrossCityBusType = type;
        routeSearchParam.sugLog.put("ic_info", 1);
        return searchCrossCityBus();
    }

    /**
     * When the search starts, the favorite selection is dropped to -1, so the next
     * refreshBusRouteList caches every route, and the param becomes the manager's last search
     * param. When it fails, neither changes.
     */
    public boolean searchCrossCityBus() {
        boolean searchSuccess = RouteSearchManager.getInstance().startBusRouteSearchWithParam(routeSearchParam);
        if (searchSuccess) {
            favoritePlanIndex = -1;
            saveSearchParam();
        }
        return searchSuccess;
    }

    private void saveSearchParam() {
        RouteSearchManager.getInstance().setLastSearchParam(routeSearchParam);
    }

}
