/*
 * Stand-in for the sign-in SDK's web view helper, which adds the "no network" and "timed out"
 * views to a sign-in page. The stand-in's page is local and always loads, so it adds none.
 */
package com.baidu.sapi2.ui.util;

import android.app.Activity;

import com.baidu.sapi2.SapiWebView;

public class SapiWebViewUtil {

    public static void addCustomView(Activity activity, SapiWebView webView) {
    }
}
