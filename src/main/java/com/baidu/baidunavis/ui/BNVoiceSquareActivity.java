/*
 * Hosts the voice square task page by relaying its lifecycle to a square wrapper. The wrapper is
 * built in onCreate only if the navigation engine is initialized. Otherwise the page finishes and
 * navigates to the map frame page. Each later callback forwards only when the engine is ready and
 * the wrapper exists, then usually calls the superclass. Back press asks the wrapper first and
 * continues to the default behaviour only on a true result.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.wrapper.BNVoiceSquareAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceSquareActivity extends BaseTask {

    /**
     * Remains null for a page redirected in onCreate, which is why each callback checks it before
     * use.
     */
    private BNVoiceSquareAcitivityWrapper mBnVoiceSquareActivityWrapper;

    public BNVoiceSquareActivity() {
        super();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            // Avoids replacing an existing wrapper if onCreate repeats on this instance.
            if (mBnVoiceSquareActivityWrapper == null) {
                mBnVoiceSquareActivityWrapper = new BNVoiceSquareAcitivityWrapper(
                        this);
            }
            mBnVoiceSquareActivityWrapper.onCreate(savedInstanceState);
        } else {
            // No engine means nothing to show here, so the page closes and the map frame page is
            // opened instead.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(
                    getApplicationContext(), MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            mBnVoiceSquareActivityWrapper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            mBnVoiceSquareActivityWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            // Hands over just the extras bundle; there is no superclass call in this override.
            mBnVoiceSquareActivityWrapper.onNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            mBnVoiceSquareActivityWrapper.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            // The wrapper decides: true lets the page go back normally, false keeps it open.
            if (mBnVoiceSquareActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceSquareActivityWrapper != null) {
            // The wrapper is torn down ahead of the superclass destroy.
            mBnVoiceSquareActivityWrapper.onDestroy();
        }
        super.onDestroy();

    }
}
