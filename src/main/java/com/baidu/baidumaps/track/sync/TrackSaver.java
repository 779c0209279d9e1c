/*
 * Writes one track item to the database through DataService and, once the write is reported,
 * optionally queues it for sync. saveTrack stores the item and the sync flag, caches a one-element
 * list in TrackDatabase, and sends only the cache key in the intent. The type 1 database reply
 * then calls addUnsynced if sync was requested, and releases the saver. Each instance serves a
 * single save.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存track
 *
 *
 */
public class TrackSaver {

    /**
     * Read only in the reply handler, which decides whether the saved item is queued for sync.
     */
    private boolean syncEnabled = false;
    private Object trackItem;

    public TrackSaver() {
        EventBus.getDefault().register(this);
    }

    public void saveTrack(Object item, boolean sync) {
        // A null item returns before any request is sent, so no type 1 reply is triggered for it.
        if (item == null) {
            return;
        }
        trackItem = item;
        syncEnabled = sync;
        List<Object> list = new ArrayList<Object>();
        list.add(item);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        intent.setAction(DataService.Action.ACTION_WRITE_TRACK_TO_DB.toString());
        // The item goes through the TrackDatabase cache, and the intent carries only the int key
        // returned for it.
        int cacheKey = TrackDatabase.getInstance().cacheTracks(list);
        intent.putExtra("cache_key", cacheKey);
        context.startService(intent);
    }

    private void release() {
        EventBus.getDefault().unregister(this);
        trackItem = null;
    }

    private void onEventMainThread(TrackDBEvent event) {
        Logger.log("onEventMainThread dbEvent=" + event);
        switch (event.type) {
            // Any type 1 reply is taken as this save's completion. Nothing checks which item was
            // written.
            case 1:
                if (syncEnabled) {
                    TrackSyncManager.getInstance().addUnsynced(trackItem);
                }
                // release comes after addUnsynced because it clears trackItem. It also
                // unregisters, so later type 1 replies are ignored.
                release();
                break;

            default:
                break;
        }
    }

}
