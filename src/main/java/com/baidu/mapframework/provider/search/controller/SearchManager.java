/*
 * Funnels every search wrapper through one engine instance. send asks the wrapper for its params,
 * sends them and records the wrapper under the returned request id. When an answer arrives, the
 * listener removes that id and hands the answer and the wrapper to SearchResolver, so each request
 * is handled at most once. Answers for unknown or cancelled ids are dropped. The typed public
 * methods all just call send, and cancelSearchRequest removes ids from the same map before
 * cancelling them in the engine.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.newsearch.SearchEngineFactory;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchResultListener;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the app's searches through the search engine. Each method returns the request id, 0 when
 * nothing was sent; the answer reaches SearchResolver, which tells the registered observers.
 */
public class SearchManager {

    /**
     * Shared engine from the factory; the listener added in the constructor stays on it for the
     * singleton's life.
     */
    private final SearchEngine engine = SearchEngineFactory.getInstance();
    /**
     * Maps each request id to its wrapper while the request awaits an answer; an entry lives from
     * send until its answer or its cancellation.
     */
    private final Map<Integer, SearchWrapper> pending = new ConcurrentHashMap<Integer, SearchWrapper>();

    private SearchManager() {
        engine.addResultListener(new SearchResultListener() {
            @Override
            public void onGetResult(RouteResultBase result) {
                SearchWrapper wrapper;
                // Taking the same lock as send makes a result arriving on another thread wait
                // until its id has been recorded.
                synchronized (pending) {
                    wrapper = pending.remove(result.getRequestId());
                }
                // No wrapper means the request was cancelled or its answer was already taken; the
                // result is then ignored.
                if (wrapper != null) {
                    SearchResolver.getInstance().handleResult(result, wrapper);
                }
            }
        });
    }

    /**
     * Holder idiom: the instance, and with it the listener registration, is created on the first
     * getInstance call.
     */
    private static class Holder {
        static final SearchManager INSTANCE = new SearchManager();
    }

    public static SearchManager getInstance() {
        return Holder.INSTANCE;
    }

    private int send(SearchWrapper wrapper) {
        if (wrapper == null) {
            return 0;
        }
        synchronized (pending) {
            // Sending and recording happen under one lock, so the id is in the map before another
            // thread's listener can look for it.
            int requestId = engine.sendRequest(new SearchRequest(wrapper.getSearchParams()));
            // A zero id is not recorded, and 0 goes back to the caller as is.
            if (requestId != 0) {
                pending.put(requestId, wrapper);
            }
            return requestId;
        }
    }

    public int oneSearch(OneSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int areaSearch(AreaSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int forceSearch(ForceSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int suggestionSearch(SuggestionSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int poiDetailSearch(PoiDetailSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int generalPOISearch(GeneralPOISearchWrapper wrapper) {
        return send(wrapper);
    }

    public int floorGuideSearch(FloorGuideSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int busLineDetailSearch(BusLineDetailSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int busLineListSearch(BusLineListSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int realTimeBusSearch(RealTimeBusSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int rtBusSuggestionSearch(RtBusSuggestionSearchWrapper wrapper) {
        return send(wrapper);
    }

    /** POIs along a route. */
    public int wNearSearch(WNearSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int routePlanByCar(RoutePlanByCarSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int routePlanByBus(RoutePlanByBusSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int routePlanByFoot(RoutePlanByFootSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int routeTrafficSearch(RouteTrafficSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int reverseGeocodeSearch(ReverseGeocodeSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int currentCitySearch(CurrentCitySearchWrapper wrapper) {
        return send(wrapper);
    }

    public int busRouteShareUrlSearch(BusRouteShareUrlSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int carRouteShareUrlSearch(CarRouteShareUrlSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int poiDetailShareUrlSearch(PoiDetailShareUrlSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int poiRGCShareUrlSearch(PoiRGCShareUrlSearchWrapper wrapper) {
        return send(wrapper);
    }

    public int longUrlSearch(LongUrlSearchWrapper wrapper) {
        return send(wrapper);
    }

    /**
     * Cancels the given request, or every pending one when the wrapper names all; a cancelled
     * request reports nothing. Returns the id cancelled, 0 when there was none.
     */
    public int cancelSearchRequest(CancelSearchWrapper wrapper) {
        int cancelled = 0;
        // The concurrent map allows entries to be removed while its key set is iterated.
        for (Integer id : pending.keySet()) {
            // A null wrapper cancels everything, the same as ALL.
            if (wrapper == null || wrapper.getRequestId() == CancelSearchWrapper.ALL || wrapper.getRequestId() == id) {
                pending.remove(id);
                engine.cancelRequest(id);
                // When several requests are cancelled, the return value is the last id the
                // iteration reached, in no defined order.
                cancelled = id;
            }
        }
        return cancelled;
    }
}
