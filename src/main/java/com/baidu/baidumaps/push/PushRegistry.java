/*
 * Connects the user service to the push service and tracks the device binding. registerListener
 * makes the single instance the user-service listener. syncPushState enables and connects that
 * service and asks it for an update when the local switch is on. The service answers through
 * onServiceEvent. State 1 supplies the API key, starts push if allowed and drops the network
 * receiver. State 0 stops push when a key and a user id are both held. Bind results arrive through
 * handleBindResult and are reported back with the user id. The key and user id are static, so
 * every caller shares them.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.platform.comapi.userservice.UserServiceListener;
import com.baidu.platform.comapi.userservice.UserServiceManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistry implements UserServiceListener {
    private static PushRegistry instance = null;
    public Context context;
    /**
     * userId comes from a successful bind and is cleared by service state 0; apiKey is set only by
     * state 1.
     */
    private static String userId = "";
    private static String apiKey = "";
    /**
     * Created by registerNetworkListener and unregistered once an API key arrives.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static PushRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistry(context);
        }

        return instance;
    }

    private PushRegistry(Context context) {
        this.context = context;
    }

    public static void registerListener(Context ctx) {
        UserServiceManager.getInstance().setListener(getInstance(ctx));
    }

    public static void syncPushState(Context ctx) {
        if (PushPreferences.getInstance(ctx).isPushEnabled()) {
            UserServiceManager.getInstance().setEnabled(true);
            UserServiceManager.getInstance().connect();
            UserServiceManager.getInstance().requestUpdate();
        } else {
            UserServiceManager.getInstance().setEnabled(false);
        }
    }

    // 启动推送
    public void startPush() {
        startWork(0);
    }

    // 已有apiKey时启动推送服务
    private void startWork(int remainTime) {
        // Without an API key nothing is started and the request is not queued; push starts later
        // only when state 1 delivers a key. Exceptions from the push library are swallowed.
        if (apiKey != null && !apiKey.equals("")) {
            try {
                PushManager.startWork(context.getApplicationContext(),
                        1, apiKey);
            } catch (Exception e) {
            }
        }
    }

    public void stopPush() {
        try {
            PushManager.stopWork(context.getApplicationContext());
        } catch (Exception e) {
        }
    }

    // 处理Push服务绑定结果
    public void handleBindResult(Intent intent) {

        String method;
        int errorCode;
        String content;
        try {
            method = intent.getStringExtra("method");
            // An absent error_msg counts as 0, which means success. An absent content array makes
            // the String constructor throw, which ends the call with nothing reported.
            errorCode = intent.getIntExtra("error_msg", 0);
            content = new String(
                    intent.getByteArrayExtra("content"));
        } catch (Exception e) {
            return;
        }

        // A bind counts only when errorCode is 0 and method is method_bind. An unbind is reported
        // whatever its error code, using the user id currently held, which may be empty or null.
        if (errorCode == 0 &&
                "method_bind".equals(method)) {
            //绑定后，赋值给userId
            userId = parseUserId(content);

            //如果userId不为null，那么就把userId传给userService
            if (userId != null) {
                UserServiceManager.getInstance().reportBindState(userId, 1);
            }
        } else if ("method_unbind".equals(method)) {
            //解绑后，把userId传给userService并把值设为0
            UserServiceManager.getInstance().reportBindState(userId, 0);
        }

    }

    /**
     * Returns null when content is not JSON or lacks response_params.user_id, and a null id is not
     * reported.
     */
    private String parseUserId(String content) {
        String strUserID = null;
        try {
            JSONObject jsonContent = new JSONObject(content);
            JSONObject response_params =
                    jsonContent.getJSONObject("response_params");
            strUserID = response_params.getString("user_id");
        } catch (JSONException e) {
        }

        return strUserID;
    }

    @Override
    public void onServiceEvent(String appId, int serviceStat) {
        switch (serviceStat) {
            case 0:
                // Push is stopped only when a key and a user id both exist. Setting userId to null
                // means a repeated state 0 finds no id and does nothing.
                if (apiKey != null && !apiKey.equals("")) {
                    if (userId != null && !userId.equals("")) {

                        stopPush();

                        userId = null;
                    }
                }
                break;

            case 1:
                apiKey = appId;
                // The key is stored either way, but push starts only if the user's local switch
                // allows it.
                if (PushPreferences.getInstance(context).isPushEnabled()) {
                    PushRegistry.getInstance(context).startPush();
                }
                // Once the key is known the network watch is no longer needed. Unregistering a
                // receiver that was never registered throws, and the catch absorbs that.
                try {
                    if (networkReceiver != null) {
                        context.unregisterReceiver(networkReceiver);
                        networkReceiver = null;
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    private boolean hasApiKey() {
        return !TextUtils.isEmpty(apiKey);
    }

    public void registerNetworkListener() {
        // With a key already present there is nothing to wait for, so no receiver is registered.
        if (hasApiKey()) {
            return;
        }
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    // When the network is available, the listener is registered and the state sync
                    // runs on a separate named thread, outside the broadcast callback.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        PushRegistry.registerListener(context);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushRegistry.syncPushState(context);
                            }
                        }, PushRegistry.class.getSimpleName()
                                + "-registerNetworkListener");
                        t.start();
                    }
                }
            };

        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            // The receiver listens only for this app-defined action, not the system connectivity
            // broadcast.
            intentFilter
                    .addAction("com.baidu.BaiduMap" + "."
                            + "CONNECTIVIY_CHANGED");
            context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
        }
    }
}
