/*
 * Writes a debug log line, under one tag, for each application lifecycle step.
 */
package com.baidu.baidumaps.common.lifecycle;

import com.baidu.platform.comapi.util.Logger;

/**
 * Marks the application's life steps (start, foreground, background, teardown) in the log.
 */
public class AppLifecycleDispatcher {
    /**
     * A single tag, so all lifecycle lines can be filtered together.
     */
    private static final String TAG = "AppLifecycle";
    private static final AppLifecycleDispatcher INSTANCE = new AppLifecycleDispatcher();

    private AppLifecycleDispatcher() {
    }

    /**
     * Eager singleton, ready before the first lifecycle call.
     */
    public static AppLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void init() {
        Logger.d(TAG, "init");
    }

    public void onForeground() {
        Logger.d(TAG, "foreground");
    }

    public void onBackground() {
        Logger.d(TAG, "background");
    }

    public void destroy() {
        Logger.d(TAG, "destroy");
    }
}
