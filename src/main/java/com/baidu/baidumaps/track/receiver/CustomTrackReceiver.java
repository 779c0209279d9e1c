/*
 * Turns a broadcast into a start or stop command for the track recording service. onReceive checks
 * the action string and reads an integer event tag; tags 10001 and 10003 build an explicit service
 * intent whose action is the name of a ServiceAction constant, and every other tag is ignored.
 */
package com.baidu.baidumaps.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.track.service.CustomTrackService;

/**
 * 广播接收器<br>
 */
public class CustomTrackReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = CustomTrackReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.baidu.baidumaps.track.receiver.CustomTrackReceiver")) {
            // The default 10000 matches no case, so an intent without this extra does nothing.
            int eventTag = intent.getIntExtra("receiver_event_tag", 10000);
            Log.e(LOG_TAG, "eventTag=" + eventTag);
            switch (eventTag) {
                case 10001: {
                    startTracking(context);
                    break;
                }
                case 10003: {
                    stopTracking(context);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void startTracking(Context context) {
        Intent mIntent = new Intent(context, CustomTrackService.class);
        // The action must be the constant's name, because the service turns it back into the enum
        // with valueOf; stopping also uses startService so the running instance receives the
        // command.
        mIntent.setAction(CustomTrackService.ServiceAction.ACTION_START.toString());
        context.startService(mIntent);
    }

    private void stopTracking(Context context) {
        Intent mIntent = new Intent(context, CustomTrackService.class);
        mIntent.setAction(CustomTrackService.ServiceAction.ACTION_STOP.toString());
        context.startService(mIntent);
    }
}
