/*
 * Receives a broadcast and starts f_2 with startService on the application context, but only when
 * the customize check allows location start and push is enabled in the push preferences.
 */
package com.baidu.mapframework.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.location.f_2;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;

public class LocationStartListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Both checks must pass; if either fails, the broadcast is ignored and nothing is logged.
        if (CustomizeChecker.isLocationStartAllowed(ctx)) {
            if (PushPreferences.getInstance(ctx).isPushEnabled()) {
                Intent mIntent = new Intent(ctx, f_2.class);
                ctx.getApplicationContext().startService(mIntent);
            }
        }
    } 

}
