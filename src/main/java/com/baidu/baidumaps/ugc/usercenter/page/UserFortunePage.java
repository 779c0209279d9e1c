/*
 * Opens the user centre's points page with the app's URL parameters appended, ignoring the page
 * arguments the base page would read.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;

import com.baidu.baidumaps.common.util.ViewUtils;

/**
 * The user's points ("wealth") page.
 */
public class UserFortunePage extends UserCenterWebViewPage {

    static final String URL = "http://i.maps.example/api/page/integral/main";

    @Override
    protected void load(Bundle args) {
        titleBar.setTitle("我的财富");
        webView.loadUrl(URL + "?" + ViewUtils.getUrlParams());
    }
}
