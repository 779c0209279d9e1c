package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.wrapper.BNRouteGuideAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Lifecycle shell of car turn-by-turn guidance; the wrapper does the work. A wait dialog shows
 * until the guide reports that guidance started.
 */
public class BNRouteGuideActivity extends BaseTask {

    private BNRouteGuideAcitivityWrapper mWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavRouteGuideController.getInstance().showWaitProgressDialog(this);
        mWrapper = new BNRouteGuideAcitivityWrapper(this);
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            mWrapper.onResume();
        }
    }

    @Override
    public void onPause() {
        mWrapper.onPause();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        mWrapper.onBackPressed();
    }

    /** Leaves the page without asking the guide. */
    public void manualBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mWrapper.onDestroy();
        super.onDestroy();
    }
}
