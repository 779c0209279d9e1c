/*
 * Implements the backend operations on one OkHttpClient per instance. The constructor installs a
 * content interceptor at application level and an authentication interceptor built from the key
 * and secret at network level, plus a logging interceptor when verbose logging is on. Each
 * operation builds a URL, turns it into a Request and wraps the unsent Call in an ApiCall; nothing
 * goes over the network until the caller invokes get or setCallback on the result.
 */
package com.alrirex._internal;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Backend client on OkHttpClient that adds authentication, standard headers and optional extra
 * headers.
 */
public final class OkHttpBackendApi extends BackendServiceBase {
    private static final String tag = Logs.makeTag("OkHttpBackendServiceApi");
    private static final MediaType jsonType = MediaType.parse("application/json");
    private OkHttpClient client;
    private Map<String, String> headers;
    private String userAgent;

    public OkHttpBackendApi(String endpoint, String apiKey, String apiSecret, String userAgent) {
        this(endpoint, apiKey, apiSecret, userAgent, (Map) null);
    }

    public OkHttpBackendApi(String endpoint, String apiKey, String apiSecret, String userAgent,
                            Map<String, String> headers) {
        super(endpoint, apiKey, apiSecret, new ErrorMapper());
        this.headers = headers;
        this.client = new OkHttpClient();
        this.client.interceptors().add(new ContentInterceptor());
        this.client.networkInterceptors().add(new AuthInterceptor(this.apiKey, this.apiSecret));
        // Checked once here, so enabling verbose logging later does not add the logging
        // interceptor to an existing instance.
        if (Logs.isLoggable(LoggingInterceptor.TAG, Log.VERBOSE)) {
            this.client.networkInterceptors().add(new LoggingInterceptor());
        }

        // Connect, read and write each time out after 10 seconds.
        this.client.setConnectTimeout(10, TimeUnit.SECONDS);
        this.client.setReadTimeout(10, TimeUnit.SECONDS);
        this.client.setWriteTimeout(10, TimeUnit.SECONDS);
        // Checked after super, which has already required a non-empty endpoint, key and secret.
        this.userAgent = Preconditions.requireNotEmpty(userAgent, "userAgent must be non empty");
    }

    private Request buildRequest(String url, String method, byte[] content,
                                     String contentType) {
        try {
            URL u = new URL(url);
            String host = UrlUtils.hostHeader(u);
            // Any body is sent with the JSON media type. Standard headers are set first and header
            // replaces an earlier value of the same name, so entries in the extra headers map
            // override them, for example a custom User-Agent.
            Request.Builder builder = (new Request.Builder())
                    .url(u)
                    .method(method, content != null ? RequestBody.create(jsonType, content) : null)
                    .header("Accept-Encoding", "gzip")
                    .header("User-Agent", this.userAgent)
                    .header("Host", host)
                    .header("Date", BackendUtils.httpDateNow())
                    .header("Connection", "Keep-Alive");
            if (contentType != null) {
                builder.header("Content-Type", contentType);
            }

            if (this.headers != null) {
                for (Map.Entry<String, String> stringStringEntry : this.headers.entrySet()) {
                    builder.header(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }

            return builder.build();
        } catch (Exception e) {
            // Any failure, such as a malformed URL, becomes an unchecked IllegalStateException.
            throw new IllegalStateException("signing backend request failed", e);
        }
    }

    public final <T> ParsedFuture<T> getFloorPlan(ResponseParser<T> parser, String floorPlanId) {
        String url = this.newRequest(ApiRequest.ApiVersion.V2)
                .path("/floorplans/%s", floorPlanId)
                .build();
        BackendUtils.logMessage(url);
        // A GET carries no body and no Content-Type.
        Call call = this.client.newCall(this.buildRequest(url, "GET", null, null));
        return new ApiCall<>(call, parser, this.errorHandler);
    }

    public final <T> ParsedFuture<T> postDeviceModel(ResponseParser<T> parser, JSONObject data) {
        String url = this.newRequest(ApiRequest.ApiVersion.V2)
                .path("/devicemodels")
                .build();
        BackendUtils.logMessage(url);
        // The JSON text is encoded with the platform default charset.
        Request request = this.buildRequest(url, "POST", data.toString()
                .getBytes(), "application/json");
        Call call = this.client.newCall(request);
        return new ApiCall<>(call, parser, this.errorHandler);
    }

    public final <T> ParsedFuture<T> getByUrl(ResponseParser<T> parser, String url) {
        BackendUtils.logMessage(url);
        // Bypasses buildRequest, so none of the standard or extra headers are added; the client's
        // interceptors still run.
        Request request = (new Request.Builder()).url(url)
                .build();
        Call call = this.client.newCall(request);
        return new ApiCall<>(call, parser, this.errorHandler);
    }
}
