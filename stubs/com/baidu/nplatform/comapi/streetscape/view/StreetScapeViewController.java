package com.baidu.nplatform.comapi.streetscape.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the navigation platform's street view controller. init needs the place
 * ("longitude", "latitude"); back leaves through the listener.
 */
public class StreetScapeViewController {

    private static StreetScapeViewController sInstance;

    private StreetScapeView mView;
    private StreetScapeView.StreetScapeListener mListener;

    public static synchronized StreetScapeViewController getInstance() {
        if (sInstance == null) {
            sInstance = new StreetScapeViewController();
        }
        return sInstance;
    }

    public View init(Activity activity, Bundle params, MapGLSurfaceView mapView) {
        if (params == null || !params.containsKey("longitude") || !params.containsKey("latitude")) {
            return null;
        }
        mView = new StreetScapeView(activity, params.getDouble("longitude"), params.getDouble("latitude"));
        return mView;
    }

    public void setStreetScapeListener(StreetScapeView.StreetScapeListener listener) {
        mListener = listener;
    }

    public void onUpdateStyle(boolean day) {
        if (mView != null) {
            mView.setDayStyle(day);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
        mView = null;
        mListener = null;
    }

    /** True when the listener took the back press. */
    public boolean onBackPressed() {
        if (mListener != null) {
            mListener.onJumpBack();
            return true;
        }
        return false;
    }
}
