package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the navigation engine's map control. It makes the map view and keeps its style
 * (2/4 day, 3/5 night); the shared map data is this engine's own.
 */
public class BNMapController extends BNSubject {

    private static BNMapController sInstance;

    private MapGLSurfaceView mMapView;
    private int mStyleMode = 4;
    private boolean mSharedData = true;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public MapGLSurfaceView initMapView(Context context, Bundle params) {
        mMapView = new MapGLSurfaceView(context);
        mMapView.setDayStyle(mStyleMode == 2 || mStyleMode == 4);
        return mMapView;
    }

    public void setStyleMode(int mode) {
        mStyleMode = mode;
        if (mMapView != null) {
            mMapView.setDayStyle(mode == 2 || mode == 4);
        }
    }

    public int getStyleMode() {
        return mStyleMode;
    }

    public boolean releaseSharedMapData() {
        boolean had = mSharedData;
        mSharedData = false;
        return had;
    }

    public boolean updateShareMapData() {
        mSharedData = true;
        return true;
    }
}
