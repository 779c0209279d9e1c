package com.tencent.mm.sdk.d;

/**
 * Stand-in for the WeChat SDK (outside code, not rebuilt): WeChat's answer to a request the app
 * sent; c is the transaction it answers, a the error code (0 ok).
 */
public class b {
    public int a;
    public String c;
}
