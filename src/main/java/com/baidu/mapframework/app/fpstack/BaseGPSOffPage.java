package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A page that needs no GPS fix: GPS is off while it is in front.
 */
public abstract class BaseGPSOffPage extends BasePage {

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().enableGPS(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.getInstance().enableGPS(true);
    }
}
