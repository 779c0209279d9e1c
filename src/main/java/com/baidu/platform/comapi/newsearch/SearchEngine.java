package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.entity.pb.Result;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comjni.search.JNIOfflineSearch;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the requests that SearchParams build, on worker threads, and hands each answer to the
 * listeners on the main thread: RouteResultNormal or ListSearchResult for protobuf answers,
 * JsonResult for JSON ones, RouteResultError otherwise. Online requests get positive ids and go
 * over HTTP; offline ones get negative ids and are answered from local data.
 */
public class SearchEngine {

    /**
     * System property "host:port". When set, the service hosts that the code names (*.example and
     * 203.0.113.39) are sent there instead.
     */
    public static final String HOST_PROPERTY = "bdmap.host";

    /** 网络错误 */
    public static final int ERROR_NETWORK = 2;
    /** 返回数据无法解析 */
    public static final int ERROR_PARSE = 3;

    private static final String TAG = "SearchEngine";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final ExecutorService EXECUTOR =
            Executors.newCachedThreadPool(new NamedThreadFactory("SearchEngine"));

    private final List<SearchResultListener> listeners = new CopyOnWriteArrayList<SearchResultListener>();
    private final Map<Integer, Future<?>> pending = new ConcurrentHashMap<Integer, Future<?>>();
    private final Map<String, byte[]> cache;
    private volatile SearchDataProvider dataProvider = new BasicSearchDataProvider();

    SearchEngine(final int cacheSize) {
        cache = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                return size() > cacheSize;
            }
        });
    }

    public void setDataProvider(SearchDataProvider provider) {
        if (provider != null) {
            dataProvider = provider;
        }
    }

    public void addResultListener(SearchResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeResultListener(SearchResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stamps the input with its request id and returns it; 0 when the params build no request.
     */
    public int sendRequest(SearchInput input) {
        if (input == null || input.getSearchParams() == null) {
            return 0;
        }
        final JSONObject request;
        try {
            request = new JSONObject(input.getSearchParams().buildUrl(dataProvider));
        } catch (Exception e) {
            Logger.e(TAG, "bad request: " + e);
            return 0;
        }
        final int id = request.optBoolean("offline") ? -NEXT_ID.incrementAndGet() : NEXT_ID.incrementAndGet();
        input.setRequestId(id);
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                final RouteResultBase result = fetch(id, request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (pending.remove(id) != null) {
                            for (SearchResultListener l : listeners) {
                                l.onGetResult(result);
                            }
                        }
                    }
                });
            }
        }, null);
        pending.put(id, task);
        EXECUTOR.execute(task);
        return id;
    }

    /**
     * A cancelled request reports nothing.
     */
    public void cancelRequest(int requestId) {
        Future<?> task = pending.remove(requestId);
        if (task != null) {
            task.cancel(true);
        }
    }

    private RouteResultBase fetch(int id, JSONObject request) {
        int searchType = request.optInt("search_type");
        RouteResultBase result;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            JSONObject uriParam = request.getJSONObject("uri_param");
            for (Iterator<String> it = uriParam.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, uriParam.getString(key));
            }
            byte[] data;
            if (id < 0) {
                data = JNIOfflineSearch.query(params);
            } else {
                data = http(request.getString("url"), "POST".equals(request.optString("method")),
                        params, request.optBoolean("cache"));
            }
            result = parse(id, searchType, data);
        } catch (IOException e) {
            Logger.e(TAG, "request " + id + " failed: " + e);
            result = new RouteResultError(id, searchType, ERROR_NETWORK);
        } catch (JSONException e) {
            result = new RouteResultError(id, searchType, ERROR_PARSE);
        }
        result.setRequestType(searchType);
        return result;
    }

    private static RouteResultBase parse(int id, int searchType, byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new RouteResultError(id, searchType, ERROR_PARSE);
        }
        if (data[0] == '{') {
            String json = new String(data, "UTF-8");
            try {
                JSONObject head = new JSONObject(json).optJSONObject("result");
                int type = head == null ? searchType : head.optInt("type", searchType);
                int error = head == null ? 0 : head.optInt("error");
                return error != 0 ? new RouteResultError(id, type, error) : new JsonResult(id, type, json);
            } catch (JSONException e) {
                return new RouteResultError(id, searchType, ERROR_PARSE);
            }
        }
        List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(data);
        if (messages == null || messages.isEmpty() || !(messages.get(0) instanceof Result)) {
            return new RouteResultError(id, searchType, ERROR_PARSE);
        }
        Result head = (Result) messages.get(0);
        if (head.getError() != 0 || messages.size() < 2) {
            return new RouteResultError(id, head.getType(), head.getError() != 0 ? head.getError() : ERROR_PARSE);
        }
        if (messages.size() == 2) {
            return new RouteResultNormal(id, head.getType(), messages.get(1));
        }
        return new ListSearchResult(id, head.getType(), messages);
    }

    private byte[] http(String url, boolean post, Map<String, String> params, boolean useCache)
            throws IOException {
        String query = encode(params);
        String target = post ? url : url + (url.contains("?") ? "&" : "?") + query;
        byte[] cached = useCache && !post ? cache.get(target) : null;
        if (cached != null) {
            return cached;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(resolveHost(target)).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            byte[] data = body.toByteArray();
            if (useCache && !post) {
                cache.put(target, data);
            }
            return data;
        } finally {
            conn.disconnect();
        }
    }

    static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Points a placeholder service host at the machine that HOST_PROPERTY names; other urls, and all
     * urls while the property is unset, stay as they are.
     */
    public static String resolveHost(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://([^/:?]+\\.example|203\\.0\\.113\\.39)(:\\d+)?", "http://" + host);
    }
}
