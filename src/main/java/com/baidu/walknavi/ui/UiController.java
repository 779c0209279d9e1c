/*
 * Builds the navigation overlay from a layout and wires its buttons. After ready, it creates the
 * toolbar and menu and registers with the RouteGuider for route messages, which set the guidance
 * text or show a toast. Route browsing and the return countdown hand control back through
 * WNavigator: the guide FSM re-enters HeadingUp, and WSegmentBrowseUtil holds the route show mode.
 * Exiting is confirmed in a dialog and passed to the UIMenuListener. Many methods check the
 * toolbar and menu for null because those exist only after ready.
 */
package com.baidu.walknavi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.message.RouteMessageListener;
import com.baidu.walknavi.segmentbrowse.RouteShowMode;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.walknavi.state.RouteSummary;
import com.baidu.walknavi.ui.subui.NaviToolbar;
import com.baidu.walknavi.ui.subui.UIMenu;
import com.baidu.walknavi.ui.subui.UIMenuListener;
import com.baidu.walknavi.util.resources.ResUtils;

/**
 * The walking navigation screen over the map: the guidance panel, the toolbar, the menu, the
 * route browse bar and the countdown back to guidance. It shows what the engine reports through
 * the RouteGuider.
 */
public class UiController implements RouteMessageListener {

    private final Activity mActivity;
    private final View mContainer;
    private final TextView mGuideText;
    private final TextView mSummaryText;
    private final TextView mCountdownText;
    private final View mNaviPanel;
    private final View mBrowseBar;
    private NaviToolbar mToolbar;
    private UIMenu mMenu;
    private UIMenuListener mMenuListener;
    private CountDownTimer mCountdown;
    /**
     * True from ready until release.
     */
    private boolean mReady;

