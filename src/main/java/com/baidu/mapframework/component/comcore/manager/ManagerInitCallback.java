/*
 * Called when initialization of the inner components succeeds.
 */
package com.baidu.mapframework.component.comcore.manager;

public interface ManagerInitCallback {

    void onInnerComponentInitOk();
}
