package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A task that needs no GPS fix: GPS is off while it is in front.
 */
public class BaseGPSOffTask extends BaseTask {

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().enableGPS(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationManager.getInstance().enableGPS(true);
    }
}
