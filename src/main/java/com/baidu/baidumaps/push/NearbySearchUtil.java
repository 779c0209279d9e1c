/*
 * Turns a nearby-search push into a status-bar notification and handles the tap, in the same flow
 * as DiscountUtil and GrouponUtil. Expired or unparsed payloads are dropped; the payload fields,
 * message ids and a timestamp go into an entry intent bundle; the notification is posted and
 * arrival is reported. On a tap processPush logs "bd2msgclick", reports the click, hands the
 * bundle to processWithPrompt and then reports to the server.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.NotificationConfig;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.platform.comapi.statistics.StatisticsManager;

/**
 * class for receiving nearbysearch push.
 * */
public class NearbySearchUtil extends BasePushHandler {

	public NearbySearchUtil(Context context) {
		super(context);
	}

	@Override
	protected int getPushType() {
		// Shares the notification id and request code with DiscountUtil and GrouponUtil, so their
		// notifications replace one another, although this handler's preference key is its own.
		return R.layout.discount_notification;
	}
	@Override
	protected String getPrefKey() {
		return "nearbysearch_notification_used";
	}

	@Override
	public void onNewPush(String strJson) {
		if (isExpired(strJson)) {
			return;
		}

		// Nothing is shown or reported when the payload parses to null.
		PushPayload mesg = PushPayload.parse(strJson);
		if (mesg == null) {
			return;
		}

		// build the notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setTicker(mesg.alert)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(mesg.alert)
				.setContentText(mesg.snippet)
				.build();

		// build pending intent
		Intent intent = EntryHelper.createEntryIntent();
		// Records when the notification was built on this device, not when the push was sent.
		long localTimestamp = System.currentTimeMillis();
		Bundle bundle = new Bundle();
		bundle.putString("push_type", getClassName());
		bundle.putLong("timestamp", localTimestamp);
		bundle.putInt("x", mesg.x);
		bundle.putInt("y", mesg.y);
		bundle.putString("wd", mesg.wdName);
		bundle.putInt("r", mesg.radius);
		bundle.putString("s", mesg.snippet);
		bundle.putString("pt", mesg.pt);
		String msgid = getMiFromJson(strJson);
		bundle.putString("mi", msgid);
		bundle.putString("mid",getMidFromJson(strJson));
		intent.putExtras(bundle);
		// FLAG_UPDATE_CURRENT with the shared request code lets the newest push's extras overwrite
		// any earlier pending intent.
		PendingIntent pintent = PendingIntent.getActivity(context,
				R.layout.discount_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.contentIntent = pintent;

		// The message id read from the JSON is also given to createDeleteIntent.
		PendingIntent dPIntent = createDeleteIntent(R.layout.discount_notification, msgid);
		notification.deleteIntent = dPIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Only "default" enables the system sound; other names are ignored.
		if (!TextUtils.isEmpty(mesg.sound)) {
			if ("default".equals(mesg.sound)) {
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
		// report to stat system
		reportPreinstallArrive(bundle);
		notifyPassThroughNotified(bundle);
	}
	

	@Override
    public void processPush(Bundle info, ApiController c) {
        // The click is logged under bd2msgclick before the shared reporting and handling steps,
        // and the server report comes last.
        StatisticsManager.getInstance().addLog("bd2msgclick");

		reportMessageClick(info);
		reportPreinstallClick(info);
		notifyPassThroughClick(info);
        processWithPrompt(info, c);
        
        reportClickToServer(info);
    }
	

}
