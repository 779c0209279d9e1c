/*
 * Ties the hosting activity's lifecycle to the shared BNVoice page and uses page value 3
 * throughout. onCreate builds the voice view only when JarUtils.getAsJar() is true; otherwise it
 * finishes the activity. It records the outcome in bCreated, and the later lifecycle calls reach
 * BNVoice only when that flag is set. Two listeners route BNVoice callbacks back to the activity.
 * One handles back navigation and behaviour statistics. The other handles runtime permission
 * checks and requests; it is registered on resume and cleared on destroy.
 */
package com.baidu.baidunavis.wrapper;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNVoiceRecordAcitivityWrapper {

  /**
   * Set only after onCreate has built the voice view. It gates every BNVoice call except
   * orientation updates and back handling.
   */
  private boolean bCreated;
  private BNVoiceRecordActivity mBnVoiceRecordActivity ;

  public BNVoiceRecordAcitivityWrapper(BNVoiceRecordActivity bnVoiceRecordActivity) {
    bCreated = false;
    this.mBnVoiceRecordActivity = bnVoiceRecordActivity;
  }

  /**
   * onPageJump is empty, so jumps requested from this page are ignored. onBack goes through the
   * activity's own back handling.
   */
  private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
    @Override
    public void onPageJump(int newMode, int oldMode, Bundle bundle) {
    }

    @Override
    public void onBack(Bundle arg) {
      mBnVoiceRecordActivity.onBackPressed();
    }

    /**
     * 用于记录语音模块的用户行为记录点
     */
    @Override
    public void onVoiceUserBehaviour(String voiceUserBehaviour) {
      // Sends the behaviour string along with the start and end route nodes from NavRoutePlanModel
      // and the current voice entry value.
      BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(), NavRoutePlanModel.getInstance().getEndRouteNode(), voiceUserBehaviour, NavCommonFuncController.getInstance().getVoiceEnter());
    }
  };
  
  private BNVoice.RequestPermissionsListener  mPermissionListenter = new BNVoice.RequestPermissionsListener(){
	  @Override
	 public boolean hasPermission(String permission) {
		  // Returns false instead of throwing when no activity is attached.
		  if (mBnVoiceRecordActivity != null){
			  return mBnVoiceRecordActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		  }
		  return false;
	  }

	 // Passes the arguments to the activity in the reverse order: the permissions array first,
	 // then the request code.
	 public void requestPermission(int requestCode, String[] permissions){
		  if (mBnVoiceRecordActivity != null){
			  mBnVoiceRecordActivity.requestPermissions(permissions,requestCode);
		  }
	  }
  };

  /**
   * The bundle argument is unused; initView receives the extras of the activity's intent instead.
   */
  public void onCreate(Bundle bundle) {
    if (!JarUtils.getAsJar()) {
      bCreated = false;
      mBnVoiceRecordActivity.finish();
    } else {
      View view = BNVoice.getInstance().initView(mBnVoiceRecordActivity, mJumpListener,
          mBnVoiceRecordActivity.getIntent().getExtras(), 3);
      // If initView returns null the activity gets no content, but bCreated is still set to true.
      if (view != null) {
        mBnVoiceRecordActivity.setContentView(view);
      }
      bCreated = true;
    }
  }
  
  public void onResume(){
	  if(bCreated) {
	      // Registered only on Android M or later, because checkSelfPermission and
	      // requestPermissions exist only from that API level.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        BNVoice.getInstance().setRequestPermissionListener(mPermissionListenter);
	       }
      BNVoice.getInstance().onResume(3);
    }
  }

  public void onNewIntent(Bundle bundle) {
    if (bCreated) {
      BNVoice.getInstance().updateValues(bundle, 3);
    }
  }

  public void onPause() {
    if (bCreated) {
      BNVoice.getInstance().onPause();
    }
  }

  public void onConfigurationChanged(Configuration configuration) {
    BNVoice.getInstance().onUpdateOrientation(configuration.orientation);
  }

  public boolean onBackPressed() {
    return BNVoice.getInstance().onBackPressed();
  }

  public void onDestroy() {
    if (bCreated) {
      BNVoice.getInstance().onDestory();
      // Unregisters the permission listener that onResume set.
      BNVoice.getInstance().setRequestPermissionListener(null);
    }
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (bCreated) {
     	 // Delivers the results of requests made through the listener's requestPermission back to
     	 // BNVoice.
     	 BNVoice.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
  } 
}
