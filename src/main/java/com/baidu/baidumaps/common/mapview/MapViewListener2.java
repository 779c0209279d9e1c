/*
 * Map view listener that drops taps and object clicks while the current map view is in street-road
 * mode and otherwise defers to BaseMapViewListener. Each override asks MapViewFactory for the map
 * view at call time, so a mode switch takes effect on the next event without state held here.
 * Compass clicks always reach the base class and also post a SimpleStub on the default EventBus.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;

import com.baidu.baidumaps.common.beans.SimpleStub;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MapViewListener2 extends BaseMapViewListener {

	public MapViewListener2() {
	}

	public MapViewListener2(Context context) {
		super(context);
	}
	
	/**
	 * Location point clicks are dropped in street-road mode.
	 */
	@Override
	protected void onLocationPointClick(MapObj mapObj) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onLocationPointClick(mapObj);
		}
	}

	@Override
	protected void onCompassClick(MapObj mapObj) {
		// The SimpleStub is posted after the base handling, in street-road mode as well.
		super.onCompassClick(mapObj);
		EventBus.getDefault().post(new SimpleStub());
	}

	@Override
	protected void onFavouritePoiClick(MapObj mapObj) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onFavouritePoiClick(mapObj);
		}
	}

	@Override
	public boolean onTap(int index) {
		// In street-road mode all three onTap overloads return false without calling the base
		// class.
		return MapViewFactory.getInstance().getMapView().isStreetRoad() ? false :  super.onTap(index);
	}

	@Override
	public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
		return MapViewFactory.getInstance().getMapView().isStreetRoad() ? false :  super.onTap(p, mapView);
	}

	@Override
	public boolean onTap(int index, int clickIndex, GeoPoint p) {
		return MapViewFactory.getInstance().getMapView().isStreetRoad() ? false :  super.onTap(index, clickIndex, p);
	}

	@Override
	protected void onPoiMarkerClick(MapObj mapObj) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onPoiMarkerClick(mapObj);
		}
	}

	@Override
	protected void onMapPointClick(GeoPoint geoPt) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onMapPointClick(geoPt);
		}
	}

	/**
	 * Background clicks carry screen x and y and are dropped in street-road mode like the other
	 * clicks.
	 */
	@Override
	public void onClickedBackground(int x, int y) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedBackground(x, y);
		}
	}

	@Override
	public void onClickedPopup(int index) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedPopup(index);
		}

	}

	@Override
	public void onClickedItem(int index, GeoPoint pt, int layerId) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedItem(index, pt, layerId);
		}
	}

	/**
	 * The list-based click callbacks share the same guard and forward their list unchanged.
	 */
	@Override
	public void onClickedItsMapObj(List<ItsMapObj> list) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedItsMapObj(list);
		}
	}

	@Override
	public void onClickedRouteObj(List<MapObj> routeObjArray) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedRouteObj(routeObjArray);
		}
	}

	@Override
	public void onClickedPoiObj(List<MapObj> poiObjArray) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedPoiObj(poiObjArray);
		}
	}

	@Override
	public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
		if(!MapViewFactory.getInstance().getMapView().isStreetRoad()){
			super.onClickedRouteLabelObj(routeObjArray);
		}
	}
	
}
