/*
 * Zooms the shared map by whole levels and keeps the zoom buttons and the scale text in line with
 * the map's level. refresh reads the level from mapView after a zoom call, when the action is
 * bound, when the state is created and when a map animation finishes, so the controls also follow
 * the level the animation ends at.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * The zoom buttons (one level each, off at the map's nearest and farthest level) and the scale,
 * which tells the ground length of its bar at the current level.
 */
public class ZoomAction implements Binder, Stateful {
    /**
     * These limits apply both to the zoom target and to enabling the buttons: zoom in is off at 21
     * and zoom out at 3.
     */
    static final float MIN_LEVEL = 3;
    static final float MAX_LEVEL = 21;
    /** The scale bar's length in pixels. */
    static final int SCALE_BAR_PX = 100;

    private final View parent;
    private final MapGLSurfaceView mapView;

    public ZoomAction(View parent) {
        this.parent = parent;
        this.mapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void onBinded() {
        refresh();
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Binding(@Id(R.id.zoom_in))
    private void onZoomIn(View view) {
        ControlLogStatistics.getInstance().addLog("zoomIn");
        zoomBy(1);
    }

    @Binding(@Id(R.id.zoom_out))
    private void onZoomOut(View view) {
        ControlLogStatistics.getInstance().addLog("zoomOut");
        zoomBy(-1);
    }

    private void zoomBy(int step) {
        MapStatus status = mapView.getMapStatus();
        // The current level is floored before stepping, so a fractional level lands on a whole
        // one: 12.6 goes to 13 when zooming in and to 11 when zooming out, and 21 plus one is
        // clamped back to 21.
        status.level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, (float) Math.floor(status.level) + step));
        mapView.animateTo(status, 300);
        refresh();
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        refresh();
    }

    private void refresh() {
        float level = mapView.getZoomLevel();
        View in = parent.findViewById(R.id.zoom_in);
        View out = parent.findViewById(R.id.zoom_out);
        if (in != null) {
            in.setEnabled(level < MAX_LEVEL);
        }
        if (out != null) {
            out.setEnabled(level > MIN_LEVEL);
        }
        TextView scale = (TextView) parent.findViewById(R.id.map_scale_text);
        if (scale != null) {
            scale.setText(scaleText(level));
        }
    }

    /** The bar's ground length: 2^(18 - level) metres a pixel, as the map projects. */
    static String scaleText(float level) {
        // Worked values: level 18 gives 100 metres, "100米"; level 15 gives 800米; level 14 gives
        // 1600 metres, which is 1000 or more, so it is rounded to tenths of a kilometre, "1.6公里".
        double metres = Math.pow(2, 18 - level) * SCALE_BAR_PX;
        if (metres >= 1000) {
            return Math.round(metres / 100) / 10.0 + "公里";
        }
        return Math.round(metres) + "米";
    }
}
