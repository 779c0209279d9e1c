package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.wrapper.BNStreetScapeActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Lifecycle shell of street view during car guidance; the wrapper does the work.
 */
public class BNStreetScapeActivity extends BaseTask {

    private BNStreetScapeActivityWrapper mWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWrapper = new BNStreetScapeActivityWrapper(this);
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWrapper.onResume();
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

    /** The street view handles back itself when it can; otherwise the page closes. */
    @Override
    public void onBackPressed() {
        if (!mWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWrapper.onDestroy();
        super.onDestroy();
    }
}
