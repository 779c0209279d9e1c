package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int resultCode, String bduss);

    void onFail(int resultCode, String msg);
}
