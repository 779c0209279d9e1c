/*
 * Inflates the route result top bar into itself and forwards click listeners to the back button,
 * the car, bus and walk tabs, and the right-hand options button. The options button's visibility
 * can also be toggled. setRouteType highlights the tab that matches a route type code.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;

/**
 * 路线结果页顶栏：返回、驾车/公交/步行切换与右侧"偏好"。
 */
public class SwitchRouteTopbar extends LinearLayout {

    public SwitchRouteTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.route_switch_topbar, this, true);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        findViewById(R.id.iv_topbar_left_back).setOnClickListener(listener);
    }

    public void setCarClickListener(View.OnClickListener listener) {
        findViewById(R.id.layout_topbar_middle_car).setOnClickListener(listener);
    }

    public void setBusClickListener(View.OnClickListener listener) {
        findViewById(R.id.layout_topbar_middle_bus).setOnClickListener(listener);
    }

    public void setFootClickListener(View.OnClickListener listener) {
        findViewById(R.id.layout_topbar_middle_foot).setOnClickListener(listener);
    }

    public void setOptionsClickListener(View.OnClickListener listener) {
        findViewById(R.id.iv_topbar_right_options).setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setOptionsVisibility(int visibility) {
        findViewById(R.id.iv_topbar_right_options).setVisibility(visibility);
    }

    /** 18 驾车，10 公交，9 步行 */
    public void setRouteType(int type) {
        findViewById(R.id.layout_topbar_middle_car).setSelected(type == 18);
        findViewById(R.id.layout_topbar_middle_bus).setSelected(type == 10);
        findViewById(R.id.layout_topbar_middle_foot).setSelected(type == 9);
    }
}
