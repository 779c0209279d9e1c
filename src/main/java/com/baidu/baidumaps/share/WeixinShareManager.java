/*
 * Lazily created single holder of the Weixin open SDK API object, built on the application context
 * and registered only when the app is installed and supports this SDK's API level. handleIntent
 * passes incoming SDK intents to an internal handler, which forwards requests to delegate when one
 * is set and gives each response to the handler stored under its transaction key in
 * pendingHandlers.
 */
package com.baidu.baidumaps.share;

import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.Logger;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

public class WeixinShareManager {
    private static WeixinShareManager instance = null;

    private IWXAPI api;
    /**
     * Keyed by transaction string; a concurrent map lets handlers be added and removed from
     * different threads.
     */
    private ConcurrentHashMap<String, IWXAPIEventHandler> pendingHandlers;
    private IWXAPIEventHandler delegate;

    private IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq req) {
            // Requests are dropped when no delegate is set.
            if (delegate != null) {
                delegate.onReq(req);
            }
        }

        @Override
        public void onResp(BaseResp resp) {
            try {
                // Handlers are keyed by resp.transaction and run once, then removed. Exceptions are
                // logged, not passed on.
                IWXAPIEventHandler handler = pendingHandlers.get(resp.transaction);
                if (handler != null) {
                    handler.onResp(resp);
                    pendingHandlers.remove(resp.transaction);
                }
            } catch (Exception e) {
                Logger.error(WeixinShareManager.class.getSimpleName(), "exception", e);
            }

        }
    };

    /**
     * The first call creates the instance, which needs the application instance to exist already.
     */
    public static WeixinShareManager getInstance() {
        if (instance == null) {
            instance = new WeixinShareManager();
        }
        return instance;
    }

    private WeixinShareManager() {
        pendingHandlers = new ConcurrentHashMap<String, IWXAPIEventHandler>();
        api = WXAPIFactory.createWXAPI(BaiduMapApplication.getInstance().getApplicationContext(),
                "YOUR_WEIXIN_APP_ID", false);
        if (isApiAvailable()) {
            api.registerApp("YOUR_WEIXIN_APP_ID");
        }
    }

    public boolean isApiAvailable() {
        // Both an installed app and an API level at least the SDK's own are required.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.SDK_INT;
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, wxEventHandler);
    }

}
