/*
 * Callback interface with four methods for size, progress, event and error reports, each carrying
 * plain int codes.
 */
package com.baidu.platform.comapi.update;

/**
 * 客户端自更新的回调。
 */
public interface UpdateListener {
    void onSizeReceived(int msgType, int size);

    void onDownloadProgress(int msgType, int eventType, int ratio);

    void onEvent(int msgType, int eventType);

    void onError(int errNo);
}
