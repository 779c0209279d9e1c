package com.tencent.mm.sdk.d;

/**
 * Stand-in for the WeChat SDK (outside code, not rebuilt): a request that WeChat sends to the app.
 * Names as the app calls them.
 */
public class a {
    /** The request's transaction. */
    public String c;
}
