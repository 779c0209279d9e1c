/*
 * Hosts the voice square page in BNVoice with page value 5 and adds sharing to the usual lifecycle
 * forwarding. onCreate either finishes the activity when JarUtils.getAsJar() is false, or builds
 * the view, registers a share listener and sets bCreated. Resume, new-intent, pause and destroy
 * reach BNVoice only after that. When BNVoice asks to share, the listener turns each
 * VoiceShareData entry into share items on a single ShareManager and shows one dialog over the
 * activity. The jump listener opens BNVoiceMainActivity for destination 1, and onDestroy
 * unregisters the share listener.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceSquareActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.List;

public class BNVoiceSquareAcitivityWrapper {

  /**
   * True once onCreate has run past the getAsJar check, even if initView threw or returned null.
   */
  private boolean bCreated;
  private BNVoiceSquareActivity mBnVoiceSquareActivity;

  public BNVoiceSquareAcitivityWrapper(BNVoiceSquareActivity bnVoiceSquareActivity) {
    bCreated = false;
    this.mBnVoiceSquareActivity = bnVoiceSquareActivity;
  }

  private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
    @Override
    public void onPageJump(int src, int dest, Bundle bundle) {
      // Destination 1 is the only one acted on. The bundle, if present, is copied into the extras
      // of the intent for BNVoiceMainActivity.
      if (dest == 1) {
        Intent intent = new Intent();
        if (bundle != null) {
          intent.putExtras(bundle);
        }
        intent.setClass(mBnVoiceSquareActivity, BNVoiceMainActivity.class);
        mBnVoiceSquareActivity.startActivity(intent);
      }
    }

    @Override
    public void onBack(Bundle arg) {
      // Goes through the activity's own back handling, which reaches this wrapper's onBackPressed.
      mBnVoiceSquareActivity.onBackPressed();
    }

    /**
     * 用于记录语音模块的用户行为记录点
     */
    @Override
    public void onVoiceUserBehaviour(String voiceUserBehaviour) {
      BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(), NavRoutePlanModel.getInstance().getEndRouteNode(), voiceUserBehaviour, NavCommonFuncController.getInstance().getVoiceEnter());
    }
  };
  
  
  private VoiceShareListener mVoiceShareListener = new VoiceShareListener() {
      @Override
      public void share(List<VoiceShareData> list) {
          // A null or empty list returns before a ShareManager is created, so no dialog is shown.
          if (list == null || list.size() == 0) {
              return;
          }
          // One manager collects the items from every entry, so all channels are offered through a
          // single showShareDialog call.
          ShareManager shareManager = new ShareManager();
          for (int i = 0; i < list.size(); i++) {
              VoiceShareData shareData = list.get(i);
              // shareType 0 adds a SinaShareItem, 1 a WeixinUrlShareItem, 2 a TimelineUrlShareItem,
              // and 3 both an SmsShareItem and an IntentShareItem. Any other value adds nothing.
              if (shareData.shareType == 0) {
                  // The Sina item takes the content and URL, then gets the image URL and the
                  // subject as its edit parameter.
                  SinaShareItem shareItem = new SinaShareItem(shareData.content, shareData.shareUrl);
                  shareItem.setImage(shareData.imageUrl, 0, 0);
                  shareItem.setEditParam(new SinaEditParam(shareData.subject, true));
                  shareManager.addItem(shareItem);
              } else if (shareData.shareType == 1) {
                  // The Weixin and Timeline items are built from the same four fields, in the
                  // order subject, content, URL, image.
                  WeixinUrlShareItem shareItem = new WeixinUrlShareItem(shareData.subject, shareData.content, shareData.shareUrl, shareData.imageUrl, true);
                  shareManager.addItem(shareItem);
                  
              }else if (shareData.shareType == 2) {
                  TimelineUrlShareItem shareItem = new TimelineUrlShareItem(shareData.subject, shareData.content, shareData.shareUrl, shareData.imageUrl, true);
                  shareManager.addItem(shareItem);

              }else if (shareData.shareType == 3) {
                  // Type 3 adds two items built from the same content string. For example, a list
                  // with types 1 and 3 produces three items: Weixin, Sms and Intent.
                  SmsShareItem shareItem = new SmsShareItem(shareData.content);
                  shareManager.addItem(shareItem);
                  IntentShareItem intentShareItem = new IntentShareItem(shareData.content);
                  shareManager.addItem(intentShareItem);

              }
          }
          // Called after the loop even if no entry matched a known type; in that case the manager
          // holds no items.
          shareManager.showShareDialog(mBnVoiceSquareActivity);
      }
  };

  public void onCreate(Bundle bundle) {
    if (!JarUtils.getAsJar()) {
      bCreated = false;
      mBnVoiceSquareActivity.finish();
    } else {
      View view = null;
      // Any exception from initView is swallowed, and setup goes on to register the share listener
      // and set bCreated.
      try {
        view = BNVoice.getInstance().initView(mBnVoiceSquareActivity, mJumpListener,
            mBnVoiceSquareActivity.getIntent().getExtras(), 5);
      } catch (Exception e) {
        // a failed initView leaves the content view unset
      }
      if (view != null) {
        mBnVoiceSquareActivity.setContentView(view);
      }
      // Registered whether or not a view was obtained, and cleared again in onDestroy.
      BNVoice.getInstance().setVoiceShareListener(mVoiceShareListener);
      bCreated = true;
    }
  }

  public void onResume() {
    if (bCreated) {
      // Page value 5 matches the one passed to initView and updateValues.
      BNVoice.getInstance().onResume(5);
    }
  }

  public void onNewIntent(Bundle bundle) {
    if (bCreated) {
      BNVoice.getInstance().updateValues(bundle, 5);
    }
  }

  public void onPause() {
    if (bCreated) {
      BNVoice.getInstance().onPause();
    }
  }

  public void onConfigurationChanged(Configuration configuration) {
    // Not gated by bCreated, so it reaches BNVoice even when onCreate finished the activity.
    BNVoice.getInstance().onUpdateOrientation(configuration.orientation);
  }

  public boolean onBackPressed() {
    return BNVoice.getInstance().onBackPressed();
  }

  public void onDestroy() {
      // Runs before the bCreated check, so the listener is cleared even when onCreate finished the
      // activity without registering it.
      BNVoice.getInstance().setVoiceShareListener(null);
    if (bCreated) {
      BNVoice.getInstance().onDestory();
    }
  }
}
