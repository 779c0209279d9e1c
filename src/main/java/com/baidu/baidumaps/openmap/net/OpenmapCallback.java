package com.baidu.baidumaps.openmap.net;

/**
 * The answer to an open-map request, as the bytes the server sent.
 */
public interface OpenmapCallback {
    void onSuccess(byte[] responseBody);

    void onFailure(byte[] responseBody);
}
