package com.baidu.baidunavis.control;

/**
 * Where the voice pages were entered from ("navi", "mine", ...), for statistics.
 */
public class NavCommonFuncController {

    private static final NavCommonFuncController sInstance = new NavCommonFuncController();

    private String mVoiceEnter;

    public static NavCommonFuncController getInstance() {
        return sInstance;
    }

    public String getVoiceEnter() {
        return mVoiceEnter;
    }

    public void setVoiceEnter(String enter) {
        mVoiceEnter = enter;
    }
}
