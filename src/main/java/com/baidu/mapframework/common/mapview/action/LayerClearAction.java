/*
 * Keeps the overlays named by the last HideOverlayEvent. The map_clear button under parent shows
 * only when the page allows it and at least one of those overlays is still shown. A tap clears and
 * hides each InnerOverlay, removes any other Overlay from the map view, forgets the list, sets
 * GlobalConfig's clear flag to 1 and re-evaluates the button, which then hides.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.Overlay;

import de.greenrobot.event.EventBus;

/**
 * The clear button: when a page comes back with results still drawn (HideOverlayEvent names the
 * overlays), the button shows, if the page allows it; a tap clears those overlays and hides it.
 */
public class LayerClearAction implements Binder, Stateful {
    private final View parent;
    private boolean clearButtonAllowed = true;
    /**
     * Starts empty, so the button stays hidden until an event names overlays.
     */
    private Object[] overlays = new Object[0];

    public LayerClearAction(View parent) {
        this.parent = parent;
        // Sets the button's first visibility, which is GONE while no overlays are known.
        updateButton();
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void setClearButtonVisible(boolean visible) {
        clearButtonAllowed = visible;
        updateButton();
    }

    private void onEventMainThread(HideOverlayEvent event) {
        // A null list counts as empty, which hides the button.
        overlays = event.overlays == null ? new Object[0] : event.overlays;
        updateButton();
    }

    @Binding(@Id(R.id.map_clear))
    private void onClearClick(View view) {
        ControlLogStatistics.getInstance().addLog("clearButton");
        for (Object o : overlays) {
            if (o instanceof InnerOverlay) {
                InnerOverlay overlay = (InnerOverlay) o;
                overlay.clear();
                overlay.SetOverlayShow(false);
                overlay.UpdateOverlay();
            } else if (o instanceof Overlay) {
                MapViewFactory.getInstance().getMapView().removeOverlay((Overlay) o);
            }
        }
        overlays = new Object[0];
        GlobalConfig.getInstance().setClearOverlay(1);
        updateButton();
    }

    private boolean hasShownOverlay() {
        for (Object o : overlays) {
            // An InnerOverlay counts only while it is shown; any other Overlay counts just by
            // being listed; other objects never count.
            if (o instanceof InnerOverlay ? ((InnerOverlay) o).IsOverlayShow() : o instanceof Overlay) {
                return true;
            }
        }
        return false;
    }

    private void updateButton() {
        View button = parent.findViewById(R.id.map_clear);
        // A parent without the button is left alone.
        if (button != null) {
            button.setVisibility(clearButtonAllowed && hasShownOverlay() ? View.VISIBLE : View.GONE);
        }
    }
}
