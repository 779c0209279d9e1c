/*
 * Settings page for track recording and syncing: it mirrors stored preferences into checkboxes,
 * writes the user's changes back, and drives manual sync, clearing of local tracks and login.
 * initViews wires every listener and requests the unsynced count. Results of sync, count and clear
 * arrive asynchronously through the event bus into onEventMainThread, which updates the views. The
 * flags syncing, needRefreshData and cleanedAll, plus the static pendingLoginAction, carry state
 * across those callbacks and across the trip to the login screen, which onResume resolves. On exit
 * the two result flags go back to the previous page in a Bundle.
 */
package com.baidu.baidumaps.track.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 足迹更多设置页面
 */
public class TrackMorePage extends BaseGPSOffPage {
    private TextView lastSyncTimeView;
    private TextView unsyncCountView;
    private CheckBox trackRecordBox;
    private CheckBox autoSyncBox;
    private CheckBox locStartupRecordBox;
    private CheckBox locBtnRecordBox;
    private CheckBox navigateBox;
    private Button cleanButton;
    /**
     * Spins with rotateAnimation while a manual sync runs; the animation is cleared when the
     * sync-finished event (type 7) arrives.
     */
    private ImageView syncingIcon;
    private View rootView = null;
    private BMAlertDialog alertDialog = null;

    private Animation rotateAnimation;

    /**
     * Last unsynced count from a type 8 event; reset to 0 after a successful sync, a successful
     * clear and view destruction.
     */
    private int unsyncCount = 0;
    /**
     * Set only when a clear-all event reports success; returned to the previous page as
     * "clean_all_data".
     */
    private boolean cleanedAll = false;
    // 记录是否需要重新加载页面数据
    private boolean needRefreshData = false;
    /**
     * Guards the manual sync row against starting a second sync. It is set before the login check
     * or first-sync dialog, so taps while either is pending are ignored, and reset by the
     * sync-finished event, an unconfirmed first-sync dialog or an abandoned login.
     */
    private boolean syncing = false;
    // 登录后执行的动作（1：自动同步，2：手动同步）
    private static int pendingLoginAction = 0;
    // 勾选框的事件监听是否开启
    private boolean checkListenerEnabled = true;

