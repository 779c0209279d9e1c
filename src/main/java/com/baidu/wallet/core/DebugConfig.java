package com.baidu.wallet.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Wallet server hosts; the settings wallet_http_host and wallet_https_host point them elsewhere. */
public final class DebugConfig {
    private static DebugConfig instance;
    private SharedPreferences prefs;

    private DebugConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wallet_debug", Context.MODE_PRIVATE);
    }

    public static synchronized DebugConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DebugConfig(context);
        }
        instance.prefs = context.getApplicationContext().getSharedPreferences("wallet_debug", Context.MODE_PRIVATE);
        return instance;
    }

    public String getWalletHttpHost() {
        return prefs.getString("wallet_http_host", "http://wallet.example");
    }

    public String getWalletHttpsHost() {
        return prefs.getString("wallet_https_host", "https://wallet.example");
    }
}
