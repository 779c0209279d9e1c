package com.baidu.platform.comjni.engine;

import android.content.Context;

import com.baidu.platform.comapi.util.Logger;

/**
 * Stand-in for the native application engine (the JNI core behind the map, the search engine and
 * the long link to the servers). It keeps the engine's state: initialised, started, long link on or off.
 */
public class AppEngine {

    private static volatile boolean initialized;
    private static volatile boolean started;
    private static volatile boolean longLinkRunning;

    public static synchronized boolean init(Context context) {
        initialized = context != null;
        return initialized;
    }

    public static synchronized boolean start() {
        if (!initialized) {
            return false;
        }
        started = true;
        longLinkRunning = true;
        return true;
    }

    public static synchronized void destroy() {
        started = false;
        longLinkRunning = false;
        initialized = false;
    }

    public static synchronized void StopLongLink() {
        longLinkRunning = false;
        Logger.d("AppEngine", "long link stopped");
    }

    public static synchronized void RestartLongLink() {
        longLinkRunning = started;
        Logger.d("AppEngine", "long link restarted: " + longLinkRunning);
    }
}
