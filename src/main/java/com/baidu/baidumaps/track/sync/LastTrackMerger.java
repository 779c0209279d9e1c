/*
 * Decides whether a newly captured location track repeats the most recently stored one, or must be
 * saved as a new record. requestLastTrack keeps the new track in currentTrack and asks DataService
 * for the last track data. The instance stays registered on EventBus, so onEventMainThread
 * receives database events. A type 16 event fills the static cachedTrack from its list and runs
 * mergeWithLast. That method either appends the new time to the cached record's repeat-time list,
 * or saves currentTrack as a new track. A type 15 event with status 1 hands cachedTrack to the
 * sync manager, then unregisters and clears both fields.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.Action;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.TrackPlaceholder;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class LastTrackMerger {

    /**
     * The track waiting for a merge decision. It is set by requestLastTrack and cleared once it
     * has been merged, dropped as a same-minute repeat, or saved.
     */
    private LocationModel currentTrack = null;
    /**
     * Static, so every instance shares it; unregisterAndReset on any instance sets it back to
     * null.
     */
    private static LocationModel cachedTrack = null;

    /**
     * Registering here means the instance keeps receiving database events until a path that calls
     * unregisterAndReset runs.
     */
    public LastTrackMerger() {
        EventBus.getDefault().register(this);
    }

    private void unregisterAndReset() {
        EventBus.getDefault().unregister(this);
        this.currentTrack = null;
        cachedTrack = null;
    }

    public void requestLastTrack(LocationModel location) {
        currentTrack = location;
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(Action.ACTION_GET_LAST_TRACK_DATA.toString());
        if (UserAccount.getInstance().isLogin()) {
            long bduid = 0;
            try {
                // A uid that fails to parse is swallowed and leaves bduid at 0, the same value
                // sent when nobody is logged in.
                bduid = Long.valueOf(UserAccount.getInstance().getUid());
            } catch (Exception e) {
            }
            intent.putExtra("bduid", bduid);
        } else {
            intent.putExtra("bduid", 0);
        }
        context.startService(intent);
    }

    /**
     * Two locations count as the same spot only when city, district and business area are equal,
     * and then either both nearby POI names or the streets are equal. Finally, all four
     * coordinates must parse as positive numbers, and getDistanceByMc must give less than 1000
     * between the points. For example, equal POI names with points 1200 apart give false.
     */
    private boolean isSameSpot(TrackList.Location location1, TrackList.Location location2) {
        // 比较两个location是否在同一个位置点
        // 某个定位点的位置信息是否可用（经纬度为0）

        boolean ret = false;
        if (location1.getCity().equals(location2.getCity())) {
            if (location1.getDistrict().equals(location2.getDistrict())) {
                if (location1.getBusiness().equals(location2.getBusiness())) {
                    // POI names are compared only when both are non-empty; otherwise the street
                    // decides.
                    if (!TextUtils.isEmpty(location1.getNearPoiName()) && !TextUtils.isEmpty(location2.getNearPoiName())) {
                        ret = location1.getNearPoiName().equals(location2.getNearPoiName());
                    } else {
                        ret = location1.getStreet().equals(location2.getStreet());
                    }

                    if (ret) {
                        // The do/while(false) only gives break a target, so a non-positive
                        // coordinate skips the distance check and leaves ret false.
                        do {
                            try {
                                double lng1 = Double.valueOf(location1.getLng());
                                double lat1 = Double.valueOf(location1.getLat());
                                double lng2 = Double.valueOf(location2.getLng());
                                double lat2 = Double.valueOf(location2.getLat());
                                if (lng1 <= 0 || lat1 <= 0 || lng2 <= 0 || lat2 <= 0) {
                                    ret = false;
                                    break;
                                }
                                if (AppTools.getDistanceByMc(new Point(lng1, lat1), new Point(lng2, lat2)) < 1000) {
                                    ret = true;
                                } else {
                                    ret = false;
                                }
                            } catch (Exception e) {
                                ret = false;
                            }
                        } while (false);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Runs after a database event has set cachedTrack. It merges only a same-spot track from the
     * same day while the cached record holds fewer than 100 repeat times; every other case saves
     * currentTrack as a new track.
     */
    private void mergeWithLast() throws JSONException {
        // 判断cachedTrack是否可以跟currentTrack合并，如果不可以则存入数据库、如果可以则直接处理
        if (null == currentTrack) {
            unregisterAndReset();
            return;
        }
        if (null != cachedTrack) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // ctime is in seconds, hence the multiplication by 1000. Only the day-of-year field is
            // compared, so a cached track from another day is discarded.
            calendar.setTimeInMillis((long) cachedTrack.getLocation().getCtime() * 1000);
            int day2 = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.clear();
            calendar.setTimeInMillis((long) currentTrack.getLocation().getCtime() * 1000);
            int day1 = calendar.get(Calendar.DAY_OF_YEAR);
            if (day1 != day2) {
                cachedTrack = null;
            }
        }
        if (null != cachedTrack && isSameSpot(cachedTrack.getLocation(), currentTrack.getLocation())) {

            // last_time holds a JSON array of repeat ctimes in seconds; an empty value is treated
            // as an empty array.
            String lastTimeString = cachedTrack.getLocation().getLastTime();
            if (TextUtils.isEmpty(lastTimeString)) {
                lastTimeString = new JSONArray().toString();
            }
            JSONArray lastTimes = new JSONArray(lastTimeString);
            // Once 100 repeats are recorded, the new track falls through and is saved as a
            // separate record.
            if (lastTimes.length() < 100) {
                long latterTimeStamp = 0;
                long newTimeStamp = (long) currentTrack.getLocation().getCtime() * 1000;
                boolean firstMerge = false;
                // With no repeats yet, the cached track's own ctime is the latest visit, and this
                // merge is its first repeat.
                if (lastTimes.length() <= 0) {
                    latterTimeStamp = (long) cachedTrack.getLocation().getCtime() * 1000;
                    firstMerge = true;
                } else {
                    latterTimeStamp = (long) lastTimes.getInt(lastTimes.length() - 1) * 1000;
                }
                if(latterTimeStamp != 0){ // 如果存在更后一次的repeated time，且与本次时间是同一分钟，不需要叠加时间
                    SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
                    // Only hour and minute in the default time zone are compared. For example,
                    // 08:15:10 and 08:15:50 both format as "08:15", so the new track is dropped
                    // with no database write.
                    if (dateformat.format(latterTimeStamp).equals(dateformat.format(newTimeStamp))) {
                        currentTrack = null;
                        unregisterAndReset();
                        return;
                    }
                }

                // Appended in seconds, matching the getInt read above.
                lastTimes.put(currentTrack.getLocation().getCtime());
                cachedTrack.getLocation().setLastTime(lastTimes.toString());

                Context context = BaiduMapApplication.getInstance().getApplicationContext();
                Intent intent = new Intent(context, DataService.class);
                intent.setAction(Action.ACTION_UPDATE_LOCATION_TRACK_LAST_TIME.toString());
                // The same list is written to the in-memory cached record and, through
                // DataService, to the stored record with this guid.
                intent.putExtra("guid", cachedTrack.getLocation().getGuid());
                intent.putExtra("last_time", lastTimes.toString());
                context.startService(intent);
                // This path returns without unregistering, so a later type 15 event still reaches
                // the instance and can hand cachedTrack to the sync manager.
                currentTrack = null;
                if(firstMerge){
                    ControlLogStatistics.getInstance().addLog("FMCollect.repeatPoint");
                }
                return;
            }
        }

        // Reached when there is no cached track, the spot differs, or 100 repeats are already
        // stored.
        TrackManager.getInstance().saveTrack(currentTrack, true);
        EventBus.getDefault().post(new TrackPlaceholder());
        unregisterAndReset();
    }

    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
        case 15:
            if (dbEvent.status == 1) {
                if (null != cachedTrack) {
                    // Sync state 0 is set before the cached record is queued with the sync
                    // manager.
                    cachedTrack.setSyncState(0);
                    TrackSyncManager.getInstance().addUnsynced(cachedTrack);
                }
            }
            unregisterAndReset();
            break;
        case 16:
            // Only a LocationModel at index 0 is accepted. A missing, empty or different list
            // leaves cachedTrack null, so mergeWithLast saves currentTrack as new.
            if (null != dbEvent.list && dbEvent.list.size() != 0) {
                if (dbEvent.list.get(0) instanceof LocationModel) {
                    cachedTrack = (LocationModel) dbEvent.list.get(0);
                } else cachedTrack = null;
            } else cachedTrack = null;

            try {
                mergeWithLast();
            } catch (Exception e) {
                currentTrack = null;
                cachedTrack = null;
                unregisterAndReset();
            }

            break;
        default:
            break;
        }
    }
}
