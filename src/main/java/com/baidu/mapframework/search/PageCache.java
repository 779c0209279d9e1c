/*
 * Declares the contract for a search page cache. Callers give it a search input and request
 * parameters, can toggle or force online use, and register index and result listeners for the
 * implementation to notify.
 */
package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.SearchInput;

public interface PageCache {

	public NetworkMode getMode();

	/**
	 * 指定当前缓存的数量。
	 *
	 * @param cacheSize
	 *            缓存的大小
	 */
	public void setCacheSize(int cacheSize);

	/** 添加一个索引的监听对象。 */
	public void addIndexListener(IndexListener indexListener);

	/**
	 * 添加一个结果的监听者。
	 */
	public void addResultListener(SearchResultListener searchResultListener);

	public void setSearchOption(SearchInput option);

	public void setSearchOptionForced(SearchInput option, boolean forcedOnline);

	/**
	 * 设置请求的参数。
	 */
	public void setSearchParams(SearchDataProvider searchParams);

	public void setOnline(boolean isOnline);

	/**
	 * These are counterparts of the add methods and take back listeners registered through
	 * addIndexListener and addResultListener.
	 */
	public void removeIndexListener(IndexListener indexListener);

	public void removeResultListener(SearchResultListener searchResultListener);

	public enum NetworkMode {
		/** 在线 */
		online,

		/** 国内离线 */
		offline,

		/** 国际离线 */
		intenationoffline
	}
}
