package com.baidu.baidumaps.track.footprint;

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
 * Client of the footprint server. The kind picks the request, named by its "qt" unless the caller
 * names it: 1 share a track (multipart, with the point file; TrackShare), 2 download the point file
 * of a synced track by sid, 3 name points ("loc" = "lng,lat;..."; TrackRgc), 4 explore statistics
 * (footmap; TrackExplore), 5 share the explore map (footmap, action create; MistShare). uparams go
 * into the url; for a GET params do too, for a POST they are form fields. A logged-in user's
 * BDUSS goes with every request.
 */
public class FootprintApi {

    static final String URL = "https://client.maps.example/footprint/";
    private static final String[] QT = {"", "trackshare", "trackdown", "trackrgc", "footmap", "footmap"};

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
        RequestParams query = new RequestParams(withQt(kind, uparams));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.put(e.getKey(), e.getValue());
            }
        }
        clientFor(headers).get(url(), query, handler);
    }

    public void sendPost(int kind, HashMap<String, String> uparams, HashMap<String, String> params,
                         File file, AsyncHttpResponseHandler handler) {
        String url = url() + "?" + new RequestParams(withQt(kind, uparams));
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
        if (headers == null) {
            return client;
        }
        AsyncHttpClient c = new AsyncHttpClient();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            c.addHeader(e.getKey(), e.getValue());
        }
        return c;
    }

    private static HashMap<String, String> withQt(int kind, HashMap<String, String> uparams) {
        HashMap<String, String> all = new HashMap<String, String>();
        all.put("qt", QT[kind]);
        if (UserAccount.getInstance().isLogin()) {
            all.put("bduss", UserAccount.getInstance().getBduss());
        }
        if (uparams != null) {
            all.putAll(uparams);
        }
        return all;
    }

    private static String url() {
        return SearchEngine.resolveHost(URL);
    }

    private static class Holder {
        static final FootprintApi INSTANCE = new FootprintApi();
    }
}
