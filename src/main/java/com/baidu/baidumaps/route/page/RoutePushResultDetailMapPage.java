/*
 * Extends the route result detail map page by adding a whole-day duration chart to its bottom
 * panel, but only when the focused car route has whole-day data.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.search.WholedaySchedule;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.widget.RouteDayConditionView;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * 推送打开的路线结果，即路线结果地图页；结果带有全天耗时时，其下是所看路线的全天耗时图。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RoutePushResultDetailMapPage extends RouteResultDetailMapPage {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int focus = RouteSearchManager.getInstance().getCarFocus();
        // A null result for the focused route means no chart is added, and the page stays as the
        // parent builds it.
        if (RouteUtil.getDurationWholeday(focus, 0) != null) {
            RouteDayConditionView dayCondition = new RouteDayConditionView(getActivity());
            dayCondition.setId(R.id.whole_day_condition_layout);
            // The schedule and the view both get the same focus index, so the chart matches the
            // route on screen. The view is then inserted at child position 1 of the bottom
            // container, after its first child.
            dayCondition.setConditionItem(new WholedaySchedule(focus), focus);
            ((ViewGroup) view.findViewById(R.id.route_result_detail_map_bottom)).addView(dayCondition, 1);
        }
    }
}
