package com.baidu.mapframework.component.comcore.message;

/**
 * Receives the reply of a component request.
 */
public interface ComResponseHandler<T> {

    T handleResponse(ComResponse response);
}
