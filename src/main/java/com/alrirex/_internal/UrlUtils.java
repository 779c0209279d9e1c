package com.alrirex._internal;

import java.net.URL;

final class UrlUtils {
    /** Host, with the port when it is not the protocol's default. */
    static String hostHeader(URL url) {
        int port = url.getPort();
        return port == -1 || port == url.getDefaultPort() ? url.getHost() : url.getHost() + ":" + port;
    }
}
