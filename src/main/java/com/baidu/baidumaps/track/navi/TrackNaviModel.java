/*
 * Turns a recorded list of GPS points plus a stored trip record into what the track screen draws
 * and shows. Each show method sets type, then runs buildOverlays to fill the shared map fields: a
 * downsampled polyline, the start and end points and the bound. It then fills the summary for that
 * type with formatted distance, duration and speed strings. isValid requires three checks to pass,
 * and each check looks only at the summary that matches type. NaviTrackMapper.showTrack reads the
 * map fields.
 */
package com.baidu.baidumaps.track.navi;

import android.text.TextUtils;

import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.entity.pb.TrackList;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航轨迹数据模型
 */
public class TrackNaviModel {

    public enum NaviType {
        NONE,
        CAR,
        WALK,
        CUSTOM
    }

    /** 组装完成的轨迹线图层数据 */
    public PolyLine polyLine;

    /** start 图片显示位置 */
    public MapPoint startPoint;

    /** end 图片显示位置 */
    public MapPoint endPoint;

    /** 用于自适应缩放 */
    public MapBound bound;

    /**
     * Stays NONE until a show method runs; with NONE all three validity checks return false.
     */
    public NaviType type = NaviType.NONE;

    public CarSummary carSummary;

    public WalkSummary walkSummary;

    public CustomSummary customSummary;

    /**
     * Short-circuits in order, so the map fields are checked only when the stored record and the
     * summary both pass.
     */
    public boolean isValid() {
        return hasCompleteNaviInfo() && isSummaryValid() && isMapDataReady();
    }


    /**
     * The record must have a start and an end point, each with a non-empty address, and a nonzero
     * ctime. A null summary, model or inner record leaves the result false.
     */
    public boolean hasCompleteNaviInfo() {
        boolean isValid = false;
        if (type == NaviType.CAR) {
            if (carSummary != null && carSummary.model != null) {
                TrackList.CarNavi carNavi = carSummary.model.getCarNavi();
                if (carNavi != null) {
                    isValid = ! (carNavi.getStartPoint() == null ||
                            TextUtils.isEmpty(carNavi.getStartPoint().getAddr())
                            || carNavi.getEndPoint() == null
                            || TextUtils.isEmpty(carNavi.getEndPoint().getAddr())
                            || carNavi.getCtime() == 0);
                }
            }
        } else if (type == NaviType.WALK) {
            if (walkSummary != null && walkSummary.model != null) {
                TrackList.WalkNavi walkNavi = walkSummary.model.getWalkNavi();
                if (walkNavi != null) {
                    isValid = !(walkNavi.getStartPoint() == null ||
                            TextUtils.isEmpty(walkNavi.getStartPoint().getAddr())
                            || walkNavi.getEndPoint() == null
                            || TextUtils.isEmpty(walkNavi.getEndPoint().getAddr())
                            || walkNavi.getCtime() == 0);
                }
            }
        } else if (type == NaviType.CUSTOM) {
            if (customSummary != null && customSummary.model != null) {
                TrackList.Custom custom = customSummary.model.getCustom();
                if (custom != null) {
                    isValid = !(custom.getStartPoint() == null ||
                            TextUtils.isEmpty(custom.getStartPoint().getAddr())
                            || custom.getEndPoint() == null
                            || TextUtils.isEmpty(custom.getEndPoint().getAddr())
                            || custom.getCtime() == 0);
                }
            }
        }
        return isValid;
    }

    public boolean isSummaryValid() {
        boolean isSummaryValid = false;
        if (type == NaviType.CAR) {
            isSummaryValid = carSummary != null && carSummary.isComplete();
        } else if (type == NaviType.WALK) {
            isSummaryValid = walkSummary != null && walkSummary.isComplete();
        } else if (type == NaviType.CUSTOM) {
            isSummaryValid = customSummary != null && customSummary.isComplete();
        }
        return isSummaryValid;
    }

    /**
     * These stay null when buildOverlays got no points, since it returns before setting any of
     * them.
     */
    public boolean isMapDataReady() {
        return startPoint != null && startPoint.isValid()
                && endPoint != null && endPoint.isValid()
                && polyLine != null && bound != null;
    }

