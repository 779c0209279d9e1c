/*
 * Activity shell for the navigation settings page. It creates a settings wrapper in onCreate and
 * passes resume, pause and destroy on to it.
 */
package com.baidu.baidunavis.ui;

import android.os.Bundle;

import com.baidu.baidunavis.wrapper.BNSettingAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Lifecycle shell of the navigation settings page; the wrapper does the work.
 */
public class BNSettingActivity extends BaseTask {

    private BNSettingAcitivityWrapper mWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWrapper = new BNSettingAcitivityWrapper(this);
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWrapper.onResume();
    }

    @Override
    public void onPause() {
        // The wrapper pauses and is destroyed before the base task, the reverse of the order used
        // on create and resume.
        mWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWrapper.onDestroy();
        super.onDestroy();
    }
}
