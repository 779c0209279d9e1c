package com.baidu.navisdk.ui.routeguide.model;

/**
 * Whether the guide may show car parks near the destination.
 */
public class RGParkPointModel {

    private static final RGParkPointModel sInstance = new RGParkPointModel();

    private boolean mCanParkPoiShow = true;

    public static RGParkPointModel getInstance() {
        return sInstance;
    }

    public void setCanParkPoiShow(boolean canShow) {
        mCanParkPoiShow = canShow;
    }
}
