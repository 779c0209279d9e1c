/*
 * Builds one ViewPager page per bus plan, showing the plan's title and a list of its step
 * instructions. Tapping a step posts a RouteData on the default EventBus, and its type tells
 * walking navigation apart from a segment map. With more than one plan, the page count is
 * multiplied so the user can keep swiping, and each position is reduced modulo the plan count.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.RouteData;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 公交方案详情：每个方案一页，可左右循环翻；点步行段发1029开始步行导航，点其他段发1026看分段地图。
 */
public class RouteViewPageBusDetailAdapter extends PagerAdapter {
    /** 多个方案时循环的圈数 */
    static final int LOOPS = 200;

    private final Context context;
    private final ArrayList<HashMap<String, Object>> plans;
    private final ArrayList<ArrayList<HashMap<String, Object>>> steps;
    /**
     * This is the number of plans the pager cycles over. setPlanCount can make it differ from the
     * sizes of plans and steps, so instantiateItem bounds-checks both lists.
     */
    private int planCount;

    public RouteViewPageBusDetailAdapter(Context context, ArrayList<HashMap<String, Object>> plans,
                                         ArrayList<ArrayList<HashMap<String, Object>>> steps) {
        this.context = context;
        this.plans = plans;
        this.steps = steps;
        this.planCount = steps.size();
    }

    public void setPlanCount(int count) {
        planCount = count;
    }

    @Override
    public int getCount() {
        // Zero or one plan gives exactly that many pages. More plans repeat LOOPS times, so 3
        // plans give 600 pages.
        return planCount <= 1 ? planCount : planCount * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position back to a plan, so position 7 with 3 plans is plan 1. Math.max
        // keeps a count of zero from dividing by zero.
        final int plan = position % Math.max(1, planCount);
        View page = LayoutInflater.from(context).inflate(R.layout.route_bus_detail_page, container, false);
        if (plan < plans.size()) {
            Object title = plans.get(plan).get("ItemTitle");
            ((TextView) page.findViewById(R.id.ItemTitle)).setText(title == null ? "" : title.toString());
        }
        // A plan with no step list gets an empty list, so the page still inflates but has no rows.
        final ArrayList<HashMap<String, Object>> planSteps = plan < steps.size() ? steps.get(plan)
                : new ArrayList<HashMap<String, Object>>();
        ArrayList<String> texts = new ArrayList<String>();
        for (HashMap<String, Object> step : planSteps) {
            texts.add(String.valueOf(step.get("ItemInstrution")));
        }
        ListView list = (ListView) page.findViewById(R.id.ListView_steps);
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.route_step_item, R.id.ItemTitle, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                RouteData data = new RouteData();
                // A step counts as walking only when step_foot_navi is exactly Boolean TRUE. A
                // missing key or any other value sends 1026.
                data.type = Boolean.TRUE.equals(planSteps.get(index).get("step_foot_navi")) ? 1029 : 1026;
                Bundle bundle = new Bundle();
                bundle.putInt("positionInAll", index);
                data.setBundle(bundle);
                EventBus.getDefault().post(data);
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
