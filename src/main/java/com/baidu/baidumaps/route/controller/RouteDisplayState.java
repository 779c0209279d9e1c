/*
 * Holds display settings for a route result (search parameters, route type, result type and the
 * height reserved at top and bottom) and applies them through the RouteOverlayManager singleton.
 * showRoute passes the stored height before asking the manager to draw the route at an index, so
 * setTopBottomHeight and setSearchResultType must be called first for their values to take effect;
 * until then both are 0.
 */
package com.baidu.baidumaps.route.controller;

import com.baidu.baidumaps.route.search.IntervalSchedule;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class RouteDisplayState {

	public void setSearchParam(RouteSearchParam searchParam) {
		this.searchParam = searchParam;
	}

	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	public void setSearchResultType(int searchResultType) {
		this.searchResultType = searchResultType;
	}

	public void setTopBottomHeight(int topBottomHeight) {
		this.topBottomHeight = topBottomHeight;
	}

	public void showRoute(int index) {
		RouteOverlayManager.getInstance().setTopBottomHeight(topBottomHeight);
		RouteOverlayManager.getInstance().showRouteResult(index,
				searchResultType,true);
	}

	public void clearRoute() {
		RouteOverlayManager.getInstance().clearAllOverlays();
	}

	private int topBottomHeight;

	private int routeType;

	private int searchResultType;

	private RouteSearchParam searchParam;

	/**
	 * Created with the object, so getDisplayConfig never returns null.
	 */
	private IntervalSchedule displayConfig = new IntervalSchedule();

	public IntervalSchedule getDisplayConfig() {
		return displayConfig;
	}

}
