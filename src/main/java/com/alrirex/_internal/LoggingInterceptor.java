package com.alrirex._internal;

import java.io.IOException;

public final class LoggingInterceptor implements eb {
  static final String TAG = BackendUtils.tag;

  @Override
  public final ej a(eb.a chain) throws IOException {
    eg request = chain.b();
    long start = System.nanoTime();

    // The length slot holds -1 when the request has no e().
    Object[] requestInfo = {request.c(), request.a(),
                request.e() != null ? request.e().b() : -1L, chain.a(), request.d()};

    ej response = chain.a(request);

    // Elapsed time includes the whole chain.a(request) call.
    long end = System.nanoTime();

    if(response != null) {
      // The nanosecond difference is divided by 1e6 to give milliseconds, e.g. 2,500,000 ns gives
      // 2.5 ms.
      Object[] responseInfo = {response.a().c(), response.a().a(),
                  response.b(), (end - start) / 1e6d, response.e()};
    }

    return response;
  }
}
