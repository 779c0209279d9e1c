/*
 * Keeps the map's traffic layer, the stored traffic setting and the button's selected state in
 * step: a click flips the layer, and a TrafficLayerEvent forces it on. Both paths write to mapView
 * and MapViewConfig, then read mapView again to set the button.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.event.layer.TrafficLayerEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * The traffic button: switches the map's real-time traffic layer; the button shows selected while
 * it is on. A TrafficLayerEvent switches the layer on.
 */
public class RoadConditionAction implements Binder, Stateful {
    private final View parent;
    private final MapGLSurfaceView mapView;

    public RoadConditionAction(View parent) {
        this.parent = parent;
        this.mapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
        // registerSticky also hands over a TrafficLayerEvent posted before registration, and
        // updateButton matches the button to the layer's state when the state is created.
        EventBus.getDefault().registerSticky(this);
        updateButton();
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /** A push asked for the traffic layer: it is switched on, once. */
    private void onEventMainThread(TrafficLayerEvent event) {
        // Removing the sticky event keeps a later registration from switching the layer on again.
        EventBus.getDefault().removeStickyEvent(event);
        mapView.setTraffic(true);
        MapViewConfig.getInstance().setTraffic(true);
        updateButton();
    }

    @Binding(@Id(R.id.road_condition))
    private void onRoadConditionClick(View view) {
        // The new state is the opposite of what the map shows now, not of the button, so a stale
        // button cannot put the two out of step.
        boolean on = !mapView.isTraffic();
        mapView.setTraffic(on);
        MapViewConfig.getInstance().setTraffic(on);
        ControlLogStatistics.getInstance().addArg("cat", on ? "open" : "close");
        ControlLogStatistics.getInstance().addLog("trafficButton");
        MToast.show(view.getContext(), on ? "已打开实时路况" : "已关闭实时路况");
        updateButton();
    }

    private void updateButton() {
        View button = parent.findViewById(R.id.road_condition);
        if (button != null) {
            button.setSelected(mapView.isTraffic());
        }
    }
}
