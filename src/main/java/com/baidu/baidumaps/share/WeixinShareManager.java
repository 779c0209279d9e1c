package com.baidu.baidumaps.share;

import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.Logger;
import com.tencent.mm.sdk.g.d;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Single instance, created on the first getInstance call.
 */
public class WeixinShareManager {
    private static WeixinShareManager instance = null;

    private com.tencent.mm.sdk.g.a api;
    private ConcurrentHashMap<String, com.tencent.mm.sdk.g.b> pendingHandlers;
    private com.tencent.mm.sdk.g.b delegate;

    private com.tencent.mm.sdk.g.b wxEventHandler = new com.tencent.mm.sdk.g.b() {

        @Override
        public void a(com.tencent.mm.sdk.d.a req) {
            // Requests go to delegate when one is set; otherwise they are dropped.
            if (delegate != null) {
                delegate.a(req);
            }
        }

        @Override
        public void a(com.tencent.mm.sdk.d.b resp) {
            try {
                // Handlers are keyed by resp.c and run once, then removed. Exceptions are logged,
                // not passed on.
                com.tencent.mm.sdk.g.b handler = pendingHandlers.get(resp.c);
                if (handler != null) {
                    handler.a(resp);
                    pendingHandlers.remove(resp.c);
                }
            } catch (Exception e) {
                Logger.error(WeixinShareManager.class.getSimpleName(), "exception", e);
            }

        }
    };

    public static WeixinShareManager getInstance() {
        if (instance == null) {
            instance = new WeixinShareManager();
        }
        return instance;
    }

    private WeixinShareManager() {
        pendingHandlers = new ConcurrentHashMap<String, com.tencent.mm.sdk.g.b>();
        api = d.a(BaiduMapApplication.getInstance().getApplicationContext(),
                "YOUR_WEIXIN_APP_ID", false);
        // Registers the app id only when isApiAvailable is true.
        if (isApiAvailable()) {
            api.a("YOUR_WEIXIN_APP_ID");
        }
    }

    public boolean isApiAvailable() {
        return api.a() && api.b();
    }

    public void handleIntent(Intent intent) {
        api.a(intent, wxEventHandler);
    }

}
