/*
 * Drives a bus route search screen. It holds a RouteSearchParam that the screen edits (start, end,
 * city, suggestion log), passes it to the RouteSearchManager singleton to start searches, and
 * reads the resulting Bus plan back from that manager's shared bus field. As an observer of
 * SearchResolver and RouteResultDispatcher, it hands each incoming result type to
 * RouteSearchManager and then re-broadcasts the type to its own observers, using -1 when
 * processing fails. After a result, parseRoutes feeds routes to BusRealtimeParser and flags
 * whether realtime data exists; refreshRealtime then starts or stops a CountdownHelper whose
 * onRefresh ticks notify observers with 16. registerObservers must be paired with
 * unregisterObservers so the singletons stop calling back.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.helper.CountdownHelper;
import com.baidu.baidumaps.route.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRealtimeParser;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteParamHelper;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

public class BusRouteController extends RouteSearchBase implements CountdownHelper.RefreshListener {

	/**
	 * Created lazily by startRealtimeUpdate and dropped by stopRealtimeUpdate; null means no
	 * realtime countdown is running.
	 */
	private CountdownHelper realtimeTimer;
	/**
	 * Also handed to RouteSearchManager through setLastSearchParam, and the my-location setters
	 * and restoreFromBundle may replace this reference, so callers should re-read getSearchParam
	 * instead of keeping an old object.
	 */
	private RouteSearchParam searchParam = null;

	/**
	 * Index of a single route for parseRoutes; -1 or any out-of-range value makes it parse every
	 * route. Reset to -1 after each successful saveRoute.
	 */
	private int planIndex = -1;
	private boolean fromBaidu = false;

	/**
	 * While true, realtimeOff blocks realtime updates; needsRealtimeUpdate is set by parseRoutes
	 * and cleared by stopRealtimeUpdate.
	 */
	private boolean realtimeOff;
	private boolean needsRealtimeUpdate;

	/**
	 * Guarantees a non-null searchParam from the start, so setters such as setCityId and
	 * setSugExpTime need no null check.
	 */
	public BusRouteController() {
		ensureSearchParam();
	}

	public void setPlanIndex(int favoritePlanIndex) {
		planIndex = favoritePlanIndex;
	}

	public boolean isFromBaidu() {
		return fromBaidu;
	}

	public void setFromBaidu(boolean isFromBaidu) {
		fromBaidu = isFromBaidu;
	}

	public void registerObservers() {
		SearchResolver.getInstance().regSearchModel(this);
		RouteResultDispatcher.getInstance().addObserver(this);
	}

	public void unregisterObservers() {
		SearchResolver.getInstance().unRegSearchModel(this);
		RouteResultDispatcher.getInstance().deleteObserver(this);
	}

	private void ensureSearchParam() {
		if (searchParam == null) {
			searchParam = new RouteSearchParam();
		}
	}

	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	/**
	 * Returns false when there is no context or the localized my-location label is empty, so
	 * GeoUtils never compares against an empty label.
	 */
	public boolean isMyLocation(Context context, String name) {
		if (context == null
				|| TextUtils.isEmpty(context
						.getString(R.string.nav_text_mylocation))) {
			return false;
		}
		return GeoUtils.isMyLocationName(
				context.getString(R.string.nav_text_mylocation), name);
	}

	public void setCityId(final int cityId) {
		searchParam.mCurrentCityId = cityId;
	}

	public void setStartToMyLocation(Context context) {
		searchParam = GeoUtils.setStartToMyLocation(
				context.getString(R.string.nav_text_mylocation), searchParam);
	}

	public void setEndToMyLocation(Context context) {
		searchParam = GeoUtils.setEndToMyLocation(
				context.getString(R.string.nav_text_mylocation), searchParam);
	}

	public String getRouteQuery() {
		return GeoUtils.getRouteQuery(searchParam);
	}

	public String getRouteDescription() {
		return GeoUtils.getRouteDescription(searchParam);
	}

	public boolean isRouteFlagSet() {
		return GeoUtils.isRouteFlagSet();
	}

	/**
	 * Restores state when the screen is recreated. The manager's last search parameters are copied
	 * into this controller's own object, and that object is then registered back as the last
	 * parameters, so both sides share one instance. A missing "from" key clears the source through
	 * setFrom(null), while missing plan_index or is_from_baidu keys keep the current values. A
	 * null bundle changes nothing.
	 */
	public void restoreFromBundle(Bundle bundle) {
		if (bundle != null) {
			if (searchParam == null) {
				searchParam = new RouteSearchParam();
			}
			searchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
			RouteSearchManager.getInstance().setLastSearchParam(searchParam);
			if (bundle.containsKey("plan_index")) {
				planIndex = bundle.getInt("plan_index");
			}
			// Runs after the copy so it works on the restored values.
			RouteParamHelper.normalize(searchParam);
			if (bundle.containsKey("from")) {
				setFrom(bundle.getString("from"));
			} else {
				setFrom(null);
			}
			if (bundle.containsKey("is_from_baidu")) {
				fromBaidu = bundle.getBoolean("is_from_baidu");
			}
		}
	}

	/**
	 * Type 19 goes through handleResult and every other type through processSearchResult, whose
	 * false return reaches observers as -1. For example, type 7 that fails processing is broadcast
	 * as -1, while 19 is passed on unchanged. Notifications from any other observable are ignored.
	 * In the handled branch, data must be a non-null Integer because it is unboxed.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Integer resultType = (Integer) data;
		if (observable instanceof SearchModel
				|| observable instanceof RouteResultDispatcher) {
			if (19 != resultType.intValue()) {
				String data2 = (String) SearchResolver.getInstance()
						.querySearchResult(resultType.intValue(),
								0);

				boolean ret = RouteSearchManager.getInstance().processSearchResult(
						data2,
						resultType.intValue(),
						true,
						searchParam);
				// Only changes the value observers receive; the manager's result state is left as
				// processing set it.
				if (ret == false) {
					resultType = -1;
				}
			} else {
				handleResult(resultType.intValue());
			}
			setChanged();
			notifyObservers(resultType);
		}
	}

	/**
	 * Fetches the raw result for this type from SearchResolver and lets RouteSearchManager handle
	 * it against searchParam. The progress dialog is closed afterwards unless the type is 13.
	 */
	private void handleResult(int resultType) {
		String data = (String) SearchResolver.getInstance()
				.querySearchResult(resultType,
						0);

		RouteSearchManager.getInstance().handleSearchResult(
				data,
				resultType,
				true,
				searchParam);
		if (resultType != 13) {
			MProgressDialog.dismiss();
		}
	}

	/**
	 * Returns the code as text through string concatenation, or an empty string when there is no
	 * plan or no current city.
	 */
	public String getCurrentCityCode() {
		Bus bus = getRoutePlan();
		return bus != null && bus.getCurrentCity() != null ? (bus
				.getCurrentCity().getCode() + "") : "";
	}

	public Bus.Zhuanche getZhuanche() {
		Bus bus = getRoutePlan();
		return bus != null ? bus.getZhuanche() : null;
	}

	public Bundle saveToBundle() {
		Bundle bundle = new Bundle();
		RouteSearchManager.getInstance().setLastSearchParam(searchParam);
		if (getFrom() != null) {
			bundle.putString("from", getFrom());
		}
		return bundle;
	}

	public Bus getRoutePlan() {
		return RouteSearchManager.getInstance().bus;
	}

	/**
	 * Falls back to 1 when there is no plan or the plan has no option.
	 */
	public int getSyType() {
		if (RouteSearchManager.getInstance().bus != null
				&& RouteSearchManager.getInstance().bus.getOption() != null) {
			return RouteSearchManager.getInstance().bus.getOption().getSy();
		} else {
			return 1;
		}
	}

	/**
	 * -1 means there is no plan, no option, or no inter-city value.
	 */
	public int getInterCity() {
		int ret = -1;
		Bus bus = getRoutePlan();
		if (bus != null && bus.hasOption()
				&& bus.getOption().hasInterCity()) {
			ret = bus.getOption().getInterCity();
		}
		return ret;
	}

	/**
	 * Resets BusRealtimeParser, parses either the route at planIndex or, when planIndex is out of
	 * range, every route, and then calls finish. With 3 routes and planIndex 1, only route 1 is
	 * parsed; with planIndex -1, routes 0, 1 and 2 are. An empty route list returns before reset,
	 * so earlier parser state is kept.
	 */
	public void parseRoutes() {
		Bus bus = getRoutePlan();
		if (bus != null) {
			List<Bus.Routes> routesList = bus.getRoutesList();
			if (routesList == null || routesList.size() == 0) {
				return;
			}
			BusRealtimeParser.getInstance().reset();
			if (planIndex >= 0 && planIndex < routesList.size()) {
				BusRealtimeParser.getInstance().parseRouteWithNodes(routesList, planIndex,
						searchParam.mStartNode,
						searchParam.mEndNode);
				if (BusRealtimeParser.getInstance().hasRealtimeBus()) {
					// Set only when the parser reports realtime buses; otherwise the flag keeps
					// its previous value.
					needsRealtimeUpdate = !realtimeOff;
				}
			} else {
				int numRoutes = routesList.size();
				for (int i = 0; i < numRoutes; ++i) {
					BusRealtimeParser.getInstance().parseRouteWithNodes(routesList, i,
							searchParam.mStartNode,
							searchParam.mEndNode);
				}
				if (BusRealtimeParser.getInstance().hasRealtimeBus()) {
					needsRealtimeUpdate = !realtimeOff;
				}
			}
			BusRealtimeParser.getInstance().finish();
		}
	}

	/**
	 * Uses the plan option's exptime when present, otherwise the current time in the default zone.
	 * isShow picks a short month-day display pattern instead of a full year-to-second pattern.
	 */
	public String getDepartureTimeText(boolean isShow) {
		Bus bus = getRoutePlan();
		DateTime date = DateTime.now(TimeZone.getDefault());
		if (bus != null && bus.getOption() != null) {
			if (!TextUtils.isEmpty(bus.getOption().getExptime())) {
				date = new DateTime(bus.getOption().getExptime());
			} else {
				date = DateTime.now(TimeZone.getDefault());
			}
		}

		if (date == null) {
			date = DateTime.now(TimeZone.getDefault());
		}

		return isShow ? date.format("M\u6708D\u65e5 hh:mm")
				: date.format("YYYY-MM-DD hh:mm:ss");
	}

	/**
	 * Writes both the fixed exptype value and the given time into the suggestion log that travels
	 * with searchParam.
	 */
	public void setSugExpTime(final String expTime) {
		searchParam.sugLog.put("exptype", "depall");
		searchParam.sugLog.put("exptime", expTime);
	}

	public void setTickLog() {
		searchParam.sugLog.put("tick", System.currentTimeMillis());
	}

	/**
	 * On success, planIndex goes back to -1 so the next parseRoutes covers all routes, and
	 * searchParam becomes the manager's last parameters.
	 */
	public boolean saveRoute() {
		boolean saved = RouteSearchManager.getInstance().startBusRouteSearchWithParam(searchParam);
		if (saved) {
			planIndex = -1;
			applyRouteParam();
		}

		return saved;
	}

	private void applyRouteParam() {
		RouteSearchManager.getInstance().setLastSearchParam(searchParam);
	}

	public boolean addRoute() {
		return RouteSearchManager.getInstance().searchRoute(searchParam, 1);
	}

	public boolean removeRoute() {
		return RouteSearchManager.getInstance().searchRouteByFoot(searchParam);
	}

	/**
	 * Tears down the countdown when realtime is off or not needed; otherwise it starts or resumes
	 * the countdown. A null context leaves things unchanged while updates are still needed.
	 */
	public void refreshRealtime(Context context) {
		if (realtimeOff || !needsRealtimeUpdate) {
			stopRealtimeUpdate();
		} else if (context != null) {
			startRealtimeUpdate(context);
		}
	}

	/**
	 * A new timer uses the largest first-leg realtime update interval across all routes, in
	 * seconds. For example, first legs reporting 20 and 30 give a 30000 ms countdown. If no route
	 * reports a positive interval, no timer is created. An existing timer is resumed when paused
	 * and restarted otherwise.
	 */
	private void startRealtimeUpdate(Context context) {
		if (realtimeTimer == null) {
			int updateTime = 0;
			Bus bus = getRoutePlan();
			List<Bus.Routes> mRoutes = bus.getRoutesList();
			for (Bus.Routes route : mRoutes) {
				if (route.getLegsCount() > 0 && updateTime < route.getLegs(0).getRtbusUpdateTime()) {
					updateTime = route.getLegs(0).getRtbusUpdateTime();
				}
			}

			if (updateTime > 0) {
				// update time is given in seconds
				realtimeTimer = new CountdownHelper(context, this, updateTime * 1000);
				realtimeTimer.start();
			}
		} else {
			if (realtimeTimer.isPaused()) {
				realtimeTimer.resume();
			} else {
				realtimeTimer.restart();
			}
		}
	}

	/**
	 * Acts only while a timer exists: it clears the need flag, disables realtime in the parser,
	 * stops the timer and drops it, so the next start builds a fresh one with a recomputed
	 * interval.
	 */
	public void stopRealtimeUpdate() {
		if (realtimeTimer != null) {
			needsRealtimeUpdate = false;
			BusRealtimeParser.getInstance().setRealtimeEnabled(false);
			realtimeTimer.stop();
			realtimeTimer = null;
		}
	}

	/**
	 * Called by the CountdownHelper on each period. It schedules the next tick and notifies
	 * observers with type 16, or, if realtime has been switched off, tears the countdown down
	 * instead.
	 */
	@Override
	public void onRefresh(Context context) {
		if (realtimeOff) {
			stopRealtimeUpdate();
		} else {
			realtimeTimer.scheduleNext();
			setChanged();
			notifyObservers(Integer.valueOf(16));
		}
	}

	/**
	 * Builds arguments for the bus result view: result_type and routeType are both 18, and
	 * searchParam is published as the manager's last parameters first.
	 */
	public Bundle buildBusBundle() {
		Bundle paramBundle = new Bundle();
		paramBundle.putInt("result_type", 18);
		RouteSearchManager.getInstance().setLastSearchParam(searchParam);
		paramBundle.putInt("routeType", 18);
		if (getFrom() != null) {
			paramBundle.putString("from", getFrom());
		}
		return paramBundle;
	}

	/**
	 * Returns null when RouteHelper has no walk plan; otherwise both type keys are 9.
	 */
	public Bundle buildWalkBundle() {
		Bundle bundle = null;
		WalkPlan walkPlan = RouteHelper.getWalkPlan();
		if (walkPlan != null) {
			bundle = new Bundle();
			bundle.putInt("result_type", 9);
			RouteSearchManager.getInstance().setLastSearchParam(searchParam);
			bundle.putInt("routeType", 9);
			if (getFrom() != null) {
				bundle.putString("from", getFrom());
			}
		}
		return bundle;
	}

	/**
	 * Returns null when the manager holds no bus plan; only result_type 19 is set, with no
	 * routeType key, and context is not read.
	 */
	public Bundle buildTransitBundle(Context context) {
		Bundle bundle = null;
		Bus bus = RouteSearchManager.getInstance().bus;
		if (bus != null) {
			bundle = new Bundle();
			bundle.putInt("result_type",
					19);
			RouteSearchManager.getInstance().setLastSearchParam(searchParam);
			if (getFrom() != null) {
				bundle.putString("from", getFrom());
			}
		}
		return bundle;
	}

	public String getStrategyName(int busStrategyIndex) {
		// Strategy index 5 shares the name at position 1; every other index maps straight into
		// STRATEGY_NAMES.
		int index = (busStrategyIndex == 5) ? 1 : busStrategyIndex;
		return RouteBusPreferencesAdapter.STRATEGY_NAMES[index];
	}

	/**
	 * Attached to the progress dialog; cancelling it cancels the running search and closes the
	 * dialog.
	 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			RouteSearchManager.getInstance().cancelSearch();
			MProgressDialog.dismiss();
		}

	};
}
