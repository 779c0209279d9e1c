/*
 * Holds the standard _ID and _COUNT column names from BaseColumns, plus the four track kinds as an
 * enum.
 */
package com.baidu.baidumaps.track.database;

import android.provider.BaseColumns;

public class TrackColumns implements BaseColumns {
    public static enum TrackType {   
        loc,        //足迹
        car_navi,   //驾车导航轨迹
        walk_navi,  //步行导航轨迹
        custom      //自定义轨迹
    }
}
