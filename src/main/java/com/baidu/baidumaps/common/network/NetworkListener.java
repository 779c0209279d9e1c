package com.baidu.baidumaps.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.base.localmap.LocalMapNetworkEvent;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * Hears the network changes while the app is in the foreground: hands them to the footprint sync
 * and, when a network is up, tells whether it is Wi-Fi.
 */
public class NetworkListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UserSyncManager sync = UserSyncManager.getInstance();
        if (sync != null) {
            // type 1 is Wi-Fi: the footprints sync on their own there
            sync.onNetworkChanged(NetworkUtil.isWifiConnected(context) ? 1 : 0,
                    NetworkUtil.isNetworkAvailable(context));
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            EventBus.getDefault().post(new LocalMapNetworkEvent(NetworkUtil.isWifiConnected(context)));
        }
    }
}