    /**
     * Summaries of other types from earlier calls stay in place and are ignored by the checks once
     * type changes. An empty point list leaves the map fields from any earlier call unchanged.
     */
    public void showCarTrack(CarNaviModel carNaviModel, List<TrackGpsBean> points) {
        type = NaviType.CAR;
        buildOverlays(points);
        fillCarSummary(carNaviModel);
    }

    public void showWalkTrack(WalkNaviModel walkNaviModel, List<TrackGpsBean> points) {
        type = NaviType.WALK;
        buildOverlays(points);
        fillWalkSummary(walkNaviModel);
    }

    public void showCustomTrack(CustomTrackModel customTrackModel, List<TrackGpsBean> points) {
        type = NaviType.CUSTOM;
        buildOverlays(points);
        fillCustomSummary(customTrackModel);
    }


    /**
     * The summary and its model are set before the null check, so a null model still yields a
     * summary whose isComplete is false. Inside the try, a value that fails to parse throws and
     * skips the remaining fields, which stay "" and fail isComplete. Example: distance "2500" m
     * becomes 2.5 km and shows "2.5"; avgSpeed "5" m/s becomes 18.0 km/h and shows "18".
     */
    private void fillCustomSummary(CustomTrackModel customTrackModel) {
        this.customSummary = new CustomSummary();
        this.customSummary.model = customTrackModel;
        if (customTrackModel == null) {
            return;
        }
        TrackList.Custom custom = customTrackModel.getCustom();
        if (custom != null) {
            try {
                String tmpDurationString = TextUtils.isEmpty(custom.getDuration()) ?
                        "" : formatDuration(custom.getDuration());
                this.customSummary.duration = tmpDurationString;

                String tmpDistanceString = TextUtils.isEmpty(custom.getDistance()) ?
                        "" : String.valueOf(Double.valueOf(custom.getDistance()) / 1000.0);
                this.customSummary.distance = formatValue(tmpDistanceString);

                String tmpAvgSpeedString = TextUtils.isEmpty(custom.getAvgSpeed()) ?
                        "" : String.valueOf(Double.valueOf(custom.getAvgSpeed()) * 3.6);
                this.customSummary.avgSpeed = formatValue(tmpAvgSpeedString);

            } catch (Exception e) {
            }
        }
    }

    private void fillWalkSummary(WalkNaviModel walkNaviModel) {
        this.walkSummary = new WalkSummary();
        this.walkSummary.model = walkNaviModel;
        if (walkNaviModel == null) {
            return;
        }
        TrackList.WalkNavi walkNavi = walkNaviModel.getWalkNavi();
        if (walkNavi != null) {
            try {
                // Calorie is formatted as given, with no unit conversion.
                this.walkSummary.calorie = formatValue(walkNavi.getCalorie());

                String tmpDurationString = TextUtils.isEmpty(walkNavi.getDuration()) ?
                        "" : formatDuration(walkNavi.getDuration());
                this.walkSummary.duration = tmpDurationString;

                String tmpDistanceString = TextUtils.isEmpty(walkNavi.getDistance()) ?
                        "" : String.valueOf(Double.valueOf(walkNavi.getDistance()) / 1000.0);
                this.walkSummary.distance = formatValue(tmpDistanceString);

                String tmpAvgSpeedString = TextUtils.isEmpty(walkNavi.getAvgSpeed()) ?
                        "" : String.valueOf(Double.valueOf(walkNavi.getAvgSpeed()) * 3.6);
                this.walkSummary.avgSpeed = formatValue(tmpAvgSpeedString);

                String tmpMaxSpeedString = TextUtils.isEmpty(walkNavi.getMaxSpeed()) ?
                        "" : String.valueOf(Double.valueOf(walkNavi.getMaxSpeed()) * 3.6);
                this.walkSummary.maxSpeed = formatValue(tmpMaxSpeedString);

            } catch (Exception e) {
            }
        }
    }



