/*
 * Forwards each lifecycle callback of a voice-record task page to a lazily built wrapper, but only
 * while the navigation engine reports itself initialized. onCreate creates the wrapper and hands
 * it the saved state. If the engine is not ready, it closes the page and opens the main map frame
 * page instead, leaving the wrapper null. Each later callback checks both the engine flag and the
 * wrapper before forwarding. Most of them then call the superclass, but onNewIntent does not. On
 * back press, the wrapper's answer decides whether the default back handling runs.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.wrapper.BNVoiceRecordAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceRecordActivity extends BaseTask {

    /**
     * Set only in onCreate when the engine is initialized, so it stays null for a page that was
     * redirected; every forwarding callback null-checks it for that reason.
     */
    private BNVoiceRecordAcitivityWrapper mBnVoiceRecordActivityWrapper;

    public BNVoiceRecordActivity() {
        super();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            // Reuses a wrapper that already exists if onCreate runs again on the same instance, so
            // only one wrapper is ever bound to this page.
            if (mBnVoiceRecordActivityWrapper == null) {
                mBnVoiceRecordActivityWrapper = new BNVoiceRecordAcitivityWrapper(
                        this);
            }
            mBnVoiceRecordActivityWrapper.onCreate(savedInstanceState);
        } else {
            // Without an initialized engine this page cannot work, so it closes itself first and
            // then sends the user to the map frame page.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(
                    getApplicationContext(), MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        // Both guards are needed: the engine may be uninitialized, or onCreate may have taken the
        // redirect branch and never built a wrapper.
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            mBnVoiceRecordActivityWrapper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            mBnVoiceRecordActivityWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPause() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            mBnVoiceRecordActivityWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            // Only the new intent's extras bundle reaches the wrapper, and the superclass
            // onNewIntent is not invoked here.
            mBnVoiceRecordActivityWrapper.onNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            mBnVoiceRecordActivityWrapper.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            // A true result from the wrapper lets the default back handling close the page; false
            // means the wrapper handled the press itself.
            if (mBnVoiceRecordActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            // With no engine or no wrapper, back behaves as the plain task default.
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordActivityWrapper != null) {
            // Lets the wrapper release its resources before the superclass tears the page down.
            mBnVoiceRecordActivityWrapper.onDestroy();
        }
        super.onDestroy();
    }
}
