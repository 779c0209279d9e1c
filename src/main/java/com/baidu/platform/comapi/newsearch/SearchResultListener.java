/*
 * Callback that receives a single result as the shared RouteResultBase type.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.result.RouteResultBase;

public interface SearchResultListener {
    void onGetResult(RouteResultBase result);
}
