/*
 * Clears one user's tracks from local storage through a chain of asynchronous steps that share the
 * bduid and guidList fields. If the user is logged in, clearLocalTracks first starts an immediate
 * sync and waits for a TrackResultEvent; if logged out, it skips the sync. After a successful
 * sync, or straight away when logged out, it asks DataService for the user's track guids. The type
 * 14 reply then triggers the database clear and file deletion for navigation tracks. The type 12
 * reply, or any sync failure, ends in one status TrackEvent, after which the instance unregisters.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.TrackResultEvent;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.mapframework.common.account.UserAccount;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * 将一个用户的足迹从本地清除
 *
 *
 */
public class BduidTrackSync {

    /**
     * Kept in a field because the handlers run later, on a reply, and still need to know which
     * user to query and clear.
     */
    private long bduid;
    /**
     * Rebuilt on every type 14 reply, so guids from an earlier reply never carry over.
     */
    private LinkedList<String> guidList;

    /**
     * Registration lasts until postEvent unregisters, so each instance is meant to drive a single
     * clear.
     */
    public BduidTrackSync() {
        EventBus.getDefault().register(this);
    }

    /**
     * Logged in: the chain continues in the TrackResultEvent handler once the sync reports back.
     * Logged out: the guid query is sent at once.
     */
    public void clearLocalTracks(long bduid) {
        this.bduid = bduid;
        boolean isLogin = UserAccount.getInstance().isLogin();
        if (isLogin) {
            TrackSyncManager.getInstance().syncNow();
        } else {
            requestGuidList(bduid);
        }
    }

    private void requestGuidList(long bduid) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", bduid);
        intent.setAction(DataService.Action.ACTION_GET_TRACK_GUID_LIST_BY_BDUID.toString());
        context.startService(intent);
    }

    public void clearTrackByBduid(long bduid) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", bduid);
        intent.setAction(DataService.Action.ACTION_CLEAR_TRACK_BY_BDUID.toString());
        context.startService(intent);
    }

    /**
     * Status codes posted as type 12: 0 means cleared, -1 means the sync failed or its handling
     * threw, and -2 means the database reported a failed clear.
     */
    private void postStatus(int status) {
        TrackEvent event = new TrackEvent();
        event.type = 12;
        event.status = status;
        postEvent(event);
    }

    /**
     * Posting before unregistering means no further replies reach this instance, so each outcome
     * is reported once.
     */
    private void postEvent(TrackEvent event) {
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(TrackResultEvent event) {
        try {
            if (event.success) {
                requestGuidList(bduid);
            } else {
                postStatus(-1);
            }
        } catch (Exception e) {
            postStatus(-1);
        }
    }

    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
            case 12:
                // Only database status 1 counts as success. For example, status 0 is reported as
                // -2.
                postStatus(dbEvent.status == 1 ? 0 : -2);
                break;
            case 14:
                // 收集导航足迹的guid，清除后删除其本地文件
                guidList = new LinkedList<String>();
                if (dbEvent.list != null && dbEvent.list.size() > 0) {
                    int size = dbEvent.list.size();
                    for (int i = 0; i < size; i++) {
                        BaseTrackModel model = (BaseTrackModel) dbEvent.list.get(i);
                        // Only car_navi and walk_navi tracks, matched case-insensitively, get
                        // their files deleted. Other types are only cleared from the database.
                        if ("car_navi".equalsIgnoreCase(model.type) || "walk_navi".equalsIgnoreCase(model.type)) {
                            guidList.add(model.guid);
                        }
                    }
                }
                // The clear is requested even when no guids were collected.
                clearTrackByBduid(bduid);
                // File deletion starts right after the clear request is sent and runs alongside
                // it, with no ordering between the two.
                if (guidList != null && guidList.size() > 0) {
                    new GuidTrackThread(guidList).start();
                }
                break;

            default:
                break;
        }
    }

}
