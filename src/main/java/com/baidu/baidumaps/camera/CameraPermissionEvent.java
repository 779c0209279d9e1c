package com.baidu.baidumaps.camera;

/**
 * The answer to the camera permission request: 1 granted, 2 denied.
 */
public class CameraPermissionEvent {
    private final int result;

    public CameraPermissionEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
