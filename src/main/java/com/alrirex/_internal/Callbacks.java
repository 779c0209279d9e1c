/*
 * Groups two listener contracts: status codes and failures with a reason, and start, percent
 * progress and stop events.
 */
package com.alrirex._internal;

public interface Callbacks {
    interface ErrorListener {
        void onStatus(int status);
        void onFailure(int status, String strReason);
    }

    interface ProgressListener {
        void onStart();
        void onProgress(float percent);
        void onStop();
    }
}
