/*
 * Times each OkHttp request: it gathers the request's method, URL, body length, connection and
 * headers, passes the request down the chain, then gathers the response's method, URL, status
 * code, elapsed milliseconds and headers, and returns the response unchanged.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class LoggingInterceptor implements Interceptor {
  static final String TAG = BackendUtils.tag;

  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    long start = System.nanoTime();

    // The length slot holds -1 when the request has no body().
    Object[] requestInfo = {request.method(), request.url(),
                request.body() != null ? request.body().contentLength() : -1L, chain.connection(), request.headers()};

    Response response = chain.proceed(request);

    // Elapsed time includes the whole chain.proceed(request) call.
    long end = System.nanoTime();

    if(response != null) {
      // Dividing nanoseconds by 1e6 gives fractional milliseconds, so 2,500,000 ns becomes 2.5.
      Object[] responseInfo = {response.request().method(), response.request().url(),
                  response.code(), (end - start) / 1e6d, response.headers()};
    }

    return response;
  }
}
