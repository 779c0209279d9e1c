/*
 * Builds a vertical white panel in code: a row of two equal-width map-mode buttons, then one
 * ItemLayerLayout per MapLayerModel. models and rows are parallel lists, so index i of one matches
 * index i of the other. refreshLayerList copies the favourite and heat-map switches from
 * GlobalConfig into models 0 and 1, then into the rows. Switching mode changes the map view,
 * records the mode in MapViewConfig and logs a statistics entry under the page tag. The buttons'
 * selected state is always read back from the map view.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.LayerUpdate;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer window's content: the map mode (plain or satellite) and one row per layer that can
 * be switched (favourites, heat map).
 */
public class MapLayerLayout extends LinearLayout {
    /**
     * The favourite layer's event for switching on, also marked as an update; FavHide below is its
     * event for switching off.
     */
    static class FavShow extends FavLayerEvent implements LayerShow, LayerUpdate {
    }

    static class FavHide extends FavLayerEvent implements LayerHide {
    }

    private String pageTag;
    private final Button mode2D;
    private final Button modeSatellite;
    /**
     * The order of adds fixes the indexes refreshLayerList uses: 0 is favourites, 1 is the heat
     * map.
     */
    private final List<MapLayerModel> models = new ArrayList<MapLayerModel>();
    private final List<ItemLayerLayout> rows = new ArrayList<ItemLayerLayout>();

    public MapLayerLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12 dp converted to pixels; at density 2.0 this gives 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        LinearLayout modes = new LinearLayout(context);
        mode2D = new Button(context);
        mode2D.setText("平面图");
        modeSatellite = new Button(context);
        modeSatellite.setText("卫星图");
        // Width 0 with weight 1 gives each button half the row.
        modes.addView(mode2D, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        modes.addView(modeSatellite, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(modes);
        mode2D.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSatellite(false);
            }
        });
        modeSatellite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSatellite(true);
            }
        });

        // No click event is set (null); the last argument is the row's statistics name.
        models.add(new MapLayerModel(R.drawable.icon_fav_place, "收藏点", new FavShow(), new FavHide(), null, "favLayer"));
        models.add(new MapLayerModel(R.drawable.icon_hot_layer, "热力图", new HotLayerAction.Show(),
                new HotLayerAction.Hide(), null, "hotLayer"));
        for (MapLayerModel model : models) {
            ItemLayerLayout row = new ItemLayerLayout(context);
            row.setLayerIcon(model.getIconRes());
            row.setLayerText(model.getText());
            row.setIsLayerNew(false);
            rows.add(row);
            addView(row);
        }
        // Runs once here so the rows and buttons match the saved settings when the panel first
        // shows.
        refreshLayerList();
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /** The plain map, as after the compass was tapped. */
    public void set2DMode() {
        setSatellite(false);
    }

    /** Sets each row from the current layer settings (a row that changes posts that same state). */
    public void refreshLayerList() {
        // The indexes are hard-coded, so a new model needs its setting added here at the same
        // position.
        models.get(0).setChecked(GlobalConfig.getInstance().isFavouriteLayerOn());
        models.get(1).setChecked(GlobalConfig.getInstance().isHotMapLayerOn());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setMapLayerModel(models.get(i));
            rows.get(i).setLayerIsChecked(models.get(i).isChecked());
        }
        updateModeButtons();
    }

    private void setSatellite(boolean satellite) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Only a real change touches the map, the config and the statistics; tapping the mode
        // already shown just refreshes the buttons.
        if (mapView.isSatellite() != satellite) {
            mapView.setSatellite(satellite);
            MapViewConfig.getInstance().setMapMode(satellite ? MapViewConfig.MapMode.SATELLITE : MapViewConfig.MapMode._2D);
            ControlLogStatistics.getInstance().addArg("cat", satellite ? "satellite" : "2d");
            // With no page tag set, the log name falls back to BaseMapPG, giving
            // BaseMapPG.mapMode.
            ControlLogStatistics.getInstance().addLog((pageTag == null ? "BaseMapPG" : pageTag) + ".mapMode");
        }
        updateModeButtons();
    }

    private void updateModeButtons() {
        boolean satellite = MapViewFactory.getInstance().getMapView().isSatellite();
        mode2D.setSelected(!satellite);
        modeSatellite.setSelected(satellite);
    }
}
