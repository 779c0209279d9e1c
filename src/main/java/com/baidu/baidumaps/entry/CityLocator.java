/*
 * Finds the current city. It waits until a location is available, reads the current position in
 * BD09 coordinates and sends it for reverse geocoding. The city code and name from the parsed
 * address result then go to the caller's callback. Search errors go to onFailure, and a cancelled
 * search only logs and calls neither callback method.
 */
package com.baidu.baidumaps.entry;

import com.baidu.platform.comapi.util.Logger;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.ResultHelper;

public class CityLocator {

    public static interface CityCallback {
        public void onCityResult(int cityCode, String cityName);

        public void onFailure(String errorMsg);
    }

    /**
     * One waiter per locator, reused by every locate call.
     */
    private LocationWaiter locationRequester = new LocationWaiter();

    public void locate(final CityCallback callback) {

        locationRequester.waitForLocation(new LocationWaiter.Callback() {

            @Override
            public void onReady() {
                LocationManager locationManager = LocationManager.getInstance();
                LocationManager.LocData data = locationManager.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);
                reverseGeocode(data, callback);
            }
        });
    }

    /**
     * Both coordinates are cast to int before the request, which drops the fractional part; for
     * example, 12958160.7 is sent as 12958160.
     */
    private void reverseGeocode(LocationManager.LocData data, final CityCallback callback) {
        ComAPIManager.getComAPIManager()
                .getNewSearchApi("map.android.baidu.mainmap")
                .reverseGeoCode((int)data.longitude, (int)data.latitude, new ICallBack() {
                    @Override
                    public void onError(String errorMessage) {
                        callback.onFailure(errorMessage);
                        Logger.log("======onError========errorMessage: " + errorMessage);
                    }

                    @Override
                    public void onComplete(String json, Object o) {
                        Logger.log("==============json: " + json);
                        AddrResult addrResult = new AddrResult();
                        ResultHelper.parseStringToAddrResult(json, addrResult);
                        int code = addrResult.addressDetail.cityCode;
                        String name = addrResult.addressDetail.cityName;
                        Logger.log("==============cityCode: " + code + " cityName:" + name);

                        callback.onCityResult(code, name);
                    }

                    @Override
                    public void onCancel() {
                        Logger.log("=========onCancel===== ");
                    }
                });
    }

}
