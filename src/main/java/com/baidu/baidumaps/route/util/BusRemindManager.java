/*
 * Watches location after startRemind picks a drop-off station from a bus plan. Posts a RemindEvent
 * on EventBus when the user comes within range, or when the remind is cancelled. stationPoint
 * doubles as the armed flag: startRemind sets it, and stop clears it and removes the location
 * listener. As a result, each start posts at most one arrival event.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 到站提醒：跟随定位，离所选方案的下车站不到ARRIVE_DISTANCE米时发RemindEvent。
 */
public class BusRemindManager implements LocationChangeListener {
    /**
     * Compared with AppTools.getDistanceByMc between the station and the current fix, using a
     * strict less-than.
     */
    static final int ARRIVE_DISTANCE = 300;

    private static final BusRemindManager INSTANCE = new BusRemindManager();
    private Point stationPoint;
    private String stationName;

    /** type为"Remind_arrive"（将到站）或"Remind_close"（提醒结束） */
    public static class RemindEvent {
        public String type;
        public String stationName;

        RemindEvent(String type, String stationName) {
            this.type = type;
            this.stationName = stationName;
        }
    }

    public static BusRemindManager getInstance() {
        return INSTANCE;
    }

    /** bundle中bus_index为方案序号；下车站为最后一段乘车的终点 */
    public void startRemind(Bundle bundle) {
        Bus bus = BusRouteUtils.getBusResult();
        int index = bundle.getInt("bus_index", 0);
        // Cleared first, so a plan with no usable vehicle step arms nothing and adds no listener.
        stationPoint = null;
        if (bus != null && index >= 0 && index < bus.getRoutesCount()) {
            List<Bus.Routes.Legs.Steps.Step> steps = BusRouteBuilder.steps(bus.getRoutes(index));
            // Each vehicle step with an end location overwrites the previous one, so the last ride
            // wins. With rides A then B, B's end station is used.
            for (Bus.Routes.Legs.Steps.Step step : steps) {
                if (step.hasVehicle() && step.getSendLocationCount() >= 2) {
                    stationPoint = new Point(step.getSendLocation(0), step.getSendLocation(1));
                    // Takes the name from the step's instruction text, with an empty default.
                    stationName = BusRouteUtils.placeAfterTo(BusRouteBuilder.text(step), "");
                }
            }
        }
        if (stationPoint != null) {
            LocationManager.getInstance().addLocationChangeLister(this);
        }
    }

    public void cancelRemind() {
        stop();
        // Posts Remind_close even when no remind was running, with the last station name, because
        // stop does not clear the name.
        EventBus.getDefault().post(new RemindEvent("Remind_close", stationName));
    }

    private void stop() {
        LocationManager.getInstance().removeLocationChangeLister(this);
        stationPoint = null;
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        // Builds the Point from locData's longitude and latitude as given; the listener asks for
        // BD09 coordinates.
        if (stationPoint != null && locData != null
                && AppTools.getDistanceByMc(stationPoint, new Point(locData.longitude, locData.latitude)) < ARRIVE_DISTANCE) {
            // The name is copied before stop, so the event still carries it. stop removes the
            // listener, so no second arrival is posted.
            String name = stationName;
            stop();
            EventBus.getDefault().post(new RemindEvent("Remind_arrive", name));
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }
}
