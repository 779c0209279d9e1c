/*
 * Backs a route share and favourite screen. loadFromBundle pulls the bus index, the last search
 * parameters and the prepared title and segment lists from RouteSearchManager, optionally
 * re-parsing bus routes first, and then picks the current route group. shareRoute and
 * favoriteRoute report their outcome by setting a type code on one shared RouteData and posting it
 * on the default EventBus. As a SearchResolver observer, it processes incoming results against the
 * same parameters, and a type 7 result stores the selected route with RouteShareHelper. register
 * and unregister pair the observer, and unregister also clears the manager's share URL result.
 */
package com.baidu.baidumaps.route.controller;

import android.os.Bundle;

import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRealtimeParser;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.baidumaps.route.util.RouteShareHelper;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.mvc.Controller;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RouteShareController implements Controller, Observer {

	/**
	 * One RouteData is reused for every posted event, so each post overwrites its type and, for
	 * errors, its data.
	 */
	private RouteData routeResult = null;
	private RouteSearchParam searchParam = null;
	/**
	 * Selected plan index; -1 until loaded, and treated as 0 where a route is picked.
	 */
	private int index = -1;
	private ArrayList<HashMap<String, Object>> routes = null;
	private ArrayList<ArrayList<HashMap<String, Object>>> routeGroups = null;
	private ArrayList<HashMap<String, Object>> currentRoute = null;

	private boolean favoriteFlag = false;

	/**
	 * Lists start empty, but loadFromBundle may replace them with whatever the manager returns,
	 * including null.
	 */
	public RouteShareController() {
		routeResult = new RouteData();

		routeGroups = new ArrayList<ArrayList<HashMap<String, Object>>>();
		currentRoute = new ArrayList<HashMap<String, Object>>();
		routes = new ArrayList<HashMap<String, Object>>();
	}

	public ArrayList<ArrayList<HashMap<String, Object>>> getRouteGroups() {
		return routeGroups;
	}

	public ArrayList<HashMap<String, Object>> getRoutes() {
		return routes;
	}

	public boolean isFavorite() {
		return favoriteFlag;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns true only when both lists have at least one entry and a current group is chosen: the
	 * first group for favourites, otherwise the group at index (0 when index is negative). For
	 * example, with 3 groups an index of 3 returns false, and index -1 selects group 0. A null
	 * bundle returns false and loads nothing.
	 */
	public boolean loadFromBundle(Bundle bundle) {
		boolean result = false;
		if (bundle != null) {
			index = RouteSearchManager.getInstance().getBusIndex();
			if (searchParam == null) {
				searchParam = new RouteSearchParam();
			}
			searchParam = RouteSearchManager.getInstance().getLastSearchParam();
			// A favourite-page bundle parses only the route at index and marks the controller as
			// favourite, while from_which_page 3 parses every route; one bundle can trigger both.
			if (bundle.containsKey("is_from_favorite_page")
					&& bundle.getBoolean("is_from_favorite_page")) {
				parseBusRoutes(false);
				favoriteFlag = true;
			}
			if (bundle.containsKey("from_which_page")
					&& 3 == bundle.getInt("from_which_page")) {
				parseBusRoutes(true);
			}
			routes = RouteSearchManager.getInstance().getTitleListItems();
			routeGroups = RouteSearchManager.getInstance().getSegmentInfoListItems();
			if (routes != null && routes.size() >= 1 && routeGroups != null && routeGroups.size() >= 1) {
				if (favoriteFlag) {
					currentRoute = routeGroups.get(0);
					result = true;
				} else {
					if (routeGroups.size() <= index) {
						return result;
					}
					currentRoute = routeGroups.get(index < 0 ? 0 : index);
					if (currentRoute == null) {
						return result;
					} else {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Resets BusRealtimeParser, parses one route or all routes, then calls finish; nothing happens
	 * without a bus plan or route list.
	 */
	private void parseBusRoutes(boolean isParseAllBusRoute) {
		Bus bus = RouteSearchManager.getInstance().bus;
		if (bus != null) {
			List<Bus.Routes> routesList = bus.getRoutesList();
			if (routesList != null) {
				BusRealtimeParser.getInstance().reset();
				if (isParseAllBusRoute) {
					int numRoutes = routesList.size();
					for (int i = 0; i < numRoutes; ++i) {
						BusRealtimeParser.getInstance().parseRoute(routesList, i);
					}
				} else {
					BusRealtimeParser.getInstance().parseRoute(routesList, index);
				}
				BusRealtimeParser.getInstance().finish();
			}
		}
	}

	/**
	 * Out-of-range indexes are ignored and the previous selection stays.
	 */
	public void selectRoute(int index) {
		if (index < routeGroups.size() && index >= 0) {
			this.index = index;
			currentRoute = routeGroups.get(index);
		}
	}

	/**
	 * A share request is attempted only when start and end nodes exist with valid points. Type
	 * 1006 is posted when SearchManager returns a non-zero request id, and 1007 otherwise,
	 * including when no request was made.
	 */
	public void shareRoute() {
		boolean bSucceed = false;
		if (searchParam != null && searchParam.mStartNode != null
				&& searchParam.mEndNode != null
				&& GeoUtils.isValidPoint(searchParam.mStartNode.pt)
				&& GeoUtils.isValidPoint(searchParam.mEndNode.pt)) {
			String busType = "";
			Bus bus = RouteSearchManager.getInstance().bus;
			if (bus != null && bus.hasOption()
					&& bus.getOption().hasCty()) {
				// cty 0, 1 and 2 select train, air and crossBus; other values or a missing option
				// leave busType empty.
				switch (bus.getOption().getCty()) {
				case 0:
					busType = "train";
					break;
				case 1:
					busType = "air";
					break;
				case 2:
					busType = "crossBus";
					break;
				}
			}

			// Indexes above 4 are converted by GeoUtils.convertStrategyIndex before the 1-based
			// value is sent; for example, index 2 is sent as plan 3.
			int index = this.index < 0 ? 0 : this.index;
			if (index > 4) {
				index = GeoUtils.convertStrategyIndex(this.index);
			}
			int requestId = SearchManager.getInstance().busRouteShareUrlSearch(
					new BusRouteShareUrlSearchWrapper(
							searchParam.mCurrentCityId,
							searchParam.mStartNode.pt,
							searchParam.mStartNode.keyword,
							searchParam.mEndNode.pt,
							searchParam.mEndNode.keyword, index + 1, busType)); // the plan counts from 1
			if (requestId != 0) {
				bSucceed = true;
			} else {
				bSucceed = false;
			}
		}

		if (bSucceed) {
			routeResult.type = 1006;
		} else {
			routeResult.type = 1007;
		}

		EventBus.getDefault().post(routeResult);
	}

	public String getFavoriteKey() {
		return RouteBundleParser.getInstance().getFavoriteKey(index, searchParam);
	}

	/**
	 * Works as a toggle: a null key means the route is not yet a favourite, so it is added;
	 * otherwise the existing favourite is deleted. Add codes 1, 0, -1 and -2 become types 1000,
	 * 1001, 1005 and 1004, and any other code leaves the previous type in place before posting.
	 */
	public void favoriteRoute() {
		String favoriteKey = getFavoriteKey();
		if (favoriteKey == null) {
			int index = this.index;
			if (index > 4) {
				index = GeoUtils.convertStrategyIndex(this.index);
			}
			int code = RouteBundleParser.getInstance().addFavorite(
					10,
					index,
					searchParam, 2);
			if (code == 1) {
				routeResult.type = 1000;
			} else if (code == 0) {
				routeResult.type = 1001;
			} else if (code == -1) {
				routeResult.type = 1005;
			} else if (code == -2) {
				routeResult.type = 1004;
			}
		} else {
			if (RouteBundleParser.getInstance().deleteFavorite(favoriteKey)) {
				routeResult.type = 1002;
			} else {
				routeResult.type = 1003;
			}
		}

		EventBus.getDefault().post(routeResult);
	}

	/**
	 * Only SearchModel notifications are handled, using the raw result stored for the notified
	 * type.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Integer resultType = (Integer) data;
		if (observable instanceof SearchModel) {
			String data2 = (String) SearchResolver.getInstance()
					.querySearchResult(resultType.intValue(),
							0);
			handleSearchResult(data2, resultType.intValue());
		}
	}

	private void handleSearchResult(String jsonString, int resultType) {
		boolean ret = RouteSearchManager.getInstance().processSearchResult(
				jsonString,
				resultType,
				true,
				searchParam);
		// Nothing is posted when processing fails. Type 7 stores the route at index (0 when
		// negative) for sharing; any other successfully processed type posts an error event built
		// from the manager's searchResultError.
		if (ret) {
			switch (resultType) {
			case 7:
				Bus bus = RouteSearchManager.getInstance().bus;
				if (bus != null) {
					List<Bus.Routes> routes = bus.getRoutesList();
					if (routes != null) {
						Bus.Routes route = routes.get(index < 0 ? 0 : index);
						RouteShareHelper.getInstance().setShareRoute(searchParam, route);
					}
				}
				break;
			default:
				showError(RouteSearchManager.getInstance().searchResultError);
				break;
			}
		}
	}

	/**
	 * Type 0 marks an error event, and data carries the resolver's message for the code.
	 */
	private void showError(int errorNo) {
		routeResult.type = 0;
		routeResult.data = SearchResolver.getInstance().getSearchErrorInfo(
				errorNo);
		EventBus.getDefault().post(routeResult);
	}

	/**
	 * View registration and change notification are empty here; results leave only through
	 * EventBus.
	 */
	@Override
	public void registerView(View view) {

	}

	@Override
	public void unRegisterView(View view) {

	}

	@Override
	public void notifyChange(Object object) {

	}

	public void register() {
		SearchResolver.getInstance().regSearchModel(this);
	}

	/**
	 * Besides removing the observer, this clears the manager's stored share URL result.
	 */
	public void unregister() {
		SearchResolver.getInstance().unRegSearchModel(this);
		RouteSearchManager.getInstance().shareUrlResult = null;
	}

}
