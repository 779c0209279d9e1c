package com.alrirex.android;

/** Download progress, 0 to 1. */
public interface ProgressCallback {
    void onProgress(float progress);
}
