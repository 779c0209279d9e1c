/*
 * Receives a component's new ComStatus2 whenever it is reported.
 */
package com.baidu.mapframework.component2.request.model;

public interface ComStatusListener {

    void onStatusChanged(ComStatus2 status);

}
