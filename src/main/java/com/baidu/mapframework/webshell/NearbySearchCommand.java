/*
 * Web shell command that searches for nearby places by a keyword sent from the page, then leaves
 * the web shell for a result page. attach builds a message handler and starts a location search
 * controller with coordinates from the promotion config. execute forwards the "wd" parameter, and
 * release stops the controller. A message with what 13 opens the POI list page and one with 14
 * opens the detail map page, each after the page stack has been reset.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.mylocation.controller.LocationSearchController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.promote.PromoteConfig;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BaseWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NearbySearchCommand implements WebShellCommand {
	private static class PoiHandler extends Handler {

		/**
		 * Held weakly so a pending message does not keep the page's context alive; once the
		 * context is collected, messages are dropped.
		 */
		private WeakReference<Context> contextRef;

		PoiHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Context page = contextRef.get();
			if (page == null) {
				return;
			}

			switch (msg.what) {
			case 13:
				resetStack(WebShellPage.class.getName());
				TaskManagerFactory.getTaskManager().navigateTo(page, PoiListPage.class.getName(), msg.getData());
				break;
			case 14:
				resetStack(WebShellPage.class.getName());
				TaskManagerFactory.getTaskManager().navigateTo(page, PoiDetailMapPage.class.getName(), msg.getData());
				break;
			}
		}

		/**
		 * Asks the task manager to reset the history stack to a record naming the maps activity
		 * and the given page; this runs before each navigation.
		 */
		private void resetStack(String keepPageClassName) {
			HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), keepPageClassName);
			TaskManagerFactory.getTaskManager().resetStackStatus(record);
		}
	}
	
	private Handler handler;
	private LocationSearchController locationController;
	
	
	@Override
	public boolean attach(WebShellDispatcher con) {
		BaseWebView mWebView=con.webView;
		handler = new PoiHandler(mWebView.mContext);
		int x = PromoteConfig.getX();
		int y = PromoteConfig.getY();
		locationController = new LocationSearchController(mWebView.mContext, handler, x, y);
		locationController.start();
		return true;
	}

	@Override
	public void execute(HashMap<String, String> params) {
		// Without a "wd" keyword the call does nothing.
		if (params.get("wd") != null) {
			locationController.search(params.get("wd"));
		}		
	}

	@Override
	public void release() {
		// Requires a prior attach, since the controller is only created there.
		locationController.stop();
		handler = null;
	}

}
