/*
 * Callback interface through which a map capture reports whether it succeeded.
 */
package com.baidu.platform.comapi.map;

/**
 * 截图完成的回调。
 */
public interface CaptureMapListener {
    void onGetCaptureMap(boolean success);
}
