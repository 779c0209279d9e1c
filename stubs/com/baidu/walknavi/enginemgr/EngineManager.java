package com.baidu.walknavi.enginemgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the native walking engine's start-up: it needs a context and the id of the base
 * map it draws on (non-zero), and answers on the main thread.
 */
public class EngineManager {

    private boolean mInitialized;

    public void init(Context context, int mapId, final IWEngineInitListener listener) {
        final boolean ok = context != null && mapId != 0;
        mInitialized = ok;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.engineInitSuccess();
                } else {
                    listener.engineInitFail();
                }
            }
        });
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void release() {
        mInitialized = false;
    }
}
