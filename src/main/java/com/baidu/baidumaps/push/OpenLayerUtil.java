/*
 * Turns a layer push into a system notification and, when the user taps it, switches the map to
 * the layers it names. onNewPush drops expired payloads, fills the title, content, sound, layer
 * and on-flag fields from the JSON through parsePush, and shows nothing unless a title was found.
 * The tap intent carries the layer list and message ids in a bundle. processPush later reads that
 * bundle, records the click, applies each layer and opens the main map page, falling back to the
 * map home when parsing fails or no layer list was stored.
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
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.layer.TrafficLayerEvent;
import com.baidu.baidumaps.common.indicator.NotificationIndicator;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OpenLayerUtil extends BasePushHandler {
    /**
     * parsePush fills these fields and onNewPush reads them in the same call. They are never
     * reset, so a reused instance keeps values from an earlier payload when a later one lacks a
     * key.
     */
    private String title;
    private String content;
    private String sound;

    private String layer;
    private int onFlag;

    public OpenLayerUtil(Context context) {
        super(context);
    }

    @Override
    protected int getPushType() {
        // This fixed layout id serves as the notification id, the PendingIntent request code and
        // the value compared with the indicator's active id. ViewMessageUtil returns the same id,
        // so a new layer push replaces a shown view push notification and the other way round.
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getPrefKey() {
        return "lyr_notification_used";
    }

    @Override
    public void onNewPush(String aJson) {
        if (isExpired(aJson)) {
            return;
        }
        parsePush(aJson);
        // A payload without aps.alert, or one whose JSON failed before alert was read, leaves
        // title null and posts nothing.
        if (title == null || "".equals(title)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);

        Notification notification = builder.setSmallIcon(R.drawable.app_icon).setTicker(title).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(content).build();


        // processPush reads these extras back on tap. lyr holds the raw comma-separated layer
        // list, and the same bundle is later handed to the arrival reports.
        Intent intent = EntryHelper.createEntryIntent();
        Bundle bundle = new Bundle();
        bundle.putString("push_type", getClassName());
        long timeStamp = System.currentTimeMillis();
        bundle.putLong("timestamp", timeStamp);
        bundle.putString("lyr", layer);
        bundle.putInt("on", onFlag);
        String mi = getMiFromJson(aJson);
        bundle.putString("mi", mi);
        String mid = getMidFromJson(aJson);
        bundle.putString("mid", mid);
        intent.putExtras(bundle);
        // sound
        if (!TextUtils.isEmpty(sound)) {
            // Only the literal value default turns on the system sound; any other non-empty sound
            // name is ignored.
            if ("default".equals(sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }
        // With the fixed request code and FLAG_UPDATE_CURRENT, a matching PendingIntent from an
        // earlier push takes this push's extras instead of keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                R.layout.undefined_push_notification, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The dismiss intent is keyed by the discount layout id and the message id mi.
        PendingIntent deleteIntent = createDeleteIntent(R.layout.discount_notification, mi);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.deleteIntent = deleteIntent;
        // The indicator decorates the notification only when it is enabled and already running,
        // and never the notification whose id it recorded as active.
        if (NotificationIndicator.isEnabled() && NotificationIndicator.isActive()) {
            if (getPushType() != NotificationIndicator.getActiveId())
                notification = NotificationIndicator.apply(notification);
        }
        notificationManager.notify(getPushType(), notification);
        // The reports run only after notify, so a payload that stops early is never reported as
        // arrived.
        reportPreinstallArrive(bundle);
        notifyPassThroughNotified(bundle);
    }

    @Override
    public void processPush(Bundle aExtras, ApiController aDispatcher) {
        // The click statistics are recorded before the bundle is checked, so they happen even for
        // a tap with no extras.
        StatisticsManager.getInstance().recordEvent("layermsgclick");
        reportMessageClick(aExtras);
        reportPreinstallClick(aExtras);
        notifyPassThroughClick(aExtras);
        if (null != aExtras && aExtras.containsKey("lyr")) {
            String mLayer = aExtras.getString("lyr");
            try {
                // Each comma-separated entry is matched exactly. For example, its,sat turns on
                // both traffic and satellite, and unrecognised entries are skipped. A null lyr
                // value makes split throw, which lands in the catch and opens the map home.
                String[] layers = mLayer.split(",");
                for (String layer : layers) {
                    if ("its".equals(layer)) {
                        // 打开路况层
                        TrafficLayerEvent trafficEvent = new TrafficLayerEvent();
                        // The event is posted sticky with a delay argument of 300, so a subscriber
                        // that registers after the map page opens can still receive it.
                        EventBus.getDefault().postStickyDelay(trafficEvent, 300);
                    } else if ("sat".equals(layer)) {
                        // 卫星层
                        MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                        // Both the saved map mode and the live map view are switched, which keeps
                        // the config and the view in step.
                        MapViewFactory.getInstance().getMapView().setSatellite(true);
                    }

                }

                // 跳转到主图
                PageRedirector redirector = new PageRedirector(aDispatcher, EntryHelper.EntryMode.NORMAL_MODE);
                // Navigation happens after the whole list is walked, whether or not any entry
                // matched.
                redirector.navigateToPageDefault(MapFramePage.class);
            } catch (Exception e) {
                // 解析异常 直接跳转到地图首页
                aDispatcher.fallbackToMap("");
            }
            // The server click report runs in both branches, after navigation or the fallback.
            reportClickToServer(aExtras);
        } else {
            // 其他落到地图首页
            aDispatcher.fallbackToMap("");
            reportClickToServer(aExtras);
        }
    }

    /**
     * Reads aps.alert and aps.sound, then ext.d.lyr with optional on and s. A missing required key
     * throws into the empty catch and leaves later fields untouched. For example, a payload with
     * aps but no ext sets title and sound but keeps layer as it was.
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
            // ext
            JSONObject ext = json.getJSONObject("ext");
            JSONObject d = ext.getJSONObject("d");
            if (d != null) {
                layer = d.getString("lyr");
                if (d.has("on")) {
                    onFlag = d.getInt("on");
                }
                if (d.has("s")) {
                    content = d.getString("s");
                }
            }
        } catch (Exception e) {
        }
    }
}
