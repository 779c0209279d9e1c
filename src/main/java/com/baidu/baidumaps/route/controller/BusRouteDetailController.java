/*
 * Controller behind a bus route detail view. It keeps its own RouteSearchParam and a selected
 * route index, and refills that param from RouteSearchManager's last search when restored from a
 * Bundle. Once registered with SearchResolver, it receives search codes through update, has
 * RouteSearchManager parse the result against searchParam, and passes the code, or -1 on failure,
 * on to its own observers. Cross-city searches reuse searchParam with a chosen bus type, and
 * buildResultBundle stores searchParam back as the manager's last search param.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.os.Bundle;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteOverlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BusRouteDetailController extends RouteSearchBase {
    private RouteSearchParam searchParam;
    private int routeIndex;
    private boolean isFromFavorite = false;

    public BusRouteDetailController() {
        super();
        initSearchParam();
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public void setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
    }

    private void initSearchParam() {
        searchParam = new RouteSearchParam();
    }

    public ArrayList<HashMap<String, Object>> getRouteItemList() {
        return RouteSearchManager.getInstance().getTitleListItems();
    }

    /**
     * The route index and favorite flag change only when their keys are present. searchParam is
     * always refilled from the manager's last search param, so edits made here reach the manager
     * only when buildResultBundle stores the param back.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle.containsKey("routeIndex")) {
            setRouteIndex(bundle.getInt("routeIndex"));
        }
        if (searchParam != null) {
            searchParam = new RouteSearchParam();
        }
        searchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
        if (bundle.containsKey("is_from_favorite")) {
            isFromFavorite = bundle.getBoolean("is_from_favorite");
        }
    }

    /**
     * update receives search results only after this call; unregisterSearchModel is the matching
     * call that stops them.
     */
    public void registerSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * Code 0 passes through unchanged. Code 19 is handed to RouteSearchManager with searchParam
     * and becomes -1 if handling fails. Any other code becomes -1. Observers are notified in every
     * case.
     */
    @Override
    public void update(Observable observable, Object param) {
        super.update(observable, param);
        Integer result = (Integer) param;
        switch (result.intValue()) {
            case 0:
                break;
            case 19:
                boolean handleSuccess = RouteSearchManager.getInstance().handleSearchResult(
                        (String) SearchResolver.getInstance().querySearchResult(result.intValue(), 0), result.intValue(), true, searchParam);
                if (!handleSuccess) {
                    result = -1;
                }
                break;

            default:
                result = -1;
                break;
        }
        setChanged();
        notifyObservers(result);
    }

    /**
     * The type is stored in searchParam before starting, so both the request and the later result
     * handling see it. Returns whether the manager started the search.
     */
    public boolean startCrossCitySearch(int type) {
        searchParam.mCrossCityBusType = type;
        return RouteSearchManager.getInstance().startBusRouteSearchWithParam(searchParam);
    }

    public void setCrossCityBusType(int type) {
        searchParam.mCrossCityBusType = type;
    }

    public void showRouteDetail() {
        RouteOverlayManager.getInstance().focusBusRoute(routeIndex);
    }

    public void hideRouteDetail() {
        RouteOverlayManager.getInstance().clearAllOverlays();
    }

    /**
     * Returns null when GeoUtils has no cross-city bus at routeIndex. Otherwise the bundle carries
     * result type 19 and the current cross bus type, and searchParam is pushed back as the last
     * search param.
     */
    public Bundle buildResultBundle(Context context) {
        final Bus bus = GeoUtils.getCrossCityBus(routeIndex);
        Bundle resultBundle = null;
        if (bus != null) {
            resultBundle = new Bundle();
            final int busType = GeoUtils.getSelectedCrossBusType();
            resultBundle.putInt("result_type", 19);
            resultBundle.putInt("selected_cross_bus_type", busType);

            RouteSearchManager.getInstance().setLastSearchParam(searchParam);
        }
        return resultBundle;
    }
}
