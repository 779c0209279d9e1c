package com.baidu.paysdk.api;

public final class BaiduPay {
    /** Reports a password set or changed. */
    public interface IBindCardCallback {
        void onChangeSucceed();

        void onChangeFailed(String msg);
    }
}
