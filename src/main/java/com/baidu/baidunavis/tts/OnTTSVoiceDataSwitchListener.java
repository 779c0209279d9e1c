package com.baidu.baidunavis.tts;

/**
 * Hears whether switching the TTS voice data worked.
 */
public interface OnTTSVoiceDataSwitchListener {
    void onVoiceDataSwitched(boolean success);
}
