/*
 * Holds the current road name in one shared instance; the setter stores whatever it gets, null
 * included, and the getter returns it unchanged.
 */
package com.baidu.navisdk.ui.routeguide.model;

/**
 * Road the guidance is currently on.
 */
public class RGHighwayModel {

    private static final RGHighwayModel sInstance = new RGHighwayModel();

    private String mCurRoadName;

    public static RGHighwayModel getInstance() {
        return sInstance;
    }

    public String getCurRoadName() {
        return mCurRoadName;
    }

    public void setCurRoadName(String name) {
        mCurRoadName = name;
    }
}
