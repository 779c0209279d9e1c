/*
 * Turns a discount push payload into a status-bar notification and handles the later tap.
 * onNewPush drops expired or unparsed payloads, builds the notification, packs the payload's
 * location fields, message ids and a timestamp into an entry intent, posts it and reports arrival.
 * processPush runs when the tap comes back with that bundle: it logs the click, reports it, hands
 * the bundle to processWithPrompt and then reports the click to the server.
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
 * class for receiving discount push.
 */
public class DiscountUtil extends BasePushHandler {

	public DiscountUtil(Context mContext) {
		super(mContext);
	}

	@Override
	protected int getPushType() {
		// Also used as the notification id and the pending-intent request code; GrouponUtil and
		// NearbySearchUtil return the same value, so a notification from any of the three replaces
		// one still shown from another.
		return R.layout.discount_notification;
	}
	
	@Override
	protected String getPrefKey() {
		// Same key as GrouponUtil.
		return "premium_notification_used";
	}

	@Override
	public void onNewPush(String strJson) {
		if (isExpired(strJson)) {
			return;
		}

		PushPayload discountMessage = PushPayload.parse(strJson);
		// A null payload means nothing is shown or reported.
		if (discountMessage == null) {
			return;
		}

		// build the notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setTicker(discountMessage.alert)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(discountMessage.alert)
				.setContentText(discountMessage.snippet)
				.build();

		// build pending intent
		long localTimestamp = System.currentTimeMillis();
		Intent intent = EntryHelper.createEntryIntent();
		Bundle bundle = new Bundle();
		bundle.putString("push_type", getClassName());
		bundle.putLong("timestamp", localTimestamp);
		bundle.putInt("x", discountMessage.x);
		bundle.putInt("y", discountMessage.y);
		bundle.putString("wd", discountMessage.wdName);
		bundle.putInt("r", discountMessage.radius);
		bundle.putString("s", discountMessage.snippet);
		bundle.putString("pt", discountMessage.pt);
		String msgid = getMiFromJson(strJson);
		bundle.putString("mi", msgid);
		bundle.putString("mid", getMidFromJson(strJson));
		intent.putExtras(bundle);
		// FLAG_UPDATE_CURRENT with a fixed request code means the newest push's extras replace
		// those of any earlier pending intent with that code.
		PendingIntent pintent = PendingIntent.getActivity(context,
				R.layout.discount_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		PendingIntent dPIntent = createDeleteIntent(R.layout.discount_notification, msgid);
		notification.contentIntent = pintent;
		notification.deleteIntent = dPIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Only the value "default" turns on the system sound; any other sound name is ignored.
		if (!TextUtils.isEmpty(discountMessage.sound)) {
			if ("default".equals(discountMessage.sound)) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}
		
		if(NotificationConfig.isCustomEnabled()) {
			// Custom styling needs it enabled and allowed, and this type must not be the skipped
			// one.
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
        StatisticsManager.getInstance().addLog("favoumsgclick");
		reportMessageClick(info);
		reportPreinstallClick(info);
		notifyPassThroughClick(info);
        processWithPrompt(info, c);
        
        reportClickToServer(info);
    }
}
