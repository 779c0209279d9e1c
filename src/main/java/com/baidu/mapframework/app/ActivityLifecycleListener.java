package com.baidu.mapframework.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity生命周期监听器
 */
public interface ActivityLifecycleListener {
    /**
     * Each callback receives the Activity whose step fired, so one listener can observe several
     * activities.
     */
    public void onStart(Activity activity);
    public void onCreate2(Activity activity, Bundle savedInstanceState);
    public void onResume2(Activity activity);
    public void onSaveInstanceState(Activity activity, Bundle outState);
    public void onPause2(Activity activity);
    public void onStop(Activity activity);
    public void onDestroy(Activity activity);
}
