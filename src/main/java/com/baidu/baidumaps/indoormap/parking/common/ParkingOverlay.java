/*
 * Adds add and remove helpers for the map view to an itemized overlay. addToMap takes out an
 * existing copy before adding, so the overlay is never listed twice, and removeFromMap does
 * nothing when the overlay is absent.
 */
package com.baidu.baidumaps.indoormap.parking.common;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

public class ParkingOverlay extends ItemizedOverlay {

  public ParkingOverlay(Drawable drawable, MapGLSurfaceView mapView) {
    super(drawable, mapView);
  }

  public void addToMap() {
    if (mMapView.getOverlays().contains(this)) {
      removeFromMap();
    }
    mMapView.addOverlay(this);
  }

  public void removeFromMap() {
    if (mMapView.getOverlays().contains(this)) {
      mMapView.removeOverlay(this);
    }
  }
}
