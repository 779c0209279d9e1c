/*
 * Holds bus line details as nested plain data classes. The result is a list of lines, each with
 * schedule, price and display fields, its stations and UgcInfo entries. Each station has subway
 * badges and optional real-time info.
 */
package com.baidu.platform.comapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路详情
 */
public class BusDetailResult {

    public static class OneLineInfo {

        public static class UgcInfo {
            public String user;
            public int type;
        }

        public static class Station {

            public static class SubwayInfo {
                public String name;
                public String backgroundColor;
            }

            public static class RealTimeInfo {
                public static class NextVehicle {
                    public int has_next_vehicle;
                }

                /**
                 * Created together with RealTimeInfo, so nextVehicle is non-null unless it is
                 * reassigned.
                 */
                public NextVehicle nextVehicle = new NextVehicle();
            }

            public String name;
            public String uid;
            public ArrayList<SubwayInfo> subwaysInfo = new ArrayList<SubwayInfo>();
            public RealTimeInfo realTimeInfo;

            /**
             * Real-time info counts as valid just because the object exists; its inner fields are
             * not checked.
             */
            public boolean hasValidRealTimeInfo() {
                return realTimeInfo != null;
            }
        }

        public String uid;
        public String name;
        public String starttime;
        public String endtime;
        public int kindtype;
        public int maxprice;
        public boolean ismonticket;
        public int isDisplay;
        /**
         * Starts at -1, below every valid list index, until a nearest station index is assigned.
         */
        public int nearestStationIdx = -1;
        public List<String> workingTimeDesc = new ArrayList<String>();
        /**
         * Both lists are final and created here; their getters return the live lists, so callers
         * fill them in place.
         */
        private final List<Station> stations = new ArrayList<Station>();
        private final List<UgcInfo> ugcInfoList = new ArrayList<UgcInfo>();

        public List<Station> getStations() {
            return stations;
        }

        public List<UgcInfo> getUgcInfoList() {
            return ugcInfoList;
        }

        public int getIsDisplay() {
            return isDisplay;
        }
    }

    public int rtinfoSY;
    private final ArrayList<OneLineInfo> details = new ArrayList<OneLineInfo>();

    public ArrayList<OneLineInfo> getDetails() {
        return details;
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException, unlike
     * AddrResult.getSurround_poi, which returns null.
     */
    public OneLineInfo getDetails(int index) {
        return details.get(index);
    }
}
