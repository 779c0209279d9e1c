package com.baidu.platform.comapi.sync;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the native favourite sync engine: on a worker thread it sends the favourites with
 * their pending changes to the sync service (the services stand-in, qt=sync), keeps the answer,
 * and reports it as engine message 521 (arg1 2 synced, 3 favourites full, 4 sign in again, 5
 * error) and to the listeners on the main thread.
 */
public class SyncEngine {

    static final String SYNC_URL = "http://client.map.example/sync/";

    private static SyncEngine instance;

    private final List<SyncEventListener> listeners = new CopyOnWriteArrayList<SyncEventListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile String bduss;
    private volatile String syncResult;
    private Future<?> running;

    public static synchronized SyncEngine getInstance() {
        if (instance == null) {
            instance = new SyncEngine();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.cancelSync();
            instance.worker.shutdown();
            instance = null;
        }
    }

    public void registerListener(SyncEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    /** The account data the engine signs its requests with. */
    public void updateData(String data) {
        setBduss(data);
    }

    public String getSyncResult() {
        return syncResult;
    }

    public void clearSyncData() {
        syncResult = null;
    }

    /** A cancelled sync reports nothing. */
    public synchronized void cancelSync() {
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }

    public boolean syncPois(ArrayList<FavSyncPoi> pois, int version) {
        JSONArray items = new JSONArray();
        try {
            for (FavSyncPoi poi : pois == null ? new ArrayList<FavSyncPoi>() : pois) {
                items.put(new JSONObject().put("key", poi.poiName).put("action", poi.getActionType())
                        .put("data", poi.toJson()));
            }
        } catch (JSONException e) {
            return false;
        }
        return sync("poi", items, version);
    }

    public boolean syncRoutes(ArrayList<FavSyncRoute> routes, int version) {
        JSONArray items = new JSONArray();
        try {
            for (FavSyncRoute route : routes == null ? new ArrayList<FavSyncRoute>() : routes) {
                items.put(new JSONObject().put("key", route.pathName).put("action", route.getActionType())
                        .put("data", route.toJson()));
            }
        } catch (JSONException e) {
            return false;
        }
        return sync("route", items, version);
    }

    private synchronized boolean sync(final String type, final JSONArray items, final int version) {
        final String account = bduss;
        running = worker.submit(new Runnable() {
            @Override
            public void run() {
                String result = null;
                int event;
                try {
                    Map<String, String> params = new java.util.LinkedHashMap<String, String>();
                    params.put("qt", "sync");
                    params.put("type", type);
                    params.put("bduss", account == null ? "" : account);
                    params.put("version", String.valueOf(version));
                    params.put("items", items.toString());
                    result = new String(post(SYNC_URL, params), "UTF-8");
                    int error = new JSONObject(result).getJSONObject("result").optInt("error");
                    event = error == 0 ? 2 : error == 3 || error == 4 ? error : 5;
                } catch (IOException | JSONException e) {
                    event = 5;
                }
                if (!Thread.currentThread().isInterrupted()) {
                    finish(result, event);
                }
            }
        });
        return true;
    }

    private void finish(final String result, final int event) {
        syncResult = result;
        MessageProxy.dispatchMessage(521, event, 0, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SyncEventListener listener : listeners) {
                    listener.onSyncEvent(result, event);
                }
            }
        });
    }

    /** Posts the parameters as a form to the url, through the service host setting. */
    static byte[] post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(url)).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
