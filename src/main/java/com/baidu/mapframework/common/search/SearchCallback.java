/*
 * Receives the route search result that SearchManager2 matched to its request.
 */
package com.baidu.mapframework.common.search;

import com.baidu.platform.comapi.newsearch.result.RouteResultBase;

/**
 * 搜索回调
 */
public interface SearchCallback {

	void onSearchResult(RouteResultBase result);

}
