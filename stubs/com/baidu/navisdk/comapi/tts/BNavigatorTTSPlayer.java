package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the navigation engine's voice output: guidance text goes to the host's player.
 */
public class BNavigatorTTSPlayer {

    private static final BNavigatorTTSPlayer sInstance = new BNavigatorTTSPlayer();

    private IBNTTSPlayerListener mListener;

    public static BNavigatorTTSPlayer getInstance() {
        return sInstance;
    }

    public void init(IBNTTSPlayerListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.initTTSPlayer();
        }
    }

    public int playTTSText(String text, int priority) {
        return mListener == null ? -1 : mListener.playTTSText(text, priority);
    }

    public void release() {
        if (mListener != null) {
            mListener.releaseTTSPlayer();
        }
        mListener = null;
    }
}
