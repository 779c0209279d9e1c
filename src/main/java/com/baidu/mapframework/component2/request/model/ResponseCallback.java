/*
 * Receives a status code and an optional Bundle as a request's response.
 */
package com.baidu.mapframework.component2.request.model;

import android.os.Bundle;

/**
 * 回调Bundle数据的Handler
 */
public interface ResponseCallback {
    int INITIAL_STATUS = 0;

    void onResponse(int status, Bundle data);
}
