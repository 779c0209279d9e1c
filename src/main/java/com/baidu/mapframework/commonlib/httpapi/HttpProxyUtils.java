/*
 * Sets the default proxy of an HttpClient parameter set from the JVM system properties
 * http.proxyHost and http.proxyPort. The parameters are left untouched when no host is set.
 */
package com.baidu.mapframework.commonlib.httpapi;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * Routes requests through the proxy that the system sets for HTTP, if any.
 */
public class HttpProxyUtils {

    public static void fillProxy(Context context, HttpParams params) {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // A missing or non-numeric port, such as "abc", falls back to 80.
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 80;
        }
        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
    }
}
