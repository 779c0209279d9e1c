/*
 * Lazily created singleton that forwards every fetchLimit call to one shared LimitFetcher, which
 * issues a new request each time.
 */
package com.baidu.mapframework.common.limit;

public class LimitManager {

    private LimitFetcher fetcher = new LimitFetcher();

    public static LimitManager getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        static final LimitManager INSTANCE = new LimitManager();
    }


    private LimitManager(){
    }


    public void fetchLimit(LimitCallback callback){
        fetcher.fetch(callback);
    }


}
