/*
 * Binds the voice list activity's lifecycle to BNVoice with page value 2, following the same gated
 * pattern as the record wrapper. onCreate either finishes the activity when JarUtils.getAsJar() is
 * false, or builds the view and sets bCreated. Resume, new-intent, pause and destroy forward to
 * BNVoice only after that. The jump listener opens BNVoiceRecordActivity when BNVoice asks for
 * destination 3.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNVoiceRecordListAcitivityWrapper {

  private BNVoiceRecordListActivity mBnVoiceRecordListActivity;
  private boolean bCreated;

  public BNVoiceRecordListAcitivityWrapper(BNVoiceRecordListActivity bnVoiceRecordListActivity) {
    bCreated = false;
    this.mBnVoiceRecordListActivity = bnVoiceRecordListActivity;
  }

  private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
    @Override
    public void onPageJump(int src, int dest, Bundle bundle) {
      // Only destination 3 is handled and all others are dropped. The value 3 matches the page
      // value that BNVoiceRecordAcitivityWrapper passes to initView.
      if (dest == 3) {
        Intent intent = new Intent();
        // A null bundle still starts the activity, just with no extras.
        if (bundle != null) {
          intent.putExtras(bundle);
        }
        intent.setClass(mBnVoiceRecordListActivity, BNVoiceRecordActivity.class);
        mBnVoiceRecordListActivity.startActivity(intent);
      }
    }

    @Override
    public void onBack(Bundle arg) {
      // Goes through the activity's own back handling, which in turn calls this wrapper's
      // onBackPressed.
      mBnVoiceRecordListActivity.onBackPressed();
    }

    /**
     * 用于记录语音模块的用户行为记录点
     */
    @Override
    public void onVoiceUserBehaviour(String voiceUserBehaviour) {
      BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(), NavRoutePlanModel.getInstance().getEndRouteNode(), voiceUserBehaviour, NavCommonFuncController.getInstance().getVoiceEnter());
    }
  };

  /**
   * Ignores its bundle argument and hands the extras of the activity's intent to initView.
   */
  public void onCreate(Bundle bundle) {
    if (!JarUtils.getAsJar()) {
      bCreated = false;
      mBnVoiceRecordListActivity.finish();
    } else {
      View view = BNVoice.getInstance().initView(mBnVoiceRecordListActivity, mJumpListener,
          mBnVoiceRecordListActivity.getIntent().getExtras(), 2);
      if (view != null) {
        mBnVoiceRecordListActivity.setContentView(view);
      }
      // Set even when initView returned null, so the later lifecycle calls still forward to
      // BNVoice.
      bCreated = true;
    }
  }

  public void onResume() {
    if (bCreated) {
      BNVoice.getInstance().onResume(2);
    }

  }

  public void onNewIntent(Bundle bundle) {
    if (bCreated) {
      // Passes the new intent's bundle into the page that is already built instead of rebuilding
      // the view.
      BNVoice.getInstance().updateValues(bundle, 2);
    }
  }

  public void onPause() {
    if (bCreated) {
      BNVoice.getInstance().onPause();
    }
  }

  public void onConfigurationChanged(Configuration configuration) {
    // Not gated by bCreated, so it runs even after onCreate has finished the activity.
    BNVoice.getInstance().onUpdateOrientation(configuration.orientation);
  }

  public boolean onBackPressed() {
    return BNVoice.getInstance().onBackPressed();
  }

  public void onDestroy() {
    // No permission listener is registered here, so destroy only forwards onDestory.
    if (bCreated) {
      BNVoice.getInstance().onDestory();
    }
  }

}
