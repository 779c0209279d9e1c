package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Forwards every BackendResponse getter to the wrapped response at call time. Nothing is cached,
 * so each call reads from the response again.
 */
final class ResponseAdapter extends BackendResponse {
  final ApiCall req;
  final ej response;

  ResponseAdapter(ApiCall req, ej response) {
    this.req = req;
    this.response = response;
  }

  @Override
  public final InputStream getStream() {
    return response.f().c();
  }

  @Override
  public final int getStatusCode() {
    return response.b();
  }

  @Override
  public final String getReason() {
    return response.d();
  }

  @Override
  public final String getBody() throws IOException {
    return response.f().f();
  }

  @Override
  public final boolean isSuccessful() {
    return response.c();
  }

  @Override
  public final long getContentLength() throws IOException {
    return response.f().b();
  }
}
