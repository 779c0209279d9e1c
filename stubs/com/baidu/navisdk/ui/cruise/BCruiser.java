package com.baidu.navisdk.ui.cruise;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the navigation SDK's cruiser: guidance without a destination. It follows the
 * device's GPS, shows the speed and hands each fix to its listener; back ends cruising through
 * page jump 1.
 */
public class BCruiser implements BNSysLocationManager.LocationChangeListener {

    private static BCruiser sInstance;

    private IBCruiserListener mListener;
    private TextView mSpeedText;
    private boolean mCruising;
    private int mInitX;
    private int mInitY;

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.quitCruise();
        }
        sInstance = null;
    }

    public View init(Activity activity, Bundle params, MapGLSurfaceView mapView) {
        FrameLayout container = new FrameLayout(activity);
        if (mapView != null) {
            container.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSpeedText = new TextView(activity);
        mSpeedText.setBackgroundColor(Color.rgb(0x1F, 0x2D, 0x3D));
        mSpeedText.setTextColor(Color.WHITE);
        mSpeedText.setText("电子狗");
        container.addView(mSpeedText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        return container;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    /** The position to show before the first fix, in map coordinates. */
    public void updateInitLocation(int x, int y) {
        mInitX = x;
        mInitY = y;
    }

    public void startCruise() {
        mCruising = true;
        BNSysLocationManager.getInstance().addLocationListener(this);
        BNSysLocationManager.getInstance().startNaviLocate();
        if (mListener != null) {
            mListener.notifyStartCruiser();
        }
    }

    @Override
    public void onLocationChange(LocData data) {
        if (!mCruising) {
            return;
        }
        if (mSpeedText != null) {
            mSpeedText.setText((int) (data.speed * 3.6f) + " km/h");
        }
        if (mListener != null) {
            mListener.notifyLoacteData(data);
        }
    }

    public void quitCruise() {
        if (!mCruising) {
            return;
        }
        mCruising = false;
        BNSysLocationManager.getInstance().removeLocationListener(this);
        if (mListener != null) {
            mListener.notifyQuitCruiser();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    /** Ends cruising and asks the host to leave; true once done. */
    public boolean onBackPressed() {
        quitCruise();
        if (mListener != null) {
            mListener.onPageJump(1, null);
        }
        return true;
    }

    public void onUpdateStyle(boolean day) {
        if (mSpeedText != null) {
            mSpeedText.setBackgroundColor(day ? Color.rgb(0x1F, 0x2D, 0x3D) : Color.BLACK);
        }
    }
}
