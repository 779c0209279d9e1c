/*
 * Builds a one-line text view from the drive info bundle, using RoutePlanOutlineItem's formatting.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * How long driving the route takes, from the planner's drive info ("totaldistance",
 * "totaltime").
 */
public class DrivingTimeView extends TextView {

    public DrivingTimeView(Activity activity, int routeIndex, Bundle driveInfo) {
        super(activity);
        RoutePlanOutlineItem item = new RoutePlanOutlineItem(driveInfo.getInt("totaldistance"),
                driveInfo.getInt("totaltime"));
        // For example, 12345 m and 3900 s give (3900 + 59) / 60 = 65 minutes, so the text reads
        // "预计行驶1小时5分钟，全程12.3公里".
        setText("预计行驶" + item.getPassTimeStr() + "，全程" + item.getLengthStr());
        setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
    }
}
