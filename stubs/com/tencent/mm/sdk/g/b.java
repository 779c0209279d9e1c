package com.tencent.mm.sdk.g;

/**
 * Stand-in for the WeChat SDK (outside code, not rebuilt): the app's handler of what WeChat hands
 * back, a request (d.a) or an answer (d.b).
 */
public interface b {
    void a(com.tencent.mm.sdk.d.a req);

    void a(com.tencent.mm.sdk.d.b resp);
}
