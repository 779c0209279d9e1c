package com.baidu.baidumaps.track.footprint;

import android.text.TextUtils;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SpecialMutipartEntity;
import com.baidu.platform.comapi.newsearch.SearchEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the footprint server. The kind picks the request: 1 share a track (multipart, with
 * the point file), 2 download the point file of a synced track by sid, 3 name points ("loc" =
 * "lng,lat;..." answered by TrackRgc), 4 explore statistics (TrackExplore), 5 share the explore
 * map (MistShare). uparams go into the url; for a GET params do too, for a POST they are form
 * fields. A logged-in user is sent as the BDUSS cookie.
 */
public class FootprintApi {

    static final String BASE_URL = "https://client.maps.example/footprint/";
    private static final String[] PATHS = {"", "share", "download", "rgc", "explore", "mistshare"};

    private final AsyncHttpClient client = new AsyncHttpClient();

    private FootprintApi() {
    }

    public static FootprintApi getInstance() {
        return Holder.INSTANCE;
    }

    public void sendGet(int kind, HashMap<String, String> uparams, HashMap<String, String> params,
                        AsyncHttpResponseHandler handler) {
        sendGet(kind, uparams, params, null, handler);
    }

    public void sendGet(int kind, HashMap<String, String> uparams, HashMap<String, String> params,
                        Map<String, String> headers, AsyncHttpResponseHandler handler) {
        RequestParams query = new RequestParams(uparams);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.put(e.getKey(), e.getValue());
            }
        }
        clientFor(headers).get(url(kind), query, handler);
    }

    public void sendPost(int kind, HashMap<String, String> uparams, HashMap<String, String> params,
                         File file, AsyncHttpResponseHandler handler) {
        String url = url(kind);
        if (uparams != null && !uparams.isEmpty()) {
            url += "?" + new RequestParams(uparams);
        }
        SpecialMutipartEntity entity = new SpecialMutipartEntity(handler);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                entity.addPart(e.getKey(), e.getValue());
            }
        }
        try {
            if (file != null) {
                entity.addSpecialPart("file", new FileInputStream(file));
            }
        } catch (IOException e) {
            handler.onFailure(0, null, null, e);
            return;
        }
        clientFor(null).post(null, url, entity, null, handler);
    }

    private AsyncHttpClient clientFor(Map<String, String> headers) {
        AsyncHttpClient c = headers == null ? client : new AsyncHttpClient();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                c.addHeader(e.getKey(), e.getValue());
            }
        }
        String bduss = UserAccount.getInstance().isLogin() ? UserAccount.getInstance().getBduss() : "";
        c.addHeader("Cookie", "BDUSS=" + (TextUtils.isEmpty(bduss) ? "" : bduss));
        return c;
    }

    private static String url(int kind) {
        return SearchEngine.resolveHost(BASE_URL + PATHS[kind]);
    }

    private static class Holder {
        static final FootprintApi INSTANCE = new FootprintApi();
    }
}
