/*
 * Builds the bdrecommend URL for one page of a tab around the user's current position. When that
 * exact URL was fetched before, the answer comes from NearbyRequestManager's cache; otherwise it
 * is fetched with RecommendDataManager's client and the bytes are cached. The callback gets raw
 * bytes, which RecommendParser turns into a BdRecommend.
 */
package com.baidu.baidumaps.nearby.data;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;

/**
 * One page of recommendations around the user for a tab (qt=bdrecommend, protobuf answer).
 */
public class RecommendRequest {
    static final String HOST = "client.map.example";

    public void send(String placeType, int pageNo, int listNo, String ldata, final RecommendCallback callback) {
        // The position is read per request and cut to ints, so a move changes the URL and misses
        // the cache.
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        Uri.Builder builder = new Uri.Builder().scheme("http").encodedAuthority(HOST).encodedPath("/phpui2/")
                .appendQueryParameter("qt", "bdrecommend")
                .appendQueryParameter("rp_format", "pb")
                .appendQueryParameter("tab", placeType)
                .appendQueryParameter("pn", String.valueOf(pageNo))
                .appendQueryParameter("rn", String.valueOf(listNo))
                .appendQueryParameter("c", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()))
                .appendQueryParameter("loc", (int) loc.longitude + "," + (int) loc.latitude);
        // ldata is sent only when non-empty, so an empty value gives the same URL as none.
        if (!TextUtils.isEmpty(ldata)) {
            builder.appendQueryParameter("ldata", ldata);
        }
        // The phone-info suffix is part of the cache key too.
        final String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        byte[] cached = NearbyRequestManager.getInstance().getCache().get(url);
        if (cached != null) {
            // A cache hit calls back synchronously, before send returns.
            callback.onSuccess(cached);
            return;
        }
        RecommendDataManager.getInstance().getHttpClient().get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                // Only successful answers are cached; a failure passes its bytes on without
                // caching them.
                NearbyRequestManager.getInstance().getCache().put(url, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                callback.onFailure(data);
            }
        });
    }
}
