/*
 * Holds only flags. pauseTTS sets STATE_PAUSED; stop, resume and release set STATE_IDLE.
 * playTTSText returns -1 before init, while paused, during a call, or for null text. Otherwise it
 * calls onPlayEnd and returns 0.
 */
package com.baidu.baidunavis.tts;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the native TTS engine. It has no voice: a play ends at once. Voice data paths
 * must name existing files or folders.
 */
public class BdTTSPlayer {

    public interface OnTTSStateChangedListener {
        void onPlayEnd();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 2;

    private OnTTSStateChangedListener mListener;
    private int mInitState;
    private int mState = STATE_IDLE;
    private boolean mPhoneIn;
    private String mVoiceDataPath;

    public void initPlayer(Context context, String dataPath) {
        mVoiceDataPath = dataPath;
        mInitState = 1;
    }

    public int getInitState() {
        return mInitState;
    }

    public boolean setTTSVoiceDataPath(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        mVoiceDataPath = path;
        return true;
    }

    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        boolean ok = setTTSVoiceDataPath(path);
        if (listener != null) {
            listener.onVoiceDataSwitched(ok);
        }
        return ok;
    }

    public String getCurrentTTSVoiceDataPath() {
        return mVoiceDataPath;
    }

    public synchronized int getTTSState() {
        return mState;
    }

    public int playTTSText(String text, int preempt) {
        if (mInitState == 0 || mPhoneIn || mState == STATE_PAUSED || text == null) {
            return -1;
        }
        if (mListener != null) {
            mListener.onPlayEnd();
        }
        return 0;
    }

    public synchronized void stopTTS() {
        mState = STATE_IDLE;
    }

    public synchronized void pauseTTS() {
        mState = STATE_PAUSED;
    }

    public synchronized void resumeTTS() {
        mState = STATE_IDLE;
    }

    public void releaseTTSPlayer() {
        mInitState = 0;
        mState = STATE_IDLE;
    }

    public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
        mListener = listener;
    }

    public void setPhoneIn(boolean phoneIn) {
        mPhoneIn = phoneIn;
    }

    public boolean setCustomParams(boolean custom) {
        return mInitState != 0;
    }

    public boolean loadCustomResource(String path) {
        return mInitState != 0 && path != null && new File(path).exists();
    }
}
