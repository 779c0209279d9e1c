/*
 * Coordinates track sync for business type 1 between the local database, reached through
 * DataService intents, and the UserSyncManager client. On the outbound path, unsynced objects go
 * through buildSyncJson to uploadTracks, followed by status and purge writes. On the inbound path,
 * native message 524 with errcode 0 fetches server data into a Bundle, keeps it in pendingTokens
 * under a token and requests local sync states; database event 18 returns that token and triggers
 * applySyncResult. dirtyGuids is shared between each JSON build and event 11, and the syncing and
 * autoSync flags, set by readSyncState and changed by the handler, decide the status of TrackEvent
 * type 7 posts.
 */
package com.baidu.baidumaps.track.sync2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.model.TrackDBEventCopy;
import com.baidu.baidumaps.track.model.TrackResultEvent;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackSyncManager {
    /**
     * Written by TrackSyncHelper.applySyncResult from the reply's "lastver" value.
     */
    public static int lastVersion = 0;
    private static UserSyncManager syncClient ;
    private static TrackSyncManager instance;

    /**
     * Guids of adds whose track file was missing, filled by buildSyncJson. It is cleared before
     * each build and on event 11, where its size first becomes the dirty data count.
     */
    private ArrayList<String> dirtyGuids = new ArrayList<String>();
    /**
     * Set by readSyncState and cleared on errcode 15 or 100; errcode 100 only posts a completion
     * event while this is true.
     */
    private boolean syncing = false;
    /**
     * Reset to true by readSyncState and cleared by errcode 15 or any unrecognised errcode. On
     * errcode 100 it selects event status 0 (still true) or -1.
     */
    private boolean autoSync = true;

    /**
     * Fetched server bundles waiting for their local-state lookup, keyed by token. Access is
     * synchronized because the handler writes it and the background event method reads and removes
     * from it.
     */
    private HashMap<Integer, Bundle> pendingTokens = new HashMap<Integer, Bundle>();

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * manager, so handleMessage runs on that thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Logger.d("tag", "msg=" + msg.what + "---" + msg.arg1 + "---" + msg.arg2);
            // Only message 524 with arg1 1, the track-sync business, is handled; arg2 carries the
            // result code.
            if(524 == msg.what)
            {
                int businessType = msg.arg1;
                if(1 == businessType)//轨迹同步的msg
                {
                    int errcode = msg.arg2;
                    switch (errcode)
                    {
                    case 0:
                    {
                        // 取出同步数据并查询本地同步状态
                        Bundle syncDataBundle = new Bundle();
                        // fetchSyncData fills the bundle and returns the item count; nothing more
                        // happens when the count is 0.
                        int count = syncDataIntoBundle(syncDataBundle);
                        Logger.d("tag", "syncData count==" + count);
                        if (count > 0) {
                            // The token is the current time in milliseconds cast to int. If it
                            // stays -1, the lookup still runs, but event 18 ignores replies with
                            // token -1, so nothing is applied.
                            int token = -1;
                            if (!syncDataBundle.isEmpty()) {
                                token = (int) System.currentTimeMillis();
                                synchronized (pendingTokens) {
                                    pendingTokens.put(token, syncDataBundle);
                                }
                            }
                            TrackSyncHelper.checkTrackStatus(syncDataBundle, token);
                        }
                        break;
                    }
                    // Errcode 15 stops both flags and immediately posts TrackEvent type 7 with
                    // status -4.
                    case 15:
                        autoSync = false;
                        syncing = false;
                        TrackEvent event = new TrackEvent();
                        event.type = 7;
                        event.status = -4;
                        EventBus.getDefault().post(event);
                        break;
                    // Records the sync time and first-sync flag every time, but posts the
                    // completion event only for a round started by readSyncState, delayed by 1000
                    // ms.
                    case 100:
                        TrackPrefs.getInstance().setLastSyncTime(System.currentTimeMillis());
                        //第一次同步成功
                        TrackPrefs.getInstance().markFirstSyncDone();
                        if (syncing) {
                            syncing = false;
                            TrackEvent event2 = new TrackEvent();
                            event2.type = 7;
                            event2.status = !autoSync ? -1 : 0;
                            EventBus.getDefault().postDelay(event2, 1000L);
                        }
                        break;
                    // Data-clean results are forwarded as TrackResultEvent true (2001) or false
                    // (2002).
                    case 2001:
                        Logger.d("tag", "CLEAN_DATA_OK");
                        EventBus.getDefault().post(new TrackResultEvent(true));
                        break;
                    case 2002:
                        Logger.d("tag", "CLEAN_DATA_FAIL");
                        EventBus.getDefault().post(new TrackResultEvent(false));
                        break;
                    // Any other errcode only clears autoSync; syncing stays true, so a later
                    // errcode 100 reports status -1.
                    default:
                        autoSync = false;
                        break;
                    }
                }
            }
        }
    };

    private TrackSyncManager() {
        syncClient = UserSyncManager.getInstance();
        // unregister undoes both of these registrations.
        MessageProxy.registerMessageHandler(524, messageHandler);
        EventBus.getDefault().register(this);
    }

    public static TrackSyncManager getInstance() {
        // The sync client is made first: making it builds this manager, so only one exists.
        UserSyncManager.getInstance();
        if (instance == null) {
            instance = new TrackSyncManager();
        }
        return instance;
    }

    public void unregister(){
        EventBus.getDefault().unregister(this);
        MessageProxy.unRegisterMessageHandler(524, messageHandler);
    }
    /**
     * 立即发起同步
     * @return true 发起成功
     */
    public boolean syncNow() {
        // Asks the client to sync business 1 now; a JSONException is only logged, and the request
        // is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("business", 1);
        } catch (JSONException e) {
            Logger.log(TrackSyncManager.class.getSimpleName(), "exception",e);
        }
        return syncClient.requestSync(json);
    }

    /**
     * 发起自动同步请求
     * @return true 请求成功
     */
    public boolean syncAutomatically(int autoSync) {
        // The autosync value is passed through as given, and the interval is always 1.
        JSONObject json = new JSONObject();
        try {
            json.put("business", 1);
            json.put("autosync", autoSync);
            json.put("interval", 1);
        } catch (JSONException e) {
            Logger.log(TrackSyncManager.class.getSimpleName(), "exception",e);
        }
        Logger.d("tag", "json=" + json);
        return syncClient.sendAutoSync(json);
    }

    private int syncDataIntoBundle(Bundle bundle) {
        // The bundle is tagged with business 1 before the client fills it.
        bundle.putInt("business", 1);
        return syncClient.fetchSyncData(bundle);
    }

    public boolean startSync() {
        return syncClient.startSync(1);
    }

    public boolean stopSync() {
        return syncClient.stopSync(1);
    }

    /**
     * Wraps one object in a list so it follows the same path as a batch.
     */
    public boolean addUnsynced(Object object){
        ArrayList<Object> unSyncData = new ArrayList<Object>();
        unSyncData.add(object);
        return syncUnSyncedObjects(unSyncData);
    }

    @SuppressWarnings("unchecked")
    public boolean syncUnSyncedObjects(ArrayList<Object> unSyncData) {
        // Proceeds only when the auto-sync preference is on or the user is not logged in;
        // otherwise it returns false and does nothing. Once inside, it returns true even when the
        // upload fails or nothing was built.
        if (TrackPrefs.getInstance().isAutoSync() ||
                !UserAccount.getInstance().isLogin()) {
            HashMap<String, Integer> updateStatusMap = new HashMap<String, Integer>();
            JSONObject jsonObj = null;
            try {
                // Cleared first so dirtyGuids holds only this build's purge candidates.
                dirtyGuids.clear();
                jsonObj = TrackSyncHelper.buildSyncJson(unSyncData, updateStatusMap, dirtyGuids);
            } catch (JSONException e) {
                return false;
            }
            if(jsonObj != null) {
                String jsonString = jsonObj.toString();
                Logger.d("tag", "jsonObj=" + jsonString);

                // The 10/12 status writes happen only after uploadTracks accepts the JSON, but the
                // purge of dirtyGuids below runs whatever the upload result.
                boolean syncDataOK = syncClient.uploadTracks(jsonObj);
                if (syncDataOK) {
                    if(!updateStatusMap.isEmpty()) {
                        TrackSyncHelper.startDataService(Action.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), updateStatusMap, -1);
                    }
                }
                if (dirtyGuids.size() != 0) {
                    TrackSyncHelper.startDataService(Action.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), dirtyGuids, -1);
                }
            }

            // A sync round is kicked off only on Wi-Fi and while logged in.
            if(NetworkUtil.isWifiConnected(AppContext.getContext()) && UserAccount.getInstance().isLogin())
            {
                startSync();
            }
            return true;
        }
        return false;
    }

    /**
     * 已登录时，按同步状态读取本地轨迹数据。
     */
    public boolean readSyncState() {
        // Logged-in users only: both flags are set so the later errcode 100 reports completion
        // with status 0. The bduid extra is the parsed uid, or 0 when the uid is empty.
        if (UserAccount.getInstance().isLogin()) {
            syncing = true;
            autoSync = true;
            Context context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent serviceIntent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
            serviceIntent.putExtra("non_ui_evnet", true);
            if (UserAccount.getInstance().isLogin() && !TextUtils.isEmpty(UserAccount.getInstance().getUid())) {
                serviceIntent.putExtra("bduid", Long.valueOf(UserAccount.getInstance().getUid()));
            } else {
                serviceIntent.putExtra("bduid", 0);
            }

            //按同步状态查询本地轨迹
            serviceIntent
                    .setAction(DataService.Action.ACTION_READ_TRACK_BY_SYNC_STATE
                            .toString());
            context.startService(serviceIntent);
            return true;
        }
        return false;
    }

    /**
     * Named with greenrobot EventBus's onEventBackgroundThread convention so events arrive off the
     * posting thread. It handles type 4 (unsynced data to upload), type 11 (result of purging
     * dirtyGuids) and type 18 (local sync states for a pending token).
     */
    private void onEventBackgroundThread(TrackDBEventCopy dbEvent) {
        Logger.d("tag", "dbEvent=" + dbEvent);
        switch (dbEvent.type) {
        // Type 4 mirrors syncUnSyncedObjects without its preference and login check. It posts
        // TrackEvent type 7 with status -1 when the upload is rejected, and calls startSync even
        // when the list is empty.
        case 4:
            // 业务将未同步数据传入给同步模块
            @SuppressWarnings("unchecked")
            ArrayList<Object> unSyncData = (ArrayList<Object>) dbEvent.list;
            if (unSyncData != null && unSyncData.size() > 0) {
                JSONObject jsonObj = null;
                // 拼本次上传json格式字符串
                HashMap<String, Integer> updateStatusMap = new HashMap<String, Integer>();
                try {
                    dirtyGuids.clear();
                    jsonObj = TrackSyncHelper.buildSyncJson(unSyncData, updateStatusMap, dirtyGuids);
                } catch (JSONException e) {
                    Logger.log(TrackSyncManager.class.getSimpleName(), "exception",e);
                }
                if(jsonObj != null) {
                    String jsonString = jsonObj.toString();
                    Logger.d("tag", "jsonObj=" + jsonString);

                    // 调用接口处理本次上传数据
                    boolean syncDataOK = syncClient.uploadTracks(jsonObj);
                    Logger.d("tag", "syncDataOK=" + syncDataOK);
                    if (syncDataOK) {
                        if(!updateStatusMap.isEmpty()) {
                            TrackSyncHelper.startDataService(Action.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), updateStatusMap, -1);
                        }
                    } else {
                        TrackEvent event = new TrackEvent();
                        event.type = 7;
                        event.status = -1;
                        EventBus.getDefault().post(event);
                    }

                    if (dirtyGuids.size() != 0) {
                        TrackSyncHelper.startDataService(Action.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), dirtyGuids, -1);
                    }
                }
            } else {
                Logger.log("没有未同步数据");
            }
            startSync();
            break;
        case 11:
            // The size is read before clearing. Example: three guids purged with status 1 sets the
            // dirty data count to 3; status 1 with an empty list leaves the count unchanged.
            int size = dirtyGuids.size();
            dirtyGuids.clear();
            if (dbEvent.status == 1 && size > 0) {
                TrackPrefs.getInstance().setDirtyDataCount(size);
            }
            break;
        case 18:
            if(dbEvent.status == 1) {
                @SuppressWarnings("unchecked")
                HashMap<String, Integer> countsByKey = (HashMap<String, Integer>) dbEvent.countsByKey;
                // extraCount carries the token that checkTrackStatus sent. The matching saved
                // bundle is applied with the guid→state map, then removed so it is applied only
                // once.
                int token = dbEvent.extraCount;
                synchronized (pendingTokens) {
                    if (!pendingTokens.isEmpty() && token != -1) {
                        Bundle toReturn = pendingTokens.get(token);
                        TrackSyncHelper.applySyncResult(toReturn, countsByKey);
                        pendingTokens.remove(token);
                    }
                }
            }
            else
            {
                Logger.d("批量查询指定GUID的List轨迹数据同步状态失败");
            }
            break;
        default:
            break;
        }
    }
}
