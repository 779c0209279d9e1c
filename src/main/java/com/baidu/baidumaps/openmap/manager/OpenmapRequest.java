/*
 * Builds and sends the HTTP GET requests of the open-map service. Both public methods start from
 * one base URL carrying the query type, the protobuf response format and the map's current center
 * city, then add their own parameters. They hand off to send, which appends caller extras and
 * device info and passes the raw response bytes to the callback.
 */
package com.baidu.baidumaps.openmap.manager;

import android.net.Uri;

import com.baidu.baidumaps.openmap.net.OpenmapCallback;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;

import java.util.Map;

/**
 * The open-map service: the list of open maps of the map's city (qt=openmap), and a search of one
 * open map's data (qt=openlist) around the user, or in the whole city.
 */
public class OpenmapRequest {
    private static final String HOST = "client.map.example";

    public void requestInfo(int type, Map<String, Object> extParam, OpenmapCallback callback) {
        // type is sent as given; its meaning is set by the server.
        Uri.Builder builder = base("openmap").appendQueryParameter("type", String.valueOf(type));
        send(builder, extParam, callback);
    }

    public void requestList(String mapId, String geoTableId, boolean nearby, String brand, int pageNum,
                            int pageSize, OpenmapCallback callback, Map<String, Object> extParam) {
        // A page size of zero or less becomes 10, so the searcher's call with 0 asks for 10 rows.
        Uri.Builder builder = base("openlist").appendQueryParameter("mapid", mapId)
                .appendQueryParameter("geotable", geoTableId).appendQueryParameter("brand", brand)
                .appendQueryParameter("pn", String.valueOf(pageNum))
                .appendQueryParameter("rn", String.valueOf(pageSize <= 0 ? 10 : pageSize));
        // Location is added only for a nearby search with a valid fix; otherwise no loc is sent.
        // Coordinates are cast to int, dropping fractions, so 12958160.7 becomes 12958160.
        if (nearby && LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            builder.appendQueryParameter("loc", (int) loc.longitude + "," + (int) loc.latitude);
        }
        send(builder, extParam, callback);
    }

    private Uri.Builder base(String qt) {
        return new Uri.Builder().scheme("http").encodedAuthority(HOST).encodedPath("/phpui2/")
                .appendQueryParameter("qt", qt).appendQueryParameter("rp_format", "pb")
                .appendQueryParameter("c", String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()));
    }

    private void send(Uri.Builder builder, Map<String, Object> extParam, final OpenmapCallback callback) {
        if (extParam != null) {
            for (Map.Entry<String, Object> e : extParam.entrySet()) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // Device info is appended as is after the built, encoded URL.
        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        // Status code and headers are dropped; the callback only gets the body bytes and is called
        // without a null check, so callers must pass one.
        new AsyncHttpClient().get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                callback.onFailure(data);
            }
        });
    }
}
