/*
 * Turns an entry link's bundle into a bus, walking or driving route search and opens the page that
 * fits the result. The constructor registers a RouteSearchController and hands it a RouteHandler,
 * so search results come back later as messages. parseBundle records the link's options and may
 * start the search; the handler then reads the matching result bundle and opens a page. Each
 * result path first calls resetRouteState, which unregisters and nulls the controller, so later
 * messages are dropped. The index and call_target saved in parseBundle decide whether a bus result
 * opens one route's detail page or the whole result list.
 */
package com.baidu.baidumaps.entry.parse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.route.controller.RouteSearchController;
import com.baidu.baidumaps.route.page.RouteResultBusDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusDetailPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteDetailUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import java.util.HashMap;
import java.util.List;

/**
 * 跳转到公交路线搜索结果页
 *
 */
public class BusRouteParser extends BaseModeParser {

    /**
     * Becomes null in resetRouteState; startRouteSearch and handleMessage check for null because
     * of that.
     */
    private RouteSearchController routeController;
    private RouteHandler handler;
    /**
     * Kept as the raw string from the link and parsed only when a bus result arrives.
     */
    private String busResultIndex;
    /**
     * Defaults to 0 when the link has no route_type, and is passed to the controller before each
     * search.
     */
    private int routeType;
    /**
     * Defaults to 0, so a link with a bus index but no call_target opens the map detail page.
     */
    private int callTarget;
    private String resultType;
    private EntryHelper.EntryMode mode;

    public BusRouteParser(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
        EntryHelper.bindController(this.controller);
        this.mode = mode;
        handler = new RouteHandler();
        routeController = new RouteSearchController();
        routeController.register();
        routeController.setResultHandler(handler);
    }

    @Override
    protected void startRouteSearch(RouteSearchParam param) {
        // Null means a result was already handled and the controller released, so no new search
        // can start and an empty error is reported.
        if (routeController != null) {
            routeController.setRouteType(routeType);
            routeController.searchRoute();
        } else {
            controller.onError("");
        }
    }

    /**
     * Routes each search result code to its page. Code 3, candidates, opens the route page to pick
     * one; 9 uses the bundle variant; 10 and 19 open bus pages; 0, a failed search, reports its
     * error. Other codes are ignored.
     */
    class RouteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Activity activity = controller.getActivity();
            // Drops the message if the activity is gone or if a result was already handled, since
            // the controller is nulled after the first page opens.
            if (activity == null || activity.isFinishing() || routeController == null) {
                return;
            }

