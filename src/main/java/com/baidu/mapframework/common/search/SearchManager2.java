/*
 * Provides one shared search front end over the PageCache singleton. search wraps the params in a
 * SearchRequest, hands it to the cache, and stores the caller's callback under the request id.
 * Results come back through resultListener, which removes the entry and calls the callback if it
 * is still reachable. An index change for an id removes the entry without calling it.
 */
package com.baidu.mapframework.common.search;

import com.baidu.mapframework.search.IndexListener;
import com.baidu.mapframework.search.PageCache;
import com.baidu.mapframework.search.PageCacheFactory;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.platform.comapi.newsearch.SearchProvider;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索管理类
 */
public class SearchManager2 {

	private PageCache searcher = PageCacheFactory.getInstance();
	private SearchResultListener resultListener = new SearchResultListener() {

		@Override
		public void onGetResult(RouteResultBase result) {
			// remove, rather than get, means each callback fires at most once per request id.
			int requestId = result.getRequestId();
			WeakReference<SearchCallback> listenerWeakReference =
					pendingCallbacks.remove(requestId);
			if (listenerWeakReference != null) {
				SearchCallback searchCallback = listenerWeakReference.get();
				if (searchCallback != null) {
					searchCallback.onSearchResult(result);
				}
			}
		}

	};
	private IndexListener cancelListener = new IndexListener() {
		@Override
		public void onIndexChanged(int requestId) {
			pendingCallbacks.remove(requestId);
		}
	};
	/**
	 * Callbacks are held weakly, so if the caller keeps no reference of its own, the callback can
	 * be collected and its result dropped. The listeners above read this map only when invoked,
	 * which happens after construction, so declaring it after them is fine.
	 */
	private Map<Integer, WeakReference<SearchCallback>> pendingCallbacks =
			new ConcurrentHashMap<>();

	private SearchManager2() {
		searcher.addResultListener(resultListener);
		searcher.addIndexListener(cancelListener);
	}

	public static SearchManager2 getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public SearchHandle search(SearchParams params, SearchCallback callback) {
		SearchRequest request = new SearchRequest(params);
		searcher.setSearchOption(request);
		int requestId = request.getRequestId();
		// A zero id is not tracked, so its callback never fires, and the returned handle reports
		// isValid false.
		if (requestId != 0) {
			pendingCallbacks.put(requestId, new WeakReference<>(callback));
		}
		return new SearchHandle(request, searcher);
	}

	public void registerProvider(SearchProvider provider) {
		searcher.setSearchParams(provider);
	}

	private static class SingletonHolder {
		private static final SearchManager2 INSTANCE = new SearchManager2();
	}

}
