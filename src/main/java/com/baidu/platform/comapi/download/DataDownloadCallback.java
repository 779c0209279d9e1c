package com.baidu.platform.comapi.download;

/**
 * 数据下载结果的回调。
 */
public interface DataDownloadCallback {
    void onReceived(byte[] data);

    void onFailed(int errorType);
}
