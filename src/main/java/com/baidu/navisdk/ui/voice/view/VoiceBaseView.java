package com.baidu.navisdk.ui.voice.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.voice.BNVoice;

/**
 * A page of the voice module. initView builds the view, then takes the page's values and style.
 */
public abstract class VoiceBaseView {

    protected Activity mActivity;
    protected BNVoice.OnVoicePageJumpListener mJumpListener;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public View initView(Activity activity, BNVoice.OnVoicePageJumpListener listener, Bundle bundle) {
        mActivity = activity;
        mJumpListener = listener;
        View view = onInitView(bundle);
        initValues(bundle);
        onUpdateStyle(BNStyleManager.getDayStyle());
        return view;
    }

    protected abstract View onInitView(Bundle bundle);

    public void initValues(Bundle bundle) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    public void onUpdateStyle(boolean day) {
    }

    public void onUpdateOrientation(int orientation) {
    }

    /** True lets the page's activity handle back itself. */
    public boolean onBackPressed() {
        return true;
    }
}
