package com.baidu.baidumaps.nearby.data;

/**
 * The answer to a recommendation request, as the bytes the server sent.
 */
public interface RecommendCallback {
    void onSuccess(byte[] res);

    void onFailure(byte[] res);
}