    public UiController(Activity activity) {
        mActivity = activity;
        mContainer = ResUtils.inflate(activity, R.layout.wn_layout_navi, null);
        mGuideText = (TextView) mContainer.findViewById(R.id.wn_guide_text);
        mSummaryText = (TextView) mContainer.findViewById(R.id.wn_summary_text);
        mCountdownText = (TextView) mContainer.findViewById(R.id.wn_countdown_text);
        mNaviPanel = mContainer.findViewById(R.id.wn_navi_panel);
        mBrowseBar = mContainer.findViewById(R.id.wn_browse_bar);
        // The browse bar's back button returns to guidance.
        mContainer.findViewById(R.id.wn_browse_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRouteBrowse();
            }
        });
        // The exit button behaves like the back key.
        mContainer.findViewById(R.id.wn_exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public View getContainerView() {
        return mContainer;
    }

    public boolean isReady() {
        return mReady;
    }

    public void ready() {
        mToolbar = new NaviToolbar(mActivity, this, mContainer);
        // Route show mode changes from the toolbar go straight to WSegmentBrowseUtil.
        mToolbar.setRouteListener(new NaviToolbar.RouteModeListener() {
            @Override
            public void onRouteShowModeChanged(RouteShowMode mode) {
                WSegmentBrowseUtil.setRouteShowMode(mode);
            }
        });
        mMenu = new UIMenu(mActivity, this, mContainer);
        // The listener may have been set before the menu existed, so it is applied here as well as
        // in setMenuListener.
        mMenu.setListener(mMenuListener);
        // From here on, route messages reach the on... callbacks below.
        WNavigator.getInstance().getRouteGuider().setListener(this);
        mReady = true;
    }

    /** Words of guidance text that fit the panel. */
    public int getGuideTextMaxWordCnt() {
        // A fixed count, not measured from the panel.
        return 12;
    }

    /** Where the compass goes: below the guidance panel. */
    public int getCompassY() {
        // The bottom edge of the panel within its parent; it is 0 before layout.
        return mNaviPanel.getHeight() + mNaviPanel.getTop();
    }

    public void setMenuListener(UIMenuListener listener) {
        mMenuListener = listener;
        if (mMenu != null) {
            mMenu.setListener(listener);
        }
    }

    public void showNaviView() {
        // Returns from browsing: the panel and toolbar are shown and the browse bar is hidden.
        mNaviPanel.setVisibility(View.VISIBLE);
        mBrowseBar.setVisibility(View.GONE);
        if (mToolbar != null) {
            mToolbar.show();
        }
    }

    public void hideNaviPanel() {
        mNaviPanel.setVisibility(View.GONE);
    }

    public void hideSegmentList() {
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.close();
        }
    }

    /** Browses the route from its first segment. */
    public void showRouteBrowse() {
        mBrowseBar.setVisibility(View.VISIBLE);
        WSegmentBrowseUtil.setRouteShowMode(RouteShowMode.GUIDING_TO_SEGMENTBROWSE);
        // Uid 1 is the first segment, whose bound index is 0.
        WSegmentBrowseUtil.setMapHighLightByUid(1);
    }

    private void hideRouteBrowse() {
        // Leaves browsing in the engine and on the map, shows the panel, then sends the recentre
        // event so the guide FSM enters HeadingUp and resets the map.
        WNavigator.getInstance().getNaviGuidance().setBrowseStatus(false);
        WNavigator.getInstance().getNaviMap().setEnabledFlags(1);
        WSegmentBrowseUtil.setRouteShowMode(RouteShowMode.REFRESH_GUIDANCE);
        showNaviView();
        WNavigator.getInstance().getGuideFSM().run("[回车位]按钮点击");
    }

    public void setDirectionMode(int resId) {
        if (mToolbar != null) {
            mToolbar.setDirectionMode(resId);
        }
    }

    /** The side bar is the menu: shows it, or closes it when shown. */
    public void handleSideBarClick() {
        if (mMenu == null) {
            return;
        }
        if (mMenu.isShowing()) {
            mMenu.close();
        } else {
            mMenu.show();
        }
    }

    public boolean isCountdownRunning() {
        // True while a countdown from startCountdown has neither finished nor been stopped.
        return mCountdown != null;
    }

    /** After millis without a tap the map goes back to following the walker. */
    public void startCountdown(int millis) {
        // Only one countdown runs at a time; starting again restarts it.
        stopCountdown();
        mCountdown = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                mCountdownText.setVisibility(View.VISIBLE);
                // Shows whole seconds left, rounded down: 4999 ms shows 4.
                mCountdownText.setText(left / 1000 + "秒后回到导航");
            }

            @Override
            public void onFinish() {
                // Cleared first so isCountdownRunning is already false when the FSM switches back
                // to HeadingUp.
                mCountdown = null;
                hideCountdownView();
                WNavigator.getInstance().getGuideFSM().run("[3D车头向上]按钮点击");
            }
        };
        mCountdown.start();
    }

    public void stopCountdown() {
        if (mCountdown != null) {
            mCountdown.cancel();
            mCountdown = null;
        }
    }

    public void hideCountdownView() {
        mCountdownText.setVisibility(View.GONE);
    }

    /** The route summary is loaded: distance and time of the walk. */
    public void onRouteDataReady() {
        RouteSummary summary = WNavigator.getInstance().getDataModelMgr().getRouteSummary();
        // The total time is divided by 60, rounding up: 61 gives 2, 60 gives 1 and 0 gives 0.
        mSummaryText.setText("全程" + summary.getTotalDistance() + "米 约" + (summary.getTotalTime() + 59) / 60 + "分钟");
    }

    /** Arrived: the walk ends once the user confirms. */
    public void onArrived() {
        mGuideText.setText("已到达目的地");
        showExitDialog("已到达目的地，结束步行导航？");
    }

    public void onBackPressed() {
        // With the menu open, back only closes it.
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.close();
            return;
        }
        showExitDialog("确定退出步行导航？");
    }

    private void showExitDialog(String message) {
        // No dialog is shown once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exiting is left to the menu listener; with none set, confirming does
                        // nothing.
                        if (mMenuListener != null) {
                            mMenuListener.onExitDialogConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onRouteLoaded(Message message) {
        mGuideText.setText("路线已载入");
    }

    @Override
    public void onRouteRefresh(Message message) {
        mGuideText.setText("路线已更新");
    }

    @Override
    public void onGuideInfo(Message message) {
        // The guide text comes from the bundle's text key. Any other payload leaves the text
        // unchanged but still updates the scale.
        Bundle b = message.obj instanceof Bundle ? (Bundle) message.obj : null;
        if (b != null) {
            mGuideText.setText(b.getString("text"));
        }
        if (mToolbar != null) {
            mToolbar.updateScale();
        }
    }

    @Override
    public void onYawInfo(Message message) {
        mGuideText.setText("您已偏离路线，正在重新规划");
    }

    @Override
    public void onRouteError(Message message) {
        Toast.makeText(mActivity, "路线出错", Toast.LENGTH_SHORT).show();
    }

    public void onPause() {
        // A countdown stopped here is not restarted on resume.
        stopCountdown();
    }

    public void onResume() {
    }

    public void release() {
        // Stops the countdown and closes the menu and toolbar; a later ready would build new ones.
        stopCountdown();
        if (mMenu != null) {
            mMenu.close();
        }
        if (mToolbar != null) {
            mToolbar.release();
        }
        mReady = false;
    }
}
