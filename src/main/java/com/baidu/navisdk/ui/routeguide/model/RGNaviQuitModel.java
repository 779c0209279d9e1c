/*
 * Runs a shared one-second countdown on the main thread and reports each value to one listener.
 * setCountDown(true) restarts it at COUNT_DOWN_SECONDS, setCountDown(false) stops it, and
 * isShowCountDown tells whether it is still running.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdown shown on the quit dialog after arrival: ticks once a second from COUNT_DOWN_SECONDS
 * to 0 while it runs.
 */
public class RGNaviQuitModel {

    public interface OnCountDownListener {
        void onCountDown(int count);
    }

    public static final int COUNT_DOWN_SECONDS = 10;

    private static final RGNaviQuitModel sInstance = new RGNaviQuitModel();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownListener mListener;
    private boolean mCountDown;
    private int mCount;

    /**
     * Reports the value before lowering it, so a run from 10 gives 10, 9, … 0, eleven calls over
     * ten seconds; after reporting 0 it clears the flag and posts no more.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mCountDown) {
                return;
            }
            if (mListener != null) {
                mListener.onCountDown(mCount);
            }
            if (mCount <= 0) {
                mCountDown = false;
                return;
            }
            mCount--;
            mHandler.postDelayed(this, 1000);
        }
    };

    public static RGNaviQuitModel getInstance() {
        return sInstance;
    }

    public void setCountDown(boolean countDown) {
        // Dropping any pending tick first keeps a restart from running two chains of ticks at
        // once.
        mHandler.removeCallbacks(mTick);
        mCountDown = countDown;
        if (countDown) {
            mCount = COUNT_DOWN_SECONDS;
            mHandler.post(mTick);
        }
    }

    public boolean isShowCountDown() {
        return mCountDown;
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }
}
