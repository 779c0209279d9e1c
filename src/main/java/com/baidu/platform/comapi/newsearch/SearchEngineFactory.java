/*
 * Hands out one shared SearchEngine with cache size 20, built the first time getInstance or the
 * no-argument getSearchEngine touches Holder.ENGINE; both return that same object, while
 * getSearchEngine(int) builds a new engine on every call.
 */
package com.baidu.platform.comapi.newsearch;

/**
 * The app's search engine; PageCacheFactory.create asks for engines of its own.
 */
public class SearchEngineFactory {

    private static final int DEFAULT_CACHE_SIZE = 20;

    /**
     * Class initialization runs once, on first access to ENGINE, so the shared engine is created
     * lazily and only once.
     */
    private static class Holder {
        static final SearchEngine ENGINE = new SearchEngine(DEFAULT_CACHE_SIZE);
    }

    public static SearchEngine getInstance() {
        return Holder.ENGINE;
    }

    public static SearchEngine getSearchEngine() {
        return Holder.ENGINE;
    }

    public static SearchEngine getSearchEngine(int cacheSize) {
        return new SearchEngine(cacheSize);
    }
}
