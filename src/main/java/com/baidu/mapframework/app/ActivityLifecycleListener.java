/*
 * Callback contract mirroring the Activity lifecycle, including the saved-state hook; each method
 * receives the Activity the event belongs to.
 */
package com.baidu.mapframework.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity生命周期监听器
 */
public interface ActivityLifecycleListener {
    public void onActivityDestroyed(Activity activity);
    public void onActivityCreated(Activity activity, Bundle savedInstanceState);
    public void onActivityPaused(Activity activity);
    public void onSaveInstanceState(Activity activity, Bundle outState);
    public void onActivityResumed(Activity activity);
    public void onActivityStarted(Activity activity);
    public void onActivityStopped(Activity activity);
}