    /**
     * Keeps the inflated root because initViews looks up every widget through rootView, so that
     * must happen after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.track_more_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Result flags are reset each time the view is built, so a reused page instance does not
        // report an earlier clean or refresh.
        needRefreshData = false;
        cleanedAll = false;
        // Registration comes before initViews, whose last step requests the unsynced count, so the
        // reply event can reach this page.
        EventBus.getDefault().register(this);
        // Must run before restoreCheckStates, which dereferences the checkbox fields assigned in
        // initViews.
        initViews();
        // 恢复几个选项的勾选状态
        restoreCheckStates();
    }

    /**
     * Looks up widgets, attaches listeners, sets the enabled state of the record options and ends
     * by requesting the unsynced count.
     */
    private void initViews() {
        rootView.findViewById(R.id.btn_title_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitPage();
                    }
                });
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.track_rotate_anim);
        // A linear interpolator keeps the spin at constant speed instead of easing at every loop.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        trackRecordBox = (CheckBox) rootView.findViewById(R.id.cb_track_record);
        autoSyncBox = (CheckBox) rootView.findViewById(R.id.cb_auto_sync);
        locStartupRecordBox = (CheckBox) rootView
                .findViewById(R.id.cb_loc_startup_record);
        locBtnRecordBox = (CheckBox) rootView
                .findViewById(R.id.cb_loc_btn_record);
        navigateBox = (CheckBox) rootView.findViewById(R.id.cb_navigate);
        // The font tags colour the label and its WLAN note differently; Html.fromHtml turns them
        // into styled spans.
        String autoSyncTxt = "<font color=\"#333333\">自动同步足迹</font>"
                + "<font color=\"#999999\">（仅WLAN）</font>";
        ((TextView) rootView.findViewById(R.id.tv_auto_sync)).setText(Html
                .fromHtml(autoSyncTxt));

        lastSyncTimeView = (TextView) rootView
                .findViewById(R.id.tv_last_sync_time);
        // Blank when no sync time is stored (value 0 or less); a later type 8 event with a
        // positive count overwrites this text.
        lastSyncTimeView.setText(formatSyncTime(TrackPrefs.getInstance()
                .getLastSyncTime()));
        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        syncingIcon = (ImageView) rootView.findViewById(R.id.iv_syncing_icon);
        unsyncCountView = (TextView) rootView
                .findViewById(R.id.tv_unsync_count);
        // Manual sync: network check, then the re-entry guard, then either sync or login first.
        rootView.findViewById(R.id.rl_manu_sync).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControlLogStatistics.getInstance().addLog("FMMorePG.syncManual");

                        // Without network nothing else changes, so the user can simply tap again
                        // later.
                        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) // 如果没网络，需要提示
                        {
                            MToast.show(AppContext.getContext(), R.string.lm_netstatus_not_connected);
                        } else if (!syncing) {
                            // 没有正在同步的任务，开启同步
                            syncing = true;
                            // syncing is already true here, so a second tap while the dialog or
                            // login screen is open does nothing.
                            if (UserAccount.getInstance().isLogin()) {
                                // 如果是第一次同步，需要先提示一下
                                if (TrackPrefs.getInstance().isFirstSync()) {
                                    new BMAlertDialog.Builder(getActivity())
                                            .setTitle("同步提示")
                                            .setMessage("首次同步将把您所有云端足迹同步到本地")
                                            .setPositiveButton(R.string.dlg_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // 确定同步后，首次同步已经完成
                                                            TrackPrefs.getInstance().markFirstSyncDone();
                                                            // Runs after markFirstSyncDone, so the dismiss
                                                            // listener below sees the first-sync flag cleared
                                                            // and leaves syncing true for the running sync.
                                                            startSync();
                                                        }
                                                    })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // The first-sync flag tells confirm from cancel:
                                                    // only if it is still set, meaning OK was not
                                                    // pressed, is the guard released.
                                                    if (TrackPrefs.getInstance().isFirstSync()) {
                                                        syncing = false;
                                                    }
                                                }
                                            })
                                            .setNegativeButton(R.string.dlg_cancel, null)
                                            .create().show();
                                } else {
                                    startSync();
                                }
                            } else {
                                // 未登录需要提示登录
                                pendingLoginAction = 2;
                                // pendingLoginAction 2 is read by onResume when the login screen
                                // returns, which then starts the sync.
                                startLoginFlow();
                            }
                        }
                    }
                });

        // 如果自动记录不开启，后面的几个选项都要禁用
        setAutoSyncOptionsEnabled(TrackPrefs.getInstance().isRecord());
        // Every checkbox listener checks checkListenerEnabled, so setChecked calls made by
        // restoreCheckStates do not write preferences or trigger side effects.
        trackRecordBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (checkListenerEnabled) {
                            TrackPrefs.getInstance().setRecord(isChecked);
                            if (isChecked) {
                                //开启自动记录
                                ControlLogStatistics.getInstance().addLog("FMMorePG.open");
                                locStartupRecordBox.setEnabled(true);
                                locBtnRecordBox.setEnabled(true);
                                navigateBox.setEnabled(true);
                                // Turning recording on asks for a fresh count; the reply updates
                                // the badge through a type 8 event.
                                TrackManager.getInstance().requestUnsyncCount();
                            } else {
                                //关闭自动记录
                                ControlLogStatistics.getInstance().addLog("FMMorePG.close");
                                locStartupRecordBox.setEnabled(false);
                                locBtnRecordBox.setEnabled(false);
                                navigateBox.setEnabled(false);
                            }
                            // Re-reads all boxes from preferences; it also sets trackRecordBox,
                            // but listeners are off during that, so this does not recurse.
                            restoreCheckStates();
                        }
                    }
                });
        autoSyncBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (checkListenerEnabled) {
                            if (isChecked) {
                                // The sync manager is told first (1 on, 0 off), then the
                                // preference is saved below.
                                TrackSyncManager.getInstance().syncAutomatically(1);
                                ControlLogStatistics.getInstance().addLog("FMMorePG.syncAutoOpen");
                            } else {
                                TrackSyncManager.getInstance().syncAutomatically(0);
                                ControlLogStatistics.getInstance().addLog("FMMorePG.syncAutoClose");
                            }

                            TrackPrefs.getInstance().setAutoSync(isChecked);

                            // 开启自动同步，未登录需提示登录
                            if (isChecked && !UserAccount.getInstance().isLogin()) {
                                // The preference is already saved as on. If the user comes back
                                // still logged out, onResume unchecks the box, which re-enters
                                // this listener with false and turns auto sync off again.
                                pendingLoginAction = 1;
                                startLoginFlow();
                            }
                        }
                    }
                });
        locStartupRecordBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (checkListenerEnabled) {
                            // Each of these three options writes its own preference directly, with
                            // no other side effect.
                            TrackPrefs.getInstance().setAutoStartupLocCollect(isChecked);
                        }
                    }
                });
        locBtnRecordBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (checkListenerEnabled) {
                            TrackPrefs.getInstance().setAutoLocateClickCollect(isChecked);
                        }
                    }
                });
        navigateBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        if (checkListenerEnabled) {
                            TrackPrefs.getInstance().setAutoNavigateCollect(isChecked);
                        }
                    }
                });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("FMMorePG.clear");
                showCleanConfirmDialog();
            }
        });

        // Cleared before the request so only the reply's value is shown.
        unsyncCount = 0;
        TrackManager.getInstance().requestUnsyncCount();
    }

    /**
     * Listeners are disabled for the duration so restoring state is not treated as user input;
     * they are re-enabled at the end.
     */
    private void restoreCheckStates() {
        checkListenerEnabled = false;
        autoSyncBox.setChecked(TrackPrefs.getInstance().isAutoSync());
        locStartupRecordBox.setChecked(TrackPrefs.getInstance().isAutoStartupLocCollect());
        locBtnRecordBox.setChecked(TrackPrefs.getInstance().isAutoLocateClickCollect());
        navigateBox.setChecked(TrackPrefs.getInstance().isAutoNavigateCollect());
        trackRecordBox.setChecked(TrackPrefs.getInstance().isRecord());
        checkListenerEnabled = true;
    }

    /**
     * The parameter is the record setting; all three collection options follow it.
     */
    private void setAutoSyncOptionsEnabled(boolean checked) {
        // 如果自动记录不开启，这几个记录选项禁用
        locStartupRecordBox.setEnabled(checked);
        locBtnRecordBox.setEnabled(checked);
        navigateBox.setEnabled(checked);
    }

    /**
     * Milliseconds since epoch, formatted in the default locale and time zone with two spaces
     * between date and time, for example "最近同步：2020.01.05  14:30". Returns an empty string for 0
     * or negative values.
     */
    private String formatSyncTime(long time) {
        String lastSyncTime = "";
        if (time > 0L) {
            DateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
            lastSyncTime = "最近同步：" + format.format(new Date(time));
        }
        return lastSyncTime;
    }

    /**
     * 清空足迹确认对话框
     */
    private void showCleanConfirmDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Set before the outcome is known, so the previous page refreshes even if clearing
                // fails.
                needRefreshData = true;

                // Stays 0 when logged out; when logged in, getUid must be numeric text or
                // parseLong throws NumberFormatException.
                long bduid = 0;
                if (UserAccount.getInstance().isLogin()) {
                    bduid = Long.parseLong(UserAccount.getInstance().getUid());
                }
                // 显示提示框
                MProgressDialog.show(getActivity(), "", "正在删除记录...");
                // The progress dialog opened just above is dismissed by the clear-all event (type
                // 12), whatever its status.
                TrackManager.getInstance().clearLocalTracks(bduid);
            }
        };

        // alert的activity已经退出的话就不弹出来了
        FragmentActivity activity = getActivity();
        // Only shown while the activity is alive and not finishing; otherwise the request is
        // silently dropped.
        if (activity != null && !activity.isFinishing()) {
            // Any earlier confirmation is dismissed so at most one is held and shown.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            alertDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("确定清空所有足迹？")
                    .setMessage(R.string.track_clean_tip)
                    .setPositiveButton("确定", okButtonListener)
                    .setNegativeButton("取消", null).create();
            alertDialog.show();
        }

    }

    /**
     * Dispatch on event type; types other than 7, 8 and 12 are ignored.
     */
    private void onEventMainThread(TrackEvent event) {
        switch (event.type) {
            case 7: // 同步足迹结束
                // Only a sync this page started is handled; a finished sync while syncing is false
                // changes nothing here.
                if (syncing) {
                    syncing = false;
                    syncingIcon.clearAnimation();
                    // Status 0 means success. Any other status shows a failure toast, and the
                    // count is requested again so the badge shows what is still unsynced.
                    if (event.status == 0) {
                        lastSyncTimeView.setText(formatSyncTime(TrackPrefs
                                .getInstance().getLastSyncTime()));
                        unsyncCount = 0;
                        unsyncCountView.setText("");
                        unsyncCountView.setBackgroundResource(R.drawable.auto_sync_finish);

                        MToast.show(getActivity(), R.string.track_synced);

                        needRefreshData = true; // 更新足迹数据
                    } else {
                        if (event.status == -4) { // 登录态超时
                            MToast.show(getActivity(), R.string.track_autologin_timeout);
                        } else {
                            MToast.show(getActivity(), R.string.track_sync_fail);
                        }
                        TrackManager.getInstance().requestUnsyncCount();
                    }
                }
                break;
            case 8: // 获得未同步的足迹数量
                // A count of 0 or less only updates the field; the text and badge shown earlier
                // stay as they were.
                unsyncCount = event.number;
                // 显示未同步的
                if (unsyncCount > 0) {
                    lastSyncTimeView.setText("您有" + unsyncCount
                            + "条数据可以同步到云端");
                    // The badge is capped: 150 shows "99+", 42 shows "42".
                    if (unsyncCount > 99) {
                        unsyncCountView.setText("99+");
                    } else {
                        unsyncCountView.setText("" + unsyncCount);
                    }
                    unsyncCountView.setBackgroundResource(R.drawable.auto_sync_num_bg);
                }
                break;
            case 12: // 清空所有记录
                MProgressDialog.dismiss();
                if (event.status == 0) {
                    // 清除显示的最近同步时间
                    unsyncCount = 0;
                    unsyncCountView.setText("");
                    unsyncCountView.setBackgroundResource(R.drawable.auto_sync_finish);
                    lastSyncTimeView.setText("");
                    MToast.show(getActivity(), R.string.track_cleaned);

                    cleanedAll = true; // 通知前一个页面更新数据
                } else {
                    MToast.show(getActivity(), R.string.track_clean_fail);
                    Logger.log("------Clean fail");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Three outcomes: with no activity or context, or with no network, the pending action is
     * abandoned and a pending manual sync releases the syncing guard. Otherwise the login activity
     * opens, leaving pendingLoginAction set for onResume.
     */
    private void startLoginFlow() {
        if (getActivity() == null || AppContext.getContext() == null) {
            // 如果没有任何activity存在，重置登录后任务
            if (pendingLoginAction == 2) {
                syncing = false; // 复位同步标志
            }
            pendingLoginAction = 0;
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) // 如果没网络，需要提示
        {
            MToast.show(AppContext.getContext(), R.string.lm_netstatus_not_connected);
            if (pendingLoginAction == 2) {
                syncing = false; // 复位同步标志
            }
            pendingLoginAction = 0;
        } else {
            MToast.show(AppContext.getContext(), "登录后，保持足迹与云端同步");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            // When the user returns from this screen, onResume checks the login state and finishes
            // or cancels the pending action.
            startActivity(intent);
        }
    }

    // 开始同步滚动动画，并开始同步
    private void startSync() {
        // The icon keeps spinning until the sync-finished event reaches onEventMainThread, which
        // clears the animation only while syncing is set.
        syncingIcon.startAnimation(rotateAnimation);
        TrackSyncManager.getInstance().readSyncState();
    }

    /**
     * Runs on every resume. With pendingLoginAction 0 nothing happens. Otherwise it finishes the
     * action that started login, or undoes it if the user is still logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserAccount.getInstance().isLogin()) {
            if (pendingLoginAction == 2) { // 手动同步足迹
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                pendingLoginAction = 0;

                // The same first-sync confirmation as the manual sync path, with the same release
                // of syncing on cancel.
                if (TrackPrefs.getInstance().isFirstSync()) {
                    new BMAlertDialog.Builder(getActivity())
                            .setTitle("同步提示")
                            .setMessage("首次同步将把您所有云端足迹同步到本地")
                            .setPositiveButton(R.string.dlg_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) { // 确定同步后，首次同步已经完成
                                            TrackPrefs.getInstance().markFirstSyncDone();
                                            startSync();
                                        }
                                    })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (TrackPrefs.getInstance().isFirstSync()) {
                                        syncing = false;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.dlg_cancel, null)
                            .create().show();
                } else {
                    startSync();
                }

                // Set as soon as a login-triggered manual sync begins, before its result arrives.
                needRefreshData = true; // 更新足迹数据
            } else if (pendingLoginAction == 1) { //  设置开启自动同步（直接开启）
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                pendingLoginAction = 0;
                needRefreshData = true; // 更新足迹数据
            }
        } else {
            // 从登录返回后未登录，清除状态
            if (pendingLoginAction == 2) {
                // Login was abandoned, so the manual sync guard is released and the next tap can
                // start again.
                pendingLoginAction = 0;
                syncing = false; // 复位同步标志
            } else if (pendingLoginAction == 1) {
                pendingLoginAction = 0;
                // checkListenerEnabled is true here, so this fires the auto sync listener with
                // false, which calls syncAutomatically(0) and saves the preference as off.
                autoSyncBox.setChecked(false); // 取消勾选
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops events from reaching this page after its views are released.
        EventBus.getDefault().unregister(this);
        rootView = null;
        unsyncCount = 0;
        cleanedAll = false;
        // Only a dialog that is still showing is dismissed and dropped.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        // Together with the method below, this keeps the page in portrait.
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onBackPressed() {
        // Back goes through exitPage so the result flags reach the previous page; returning true
        // marks the key as handled.
        exitPage();
        return true;
    }

    // 退出足迹更多设置页
    private void exitPage() {
        // 清空可能的登录后待执行的动作
        pendingLoginAction = 0;
        // 把状态更新信号发回给前一个页面
        Bundle bundle = new Bundle();
        // The previous page reads these two keys to decide whether to reload or clear its track
        // data.
        bundle.putBoolean("clean_all_data", cleanedAll);
        bundle.putBoolean("need_refresh_data", needRefreshData);
        goBack(bundle);
    }
}
