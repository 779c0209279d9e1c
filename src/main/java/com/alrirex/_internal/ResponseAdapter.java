/*
 * Adapts an OkHttp Response to BackendResponse, passing the status code, reason, success flag,
 * body stream, body text and content length straight through, and keeps the ApiCall alongside.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

final class ResponseAdapter extends BackendResponse {
  final ApiCall req;
  final Response response;

  ResponseAdapter(ApiCall req, Response response) {
    this.req = req;
    this.response = response;
  }

  @Override
  public final InputStream getStream() throws IOException {
    return response.body().byteStream();
  }

  @Override
  public final int getStatusCode() {
    return response.code();
  }

  @Override
  public final String getReason() {
    return response.message();
  }

  @Override
  public final String getBody() throws IOException {
    // OkHttp response bodies can be read only once, so a caller uses either getBody or getStream
    // for a given response.
    return response.body().string();
  }

  @Override
  public final boolean isSuccessful() {
    return response.isSuccessful();
  }

  @Override
  public final long getContentLength() throws IOException {
    return response.body().contentLength();
  }
}
