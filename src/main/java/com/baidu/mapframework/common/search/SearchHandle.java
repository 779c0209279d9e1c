/*
 * Pairs one SearchRequest with the PageCache it was sent to, so a caller can read the request's
 * params and id and can hand the id back to the cache.
 */
package com.baidu.mapframework.common.search;

import com.baidu.mapframework.search.PageCache;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 搜索句柄，用来标示搜索请求
 * 包含搜索参数
 */
public class SearchHandle {

	private SearchRequest request;
	private PageCache searcher;

	SearchHandle(SearchRequest request, PageCache searcher) {
		this.request = request;
		this.searcher = searcher;
	}

	/**
	 * 取消搜索请求
	 */
	public void cancel() {
		searcher.setCacheSize(request.getRequestId());
	}

	public SearchParams getParams() {
		return request.getParams();
	}

	public int getRequestId() {
		return request.getRequestId();
	}

	public boolean isValid() {
		// SearchManager2 does not track an id of 0, so such a request never reaches its callback.
		return request.getRequestId() != 0;
	}

}
