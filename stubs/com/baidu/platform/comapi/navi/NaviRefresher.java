package com.baidu.platform.comapi.navi;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the navigation-points server that the web pages ask to refresh the user's
 * driving-navigation record. The stand-in keeps no such record: each refresh is answered with a
 * CAR_NAVI NaviEvent whose result is 0 (nothing refreshed).
 */
public class NaviRefresher {

    private static final NaviRefresher INSTANCE = new NaviRefresher();

    public static NaviRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventBus.getDefault().post(new NaviEvent(NaviEvent.Type.CAR_NAVI, 0));
    }
}
