/*
 * Keeps what the navigation module was started with so other classes can look it up statically.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the context and activity the navigation module was started with.
 */
public class BNaviModuleManager {

    private static Context sContext;
    private static WeakReference<Activity> sActivity;

    public static void init(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
        // The activity is held weakly so it can be collected, while the application context stays
        // for the process.
        sContext = activity.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        // Null before init, or once the activity is collected.
        return sActivity == null ? null : sActivity.get();
    }
}
