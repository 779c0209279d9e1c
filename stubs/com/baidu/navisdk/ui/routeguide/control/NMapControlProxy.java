package com.baidu.navisdk.ui.routeguide.control;

/**
 * Stand-in for the guide's proxy to map control; it holds nothing past destory.
 */
public class NMapControlProxy {

    private static NMapControlProxy sInstance;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }
}
