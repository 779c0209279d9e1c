/*
 * Intercepts responses. When Content-Encoding is gzip, it swaps the body for a decompressing
 * stream and removes the header, so later readers get plain bytes.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/** Unpacks gzip response bodies: the requests ask for gzip themselves, so OkHttp leaves them packed. */
final class ContentInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        BufferedSource in = response.body().source();
        // The length is -1 because the unpacked size is unknown. An already exhausted source is
        // passed on as is, since an empty body has no gzip header for GzipSource to read.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .body(ResponseBody.create(response.body().contentType(), -1,
                        in.exhausted() ? in : Okio.buffer(new GzipSource(in))))
                .build();
    }
}