    private void fillCarSummary(CarNaviModel carNaviModel) {
        this.carSummary = new CarSummary();
        this.carSummary.model = carNaviModel;
        if (carNaviModel == null) {
            return;
        }
        TrackList.CarNavi carNavi = carNaviModel.getCarNavi();
        if (carNavi != null) {
            try {
                String tmpDurationString = TextUtils.isEmpty(carNavi.getDuration()) ?
                        "" : formatDuration(carNavi.getDuration());
                this.carSummary.duration = tmpDurationString;

                String tmpDistanceString = TextUtils.isEmpty(carNavi.getDistance()) ?
                        "" : String.valueOf(Double.valueOf(carNavi.getDistance()) / 1000.0);
                this.carSummary.distance = formatValue(tmpDistanceString);

                String tmpAvgSpeedString = TextUtils.isEmpty(carNavi.getAvgSpeed()) ?
                        "" : String.valueOf(Double.valueOf(carNavi.getAvgSpeed()) * 3.6);
                this.carSummary.avgSpeed = formatValue(tmpAvgSpeedString);

                String tmpMaxSpeedString = TextUtils.isEmpty(carNavi.getMaxSpeed()) ?
                        "" : String.valueOf(Double.valueOf(carNavi.getMaxSpeed()) * 3.6);
                this.carSummary.maxSpeed = formatValue(tmpMaxSpeedString);

            } catch (Exception e) {
            }
        }
    }


    /**
     * Returns at once on a null or empty list. A single point is added again to the caller's list,
     * so the line has two points and the start and end coincide. Lists of more than 1500 points
     * are thinned by sampleTrack: 3001 points give a stride of (int)(3001/1500f)+1 = 3.
     */
    private void buildOverlays(List<TrackGpsBean> points) {
        if (points == null || points.size() == 0) {
            return;
        }

        if (points.size() == 1) {
            points.add(points.get(0));
        }

        if (points.size() > 1500) {
            int mul = (int) (points.size() / 1500.0f) + 1;
            points = sampleTrack(points, mul);
        }

        TrackGpsBean naviStartPoint = points.get(0);
        TrackGpsBean naviEndPoint = points.get(points.size() - 1);
        startPoint = new MapPoint(naviStartPoint.longitude, naviStartPoint.latitude);
        endPoint = new MapPoint(naviEndPoint.longitude, naviEndPoint.latitude);
        bound = computeBound(points);

        Style trackStyle = new Style()
                .setColor(0xf03385ff)
                .setWidth(12);

        polyLine = new PolyLine(trackStyle);
        List<GeoPoint> pts = new ArrayList<>();
        for (TrackGpsBean p : points) {
            // GeoPoint takes latitude first, while MapPoint above takes longitude first.
            pts.add(new GeoPoint(p.latitude, p.longitude));
        }
        polyLine.setPoints(pts);

    }

    /**
     * Keeps every mul-th point starting at index 0, then appends the last point if the stride
     * missed it; the check compares references. Example: 1600 points with stride 2 keep indices 0
     * to 1598 (800 points), then append index 1599, giving 801.
     */
    private List<TrackGpsBean> sampleTrack(List<TrackGpsBean> originalList, int mul) {
        List<TrackGpsBean> resList = new ArrayList<>();
        int size = originalList.size();

        TrackGpsBean endPoint = originalList.get(originalList.size() - 1);
        for (int i = 0; i < size; i++) {
            if (i % mul == 0) {
                resList.add(originalList.get(i));
            }
        }

        if (endPoint != resList.get(resList.size() - 1)) {
            resList.add(endPoint);
        }
        return resList;
    }

    /**
     * Takes whole seconds; Integer.valueOf throws on non-integer text, which ends the caller's
     * try. Below 6000 seconds it returns minutes and seconds, so 125 gives "2'5''". From 6000 on
     * it returns second / 60 with a single mark, so 7200 gives "120'".
     */
    private String formatDuration(String secondStr) {
        int second = Integer.valueOf(secondStr);
        String hour = "";
        String min = "";   //分钟
        if (second >= 60 * 100) {
            int Hour = second / 60;
            hour = String.valueOf(Hour) + "'";
        } else {
            min = String.valueOf(second / 60) + "'" + String.valueOf(second % 60) + "''";
        }
        return hour + min;
    }

