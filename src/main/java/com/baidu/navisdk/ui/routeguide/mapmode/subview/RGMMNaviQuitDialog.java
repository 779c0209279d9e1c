/*
 * Builds the confirmation dialog shown when the user leaves route guidance, and decides whether it
 * also offers to continue with walking navigation. The constructor reads shared singletons
 * (RGCommentRouteModel for arrival and walk-navi state, RGNaviQuitModel for the countdown,
 * BNavConfig for the locate mode), picks one of four button layouts, and wires every button to the
 * OnRGSubViewListener. After the layout is set up, the countdown, the colour styling and the
 * locate-mode tweaks run in that order. Each button stops the countdown before acting. Upload
 * results for the route comment come back through a callback registered on the model and are
 * posted to this dialog's Handler.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.model.RGNaviQuitModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

// 导航退出确认信息面板
public class RGMMNaviQuitDialog extends Dialog {

  private static final String TAG = RGMMNaviQuitDialog.class.getSimpleName();

  /**
   * Receives every user decision; each call site checks it for null, so a null listener makes the
   * buttons only stop the countdown or dismiss.
   */
  private OnRGSubViewListener mSubViewListener = null;
  private LinearLayout mGivePraiseView = null;
  private LinearLayout mJustSoSoView = null;
  private LinearLayout mVomitSlotView = null;
  private TextView quite_title = null;
  private TextView bnav_rg_quit = null;
  private TextView bnav_rg_not_quit = null;
  private Handler handler = null;
  private LinearLayout top_content = null;
  /**
   * False only when BNavConfig.pRGLocateMode equals 2; that case gets the simulated-navigation
   * texts in initLocateMode.
   */
  private Boolean isTrueGPSMode = true;
  /**
   * Result of startWalkNavi(), fixed once when the dialog is built.
   */
  private Boolean isStartWalkNavi = false;

  protected Activity mActivity;

  private LinearLayout bnav_rg_walknavi_layout = null;
  private TextView bnav_rg_walknavi = null;
  private TextView bnav_rg_no_walknavi = null;

  public RGMMNaviQuitDialog(Activity context, OnRGSubViewListener lis) {
    super(context);

    this.mSubViewListener = lis;
    this.mActivity = context;

    // Builds a fresh theme from the SDK's own resources and pushes it into the dialog, so the
    // BNDialog style applies even though the Activity's theme is different.
    Resources.Theme theme = JarUtils.getResources().newTheme();
    theme.applyStyle(R.style.BNDialog, true);
    JarUtils.setDialogThemeField(this, theme);

    View view = JarUtils.inflate(context, R.layout.nsdk_layout_rg_mapmode_navi_quit, null);
    setContentView(view);
    // Computed before the try block so the walk-navi decision below can use it together with the
    // user preference and the locate mode.
    isStartWalkNavi = startWalkNavi();

    // 导航层定位模式
    isTrueGPSMode = (BNavConfig.pRGLocateMode != 2);

    // Created on the constructing thread, so upload callbacks posted through it run on that
    // thread's looper.
    handler = new Handler();
    // 设置回调
    setupUploadCommentRouteCallback();

    try {
      mGivePraiseView = (LinearLayout) view.findViewById(R.id.bnav_rg_give_praise_after_navi);
      mJustSoSoView = (LinearLayout) view.findViewById(R.id.bnav_rg_just_so_so_after_navi);
      mVomitSlotView = (LinearLayout) view.findViewById(R.id.bnav_rg_vomit_slot_after_navi);
      quite_title = (TextView) view.findViewById(R.id.quite_title);
      bnav_rg_quit = (TextView) view.findViewById(R.id.bnav_rg_quit);
      bnav_rg_not_quit = (TextView) view.findViewById(R.id.bnav_rg_not_quit);
      top_content = (LinearLayout) view.findViewById(R.id.top_content);
      bnav_rg_not_quit.setText(
          JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_back));
      bnav_rg_walknavi_layout = (LinearLayout) view.findViewById(R.id.bnav_rg_walknavi_layout);
      bnav_rg_walknavi = (TextView) view.findViewById(R.id.bnav_rg_walknavi);
      bnav_rg_no_walknavi = (TextView) view.findViewById(R.id.bnav_rg_no_walknavi);

      // Before arrival the walk-navi flag is recomputed each time a dialog is built. After arrival
      // it is computed only once, guarded by HasSetWalkNavi, so later dialogs reuse the value from
      // the first arrived dialog. All three conditions must hold: the preference is on, the
      // distance check passed, and the mode is true GPS.
      if (!RGCommentRouteModel.getInstance().getIs_arrived()) {
        RGCommentRouteModel.getInstance().setRealStartWalkNavi(
            BNSettingManager.getPrefWalkNavi() && isStartWalkNavi && isTrueGPSMode);
      } else if (RGCommentRouteModel.getInstance().getIs_arrived()
          && !RGCommentRouteModel.getInstance().getHasSetWalkNavi()) {
        RGCommentRouteModel.getInstance().setHasSetWalkNavi(true);
        RGCommentRouteModel.getInstance().setRealStartWalkNavi(
            BNSettingManager.getPrefWalkNavi() && isStartWalkNavi && isTrueGPSMode);
      }

      LogUtil.e("startWalkNavi",
          "startWalkNavi   getPrefWalkNavi " + BNSettingManager.getPrefWalkNavi()
              + " isStartWalkNavi " + isStartWalkNavi + " " + "isTrueGPSMode "
              + isTrueGPSMode + " realStartWalkNavi "
              + RGCommentRouteModel.getInstance().getRealStartWalkNavi());

      // Four layouts follow. Walk-navi and arrived shows cancel and OK side by side. Walk-navi and
      // not arrived shows the back button above the walk / no-walk pair and hides quit. Arrived
      // without walk-navi shows only a full-width quit button. Otherwise back and quit sit side by
      // side, and only this last layout lets a touch outside cancel the dialog.
      if (RGCommentRouteModel.getInstance().getRealStartWalkNavi()) {
        // 判断是否可以启动真实的步导
        setCanceledOnTouchOutside(false);
        quite_title.setText(JarUtils.getResources().getString(
            R.string.nsdk_string_rg_navi_quit_Start_WalkNavi));
        bnav_rg_quit.setText(
            JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_ok));
        bnav_rg_not_quit.setText(JarUtils.getResources().getString(
            R.string.nsdk_string_rg_avoid_traffic_cannel));

        if (RGCommentRouteModel.getInstance().getIs_arrived()) {
          bnav_rg_not_quit.setVisibility(View.VISIBLE);
          bnav_rg_walknavi_layout.setVisibility(View.GONE);
          bnav_rg_quit.setVisibility(View.VISIBLE);

          bnav_rg_not_quit
              .setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_left));
          bnav_rg_quit.setBackgroundDrawable(
              BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_right));

        } else {
          bnav_rg_not_quit.setVisibility(View.VISIBLE);
          bnav_rg_walknavi_layout.setVisibility(View.VISIBLE);
          bnav_rg_quit.setVisibility(View.GONE);

          bnav_rg_not_quit.setBackgroundDrawable(
              BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_chang));
        }
      } else {
        if (RGCommentRouteModel.getInstance().getIs_arrived()) {
          setCanceledOnTouchOutside(false);
          quite_title.setText(JarUtils.getResources().getString(
              R.string.nsdk_string_rg_navi_quit_arrived));
          bnav_rg_quit.setText(
              JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_word));
          // 若目的地为当前点则隐藏按钮“返回导航”
          bnav_rg_not_quit.setVisibility(View.GONE);
          bnav_rg_walknavi_layout.setVisibility(View.GONE);
          bnav_rg_quit.setVisibility(View.VISIBLE);

          bnav_rg_quit.setBackgroundDrawable(
              BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_chang));

        } else {
          setCanceledOnTouchOutside(true);
          quite_title.setText(JarUtils.getResources().getString(
              R.string.nsdk_string_rg_navi_quit_not_arrived));
          bnav_rg_quit.setText(
              JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_ok));

          bnav_rg_not_quit.setVisibility(View.VISIBLE);
          bnav_rg_walknavi_layout.setVisibility(View.GONE);
          bnav_rg_quit.setVisibility(View.VISIBLE);

          bnav_rg_not_quit
              .setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_left));
          bnav_rg_quit.setBackgroundDrawable(
              BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_right));
        }
      }
      // Praise, just-so-so and complaint each log their own statistics event, stop the countdown,
      // report through onOtherAction and then dismiss. Praise and just-so-so first send action 7;
      // after that they differ only in the second argument (0 or 1) of the action 0 call.
      mGivePraiseView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BNStatisticsManager.getInstance()
              .onEvent(BNaviModuleManager.getContext(), "410293", "410293");

          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            mSubViewListener.onOtherAction(7, 0, 0, null);
            mSubViewListener.onOtherAction(0, 0, 0, null);
          }
          dismiss();
        }
      });

      mJustSoSoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BNStatisticsManager.getInstance()
              .onEvent(BNaviModuleManager.getContext(), "410294", "410294");

          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            mSubViewListener.onOtherAction(7, 0, 0, null);
            mSubViewListener.onOtherAction(0, 1, 0, null);
          }
          dismiss();
        }
      });

      // Unlike the other two ratings, the complaint sends only one action, 2 with argument 1, and
      // does not send action 7.
      mVomitSlotView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BNStatisticsManager.getInstance()
              .onEvent(BNaviModuleManager.getContext(), "410295", "410295");

          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            mSubViewListener.onOtherAction(2, 1, 0, null);
          }
          dismiss();
        }
      });

      // Quits guidance and passes the model's walk-navi flag, so walking navigation starts only if
      // the model still allows it. This button does not dismiss the dialog itself.
      bnav_rg_walknavi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            mSubViewListener
                .onQuitNaviGuide(RGCommentRouteModel.getInstance().getRealStartWalkNavi());
          }
        }
      });

      // Quits guidance with walking navigation explicitly declined.
      bnav_rg_no_walknavi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            mSubViewListener.onQuitNaviGuide(false);
          }
        }
      });

      // The quit button passes the same flag as the walk button. In the walk-navi-and-arrived
      // layout it is labelled OK and starts walking; in the other visible layouts the flag is
      // false.
      bnav_rg_quit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RGNaviQuitModel.getInstance().setCountDown(false);
          if (mSubViewListener != null) {
            boolean realStartWalkNavi =
                RGCommentRouteModel.getInstance().getRealStartWalkNavi();
            mSubViewListener.onQuitNaviGuide(realStartWalkNavi);
          }
        }
      });
      bnav_rg_not_quit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // In the walk-navi-and-arrived layout this button is labelled cancel and ends guidance
          // without walking. In every other layout it only closes the dialog and returns to
          // navigation.
          if (RGCommentRouteModel.getInstance().getIs_arrived()
              && RGCommentRouteModel.getInstance().getRealStartWalkNavi()) {
            RGNaviQuitModel.getInstance().setCountDown(false);
            if (mSubViewListener != null) {
              mSubViewListener.onQuitNaviGuide(false);
            }
          } else {
            RGNaviQuitModel.getInstance().setCountDown(false);
            dismiss();
          }
        }
      });
    } catch (Exception e) {
      LogUtil.e(TAG, "failed to init navi quit dialog.");
    }

    // These run outside the try, after the branch texts are set; initLocateMode must come last
    // because in simulated mode it overwrites the title chosen above.
    startCountDown();
    initDayStyle();
    initLocateMode();
  }

  /**
   * Colours the views by their position in the layout. top_content child 0 must be a TextView,
   * child 1 a LinearLayout whose child 1 is a TextView, and child 1 of each rating row a TextView.
   * Reordering the layout breaks these casts.
   */
  private void initDayStyle() {
    // title
    ((TextView) (top_content.getChildAt(0)))
        .setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));

    // content
    ((TextView) (((LinearLayout) (top_content.getChildAt(1))).getChildAt(1)))
        .setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content));
    ((TextView) (mGivePraiseView.getChildAt(1)))
        .setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content));
    ((TextView) (mJustSoSoView.getChildAt(1)))
        .setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content));
    ((TextView) (mVomitSlotView.getChildAt(1)))
        .setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content));

    // bottom
    bnav_rg_not_quit.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));
    // The quit, walk and no-walk labels all take the title colour, like the back button above.
    bnav_rg_quit.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));
    bnav_rg_walknavi.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));
    bnav_rg_no_walknavi.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));

    top_content.setBackgroundDrawable(
        BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_dialog_top));
    // Both walk-navi buttons share the middle background; they appear together with the back
    // button, which uses the full-width background.
    bnav_rg_walknavi
        .setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_middle));
    bnav_rg_no_walknavi
        .setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_middle));
  }

  private void initLocateMode() {
    // Children 1 and 2 of top_content appear only in true GPS mode without the walk-navi prompt.
    // For example, GPS mode with walk-navi active hides both children, and simulated mode always
    // hides them.
    if (isTrueGPSMode) {
      top_content.getChildAt(1).setVisibility(
          RGCommentRouteModel.getInstance().getRealStartWalkNavi()
              ? View.GONE
              : View.VISIBLE);
      top_content.getChildAt(2).setVisibility(
          RGCommentRouteModel.getInstance().getRealStartWalkNavi() ? View.GONE : View.VISIBLE);
    } else {
      top_content.getChildAt(1).setVisibility(View.GONE);
      top_content.getChildAt(2).setVisibility(View.GONE);
      // In simulated mode the title is replaced. Once arrived, it reuses the arrived text;
      // otherwise it shows a fixed question about ending the simulated navigation.
      if (RGCommentRouteModel.getInstance().getIs_arrived()) {
        quite_title.setText(JarUtils.getResources().getString(
            R.string.nsdk_string_rg_navi_quit_arrived));
      } else {
        quite_title.setText("是否结束本次模拟导航？");
      }
    }
  }

  private void startCountDown() {
    // A listener is registered only when the model asks for a countdown; ticks then arrive through
    // onCountDown until the model stops or the count reaches zero.
    if (RGNaviQuitModel.getInstance().isShowCountDown()) {
      RGNaviQuitModel.getInstance()
          .setOnCountDownListener(new RGNaviQuitModel.OnCountDownListener() {
            @Override
            public void onCountDown(int count) {
              String text;
              if (RGCommentRouteModel.getInstance().getRealStartWalkNavi()) {
                text = BNStyleManager.getString(R.string.nsdk_string_rg_navi_quit_ok);
              } else {
                text = BNStyleManager
                    .getString(R.string.nsdk_string_rg_navi_quit_count_down_word);
              }
              // In walk-navi mode the count is appended to the OK label; for count 3 the text
              // becomes the label followed by "(3)". Otherwise the count replaces the %s-style
              // slot in the countdown format string.
              bnav_rg_quit.setText(RGCommentRouteModel.getInstance().getRealStartWalkNavi()
                  ? text + "(" + count + ")"
                  : String.format(text, "" + count));

              // At zero the listener is cleared first, so no later tick can quit a second time,
              // and guidance ends without walking. With a null sub-view listener nothing happens
              // at zero.
              if (count <= 0) {
                if (mSubViewListener != null) {
                  RGNaviQuitModel.getInstance().setOnCountDownListener(null);
                  mSubViewListener.onQuitNaviGuide(false);
                }
              }
            }
          });
    }
  }

  // 设置上传轨迹回调
  private void setupUploadCommentRouteCallback() {
    // The model singleton keeps this callback until another dialog registers its own, so only the
    // most recently built dialog receives upload results.
    RGCommentRouteModel.getInstance().setmUploadCommentRouteCallback(mUploadCommentRouteCallback);
  }

  // 回调
  Runnable runnableUiOk = new Runnable() {
    @Override
    public void run() {
      // A successful upload reports action 8 with argument 0 and then ends guidance without
      // walking.
      if (mSubViewListener != null) {
        mSubViewListener.onOtherAction(8, 0, 0, null);

        mSubViewListener.onQuitNaviGuide(false);
      }
    }
  };

  Runnable runnableUiFail = new Runnable() {
    @Override
    public void run() {
      if (mSubViewListener != null) {
        // The failure path mirrors the success path, but the second argument of action 8 is 1.
        mSubViewListener.onOtherAction(8, 1, 0, null);

        mSubViewListener.onQuitNaviGuide(false);
      }
    }
  };

  // 回调接口
  private RGCommentRouteModel.UploadCommentRouteCallback mUploadCommentRouteCallback =
      new RGCommentRouteModel.UploadCommentRouteCallback() {
        @Override
        public void onUploadCommentRouteSuccess() {
          LogUtil.e("RGCommentRouteModel", "result:  11111");
          // 上传成功后清空点评轨迹
          RGCommentRouteModel.getInstance().clearCommentRouteContent();
          // The worker thread only posts to the handler, so the runnable itself still executes on
          // the handler's looper.
          new Thread() {
            @Override
            public void run() {
              handler.post(runnableUiOk);
            }
          }.start();
        }

        @Override
        public void onUploadCommentRouteFail(Exception exception) {
          // 异常时也要清空
          RGCommentRouteModel.getInstance().clearCommentRouteContent();
          new Thread() {
            @Override
            public void run() {
              handler.post(runnableUiFail);
            }
          }.start();
        }
      };

  @Override
  public void onBackPressed() {
    // Stops the countdown before the default back handling, so a pending tick cannot end
    // navigation after the dialog closes.
    RGNaviQuitModel.getInstance().setCountDown(false);
    super.onBackPressed();
  }

  @Override
  public void cancel() {
    // The countdown is stopped so that it cannot quit navigation after the dialog is cancelled.
    RGNaviQuitModel.getInstance().setCountDown(false);
    super.cancel();
  }

  /**
   * Returns true only when the system location is valid, a destination is set, a current fix
   * exists and the distance from getDisFromCurPoint2RpNodeEnd lies between 50 and 1000 inclusive.
   * Every other path returns false.
   */
  private Boolean startWalkNavi() {
    if (BNSysLocationManager.getInstance().isSysLocationValid()) {
      LocData locData = BNSysLocationManager.getInstance().getCurLocation();
      RoutePlanModel routePlanModel =
          (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
      RoutePlanNode rpNodeEnd = routePlanModel.getEndNode();

      // A destination whose latitude and longitude both equal Integer.MIN_VALUE counts as unset,
      // the same as a null node.
      if (rpNodeEnd == null
          || (rpNodeEnd != null && rpNodeEnd.getLatitudeE6() == Integer.MIN_VALUE && rpNodeEnd
          .getLongitudeE6() == Integer.MIN_VALUE)) {
        LogUtil.e("startWalkNavi", "startWalkNavi   rpNodeEnd == null");
        if (rpNodeEnd != null) {
          LogUtil.e("startWalkNavi", "startWalkNavi   rpNodeEnd.getLongitudeE6() "
              + rpNodeEnd.getLongitudeE6() + " rpNodeEnd.getLatitudeE6() "
              + rpNodeEnd.getLatitudeE6());
        }
        return false;
      }

      // A fix with both coordinates at -1.0 counts as no fix, the same as null.
      if (locData == null
          || (locData != null && locData.longitude == -1.0d && locData.latitude == -1.0d)) {
        LogUtil.e("startWalkNavi", "startWalkNavi   locData == null");
        if (locData != null) {
          LogUtil.e("startWalkNavi", "startWalkNavi   locData.longitude " + locData.longitude
              + " locData.latitude " + locData.latitude);
        }
        return false;
      }

      LogUtil.e("startWalkNavi", "startWalkNavi   rpNodeEnd.getLongitudeE6() "
          + rpNodeEnd.getLongitudeE6() + " rpNodeEnd.getLatitudeE6() "
          + rpNodeEnd.getLatitudeE6() + " locData.longitude " + locData.longitude
          + " locData.latitude " + locData.latitude);

      int distance = getDisFromCurPoint2RpNodeEnd(locData, rpNodeEnd);

      LogUtil.e("startWalkNavi", "startWalkNavi   distance: " + distance);

      // Both ends are inclusive. For example, a distance of 50 returns true, 49 returns false, and
      // 1001 returns false.
      if (distance >= 50 && distance <= 1000) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns -1 when either argument is null. That is outside the 50..1000 window, so the caller
   * treats it as not eligible.
   */
  private int getDisFromCurPoint2RpNodeEnd(LocData locData, RoutePlanNode rpNodeEnd) {
    int distance = -1;

    if (locData == null || rpNodeEnd == null) {
      return distance;
    }

    // The current coordinates are scaled by 100000 and truncated to int before subtracting the
    // node's stored integer values. The distance is the straight-line difference in those units,
    // not a geodesic one.
    double dx = (int) (locData.longitude * 100000d) - rpNodeEnd.getLongitudeE6();
    double dy = (int) (locData.latitude * 100000d) - rpNodeEnd.getLatitudeE6();
    // Worked example: a scaled longitude of 11640030 against a node value of 11640000 gives dx 30,
    // and dy 40 gives a distance of 50. The square root is truncated toward zero, so 49.9 becomes
    // 49.
    distance = (int) Math.sqrt(dx * dx + dy * dy);
    return distance;
  }
}
