/*
 * Downloads an image with an HTTP GET through the Apache HttpClient and returns its body as an
 * in-memory stream. getStreamFromNetwork builds the request and hands it to doConnect, which sets
 * up a new client for each call, runs the request, buffers the body and shuts the client down
 * before returning. The caller then checks for a 2xx status and wraps the body again, so the
 * returned stream can still be read after the connection is gone.
 */
package com.baidu.mapframework.commonlib.imageutils.core.downloader;

import com.baidu.mapframework.commonlib.httpapi.HttpProxyUtils;
import com.baidu.platform.comapi.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientImageDownloader extends ImageDownloader {

    private DefaultHttpClient mHttpClient;
    /**
     * Both timeouts are in milliseconds, so 15 * 1000 is 15 seconds; doConnect applies them to
     * connecting and to socket reads.
     */
    protected int mConnectTimeout = 15 * 1000; // in milliseconds
    protected int mSocketTimeout = 15 * 1000;

    /**
     * 执行HTTP请求
     *
     * @param request，HttpRequestBase，包括Get、post及其它方式
     * @return HttpResponse response
     * @throws Exception
     */
    protected HttpResponse doConnect(HttpUriRequest request) throws Exception {
        BasicHttpParams mHttpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(mHttpParams, "utf-8");
        HttpConnectionParams.setConnectionTimeout(mHttpParams, mConnectTimeout);
        HttpConnectionParams.setSoTimeout(mHttpParams, mSocketTimeout);

        HttpProxyUtils.fillProxy(AppContext.getContext(), mHttpParams);

        DefaultHttpClient client = new DefaultHttpClient(mHttpParams);
        mHttpClient = client;

        try {
            // support retry
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));
            HttpResponse response = client.execute(request);
            if (response.getEntity() != null) {
                // Buffering reads the whole body into memory now; without it the content could not
                // be read once the connection manager is shut down in the finally block.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }

            return response;
        } finally {
            // This runs after the response is ready to return and releases the connections of the
            // client made for this call.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(URI imageUri) throws IOException {
        HttpUriRequest request = new HttpGet(imageUri);

        InputStream stream = null;
        try {
            HttpResponse response = doConnect(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status outside 200–299, such as 404 or 301, becomes an IOException with the
            // message "HTTP status 404".
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP status " + statusCode);
            }

            HttpEntity entity = response.getEntity();
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            stream = bufHttpEntity.getContent();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Other failures from doConnect are wrapped, so callers only ever see an IOException.
            throw new IOException(e);
        }
        // Failures while connecting or reading are thrown as IOException.
        return stream;
    }
}
