/*
 * Shared static data: a writable sortEnabled switch, sort name lists, and drive preference bits.
 * The flag arrays line up by index with the name arrays, so baseNames[i] labels baseFlags[i].
 */
package com.baidu.baidumaps.route;

/**
 * 路线页共用的静态资源：驾车偏好位与跨城排序名称。
 */
public class RouteResources {
    /** "不走高速"偏好是否可用，由云控开关NoHighWay决定 */
    public static boolean sortEnabled = true;

    /** 跨城火车、飞机排序，下标即排序位置 */
    public static final String[] sortNames = {"价格由低到高", "价格由高到低", "出发时间由早到晚", "出发时间由晚到早", "耗时由短到长"};
    /** 跨城大巴排序 */
    public static final String[] sortNamesShort = {"价格由低到高", "价格由高到低", "出发时间由早到晚", "出发时间由晚到早"};

    /**
     * 驾车偏好位。prefer为各位之和，无偏好时为PREFER_DEFAULT；0x10表示不要路况。
     */
    public static class PreferFlags {
        public static final int PREFER_DEFAULT = 1;
        public static final int AVOID_JAM = 2;
        public static final int NO_HIGHWAY = 4;
        public static final int LESS_TOLL = 8;
        /**
         * 0x20 is 32, leaving 0x10 free for the no-traffic bit; for example, AVOID_JAM plus
         * HIGHWAY_FIRST gives 34.
         */
        public static final int HIGHWAY_FIRST = 0x20;
        /** 躲避拥堵、高速优先、少收费 */
        public static final int[] baseFlags = {AVOID_JAM, HIGHWAY_FIRST, LESS_TOLL};
        /** 躲避拥堵、高速优先、不走高速、少收费 */
        public static final int[] fullFlags = {AVOID_JAM, HIGHWAY_FIRST, NO_HIGHWAY, LESS_TOLL};
        public static final String[] baseNames = {"躲避拥堵", "高速优先", "少收费"};
        public static final String[] fullNames = {"躲避拥堵", "高速优先", "不走高速", "少收费"};
    }
}
