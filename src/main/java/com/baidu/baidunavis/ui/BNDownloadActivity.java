/*
 * Activity shell for the offline navigation data page. It passes lifecycle calls to a download
 * wrapper, and on back it tells the wrapper whether the page was opened from the cruiser before
 * closing.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.wrapper.BNDownloadActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Lifecycle shell of the offline navigation data page; the wrapper does the work. Opened from the
 * cruiser ("from" = "key_from_cruiser"), back returns to it.
 */
public class BNDownloadActivity extends BaseTask {

    private BNDownloadActivityWrapper mWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWrapper = new BNDownloadActivityWrapper(this);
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

    @Override
    public void onBackPressed() {
        // equals is called on the constant, so a missing "from" extra gives false rather than
        // failing.
        mWrapper.goBack("key_from_cruiser".equals(getIntent().getStringExtra("from")));
        // The wrapper is told first, then the page closes in every case.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mWrapper.onDestroy();
        super.onDestroy();
    }
}
