package com.baidu.navisdk.comapi.voicecommand;

/**
 * Stand-in for the navigation engine's voice command channel: the answer to a command (1 done,
 * 2 not done) is kept for the recogniser, which this app does not have.
 */
public class BNVoiceCommandController {

    private static final BNVoiceCommandController sInstance = new BNVoiceCommandController();

    private int mLastResponse;

    public static BNVoiceCommandController getInstance() {
        return sInstance;
    }

    public void commonVoiceCommandResponse(int type, int result) {
        mLastResponse = result;
    }
}
