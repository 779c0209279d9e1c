/*
 * Holds string keys for a walking route request: start and end coordinates and city ids, the route
 * data mode, the route buffer and the navigation mode. The keys sit in the nested inner class
 * EntityParam, so callers reference them as EntityConst.EntityParam.START_X and so on.
 */
package com.baidu.walknavi.constant;

public class EntityConst {

    public class EntityParam {

        /** 起点经度 */
        public final static String START_X = "start_x";
        /** 起点纬度 */
        public final static String START_Y = "start_y";
        /** 起点城市 */
        public final static String START_CITYID = "start_cityid";

        /** 终点经度 */
        public final static String END_X = "end_x";
        /** 终点纬度 */
        public final static String END_Y = "end_y";
        /** 终点城市 */
        public final static String END_CITYID = "end_cityid";

        /** 路由数据模式 */
        public final static String ROUTE_DATA_MODE = "route_data_mode";
        /** 路由数据buf */
        public final static String ROUTE_BUFFER = "route_buff";

        /** wnavi mode */
        public final static String WNAVI_MODE = "wnavi_mode";

    }
}
