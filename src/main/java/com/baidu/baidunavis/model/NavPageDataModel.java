/*
 * Singleton holding one flag about how the guidance page was reached; it starts false and keeps
 * whatever value was last set.
 */
package com.baidu.baidunavis.model;

/**
 * Where the navigation pages were entered from.
 */
public class NavPageDataModel {

    private static final NavPageDataModel sInstance = new NavPageDataModel();

    private boolean mGotoNaviPageFromNavRoute;

    public static NavPageDataModel getInstance() {
        return sInstance;
    }

    public boolean isGotoNaviPageFromNavRoute() {
        return mGotoNaviPageFromNavRoute;
    }

    /**
     * Set to true just before a simulated guidance starts from the route detail page, and false
     * before real guidance starts.
     */
    public void setGotoNaviPageFromNavRoute(boolean from) {
        mGotoNaviPageFromNavRoute = from;
    }
}
