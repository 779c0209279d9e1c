/*
 * Shows walking-route cards: each page displays the start and end names and the formatted duration
 * and distance of the walk plan held by RouteHelper. Each card also has a button that launches
 * foot navigation for that plan. The position is never used to choose a plan, so every page shows
 * the same one. The most recently inflated card is kept so that release can detach its button
 * listener.
 */
package com.baidu.baidumaps.route.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.controller.RouteResultController;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baiduwalknavi.foot.FootNaviLauncher;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.util.StringFormatUtils;

/**
 * 步行结果的方案卡片：耗时、距离与"步行导航"。
 */
public class RouteViewPageFootAdapter extends PagerAdapter {
    private final Context context;
    private int routeCount;
    /**
     * Only the last page instantiated is held, so release reaches that page alone.
     */
    private View page;

    public RouteViewPageFootAdapter(Context context, RouteResultController controller) {
        this.context = context;
    }

    public void setRouteCount(int count) {
        routeCount = count;
    }

    /** 页面停止时放开卡片 */
    public void release() {
        // Calling release twice, or before any page exists, does nothing because of this null
        // check.
        if (page != null) {
            page.findViewById(R.id.btn_navi).setOnClickListener(null);
            page = null;
        }
    }

    @Override
    public int getCount() {
        return routeCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        page = LayoutInflater.from(context).inflate(R.layout.route_plan_page, container, false);
        // The plan is read once when the page is built and captured by the listener. A later
        // change to RouteHelper's plan therefore does not reach this card's button.
        final WalkPlan plan = RouteHelper.getWalkPlan();
        ((TextView) page.findViewById(R.id.ItemTitle)).setText(
                RouteHelper.getStartName(plan) + " → " + RouteHelper.getEndName(plan));
        ((TextView) page.findViewById(R.id.ItemText)).setText(
                StringFormatUtils.formatTimeString(RouteHelper.getDuration(plan)) + "  "
                        + StringFormatUtils.formatDistanceString(RouteHelper.getDistance(plan)));
        page.findViewById(R.id.btn_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts only from an Activity context and when a plan exists;
                // otherwise the tap does nothing.
                if (context instanceof Activity && plan != null) {
                    new FootNaviLauncher(context, plan).startFootNavi(1, "FootRouteResPG");
                }
            }
        });
        container.addView(page);
        return page;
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
