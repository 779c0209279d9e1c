/*
 * Lets an entity carry a ComToken and report whether it supports running updates.
 */
package com.baidu.mapframework.component2.request;

import com.baidu.mapframework.component2.request.model.ComToken;

public interface ComTokenHolder {

    void setComToken(ComToken token);

    ComToken getComToken();

    boolean isSupportRunningUpdate();
}
