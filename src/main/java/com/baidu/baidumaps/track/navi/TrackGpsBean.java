/*
 * Holds one GPS sample of a track, built either from engine trajectory data or from a location
 * fix, and written as the CSV line that TrackFileStore reads back.
 */
package com.baidu.baidumaps.track.navi;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

public class TrackGpsBean {
    public double longitude;
    public double latitude;
    public float speed;
    public float bearing;
    public float accuracy;

    /**
     * Returns null when both raw coordinates are exactly zero; otherwise it passes the coordinates
     * as floats to Coordinate_encryptEx with the gcj02 type and stores the converted point.
     */
    public static TrackGpsBean fromTrajectory(TrajectoryGPSData data) {
        TrackGpsBean result = new TrackGpsBean();
        result.accuracy = data.mAccuracy;
        result.speed = data.mSpeed;
        result.bearing = data.mBearing;
        if (data.mLongitude == 0 && data.mLatitude == 0) {
            result = null;
        } else {
            Point point = LocationMgr.getInstance().Coordinate_encryptEx((float) data.mLongitude,
                    (float) data.mLatitude, "gcj02");
            result.longitude = point.getDoubleX();
            result.latitude = point.getDoubleY();
        }

        return result;
    }

    /**
     * Copies the fix as it is, with direction becoming bearing and no coordinate conversion.
     */
    public static TrackGpsBean fromLocData(LocationManager.LocData locData) {
        TrackGpsBean result = new TrackGpsBean();
        result.accuracy = locData.accuracy;
        result.bearing = locData.direction;
        result.latitude = locData.latitude;
        result.longitude = locData.longitude;
        result.speed = locData.speed;

        return result;
    }

    /**
     * False when either coordinate is zero, so a point on the equator or the prime meridian also
     * counts as invalid.
     */
    public boolean isValid() {
        return longitude != 0 && latitude != 0;
    }

    /**
     * The field order and the trailing newline must match what readTrackPoints parses.
     */
    public String toCsvLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(longitude).append(",").append(latitude).append(",").append(speed).append(",").append(bearing)
                .append(",").append(accuracy).append("\n");

        return sb.toString();
    }

    @Override
    public String toString() {
        return "TrackNaviGpsBean [longitude=" + longitude + ", latitude=" + latitude + ", speed=" + speed
                + ", bearing=" + bearing + ", accuracy=" + accuracy + "]";
    }

}
