package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.ugc.usercenter.controller.UserPhoneFetcher;
import com.baidu.mapframework.widget.MToast;

/**
 * "My orders": the orders belong to the account's bound phone, so the phone is checked first
 * (UserPhoneFetcher); the order list opens once the account has one.
 */
public class MyOrderAccountCheckPage extends UserCenterWebViewPage {

    static final String ORDER_URL = "http://i.maps.example/api/page/order/main";

    private final Handler phoneHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (webView == null) {
                return;
            }
            if (msg.what == 1) {
                webView.loadUrl(ORDER_URL + "?" + ViewUtils.getUrlParams());
            } else {
                MToast.show(webView.getContext(), "未能确认绑定的手机号，请稍后重试");
            }
        }
    };

    @Override
    protected void load(Bundle args) {
        titleBar.setTitle("我的订单");
        new UserPhoneFetcher(phoneHandler).fetch();
    }
}
