/*
 * Pages through cross-city plans with one ViewPager page per plan, and keeps the map in step with
 * the shown plan through a BusRouteDetailController. Page contents come from RouteSearchManager's
 * segment list and headers from its title list. Swipes and EventBus messages update the route or
 * segment index, and each change ends with showRouteDetail to redraw. onCreate registers with the
 * controller's search model and the event bus. onDestroy releases both and hides the drawn route.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.controller.BusRouteDetailController;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.widget.RouteCityCrossViewPageBusDetailItem;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跨城方案详情：每个方案一页，翻页时在地图上显示该方案；点分段在地图上聚焦该段。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusDetailMapPage extends BasePage implements ViewPager.OnPageChangeListener {
    private BusRouteDetailController controller;
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new BusRouteDetailController();
        controller.registerSearchModel();
        // Registered in onCreate, so events can arrive before the view exists. The handler touches
        // only the manager and the controller, never views.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_crosscity_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            controller.restoreFromBundle(getArguments());
        }
        // The list is captured once and the adapter keeps this instance. A list the manager
        // receives later does not reach the pager until the view is rebuilt.
        final ArrayList<ArrayList<HashMap<String, Object>>> routes = RouteSearchManager.getInstance().getSegmentInfoListItems();
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return routes.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is built fresh for its position and removed in destroyItem.
                // isViewFromObject can compare directly because instantiateItem returns the view
                // itself.
                RouteCityCrossViewPageBusDetailItem item = new RouteCityCrossViewPageBusDetailItem(getActivity(), routes.get(position), position);
                // Reads the title list at the same position, so it needs at least as many titles
                // as segment lists. BusRouteBuilder adds one of each per plan.
                item.updateHeader(RouteSearchManager.getInstance().getTitleListItems(), position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View v, Object object) {
                return v == object;
            }
        });
        pager.setOnPageChangeListener(this);
        // When the index is 0 no page-change callback fires, so the explicit showRouteDetail below
        // covers that case. For other indices the map is drawn twice.
        pager.setCurrentItem(controller.getRouteIndex());
        controller.showRouteDetail();
    }

    @Override
    public void onPageSelected(int position) {
        // The index goes to both the controller and the manager's bus index, so the shown plan and
        // the shared selection agree.
        controller.setRouteIndex(position);
        RouteSearchManager.getInstance().setBusIndex(position);
        controller.showRouteDetail();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 1026 聚焦所点的分段，1019 在地图上看整个方案 */
    public void onEventMainThread(RouteData msg) {
        // Type 1026 needs a bundle; its positionInAll value becomes the manager's segment index.
        // Without a bundle the message is ignored.
        if (msg.type == 1026 && msg.getBundle() != null) {
            RouteSearchManager.getInstance().setSegmentIndex(msg.getBundle().getInt("positionInAll"));
            controller.showRouteDetail();
        } else if (msg.type == 1019) {
            // Segment index -1 brings the map back to the whole plan.
            RouteSearchManager.getInstance().setSegmentIndex(-1);
            controller.showRouteDetail();
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the event bus first, so no event reaches the controller after its search model is
        // released.
        EventBus.getDefault().unregister(this);
        controller.unregisterSearchModel();
        controller.hideRouteDetail();
        super.onDestroy();
    }

    @Override
    public String getPageLogTag() {
        return "CrossCityBusDPG";
    }
}
