/*
 * Loads one saved custom track by guid and hands the result to a Handler. loadByGuid asks
 * DataService for the track record, the reply arrives as a TrackDBEvent through EventBus, and the
 * points are then read from the track file on a worker thread. Success sends message 0 whose obj
 * is a TrackNaviModel, and any failure sends an empty message 1. The constructor registers with
 * EventBus, so release must be called to unregister and to drop the handler and context.
 */
package com.baidu.baidumaps.track.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NaviTrackLoader {

    private Handler resultHandler;
    private Context context;

    public NaviTrackLoader(Handler resultHandler, Context context) {
        this.resultHandler = resultHandler;
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * An empty guid fails at once without touching the service; otherwise the answer comes back
     * later in onEventMainThread.
     */
    public void loadByGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {
            notifyLoadFailed();
        } else {
            Intent intent = new Intent(context, DataService.class);
            intent.setAction(DataService.Action.ACTION_GET_TRACK_DATA_BY_GUID.toString());
            intent.putExtra("guid", guid);
            context.startService(intent);
        }
    }

    public void release() {
        resultHandler = null;
        context = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event type 17 is handled, and only the first list element is used; it must be a
     * CustomTrackModel or the load fails.
     */
    private void onEventMainThread(TrackDBEvent event) {
        switch (event.type) {
            case 17:
                if (event.list != null && event.list.size() != 0) {
                    if (event.list.get(0) instanceof CustomTrackModel) {
                        CustomTrackModel model = (CustomTrackModel) event.list.get(0);
                        loadTrackData(model);
                    } else {
                        notifyLoadFailed();
                    }
                } else {
                    notifyLoadFailed();
                }
            default:
                break;
        }
    }

    private void loadTrackData(final CustomTrackModel model) {
        if (model == null || model.getCustom() == null || TextUtils.isEmpty(model.getCustom().getGuid())) {
            notifyLoadFailed();
        } else {
            Thread th = new Thread("track_custom_load_data") {
                @Override
                public void run() {
                    List<TrackGpsBean> list = TrackFileStore.readTrackPoints(model.getCustom().getGuid());
                    // A missing file yields an empty list rather than null, and fewer than two
                    // points is also treated as a failure.
                    if (list == null || list.size() < 2) {
                        notifyLoadFailed();
                    } else {
                        deliverTrackData(model, list);
                    }
                }
            };
            th.start();
        }
    }

    private void deliverTrackData(CustomTrackModel carNaviModel, List<TrackGpsBean> naviRecPoints) {
        TrackNaviModel model = new TrackNaviModel();
        model.showCustomTrack(carNaviModel, naviRecPoints);
        // Copied to a local because release may null the field on another thread while this worker
        // is running.
        Handler handler = resultHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(0);
            msg.obj = model;
            msg.sendToTarget();
        }
    }

    private void notifyLoadFailed() {
        Handler handler = resultHandler;
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
