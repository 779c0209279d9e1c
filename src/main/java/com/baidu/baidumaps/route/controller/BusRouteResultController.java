/*
 * Drives the bus route result list. It loads the last search from RouteSearchManager, keeps the
 * selected route index, asks RouteOverlayManager to draw routes, and starts bus or walk searches
 * with its own routeParam. registerListeners adds it as an observer of RouteResultDispatcher and
 * SearchResolver. update has the manager process each result and passes the result type on to this
 * controller's observers, using -1 for a failed one. The bundles built for the next page also
 * store routeParam back as the manager's last search param.
 */
package com.baidu.baidumaps.route.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteBuilder;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class BusRouteResultController extends RouteSearchBase {
    /**
     * Set from "open_api_route" in loadFromBundle; otherwise it stays false.
     */
    private boolean openApiRoute;
    /**
     * Filled from the manager's last search param by loadFromBundle; searches, overlays and
     * next-page bundles all use it.
     */
    private RouteSearchParam routeParam = null;
    /**
     * Starts at 0; loadFromBundle replaces it with the manager's stored bus index, and selectRoute
     * with the chosen index.
     */
    private int selectedIndex = 0;

    public boolean isOpenApiRoute() {
        return openApiRoute;
    }

    /**
     * Cancelling the progress dialog cancels the running route search and closes the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteSearchManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    /**
     * register all listeners
     */
    public void registerListeners() {
        // Both sources deliver results to update; unregisterListeners removes both.
        RouteResultDispatcher.getInstance().addObserver(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    /**
     * unregister all listeners
     */
    public void unregisterListeners() {
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteResultDispatcher.getInstance().deleteObserver(this);
    }

    /**
     * store the selected index as bus index
     */
    public void applySelectedIndex() {
        // Stores the selection in the manager, where BusRouteDataModel.restoreFromBundle reads it
        // back.
        RouteSearchManager.getInstance().setBusIndex(selectedIndex);
    }

    /**
     * get selected index of bus search result group
     *
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * get steps list items
     *
     * @return
     */
    public ArrayList<HashMap<String, Object>> getSteps() {
        return RouteSearchManager.getInstance().getTitleListItems();
    }

    /**
     * load data from bundle
     *
     * @param bundle
     * @return
     */
    public boolean loadFromBundle(Bundle bundle) {
        if (bundle != null) {
            // A new param is filled from the last search param; getBusBundle and getWalkBundle
            // later store it back as the last search param.
            routeParam = new RouteSearchParam();
            routeParam.copy(RouteSearchManager.getInstance().getLastSearchParam());

            if (routeParam != null) {
                if (bundle.containsKey("open_api_route")) {
                    openApiRoute = bundle.getBoolean("open_api_route", false);
                }
                int pageFlag = bundle.getInt("from_which_page", 0);
                // An entry from page 3 rebuilds all routes before the title list is checked.
                if (3 == pageFlag) {
                    drawBusRoutes();
                }
                selectedIndex = RouteSearchManager.getInstance().getBusIndex();
                // A missing or empty title list means there is nothing to show, so loading fails
                // even though routeParam and selectedIndex are already set.
                if (RouteSearchManager.getInstance().getTitleListItems() == null || RouteSearchManager.getInstance().getTitleListItems().size() == 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * show popup overlay items
     *
     * @param items popup overlay list
     */
    public void showOverlays(List<RtPopupOverlayItem> items) {
        RouteOverlayManager.getInstance().showPopupItems(items);
    }

    /**
     * select the bus route at the index
     *
     * @param index
     * @param view
     * @param isNeedOverview
     */
    public void selectRoute(int index, View view,
                            boolean isNeedOverview) {
        // Records the index only in this controller; applySelectedIndex writes it to the manager.
        this.selectedIndex = index;

        RouteOverlayManager.getInstance().showBusRoute(index, isNeedOverview);
    }

    public void clearOverlays() {
        RouteOverlayManager.getInstance().clearAllOverlays();
    }

    /**
     * Resets the builder, builds every route in the plan with routeParam's start and end nodes,
     * then calls finish.
     */
    private boolean drawBusRoutes() {
        Bus busRoutePlan = RouteSearchManager.getInstance().bus;
        if (busRoutePlan != null) {
            BusRouteBuilder.getInstance().reset();
            if (busRoutePlan.getRoutesList() != null) {
                for (int i = 0; i < busRoutePlan.getRoutesList().size(); i++) {
                    BusRouteBuilder.getInstance().build(busRoutePlan.getRoutesList(), i,
                            routeParam.mStartNode, routeParam.mEndNode);
                }
            }
            BusRouteBuilder.getInstance().finish();
        }
        return false;
    }

    /**
     * send bus route search
     *
     * @return
     */
    public boolean requestRoute() {
        // The preference reaches searchRoute in routeParam's sugLog, with search type 1.
        int strategy = RouteUtil.toPreferValue(RouteUtil.getBusPrefer());
        HashMap<String, Object> kvMap = new HashMap<>();
        kvMap.put("prefer", strategy);
        routeParam.sugLog.putAll(kvMap);
        return RouteSearchManager.getInstance().searchRoute(routeParam, 1);
    }

    /**
     * send walk route search
     *
     * @return
     */
    public boolean checkRoute() {
        // Runs a walking search with the same routeParam.
        return RouteSearchManager.getInstance().searchRouteByFoot(routeParam);
    }

    /**
     * get bus bundle
     *
     * @return
     */
    public Bundle getBusBundle() {
        Bundle bundle = new Bundle();
        // result_type and routeType are both 18; routeParam is also stored as the manager's last
        // search param.
        bundle.putInt("result_type", 18);
        RouteSearchManager.getInstance().setLastSearchParam(routeParam);
        bundle.putInt("routeType", 18);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    /**
     * get walk bundle
     *
     * @return
     */
    public Bundle getWalkBundle() {
        Bundle walkBundle = null;
        // Returns null when there is no walk plan, and in that case leaves the last search param
        // unchanged.
        WalkPlan walkPlan = RouteHelper.getWalkPlan();
        if (walkPlan != null) {
            walkBundle = new Bundle();
            // result_type and routeType are both 9 for the walk bundle.
            walkBundle.putInt("result_type", 9);
            RouteSearchManager.getInstance().setLastSearchParam(routeParam);
            walkBundle.putInt("routeType", 9);
            if (getFrom() != null) {
                walkBundle.putString("from", getFrom());
            }
        }
        return walkBundle;
    }

    /**
     * get error info
     *
     * @return
     */
    public String getErrorInfo() {
        // Turns the manager's last error code into display text.
        return SearchResolver.getInstance().getSearchErrorInfo(RouteSearchManager.getInstance().searchResultError);
    }

    @Override
    public void update(Observable observable, Object data) {
        Integer resultType = (Integer) data;
        // Only results from a SearchModel or the dispatcher are handled; other sources are
        // ignored.
        if (observable instanceof SearchModel || observable instanceof RouteResultDispatcher) {
            if (!RouteSearchManager.getInstance().processSearchResult((String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType,
                    true, routeParam)) {
                // A result the manager failed to process is reported to observers as type -1.
                resultType = -1;
            }
            // The changed flag is set right before notifying, so observers receive the type, or
            // -1.
            setChanged();
            notifyObservers(resultType);
        }

    }

    public Bus getBusPlan() {
        // Returns the plan currently held by the manager, which may be null.
        return RouteSearchManager.getInstance().bus;
    }
}
