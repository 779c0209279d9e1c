/*
 * A map distance-measuring page: taps on the map background or on favourite, POI-marker or
 * location markers become points in a CalDisModel. After each change the total-distance text, the
 * undo and delete buttons and the CalDisOverlay drawing are refreshed from that model. The page
 * takes over the map view shared through MapViewFactory. It turns off map click handling in
 * onCreate, and in bindViews it swaps the map layout's listener for its own after saving the old
 * one, which onDetach puts back. The undo button drops the last point, delete empties the model,
 * and the top-bar back clears everything and leaves the page.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.ugc.usercenter.model.CalDisModel;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

/**
 * 测距
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CalDisPage extends BasePage {

    private ImageView backImageView = null;
    private TextView totalDisTextView = null;
    private ImageButton backButton = null;
    private ImageButton deleteButton = null;
    private CalDisModel model;
    /**
     * Looked up on the shared map view and possibly null, which is why refreshOverlay and
     * clearOverlayAndModel check it before use.
     */
    private CalDisOverlay overlay;
    private DefaultMapLayout mapLayout;
    private BaseMapViewListener originalMapViewListener;
    private MapGLSurfaceView mapView;


    /**
     * A fresh model is cleared at once so the page always starts measuring with zero points.
     */
    private void initModel() {
        model = new CalDisModel();
        model.clear();
    }

    /**
     * Turns off street-road display and map click handling on the shared map view, then gets the
     * overlay that draws the measured path.
     */
    private void initMapView() {
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setStreetRoad(false);
        mapView.getController().setMapClickEnable(false);
        overlay = (CalDisOverlay) mapView.getOverlay(CalDisOverlay.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Map view and model are set up before super.onCreate, so both exist by the time later
        // callbacks such as onViewCreated and the click handlers use them.
        initMapView();
        initModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.setClickable(false);
        }
        return inflater.inflate(R.layout.main_caldis_header, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // Runs after bindViews because it needs the text view and both buttons; with the empty
        // model it disables undo and delete until a point is added.
        refreshTotalDistance();
        super.onViewCreated(view, savedInstanceState);
    }


    private void bindViews(View rootView) {
        backImageView = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        totalDisTextView = (TextView) rootView.findViewById(R.id.total_dis_tv);
        backButton = (ImageButton) rootView.findViewById(R.id.caldis_btn_back);
        deleteButton = (ImageButton) rootView.findViewById(R.id.caldis_btn_right);
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.defaultmaplayout_id);
        mapLayout.setPageTag("CalDisPG");
        mapLayout.initMapStatus();
        // The listener must be read before it is replaced on the next line, or onDetach would have
        // nothing to restore.
        originalMapViewListener = mapLayout.getMapViewListener();
        mapLayout.setMapViewListener(new MapViewClickListener());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo step: after dropping the most recent point, the distance text, button
                // states and overlay are all redrawn from the model.
                model.removeLastPoint();
                refreshTotalDistance();
                refreshOverlay();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("CalDisPG.delete");
                model.clear();
                refreshTotalDistance();
                refreshOverlay();
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any touch listener on the shared map view and wipes the measurement
                // before leaving, so nothing carries over to the next page.
                mapView.setOnTouchListener(null);
                clearOverlayAndModel();
                getTask().goBack();
            }
        });

    }

    /**
     * A null JSON from the model means nothing to draw, so the overlay is cleared and hidden;
     * otherwise it gets the new data and is shown. UpdateOverlay runs in both cases so the map
     * redraws.
     */
    private void refreshOverlay() {
        if (overlay != null) {
            String strJson = model.getOverlayJson();
            if (strJson == null) {
                overlay.clear();
                overlay.SetOverlayShow(false);
            } else {
                overlay.setData(strJson);
                overlay.SetOverlayShow(true);
            }
            overlay.UpdateOverlay();
        }
    }

    private void refreshTotalDistance() {
        totalDisTextView.setText(model.getTotalDistanceText());
        // With zero points there is nothing to undo or delete, so both buttons are disabled; one
        // point or more enables both.
        if (model.getPointCount() <= 0) {
            deleteButton.setEnabled(false);
            backButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            backButton.setEnabled(true);
        }
    }

    /**
     * Every tap that should add a point ends in addPoint: marker taps reuse the tapped object's
     * stored coordinate, and background taps convert the screen pixel through the map projection.
     * The remaining callbacks do nothing, and both onTap overloads return true.
     */
    private class MapViewClickListener extends MapViewListener2 {

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            addPoint(new GeoPoint(mapObj.geoPt.getIntY(), mapObj.geoPt.getIntX()));
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            addPoint(new GeoPoint(mapObj.geoPt.getIntY(), mapObj.geoPt.getIntX()));
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
            addPoint(new GeoPoint(mapObj.geoPt.getIntY(), mapObj.geoPt.getIntX()));
        }


        @Override
        protected void onGeoPointClick(GeoPoint arg0) {

        }

        @Override
        public void onClickedBackground(int x, int y) {
            // The projection turns the tapped pixel into a map coordinate; if it yields null,
            // addPoint ignores it.
            GeoPoint geoPt = mMapView.getProjection().fromPixels(x, y);
            addPoint(geoPt);
        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> arg0) {
        }

        @Override
        public boolean onTap(int arg0) {
            return true;
        }

        @Override
        public void onClickedRouteObj(List<MapObj> arg0) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> arg0) {
        }

        @Override
        public boolean onTap(GeoPoint arg0, MapGLSurfaceView arg1) {
            return true;
        }

        @Override
        public void onClickedItem(int arg0, GeoPoint arg1, int arg2) {
        }

        @Override
        public void onClickedPopup(int arg0) {

        }

        @Override
        public void onClickedStreetIndoorPoi(MapObj arg0) {

        }
    }


    /**
     * Empties the model, then gives the overlay null data, redraws it and hides it. The top-bar
     * back click and onDetach both call it.
     */
    private void clearOverlayAndModel() {
        model.clear();
        if (overlay != null) {
            overlay.clear();
            overlay.setData(null);
            overlay.UpdateOverlay();
            overlay.SetOverlayShow(false);
        }

    }

    @Override
    public void onDetach() {
        // Restores the listener saved in bindViews so the map layout stops sending taps here;
        // mapLayout stays null if the view was never built.
        clearOverlayAndModel();
        if (mapLayout != null) {
            mapLayout.setMapViewListener(originalMapViewListener);
        }
        super.onDetach();
    }


    /**
     * Stores longitude as x and latitude as y; the int casts drop any fraction, e.g. 12958.7
     * becomes 12958. A null coordinate is ignored, and each added point refreshes text, buttons
     * and overlay.
     */
    private void addPoint(GeoPoint geoPt) {
        Point pt = new Point();

        if (geoPt != null) {
            pt.setIntX((int) geoPt.getLongitude());
            pt.setIntY((int) geoPt.getLatitude());
            model.addPoint(pt);
            refreshTotalDistance();
            refreshOverlay();

        }

    }

}
