package com.baidu.baidumaps.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapframework.app.ActivityLifecycleListener;
import com.baidu.mapframework.app.AppStateListener;

/**
 * Hands the system's activity callbacks to the application's ActivityLifecycleListener, and
 * counts started activities: when the first one starts the app comes to the foreground
 * (onForeground), at launch as on each return; when the last one stops it is in the background
 * (onBackground).
 */
public class AppForegroundTracker {
    private final AppStateListener stateListener;
    private int started;

    public <T extends Application & ActivityLifecycleListener & AppStateListener> AppForegroundTracker(final T app) {
        this.stateListener = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                app.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                app.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                app.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                app.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                app.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                app.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                app.onActivityDestroyed(activity);
            }
        });
    }

    public void onActivityStarted() {
        if (++started == 1) {
            stateListener.onForeground();
        }
    }

    public void onActivityStopped() {
        if (started > 0 && --started == 0) {
            stateListener.onBackground();
        }
    }
}
