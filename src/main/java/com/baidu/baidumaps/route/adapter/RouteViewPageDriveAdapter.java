/*
 * Supplies one pager card per driving route, showing its formatted duration and distance and a
 * button that navigates that route. The page count comes only from setRouteCount, so it stays zero
 * until that method is called. Durations and distances are read per position from
 * RouteUtil.getCars().
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.controller.RouteResultController;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.mapframework.common.util.StringFormatUtils;

/**
 * 驾车结果底部的方案卡片：每条方案一页，显示耗时与距离，"开始导航"导航当前方案。
 */
public class RouteViewPageDriveAdapter extends PagerAdapter {
    private final Context context;
    private final RouteResultController controller;
    private int routeCount;

    public RouteViewPageDriveAdapter(Context context, RouteResultController controller) {
        this.context = context;
        this.controller = controller;
    }

    public void setRouteCount(int count) {
        routeCount = count;
    }

    @Override
    public int getCount() {
        return routeCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Card titles count from 1, so position 0 is shown as plan 1.
        View view = LayoutInflater.from(context).inflate(R.layout.route_plan_page, container, false);
        ((TextView) view.findViewById(R.id.ItemTitle)).setText("方案" + (position + 1));
        ((TextView) view.findViewById(R.id.ItemText)).setText(
                StringFormatUtils.formatTimeString(RouteUtil.getRouteDuration(RouteUtil.getCars(), position)) + "  "
                        + StringFormatUtils.formatDistanceString(RouteUtil.getRouteDistance(RouteUtil.getCars(), position)));
        view.findViewById(R.id.btn_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the card's position becomes the controller's car focus
                // before startNavigation is called.
                controller.setCarFocus(position);
                controller.startNavigation();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
