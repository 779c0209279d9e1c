/*
 * Receives a component model's callbacks: the load result, status changes, error messages and
 * named events.
 */
package com.baidu.mapframework.component.comcore.loader;

import com.baidu.mapframework.component.comcore.manager.ComStatus;

public interface ComModelListener {

    void onLoaded(ComInstallError error);

    void onStatusChanged(ComStatus status);

    void onError(String errmsg);

    void onEvent(String eventid, String eventString);
}
