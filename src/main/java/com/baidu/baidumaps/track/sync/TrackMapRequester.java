/*
 * Asks DataService for track map data for a keys string and a time level, and forwards the reply
 * as a type 9 TrackEvent. The event carries the reply's list, with the keys string as its item.
 * The instance registers at construction and unregisters after forwarding the one reply whose
 * extraCount matches the requestToken it sent.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class TrackMapRequester {

    /**
     * Returned as the event's item next to the reply's list; a later call overwrites it.
     */
    private String requestKeys;
    private int requestToken;

    public TrackMapRequester() {
        EventBus.getDefault().register(this);
    }

    public void requestMapArea(String timeType, String keys) {
        this.requestKeys = keys;
        // The uid stays 0 when nobody is logged in or the uid string is empty.
        long u = 0;
        if (UserAccount.getInstance().isLogin()) {
            String bduidStr = UserAccount.getInstance().getUid();
            if (!TextUtils.isEmpty(bduidStr)) {
                u = Long.valueOf(bduidStr);
            }
        }
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", u);
        intent.putExtra("keys", keys);
        intent.putExtra("level", timeType);
        // The random token tags this request; the type 10 handler ignores replies to other requests.
        this.requestToken = (new Random()).nextInt(1000000);
        intent.putExtra("token_int_key", requestToken);
        intent.setAction(Action.ACTION_GET_TRACK_MAP_FRAGMENT.toString());
        context.startService(intent);
    }

    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
        case 10:
            // A reply with another token leaves the instance registered and still waiting.
            if (dbEvent.extraCount != this.requestToken) {
                break;
            }
            TrackEvent shopEvent = new TrackEvent();
            shopEvent.type = 9;
            shopEvent.list = dbEvent.list;
            shopEvent.item = this.requestKeys;
            shopEvent.status = 0;
            Logger.d(" MapArea OK  " + shopEvent.toString());
            EventBus.getDefault().post(shopEvent);
            // Unregistering after the first matching reply means each instance delivers at most
            // one result.
            EventBus.getDefault().unregister(this);
            break;
        }
    }

}
