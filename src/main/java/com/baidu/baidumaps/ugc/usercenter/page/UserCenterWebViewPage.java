/*
 * Inflates a title bar above a WebView and wires the bar's left button to web history. It then
 * hands the page arguments to load, which subclasses override to choose what the WebView shows.
 * The title bar, its listener and the WebView are all set up before load runs, so an override may
 * use titleBar and webView directly.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.TitleBar;

/**
 * A web page of the user centre under a title bar; the arguments give webview_url and
 * webview_title.
 */
public class UserCenterWebViewPage extends BaseGPSOffPage implements TitleBar.OnTitleClickListener {

    protected WebView webView;
    protected TitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_center_webview_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page opened without arguments gets an empty Bundle, so the getString defaults apply
        // instead of failing.
        Bundle args = getPageArguments() == null ? new Bundle() : getPageArguments();
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(args.getString("webview_title", ""));
        // The right button is hidden, which is why onRightClick does nothing.
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        webView = (WebView) view.findViewById(R.id.user_center_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        load(args);
    }

    /** Loads the page that the arguments name. */
    protected void load(Bundle args) {
        String url = args.getString("webview_url");
        // Without webview_url the WebView stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLeftClick(View v) {
        // Back steps through web history first and leaves the page only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            goBack();
        }
    }

    @Override
    public void onRightClick(View v) {
    }
}
