/*
 * Web shell command that shares content described by the page's "json" parameter, stamping the web
 * view and the share call with the current time as the share id.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;

import com.baidu.baidumaps.promote.operate.OperateShareHelper;
import com.baidu.mapframework.widget.BaseWebView;

import java.util.HashMap;

/**
 * @Description:封装分享功能的commond
 */
public class SharePromptCommand implements WebShellCommand {

    private BaseWebView webView;

    @Override
    public boolean attach(WebShellDispatcher con) {
        // Returning false makes the dispatcher release this command and remove it from its table.
        if (con == null || con.webView == null) {
            return false;
        }
        webView = con.webView;
        return true;
    }

    @Override
    public void execute(HashMap<String, String> params) {
        String json = params.get("json");
        long timestamp=System.currentTimeMillis();
        webView.mShareId=timestamp;
        OperateShareHelper.shareFromJson(json, webView,webView.mContext,timestamp);
    }
    /**
     * Works only between attach and release; after release the web view is null.
     */
    public Context getContext(){
     return webView.mContext;
    }


    @Override
    public void release() {
        webView = null;
    }

}
