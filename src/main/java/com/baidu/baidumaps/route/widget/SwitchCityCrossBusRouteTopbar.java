/*
 * Inflates the cross-city top bar into itself and forwards click listeners to the back button and
 * the three transport tabs. setSelectedType marks one tab as selected and clears the others.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;

/**
 * 跨城结果页顶栏：返回与火车/飞机/大巴切换。
 */
public class SwitchCityCrossBusRouteTopbar extends LinearLayout {

    public SwitchCityCrossBusRouteTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so each setter's findViewById finds the inflated children inside
        // this bar.
        LayoutInflater.from(context).inflate(R.layout.route_crosscity_topbar, this, true);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        findViewById(R.id.iv_topbar_left_back).setOnClickListener(listener);
    }

    public void setTrainClickListener(View.OnClickListener listener) {
        findViewById(R.id.tab_train).setOnClickListener(listener);
    }

    public void setPlaneClickListener(View.OnClickListener listener) {
        findViewById(R.id.tab_plane).setOnClickListener(listener);
    }

    public void setCoachClickListener(View.OnClickListener listener) {
        findViewById(R.id.tab_coach).setOnClickListener(listener);
    }

    /** 0 火车，1 飞机，2 大巴 */
    public void setSelectedType(int type) {
        findViewById(R.id.tab_train).setSelected(type == 0);
        findViewById(R.id.tab_plane).setSelected(type == 1);
        findViewById(R.id.tab_coach).setSelected(type == 2);
    }
}
