/*
 * Each call to reverseGeocode registers the resolver as an observer of the shared SearchResolver,
 * sends one search and keeps the callback. update then watches the search notifications for the
 * answer. finish is the single exit: it unregisters, takes the pending callback and calls
 * onSuccess or onFailure. A notification of any other type is ignored and leaves the callback
 * pending.
 */
package com.baidu.baidumaps.track.footprint;

import android.os.Bundle;

import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;
import java.util.Observer;

/**
 * Names a map point (Mercator x, y) through the reverse-geocode search: the callback gets the
 * AddrResult with its surrounding POIs, or a failure when the search fails or is not sent. Each
 * resolver answers once.
 */
public class AddressResolver implements Observer {

    public interface AddressCallback {
        void onSuccess(AddrResult addr);

        void onFailure();
    }

    /**
     * Set by each reverseGeocode call; a second call before the first has answered replaces the
     * callback that would have been told.
     */
    private AddressCallback callback;

    public void reverseGeocode(double lng, double lat, AddressCallback callback) {
        this.callback = callback;
        SearchResolver.getInstance().regSearchModel(this);
        Bundle extras = new Bundle();
        extras.putInt("bt", 1);
        int id = SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(new Point((int) lng, (int) lat), extras));
        // An id of 0 means no search was sent, so the failure is reported at once and the observer
        // is dropped.
        if (id == 0) {
            finish(null);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        if (type == 11) {
            finish((AddrResult) SearchResolver.getInstance().querySearchResult(11, 1));
        } else if (type == 0 && SearchResolver.getInstance().getSearchResultTypeWhenError() == 5) {
            finish(null);
        }
    }

    private void finish(AddrResult addr) {
        SearchResolver.getInstance().unRegSearchModel(this);
        // Clearing the callback before calling it means a later notification or a repeated finish
        // finds null and returns.
        AddressCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (addr != null) {
            cb.onSuccess(addr);
        } else {
            cb.onFailure();
        }
    }
}
