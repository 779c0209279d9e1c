/*
 * Stand-in for handing a web cashier order to the wallet's payment SDK, which is not part of this
 * build. No payment is made: every order stays unpaid, and the page goes on to the cashier's
 * return URL, where the order's (unpaid) state shows.
 */
package com.baidu.mapframework.common.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Map;

public class WalletPayLauncher {

    public static void pay(Context context, WebView webView, String backUrl, Map<String, String> params) {
        if (webView != null && !TextUtils.isEmpty(backUrl)) {
            webView.loadUrl(backUrl);
        }
    }
}
