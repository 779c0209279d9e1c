/*
 * Turns local track records into the upload JSON for the sync client, and turns the sync server's
 * reply back into local database writes. buildSyncJson walks the unsynced models and picks add,
 * modify or del for each from its sync state. It also fills caller-owned collections with the sync
 * state to write back and with the guids of records to purge. Handling a reply takes two steps:
 * checkTrackStatus asks DataService for the local sync states of the returned guids, and once
 * those arrive applySyncResult sorts the reply entries into delete, update, add-local and
 * add-from-server batches. Every database write goes through startDataService, which parks the
 * payload in TrackDatabase's object cache and starts DataService with the cache id and an action
 * name.
 */
package com.baidu.baidumaps.track.sync2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDetailSerializer;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.sync.GuidTrackThread;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comjni.tools.ParcelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSyncHelper {

    /**
     * Returns null when unSyncData is null or empty, so callers must check before uploading. For
     * each emitted entry it puts cid→10 (add or modify) or cid→12 (del) into updateStatusMap.
     * Example: a CarNaviModel with sync state 0 and an empty sid yields action "add" and status
     * 10; the same model with sid "s1" yields "modify".
     */
    public static JSONObject buildSyncJson(ArrayList<Object> unSyncData,
                                           HashMap<String, Integer> updateStatusMap,
                                           ArrayList<String> delDirtyGuids)
            throws JSONException {
        JSONObject base = null;
        if(unSyncData != null && !unSyncData.isEmpty()) {
            base = new JSONObject();
            base.put("business", 1);
            base.put("syncnow", 1);
            base.put("uploadurl", "https://client.maps.example/footprint/upload.php?type=file&json=1&sync_pipe=1");

            JSONArray datas = new JSONArray();
            for (int i = 0; i < unSyncData.size(); i++) {
                // True for car, walk and custom tracks; only LocationModel sets it false, so
                // location entries never get a file list and never reach delDirtyGuids.
                boolean hasTrackFile = true;
                String cid, sid, action, detail;
                int updateSyncStatus;
                Object obj = unSyncData.get(i);
                if (obj instanceof CarNaviModel) {
                    CarNaviModel carNav = ((CarNaviModel) obj);
                    cid = carNav.getCarNavi().getGuid();
                    sid = carNav.getCarNavi().getSid();
                    // States 0 and 10 produce an upload and 2 and 12 produce a delete; any other
                    // state hits continue, so the record gets neither a JSON entry nor a
                    // status-map entry.
                    if (carNav.getSyncState() == 0 ||
                            10 == carNav.getSyncState()){
                        updateSyncStatus = 10;
                        // A record without a sid is sent as "add", one with a sid as "modify"; the
                        // same rule repeats for every model type below.
                        action = TextUtils.isEmpty(sid)? "add" : "modify";
                        detail = TrackDetailSerializer.serialize(carNav);
                    }
                    else if (2 == carNav.getSyncState()
                            || 12 == carNav.getSyncState()) {
                        updateSyncStatus = 12;
                        action = "del";
                        // Deletes carry an empty detail; cid and sid alone identify the record.
                        detail = "";
                    } else {
                        continue;
                    }
                } else if (obj instanceof WalkNaviModel) {
                    WalkNaviModel walkNav = ((WalkNaviModel) obj);
                    cid = walkNav.getWalkNavi().getGuid();
                    sid = walkNav.getWalkNavi().getSid();
                    if (walkNav.getSyncState() == 0 ||
                            10 == walkNav.getSyncState()){
                        updateSyncStatus = 10;
                        action = TextUtils.isEmpty(sid)? "add" : "modify";
                        detail = TrackDetailSerializer.serialize(walkNav);
                    } else if (2 == walkNav.getSyncState()
                            || 12 == walkNav.getSyncState()) {
                        updateSyncStatus = 12;
                        action = "del";
                        detail = "";
                    } else {
                        continue;
                    }
                } else if (obj instanceof CustomTrackModel) {
                    CustomTrackModel custom = ((CustomTrackModel) obj);
                    cid = custom.getCustom().getGuid();
                    sid = custom.getCustom().getSid();
                    if (custom.getSyncState() == 0
                            || 10 == custom.getSyncState()){
                        updateSyncStatus = 10;
                        action = TextUtils.isEmpty(sid)? "add" : "modify";
                        detail = TrackDetailSerializer.serialize(custom);
                    } else if (2 == custom.getSyncState()
                            || 12 == custom.getSyncState()) {
                        updateSyncStatus = 12;
                        action = "del";
                        detail = "";
                    } else {
                        continue;
                    }
                } else if (obj instanceof LocationModel) {
                    // Location-only records are synced and deleted the same way but never carry a
                    // track file.
                    hasTrackFile = false;
                    // 纯位置数据的同步和删除
                    LocationModel locationModel = ((LocationModel)obj);
                    cid = locationModel.getLocation().getGuid();
                    sid = locationModel.getLocation().getSid();
                    if (locationModel.getSyncState() == 0
                            || 10 == locationModel.getSyncState()) {
                        updateSyncStatus = 10;
                        action = TextUtils.isEmpty(sid)? "add" : "modify";
                        detail = TrackDetailSerializer.serialize(locationModel);
                    } else if (2 == locationModel.getSyncState()
                            || 12 == locationModel.getSyncState()) {
                        updateSyncStatus = 12;
                        action = "del";
                        detail = "";
                    } else {
                        continue;
                    }
                } else {
                    // 错误的数据类型
                    continue;
                }
                JSONObject data = new JSONObject();
                data.put("cid", cid);
                data.put("sid", sid);
                data.put("action", action);
                data.put("detail", detail);
                // Only adds of file-capable records look up a track file on disk by cid.
                if(action.equals("add") && hasTrackFile) {
                    //如果是新增操作，并且有轨迹文件（纯位置数据不用加还轨迹文件），就带上轨迹文件
                    String trackFilepath = TrackFileStore.findTrackFilePath(cid);
                    JSONObject filelist = new JSONObject();
                    if(!TextUtils.isEmpty(trackFilepath) && new File(trackFilepath).exists()) {
                        JSONArray filelistTrack = new JSONArray();
                        filelistTrack.put(trackFilepath);

                        filelist.put("track", filelistTrack);
                        // The file list is stored as a JSON string inside the entry, for example
                        // the text {"track":["<path>"]}, not as a nested object.
                        data.put("filelist", filelist.toString());
                    } else {
                        // Because "add" is only chosen when sid is empty, every add whose file
                        // path is empty or missing on disk lands here. Its cid is queued for
                        // purging, yet the entry is still uploaded and its status still recorded
                        // below.
                        if(TextUtils.isEmpty(sid)) {
                            delDirtyGuids.add(cid);
                        }
                    }
                }
                datas.put(data);
                // A cid that appears twice in the input produces two JSON entries but only one map
                // entry, holding the later status.
                updateStatusMap.put(cid, updateSyncStatus);
            }
            base.put("data", datas);
        }
        return base;
    }

    /**
     * Collects the "cid" of every parcel item in the reply's "data" array, nulls included, and
     * asks DataService for their local sync states. replyToken travels with the request so the
     * answer, event type 18 in TrackSyncManager, can be matched to the bundle saved under that
     * token. A missing array or zero items starts nothing.
     */
    public static void checkTrackStatus(Bundle bundle, int replyToken) {
        // 收集返回数据中的guid，查询其本地同步状态
        Logger.d("tag", "checkTrackStatusInDB bundle=" + bundle);
        ParcelItem[] datas = (ParcelItem[]) bundle.getParcelableArray("data");
        if (datas != null) {
            ArrayList<String> guidArray = new ArrayList<String>();
            Logger.d("tag", "datas.length=" + datas.length);
            for (int i = 0; i < datas.length; i++) {
                Bundle data = datas[i].getBundle();
                String guid = data.getString("cid");
                guidArray.add(guid);
            }
            if (guidArray.size() > 0) {
                startDataService(Action.ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), guidArray, replyToken);
            }
        }
    }

    /**
     * list maps guid to local sync state as returned by the lookup that checkTrackStatus started.
     * lastVersion is set from "lastver", truncated to int, before the data array is checked, so it
     * changes even when there is nothing to apply.
     */
    public static void applySyncResult(Bundle bundle, HashMap<String, Integer> list) {
        TrackSyncManager.lastVersion = (int) bundle.getDouble("lastver");
        ParcelItem[] datas = (ParcelItem[]) bundle.getParcelableArray("data");
        if (datas != null) {
            ArrayList<String> delLocals = new ArrayList<String>();
            ArrayList<Object> updateTracks = new ArrayList<Object>();
            ArrayList<Object> addLocal = new ArrayList<Object>();
            ArrayList<Object> addServer = new ArrayList<Object>();
            HashMap<String, Integer> updateStatusMap = new HashMap<String, Integer>();
            for (int i = 0; i < datas.length; i++) {
                Bundle data = datas[i].getBundle();

                // 按action处理返回的detail:
                // del 删除本地轨迹
                // modify 替换本地轨迹数据
                // add 新增轨迹
                 String action = data.getString("action");
                 String guid = data.getString("cid");
                 String sid = data.getString("sid");
                 String status = data.getString("status");
                 String detail = data.getString("detail");
                // Only reply entries whose status parses to 100 are applied; a status that is not
                // a number makes Integer.valueOf throw NumberFormatException, which is not caught
                // here.
                if(!TextUtils.isEmpty(status) && 100 == Integer.valueOf(status)) {
                    if ("del".equalsIgnoreCase(action)) {
                        delLocals.add(guid);
                    } else if ("modify".equalsIgnoreCase(action)) {
                        // A server modify replaces the local record only when the guid's local
                        // state is 11, 12, 10, 1 or -1; guids missing from the map or in another
                        // state are ignored. Applied records are marked state 1.
                        if(hasSyncStatus(list, guid)) {
                            updateTracks.add(attachBduid(TrackDetailSerializer.deserialize(detail)));
                            updateStatusMap.put(guid, 1);
                        }
                    } else if ("add".equalsIgnoreCase(action)) {
                        // A detail that is not valid JSON lands in the empty catch, dropping that
                        // entry silently.
                        try {
                            JSONObject jo = new JSONObject(detail);
                            String type = jo.optString("type");
                            // A detail without a "type" field is not deserialized. Instead a
                            // BaseTrackModel holding only guid, sid, the current bduid and a sync
                            // state is queued to update the local sync state and sid.
                            if (TextUtils.isEmpty(type)) {
                                int syncstatus;
                                // State 1 when the local state is 10, 11 or 12; otherwise 0,
                                // including when the guid is absent from the map.
                                if (isSynced(list, guid)) {
                                    syncstatus = 1;
                                } else {
                                    syncstatus = 0;
                                }
                                BaseTrackModel baseTrackModel = new BaseTrackModel();
                                baseTrackModel.guid = guid;
                                baseTrackModel.sid = sid;
                                baseTrackModel.bduid = getBduid();
                                baseTrackModel.syncState = syncstatus;
                                addLocal.add(baseTrackModel);
                            } else {
                                // A typed detail is deserialized into a full model, written to the
                                // database and marked state 1.
                                addServer.add(attachBduid(TrackDetailSerializer.deserialize(detail)));
                                updateStatusMap.put(guid, 1);
                            }
                        } catch (JSONException exception) {

                        }
                    }
                }
            }

            // Each non-empty batch starts its own DataService intent, in the order delete, update,
            // add-local, add-server, status update. These are separate service starts, so this
            // method does not wait on any of them.
            if (delLocals.size() > 0) {
                startDataService(Action.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), delLocals, -1);
                // The deleted guids are also handed to GuidTrackThread, which receives the same
                // list object that was passed to the cache.
                new GuidTrackThread(delLocals).start();
            }
            if(updateTracks.size() > 0) {
                startDataService(Action.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString(), updateTracks, -1);
            }
            if (addLocal.size() > 0) {
                startDataService(Action.ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST.toString(), addLocal, -1);
            }
            if (addServer.size() > 0) {
                startDataService(Action.ACTION_WRITE_TRACK_TO_DB.toString(), addServer, -1);
            }
            if (!updateStatusMap.isEmpty()) {
                startDataService(Action.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), updateStatusMap, -1);
            }
            Logger.d("tag", "delGuids.size=" + delLocals.size());
            Logger.d("tag", "addLocalGuids.size=" + addLocal.size());
            Logger.d("tag", "modifyObjs.size=" + updateTracks.size());
            Logger.d("tag", "addServerObjs.size=" + addServer.size());
            Logger.d("tag", "updateStatusMap=" + updateStatusMap);
        }
    }

    /**
     * True only when the guid is present with state 11, 12, 10, 1 or -1. For example, state 0 or
     * an absent guid gives false.
     */
    private static boolean hasSyncStatus(HashMap<String, Integer> statusMap, String cid) {
        if(statusMap.containsKey(cid)) {
            int status = statusMap.get(cid);
            if(status == 11 ||
                    status == 12 ||
                    status == 10 ||
                    status == 1 ||
                    status == -1) {
                return true;
            }
        }
        return false;
    }
    /**
     * Narrower than hasSyncStatus: only 10, 11 and 12 count, so states 1 and -1 give false here.
     */
    private static boolean isSynced(HashMap<String, Integer> statusMap, String cid) {
        if(statusMap.containsKey(cid)) {
            int status = statusMap.get(cid);
            if(status == 11 ||
                    status == 12 ||
                    status == 10) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stamps the current user's bduid on the four known model types; other objects are returned
     * unchanged, and null stays null.
     */
    private static Object attachBduid(Object track) {
        if (track == null) return null;
        if (track instanceof LocationModel) {
            ((LocationModel) track).setBduid(getBduid());
        } else if (track instanceof CarNaviModel) {
            ((CarNaviModel) track).setBduid(getBduid());
        } else if (track instanceof WalkNaviModel) {
            ((WalkNaviModel) track).setBduid(getBduid());
        } else if (track instanceof CustomTrackModel){
            ((CustomTrackModel) track).setBduid(getBduid());
        }
        return track;
    }

    /**
     * Parses the account uid as a long and falls back to 0 when the uid is empty.
     */
    private static long getBduid(){
        long bduid = 0;
        String uid = UserAccount.getInstance().getUid();
        if (!TextUtils.isEmpty(uid))
            bduid = Long.valueOf(uid);
        return bduid;
    }

    /**
     * The payload is not put into the intent. It is registered with TrackDatabase.cacheObject, and
     * only the returned int travels as "cache_key", so DataService must read it back from that
     * cache. A token of -1 means no "token_int_key" extra is added.
     */
    public static void startDataService(String actionName, Object data, int token) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent serviceIntent = new Intent(BaiduMapApplication.getInstance()
                .getApplicationContext(), DataService.class);
        int cacheId = TrackDatabase.getInstance().cacheObject(data);
        serviceIntent.putExtra("cache_key", cacheId);
        serviceIntent.putExtra("non_ui_evnet", true);
        if (token != -1) {
            serviceIntent.putExtra("token_int_key", token);
        }
        serviceIntent
                .setAction(actionName);
        context.startService(serviceIntent);
    }
}
