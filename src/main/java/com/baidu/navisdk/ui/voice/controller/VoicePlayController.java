/*
 * Keeps one shared AudioPlayer that exists between initPlayer and releasePlayer, and plays a
 * word's clip found through VoiceHelper. Its instance methods lock the singleton, so a play can't
 * race a release.
 */
package com.baidu.navisdk.ui.voice.controller;

import java.io.File;

/**
 * Plays back the recorded words of a voice pack.
 */
public class VoicePlayController {

    private static final VoicePlayController sInstance = new VoicePlayController();

    private AudioPlayer mPlayer;
    /**
     * Kept apart from the player so a listener set before initPlayer is handed to the player it
     * creates.
     */
    private AudioPlayer.OnVoicePlayCompletedListener mListener;

    public static VoicePlayController getInstance() {
        return sInstance;
    }

    public synchronized void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new AudioPlayer();
            mPlayer.setOnVoicePlayCompletedListener(mListener);
        }
    }

    /**
     * Stops the clip first; a later initPlayer builds a fresh player.
     */
    public synchronized void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    public synchronized void setAudioPlayCompleteListener(AudioPlayer.OnVoicePlayCompletedListener l) {
        mListener = l;
        if (mPlayer != null) {
            mPlayer.setOnVoicePlayCompletedListener(l);
        }
    }

    /** Plays the word's clip; false when there is no player or no clip. */
    public synchronized boolean playVoice(String taskId, String word) {
        File clip = VoiceHelper.getInstance().getWordFile(taskId, word);
        // Nothing plays before initPlayer or for a word never recorded.
        if (mPlayer == null || !clip.isFile()) {
            return false;
        }
        mPlayer.play(clip.getAbsolutePath());
        return true;
    }

    public synchronized void stopPlayVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }
}
