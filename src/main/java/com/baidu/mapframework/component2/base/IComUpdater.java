package com.baidu.mapframework.component2.base;

/**
 * Hands downloaded component versions to the platform.
 */
public interface IComUpdater {

    void flushPendingComs();

    void unregister();
}
