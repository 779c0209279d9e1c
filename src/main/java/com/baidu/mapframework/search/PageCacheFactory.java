/*
 * Provides PageCache instances backed by OnlineOfflineSearcher, either one shared, lazily built
 * instance or new ones.
 */
package com.baidu.mapframework.search;

public class PageCacheFactory {

	/** 延迟创建单例的持有类 */
	private static class SingletonHolder {
		/**
		 * The JVM builds this on the first getInstance call, through class initialization of the
		 * holder.
		 */
		public static final PageCache instance = new OnlineOfflineSearcher();

	}

	/** 获取单例 */
	public static PageCache getInstance() {
		return SingletonHolder.instance;
	}

	/** 创建一个实例 */
	public static PageCache create(int cacheSize) {
		return new OnlineOfflineSearcher(cacheSize);
	}
}
