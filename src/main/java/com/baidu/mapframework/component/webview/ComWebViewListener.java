package com.baidu.mapframework.component.webview;

import android.os.Message;

/**
 * Host of a component web page. It receives what the page asks for, on the main thread:
 * ComWebView.MSG_COMWEBVIEW_CHANGE_PAGE, MSG_COMWEBVIEW_WIDGET, MSG_COMWEBVIEW_WEB_PAGE_READY or
 * MSG_NEED_REFRESH, with the page's parameters (a JSONObject) as obj.
 */
public interface ComWebViewListener {

    void onComWebViewMessage(Message msg);
}
