package com.tencent.mm.sdk.g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK (outside code, not rebuilt): creates the API object. WeChat counts as
 * installed and supported when its package (com.tencent.mm) is on the device; an intent from it
 * carries its answer as the extras "wx_transaction" and "wx_err_code".
 */
public class d {
    static final String PACKAGE = "com.tencent.mm";

    public static a a(final Context context, final String appId, boolean checkSignature) {
        return new a() {
            private boolean registered;

            @Override
            public boolean a(String id) {
                registered = id != null && id.equals(appId) && a();
                return registered;
            }

            @Override
            public boolean a() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean b() {
                return a();
            }

            @Override
            public boolean a(Intent intent, b handler) {
                if (intent == null || handler == null || !intent.hasExtra("wx_transaction")) {
                    return false;
                }
                com.tencent.mm.sdk.d.b resp = new com.tencent.mm.sdk.d.b();
                resp.c = intent.getStringExtra("wx_transaction");
                resp.a = intent.getIntExtra("wx_err_code", 0);
                handler.a(resp);
                return true;
            }
        };
    }
}
