/*
 * Hosts the street-view screen inside BNStreetScapeActivity. It creates a map GL view, hands it to
 * StreetScapeViewController along with the extras bundle, and shows the view the controller
 * returns. It also keeps the map style and street view in step with day/night changes, and
 * forwards lifecycle and back-press events to the controller.
 */
package com.baidu.baidunavis.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.ui.BNStreetScapeActivity;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.streetscape.view.StreetScapeView;
import com.baidu.nplatform.comapi.streetscape.view.StreetScapeViewController;

public class BNStreetScapeActivityWrapper {
    private BNStreetScapeActivity mBNStreetScapeActivity;

    public BNStreetScapeActivityWrapper(BNStreetScapeActivity streetScapeActivity) {
        mBNStreetScapeActivity = streetScapeActivity;
    }

    /**
     * On jump-back, the map view made in onCreate is destroyed before the activity finishes.
     */
    private StreetScapeView.StreetScapeListener mStreetScapeListener = new StreetScapeView.StreetScapeListener() {
        @Override
        public void onJumpBack() {
            NavMapController.getInstance().destroyNMapView();
            mBNStreetScapeActivity.finish();
        }
    };

    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {
        @Override
        public void onDayNightChanged(boolean isDay) {
            // Style mode 2 is applied for day and 3 for night; the street view gets the same flag.
            BNMapController.getInstance().setStyleMode(isDay ? 2 : 3);
            StreetScapeViewController.getInstance().onUpdateStyle(isDay);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // When getAsJar is false, the activity finishes at once and no view or listener is set up.
        if (!JarUtils.getAsJar()) {
            mBNStreetScapeActivity.finish();
            return;
        }

        MapGLSurfaceView mapView = NavMapController.getInstance().createNMapView(mBNStreetScapeActivity);

        Bundle params = (Bundle) (mBNStreetScapeActivity.getIntent().getExtras().get("BackFromAnologNavi"));
        LogUtil.e("RoutePlan", "BNStreetScapeActivityWrapper : ");
        View streetScapeView = StreetScapeViewController.getInstance().init(mBNStreetScapeActivity, params, mapView);
        // If init returns null, no content view is set and neither listener is attached.
        if (null != streetScapeView) {
            mBNStreetScapeActivity.setContentView(streetScapeView);
            StreetScapeViewController.getInstance().setStreetScapeListener(mStreetScapeListener);
            // Applies the current day/night state once before registering, so the first frame
            // already uses the right style.
            mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
            NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
        }
    }

    public void onResume() {
        StreetScapeViewController.getInstance().onResume();
    }

    public void onPause() {
        StreetScapeViewController.getInstance().onPause();
    }

    public void onDestroy() {
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
        StreetScapeViewController.getInstance().onDestory();
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean onBackPressed() {
        // Returns the controller's answer about whether it handled the back press itself.
        return StreetScapeViewController.getInstance().onBackPressed();
    }
}
