/*
 * Base observer for search results. initialize registers the instance with the SearchResolver
 * singleton, and update must receive the published type as an Integer. update then pulls the
 * matching result from the resolver and passes it to a hook that does nothing unless a subclass
 * overrides it. Updates keep arriving until unregisterListener or release is called. update stores
 * the type of the latest POI result and the latest route result in the two public fields, and
 * stores each one before calling its hook, so the hooks can read it.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.Observable;
import java.util.Observer;

/**
 * Listens to SearchResolver while initialized and hands each published result to the callback
 * for its kind: 0 error, 1 POI list, 2 city list, 3 address candidates (text), 5 city, 9 walk
 * and 18 car routes, 10 bus routes, 13 suggestions; special results and launchers by message.
 */
public abstract class BaseSearchController implements Observer {

    /** Type of the last POI result: 11 keyword or 21 area search. */
    public int resultType;
    /** Type of the last route result. */
    public int currentResultType;
    /** Cancelling the loading dialog cancels the search. */
    public DialogInterface.OnCancelListener loadingTag = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The request is cancelled through SearchManager first, and only then is the shared
            // progress dialog dismissed.
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
            MProgressDialog.dismiss();
        }
    };

    public void initialize() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterListener() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * release does nothing but unregister, so a subclass that overrides it has to call super to
     * keep receiving no further updates.
     */
    public void release() {
        unregisterListener();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any data that is not an Integer fails here, before any hook is called.
        int type = (Integer) data;
        SearchResolver resolver = SearchResolver.getInstance();
        switch (type) {
            case 0:
                onErrorCode(resolver.getSearchResultError());
                break;
            case 1:
                // The cache item is read rather than the bare result because it also carries the
                // result type. If the item is missing or is not a PoiResult, no hook runs and
                // resultType keeps its previous value.
                ResultCache.Item item = resolver.querySearchResultCache(1);
                if (item != null && item.messageLite instanceof PoiResult) {
                    resultType = item.resultType;
                    onPoiResultReceived((PoiResult) item.messageLite);
                }
                break;
            case 2:
                onCityListReceived((CityListResult) resolver.querySearchResult(2, 1));
                break;
            case 3:
                // String.valueOf turns a missing result into the text "null" rather than null, so
                // string hooks never receive null.
                onTextResult(String.valueOf(resolver.querySearchResult(3, 0)), 3);
                break;
            case 5:
                onCityInfoReceived((CityInfo) resolver.querySearchResult(5, 1));
                break;
            case 9:
                // Types 9, 10 and 18 record currentResultType before their hook runs. update never
                // calls onRouteJsonReceived; type 18 goes to onRouteJsonUpdated.
                currentResultType = type;
                onDrivingResult(String.valueOf(resolver.querySearchResult(type, 0)), type);
                break;
            case 10:
                currentResultType = type;
                onBusResult(String.valueOf(resolver.querySearchResult(type, 0)), type);
                break;
            case 13:
                onSuggestResponse((SusvrResponse) resolver.queryMessageLiteResult(13));
                break;
            case 18:
                currentResultType = type;
                onRouteJsonUpdated(String.valueOf(resolver.querySearchResult(type, 0)));
                break;
            default:
                // Every other type, for example 4, is read with the second argument 1 and
                // dispatched by its runtime class. Any value that is neither a SpecialResult nor a
                // SearchLauncher is dropped.
                Object value = resolver.querySearchResult(type, 1);
                if (value instanceof SpecialResult) {
                    onSpecialResultReceived((SpecialResult) value);
                } else if (value instanceof SearchLauncher) {
                    onLauncherReceived((SearchLauncher) value);
                }
                break;
        }
    }

    /**
     * A launcher opens nothing of its own: the search key is kept in the history (message 122).
     */
    public void handleSearchLauncher(SearchLauncher launcher, Handler handler) {
        // The message carries only what = 122 and no payload. It is handled on the handler's
        // thread, and nothing is sent when either argument is null.
        if (launcher != null && handler != null) {
            Message.obtain(handler, 122).sendToTarget();
        }
    }

    public void onErrorCode(int errorCode) {
    }

    public void onPoiResultReceived(PoiResult result) {
    }

    public void onSuggestResponse(SusvrResponse result) {
    }

    public void onCityListReceived(CityListResult result) {
    }

    public void onCityInfoReceived(CityInfo result) {
    }

    public void onTextResult(String result, int type) {
    }

    public void onBusResult(String result, int type) {
    }

    public void onDrivingResult(String result, int type) {
    }

    public void onRouteJsonReceived(String result) {
    }

    public void onRouteJsonUpdated(String result) {
    }

    public void onSpecialResultReceived(SpecialResult result) {
    }

    public void onLauncherReceived(SearchLauncher result) {
    }
}
