/*
 * Reply to a component request: its status, the entity that carries the content, and the session
 * of the request.
 */
package com.baidu.mapframework.component.comcore.message;

import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.manager.Session;

public interface ComResponse {

    ComBaseResponseStatus getResponseStatus();

    ComResponseEntity getResponseEntity();

    Session getSession();
}
