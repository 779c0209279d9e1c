/*
 * Runs one reverse geocode search for a GeoPoint through SearchManager and reports an
 * AddrResultEvent or a FailureEvent. The constructor binds the task to the search model from
 * SearchResolver. sendRequest builds the request bundle from the LocateType, isExpectedData
 * accepts only Integer result types for reverse geocoding, and parseResult reads the stored
 * AddrResult. An abort cancels the pending search and reports failure with the timeout flag.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.beans.AddrResultEvent;
import com.baidu.baidumaps.common.beans.ErrorBase;
import com.baidu.baidumaps.common.beans.FailureEvent;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

class ReverseGeocodeTask extends com.baidu.mapframework.util.task.ObservableTask {

    private LocateType type;
    private GeoPoint geoPoint;

    /**
     * Order matters, because sendRequest sends ordinal plus one as bt, so reordering or inserting
     * constants changes the value sent.
     */
    public enum LocateType{
        FIRST_LOCATION,POINT_CLICK,MY_POSITION,FAVOUTITE,SHARE_LOCATION
    }

    @Override
    protected void sendRequest() {
        Bundle bundle = new Bundle();
        // Example: POINT_CLICK has ordinal 1, so bt is 2, the only case that adds extf=1 when
        // street scape is enabled.
        bundle.putInt("bt", type.ordinal() + 1);
        if (bundle.getInt("bt") == 2 && StreetScapeManager.getInstance().isStreetScapeEnabled()) {
            bundle.putInt("extf", 1);
        }
        // Coordinates are truncated to int for the Point.
        SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(new Point((int) geoPoint.getLongitude(),
                        (int) geoPoint.getLatitude()), bundle));
    }

    @Override
    protected boolean isExpectedData(Observable observable, Object data) {
        if (data instanceof Integer) {
            int resultType = (Integer) data;
            return resultType == 11 // 反Geo结果为11
                    || (resultType == 0 && SearchResolver.getInstance()
                    .getSearchResultTypeWhenError() == 5); // 在错误结果中包含着反Geo结果为5
        }
        return false;
    }

    @Override
    protected void onAbort(boolean isTimeout) {
        SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        notifyFailure(new FailureEvent("终止请求", isTimeout));
    }

    /**
     * Returns null whenever a failure was already sent through notifyFailure, and also, without
     * any notification, for Integer types other than 0 and 11.
     */
    @Override
    protected ErrorBase parseResult(Object data) {
        ErrorBase msg = null;
        if (!(data instanceof Integer)) {
            notifyFailure(new FailureEvent("数据类型错误"));
        } else {
            int resultType = (Integer) data;
            switch (resultType) {
                case 0:
                    notifyFailure(new FailureEvent("反Geo搜索错误"));
                    break;
                case 11:
                    // The cast assumes the result stored for type 11 is an AddrResult, and null is
                    // reported as a failure rather than passed on.
                    AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(
                            resultType, 1);
                    if (result == null) {
                        notifyFailure(new FailureEvent("AddrResult is null"));
                    } else {
                        // A null or empty address is replaced by a fixed placeholder text, so
                        // receivers get a non-empty address.
                        if (TextUtils.isEmpty(result.address)) {
                            result.address = "未知地点";
                        }
                        msg = new AddrResultEvent(result);
                    }
                    break;
            }
        }
        return msg;
    }

    public ReverseGeocodeTask(TaskCallback<ErrorBase> callback ,LocateType type ,GeoPoint geoPoint ,long timeout){
        super(SearchResolver.getInstance().getSearchModelInstance(), callback,timeout);
        this.geoPoint = geoPoint;
        this.type = type;
    }
}
