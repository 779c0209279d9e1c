/*
 * Each search builds its params, registers one shared listener with the engine and stores the
 * callback in a concurrent map under the engine's request id. When a result arrives, the listener
 * removes its entry, unregisters itself once no request is pending, and converts the result by its
 * type in deliver. Results whose id has no entry are ignored, so requests sent without a callback,
 * or by other users of the engine, never reach this object's callbacks.
 */
package com.baidu.mapframework.api;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.newsearch.SearchEngineFactory;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchResultListener;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.query.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search interface for one component: sends through the app's search engine and hands each
 * answer to the request's callback, JSON answers as text and protobuf ones as a SearchResponce.
 */
public class ComNewSearchApiImp implements ComNewSearchApi {

    private final String comId;
    private final SearchEngine engine = SearchEngineFactory.getInstance();
    /**
     * Pending requests by id: an entry exists only until its result arrives, and while any entry
     * remains the listener stays registered.
     */
    private final Map<Integer, ICallBack> callbacks = new ConcurrentHashMap<Integer, ICallBack>();
    private final SearchResultListener listener = new SearchResultListener() {
        @Override
        public void onGetResult(RouteResultBase result) {
            // remove rather than get, so each callback gets at most one result; ids this object
            // did not store return null.
            ICallBack callBack = callbacks.remove(result.getRequestId());
            if (callBack == null) {
                return;
            }
            // Unregisters before delivering, so a search started inside the callback registers the
            // listener again. With ids 7 and 8 pending, result 7 leaves 8 in the map and the
            // listener stays; result 8 empties the map and the listener is removed.
            if (callbacks.isEmpty()) {
                engine.removeResultListener(this);
            }
            deliver(result, callBack);
        }
    };

    public ComNewSearchApiImp(String comId) {
        this.comId = comId;
    }

    public String getComId() {
        return comId;
    }

    @Override
    public int oneSearch(String keyWords, String cityId, int pageNum, MapBound mapBound, int level,
                         Point mapLocation, Map<String, Object> extParams, ICallBack callBack) {
        OneSearchParams params = new OneSearchParams(keyWords, mapBound, level, mapLocation, pageNum);
        params.setCityId(cityId);
        Map<String, String> extras = new HashMap<String, String>();
        if (extParams != null) {
            for (Map.Entry<String, Object> e : extParams.entrySet()) {
                // Values become strings through String.valueOf, so 5 is sent as "5" and a null
                // value as the text "null".
                extras.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        params.setExtraParams(extras);
        return doSearch(params, callBack);
    }

    @Override
    public int reverseGeoCode(int x, int y, ICallBack callBack) {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPoint(new Point(x, y));
        return doSearch(params, callBack);
    }

    protected int doSearch(SearchParams params, ICallBack callBack) {
        // Registered before the request goes out; if the request gets id 0 or has no callback, the
        // listener is removed again unless other requests are still pending.
        engine.addResultListener(listener);
        SearchRequest request = new SearchRequest(params);
        int requestId = engine.sendRequest(request);
        if (requestId != 0 && callBack != null) {
            callbacks.put(requestId, callBack);
        } else if (callbacks.isEmpty()) {
            engine.removeResultListener(listener);
        }
        return requestId;
    }

    /**
     * Request id and result type are set for every result. A result of none of the four handled
     * types reaches no callback, although its map entry has already been removed.
     */
    private static void deliver(RouteResultBase result, ICallBack callBack) {
        SearchResponce response = new SearchResponce();
        response.requestId = result.getRequestId();
        response.resultType = result.getResultType();
        if (result instanceof RouteResultError) {
            response.errorCode = ((RouteResultError) result).getErrorCode();
            if (callBack instanceof NewSearchCallback) {
                ((NewSearchCallback) callBack).onErrorResponce(response);
            } else {
                // A plain ICallBack gets only text, such as "error 3"; a NewSearchCallback gets
                // the full response with its request id and result type.
                callBack.onError("error " + response.errorCode);
            }
        } else if (result instanceof JsonResult) {
            // JSON results pass the raw result rather than a SearchResponce, so a
            // NewSearchCallback's onComplete does not forward them to onSuccessResponce.
            callBack.onComplete(((JsonResult) result).getJson(), result);
        } else if (result instanceof RouteResultNormal) {
            response.messageLight = ((RouteResultNormal) result).getMessageLite();
            callBack.onComplete(null, response);
        } else if (result instanceof ListSearchResult) {
            response.messageLights = ((ListSearchResult) result).getMessages();
            // messageLight is the list's second element (index 1), set next to the full list.
            response.messageLight = response.messageLights.get(1);
            callBack.onComplete(null, response);
        }
    }
}
