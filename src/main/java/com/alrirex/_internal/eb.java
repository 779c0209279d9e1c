package com.alrirex._internal;

import java.io.IOException;

/** An interceptor: sees the request and the response of a call. */
public interface eb {
    ej a(a chain) throws IOException;

    /** b() request, a() connection (the target url for network interceptors), a(request) proceeds. */
    interface a {
        eg b();

        Object a();

        ej a(eg request) throws IOException;
    }
}
