/*
 * Activity hosting the BNVoice page in mode 1. It finishes at once when navigation is not running
 * as a jar. Otherwise it shows BNVoice's view and sets mCreated, and each later lifecycle call
 * reaches BNVoice only when mCreated is true. Jump requests to modes 2 and 5 start other
 * activities by class name, and voice behaviour is reported as statistics for the last planned
 * route.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The voice page (BNVoice mode 1): saved voice packs, and the ways into recording a pack (mode 2)
 * and the voice square (mode 5).
 */
public class BNVoiceMainActivity extends BaseTask {

    /**
     * True only once onCreate got past the jar check, even when initView returned no view.
     */
    private boolean mCreated;

    private final BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
        @Override
        public void onPageJump(int src, int dest, Bundle bundle) {
            // By name: the record and square pages go back to the map home page, which this page
            // does not need to know.
            String target = dest == 2 ? "com.baidu.baidunavis.ui.BNVoiceRecordListActivity"
                    : dest == 5 ? "com.baidu.baidunavis.ui.BNVoiceSquareActivity" : null;
            // Any destination other than 2 or 5 leaves the page as it is.
            if (target != null) {
                Intent intent = new Intent();
                // The class is named by string, so a renamed target class only fails when the jump
                // happens, not at compile time.
                intent.setClassName(BNVoiceMainActivity.this, target);
                if (bundle != null) {
                    // Extras from BNVoice are copied on only when present.
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        }

        @Override
        public void onBack(Bundle arg) {
            // Goes through this activity's own back handling, so BNVoice is asked before the page
            // closes.
            onBackPressed();
        }

        @Override
        public void onVoiceUserBehaviour(String behaviour) {
            // Uses the route nodes stored in NavRoutePlanModel, which are null if no route was
            // ever handed to navigation.
            BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
                    NavRoutePlanModel.getInstance().getEndRouteNode(), behaviour,
                    NavCommonFuncController.getInstance().getVoiceEnter());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!JarUtils.getAsJar()) {
            finish();
            return;
        }
        // The launching intent's extras are passed to BNVoice, and 1 selects this main voice mode.
        View view = BNVoice.getInstance().initView(this, mJumpListener, getIntent().getExtras(), 1);
        if (view != null) {
            setContentView(view);
        }
        mCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCreated) {
            BNVoice.getInstance().onResume(1);
        }
    }

    @Override
    public void onPause() {
        if (mCreated) {
            BNVoice.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        // The page closes when it was never set up, or when BNVoice's back handling returns true.
        if (!mCreated || BNVoice.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCreated) {
            BNVoice.getInstance().onDestory();
        }
        super.onDestroy();
    }
}
