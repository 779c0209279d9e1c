package com.baidu.walknavi.tts;

/**
 * Walking navigation's voice: text goes to the TTS engine handed in by the host.
 */
public class TTSPlayer {

    private IWalkTTSPlayer mPlayer;

    public void setPlayer(IWalkTTSPlayer player) {
        mPlayer = player;
    }

    public void ready() {
        if (mPlayer != null) {
            mPlayer.init();
        }
    }

    /** 0 when spoken, -1 without a player. */
    public int playText(String text) {
        return mPlayer == null ? -1 : mPlayer.playText(text, false);
    }
}
