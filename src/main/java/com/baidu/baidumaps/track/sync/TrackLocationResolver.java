/*
 * Loads a page of stored tracks and fills in missing start and end place names for car, walk and
 * custom navigation tracks by reverse geocoding. The type 3 database event stores the page in
 * sourceTracks, and resolveLocations sends every unnamed point in one request through
 * FootprintApi. resultHandler matches the returned entries to points by coordinates, writes the
 * names, saves the changed tracks and posts the page as a type 3 TrackEvent. A later type 7
 * database event hands the saved batch to the sync manager and unregisters. While resolvedItems is
 * non-empty, new reads are ignored and notifyResult keeps the instance registered.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.footprint.FootprintApi;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.entity.pb.TrackRgc;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class TrackLocationResolver {
    /**
     * The page from the latest type 3 database event. unresolvedItems holds references to these
     * same objects, so names written by resultHandler appear in the posted list.
     */
    private List<Object> sourceTracks;

    // 待解析地址信息的轨迹
    private List<Object> unresolvedItems = new ArrayList<Object>();

    // 复用对象，用于存储解析后的模型。
    // 数据库更新完成并提交同步后清空
    private ArrayList<Object> resolvedItems = new ArrayList<Object>();

    public TrackLocationResolver() {
        EventBus.getDefault().register(this);
    }

    /**
     * A ctime below 1, such as 0, is replaced by Integer.MAX_VALUE before being sent as
     * start_time. At most 20 tracks are requested.
     */
    public void loadTracksAfter(long bduid, int ctime) {
        if (ctime < 1) {
            ctime = Integer.MAX_VALUE;
        }
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("start_time", ctime);
        intent.putExtra("limit", 20);
        intent.putExtra("bduid", bduid);
        intent.setAction(Action.ACTION_READ_TRACK_AFTER_TIME.toString());
        context.startService(intent);
    }

    /**
     * Posts the tracks as a type 3 TrackEvent with status 0. It unregisters only when no saved
     * batch is pending; otherwise the instance stays registered for the type 7 reply.
     */
    private void notifyResult(List<Object> trackList) {
        TrackEvent shopEvent = new TrackEvent();
        shopEvent.type = 3;
        shopEvent.status = 0;
        shopEvent.list = trackList;
        EventBus.getDefault().post(shopEvent);
        if (resolvedItems.size() == 0) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds one loc value of lng,lat pairs from every start or end point that has an empty tag
     * and no real address. Each such track is added to unresolvedItems at most once. For example,
     * a car track with both tags empty and two unnamed points adds two pairs but only one list
     * entry.
     */
    private void resolveLocations() {
        // 查询所有对象，解析其中的地址信息并获得结果
        if (sourceTracks == null || sourceTracks.size() < 1) {
            notifyResult(Collections.emptyList());
            return;
        }
        // Both lists are reused across calls, so they are cleared before a new batch is collected.
        resolvedItems.clear();
        unresolvedItems.clear();
        StringBuilder rgcBuilder = new StringBuilder();
        int rgcCnt = 0;

        int length = sourceTracks.size();

        for (int i = 0; i < length; i++) {
            // 依次判断当前对象是否需要RGC
            if (sourceTracks.get(i) instanceof CarNaviModel) {
                CarNaviModel item = (CarNaviModel) sourceTracks.get(i);
                if (TextUtils.isEmpty(item.getCarNavi().getStartTags())) {
                    String rgcParam = buildPointParam(item.getCarNavi().getStartPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        unresolvedItems.add(sourceTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(item.getCarNavi().getEndTags())) {
                    String rgcParam = buildPointParam(item.getCarNavi().getEndPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        // contains stops a track from being listed twice when both its points need
                        // names.
                        if (!unresolvedItems.contains(sourceTracks.get(i))) {
                            unresolvedItems.add(sourceTracks.get(i));
                        }
                    }
                }
            } else if (sourceTracks.get(i) instanceof WalkNaviModel) {
                WalkNaviModel item = (WalkNaviModel) sourceTracks.get(i);
                if (TextUtils.isEmpty(item.getWalkNavi().getStartTags())) {
                    String rgcParam = buildPointParam(item.getWalkNavi().getStartPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        unresolvedItems.add(sourceTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(item.getWalkNavi().getEndTags())) {
                    String rgcParam = buildPointParam(item.getWalkNavi().getEndPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        if (!unresolvedItems.contains(sourceTracks.get(i))) {
                            unresolvedItems.add(sourceTracks.get(i));
                        }
                    }
                }
            } else if (sourceTracks.get(i) instanceof CustomTrackModel) {
                CustomTrackModel item = (CustomTrackModel) sourceTracks.get(i);
                if (TextUtils.isEmpty(item.getCustom().getStartTags())) {
                    String rgcParam = buildPointParam(item.getCustom().getStartPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        unresolvedItems.add(sourceTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(item.getCustom().getEndTags())) {
                    String rgcParam = buildPointParam(item.getCustom().getEndPoint());
                    if (!TextUtils.isEmpty(rgcParam)) {
                        rgcBuilder.append(rgcParam);
                        rgcCnt++;
                        if (!unresolvedItems.contains(sourceTracks.get(i))) {
                            unresolvedItems.add(sourceTracks.get(i));
                        }
                    }
                }
            }
        }

        // 发送RGC请求
        if (rgcCnt > 0) {
            // Removes the trailing ';' left by the last pair, so "116.4,39.9;117.0,40.1;" becomes
            // "116.4,39.9;117.0,40.1". rgcCnt > 0 guarantees the builder is not empty.
            rgcBuilder.deleteCharAt(rgcBuilder.length() - 1);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("loc", rgcBuilder.toString());
            // The reply arrives asynchronously in resultHandler.
            FootprintApi.getInstance().sendGet(3, params, null, resultHandler);
        } else {
            // No point needs a name, so the tracks are posted unchanged and, with no batch
            // pending, the instance unregisters.
            notifyResult(sourceTracks);
        }
    }

    /**
     * Returns "lng,lat;" with a trailing separator. It returns null when the point is missing or
     * its address already passes TrackManager.isRealAddress, so that point is not sent.
     */
    private String buildPointParam(TrackList.NaviPoint point) {
        if (point == null) {
            return null;
        }
        String addr = point.getAddr();
        if (TrackManager.isRealAddress(addr)) {
            return null;
        }
        StringBuilder rgcBuilder = new StringBuilder();
        rgcBuilder.append(point.getLng()).append(',').append(point.getLat()).append(';');
        return rgcBuilder.toString();
    }

    /**
     * Picks the reply entry whose lng and lat strings equal the point's, ignoring case; if several
     * match, the last one wins. It prefers the nearby POI name and otherwise joins district,
     * street and street number. A result that is empty or fails isRealAddress becomes "无名路". It
     * returns "" when the point is absent, already has a real address, or has no matching entry,
     * and callers then leave the tag unchanged.
     */
    private String findPointName(TrackList.NaviPoint point, List<TrackRgc.LocInfo> list) {
        String name = "";
        if (point == null || TrackManager.isRealAddress(point.getAddr())) {
            return name;
        }
        TrackRgc.LocInfo locItem = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getLng().equalsIgnoreCase(point.getLng())
                    && list.get(i).getLat().equalsIgnoreCase(point.getLat())) {
                locItem = list.get(i);
            }
        }
        if (null != locItem) {
            if (!TextUtils.isEmpty(locItem.getNearPoiName())) {
                name = locItem.getNearPoiName();
            } else {
                name = locItem.getDistrict() + locItem.getStreet() + locItem.getStreetNum();
            }

            if (TextUtils.isEmpty(name) || !TrackManager.isRealAddress(name)) {
                name = "无名路";
            }
        }
        return name;
    }

    /**
     * Sets sync state 0 on each of the four model types; any other object is skipped.
     */
    private void resetItemStates(List<Object> list) {
        for (Object ob : list) {
            if (ob instanceof LocationModel) {
                ((LocationModel) ob).setSyncState(0);
            } else if (ob instanceof CarNaviModel) {
                ((CarNaviModel) ob).setSyncState(0);
            } else if (ob instanceof WalkNaviModel) {
                ((WalkNaviModel) ob).setSyncState(0);
            } else if (ob instanceof CustomTrackModel) {
                ((CustomTrackModel) ob).setSyncState(0);
            }
        }
    }

    private AsyncHttpResponseHandler resultHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                // Cleared first, so a previous batch cannot be saved a second time.
                resolvedItems.clear();
                TrackRgc rgcData = null;
                // The reply decodes into a list of protobuf messages, and the TrackRgc result is
                // read from index 1. A list with fewer than two messages counts as no result, and
                // a wrong type there fails the cast and reaches the catch.
                List<MessageMicro> pbList = ProtobufUtils.getMessageLiteList(binaryData, "com.baidu.entity.pb");
                if (pbList != null && pbList.size() > 1) {
                    rgcData = (TrackRgc) pbList.get(1);
                }
                if (null != rgcData && rgcData.getLocInfoCount() > 0) {
                    // Every unresolved track is moved to resolvedItems even when neither of its
                    // points found a name, so each is saved again with sync state 0.
                    for (int i = 0; i < unresolvedItems.size(); i++) {
                        String strTmp = "";
                        if (unresolvedItems.get(i) instanceof CarNaviModel) {
                            CarNaviModel item = (CarNaviModel) unresolvedItems.get(i);
                            strTmp = findPointName(item.getCarNavi().getStartPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getCarNavi().setStartTags(strTmp);
                            }
                            strTmp = findPointName(item.getCarNavi().getEndPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getCarNavi().setEndTags(strTmp);
                            }
                        } else if (unresolvedItems.get(i) instanceof WalkNaviModel) {
                            WalkNaviModel item = (WalkNaviModel) unresolvedItems.get(i);

                            strTmp = findPointName(item.getWalkNavi().getStartPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getWalkNavi().setStartTags(strTmp);
                            }
                            strTmp = findPointName(item.getWalkNavi().getEndPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getWalkNavi().setEndTags(strTmp);
                            }
                        } else if (unresolvedItems.get(i) instanceof CustomTrackModel) {
                            CustomTrackModel item = (CustomTrackModel) unresolvedItems.get(i);

                            strTmp = findPointName(item.getCustom().getStartPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getCustom().setStartTags(strTmp);
                            }
                            strTmp = findPointName(item.getCustom().getEndPoint(), rgcData.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                item.getCustom().setEndTags(strTmp);
                            }
                        }
                        resolvedItems.add(unresolvedItems.get(i));
                    }
                    unresolvedItems.clear();
                    if (resolvedItems.size() > 0) {
                        resetItemStates(resolvedItems);
                        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                                DataService.class);
                        intent.setAction(Action.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString());
                        // Only the cache key returned for the list travels in the intent.
                        int cacheKey = TrackDatabase.getInstance().cacheList(resolvedItems);
                        intent.putExtra("cache_key", cacheKey);
                        BaiduMapApplication.getInstance().getApplicationContext().startService(intent);
                    }
                    // resolvedItems is non-empty here, so notifyResult keeps the instance
                    // registered for the type 7 reply.
                    notifyResult(sourceTracks);
                } else {
                    notifyResult(sourceTracks);
                }
            } catch (Exception e) {
                // Any decoding or cast failure discards the batch and posts the tracks as they
                // are. Because resolvedItems is now empty, this also unregisters.
                resolvedItems.clear();
                notifyResult(sourceTracks);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // resolveLocations cleared resolvedItems before sending, so posting here also
            // unregisters.
            notifyResult(sourceTracks);
        }
    };

    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
        case 3:
            // 读取到轨迹数据后解析其中缺失的地址
            if (resolvedItems.size() == 0) {
                sourceTracks = dbEvent.list;
                if (sourceTracks == null || sourceTracks.size() <= 0) {
                    notifyResult(Collections.emptyList());
                } else {
                    resolveLocations();
                }
            }
            break;
        case 7:
            // Type 7 acts only while a saved batch is pending. It passes the batch to the sync
            // manager, then clears it and unregisters.
            if (resolvedItems.size() > 0) {
                TrackSyncManager.getInstance().syncUnSyncedObjects(resolvedItems);
                resolvedItems.clear();
                EventBus.getDefault().unregister(this);
            }
            break;
        default:
            break;
        }
    }
}
