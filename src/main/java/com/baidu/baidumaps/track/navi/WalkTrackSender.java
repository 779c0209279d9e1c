/*
 * Turns a walking-navigation result in JSON into a saved track and a UI message, with the work
 * done on a new thread for each call. parseWalkJson reads the totals and the point list, converts
 * each nonzero point to gcj02 coordinates and rejects incomplete or too-short walks. An accepted
 * walk becomes a WalkNaviModel with a random GUID, which dispatchResult sends to the handler as
 * message 0 and may also store. Any rejection or exception sends message 1 with no payload. The
 * handler field is shared between the worker thread and detach, so every reader copies it to a
 * local first.
 */
package com.baidu.baidumaps.track.navi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baiduwalknavi.control.WalkNaviPointManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalkTrackSender {

    /**
     * Receiver for outcome messages: what 0 carries a TrackNaviModel in obj, what 1 signals
     * failure; null after detach, which silently drops both.
     */
    private Handler handler;

    public WalkTrackSender(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns at once; the outcome arrives only as a handler message, and each call starts its own
     * thread.
     */
    public void parseInBackground(final String walkJson) {
        new Thread() {
            @Override
            public void run() {
                parseWalkJson(walkJson);
            }
        }.start();
    }

    /**
     * Stops messages only; a parse already running still finishes and can still write and save the
     * track in dispatchResult.
     */
    public void detach() {
        handler = null;
    }

    private void parseWalkJson(String walkJson) {
        // Null or empty input is reported as failure without touching the JSON parser.
        if (TextUtils.isEmpty(walkJson)) {
            notifyFailure();
            return;
        }
        try {
            String strStartAddr = WalkNaviPointManager.getInstance().getStartAddr();
            String strEndAddr = WalkNaviPointManager.getInstance().getEndAddr();
            JSONObject jsonObject = new JSONObject(walkJson);
            // The distance is truncated, so 49.9 becomes 49 and the walk is later rejected by the
            // 50 threshold.
            int iDistance = (int) jsonObject.optDouble("dDistance");
            int iDuraTime = jsonObject.optInt("dTime");
            double dCalorie = jsonObject.optDouble("fCalorie");
            double dAveSpeed = jsonObject.optDouble("fAverageSpeed");
            double dMaxSpeed = jsonObject.optDouble("fFastestSpeed");
            int iCtime = 0;
            boolean hasSetedTime = false;
            List<TrackGpsBean> beanList = new ArrayList<>();
            // If arrPoints is absent, array.length() throws and the catch below reports failure.
            JSONArray array = jsonObject.optJSONArray("arrPoints");
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpOb = array.optJSONObject(i);
                TrackGpsBean tmpBean = new TrackGpsBean();
                // Points at exactly (0, 0) are dropped, so only kept points count toward the size
                // checks and the start and end points.
                if (tmpOb.optDouble("x") != 0 || tmpOb.optDouble("y") != 0) {
                    Point tmpPoint = LocationMgr.getInstance().Coordinate_encryptEx((float) tmpOb.optDouble("x"), (float) tmpOb.optDouble("y"), "gcj02");
                    tmpBean.longitude = tmpPoint.getDoubleX();
                    tmpBean.latitude = tmpPoint.getDoubleY();
                    tmpBean.accuracy = (float) tmpOb.optDouble("dAccuracy");
                    tmpBean.speed = (float) tmpOb.optDouble("fSpeed");
                    tmpBean.bearing = (float) tmpOb.optDouble("fAngle");
                    beanList.add(tmpBean);
                    // The walk's creation time comes from the first kept point's dTime, not from
                    // the top-level dTime.
                    if (!hasSetedTime) {
                        iCtime = tmpOb.optInt("dTime");
                        hasSetedTime = true;
                    }
                }
            }

            // Guards the get(0) and get(size - 1) calls below.
            if (beanList.size() == 0) {
                notifyFailure();
                return;
            }

            //check data validity
            TrackGpsBean startPoint = beanList.get(0);
            TrackGpsBean endPoint = beanList.get(beanList.size() - 1);

            // Acceptance rule: both addresses present, at least two kept points, distance of 50 or
            // more, nonzero duration, calorie, average and maximum speed and creation time, and
            // valid first and last points.
            if (
                    TextUtils.isEmpty(strStartAddr)
                            || TextUtils.isEmpty(strEndAddr)
                            || beanList.size() < 2
                            || iDistance == 0
                            || iDistance < 50
                            || iDuraTime == 0
                            || dCalorie == 0
                            || dAveSpeed == 0
                            || dMaxSpeed == 0
                            || iCtime == 0
                            || !startPoint.isValid()
                            || !endPoint.isValid()
                    ) {
                notifyFailure();
            } else {

                // Calories round half up with a floor of 1: 0.4 becomes 1, 3.5 becomes 4, 3.4
                // becomes 3. The value stays a double, so 4 is later stored as "4.0".
                if (dCalorie < 1) {
                    dCalorie = 1;
                } else {
                    dCalorie = (int) (dCalorie + 0.5);
                }

                WalkNaviModel model = new WalkNaviModel();
                model.setSyncState(0);

                TrackList.WalkNavi walkNavi = new TrackList.WalkNavi();
                // The GUID also names the point file written in dispatchResult.
                String guid = UUID.randomUUID().toString();
                walkNavi.setGuid(guid);

                TrackList.NaviPoint point = new TrackList.NaviPoint();
                point.setAddr(strStartAddr);
                point.setLng(String.valueOf(startPoint.longitude));
                point.setLat(String.valueOf(startPoint.latitude));
                walkNavi.setStartPoint(point);

                point = new TrackList.NaviPoint();
                point.setAddr(strEndAddr);
                point.setLng(String.valueOf(endPoint.longitude));
                point.setLat(String.valueOf(endPoint.latitude));
                walkNavi.setEndPoint(point);

                walkNavi.setType("walk_navi");
                walkNavi.setDetail("");
                walkNavi.setCalorie(String.valueOf(dCalorie));
                walkNavi.setAvgSpeed(String.valueOf(dAveSpeed));
                walkNavi.setMaxSpeed(String.valueOf(dMaxSpeed));
                walkNavi.setCtime(iCtime);
                walkNavi.setDistance(String.valueOf(iDistance));
                walkNavi.setDuration(String.valueOf(iDuraTime));

                NaviDescriptionFactory.NaviDescription desc = NaviDescriptionFactory.describeWalk(iDistance, dAveSpeed, dMaxSpeed);
                walkNavi.setTitle(desc.title);
                walkNavi.setDesc(desc.text);

                model.setWalkNavi(walkNavi);

                dispatchResult(model, beanList);
            }
        } catch (Exception e) {
            notifyFailure();
        }
    }

    /**
     * Sends the UI model first, then stores the track only when both auto-collect and record
     * preferences are on. saveTrack runs only if the point file was written.
     */
    private void dispatchResult(WalkNaviModel model, List<TrackGpsBean> beanList) {
        TrackNaviModel uiModel = new TrackNaviModel();
        uiModel.showWalkTrack(model, beanList);

        // The local copy keeps a concurrent detach from nulling the field between the check and
        // the use.
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage(0);
            msg.obj = uiModel;
            msg.sendToTarget();
        }

        if (TrackPrefs.getInstance().isAutoNavigateCollect() && TrackPrefs.getInstance().isRecord()) {
            String guid = model.getWalkNavi().getGuid();
            if (TrackFileStore.writeTrackPoints(guid, beanList)) {
                TrackManager.getInstance().saveTrack(model, true);
            }
        }

    }

    private void notifyFailure() {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(1).sendToTarget();
        }
    }

}
