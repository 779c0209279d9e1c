/*
 * Shows a wallet page in a full-screen WebView, and the back key walks the page history before
 * closing the activity.
 */
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wallet.core.utils.ResUtils;

/** A wallet web page: extras jump_url and webview_title, the name of the title string. */
public class WebViewActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("webview_title");
        // The title extra names a string resource; it is applied only when that name resolves to a
        // non-zero id, otherwise the default title stays.
        if (!TextUtils.isEmpty(title) && ResUtils.string(this, title) != 0) {
            setTitle(ResUtils.getString(this, title));
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("jump_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
