/*
 * Receives search notifications from SearchResolver and RouteResultDispatcher and passes them on
 * to a UI Handler. Type 0 shows an error toast, type 1 stores the cached POI result and sends
 * message 101, and type 3 hands an address list to RouteSearchManager and sends message 3. Both
 * messages are built with Message.obtain on the stored handler, so setHandler should be called
 * before register; unregister stops the callbacks.
 */
package com.baidu.baidumaps.route.controller;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.HashMap;
import java.util.Observable;

public class PoiSearchController extends BaseController {

	private Mrtl mrtl;
	private Handler handler;

	/**
	 * Written in update for type 1; searchResultType is taken from the cache item rather than from
	 * the notified type.
	 */
	public PoiResult poiResult = null;
	// 判断搜索结果类型
	public int searchResultType = 0;

	public void register() {
		SearchResolver.getInstance().regSearchModel(this);
		RouteResultDispatcher.getInstance().addObserver(this);
	}

	public void unregister() {
		SearchResolver.getInstance().unRegSearchModel(this);
		RouteResultDispatcher.getInstance().deleteObserver(this);
	}

	public Point getItemPoint(HashMap<String, Object> mItem) {
		return GeoUtils.getItemPoint(mItem);
	}

	public String getItemText(HashMap<String, Object> mItem) {
		return GeoUtils.getItemText(mItem);
	}

	@Override
	public void update(Observable observable, Object data) {
		Integer resultType = (Integer) data;

		// Result types other than 0, 1 and 3 are ignored.
		switch (resultType.intValue()) {
		case 0:
			showSearchError(SearchResolver.getInstance()
					.getSearchResultError());
			break;
		case 1:
			ResultCache.Item item = SearchResolver.getInstance()
					.querySearchResultCache(resultType);
			searchResultType = item.resultType;
			setPoiResult((PoiResult) item.messageLite);
			break;
		case 3:
			String data_addr = (String) SearchResolver.getInstance()
					.querySearchResult(resultType.intValue(), 0);
			// A fresh RouteSearchParam is filled by the manager and not kept after this call.
			RouteSearchParam routeSearchParam = new RouteSearchParam();
			RouteSearchManager.getInstance().handleAddrListResult(data_addr,
					true, routeSearchParam);
			Message.obtain(handler, 3).sendToTarget();
			break;
		}
	}

	public Mrtl getMrtl() {
		return mrtl;
	}

	public void setMrtl(Mrtl mrtl) {
		this.mrtl = mrtl;
	}

	/**
	 * Stores the result before sending 101, so the handler can read poiResult when the message
	 * arrives.
	 */
	public void setPoiResult(PoiResult result) {
		poiResult = result;
		Message.obtain(handler, 101).sendToTarget();
	}

	/**
	 * Closes any progress dialog first, then shows the resolver's text for the error code.
	 */
	public void showSearchError(int errorCode) {
		MProgressDialog.dismiss();
		MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
				SearchResolver.getInstance().getSearchErrorInfo(errorCode));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
