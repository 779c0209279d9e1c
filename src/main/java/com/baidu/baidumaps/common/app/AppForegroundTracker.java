package com.baidu.baidumaps.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapframework.app.ActivityLifecycleListener;
import com.baidu.mapframework.app.AppStateListener;

/**
 * Hands the system's activity callbacks to the application's ActivityLifecycleListener, and
 * counts started activities: when the last one stops the app is in the background
 * (onBackground2), and when one starts again it is back in the foreground (onExit). The very first
 * start is the application's own startup, not a return.
 */
public class AppForegroundTracker {
    private final AppStateListener stateListener;
    private int started;
    private boolean wentBackground;

    public <T extends Application & ActivityLifecycleListener & AppStateListener> AppForegroundTracker(final T app) {
        this.stateListener = app;
        // The listener's method names do not match the step that calls them: onStop hears a
        // start, onDestroy a stop, onStart a destroy, onResume2 a pause and onPause2 a resume.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                app.onCreate2(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                app.onStop(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                app.onPause2(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                app.onResume2(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                app.onDestroy(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                app.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                app.onStart(activity);
            }
        });
    }

    public void onActivityStarted() {
        started++;
        if (started == 1 && wentBackground) {
            wentBackground = false;
            stateListener.onExit();
        }
    }

    public void onActivityStopped() {
        if (started > 0 && --started == 0) {
            wentBackground = true;
            stateListener.onBackground2();
        }
    }
}
