/*
 * Keeps the map scale label and bar width in step with the navigation map's zoom level and scale.
 * Both show and dismiss recompute it through onShow and onDismiss, as does
 * NaviToolbar.updateScale. The constructor only looks up the two views inside the
 * scaleRelativeLayout container.
 */
package com.baidu.walknavi.ui.subui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.gesture.MapTouchManager;
import com.baidu.walknavi.util.resources.ResUtils;

/**
 * 标尺条
 */
public class ScaleBar extends SubUiPanel {

    private TextView distanceView = null;
    private TextView scaleTextView = null;

    private RelativeLayout container;


    public ScaleBar(Context context, View parent) {
        container = (RelativeLayout) parent.findViewById(R.id.scaleRelativeLayout);
        distanceView = (TextView) container.findViewById(R.id.distance);
        scaleTextView = (TextView) container.findViewById(R.id.scaleTextView);
    }

    @Override
    protected void onShow() {
        updateScale();
    }

    @Override
    protected void onDismiss() {
        updateScale();
    }

    /**
     * The bar may be at most half the screen wide. Its width is ceil(distance / scale) pixels, and
     * while that is too wide and level is within 3..20, the level is raised and the width
     * recomputed. For example, distance 200 at scale 0.5 gives width 400, which exceeds the 360
     * limit on a 720-pixel screen, so the next level is tried.
     */
    public void updateScale() {

        int screen_width = SysOSAPIv2.getInstance().getScreenWidth();
        int minScaleModeInt = screen_width/2;

        int modeFinal = 0;
        int widthFinal = 0;
        int modeshowFinal ;
        int distance = 0;
        int level = 0;
        double scale = 0;

        level = (int) WNavigator.getInstance().getNaviMap().getZoomLevel();
        scale = WNavigator.getInstance().getNaviMap().getScale();
        modeFinal = MapTouchManager.translateMode(level);
        widthFinal = (int) Math.ceil(modeFinal / scale);

        if (widthFinal > minScaleModeInt) {
            while (widthFinal > minScaleModeInt && (level >= 3) && (level <= 20)) {

                level+=1;
                modeFinal = MapTouchManager.translateMode(level);
                widthFinal = (int) Math.ceil(modeFinal / scale);
            }
        }
        modeshowFinal = modeFinal;

        // Kilometres use integer division, so 2500 is shown as 2 followed by the kilometre unit.
        if (modeshowFinal >= 1000) {
            distance = (modeshowFinal / 1000)  ;
            distanceView.setText(distance  +ResUtils.getResources().getString(R.string.wn_unit_kilometre));
        } else {
            distance = modeshowFinal;
            distanceView.setText(distance  +ResUtils.getResources().getString(R.string.wn_unit_metre));
        }

        scaleTextView.setWidth(widthFinal);
    }

    public void release() {
    }
}
