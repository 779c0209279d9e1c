/*
 * Owns one GraphicsOverlay on the shared map view and adds polylines and polygons to it.
 * createOverlay must run first, because every other method does nothing while the overlay is null.
 * The add methods only queue geometry; a refresh call is needed before the map shows it.
 */
package com.baidu.baidumaps.track.map.overlay.draw;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.GraphicsOverlay;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Polygon;

import java.util.List;

public class GeometryOverlayController {
    GraphicsOverlay graphicsOverlay;

    public GeometryOverlayController() {
    }

    /**
     * Each call builds a new overlay and attaches it to the map view.
     */
    public void createOverlay(){
        graphicsOverlay = new GraphicsOverlay();
        MapViewFactory.getInstance().getMapView().addOverlay(graphicsOverlay);
        graphicsOverlay.SetOverlayShow(true);
    }

    /**
     * Empties the overlay, hides it and detaches it from the map view. The field still points to
     * it afterwards.
     */
    public void removeOverlay(){
        if(graphicsOverlay!=null){
            graphicsOverlay.clear();
            graphicsOverlay.setData(null);
            graphicsOverlay.UpdateOverlay();
            graphicsOverlay.SetOverlayShow(false);
            MapViewFactory.getInstance().getMapView().removeOverlay(graphicsOverlay);
        }
    }

    public void clearGeometry() {
        if (graphicsOverlay != null) {
            graphicsOverlay.clear();
        }
    }

    /**
     * Forces the overlay to update before redrawing; refreshMap only redraws.
     */
    public void refreshOverlay(){
        if(graphicsOverlay!=null){
            graphicsOverlay.forceUpdate();
            MapViewFactory.getInstance().getMapView().refresh(graphicsOverlay);
        }
    }

    public void refreshMap() {
        if(graphicsOverlay != null) {
            MapViewFactory.getInstance().getMapView().refresh(graphicsOverlay);
        }
    }

    public void addLine(PolyLine polyLine){
        if(graphicsOverlay != null && polyLine != null){
            graphicsOverlay.addGeometry(polyLine);
        }
    }

    /**
     * Null or empty lists are ignored, and nothing is redrawn here.
     */
    public void addLines(List<PolyLine> lineList){
        if(graphicsOverlay != null && lineList != null
                && lineList.size() != 0){
            for (PolyLine polyLine : lineList) {
                graphicsOverlay.addGeometry(polyLine);
            }
        }
    }

    public void addPolygons(List<Polygon> polygonList) {
        if(graphicsOverlay != null && polygonList != null
                                     && polygonList.size() != 0) {
            for(Polygon polygon : polygonList) {
                graphicsOverlay.addGeometry(polygon);
            }
        }
    }
}
