/*
 * Controls the street-view button's visibility and the map's street-road mode. streetBtnEnabled
 * decides whether the button's layout shows, mapView.isStreetRoad() decides whether the button is
 * selected, and updateButton reads both again after every change. Entering street mode goes
 * through StreetScapeManager.checkWifiAndRun, which ends in onProceed or onAbort; leaving it is
 * immediate.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * The street-view button: shows the roads that have street views on the map (street mode), after
 * the network check of StreetScapeManager; a second tap leaves street mode. The button shows only
 * on pages that enable it, and only while street views are allowed.
 */
public class StreetscapeAction implements Binder, Stateful {
    private final View parent;
    private final MapGLSurfaceView mapView;
    private Activity activity;
    /**
     * False until enableStreetBtn is called, so the button starts hidden; the constructor's
     * updateButton applies that.
     */
    private boolean streetBtnEnabled = false;

    public StreetscapeAction(View parent) {
        this.parent = parent;
        this.mapView = MapViewFactory.getInstance().getMapView();
        updateButton();
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
        updateButton();
    }

    @Override
    public void onStateDestroy() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isStreetBtnEnabled() {
        return streetBtnEnabled;
    }

    public void enableStreetBtn() {
        // Enabling only shows the button if StreetScapeManager allows street views; otherwise the
        // flag stays false.
        streetBtnEnabled = StreetScapeManager.getInstance().isStreetScapeEnabled();
        updateButton();
    }

    public void disableStreetBtn() {
        streetBtnEnabled = false;
        // Hiding the button also leaves street mode, so disabling does not leave the map in a mode
        // whose button is hidden.
        closeStreetMode();
        updateButton();
    }

    public void closeStreetMode() {
        // Guarded so setStreetRoad(false) is only sent when street mode is on; updateButton runs
        // either way.
        if (mapView.isStreetRoad()) {
            mapView.setStreetRoad(false);
        }
        updateButton();
    }

    @Binding(@Id(R.id.map_street))
    private void onStreetClick(View view) {
        if (mapView.isStreetRoad()) {
            ControlLogStatistics.getInstance().addLog("streetButton.close");
            closeStreetMode();
            return;
        }
        ControlLogStatistics.getInstance().addLog("streetButton.open");
        // The activity set through setActivity is preferred; without one, the button's own context
        // goes to the network check.
        StreetScapeManager.getInstance().checkWifiAndRun(activity != null ? activity : view.getContext(),
                new StreetScapeManager.NoWifiCallback() {
                    @Override
                    public void onProceed() {
                        mapView.setStreetRoad(true);
                        MToast.show(parent.getContext(), "点击蓝色道路查看街景");
                        updateButton();
                    }

                    @Override
                    public void onAbort() {
                        // Nothing changed on abort, but the button is redrawn from the current map
                        // state.
                        updateButton();
                    }
                });
    }

    private void updateButton() {
        View layout = parent.findViewById(R.id.map_street_layout);
        if (layout != null) {
            layout.setVisibility(streetBtnEnabled ? View.VISIBLE : View.GONE);
        }
        View button = parent.findViewById(R.id.map_street);
        if (button != null) {
            button.setSelected(mapView.isStreetRoad());
        }
    }
}
