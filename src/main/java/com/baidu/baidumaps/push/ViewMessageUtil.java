/*
 * Shows a plain notification for view-type pushes and, on tap, only records the click. onNewPush
 * drops expired or titleless payloads, parses the alert, the sound and the optional ext.d.s, and
 * posts under the fixed layout id that OpenLayerUtil also uses. The tap bundle carries only the
 * class name and the message ids.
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
import com.baidu.baidumaps.common.indicator.NotificationIndicator;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

import org.json.JSONObject;

public class ViewMessageUtil extends BasePushHandler {
    /**
     * parsePush fills these fields and never resets them, so they hold meaning only within the
     * onNewPush call that set them.
     */
    private String title;
    private String content;
    private String sound;

    public ViewMessageUtil(Context context) {
        super(context);
    }

    @Override
    protected int getPushType() {
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getPrefKey() {
        // Shares its preference key with UndefinedMessageUtil, so whatever the base class tracks
        // under this key is common to both.
        return "undefined_notification_used";
    }

    @Override
    public void onNewPush(String aJson) {
        if (isExpired(aJson)) {
            return;
        }
        parsePush(aJson);
        if (title == null || "".equals(title)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);

        Notification notification = builder.setSmallIcon(R.drawable.app_icon).setTicker(title).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(content).build();

        Intent intent = EntryHelper.createEntryIntent();
        // Unlike the layer and undefined handlers, no timestamp is stored; the bundle holds only
        // the class name, mid and mi.
        Bundle bundle = new Bundle();
        bundle.putString("push_type", getClassName());
        bundle.putString("mid", getMidFromJson(aJson));
        String mi = getMiFromJson(aJson);
        bundle.putString("mi", mi);
        intent.putExtras(bundle);
        // With the fixed request code and FLAG_UPDATE_CURRENT, a matching pending intent from an
        // earlier push takes this push's extras rather than a new one being added.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                R.layout.undefined_push_notification, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = createDeleteIntent(R.layout.discount_notification, mi);
        // sound
        if (!TextUtils.isEmpty(sound)) {
            if ("default".equals(sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.deleteIntent = deleteIntent;
        // The indicator decorates the notification only when it is enabled and running, and not
        // when this fixed id is the recorded active one.
        if (NotificationIndicator.isEnabled() && NotificationIndicator.isActive()) {
            if (getPushType() != NotificationIndicator.getActiveId())
                notification = NotificationIndicator.apply(notification);
        }
        notificationManager.notify(getPushType(), notification);
        reportPreinstallArrive(bundle);
        notifyPassThroughNotified(bundle);
    }

    @Override
    public void processPush(Bundle aExtras, ApiController aDispatcher) {
        // No redirect follows these reports, so processPush itself navigates nowhere.
        reportMessageClick(aExtras);
        reportPreinstallClick(aExtras);
        notifyPassThroughClick(aExtras);
        reportClickToServer(aExtras);
    }

    /**
     * aps.alert is required; a missing aps or alert leaves title unset and the push hidden. A
     * missing ext ends parsing after the title is set, so the notification still shows without
     * content text.
     */
    private void parsePush(String aJson) {
        try {
            JSONObject json = new JSONObject(aJson);
            // aps
            JSONObject aps = json.getJSONObject("aps");
            if (aps != null) {
                title = aps.getString("alert");
                sound = aps.optString("sound", "");
            }
            JSONObject ext = json.getJSONObject("ext");
            if (ext.has("d")) {
                JSONObject d = ext.getJSONObject("d");
                if (d.has("s")) {
                    content = d.getString("s");
                }
            }

        } catch (Exception e) {
        }
    }
}
