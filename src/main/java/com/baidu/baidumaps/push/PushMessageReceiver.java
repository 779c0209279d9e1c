/*
 * Receives broadcasts from the push service and routes them. A message broadcast must pass two
 * switches, the local preference and the server config. Its UTF-8 payload is then read for ext.t,
 * which picks the handler that builds the notification. Afterwards the notification indicator is
 * started if idle and the new-message setting is updated from ext.mc. Receive broadcasts carry
 * bind results and go straight to PushRegistry. Any other action, a null intent, or a payload that
 * cannot be read or typed is dropped without any notification.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.common.indicator.NotificationIndicator;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.ugc.usercenter.setting.UserCenterSetting;
import com.baidu.platform.comapi.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

    private static String TAG = "MPSR_PushMessageReceiver";
    /**
     * Gates only the entry log line; the per-type dispatch logs are written regardless.
     */
    private static boolean debugLogging = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (debugLogging)
            Log.i(TAG, "preinstallonreceive");
        if (intent == null
                || (!"com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction()) &&
                !"com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction()))) {
            return;
        }

        if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
            // 如果推送被关闭，则不处理推送内容
            if (!PushPreferences.getInstance(context).isPushEnabled()) {
                return;
            }

            if (!PushCommandListener.isPushEnabled()) {
                return;
            }

            byte[] payloadBytes = null;
            // When getExtras returns null, the resulting exception is logged and treated like a
            // missing payload.
            try {
                Bundle extras = intent.getExtras();
                payloadBytes = extras.getByteArray("message");
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }

            if (payloadBytes == null) {
                return;
            }

            String strJson = null;
            try {
                strJson = new String(payloadBytes, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                Logger.log(TAG, e1.getMessage());
                return;
            }

            // 读取ext.t，判断是什么消息
            String msgType = extractPushType(strJson);

            // A null type means the JSON or ext.t was unreadable. Such messages are never shown,
            // unlike an unrecognised type, which goes to the undefined handler.
            if (msgType == null) {
                return;
            }

            dispatchPush(context, msgType, strJson);
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) {
            PushRegistry.getInstance(context).handleBindResult(intent);
        }
    }

    private void dispatchPush(Context context, String msgType, String strJson) {
        BasePushHandler pushHandler;
        // Types are matched exactly and case-sensitively; any string not listed here falls through
        // to UndefinedMessageUtil.
        if ("discount".equals(msgType)) {
            Log.i(TAG, "type:discount");
            pushHandler = new DiscountUtil(context);
        } else if ("bd2".equals(msgType)) {
            Log.i(TAG, "type:bd2");
            pushHandler = new NearbySearchUtil(context);
        } else if ("groupon".equals(msgType)) {
            // 团购消息
            Log.i(TAG, "type:groupon");
            pushHandler = new GrouponUtil(context);
        } else if ("lyr".equals(msgType)) {
            // 图层消息
            Log.i(TAG, "type:lyr");
            pushHandler = new OpenLayerUtil(context);
        } else if ("view".equals(msgType)) {
            Log.i(TAG, "type:view");
            pushHandler = new ViewMessageUtil(context);
        } else if ("download".equals(msgType)) {
            // 下载消息
            Log.i(TAG, "type:download");
            pushHandler = new DownloadMessageUtil(context);
        } else if ("short".equals(msgType)) {
            // 短链消息
            Log.i(TAG, "type:short");
            pushHandler = new UrlPushHandler(context);
        } else {
            // 未定义消息
            Log.i(TAG, "type:UndefinedMessage");
            pushHandler = new UndefinedMessageUtil(context);
        }

        if (pushHandler != null) {
            // The handler may still show nothing, for example when the payload is expired or has
            // no title; the steps below run regardless.
            pushHandler.onNewPush(strJson);
        }
        // 指示器未激活时启动，并记录当前通知id
        if (!NotificationIndicator.isActive()) {
            new NotificationIndicator(context).start();
            NotificationIndicator.setActiveId(pushHandler.getPushType());
        }
        //解析推送信息，ext.mc不为0时更新设置
        boolean enableNotify = isNotifyEnabled(strJson);
        if (enableNotify) {
            UserCenterSetting.getInstance().setHasNewMessage(true);
            // If the setting was configured and switched off, it stays off and is only marked
            // inactive; otherwise it is both activated and enabled.
            if (CommonSettingManager.getInstance().isConfigured() && !CommonSettingManager.getInstance().isEnabled()) {
                CommonSettingManager.getInstance().setActive(false);
            } else {
                CommonSettingManager.getInstance().setActive(true);
                CommonSettingManager.getInstance().setEnabled(true);
            }
        }

    }

    /**
     * After logging, returns null when the JSON cannot be parsed or ext.t is missing.
     */
    private String extractPushType(String strJson) {
        String msgType = null;
        try {
            JSONObject json = new JSONObject(strJson);
            JSONObject ext = json.getJSONObject("ext");
            msgType = ext.getString("t");
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
        return msgType;
    }

    /**
     * Defaults to true; only an mc that reads as the integer 0 returns false. For example, ext
     * {mc:0} gives false, and an ext without mc gives true.
     */
    private boolean isNotifyEnabled(String strJson) {
        boolean ret = true;
        try {
            JSONObject json = new JSONObject(strJson);
            JSONObject ext = json.getJSONObject("ext");
            ret = ext.getInt("mc") != 0;
        } catch (JSONException e) {
            Logger.log(TAG, e.getMessage());
        }
        return ret;
    }
}
