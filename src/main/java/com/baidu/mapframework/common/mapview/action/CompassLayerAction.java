/*
 * Registers as sticky with the EventBus while its state lives, so a CompassLayerEvent posted
 * sticky before creation is still delivered. The event's x and y go to the CompassOverlay as a
 * JSON object, and the overlay is then shown and redrawn.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.CompassOverlay;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Places the map's compass where the page asks (CompassLayerEvent, in pixels from the top left).
 */
public class CompassLayerAction implements Stateful {

    @Override
    public void onStateCreate() {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(CompassLayerEvent event) {
        CompassOverlay overlay = MapViewFactory.getInstance().getMapView().getOverlay(CompassOverlay.class);
        // With no compass overlay on the view, the event is dropped.
        if (overlay == null) {
            return;
        }
        try {
            overlay.setData(new JSONObject().put("x", event.x).put("y", event.y).toString());
        } catch (JSONException e) {
            // If building the JSON fails, the overlay is left as it was and is not shown.
            return;
        }
        overlay.SetOverlayShow(true);
        overlay.UpdateOverlay();
    }
}
