package com.baidu.baidumaps.common.busline;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentDispatcher2;

/**
 * Opens the line search of public transport in a city: type 4 is the subway, whose map the
 * subway component shows; the city, and a keyword and point when given, go with it.
 */
public class BusLineSearchManager {
    public static final int TYPE_SUBWAY = 4;
    private static final BusLineSearchManager INSTANCE = new BusLineSearchManager();

    private BusLineSearchManager() {
    }

    public static BusLineSearchManager getInstance() {
        return INSTANCE;
    }

    /** False when nothing could be opened for the type. */
    public boolean open(int type, int cityId, String keyword, int x, int y) {
        if (type != TYPE_SUBWAY) {
            return false;
        }
        Bundle params = new Bundle();
        params.putInt("city_id", cityId);
        if (!TextUtils.isEmpty(keyword)) {
            params.putString("keyword", keyword);
        }
        if (x != 0 || y != 0) {
            params.putInt("x", x);
            params.putInt("y", y);
        }
        return ComponentDispatcher2.getInstance().dispatchSubway(params);
    }
}
