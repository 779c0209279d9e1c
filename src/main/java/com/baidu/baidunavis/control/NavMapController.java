/*
 * Keeps one map surface view built by the navigation SDK's map controller and registers it with
 * the view factory. Callers create the view, may pull it out of its parent, and finally destroy
 * it. Destroying removes the view, tears down the controller, factory attachment and control
 * proxy, then clears the stored reference. Shared map data calls are forwarded to the controller
 * unchanged.
 */
package com.baidu.baidunavis.control;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class NavMapController {

   private static NavMapController sInstance = null;

   private NavMapController() {
   }

   public static NavMapController getInstance() {
      if (sInstance == null) {
         sInstance = new NavMapController();
      }
      return sInstance;
   }

   private MapGLSurfaceView mNMapView = null;

   public MapGLSurfaceView createNMapView(Context tContext) {
      DisplayMetrics dm = tContext.getResources().getDisplayMetrics();
      Bundle tExtras = new Bundle();
      // The controller receives the screen size in pixels through these bundle keys.
      tExtras.putInt("screen_width", dm.widthPixels);
      tExtras.putInt("screen_height", dm.heightPixels);
      // Each call replaces any earlier stored view reference.
      mNMapView = BNMapController.getInstance().initMapView(tContext, tExtras);
      BNMapViewFactory.getInstance().attachMapView(mNMapView);
      return mNMapView;
   }

   /**
    * Does nothing when no view exists or its parent is not a ViewGroup.
    */
   public void separateNMapView() {
      if (mNMapView != null) {
         ViewParent tMapParent = mNMapView.getParent();
         if (tMapParent != null && tMapParent instanceof ViewGroup) {
            ((ViewGroup) tMapParent).removeView(mNMapView);
         }
      }
   }

   /**
    * 释放引擎
    */
   public void destroyNMapView() {
      separateNMapView();
      BNMapController.destory();
      BNMapViewFactory.getInstance().dettachMapView();
      NMapControlProxy.destory();
      // From here on getNMapView returns null until createNMapView runs again.
      mNMapView = null;

   }

   /**
    * 获取NE地图view
    */
   public MapGLSurfaceView getNMapView() {
      return mNMapView;
   }

   public boolean releaseSharedMapData() {
      return BNMapController.getInstance().releaseSharedMapData();
   }

   public boolean updateShareMapData() {
      return BNMapController.getInstance().updateShareMapData();
   }
}
