/*
 * Shared base for push-message handlers. Its helpers read the "ext" object of a push JSON payload
 * and report arrivals and clicks to local statistics, the push SDK and a click endpoint. They also
 * build the delete PendingIntent, add city, login and location parameters to landing URLs, and run
 * a nearby search from bundle coordinates. Subclasses supply the push type, the preference key
 * that saveTimestampIfChanged uses, and the processPush and onNewPush entry points.
 * processWithPrompt hands the bundle values to searchNearby either at once or after a one-time
 * confirmation dialog on the main thread.
 */
package com.baidu.baidumaps.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.CloudResourceParser;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.ugc.usercenter.setting.UserCenterSetting;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract  class BasePushHandler{
	
	/**
	 * Gates the Log.i calls in the preinstall reporters; while false, those reporters only record
	 * statistics.
	 */
	private static boolean debugEnabled = false;
	
	protected Context context;
	
	protected BasePushHandler(Context context){
		this.context = context;
	}
	
	/**
	 * Returns ext.mi, or an empty string when the JSON is malformed or "ext" or "mi" is missing,
	 * so callers test for emptiness rather than null.
	 */
	protected String getMiFromJson(String json){
		String result = "";
		try{
			JSONObject jsonObject = new JSONObject(json);
			JSONObject ext = jsonObject.getJSONObject("ext");
			result = ext.getString("mi");
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * Same lookup for ext.mid; reportClickToServer reads "mid" from the bundle, while the
	 * statistics reporters read "mi".
	 */
	protected String getMidFromJson(String json){
		String result = "";
		try{
			JSONObject jsonObject = new JSONObject(json);
			JSONObject ext = jsonObject.getJSONObject("ext");
			result = ext.getString("mid");
		}catch(Exception e){}
		return result;
	}
	
	/* 推送消息点击 */
	protected void reportMessageClick(Bundle bundle) {
		// A null bundle or an empty "mi" logs nothing, so messages without an id are never counted
		// as clicks.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("mi"))) {
			StatisticsManager.getInstance().addArg("msgid", bundle.getString("mi"));
			StatisticsManager.getInstance().addLog("imsgclick");
		}
	}
	
	/* 预装副包消息点击 */
	protected void reportPreinstallClick(Bundle bundle){
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("mi"))) {
			if(debugEnabled)
				Log.i("MPSR_PushUtils", "preinstallpmclick");
			StatisticsManager.getInstance().addArg("msgid", bundle.getString("mi"));
			StatisticsManager.getInstance().addLog("preinstall.imsgclick");
		}
	}

	/* 预装副包消息到达 */
	protected void reportPreinstallArrive(Bundle bundle){
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("mi")) ) {
			if(debugEnabled)
				Log.i("MPSR_PushUtils", "preinstallpmarrive");
			StatisticsManager.getInstance().addArg("msgid", bundle.getString("mi"));
			StatisticsManager.getInstance().addLog("preinstall.imsgarrive");
		}
	}
	
	/**
	 * The bundle must be non-null because it is dereferenced here; a missing "mi" reaches
	 * PushManager as null.
	 */
	protected void notifyPassThroughNotified(Bundle bundle){
		PushManager.insertPassThroughMessageNotified(context, bundle.getString("mi"), "YOUR_PUSH_APP_ID");
	}
	
	protected void notifyPassThroughClick(Bundle bundle){
		PushManager.insertPassThroughMessageClick(context, bundle.getString("mi"), "YOUR_PUSH_APP_ID");
	}
	
	/**
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast with the same requestCode,
	 * so two notifications that share a requestCode end up carrying the later msgid.
	 */
	protected PendingIntent createDeleteIntent(int requestCode, String msgid) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("msgid", msgid);
		intent.putExtras(bundle);
		intent.setAction("com.baidu.map.pushmessage.delete");
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/* 点击之后向云控服务器上报 */
	protected void reportClickToServer(Bundle bundle) {
		// The new-message flags are cleared before the null check, so even a null bundle marks
		// messages as read.
		UserCenterSetting.getInstance().setHasNewMessage(false);
		if (CommonSettingManager.getInstance().hasNewMessage()) {
			CommonSettingManager.getInstance().setHasNewMessage(false);
		}

		if (bundle != null) {
			String msgid = bundle.getString("mid");
			AsyncHttpClient mAsyncClient = new AsyncHttpClient();
			String url = Uri.parse("http://push.example/imap/imsg/c?")
					.buildUpon().appendQueryParameter("qt", "c")
					.appendQueryParameter("msgid", msgid).build().toString();

			// The phone info string is appended to the built URL with no separator added here.
			url = url + SysOSAPIv2.getInstance().getPhoneInfoUrl();

			// The request is fire-and-forget: a 3000 ms timeout and callbacks that only log, so a
			// failed report is neither retried nor reported to the caller.
			mAsyncClient.setTimeout(3000);
			mAsyncClient.get(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Log.d("ExampleVendor",
							"onSuccess: " + statusCode + " " + responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("ExampleVendor",
							"onFailure" + statusCode + " " + responseString);
				}
			});
		}
	}
	
	protected String appendPhoneAndLocation(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Map<String, String> param = EntryHelper.parseUrlParams(url);
		StringBuilder sb = new StringBuilder();

		sb.append(url);
		sb.append(param.isEmpty() ? "?" : "&");

		// 添加城市
		if (!param.containsKey("city")) {
			sb.append("city").append("=");
			sb.append(GlobalConfig.getInstance().getLastLocationCityCode());
			sb.append("&");
		}
		// 添加bduss
		if (!param.containsKey("bduss")
				&& UserAccount.getInstance().isLogin()) {
			sb.append("bduss").append("=");
			sb.append(UserAccount.getInstance().getBduss());
			sb.append("&");
		}
		// 添加当前定位地址
		if (!param.containsKey("loc")
				&& LocationManager.getInstance().isLocationValid()) {
			LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
			if (loc != null) {
				sb.append("loc").append("=");
				// Coordinates are truncated to int and written longitude first; for example,
				// 12958160.7 is written as 12958160.
				sb.append((int) loc.longitude);
				sb.append(",");
				sb.append((int) loc.latitude);
				sb.append("&");
			}
		}

		return sb.toString();
	}
	
	
	/**
	 * 当timeStamp与本地存储的不一致且不为－1时，存储timeStamp
	 * @param context
	 * @param timeStamp
	 * @return 是否存储了新的timeStamp
	 */
	public boolean saveTimestampIfChanged(Context context, long timeStamp) {
		boolean ret = false;
		SharedPreferences sp = context.getSharedPreferences(
				"map_pref", Context.MODE_PRIVATE);
		long oldTimeStamp = sp.getLong(getPrefKey(), -1);
		if (oldTimeStamp != timeStamp && timeStamp != -1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(getPrefKey(), timeStamp);
			editor.commit();
			ret = true;
	    }

		return ret;
	}

	public String getClassName(){
		return this.getClass().getName();
	}
	
	/**
	 * "exp" is in seconds and is scaled to milliseconds: exp 5 becomes 5000, which is earlier than
	 * now, so the result is true. A missing, zero or negative exp, or unparsable JSON, gives
	 * false.
	 */
	protected boolean isExpired(String aJson) {
		boolean ret = false;
		try {
			JSONObject jsonObject = new JSONObject(aJson);
			JSONObject jsonExt = jsonObject.getJSONObject("ext");
			if(jsonExt.has("exp")) {
				long expire = jsonExt.getLong("exp") * 1000;
				long tstamp = System.currentTimeMillis();
				if(expire > 0 && expire < tstamp) {
					ret = true;
				}
			}
		} catch (Exception e) {}
		return ret;
	}
	
	protected abstract int getPushType();
	
	/**
	 * Key under which saveTimestampIfChanged stores this subclass's timestamp in "map_pref".
	 */
	protected abstract String getPrefKey();
	
	public abstract void processPush(Bundle bundle, ApiController controller);
	
	public abstract void onNewPush(String result);

	/**
	 * x, y and r (default 0), wd and pt are read before branching so the delayed callbacks use the
	 * captured values. On a first push the prompt appears 1000 ms later on the main looper.
	 * Confirming clears the first-push flag and searches; cancelling finishes the controller and
	 * leaves the flag set, so the prompt shows again on the next push.
	 */
	protected void processWithPrompt(final Bundle bundle,
			final ApiController controller) {
		final int x = bundle.getInt("x", 0);
		final int y = bundle.getInt("y", 0);
		final int radius = bundle.getInt("r", 0);
		final String wd = bundle.getString("wd");
		final String pt = bundle.getString("pt");
		if (PushPreferences.getInstance(context).isFirstPush()) 
		{
			Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					new BMAlertDialog.Builder(context).setTitle("提示").setMessage("示例应用为您提供周边优惠团购提醒服务，您可以在设置中关闭。")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							controller.finish("");
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							PushPreferences.getInstance(context).setFirstPush(false);
							searchNearby(x, y, wd, radius, pt, controller);
						}
					}).show();
				}
			}, 1000L);
		}
		else{
			searchNearby(x, y, wd, radius, pt, controller);
		}
	}
	

	/**
	 * The bound is built around (ptX, ptY) with the given radius. The params always carry
	 * "from"="push" and carry "pt" only when it is non-null. Nothing is parsed if the controller
	 * has already finished.
	 */
	protected void searchNearby(int ptX, int ptY, String keyword, int radius,
			String pt, ApiController controller) {
		MapBound mapBound = EntryHelper.getMapBound(new Point(ptX, ptY), radius);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("from", "push");
		if (pt != null) {
			params.put("pt", pt);
		}
		if (!controller.isFinished()) {
			CloudResourceParser parser = new CloudResourceParser(controller,
					EntryHelper.EntryMode.NORMAL_MAP_MODE);
			parser.setMapBound(mapBound);
			parser.setCenter(new Point(ptX, ptY));
			parser.setRadius(radius);
			parser.setParams(params);
			parser.parse(keyword);
		}
	}
}
