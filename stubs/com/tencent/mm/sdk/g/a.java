package com.tencent.mm.sdk.g;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK (outside code, not rebuilt): the API object. a(id) registers the
 * app, a() tells whether WeChat is installed, b() whether it supports the API, a(intent, handler)
 * hands an intent from WeChat to the handler.
 */
public interface a {
    boolean a(String appId);

    boolean a();

    boolean b();

    boolean a(Intent intent, b handler);
}
