package com.baidu.baidumaps.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.base.localmap.LocalMapNetworkEvent;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * Hears the network changes while the app is in the foreground and, when a network is up, tells
 * whether it is Wi-Fi.
 */
public class NetworkListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            EventBus.getDefault().post(new LocalMapNetworkEvent(NetworkUtil.isWifiConnected(context)));
        }
    }
}
