/*
 * Shows a notification for a push that carries a title and a link, and opens the link with an
 * ACTION_VIEW intent when it is tapped. onNewPush parses the JSON into this object's fields, drops
 * the push unless both a title and a valid URL are present, and posts it. There is no delete
 * intent or reporting, and processPush does nothing.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.NotificationConfig;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

import org.json.JSONObject;

/**
 * class for receiving news push.
 */
public class DownloadMessageUtil extends BasePushHandler {
	/**
	 * Filled by parseJson and kept on the instance between pushes.
	 */
	private String title, url, sound;
	private String content = null;

	public DownloadMessageUtil(Context mContext) {
		super(mContext);
	}

	@Override
	protected int getPushType() {
		return R.layout.undefined_push_notification;
	}
	
	@Override
	protected String getPrefKey() {
		return "undefined_notification_used";
	}

	 @Override
    public void processPush(Bundle info, ApiController c) {

    }

	@Override
	public void onNewPush(String strJson) {
		if (isExpired(strJson)) {
			return;
		}
		parseJson(strJson);
		// Both a title and a URL that passed URLUtil.isValidUrl are required; content is optional.
		if (title == null || "".equals(title) || url == null
				|| "".equals(url)) {
			return;
		}

		// build the notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(content)
				.build();
		
		// build pending intent
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Uses its own request code and notification id, separate from the discount-type handlers,
		// and FLAG_UPDATE_CURRENT swaps in the newest URL.
		PendingIntent pintent = PendingIntent.getActivity(context,
				R.layout.undefined_push_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pintent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!TextUtils.isEmpty(sound)) {
			if ("default".equals(sound)) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}

		if(NotificationConfig.isCustomEnabled()) {
			if(NotificationConfig.canApplyStyle() && getPushType() != NotificationConfig.getSkippedType()) {
				notification = NotificationConfig.applyStyle(notification);
			}
		}

		// display on status bar
		notificationManager.notify(getPushType(), notification);
	}

	/**
	 * Reads aps.alert and aps.sound, ext.l, and optionally ext.d.s; getJSONObject and getString
	 * throw on missing keys, and the catch then ends parsing silently, leaving fields not yet
	 * reached unchanged.
	 */
	private void parseJson(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			JSONObject jAps = jObject.getJSONObject("aps");

			if (jAps != null) {
				title = jAps.getString("alert");
				sound = jAps.optString("sound", "");
			}

			JSONObject jExt = jObject.getJSONObject("ext");
			url = jExt.getString("l");
			// A value that URLUtil.isValidUrl rejects becomes null, so onNewPush drops the push.
			if (!URLUtil.isValidUrl(url)) {
				url = null;
			}

			if (jExt.has("d")) {
				JSONObject jData = jExt.getJSONObject("d");
				if (jData.has("s")) {
					content = jData.getString("s");
				}

			}
		} catch (Exception e) {
		}
	}
}
