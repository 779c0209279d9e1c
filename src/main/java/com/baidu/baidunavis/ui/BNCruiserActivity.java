/*
 * Activity shell for cruising without a destination. It creates a cruiser wrapper and passes each
 * lifecycle call, configuration change and back press on to it. It also holds a flag that other
 * code can set and read.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.wrapper.BNCruiserAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Lifecycle shell of cruising without a destination; the wrapper does the work.
 */
public class BNCruiserActivity extends BaseTask {

    private BNCruiserAcitivityWrapper mWrapper;
    /**
     * Set and read only through the accessors below; this class never reads it itself.
     */
    private boolean mPerformedCruiserBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWrapper = new BNCruiserAcitivityWrapper(this);
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWrapper.onResume();
    }

    @Override
    public void onPause() {
        // The wrapper pauses before the base task, mirroring resume, where the base resumes first.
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
        // The base back handling is not called, so back alone never closes this page; leaving goes
        // through the wrapper or manualBackPressed.
        mWrapper.onBackPressed();
    }

    public boolean getPerformedCruiserBack() {
        return mPerformedCruiserBack;
    }

    public void setPerformedCruiserBack(boolean performed) {
        mPerformedCruiserBack = performed;
    }

    /** Leaves the page without asking the cruiser. */
    public void manualBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mWrapper.onDestroy();
        super.onDestroy();
    }
}
