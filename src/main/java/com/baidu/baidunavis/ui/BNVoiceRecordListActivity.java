/*
 * Runs a voice-record list task page by passing its lifecycle to a list wrapper, which is created
 * in onCreate only when the navigation engine is initialized. If the engine is not ready, the page
 * finishes and routes to the map frame page. In that case no wrapper exists, and every later
 * callback skips forwarding. Callbacks forward first and then defer to the superclass, except
 * onNewIntent, which only forwards the extras. Back press is delegated to the wrapper, whose
 * boolean result gates the default back behaviour.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.wrapper.BNVoiceRecordListAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceRecordListActivity extends BaseTask {

    /**
     * Null whenever onCreate took the redirect path; all forwarding below depends on that null
     * check.
     */
    private BNVoiceRecordListAcitivityWrapper mBnVoiceRecordListActivityWrapper;

    public BNVoiceRecordListActivity() {
        super();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NaviEngineInitializer.getInstance().isInitialized()) {
            // Keeps one wrapper per page even if onCreate is called more than once.
            if (mBnVoiceRecordListActivityWrapper == null) {
                mBnVoiceRecordListActivityWrapper = new BNVoiceRecordListAcitivityWrapper(
                        this);
            }
            mBnVoiceRecordListActivityWrapper.onCreate(savedInstanceState);
        } else {
            // Closes this page before navigating so the user lands on the map frame page rather
            // than an empty list.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(
                    getApplicationContext(), MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            mBnVoiceRecordListActivityWrapper.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            // Passes only the extras of the new intent; the superclass handler is not called.
            mBnVoiceRecordListActivityWrapper.onNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onPause() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            mBnVoiceRecordListActivityWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            mBnVoiceRecordListActivityWrapper.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            // The default back action runs only when the wrapper returns true, so the wrapper can
            // consume a back press.
            if (mBnVoiceRecordListActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            // Falls back to default back handling when there is no engine or no wrapper to ask.
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        if (NaviEngineInitializer.getInstance().isInitialized()
                && mBnVoiceRecordListActivityWrapper != null) {
            // Wrapper cleanup happens before the superclass destroys the page.
            mBnVoiceRecordListActivityWrapper.onDestroy();
        }
        super.onDestroy();
    }
}
