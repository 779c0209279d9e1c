/*
 * Callbacks for application startup and for moving to background or foreground.
 */
package com.baidu.mapframework.app;

/**
 * 应用状态监听器
 */
public interface AppStateListener {
    public void onStartup();
    public void onBackground();
    public void onForeground();
}
