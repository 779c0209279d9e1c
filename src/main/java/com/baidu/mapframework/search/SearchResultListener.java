package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.result.RouteResultBase;

/**
 * @title 搜索结果监听。
 *
 */
public interface SearchResultListener extends
		com.baidu.platform.comapi.newsearch.SearchResultListener {
	/**
	 * 通知回调。
	 *
	 * @param routeResultBase
	 *            搜索的结果
	 */
	@Override
	abstract void onGetResult(RouteResultBase routeResultBase);

}