    /**
     * Empty input gives "". From 10000 up, the value is divided by 1000, rounded half up and
     * suffixed with "k", so 12500 gives "13k". From 1000 up it is truncated to an integer, so
     * 1234.9 gives "1234". From 100 up it keeps at most one fraction digit, and below that at most
     * two, using the device's default-locale number format.
     */
    private String formatValue(String str) {
        String OutStr = "";
        if (TextUtils.isEmpty(str)) {
            OutStr = "";
            return OutStr;
        }
        NumberFormat ddf = NumberFormat.getNumberInstance();
        double strd = (Double.valueOf(str));
        if (strd >= 10000) {
            /**if num is at least 10000, use this format*/
            int k = (int) (Double.valueOf(str) / 1000 + 0.5f);
            OutStr = String.valueOf(k) + "k";
        } else if (strd >= 1000) {
            /**if num is at least 1000, use this format*/
            OutStr = String.valueOf((int) ((Double.parseDouble(str))));
        } else if (strd >= 100) {
            /**if num is at least 100, use this format*/
            ddf.setMaximumFractionDigits(1);
            OutStr = ddf.format(strd);
        } else {
            ddf.setMaximumFractionDigits(2);
            OutStr = ddf.format(strd);
        }
        return OutStr;
    }


    /**
     * Holds the formatted car values. The "" defaults mean any field that fillCarSummary did not
     * reach makes isComplete false.
     */
    public static class CarSummary {
        public CarNaviModel model;
        public boolean hasMockGps;
        public boolean visible = true;
        public String distance = "";
        public String duration = "";
        public String avgSpeed = "";
        public String maxSpeed = "";

        public boolean isComplete() {
            return model != null && !TextUtils.isEmpty(distance) &&
                    !TextUtils.isEmpty(duration) && !TextUtils.isEmpty(avgSpeed) &&
                    !TextUtils.isEmpty(maxSpeed);
        }
    }

    public static class WalkSummary {
        public WalkNaviModel model;
        public String calorie = "";
        public String distance = "";
        public String duration = "";
        public String avgSpeed = "";
        public String maxSpeed = "";

        /**
         * Also requires calorie, which the car and custom summaries do not have.
         */
        public boolean isComplete() {
            return model != null && !TextUtils.isEmpty(distance) &&
                    !TextUtils.isEmpty(duration) && !TextUtils.isEmpty(avgSpeed) &&
                    !TextUtils.isEmpty(maxSpeed) && !TextUtils.isEmpty(calorie);
        }
    }

    public static class CustomSummary {
        public CustomTrackModel model;
        public String distance = "";
        public String duration = "";
        public String avgSpeed = "";

        public boolean isComplete() {
            return model != null && !TextUtils.isEmpty(distance) &&
                    !TextUtils.isEmpty(duration) && !TextUtils.isEmpty(avgSpeed);
        }
    }


    /**
     * Scans all non-null points for the minimum and maximum longitude and latitude. It builds the
     * bound with longitude as X and latitude as Y, each cast to int, so fractions are truncated.
     * Returns null for a null or empty list, which buildOverlays never passes.
     */
    private MapBound computeBound(List<TrackGpsBean> list) {
        MapBound mb = null;
        if (list != null && list.size() > 0) {
            double mMaxLon = 0, mMinLon = 0, mMaxLat = 0, mMinLat = 0;
            int len = list.size();
            TrackGpsBean p = list.get(0);
            if (p != null) {
                mMaxLon = mMinLon = p.longitude;
                mMaxLat = mMinLat = p.latitude;
            }
            for (int i = 0; i < len; i++) {
                p = list.get(i);
                if (p != null) {
                    if (p.latitude < mMinLat) {
                        mMinLat = p.latitude;
                    } else if (p.latitude > mMaxLat) {
                        mMaxLat = p.latitude;
                    }
                    if (p.longitude < mMinLon) {
                        mMinLon = p.longitude;
                    } else if (p.longitude > mMaxLon) {
                        mMaxLon = p.longitude;
                    }
                }
            }
            mb = new MapBound((int) mMinLon, (int) mMinLat, (int) mMaxLon, (int) mMaxLat);
        }
        return mb;
    }

}
