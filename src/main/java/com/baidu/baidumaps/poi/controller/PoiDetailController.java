/*
 * Backs a place-detail screen: one PoiStateHolder holds the place being shown, either a searched
 * POI (poiDetail) or a reverse-geocoded address (addressResult), and every method reads or updates
 * it. Navigation methods copy its fields into a Bundle and hand it to the task manager; the static
 * helpers take the holder as an argument so other screens can use them. Favorites are resolved
 * through updateFavState, then toggled off the UI thread by FavoriteTask, whose message string is
 * sent to observers as a message with what = 3. A CountdownHelper drives periodic refresh, posting
 * a SignalEvent on each tick. setActivity must be called before any method that shows a progress
 * dialog or navigates.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.helper.CountdownHelper;
import com.baidu.baidumaps.common.beans.SignalEvent;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.baidumaps.poi.page.BusStationChildDetailPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiLineDetailPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.Logger;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;

public class PoiDetailController extends BaseController implements CountdownHelper.RefreshListener {

	/**
	 * The state shared by the instance methods and passed to the static helpers; the controller
	 * keeps the same holder for its whole life.
	 */
	public ShareTools shareTools = null;
	public PoiStateHolder stateHolder = new PoiStateHolder();
	private FragmentActivity activity = null;
	/**
	 * Null whenever no refresh cycle is running; startRefresh creates it lazily and stopRefresh
	 * discards it.
	 */
	private CountdownHelper refreshTimer = null;
	/**
	 * Read on each timer tick: once this is false, the next onRefresh stops the timer instead of
	 * rescheduling it.
	 */
	public boolean isRefreshing = false;
	public boolean isLoaded = false;
	
	public PoiStateHolder getStateHolder() {
		return stateHolder;
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Runs only when the saved bundle holds a "uid". The detail itself is not read from the
	 * bundle; it is taken from the result cached in SearchResolver, the same lookup that
	 * openBusStationChildDetail uses. updateFavState runs last so the restored hasFav and favKey
	 * are checked against the favorites store.
	 */
	public void restoreState(Bundle state) {
		if(state != null && state.getString("uid") != null) {
			stateHolder.poiDetail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
			stateHolder.fromSearchBox = state.getBoolean("search_box");
			stateHolder.isNearbySearch = state.getBoolean("is_nearby_search");
			stateHolder.centerPtX = state.getInt("center_pt_x");
			stateHolder.centerPtY = state.getInt("center_pt_y");
			stateHolder.searchType = state.getInt("search_type");
			stateHolder.poiIndex = state.getInt("poi_index");
			stateHolder.poiChildIndex = state.getInt("poichildindex");
			stateHolder.pageIndex = state.getInt("page_index");
			stateHolder.cityId = state.getInt("city_id");
			stateHolder.isPoiList = state.getBoolean("is_poilist", false);
			stateHolder.fromMap = state.getBoolean("from_map", false);
			stateHolder.isFromOrPoi = state.getBoolean("IsFromOrPoi", false);
			stateHolder.hasFav = state.getInt("havafav", 0);
			stateHolder.favKey = state.getString("FavKey");
			stateHolder.searchKey = state.getString("search_key");
			// The flag is stored as an int, so only the value 1 restores it as true;
			// openPoiDetailMapPage writes it back the same way.
			stateHolder.accFlag = state.getInt("acc_flag") == 1;
			stateHolder.poiResultData = state.getByteArray("poiresult_pb_data");
			updateFavState();
		}
	}
	
	/**
	 * Does work only while hasFav is 0, so it can set the flag to 1 but never clears it. When no
	 * key is cached it first rebuilds favSyncPoi, then looks up the stored key matching that info.
	 */
	public void updateFavState() {
		if (this.stateHolder.hasFav == 0) {
			FavoritePois fav = FavoritePois.getPoiInstance();
			if (this.stateHolder.favKey == null) {
				fillFavPoiInfo(this.stateHolder);
				String key = fav.getExistKeyByInfo(stateHolder.favSyncPoi);
				FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
				// a favorite already marked for deletion does not count as existing
				if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
					key = null;
				}
				stateHolder.favKey = key;
			}
			// A key found above, or one restored from the bundle, marks the place as a favorite
			// only if the store still holds that key.
			if (fav.isExistPoiKey(stateHolder.favKey)) {
				stateHolder.hasFav = 1;
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// Only SearchModel notifications are handled here; they dismiss the progress dialog that
		// the search methods show before a search is sent.
		int msg = (Integer) data;
		if (observable instanceof SearchModel) {
			MProgressDialog.dismiss();
			switch (msg) {
			default:
				break;
			}
		}
	}

	/**
	 * Reads the share URL result cached in SearchResolver, which the search issued by
	 * requestShareUrl fills. When no result is cached, the old shareUrl is left unchanged.
	 */
	private static void fillShareUrl(PoiStateHolder stateHolder) {
		ShareUrlResult shareUrlResult = (ShareUrlResult) SearchResolver.getInstance()
				.querySearchResult(7, 1);
		if (null != shareUrlResult) {
			stateHolder.shareUrl = shareUrlResult.mUrl;
		}
	}

	/**
	 * Returns null when no share URL is known. Otherwise the content text is the fixed prefix,
	 * then the name (plus a station suffix for types 1 and 3), the address, the details label, the
	 * URL and a closing tag. For example, a type-1 POI named "A" with address "B" gives prefix +
	 * "A" + bus-station suffix + "，B" + label + url + tag.
	 */
	public Bundle buildShareBundle(PoiStateHolder stateHolder, Context mContext) {
		fillShareUrl(stateHolder);
		Bundle mBundle = null;

		if (stateHolder.shareUrl != null) {
			StringBuilder sb = new StringBuilder(128);

			mBundle = new Bundle();
			String defaultSubject = "百度地图";
			String filepath = "";

			sb.append("这里是：");
			if (stateHolder.poiDetail != null) {
				sb.append(stateHolder.poiDetail.name);
				switch (stateHolder.poiDetail.type) {
				case 1:
					sb.append("-公交车站");
					mBundle.putString("poi_name", stateHolder.poiDetail.name + "-公交车站");
					break;
				case 3:
					sb.append("-地铁站");
					mBundle.putString("poi_name", stateHolder.poiDetail.name + "-地铁站");
					break;
				default:
					mBundle.putString("poi_name", stateHolder.poiDetail.name);
					break;
				}
				mBundle.putString("uid", stateHolder.poiDetail.uid);
			} else if (stateHolder.isMyLocation) {
				sb.append("我的位置");
				mBundle.putString("poi_name", "我的位置");
			} else if (!TextUtils.isEmpty(stateHolder.placeName)) {
				sb.append(stateHolder.placeName);
				mBundle.putString("poi_name", stateHolder.placeName);
			} else {
				mBundle.putString("poi_name", "");
			}

			String address = buildAddress(stateHolder);

			if (!TextUtils.isEmpty(address)) {
				// The comma goes in only when a name was added after the prefix, so an unnamed
				// place gets the address straight after the prefix.
				if (!"这里是：".equals(sb.toString())) {
					sb.append("，");
				}
				sb.append(address);
			}
			sb.append("，详情：");
			sb.append(stateHolder.shareUrl);
			sb.append(" -[百度地图]");

			mBundle.putString("poi_addr", address);
			mBundle.putString("subject", defaultSubject);
			mBundle.putString("content", sb.toString());
			mBundle.putString("filepath", filepath);
			mBundle.putString("share_url", stateHolder.shareUrl);
			// Phone and coordinates exist only for a searched POI; an address-only share leaves
			// these keys out.
			if (stateHolder.poiDetail != null) {
				mBundle.putString("tel", stateHolder.poiDetail.tel);
				mBundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
				mBundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
			}

		}

		return mBundle;
	}

	/**
	 * POIs of types 1 and 3 (the station types named in the share text) use the reverse-geocoded
	 * address instead of their own addr field. Every other POI uses addr, and a state with no POI
	 * also falls back to addressResult. Returns an empty string when the chosen source has no
	 * text.
	 */
	private static String buildAddress(PoiStateHolder stateHolder) {
		StringBuilder sb = new StringBuilder();

		if (stateHolder.poiDetail != null && stateHolder.poiDetail.type != 1 && stateHolder.poiDetail.type != 3) {
			if (stateHolder.poiDetail.addr != null && stateHolder.poiDetail.addr.length() > 0) {
				sb.append(stateHolder.poiDetail.addr);
			}
		} else {
			if (stateHolder.addressResult != null && stateHolder.addressResult.address != null && stateHolder.addressResult.address.length() > 0) {
				sb.append(stateHolder.addressResult.address);
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the detail cached in SearchResolver rather than stateHolder.poiDetail. findChildIndex
	 * gives the position of the child whose icon id matches, or -1 when there is none.
	 */
	public void openBusStationChildDetail() {
		PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
		Bundle mBundle = new Bundle();
		mBundle.putString("uid", detail.uid);
		mBundle.putInt("poi_index", stateHolder.poiIndex);
		mBundle.putInt("page_index", stateHolder.pageIndex);
		mBundle.putBoolean("ispoichildfocus", true);
		mBundle.putInt("poichildindex", findChildIndex(detail.iconId));
		mBundle.putBoolean("is_poilist", stateHolder.isPoiList);
		mBundle.putBoolean("search_box", stateHolder.fromSearchBox);
		mBundle.putBoolean("is_nearby_search", stateHolder.isNearbySearch);
		mBundle.putInt("center_pt_x", stateHolder.centerPtX);
		mBundle.putInt("center_pt_y", stateHolder.centerPtY);
		mBundle.putByteArray("poiresult_pb_data", stateHolder.poiResultData);

		TaskManagerFactory.getTaskManager().navigateTo(activity, BusStationChildDetailPage.class.getName(),
				"second", mBundle);
	}

	/**
	 * An interval of 0 means there is no real-time bus data, so any running timer is stopped;
	 * otherwise the cycle starts or continues.
	 */
	public void startOrStopRefresh() {
		int interval = getRtbusRefreshInterval();
		if (interval == 0) {
			isRefreshing = false;
			stopRefresh();
		} else {
			isRefreshing = true;
			startRefresh(interval);
		}
	}

	public void stopRefresh() {
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
	}

	/**
	 * A new timer is built on the application context with this controller as listener. An
	 * existing one is resumed if paused, otherwise restarted, so repeated calls never create a
	 * second timer.
	 */
	private void startRefresh(int interval) {
		if (refreshTimer == null) {
			refreshTimer = new CountdownHelper(BaiduMapApplication.getInstance().getApplicationContext(), this,
					interval);
			refreshTimer.start();
		} else {
			if (refreshTimer.isPaused()) {
				refreshTimer.resume();
			} else {
				refreshTimer.restart();
			}
		}
	}

	@Override
	public void onRefresh(Context mCtxt) {
		if (isRefreshing) {
			if (refreshTimer != null) {
				refreshTimer.scheduleNext();
			}
			EventBus.getDefault().post(new SignalEvent());
		} else {
			stopRefresh();
		}
	}

	/**
	 * Requires poiDetail to be non-null. The result comes back through the search model, and
	 * update then dismisses the dialog shown here.
	 */
	public void searchCurrentPoiDetail() {
		String uid = stateHolder.poiDetail.uid;
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, null));
	}

	public void searchPoiDetailByUid(String uid) {
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, null));
	}

	/**
	 * A null line does nothing. Otherwise poiDetail must be set, because its cityId scopes the
	 * search. The position string is "longitude,latitude" and is added only when a location fix is
	 * valid. Type-3 details also log a statistics event carrying the line uid.
	 */
	public void searchBusLineDetail(PoiDetailInfo.BusLine busline) {
		if (busline != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(String.valueOf(stateHolder.poiDetail.cityId), busline.uid, bundle));
			if(stateHolder.poiDetail.type == 3){
				ControlLogStatistics.getInstance().addArg("uid",busline.uid);
				ControlLogStatistics.getInstance().addLog("poidetail_subway_along_search");
			}
		}
	}

	/**
	 * Same request as searchBusLineDetail, but keyed by a bare uid, and it shows a progress dialog
	 * first; an empty or null uid returns before the dialog appears.
	 */
	public void searchBusLineDetailByUid(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...");

			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(String.valueOf(stateHolder.poiDetail.cityId), uid, bundle));
			if (stateHolder.poiDetail.type == 3) {
				ControlLogStatistics.getInstance().addArg("uid", uid);
				ControlLogStatistics.getInstance().addLog("poidetail_subway_along_search");
			}
		}
	}

	/**
	 * The index is always 0 and the list flag always true; the type, city id and search key come
	 * from the current detail.
	 */
	public void openPoiLineDetail() {
		Bundle b = new Bundle();
		b.putInt("poi_index", 0);
		b.putInt("loc_y", stateHolder.locY);
		b.putInt("poi_type", stateHolder.poiDetail.type);
		b.putInt("city_id", stateHolder.poiDetail.cityId);
		b.putString("search_key", stateHolder.searchKey);
		b.putBoolean("from_poi_list", true);

		TaskManagerFactory.getTaskManager().navigateTo(activity, PoiLineDetailPage.class.getName(), b);

	}

	/**
	 * Returns null when the holder has neither a POI nor an address. The display name prefers
	 * customName when customNameFlag is 1, then the localized "my location" text for the user's
	 * own position, then the POI name or geocoded address. The current location is added only with
	 * a valid fix, its doubles cast to int.
	 */
	public static Bundle buildPoiPointBundle(PoiStateHolder stateHolder, Context mContext) {
		Bundle mBundle = new Bundle();
		mBundle.putString("wherefrom", "poipoint");

		if (stateHolder.poiDetail != null) {
			mBundle.putInt("center_pt_x", stateHolder.poiDetail.geo.getIntX());
			mBundle.putInt("center_pt_y", stateHolder.poiDetail.geo.getIntY());
			if (stateHolder.customNameFlag == 1) {
				mBundle.putString("nearby_name", stateHolder.customName);
			} else {
				mBundle.putString("nearby_name", stateHolder.poiDetail.name);
			}

			mBundle.putInt("city_id", stateHolder.poiDetail.cityId);
		} else if (stateHolder.addressResult != null) {
			Point gp = stateHolder.addressResult.getPoint();
			mBundle.putInt("center_pt_x", gp.getIntX());
			mBundle.putInt("center_pt_y", gp.getIntY());
			if (stateHolder.customNameFlag == 1) {
				mBundle.putString("nearby_name", stateHolder.customName);
			} else if (stateHolder.isMyLocation) {
				mBundle.putString("nearby_name", mContext.getString(R.string.nav_text_mylocation));
			} else {
				mBundle.putString("nearby_name", stateHolder.addressResult.address);
			}
			mBundle.putInt("city_id", stateHolder.addressResult.addressDetail.cityCode);
		} else {
			return null;
		}

		if (LocationManager.getInstance().isLocationValid()) {
			mBundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
			mBundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
		}

		return mBundle;
	}

	/**
	 * start_end 0 makes the place the start and the user's position the end; 1 does the reverse.
	 * Any other value leaves both nodes unset. The parameters are handed to RouteSearchManager,
	 * and the returned Bundle is always empty. Callers can detect a place with no POI and no
	 * address only by the null return.
	 */
	public static Bundle planRoute(PoiStateHolder stateHolder, int start_end, Context mContext) {
		Bundle mBundle = new Bundle();

		RouteSearchParam routeSearchParams = new RouteSearchParam();
		routeSearchParams.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
		routeSearchParams.mCrossCityBusStrategy = 5;
		MapViewConfig mapViewConfig = MapViewConfig.getInstance();
		if (mapViewConfig != null) {
			// Falls back to map level 12 when no map view config is available.
			routeSearchParams.mMapLevel = (int) mapViewConfig.getLevel();
		} else {
			routeSearchParams.mMapLevel = 12;
		}

		if (start_end == 0) {
			routeSearchParams.mStartNode.type = 1;
			if (stateHolder.poiDetail != null) {
				if (stateHolder.customNameFlag == 1) {
					routeSearchParams.mStartNode.keyword = stateHolder.customName;
				} else {
					routeSearchParams.mStartNode.keyword = stateHolder.poiDetail.name;
				}
				routeSearchParams.mStartNode.pt.setIntX(stateHolder.poiDetail.geo.getIntX());
				routeSearchParams.mStartNode.pt.setIntY(stateHolder.poiDetail.geo.getIntY());
				routeSearchParams.mCurrentCityId = stateHolder.poiDetail.cityId;
			} else if (stateHolder.addressResult != null) {
				if (stateHolder.customNameFlag == 1) {
					routeSearchParams.mStartNode.keyword = stateHolder.customName;
				} else if (stateHolder.isMyLocation) {
					routeSearchParams.mStartNode.keyword = mContext.getString(R.string.nav_text_mylocation);
				} else {
					routeSearchParams.mStartNode.keyword = stateHolder.addressResult.address;
				}
				Point gp = stateHolder.addressResult.getPoint();
				routeSearchParams.mStartNode.pt.setIntX(gp.getIntX());
				routeSearchParams.mStartNode.pt.setIntY(gp.getIntY());
				routeSearchParams.mCurrentCityId = stateHolder.addressResult.addressDetail.cityCode;
			} else {
				return null;
			}

			// The user's position fills the other node only when a fix is valid and the place is
			// not already "my location", so the route never runs from that position to itself.
			if (!stateHolder.isMyLocation && LocationManager.getInstance().isLocationValid()) {
				routeSearchParams.mEndNode.type = 1;
				routeSearchParams.mEndNode.keyword = mContext.getString(R.string.nav_text_mylocation);
				routeSearchParams.mEndNode.pt.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
				routeSearchParams.mEndNode.pt.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
			}
		} else if (start_end == 1) {
			if (LocationManager.getInstance().isLocationValid() && !stateHolder.isMyLocation) {
				routeSearchParams.mStartNode.type = 1;
				routeSearchParams.mStartNode.keyword = mContext.getString(R.string.nav_text_mylocation);
				routeSearchParams.mStartNode.pt.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
				routeSearchParams.mStartNode.pt.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
			}

			routeSearchParams.mEndNode.type = 1;
			if (stateHolder.poiDetail != null) {
				if (stateHolder.customNameFlag == 1) {
					routeSearchParams.mEndNode.keyword = stateHolder.customName;
				} else {
					routeSearchParams.mEndNode.keyword = stateHolder.poiDetail.name;
				}
				routeSearchParams.mEndNode.pt.setIntX(stateHolder.poiDetail.geo.getIntX());
				routeSearchParams.mEndNode.pt.setIntY(stateHolder.poiDetail.geo.getIntY());
				routeSearchParams.mCurrentCityId = stateHolder.poiDetail.cityId;
			} else if (stateHolder.addressResult != null) {
				if (stateHolder.customNameFlag == 1) {
					routeSearchParams.mEndNode.keyword = stateHolder.customName;
				} else if (stateHolder.isMyLocation) {
					routeSearchParams.mEndNode.keyword = mContext.getString(R.string.nav_text_mylocation);
				} else {
					routeSearchParams.mEndNode.keyword = stateHolder.addressResult.address;
				}
				Point gp = stateHolder.addressResult.getPoint();
				routeSearchParams.mEndNode.pt.setIntX(gp.getIntX());
				routeSearchParams.mEndNode.pt.setIntY(gp.getIntY());
				routeSearchParams.mCurrentCityId = stateHolder.addressResult.addressDetail.cityCode;
			} else {
				return null;
			}
		}

		RouteSearchManager.getInstance().setLastSearchParam(routeSearchParams);

		return mBundle;
	}

	/**
	 * Does nothing without a POI. The POI share-URL search is tried first; only when it returns 0
	 * is the coordinate-based share search tried. A progress dialog appears only for a call that
	 * returns non-zero. The URL later reaches buildShareBundle through fillShareUrl.
	 */
	public static void requestShareUrl(PoiStateHolder stateHolder, FragmentActivity mContext) {
		if (stateHolder.poiDetail != null) {
			int ret = SearchManager.getInstance().poiDetailShareUrlSearch(new PoiDetailShareUrlSearchWrapper(stateHolder.poiDetail.uid));
			if (ret != 0) {
				MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
			} else {
				// POI地址
				ret = SearchManager.getInstance().poiRGCShareUrlSearch(new PoiRGCShareUrlSearchWrapper(stateHolder.poiDetail.geo, stateHolder.poiDetail.name, stateHolder.poiDetail.addr));
				if (ret != 0) {
					MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
				}
			}
		}
	}

	public void runFavoriteTask(String param) {
		FavoriteTask mLooper = new FavoriteTask();
		mLooper.execute(param);
	}

	/**
	 * Runs toggleFavorite in the background and delivers its message string to observers on the UI
	 * thread. Because the task is an inner class, it reads the controller's current stateHolder
	 * and activity when it runs.
	 */
	private class FavoriteTask extends AsyncTask<String, Object, String> {
		
		@Override
		protected String doInBackground(String... params) {
			return computeFavoriteResult(params);
		}

		@Override
		protected void onPostExecute(String result) {
			postResult(result);
		}

		protected String computeFavoriteResult(String... input) {
			return PoiDetailController.toggleFavorite(stateHolder, activity);
		}

		/**
		 * Observers tell this result apart by what = 3; the favorite outcome is in favResultCode,
		 * and obj holds the message text.
		 */
		protected void postResult(String result) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = result;
			notifyChange(msg);
		}
	}

	/**
	 * Returns -1 when there is no stored result data, it fails to parse, no child group belongs to
	 * the selected entry, or no child has a matching icon. Otherwise it returns the position of
	 * the first match. For example, with child icon ids [5, 7, 9] under the entry at poiIndex,
	 * iconId 7 gives 1.
	 */
	public int findChildIndex(int iconId) {
		int index = -1;
		if (stateHolder.poiResultData != null && stateHolder.poiResultData.length > 0) {
			PoiResult poiResult = null;
			try {
				poiResult = PoiResult.parseFrom(stateHolder.poiResultData);
			} catch (InvalidProtocolBufferMicroException e) {
				Logger.log("BusStationController", e.getMessage());
			}

			boolean flag = false;
			if (poiResult != null && poiResult.getChildrenCount() > 0) {
				List<PoiResult.Children> childrens = poiResult.getChildrenList();
				if (childrens != null && !childrens.isEmpty()) {
					List<PoiResult.Contents> contents = poiResult.getContentsList();
					// The parent entry is the one at poiIndex in the stored page; its uid is
					// matched against each child group's father id.
					String uid = contents.get(stateHolder.poiIndex).getUid();
					for (int i = 0; i < poiResult.getChildrenCount(); i++) {
						PoiResult.Children children = childrens.get(i);
						if (uid != null && uid.equals(children.getFaterId())) {
							List<PoiResult.Contents> childrenContents = children.getChildrenContentList();
							if (childrenContents != null && !childrenContents.isEmpty()) {
								for (int k = 0; k < children.getChildrenContentCount(); k++) {
									int nodeType = childrenContents.get(k).getIconId();
									if (iconId == nodeType) {
										index = k;
										flag = true;
										break;
									}
								}
							}
						}
						// Ends the outer scan at the first match, so a later group sharing the
						// same father id is never searched.
						if (flag) {
							break;
						}
					}
				}
			}
		}
		return index;
	}

	/**
	 * With hasFav at 0 the place is added under a name cut to 20 characters (a 25-character name
	 * keeps its first 20). When no name can be formed, the result is an empty string and nothing
	 * changes. With hasFav non-zero the stored favorite is removed.
	 */
	public static String toggleFavorite(PoiStateHolder stateHolder, Context mContext) {
		String retmsg = "";
		int havafav = stateHolder.hasFav;
		if (havafav == 0) {
			String favpoiname = null;
			if (stateHolder.poiDetail != null) {
				favpoiname = stateHolder.poiDetail.name;
			} else if (stateHolder.addressResult != null) {
				if (stateHolder.isMyLocation == false) {
					favpoiname = stateHolder.addressResult.address;
				} else {
					favpoiname = mContext.getString(R.string.nav_text_mylocation);
				}
			}

			if (favpoiname != null) {
				if (favpoiname.length() > 20) {
					favpoiname = favpoiname.substring(0, 20);
				}
				retmsg = addFavorite(stateHolder, favpoiname);
			}
		} else {
			retmsg = removeFavorite(stateHolder);
		}
		return retmsg;
	}

	/**
	 * Builds favSyncPoi only when missing. Store result 1 sets hasFav and caches the new key; 0,
	 * -1 and -2 map to favResultCode -4, -3 and -2. Any other result returns null and leaves the
	 * state as it was.
	 */
	public static String addFavorite(PoiStateHolder stateHolder, String name) {
		FavoritePois fav = FavoritePois.getPoiInstance();
		String retmsg = null;
		if (stateHolder.favSyncPoi == null) {
			fillFavPoiInfo(stateHolder);
		}
		int addfavresult = fav.addFavPoiInfo(name, stateHolder.favSyncPoi);
		switch (addfavresult) {
		case 0:
			retmsg = "添加失败";
			stateHolder.favResultCode = -4;
			break;
		case -1:
			retmsg = "同名或名称为空";
			stateHolder.favResultCode = -3;
			break;
		case -2:
			retmsg = "本地收藏夹已满";
			stateHolder.favResultCode = -2;
			break;
		case 1:
			retmsg = "已添加到收藏夹";
			stateHolder.hasFav = 1;
			stateHolder.favResultCode = 1;
			String key = fav.getExistKeyByInfo(stateHolder.favSyncPoi);
			stateHolder.favKey = key;
			break;
		default:
			break;
		}

		return retmsg;
	}

	/**
	 * Resolves the key from the place info when none is cached. On success hasFav, favKey and
	 * favResultCode are reset to 0 and null, so a later add looks the key up again; on failure
	 * favResultCode becomes -1.
	 */
	public static String removeFavorite(PoiStateHolder stateHolder) {
		FavoritePois fav = FavoritePois.getPoiInstance();
		String retmsg = null;
		if (stateHolder.favKey == null) {
			if (stateHolder.favSyncPoi == null) {
				fillFavPoiInfo(stateHolder);
			}
			stateHolder.favKey = fav.getExistKeyByInfo(stateHolder.favSyncPoi);
		}
		Boolean tmp = fav.deleteFavPoi(stateHolder.favKey);
		if (tmp == true) {
			retmsg = "从收藏夹移除";
			stateHolder.hasFav = 0;
			stateHolder.favKey = null;
			stateHolder.favResultCode = 0;
		} else {
			retmsg = "从收藏夹移除失败";
			stateHolder.favResultCode = -1;
		}

		return retmsg;
	}

	/**
	 * poiDetail must be set. search_type 21 marks a nearby search and carries its center point; 11
	 * is sent otherwise.
	 */
	public void openPoiDetailMapPage() {
		Bundle data = new Bundle();
		data.putInt("node_type", stateHolder.poiDetail.type);
		data.putString("poi_name", stateHolder.poiDetail.name);
		data.putString("uid", stateHolder.poiDetail.uid);
		data.putString("search_key", stateHolder.searchKey);
		data.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
		data.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
		data.putInt("poi_index", stateHolder.poiIndex);
		data.putInt("page_index", stateHolder.pageIndex);
		data.putInt("acc_flag", stateHolder.accFlag ? 1 : 0);
		data.putBoolean("is_poilist", stateHolder.isPoiList);
		data.putBoolean("search_box", stateHolder.fromSearchBox);
		if (stateHolder.isNearbySearch == true) {
			data.putBoolean("is_nearby_search", true);
			data.putInt("center_pt_x", stateHolder.centerPtX);
			data.putInt("center_pt_y", stateHolder.centerPtY);
			data.putInt("search_type", 21);
		} else {
			data.putInt("search_type", 11);
		}
		data.putBoolean("is_from_detailpage", true);
		TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), "poidetailpage_single", data);
	}
	
	public void openPoiDetailMapPageForChild() {
		Bundle data = new Bundle();
		data.putInt("node_type", stateHolder.poiDetail.type);
		data.putString("poi_name", stateHolder.poiDetail.name);
		data.putString("uid", stateHolder.poiDetail.uid);
		data.putString("search_key", stateHolder.searchKey);
		data.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
		data.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
		data.putInt("poi_index", stateHolder.poiIndex);
		data.putInt("page_index", stateHolder.pageIndex);
		data.putInt("acc_flag", stateHolder.accFlag ? 1 : 0);
		// findChildIndex returns -1 for no match, so the child focus keys are sent only for a real
		// position.
		if (stateHolder.poiChildIndex >= 0) {
			data.putInt("poichildindex", stateHolder.poiChildIndex);
			data.putBoolean("ispoichildfocus", true);
		}
		data.putBoolean("is_poilist", stateHolder.isPoiList);
		data.putBoolean("search_box", stateHolder.fromSearchBox);
		if (stateHolder.isNearbySearch == true) {
			data.putBoolean("is_nearby_search", true);
			data.putInt("center_pt_x", stateHolder.centerPtX);
			data.putInt("center_pt_y", stateHolder.centerPtY);
			data.putInt("search_type", 21);
		} else {
			data.putInt("search_type", 11);
		}
		data.putBoolean("is_from_detailpage", true);
		TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), "poidetailpage_single", data);
	}

	/**
	 * The same values go into both the Bundle and ComBaseParams given to the street-scape manager.
	 * The street id is used when present, otherwise the POI uid. has_indoor is 1 only when
	 * indoor_pano is non-empty.
	 */
	public void openStreetView() {
		Bundle data = new Bundle();
		ComBaseParams params = buildStreetParams();

		if (!TextUtils.isEmpty(stateHolder.poiDetail.streetId)) {
			data.putString("uid", stateHolder.poiDetail.streetId);
		} else {
			data.putString("uid", stateHolder.poiDetail.uid);
		}
		data.putString("type", "street");
		data.putString("from_source", "poi");
		data.putString("poi_type", "station");
		data.putString("poi_name", stateHolder.poiDetail.name);
		data.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
		data.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
		if (!TextUtils.isEmpty(stateHolder.poiDetail.indoor_pano)) {
			data.putInt("has_indoor", 1);
		} else {
			data.putInt("has_indoor", 0);
		}

		StreetScapeManager.getInstance().openStreetScape(data, params);
	}

	private ComBaseParams buildStreetParams() {
		ComBaseParams params = new ComBaseParams();
		if (!TextUtils.isEmpty(stateHolder.poiDetail.streetId)) {
			params.putBaseParameter("uid", stateHolder.poiDetail.streetId);
		} else {
			params.putBaseParameter("uid", stateHolder.poiDetail.uid);
		}
		params.putBaseParameter("type", "street");
		params.putBaseParameter("from_source", "poi");
		params.putBaseParameter("poi_type", "station");
		params.putBaseParameter("poi_name", stateHolder.poiDetail.name);
		params.putBaseParameter("poi_x", stateHolder.poiDetail.geo.getIntX());
		params.putBaseParameter("poi_y", stateHolder.poiDetail.geo.getIntY());
		if (!TextUtils.isEmpty(stateHolder.poiDetail.indoor_pano)) {
			params.putBaseParameter("has_indoor", 1);
		} else {
			params.putBaseParameter("has_indoor", 0);
		}
		return params;
	}

	/**
	 * Applies the same naming and 20-character rule as toggleFavorite but saves nothing; it
	 * returns null when there is neither a POI nor an address.
	 */
	public static String getFavoriteName(PoiStateHolder stateHolder, Context mContext) {
		String favpoiname = null;
		if (stateHolder.poiDetail != null) {
			favpoiname = stateHolder.poiDetail.name;
		} else if (stateHolder.addressResult != null) {
			if (stateHolder.isMyLocation == false) {
				favpoiname = stateHolder.addressResult.address;
			} else {
				favpoiname = mContext.getString(R.string.nav_text_mylocation);
			}
		}

		if (favpoiname != null) {
			if (favpoiname.length() > 20) {
				favpoiname = favpoiname.substring(0, 20);
			}
		}
		return favpoiname;
	}

	/**
	 * Always replaces favSyncPoi. Without a POI only placeName and imageUrl are set, so
	 * address-only places are matched in the store by those fields alone.
	 */
	public static void fillFavPoiInfo(PoiStateHolder stateHolder) {
		FavPoiInfo favInfo = new FavPoiInfo();
		favInfo.placeName = stateHolder.placeName;
		favInfo.imageUrl = stateHolder.imageUrl;
		if (stateHolder.poiDetail != null) {
			favInfo.content = stateHolder.poiDetail.addr;
			favInfo.poiStyle = 1;
			favInfo.poiType = stateHolder.poiDetail.type;
			favInfo.poiId = stateHolder.poiDetail.uid;
			favInfo.pt = stateHolder.poiDetail.geo;
			favInfo.poiName = stateHolder.poiDetail.name;
			favInfo.tel = stateHolder.poiDetail.tel;
			favInfo.cityid = stateHolder.poiDetail.cityId;
			favInfo.floorId = stateHolder.poiDetail.floorId;
			favInfo.buildingId = stateHolder.poiDetail.buildingId;
		}
		stateHolder.favSyncPoi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
	}

	/**
	 * A POI's rtbusUpdateTime is multiplied by 1000 to give the timer interval, so 30 becomes
	 * 30000. It returns 0 when there is no POI or the field is 0, and startOrStopRefresh then
	 * stops refreshing.
	 */
	public int getRtbusRefreshInterval() {
		if (stateHolder.poiDetail != null && stateHolder.poiDetail.rtbusUpdateTime != 0) {
			return stateHolder.poiDetail.rtbusUpdateTime * 1000;
		}
		return 0;
	}
}
