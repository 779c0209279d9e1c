/*
 * Applies a local change to one track, identified by its guid. handleTrackItem converts the input
 * through toModel, which also stores a copy with sync state 2 in pendingTarget. A logged-in track
 * that has a sid is written back as an update. Otherwise the row is deleted by guid and the
 * track's file is removed on a GuidTrackThread. Database replies of type 6 or 7 that match the
 * guid become one type 6 TrackEvent carrying that guid and a status, after which the updater
 * unregisters.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.mapframework.common.account.UserAccount;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地更新
 *
 *
 */
public class TrackUpdater {

    /**
     * Set only after validation. Early -5 events are therefore posted with a null guid in their
     * item.
     */
    private String guid;
    /**
     * Set by toModel only for one of the four supported types with its inner object present. It is
     * used only after a successful type 7 reply.
     */
    private Object pendingTarget;

    public TrackUpdater() {
        EventBus.getDefault().register(this);
    }

    public void handleTrackItem(Object item) {
        if (item == null) {
            // Code -5 marks input that cannot be processed: a null item, an unsupported type, a
            // missing inner object, or an empty guid.
            postStatus(-5);
            return;
        }
        BaseTrackModel model = toModel(item);
        if (model == null || TextUtils.isEmpty(model.guid)) {
            postStatus(-5);
            return;
        }
        guid = model.guid;
        boolean isLogin = UserAccount.getInstance().isLogin();
        // Decision table: logged in with a sid leads to updateModel. Logged in without a sid, or
        // logged out, leads to deleteByGuid. For example, a logged-out user's track with sid "s1"
        // is still deleted.
        if (isLogin) {
            if (TextUtils.isEmpty(model.sid)) {
                deleteByGuid(model.guid);
            } else {
                updateModel(model);
            }
        } else {
            deleteByGuid(model.guid);
        }
    }

    private void updateModel(BaseTrackModel model) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.Action.ACTION_UPDATE_TRACK_BY_GUID.toString());
        // The model is passed to DataService through the TrackDatabase cache, and only its int key
        // goes in the intent.
        int cacheKey = TrackDatabase.getInstance().cacheTrack(model);
        intent.putExtra("cache_key", cacheKey);
        context.startService(intent);
    }

    private void deleteByGuid(String guid) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        // The database delete and the file deletion start together. The file thread does not wait
        // for the database result.
        intent.setAction(DataService.Action.ACTION_DELETE_TRACK_BY_GUID.toString());
        intent.putExtra("guid", guid);
        context.startService(intent);
        List<String> list = new ArrayList<String>();
        // Uses the field, which handleTrackItem has just set to the same guid as the parameter.
        list.add(this.guid);
        GuidTrackThread thread = new GuidTrackThread(list);
        thread.start();
    }

    /**
     * Produces the same event as postStatus(0): type 6 with the guid wrapped in a bare
     * BaseTrackModel.
     */
    private void postSuccess() {
        BaseTrackModel model = new BaseTrackModel();
        model.guid = guid;
        TrackEvent event = new TrackEvent();
        event.type = 6;
        event.status = 0;
        event.item = model;
        postEvent(event);
    }

    private void postStatus(int status) {
        BaseTrackModel model = new BaseTrackModel();
        model.guid = guid;
        TrackEvent event = new TrackEvent();
        event.type = 6;
        event.status = status;
        event.item = model;
        postEvent(event);
    }

    /**
     * Unregisters after posting, so each updater reports once.
     */
    private void postEvent(TrackEvent event) {
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(TrackDBEvent event) {
        switch (event.type) {
            case 6:
                // Replies with a null item or a different guid, compared case-insensitively, are
                // skipped and the updater keeps waiting. Status 1 is success, and anything else
                // becomes -2.
                if (event.item != null && event.item.guid.equalsIgnoreCase(guid)) {
                    if (event.status == 1) {
                        postSuccess();
                    } else {
                        postStatus(-2);
                    }
                }
                break;

            case 7:
                // As in case 6, a type 7 event for another guid is skipped and the updater stays
                // registered. A failed update carries no item, so that one still posts -2.
                if (event.item != null && event.item.guid.equalsIgnoreCase(guid)) {
                    if (event.status == 1) {
                        // On a successful update, the copy with sync state 2 saved by toModel is
                        // queued for sync.
                        TrackSyncManager.getInstance().addUnsynced(pendingTarget);
                        postSuccess();
                    } else {
                        postStatus(-2);
                    }
                } else if (event.item == null && event.status != 1) {
                    postStatus(-2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a BaseTrackModel from one of four wrapper types by copying guid, sid, bduid, ctime,
     * type and modifyTime from its inner object, and sets syncState to 2. Along the way it stores
     * a copy of the wrapper, with sync state 2, in pendingTarget. It returns null when the inner
     * object is missing or the type is not supported, which the caller reports as -5.
     */
    private BaseTrackModel toModel(Object item) {
        BaseTrackModel model = new BaseTrackModel();
        if (item instanceof LocationModel) {
            LocationModel loc = (LocationModel) item;
            if (loc.getLocation() == null) {
                model = null;
            } else {
                model.guid = loc.getLocation().getGuid();
                model.sid = loc.getLocation().getSid();
                model.bduid = loc.getBduid();
                model.ctime = loc.getLocation().getCtime();
                model.type = loc.getLocation().getType();
                model.modifyTime = loc.getLocation().getModifyTime();
                // The model and the pendingTarget copy both get sync state 2, so the database row
                // and the queued sync entry agree.
                model.syncState = 2;
                pendingTarget = loc.copy();
                ((LocationModel) pendingTarget).setSyncState(2);
            }
        } else if (item instanceof CarNaviModel) {
            CarNaviModel car = (CarNaviModel) item;
            if (car.getCarNavi() == null) {
                model = null;
            } else {
                model.guid = car.getCarNavi().getGuid();
                model.sid = car.getCarNavi().getSid();
                model.bduid = car.getBduid();
                model.ctime = car.getCarNavi().getCtime();
                model.type = car.getCarNavi().getType();
                model.modifyTime = car.getCarNavi().getModifyTime();
                model.syncState = 2;
                pendingTarget = car.copy();
                ((CarNaviModel) pendingTarget).setSyncState(2);
            }
        } else if (item instanceof WalkNaviModel) {
            WalkNaviModel hike = (WalkNaviModel) item;
            if (hike.getWalkNavi() == null) {
                model = null;
            } else {
                model.guid = hike.getWalkNavi().getGuid();
                model.sid = hike.getWalkNavi().getSid();
                model.bduid = hike.getBduid();
                model.ctime = hike.getWalkNavi().getCtime();
                model.type = hike.getWalkNavi().getType();
                model.modifyTime = hike.getWalkNavi().getModifyTime();
                model.syncState = 2;
                pendingTarget = hike.copy();
                ((WalkNaviModel) pendingTarget).setSyncState(2);
            }
        } else if (item instanceof CustomTrackModel) {
            CustomTrackModel custom = (CustomTrackModel) item;
            if (custom.getCustom() == null) {
                model = null;
            } else {
                model.guid = custom.getCustom().getGuid();
                model.sid = custom.getCustom().getSid();
                model.bduid = custom.getBduid();
                model.ctime = custom.getCustom().getCtime();
                model.type = custom.getCustom().getType();
                model.modifyTime = custom.getCustom().getModifyTime();
                model.syncState = 2;
                pendingTarget = custom.copy();
                ((CustomTrackModel) pendingTarget).setSyncState(2);
            }
        } else {
            // Any other object type yields null, and pendingTarget is left unset.
            model = null;
        }
        return model;
    }

}
