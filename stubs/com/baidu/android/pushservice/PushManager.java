package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK (outside code and a push server, not rebuilt): the calls the app makes.
 * startWork binds the app to the push channel and answers, like the SDK, with a RECEIVE broadcast
 * (method_bind, a user id made from the key and the package); stopWork unbinds (method_unbind).
 * The pass-through reports are kept in order.
 */
public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    private static boolean connected;
    private static final List<String> reports = new ArrayList<String>();

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        connected = true;
        context.startService(new Intent(context, PushService.class));
        String userId = Integer.toHexString((apiKey + "/" + context.getPackageName()).hashCode());
        sendResult(context, "method_bind", "{\"response_params\":{\"user_id\":\"" + userId + "\"}}");
    }

    public static synchronized void stopWork(Context context) {
        if (connected) {
            connected = false;
            sendResult(context, "method_unbind", "{}");
        }
    }

    public static synchronized boolean isConnected(Context context) {
        return connected;
    }

    public static synchronized void insertPassThroughMessageNotified(Context context, String msgId, String appId) {
        reports.add("notified:" + msgId);
    }

    public static synchronized void insertPassThroughMessageClick(Context context, String msgId, String appId) {
        reports.add("click:" + msgId);
    }

    /** The pass-through reports so far ("notified:id", "click:id"). */
    public static synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    private static void sendResult(Context context, String method, String content) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", 0);
        intent.putExtra("content", content.getBytes());
        context.sendBroadcast(intent);
    }
}
