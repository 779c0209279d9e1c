/*
 * Requests track statistics for the current user, up to a limit, and turns the reply into a
 * TrackEvent. A DataService request carries the bduid and the limit, and the type 5 database reply
 * becomes a type 5 TrackEvent. That event has status 0 with the statistics, or -2 when none came
 * back, and the instance then unregisters.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.mapframework.common.account.UserAccount;

import de.greenrobot.event.EventBus;

/**
 * 足迹次数查询
 *
 *
 */
public class TrackStatisticsQuery {

    public TrackStatisticsQuery() {
        EventBus.getDefault().register(this);
    }

    public void requestStatistics(int limit) {
        sendStatisticsRequest(limit);
    }

    private void sendStatisticsRequest(int limit) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        // Stays 0 when logged out or when the uid is empty.
        long bduid = 0;
        if (UserAccount.getInstance().isLogin()) {
            String uid = UserAccount.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                // Long.valueOf throws NumberFormatException on a non-numeric uid, before any
                // request is sent.
                bduid = Long.valueOf(uid);
            }
        }

        intent.putExtra("bduid", bduid);
        intent.putExtra("limit", limit);
        intent.setAction(DataService.Action.ACTION_GET_TRACK_STATISTICS.toString());
        context.startService(intent);
    }

    /**
     * Unregistering right after posting limits each instance to a single reported reply.
     */
    private void postEvent(TrackEvent event) {
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
            case 5:
                TrackEvent event = new TrackEvent();
                event.type = 5;
                // A null statistic is the only failure signal, and it is reported as -2.
                if (dbEvent.statistic != null) {
                    event.status = 0;
                    event.statistic = dbEvent.statistic;
                } else {
                    event.status = -2;
                }
                postEvent(event);
                break;
            default:
                break;
        }
    }

}
