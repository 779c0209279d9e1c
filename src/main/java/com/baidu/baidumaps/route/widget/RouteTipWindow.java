/*
 * A full-screen popup built from the tip layout that closes on any tap on its content. show()
 * places it at the centre of the activity's decor view and then records in RouteConfig that the
 * guide was shown.
 */
package com.baidu.baidumaps.route.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.util.RouteConfig;

/**
 * 驾车结果页第一次出现的引导浮层，点一下关闭，以后不再出现。
 */
public class RouteTipWindow extends PopupWindow {
    private final Activity activity;

    public RouteTipWindow(Activity activity) {
        super(View.inflate(activity, R.layout.route_tip_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // A missing or finishing activity has no window to attach to, so the method returns before
        // showing anything and before the flag is recorded.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The flag is set as soon as the tip is displayed, not when the user dismisses it.
        RouteConfig.getInstance().setRouteGuideShown(true);
    }
}