            switch (msg.what) {
            case 0:
                handleSearchError(routeController.getResultStatus());
                break;
            case 3:
                openAddressPicker();
                break;
            case 9:
                Bundle openApiBundle = routeController.getWalkResultBundle();
                openRouteDetailMapFromBundle(openApiBundle);
                break;
            case 10:
                Bundle resultBundle = routeController.getBusResultBundle();
                openBusResultPage(resultBundle);
                break;
            // Code 18 reads the car result bundle and opens the same detail map page that code 9
            // uses.
            case 18:
                Bundle rideRouteSearchBundle = routeController.getCarResultBundle();
                openRouteDetailMap(rideRouteSearchBundle);
                break;
            case 19:
                Bundle cityBundle = routeController.getCrossCityBusResultBundle();
                openCityCrossBusPage(cityBundle);
                break;
            default:
                break;
            }
        }

    }

    public void parseBundle(Bundle data) {

        // Only these two controller kinds are prepared before the bundle is read.
        if (controller instanceof MapEntryController || controller instanceof ActivityEntry) {
            controller.prepare();
        }

        if (data.containsKey("bus_result_index")) {
            busResultIndex = data.getString("bus_result_index");
        }

        // The -1 default tells a missing key apart from a real type, so an absent route_type, or
        // one of -1, leaves the earlier type in place.
        if (data.getInt("route_type", -1) != -1) {
            routeType = data.getInt("route_type");
            routeController.setRouteType(routeType);
        }

        // j_map_route wins over open_api_route; with neither key this method starts no search.
        if (data.containsKey("j_map_route")) {
            routeController.searchByUrlParams(data);
        } else if (data.getBoolean("open_api_route", false)) {
            routeController.initFromBundle(controller.getActivity(), data);
            routeController.searchRoute();
        }

        if (data.containsKey("call_target")) {
            // call_target ： 0 -- map
            callTarget = data.getInt("call_target");
        }

        if(data.containsKey("type")){
            resultType = data.getString("type");
        }

    }

    /**
     * Code 14 retries as a walking search and keeps observers registered so that result can still
     * arrive. Every other code tears down and reports the resolved message, unless the entry has
     * ended: a server search's error reaches the entry controller too, which shows it and ends.
     */
    private void handleSearchError(int errorCode) {
        if (errorCode == 14) {
            routeController.searchFoot(null);
        } else {
            resetRouteState();
            if (!controller.isFinished()) {
                controller.onError(SearchResolver.getInstance().getSearchErrorInfo(errorCode));
            }
        }
    }

    private void openRouteDetailMap(Bundle data) {
        resetRouteState();

        if (data != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.navigateToPage(RouteResultDetailMapPage.class, data);
        } else {
            controller.onError("");
        }
    }


    private void openRouteDetailMapFromBundle(Bundle data) {
        resetRouteState();

        if (data != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.navigateToPage(RouteResultDetailMapPage.class, data);
        } else {
            controller.onError("");
        }
    }

    /**
     * A name of several places: the route page lets the user pick among the candidates and plans
     * the pick in the link's mode.
     */
    private void openAddressPicker() {
        // The route type is read and the bundle fetched before resetRouteState, which nulls
        // routeController; reversing the order would dereference null.
        Bundle data = routeController.getRouteBundle();
        data.putInt("result_type", 3);
        data.putInt("route_type", routeController.getRouteType());
        resetRouteState();
        new PageRedirector(controller, mode).navigateToPage(RouteSearchPage.class, data);
    }

    /**
     * 公交结果页
     */
    private void openBusResultPage(Bundle data) {
        // The controller is released first; the rest of this method uses only the bundle and
        // RouteSearchManager.
        resetRouteState();

        if (data != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            if (!TextUtils.isEmpty(busResultIndex)) {
                int tempIndex = 0;
                // A value that isn't a number leaves the index at 0, so "abc" opens the first
                // route's detail; a negative value such as "-1" falls through to the list page.
                try {
                    tempIndex = Integer.parseInt(busResultIndex);
                } catch (NumberFormatException ex) {
                }
                Bus routePlan = RouteSearchManager.getInstance().bus;
                if (routePlan != null && tempIndex >= 0) {
                    List<Bus.Routes> routes = routePlan.getRoutesList();
                    int routeCounts = routes.size();
                    // The index must fall inside the plan's routes: with 3 routes, index 2 opens a
                    // detail page and index 3 opens the list.
                    if (routes != null && routeCounts > 0 && tempIndex < routeCounts) {
                        RouteSearchParam param = RouteSearchManager.getInstance().getLastSearchParam();
                        if (param != null) {
                            // The chosen route and its endpoints are stored before navigating, so
                            // the detail page finds them set; segment index -1 selects no single
                            // segment.
                            BusRouteDetailUtil.getInstance().setRoutes(routes, tempIndex, param.mStartNode, param.mEndNode);
                            BusRouteDetailUtil.getInstance().refresh();
                            RouteSearchManager.getInstance().setBusIndex(tempIndex);
                            RouteSearchManager.getInstance().setSegmentIndex(-1);

                            data.putBoolean("open_api_route", true);
                            data.putInt("call_target", callTarget);
                            // A call_target other than 0 or 1 opens no page here, and the return
                            // below still skips the list page.
                            switch (callTarget) {
                                case 0:// map
                                    redirector.navigateToPage(RouteResultBusDetailMapPage.class, data);
                                    break;
                                case 1:// detail
                                    redirector.navigateToPage(RouteResultBusDetailPage.class, data);
                                    break;
                                default:
                                    break;
                            }

                            return;
                        }
                    }
                }
            }
            // Reached when no usable index or plan was found; the page then shows every bus route.
            redirector.navigateToPage(RouteResultBusPage.class, data);
        } else {
            controller.onError("");
        }
    }

    private void openCityCrossBusPage(Bundle busResultBundle) {
        resetRouteState();

        if (busResultBundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.navigateToPage(RouteResultCityCrossBusPage.class, busResultBundle);
        } else {
            controller.onError("");
        }
    }

    /**
     * After this call the parser accepts no more results, so each search is served once.
     */
    private void resetRouteState() {
        routeController.unregister();
        routeController.setResultHandler(null);
        handler = null;
        routeController = null;
    }


}
