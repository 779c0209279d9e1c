/*
 * Settings popup for walking navigation, with switches for voice, vibration and satellite view
 * bound to WALKNAVI_*_ON_OFF preferences, and a route-view row that forwards to a UIMenuListener.
 * show runs onShow, which reloads each switch from its preference and then opens the popup at the
 * bottom right of the anchor view. dismiss and close both end in dismissPopup, and the window's
 * dismiss listener calls dismiss so the shown flag follows the window. NaviToolbar's voice button
 * also writes the voice key, so reopening the menu picks up changes made there.
 */
package com.baidu.walknavi.ui.subui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.jninative.vibrate.VibrateHelper;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.walknavi.ui.UiController;
import com.baidu.walknavi.util.ScreenUtil;
import com.baidu.walknavi.util.resources.ResUtils;
import com.baidu.walknavi.widget.SwitchButton;

public class UIMenu extends SubUiPanel implements OnClickListener, OnCheckedChangeListener {

    private SwitchButton voiceSwitch;
    private SwitchButton shakeSwitch;
    private SwitchButton satelliteSwitch;
    private UIMenuListener mListener;

    private Context context;
    private View anchorView;

    private PopupWindow popupWindow = null;

    private View contentView;

    /**
     * context must be an Activity, because initViews casts it when inflating the menu layout. The
     * views are built here once and reused on every show.
     */
    public UIMenu(Context context, UiController c, View anchorView) {
        super();
        this.context = context;
        this.anchorView = anchorView;
        popupWindow = new PopupWindow(this.context);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Non-focusable, so opening the popup does not take key focus from the activity.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.wn_menu_animation);
        // When the window closes, including by an outside touch, the shown flag is cleared and
        // onDismiss runs, so the panel state follows the window.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                UIMenu.this.dismiss();
            }
        });
        initViews();
    }

    /**
     * Reattaches the switch listeners that dismissPopup removed. Because onShow sets the checked
     * states before calling this, those reloads do not reach onCheckedChanged after a dismissal.
     * The popup opens full width, 60 dp above the bottom edge, converted to pixels.
     */
    private void showPopup() {
        if (popupWindow != null) {
            popupWindow.setContentView(contentView);
            if (voiceSwitch != null) {
                voiceSwitch.setOnCheckedChangeListener(this);
            }
            if (shakeSwitch != null) {
                shakeSwitch.setOnCheckedChangeListener(this);
            }
            if (satelliteSwitch != null) {
                satelliteSwitch.setOnCheckedChangeListener(this);
            }
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, 0,
                    ScreenUtil.dpToPx(context, 60));
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            // Listeners are removed only when all three switches exist. The window is then closed,
            // which also fires the dismiss listener set in the constructor.
            if (voiceSwitch != null && shakeSwitch != null && satelliteSwitch != null) {
                voiceSwitch.setOnCheckedChangeListener(null);
                shakeSwitch.setOnCheckedChangeListener(null);
                satelliteSwitch.setOnCheckedChangeListener(null);
            }
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }
    }

    private void initViews() {
        // Listeners are attached before the stored states are applied. The defaults are on for
        // voice and shake and off for satellite, the same defaults onShow uses.
        contentView = ResUtils.inflate((Activity) context, R.layout.wn_layout_menu, null);
        voiceSwitch = (SwitchButton) contentView.findViewById(R.id.voiceSwitch);
        shakeSwitch = (SwitchButton) contentView.findViewById(R.id.shakeSwitch);
        satelliteSwitch = (SwitchButton) contentView.findViewById(R.id.satelliteSwitch);
        voiceSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        satelliteSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setChecked(WNavigator.getInstance().getPreference()
                .getBoolean("WALKNAVI_VOICE_ON_OFF", true));
        shakeSwitch.setChecked(WNavigator.getInstance().getPreference()
                .getBoolean("WALKNAVI_SHAKE_ON_OFF", true));
        satelliteSwitch.setChecked(WNavigator.getInstance().getPreference()
                .getBoolean("WALKNAVI_SATELLITE_ON_OFF", false));
        RelativeLayout routeViewLayout = (RelativeLayout) contentView
                .findViewById(R.id.routeViewLayout);
        routeViewLayout.setOnClickListener(this);
    }

    public void setListener(UIMenuListener l) {
        mListener = l;
    }

    @Override
    protected void onShow() {
        if (voiceSwitch != null) {
            boolean open = WNavigator.getInstance().getPreference()
                    .getBoolean("WALKNAVI_VOICE_ON_OFF", true);
            voiceSwitch.setChecked(open);
        }
        if (shakeSwitch != null) {
            boolean open = WNavigator.getInstance().getPreference()
                    .getBoolean("WALKNAVI_SHAKE_ON_OFF", true);
            shakeSwitch.setChecked(open);
        }
        if (satelliteSwitch != null) {
            boolean open = WNavigator.getInstance().getPreference()
                    .getBoolean("WALKNAVI_SATELLITE_ON_OFF", false);
            satelliteSwitch.setChecked(open);
        }
        showPopup();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        dismissPopup();
    }

    /**
     * Closes only the window; the shown flag is cleared afterwards when the window's dismiss
     * listener calls dismiss.
     */
    public void close() {
        dismissPopup();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes by view id. Voice and shake resume or pause their output and log only when
        // switched off, while satellite logs only when switched on. Each branch stores the new
        // state under its preference key, where the next onShow reads it.
        if (buttonView.getId() == R.id.voiceSwitch) {
            if (isChecked) {
                WNaviTTSPlayer.resumeVoiceTTSOutput();

            } else {
                StatisticsManager.getInstance().addLog("FootNaviPG.closeVoice");
                WNaviTTSPlayer.pauseVoiceTTSOutput();

            }
            WNavigator.getInstance().getPreference()
                    .putBoolean("WALKNAVI_VOICE_ON_OFF", isChecked);
        } else if (buttonView.getId() == R.id.shakeSwitch) {
            if (isChecked) {
                VibrateHelper.resumeVibration();
            } else {
                StatisticsManager.getInstance().addLog("FootNaviPG.closeShakeRemind");
                VibrateHelper.pauseVibration();
            }
            WNavigator.getInstance().getPreference()
                    .putBoolean("WALKNAVI_SHAKE_ON_OFF", isChecked);
        } else if (buttonView.getId() == R.id.satelliteSwitch) {
            if (isChecked) {
                StatisticsManager.getInstance().addLog("FootNaviPG.openSatelliteView");
            }
            WNavigator.getInstance().getPreference()
                    .putBoolean("WALKNAVI_SATELLITE_ON_OFF", isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the route-view row is handled. It always logs, and it forwards to the listener only
        // if setListener supplied one.
        switch (v.getId()) {
            case R.id.routeViewLayout:
                StatisticsManager.getInstance().addLog("FootNaviPG.routeView");
                if (mListener != null) {
                    mListener.onMenuSelectedRouteSegment();
                }
                break;
        }

    }

}
