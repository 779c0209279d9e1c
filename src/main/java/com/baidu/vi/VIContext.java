package com.baidu.vi;

import android.content.Context;

import com.baidu.platform.comapi.AppContext;

/**
 * The app context as the map engine's platform layer (VI) hands it out.
 */
public class VIContext {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
