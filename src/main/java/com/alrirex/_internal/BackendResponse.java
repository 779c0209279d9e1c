/*
 * Abstracts an HTTP response so ErrorMapper and parsers can read status, reason, length, stream
 * and body without depending on OkHttp.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;

public abstract class BackendResponse {

    public abstract int getStatusCode();

    public abstract boolean isSuccessful();

    public abstract long getContentLength() throws IOException;

    public abstract InputStream getStream() throws IOException;

    public abstract String getReason();

    public abstract String getBody() throws IOException;
}
