/*
 * Applies user-chosen tags to a copy of one track record and writes that copy back through
 * DataService. updateTrackTags builds the tagged copy, keeps it in trackItem and starts the
 * update. The database reply comes back as a type 7 TrackDBEvent, which is handled only when its
 * extraCount equals the random requestToken sent with the request. A matching reply queues the
 * item for sync on success, and posts a type 11 TrackEvent with status 0 or -2. Rejected input
 * posts status -5 at once. Each post also unregisters the instance, so it receives no events after
 * its first result.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrackItemUpdater {

    /**
     * The tagged copy. It is set only after the tags are applied, so a -5 event from a first call
     * carries a null item.
     */
    private Object trackItem;
    /**
     * A random value in 0..999999 sent with the update, so replies carrying a different token are
     * ignored.
     */
    private int requestToken;

    public TrackItemUpdater() {
        EventBus.getDefault().register(this);
    }

    public void updateTrackTags(Object oriTrackItem, List<String> tagList) {
        Object trackItem = null;
        if (null == oriTrackItem) {
            notifyStatus(-5);
            return;
        }
        trackItem = applyTagsToItem(oriTrackItem, tagList);
        if (null == trackItem) {
            notifyStatus(-5);
            return;
        }
        this.trackItem = trackItem;
        saveAndSync(this.trackItem);
    }

    /**
     * Tags are set on the object returned by copy(), not on oriObject. A LocationModel takes
     * exactly one tag; car, walk and custom navigation models take exactly two, start then end. A
     * null list, any other count, a missing inner record or any other type returns null. Each
     * accepted copy gets sync state 0, the value other code here sets before handing items to the
     * sync manager.
     */
    private Object applyTagsToItem(Object oriObject, List<String> tagList) {
        Object trackItem = null;
        if (oriObject instanceof LocationModel) {
            LocationModel item = ((LocationModel) oriObject).copy();
            if (null != item.getLocation()) {
                if (null != tagList && tagList.size() == 1) {
                    item.getLocation().setTags(tagList.get(0));
                    item.setSyncState(0);
                    trackItem = item;
                }
            }
        } else if (oriObject instanceof CarNaviModel) {
            CarNaviModel item = ((CarNaviModel) oriObject).copy();
            if (null != item.getCarNavi()) {
                if (null != tagList && tagList.size() == 2) {
                    item.getCarNavi().setStartTags(tagList.get(0));
                    item.getCarNavi().setEndTags(tagList.get(1));
                    item.setSyncState(0);
                    trackItem = item;
                }
            }
        } else if (oriObject instanceof WalkNaviModel) {
            WalkNaviModel item = ((WalkNaviModel) oriObject).copy();
            if (null != item.getWalkNavi()) {
                if (null != tagList && tagList.size() == 2) {
                    item.getWalkNavi().setStartTags(tagList.get(0));
                    item.getWalkNavi().setEndTags(tagList.get(1));
                    item.setSyncState(0);
                    trackItem = item;
                }
            }
        } else if (oriObject instanceof CustomTrackModel) {
            CustomTrackModel item = ((CustomTrackModel) oriObject).copy();
            if (null != item.getCustom()) {
                if (null != tagList && tagList.size() == 2) {
                    item.getCustom().setStartTags(tagList.get(0));
                    item.getCustom().setEndTags(tagList.get(1));
                    item.setSyncState(0);
                    trackItem = item;
                }
            }
        }
        return trackItem;
    }

    private void saveAndSync(Object trackItem) {
        List<Object> modifyList = new ArrayList<Object>();
        modifyList.add(trackItem);

        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        intent.setAction(Action.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString());
        // The list is handed over through TrackDatabase.cacheList, and only the returned key goes
        // into the intent.
        int cacheKey = TrackDatabase.getInstance().cacheList(modifyList);
        intent.putExtra("cache_key", cacheKey);
        // A fresh token is drawn on every call and replaces the earlier one, so only the latest
        // request's reply is handled.
        this.requestToken = (new Random()).nextInt(1000000);
        intent.putExtra("token_int_key", requestToken);
        context.startService(intent);
    }

    private void notifyStatus(int statusCode) {
        TrackEvent shopEvent = new TrackEvent();
        shopEvent.type = 11;
        shopEvent.status = statusCode;
        shopEvent.item = this.trackItem;
        postEvent(shopEvent);
    }

    private void postEvent(TrackEvent shopEvent) {
        EventBus.getDefault().post(shopEvent);
        // Once unregistered, this instance gets no further database events.
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(TrackDBEvent dbEvent) {
        Logger.log("onEventMainThread dbEvent=" + dbEvent);

        switch (dbEvent.type) {
        case 7:
            // 只处理本次更新请求的回调
            if (dbEvent.extraCount == this.requestToken) {
                if (dbEvent.status == 1) {
                    // Only a successful write (status 1) is queued for sync; any other status is
                    // reported as -2 without queuing.
                    TrackSyncManager.getInstance().addUnsynced(this.trackItem);
                }

                TrackEvent shopEvent = new TrackEvent();
                shopEvent.type = 11;
                shopEvent.item = this.trackItem;
                shopEvent.status = (dbEvent.status == 1) ? 0 : -2;
                postEvent(shopEvent);
            }
            break;
        }
    }
}
