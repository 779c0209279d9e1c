/*
 * Acts as the single entry point for track operations. A lazily created singleton hands each call
 * to a new helper object, which registers on the EventBus and reports its own result as a
 * TrackEvent. The manager itself only relays the unsynced-count reply: requestUnsyncCount sends a
 * DataService request, and the type 8 database event comes back out as a type 8 TrackEvent
 * carrying the number. isRealAddress screens out placeholder street names.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.mapframework.common.account.UserAccount;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 足迹管理器
 *
 *
 */
public class TrackManager {

    /**
     * Placeholder street names that do not count as real addresses. A name must match one of them
     * exactly to be rejected.
     */
    public static final String[] reservedAddressNames = { "我的位置", "地图上的点", "未知路" };

    /**
     * Returns false for null, empty, or an exact placeholder match, and true otherwise. For
     * example, "未知路" gives false while "未知路1" gives true.
     */
    public static boolean isRealAddress(String streetName) {
        if (TextUtils.isEmpty(streetName)) {
            return false;
        } else {
            for (int i = 0; i < reservedAddressNames.length; i++) {
                if (reservedAddressNames[i].equals(streetName)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that happen once.
     */
    static class Holder {
        static final TrackManager INSTANCE = new TrackManager();
    }

    public static TrackManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The singleton registers once and is never unregistered, so it receives type 8 replies for
     * the life of the process.
     */
    private TrackManager() {
        EventBus.getDefault().register(this);
    }

    public void requestUnsyncCount() {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        // A logged-in user with a non-empty uid sends that uid parsed as a long. Long.valueOf
        // throws on a non-numeric uid. Anyone else sends 0.
        if (UserAccount.getInstance().isLogin() && !TextUtils.isEmpty(UserAccount.getInstance().getUid())) {
            intent.putExtra("bduid", Long.valueOf(UserAccount.getInstance().getUid()));
        } else {
            intent.putExtra("bduid", 0);
        }
        intent.setAction(DataService.Action.ACTION_GET_UNSYNC_TRACK_NUMBER.toString());
        context.startService(intent);
    }

    /**
     * This method and the ones below create a new helper per call, so each request keeps its own
     * fields and concurrent requests do not overwrite each other's state.
     */
    public void loadTracksAfter(long bduid, int startTime) {
        TrackLocationResolver helper = new TrackLocationResolver();
        helper.loadTracksAfter(bduid, startTime);
    }

    public void saveLocationTrack(LocationModel model) {
        LastTrackMerger modifier = new LastTrackMerger();
        modifier.requestLastTrack(model);
    }

    public void saveTrack(Object item, boolean sync) {
        TrackSaver helper = new TrackSaver();
        helper.saveTrack(item, sync);
    }

    public void updateTrack(Object item) {
        TrackUpdater helper = new TrackUpdater();
        helper.handleTrackItem(item);
    }

    public void addTrackTags(Object item, List<String> tags) {
        TrackItemUpdater updater = new TrackItemUpdater();
        updater.updateTrackTags(item, tags);
    }

    public void queryStatistics(int limit) {
        TrackStatisticsQuery helper = new TrackStatisticsQuery();
        helper.requestStatistics(limit);
    }

    public void requestMapArea(String level, String keys) {
        TrackMapRequester requester = new TrackMapRequester();
        requester.requestMapArea(level, keys);
    }

    /**
     * Each call creates its own BduidTrackSync, which posts a type 12 TrackEvent when it finishes.
     */
    public void clearLocalTracks(long bduid) {
        BduidTrackSync helper = new BduidTrackSync();
        helper.clearLocalTracks(bduid);
    }

    /**
     * Only type 8 is handled here. Other database replies are left to the helpers listening on the
     * same bus.
     */
    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
            case 8:
                TrackEvent event = new TrackEvent();
                event.type = 8;
                event.number = dbEvent.number;
                EventBus.getDefault().post(event);
                break;

            default:
                break;
        }
    }
}
