/*
 * Handles push types that have no dedicated handler: it shows the alert as a notification and,
 * when the payload has a link, opens that link on tap. onNewPush drops expired or titleless
 * payloads, builds the notification from the fields set by parsePush and clears those fields
 * afterwards. A tap reaches processPush with the stored bundle. Map-scheme links go to the
 * open-API parser, other valid URLs open in the web shell once location is ready, and anything
 * else falls back to the map home. Every tap path reports the click to the server.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.indicator.NotificationIndicator;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.mapframework.webshell.WebShellPage;

import org.json.JSONObject;

public class UndefinedMessageUtil extends BasePushHandler {
    protected String content;
    protected String url;
    protected String title;
    protected String sound;
    /**
     * The current millisecond time is cast to int, keeping its low 32 bits, so the value may be
     * negative. It gives each instance its own notification id and request code, so undefined
     * pushes stack instead of replacing one another.
     */
    protected int notificationId = (int) System.currentTimeMillis();

    public UndefinedMessageUtil(Context context) {
        super(context);
    }

    @Override
    protected int getPushType() {
        // Unlike the fixed ids of the other handlers, this value differs per instance. The
        // indicator's active-id check therefore matches only the instance that was recorded.
        return notificationId;
    }

    @Override
    protected String getPrefKey() {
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
        // The bundle is built only when a link is present. Without one, the tap intent carries no
        // extras, processPush finds no url and falls back to the map, and mi stays empty for the
        // dismiss intent. The reports below then receive a null bundle.
        Bundle bundle = null;
        String mi = "";
        if (!TextUtils.isEmpty(url)) {
            bundle = new Bundle();
            bundle.putString("push_type", getClassName());
            long timeStamp = System.currentTimeMillis();
            bundle.putLong("timestamp", timeStamp);
            bundle.putString("url", url);
            mi = getMiFromJson(aJson);
            bundle.putString("mi", mi);
            String mid = getMidFromJson(aJson);
            bundle.putString("mid", mid);
            intent.putExtras(bundle);
        }
        // sound
        if (!TextUtils.isEmpty(sound)) {
            // Only the literal value default turns on the system sound.
            if ("default".equals(sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                getPushType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = createDeleteIntent(R.layout.discount_notification, mi);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.deleteIntent = deleteIntent;
        if (NotificationIndicator.isEnabled() && NotificationIndicator.isActive()) {
            if (getPushType() != NotificationIndicator.getActiveId())
                notification = NotificationIndicator.apply(notification);
        }
        notificationManager.notify(getPushType(), notification);
        reportPreinstallArrive(bundle);
        notifyPassThroughNotified(bundle);
        // With the fields cleared, a reused instance starts its next onNewPush without the
        // previous link or text.
        title = null;
        url = null;
        content = null;
        sound = null;
    }

    @Override
    public void processPush(Bundle aExtras, final ApiController aDispatcher) {
        reportMessageClick(aExtras);
        reportPreinstallClick(aExtras);
        notifyPassThroughClick(aExtras);
        // Only taps that carried a url extra try to open it; every other tap lands on the map
        // home.
        if (null != aExtras && aExtras.containsKey("url")) {
            final String uri = aExtras.getString("url");
            // 检查uri是否为百度地图uri协议
            if (null != uri
                    && (uri.startsWith("bdapp://map/") || uri
                    .startsWith("baidumap://map/"))) {
                // The map link is handed to the parser, which does its own routing; the click is
                // reported right after.
                OpenApiParser parser = new OpenApiParser(aDispatcher);
                parser.parse(uri);
                reportClickToServer(aExtras);
                return;
            }

            // 不是地图协议则尝试以http或https的URL打开WebShell
            if (!URLUtil.isValidUrl(uri)) {
                aDispatcher.fallbackToMap("");
                reportClickToServer(aExtras);
                return;
            }

            // 准备就绪后打开网页
            LocationWaiter helper = new LocationWaiter();
            // The page opens asynchronously once location is ready, while the click report below
            // runs at once, before the page is shown.
            helper.waitForLocation(new LocationWaiter.Callback() {
                @Override
                public void onReady() {
                    final String phoneinfo_url = appendPhoneAndLocation(uri);
                    openWebPage(aDispatcher, phoneinfo_url);
                }
            });

            reportClickToServer(aExtras);
        } else {
            aDispatcher.fallbackToMap("");
            reportClickToServer(aExtras);
        }
    }

    /**
     * 打开该推送带的网页地址
     */
    private void openWebPage(ApiController aDispatcher, String url) {
        // The page opens in normal map mode with only the info-injection flag set; the URL it
        // receives has already gone through appendPhoneAndLocation.
        Bundle bundle1 = new Bundle();
        bundle1.putString("webview_url", url);
        int flag = 0;
        flag |= WebShellPage.FLAG_INJECT_INFO;
        bundle1.putInt("webshell_flag_key", flag);
        PageRedirector pr = new PageRedirector(aDispatcher,
                EntryHelper.EntryMode.NORMAL_MAP_MODE);
        pr.navigateToPage(WebShellPage.class, bundle1);
    }

    /**
     * aps.alert is required; sound, ext.d.s and ext.l are optional. optString without a default
     * gives an empty string for a missing sound, which the sound check treats as no sound. A
     * missing aps keeps title null, so nothing is shown. A missing ext still leaves the title set,
     * so a notification without a link appears.
     */
    private void parsePush(String aJson) {
        try {
            JSONObject json = new JSONObject(aJson);
            // aps
            JSONObject aps = json.getJSONObject("aps");
            if (aps != null) {
                title = aps.getString("alert");
                sound = aps.optString("sound");
            }
            JSONObject ext = json.getJSONObject("ext");
            if (ext.has("d")) {
                JSONObject d = ext.getJSONObject("d");
                if (d.has("s")) {
                    content = d.getString("s");
                }
            }
            if (ext.has("l")) {
                url = ext.getString("l");
            }

        } catch (Exception e) {
        }
    }
}
