/*
 * Turns the navigation engine's just-finished car trajectory into a CarNaviModel and reports it to
 * a Handler. startUpload runs uploadNaviTrack on a new thread, which reads the engine's summary
 * Bundle and GPS list, rejects incomplete or too-short trips, converts the points, builds the
 * record under a fresh random guid and deletes the engine's copy. dispatchTrack then sends message
 * 0 carrying a TrackNaviModel. When collection and recording are both enabled in TrackPrefs, it
 * also writes the point file and saves the track. Each rejection or caught exception sends message
 * 1 instead.
 */
package com.baidu.baidumaps.track.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.ugc.report.UgcTrackReporter;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.entity.pb.TrackList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NaviTrackUploader {
    private Handler resultHandler;

    public NaviTrackUploader(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startUpload() {
        Thread th = new Thread() {
            @Override
            public void run() {
                uploadNaviTrack();
            }
        };
        th.start();
    }

    /**
     * After this, results are still computed and saved, but no message is sent, because both
     * senders check the field.
     */
    public void detachHandler() {
        resultHandler = null;
    }

    private void uploadNaviTrack() {
        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            notifyFailure();
            return;
        }

        TrajectorySummaryInfo summaryInfo = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo();
        if (summaryInfo == null) {
            notifyFailure();
            return;
        }

        Bundle budInfo = summaryInfo.toBundle();

        String strNaviGuid, strStartAddr, strEndAddr;
        int iCtime, iDuraTime, iDistance;
        double dAveSpeed, dMaxSpeed;
        boolean hasMockGps;
        // Numeric summary fields arrive as strings, so a missing or malformed one makes
        // Integer.valueOf or Double.valueOf throw, and the catch below turns that into a failure
        // message.
        try {
            strNaviGuid = budInfo.getString("guid");
            List<TrajectoryGPSData> listTrajectory = NavTrajectoryController.getInstance().getTrajectoryGPSList(
                    strNaviGuid);
            strStartAddr = budInfo.getString("start_addr");
            strEndAddr = budInfo.getString("end_addr");
            iDistance = Integer.valueOf(budInfo.getString("distance"));
            iCtime = Integer.valueOf(budInfo.getString("c_time"));
            iDuraTime = Integer.valueOf(budInfo.getString("duration"));
            dAveSpeed = Double.valueOf(budInfo.getString("ave_speed"));
            // A missing flag counts as mocked GPS, which suppresses the UGC report below.
            hasMockGps = budInfo.getBoolean("has_gps_mock", true);

            // A trip is kept only with a guid, at least two engine points, both addresses, a
            // distance of at least 200, and nonzero time, duration and average speed; for example,
            // a distance of 150 is rejected here.
            if (TextUtils.isEmpty(strNaviGuid) || listTrajectory == null || listTrajectory.size() < 2
                    || TextUtils.isEmpty(strStartAddr) || TextUtils.isEmpty(strEndAddr) || iDistance < 200
                    || iCtime == 0 || iDuraTime == 0 || dAveSpeed == 0) {
                notifyFailure();
                return;
            }

            List<TrackGpsBean> naviRecPoints = new ArrayList<TrackGpsBean>();
            dMaxSpeed = 0;
            TrackGpsBean tmpData;
            // Points at exactly 0,0 come back null and are dropped, and the maximum speed is taken
            // over the remaining points only.
            for (TrajectoryGPSData data : listTrajectory) {
                tmpData = TrackGpsBean.fromTrajectory(data);
                if (tmpData != null) {
                    if (tmpData.speed > dMaxSpeed) {
                        dMaxSpeed = tmpData.speed;
                    }
                    naviRecPoints.add(tmpData);
                }
            }
            if (dMaxSpeed == 0 || naviRecPoints.size() == 0) {
                notifyFailure();
                return;
            }
            // 轨迹起点终点检查
            TrackGpsBean startData = naviRecPoints.get(0);
            TrackGpsBean endData = naviRecPoints.get(naviRecPoints.size() - 1);

            // isValid fails if either coordinate is zero, a stricter test than the filter above,
            // which drops only points where both are zero.
            if (!startData.isValid() || !endData.isValid()) {
                notifyFailure();
                return;
            }

            CarNaviModel model = new CarNaviModel();
            model.setSyncState(0);

            TrackList.CarNavi carNavi = new TrackList.CarNavi();
            // The stored record gets a new random guid rather than the engine's strNaviGuid, and
            // the point file is later written under this new guid.
            String guid = UUID.randomUUID().toString();
            carNavi.setGuid(guid);

            TrackList.NaviPoint startPoint = new TrackList.NaviPoint();
            startPoint.setAddr(strStartAddr);
            startPoint.setLng(String.valueOf(startData.longitude));
            startPoint.setLat(String.valueOf(startData.latitude));
            carNavi.setStartPoint(startPoint);

            TrackList.NaviPoint endPoint = new TrackList.NaviPoint();
            endPoint.setAddr(strEndAddr);
            endPoint.setLng(String.valueOf(endData.longitude));
            endPoint.setLat(String.valueOf(endData.latitude));
            carNavi.setEndPoint(endPoint);

            carNavi.setType("car_navi");
            carNavi.setDetail("");
            carNavi.setAvgSpeed(String.valueOf(dAveSpeed));
            carNavi.setCtime(iCtime);
            carNavi.setDistance(String.valueOf(iDistance));
            carNavi.setDuration(String.valueOf(iDuraTime));
            carNavi.setMaxSpeed(String.valueOf(dMaxSpeed));

            NaviDescriptionFactory.NaviDescription desc = NaviDescriptionFactory.describeCar(iDistance, dAveSpeed,
                    dMaxSpeed);
            carNavi.setTitle(desc.title);
            carNavi.setDesc(desc.text);

            model.setCarNavi(carNavi);

            // The engine's trajectory is deleted only after every check has passed, so a rejected
            // trip is left undeleted there.
            NavTrajectoryController.getInstance().delete(strNaviGuid);
            if (!hasMockGps) {
                reportToUgc(iDistance, endData);
            }
            dispatchTrack(model, naviRecPoints, hasMockGps);

        } catch (Exception ex) {
            notifyFailure();
        }
    }

    private void reportToUgc(int distance, TrackGpsBean endPoint) {
        UgcTrackReporter.report(distance, endPoint.longitude, endPoint.latitude);
    }

    private void dispatchTrack(CarNaviModel carNaviModel, List<TrackGpsBean> naviRecPoints, boolean hasMockGps) {
        TrackNaviModel model = new TrackNaviModel();
        // hasMockGps is copied onto the summary only when showCarTrack produced one.
        model.showCarTrack(carNaviModel, naviRecPoints);
        if (model.carSummary != null)
            model.carSummary.hasMockGps = hasMockGps;
        Handler handler = resultHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(0);
            msg.obj = model;
            msg.sendToTarget();
        }

        // 轨迹保存
        if (TrackPrefs.getInstance().isAutoNavigateCollect() && TrackPrefs.getInstance().isRecord()) {
            // The track is saved to TrackManager only after its point file is written, so a failed
            // write leaves no saved track; this step runs after the message is sent and whether or
            // not a handler is attached.
            if (TrackFileStore.writeTrackPoints(carNaviModel.getCarNavi().getGuid(), naviRecPoints)) {
                TrackManager.getInstance().saveTrack(carNaviModel, true);
            }
        }
    }

    private void notifyFailure() {
        Handler handler = resultHandler;
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
