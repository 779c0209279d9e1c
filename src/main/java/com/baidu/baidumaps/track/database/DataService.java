/*
 * Runs each incoming Intent as one track-database operation and reports the outcome on the default
 * EventBus. onHandleIntent passes the work to DatabaseManager, whose task callback builds a
 * TrackDao on the supplied database and then calls dispatchAction, which maps the intent's action
 * string to a private handler. List and map inputs are not carried in the intent: the caller first
 * puts them into TrackDatabase under an int "cache_key", and the handler fetches and then removes
 * that entry, so the store must be filled before the intent is sent and each key serves one
 * request. Every handler copies the "token_int_key" extra into the event's extraCount, which a
 * subscriber can use to pair a reply with its request.
 */
package com.baidu.baidumaps.track.database;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.TrackDBEventCopy;
import com.baidu.baidumaps.track.map.cluster.ZoomLevel;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class DataService extends IntentService {
    /**
     * Each constant's name is the exact action string a caller must set on the Intent, since
     * dispatchAction resolves it with Action.valueOf; renaming a constant changes what callers
     * have to send.
     */
    public static enum Action {
        /**
         * Fallback when the action is missing or unknown; it has no handler, so such a request
         * posts no event at all.
         */
        ACTION_NONE,                                            //空动作
        ACTION_WRITE_TRACK_TO_DB,                               //写轨迹至数据库
        ACTION_READ_TRACK_BY_TIME,                              //按时间段读数据库中轨迹
        ACTION_READ_TRACK_AFTER_TIME,                           //按指定时间后读数据库中轨迹
        ACTION_DELETE_TRACK_BY_GUID,                            //按轨迹GUID删除
        ACTION_DELETE_TRACK_BY_GUID_LIST,                       //按轨迹GUID列表删除
        ACTION_CLEAR_TRACK_BY_BDUID,                            //清理某个USER的所有轨迹信息
        ACTION_DELETE_TRACK_BY_TIME_WITH_BDUID,                 //删除某个USER指定时间段轨迹信息
        ACTION_UPDATE_TRACK_BY_GUID,                            //按轨迹GUID更新（覆盖）轨迹数据
        ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST,            //按轨迹GUID列表更新SYNC_STATE字段值
        ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST,    //按轨迹GUID列表更新SYNC_STATE字段值与SID字段值
        ACTION_UPDATE_TRACK_INFO_BY_LIST,                       //按轨迹GUID列表更新轨迹信息
        ACTION_READ_TRACK_BY_SYNC_STATE,                        //按SYNC_STATE查询轨迹
        ACTION_GET_UNSYNC_TRACK_NUMBER,                         //查询未同步轨迹数目
        ACTION_GET_TRACK_STATISTICS,                            //获取当前USER轨迹统计信息
        ACTION_GET_TRACK_GUID_AFTER_TIME,                       //按指定时间后读数据库中轨迹GUID
        ACTION_GET_TRACK_MAP_FRAGMENT,                          //获取轨迹地图碎片
        ACTION_GET_TRACK_GUID_LIST_BY_BDUID,                   //获取某个USER的所有轨迹GUID列表
        ACTION_UPDATE_LOCATION_TRACK_LAST_TIME,                 //按GUID更新足迹的last_time
        ACTION_GET_LAST_TRACK_DATA,                             //读取某个USER的最新轨迹数据
        ACTION_GET_TRACK_DATA_BY_GUID,                          //按GUID读取轨迹数据
        ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST,               //按GUID列表读取轨迹同步状态
    }
    
    /**
     * Reassigned on every request from the database handed to the DatabaseTask; every handler
     * checks it for null and, when it is null, skips the query and posts a zero count or an unset
     * result instead.
     */
    private TrackDao trackDao;
    
    /**
     * 构造函数
     */
    public DataService() {
        // IntentService uses this string to name its worker thread.
        super(DataService.class.getSimpleName());
    }

    /**
     * Both lifecycle methods only log; IntentService stops itself once its queue is empty, so a
     * create/destroy pair can surround each burst of requests.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        Logger.log("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Logger.log("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
        Logger.log("intent=" + intent);
        
        // A null intent is logged and ignored, and no event is posted, so a caller waiting on a
        // reply gets none.
        if (null == intent) {
            Logger.log("intent is null");
            return;
        }
        
        // Final local so the anonymous DatabaseTask can capture it.
        final Intent paraIntent = intent;
        
        // dispatchAction is reached only from this task, and trackDao is assigned just before it
        // runs, so each handler works against the database this task was given.
        DatabaseManager.getInstance().execute(new DatabaseTask() {
            @Override
            public void run(SQLiteDatabase db) {
                trackDao = new TrackDao(db);
                dispatchAction(paraIntent);
            }          
        });
    }

    private void dispatchAction(Intent intent) {
        
        if (null == intent) {
            Logger.log("intent is null");
            return;
        }
        
        String dataAction = intent.getAction();
        Action actionType = Action.ACTION_NONE;
        
        // Action.valueOf throws both on a null action and on a name that matches no constant;
        // either exception is caught, so actionType stays ACTION_NONE and the switch falls to
        // default. Example: "ACTION_GET_TRACK_STATISTICS" selects getTrackStatistics, while
        // "get_track_statistics" matches nothing and is dropped.
        try {
            actionType = Action.valueOf(dataAction);
        } catch (Exception e) {
            Logger.log("action type is null");
        }
        
        // Every constant except ACTION_NONE has a case; a new constant needs a case here, or its
        // intents fall to default and get no reply.
        switch (actionType) {
        case ACTION_WRITE_TRACK_TO_DB:
            writeTrackToDb(intent);
            break;
        case ACTION_READ_TRACK_BY_TIME:
            readTrackByTime(intent);
            break;
        case ACTION_READ_TRACK_AFTER_TIME:
            readTrackAfterTime(intent);
            break;
        case ACTION_DELETE_TRACK_BY_GUID:
            deleteTrackByGuid(intent);
            break;
        case ACTION_DELETE_TRACK_BY_GUID_LIST:
            deleteTracksByGuidList(intent);
            break;
        case ACTION_CLEAR_TRACK_BY_BDUID:
            clearTrackByBduid(intent);
            break;
        case ACTION_DELETE_TRACK_BY_TIME_WITH_BDUID:
            deleteTrackByTimeWithBduid(intent);
            break;
        case ACTION_UPDATE_TRACK_BY_GUID:
            updateTrackByGuid(intent);
            break;
        case ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST:
            updateTrackSyncStateByGuidList(intent);
            break;
        case ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST:
            updateTrackSyncStateAndSidByGuidList(intent);
            break;
        case ACTION_UPDATE_TRACK_INFO_BY_LIST:
            updateTrackInfoByList(intent);
            break;
        case ACTION_READ_TRACK_BY_SYNC_STATE:
            readTrackBySyncState(intent);
            break;
        case ACTION_GET_UNSYNC_TRACK_NUMBER:
            getUnsyncTrackNumber(intent);
            break;
        case ACTION_GET_TRACK_STATISTICS:
            getTrackStatistics(intent);
            break;
        case ACTION_GET_TRACK_GUID_AFTER_TIME:
            getTrackGuidAfterTime(intent);
            break;
        case ACTION_GET_TRACK_MAP_FRAGMENT:
            getTrackMapFragment(intent);
            break;
        case ACTION_GET_TRACK_GUID_LIST_BY_BDUID:
            getTrackGuidListByBduid(intent);
            break;
        case ACTION_UPDATE_LOCATION_TRACK_LAST_TIME:
            updateLocationTrackLastTime(intent);
            break;
        case ACTION_GET_LAST_TRACK_DATA:
            getLastTrackData(intent);
            break;
        case ACTION_GET_TRACK_DATA_BY_GUID:
            getTrackDataByGuid(intent);
            break;
        case ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST:
            getTrackSyncStateByGuidList(intent);
            break;
        default:
            break;
        }
    }
    
    //写轨迹至数据库
    private void writeTrackToDb(Intent intent) {
        // Saves the model list stored under cache_key. saveModels returns a row count, which is
        // folded to status 1 when positive and 0 otherwise: 3 saved gives 1, while 0 saved or
        // nothing cached under the key gives 0.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        int count = 0;
        // When "non_ui_evnet" is true, the reply is posted as a TrackDBEventCopy instead of a
        // TrackDBEvent with the same fields set; the handlers that read this extra all follow the
        // same two-branch pattern.
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        // The entry is removed right after use whether or not the save worked, so a retry needs
        // the caller to store the list again and send a new intent.
        Object data = TrackDatabase.getInstance().get(cacheKey);
        if (null != data && trackDao != null) {
            // The cached object is cast to a raw ArrayList without a check; the caller must store
            // a list here, or the cast throws.
            count = trackDao.saveModels((ArrayList) data);
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 1;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 1;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }
    }

    //按轨迹GUID删除轨迹数据
    private void deleteTrackByGuid(Intent intent) {
        // Deletes one track by the "guid" extra and posts type 6. A null or empty guid skips the
        // delete and leaves event.item unset. Any non-empty guid gets an item carrying just that
        // guid, even when nothing was deleted, so only status (1 when deleteByGuid returned more
        // than 0) shows whether the delete worked.
        String guid = intent.getStringExtra("guid");
        int count = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 6;
        
        if (!TextUtils.isEmpty(guid)) {
            if (trackDao != null) {
                count = trackDao.deleteByGuid(guid);
            }
            
            BaseTrackModel item = new BaseTrackModel();
            item.guid = guid;
            event.item = item;
        }
        
        event.status = count > 0 ? 1 : 0;
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按轨迹GUID列表删除轨迹数据
    private void deleteTracksByGuidList(Intent intent) {
        // Deletes every guid in the list stored under cache_key; status is 1 when deleteByGuids
        // reports at least one row, so a list where only some guids existed still reports 1.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        int count = 0;
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        Object data = TrackDatabase.getInstance().get(cacheKey);
        if (null != data) {
            if (trackDao != null) {
                count = trackDao.deleteByGuids((ArrayList) data);
            }
        } else {
            Logger.log("data is null");
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 11;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 11;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }
    }
    
    //清理某个USER的所有轨迹信息
    private void clearTrackByBduid(Intent intent) {
        // A bduid of -1 means the extra was absent: the delete is skipped and status 0 is still
        // posted. Any other value, including 0, is passed to deleteByBduid.
        long bduid = intent.getLongExtra("bduid", -1);
        int count = 0;
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        if (-1 != bduid) {
            if (trackDao != null) {
                count = trackDao.deleteByBduid(bduid);
            }
        }
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 12;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 12;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        } 
    }
    
    //删除某个USER指定时间段轨迹信息
    private void deleteTrackByTimeWithBduid(Intent intent) {
        // This handler never reads "non_ui_evnet" and always posts a TrackDBEvent of type 13.
        long bduid = intent.getLongExtra("bduid", -1);
        int startTime = intent.getIntExtra("start_time", 0);
        int endTime = intent.getIntExtra("end_time", 0);
        int count = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        // Needs both a bduid and a non-zero end_time, while start_time may stay 0. With start_time
        // absent and end_time 500, the delete runs with bounds 0 and 500; with end_time absent, it
        // is skipped and status 0 is posted.
        if (-1 != bduid && 0 != endTime) {
            if (trackDao != null) {
                count = trackDao.deleteByTimeRange(startTime, endTime, bduid);
            }
        }
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 13;
        event.status = count > 0 ? 1 : 0;
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按轨迹GUID更新（覆盖）轨迹数据
    private void updateTrackByGuid(Intent intent) {
        // Overwrites one track from the single BaseTrackModel stored under cache_key, using
        // replaceRelation. The model is attached as event.item only when the replace reports a
        // positive result. Type 7 is also posted by the three list-update handlers below.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        Object data = TrackDatabase.getInstance().get(cacheKey);
        int result = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 7;
        
        if (null != data) {
            if (null != trackDao) {
                result = trackDao.replaceRelation((BaseTrackModel) data);
            }
            
            if (0 < result) {
                event.item = (BaseTrackModel) data;
            }
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
         
        event.status = result > 0 ? 1 : 0;
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按轨迹GUID列表更新SYNC_STATE字段值
    private void updateTrackSyncStateByGuidList(Intent intent) {
        // Unlike the list handlers, this payload must be a Map, which is passed to
        // updateSyncStates; storing a list under the key makes the cast throw.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        Object data = TrackDatabase.getInstance().get(cacheKey);
        int count = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        if (data != null && trackDao != null) {
            count = trackDao.updateSyncStates((Map) data);
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
        
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        } 
    }
    
    //按轨迹GUID列表更新SYNC_STATE,SID字段值
    private void updateTrackSyncStateAndSidByGuidList(Intent intent) {
        // The payload is an ArrayList passed to updateRelations; the same positive-count rule sets
        // status, and the event type is 7 as in the handler above.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        Object data = TrackDatabase.getInstance().get(cacheKey);
        int count = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;

        if (data != null && trackDao != null) {
            count = trackDao.updateRelations((ArrayList) data);
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
        
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }
    }
    
    //按轨迹GUID列表更新轨迹信息
    private void updateTrackInfoByList(Intent intent) {
        // replaceTracks receives the cached ArrayList; status is 1 only when it reports at least
        // one replaced track.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        int count = 0;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;

        Object data = TrackDatabase.getInstance().get(cacheKey);
        if (data != null && trackDao != null) {
            count = trackDao.replaceTracks((ArrayList) data);
        }
        
        //delete and resume memory
        TrackDatabase.getInstance().remove(cacheKey);
        
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 7;
            event.status = count > 0 ? 1 : 0;
            event.extraCount = extraInt;
            
            EventBus.getDefault().post(event);
        }
    }
    
    //按时间段读数据库中轨迹
    private void readTrackByTime(Intent intent) {
        // Unlike the delete handlers, a missing bduid defaults to 0 here and is passed on
        // unchecked. No status is set: the reply carries only the list, which keeps TrackDBEvent's
        // default when trackDao is null.
        long bduid = intent.getLongExtra("bduid", 0);
        int startTime = intent.getIntExtra("start_time", 0);
        int endTime = intent.getIntExtra("end_time", 0);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 2;
        
        if (null != trackDao) {
            event.list = (ArrayList) trackDao.queryTracksByTime(bduid, startTime, endTime);
        }
        
        event.extraCount = extraInt;
        EventBus.getDefault().post(event);
    }

    //按指定时间后读数据库中轨迹
    private void readTrackAfterTime(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        int startTime = intent.getIntExtra("start_time", 0);
        // limit defaults to 20 when the caller omits it, and start_time defaults to 0.
        int limit = intent.getIntExtra("limit", 20);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 3;
        if (null != trackDao) {
            event.list = (ArrayList) trackDao.queryTracksBefore(bduid, startTime, limit);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按指定时间后读数据库中轨迹GUID
    private void getTrackGuidAfterTime(Intent intent) {
        // Takes the same extras and defaults as readTrackAfterTime, but queries relation rows
        // through queryRelationsBefore and posts type 9.
        long bduid = intent.getLongExtra("bduid", 0);
        int startTime = intent.getIntExtra("start_time", 0);
        int limit = intent.getIntExtra("limit", 20);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 9;
        if (null != trackDao) {
            event.list = (ArrayList) trackDao.queryRelationsBefore(bduid, startTime, limit);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //读取某个USER的所有轨迹GUID列表
    private void getTrackGuidListByBduid(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 14;
        if (null != trackDao) {
            // Returns all relation rows of the user through queryRelations, with no limit.
            event.list = (ArrayList) trackDao.queryRelations(bduid);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按SYNC_STATE查询轨迹列表
    private void readTrackBySyncState(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        int extraInt = intent.getIntExtra("token_int_key", -1);
        
        // Both branches run the same queryTracksByBduid call, which takes only bduid; no
        // sync-state value is read from the intent, and only the posted event class differs.
        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 4;
            if (null != trackDao) {
                event.list = (ArrayList) trackDao.queryTracksByBduid(bduid);
            }
            
            event.extraCount = extraInt;
            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 4;
            if (null != trackDao) {
                event.list = (ArrayList) trackDao.queryTracksByBduid(bduid);
            }
            
            event.extraCount = extraInt;
            EventBus.getDefault().post(event);
        }        
    }
    
    //查询未同步轨迹数目
    private void getUnsyncTrackNumber(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 8;
        if (null != trackDao) {
            // The count goes into event.number; with no trackDao, number keeps the event's
            // default.
            event.number = trackDao.countTracks(bduid);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //获取当前USER轨迹统计信息
    private void getTrackStatistics(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        // The "limit" extra defaults to 6 and is passed to getTrackStatistics as its second
        // argument.
        int count = intent.getIntExtra("limit", 6);
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 5;
        if (null != trackDao) {
            event.statistic = trackDao.getTrackStatistics(bduid, count);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //获取轨迹地图碎片
    private void getTrackMapFragment(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        // The "keys" string extra is passed unparsed as the third argument of queryMapFragments; a
        // missing extra passes null.
        String startTime = intent.getStringExtra("keys");
        String zoomLevel = intent.getStringExtra("level");
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        ZoomLevel mapType = ZoomLevel.CITY;
        
        // Any exception from fromKey is swallowed, so in that case mapType keeps the CITY default.
        try {
            mapType = ZoomLevel.fromKey(zoomLevel);
        } catch(Exception e) {
            //不处理
        }
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 10;
        if (null != trackDao) {
            event.list = (ArrayList) trackDao.queryMapFragments(bduid, mapType, startTime);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }

    //按GUID更新足迹的last_time
    private void updateLocationTrackLastTime(Intent intent) {
        String guid = intent.getStringExtra("guid");
        String lastTime = intent.getStringExtra("last_time");
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 15;
        if (null != trackDao) {
            // status here is updateLastTime's raw return value, not folded to 0/1 as in the other
            // write handlers. Neither guid nor last_time is checked for null before the call.
            event.status = trackDao.updateLastTime(guid, lastTime);
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //读取某个USER的最新轨迹数据
    private void getLastTrackData(Intent intent) {
        long bduid = intent.getLongExtra("bduid", 0);
        ArrayList<Object> dataList = null;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 16;
        
        Object model = null;
        if (null != trackDao) {
            model = trackDao.queryLatestTrack(bduid);
        }
        
        // A found model is wrapped in a one-element list; when nothing is found, or trackDao is
        // null, list is set to null, so subscribers test list for null rather than for emptiness.
        if (null != model) {
            dataList = new ArrayList<Object>();
            dataList.add(model);
            event.list = dataList;
        } else {
            event.list = null;
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }
    
    //按GUID读取轨迹数据
    private void getTrackDataByGuid(Intent intent) {
        String guid = intent.getStringExtra("guid");
        ArrayList<Object> dataList = null;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;
        
        TrackDBEvent event = new TrackDBEvent();
        event.type = 17;
        
        Object model = null;
        if (null != trackDao) {
            // Follows the same one-element-list convention as getLastTrackData, posted as type 17.
            model = trackDao.queryTrackByGuid(guid);
        }
        
        if (null != model) {
            dataList = new ArrayList<Object>();
            dataList.add(model);
            event.list = dataList;
        } else {
            event.list = null;
        }
        
        event.extraCount = extraInt;
        
        EventBus.getDefault().post(event);
    }

    //按GUID列表读取同步状态
    private void getTrackSyncStateByGuidList(Intent intent) {

        // The payload is a guid ArrayList, and querySyncStates returns a map that goes into
        // countsByKey. Status is 1 for a non-null map and 0 for null; when nothing is cached under
        // the key, neither is set, and status keeps the event's default. The cache entry is
        // removed before posting in both branches.
        int cacheKey = intent.getIntExtra("cache_key", -1);
        boolean isFromSyncManager = intent.getBooleanExtra("non_ui_evnet", false);
        Map<String, Integer> dataMap = null;
        int extraInt = intent.getIntExtra("token_int_key", -1) ;

        if(isFromSyncManager){
            TrackDBEventCopy event = new TrackDBEventCopy();
            event.type = 18;
            Object data = TrackDatabase.getInstance().get(cacheKey);
            if (null != data) {
                if (null != trackDao) {
                    dataMap = trackDao.querySyncStates((ArrayList) data);
                }
                
                event.countsByKey = dataMap;
                if(dataMap != null) {
                    event.status = 1;
                } else {
                    event.status = 0;
                }
               
            }
            
            event.extraCount = extraInt;
            
            //delete and resume memory
            TrackDatabase.getInstance().remove(cacheKey);

            EventBus.getDefault().post(event);
        }else{
            TrackDBEvent event = new TrackDBEvent();
            event.type = 18;
            Object data = TrackDatabase.getInstance().get(cacheKey);

            if (null != data) {
                if (null != trackDao) {
                    dataMap = trackDao.querySyncStates((ArrayList) data);
                }
                event.countsByKey = dataMap;
                if(dataMap != null) {
                    event.status = 1;
                } else {
                    event.status = 0;
                }
            }
            event.extraCount = extraInt;
            
            //delete and resume memory
            TrackDatabase.getInstance().remove(cacheKey);

            EventBus.getDefault().post(event);
        }
    }

}
