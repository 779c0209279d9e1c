/*
 * Bottom-toolbar controller for walking navigation. It binds views already inflated in a parent
 * layout and turns their taps into guide state-machine events, map moves, voice toggling and
 * statistics logs. The constructor looks up every view and wires its listeners once, so the parent
 * must contain every id it asks for. Two fields steer the taps: currentDirectionMode, set from
 * outside through setDirectionMode, picks the event the direction button sends, and overviewShown,
 * set by taps or setOverview, decides whether the overview label enters or leaves the overview.
 * Voice state lives in the WALKNAVI_VOICE_ON_OFF preference, which UIMenu's voice switch also
 * reads and writes.
 */
package com.baidu.walknavi.ui.subui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.segmentbrowse.RouteShowMode;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.walknavi.ui.UiController;
import com.baidu.walknavi.ui.mode.UiMode;
import com.baidu.walknavi.util.resources.ResUtils;

public class NaviToolbar extends SubUiPanel {

    // Dependencies
    private Context context;

    private ImageButton turnDirectionButton;
    private TextView overviewText;
    private ImageButton voiceButton;
    private ImageButton zoomInButton;

    private RelativeLayout voiceContainer;
    private RelativeLayout zoomOutContainer;
    private RelativeLayout scaleContainer;

    private RelativeLayout sideContainer;
    private boolean overviewShown;

    /**
     * Stays 0 until setDirectionMode receives one of the three direction drawables; while it is 0,
     * the direction button's switch matches no case and sends no event.
     */
    private int currentDirectionMode;

    /**
     * These final fields have constant initialisers, so they count as constants and can be used as
     * case labels in the direction button's switch; making them non-constant would stop that
     * switch from compiling.
     */
    private final int headingUpMode = 1;
    private final int northUpMode = 2;
    private final int defaultMode = 3;
    private ImageButton iconCycleButton;
    /**
     * Eye-mode icon position used by cycleIcon, which moves it 1, 2, 3 and back to 1; it starts at
     * 1.
     */
    private int iconIndex = 1;
    private UiController naviController;
    /**
     * Must be set through setRouteListener before the overview label is tapped in its 继续 state
     * outside navi mode 4, because that path calls it without a null check.
     */
    private RouteModeListener routeListener;

    private ScaleBar scaleBar;
    private int stateIndex = 1;

    /**
     * Every findViewById result is used without a null check, so parent must hold all these ids.
     * The eye-mode button is looked up only when UiMode.type is 2 and is null otherwise.
     */
    public NaviToolbar(Context context, UiController c, View parent) {

        this.context = context;
        this.naviController = c;

        scaleBar = new ScaleBar(context, parent);

        scaleContainer = (RelativeLayout) parent.findViewById(R.id.scaleContainerLayout);
        turnDirectionButton = (ImageButton) parent.findViewById(R.id.turnDirectionButton);
        turnDirectionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A running countdown is stopped, its view hidden and a new 20000 ms countdown
                // started, so each tap pushes the countdown back.
                if (naviController.isCountdownRunning()) {
                    naviController.stopCountdown();
                    naviController.hideCountdownView();
                    naviController.startCountdown(20000);
                }
                StatisticsManager.getInstance().addLog("FootNaviPG.turnDire");
                // Leaving segment browsing takes priority. The mode returns to REFRESH_GUIDANCE,
                // guidance resumes and setOverview(true) puts the overview label back in its idle
                // state, and no direction event is sent.
                if (WSegmentBrowseUtil.getRouteShowMode() == RouteShowMode.GUIDING_TO_SEGMENTBROWSE) {
                    WSegmentBrowseUtil.setRouteShowMode(RouteShowMode.REFRESH_GUIDANCE);
                    WNavigator.getInstance().getNaviGuidance().resumeRouteGuide();
                    setOverview(true);

                } else {
                    // The event depends on the mode last set by setDirectionMode. For example,
                    // after setDirectionMode(R.drawable.wn_direction_north_up) a tap runs the
                    // northUpMode event.
                    switch (currentDirectionMode) {
                        case headingUpMode:
                            WNavigator.getInstance().getGuideFSM()
                                    .run("[3D车头向上]按钮点击");
                            break;
                        case defaultMode:
                            WNavigator.getInstance().getGuideFSM()
                                    .run("[回车位]按钮点击");
                            break;
                        case northUpMode:
                            WNavigator.getInstance().getGuideFSM()
                                    .run("[2D正北]按钮点击");
                            break;
                    }
                }

            }
        });

        // The eye-mode button is wired only in this UI type; onShow and onDismiss repeat this
        // check before touching it.
        if (UiMode.type == 2) {
            iconCycleButton = (ImageButton) parent.findViewById(R.id.changeEyeButton);
            iconCycleButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cycleIcon();

                }
            });
            iconCycleButton.setVisibility(View.VISIBLE);
        }

        sideContainer = (RelativeLayout) parent.findViewById(R.id.sideViewRelativeLayout);
        zoomInButton = (ImageButton) parent.findViewById(R.id.zoomInButton);
        // The zoom-in button and the zoom-out container both call handleSideBarClick, so the
        // toolbar itself does not tell the two taps apart.
        zoomInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                naviController.handleSideBarClick();
            }
        });

        zoomOutContainer = (RelativeLayout) parent.findViewById(R.id.zoomOutRelativeLayout);
        zoomOutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                naviController.handleSideBarClick();
            }
        });

        overviewText = (TextView) parent.findViewById(R.id.overView);

        // Starts true, meaning the label offers to open the overview.
        overviewShown = true;
        overviewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: runs the overview event, switches the label to 继续 in the 0xff3385ff
                // colour and flips the flag. It then logs FootNaviPG.overview with st 2 in navi
                // mode 4, or st 1 otherwise.
                if (overviewShown) {
                    WNavigator.getInstance().getGuideFSM().run("[查看全览]按钮点击");
                    overviewText.setTextColor(0xff3385ff);
                    overviewText.setText("继续");
                    overviewShown = !overviewShown;
                    if (WNavigator.getInstance().getNaviMode() == 4) {
                        StatisticsManager.getInstance().addArg("st", 2);
                        StatisticsManager.getInstance().addLog("FootNaviPG.overview");
                    } else {
                        StatisticsManager.getInstance().addArg("st", 1);
                        StatisticsManager.getInstance().addLog("FootNaviPG.overview");
                    }

                } else {
                    // Second tap: restores the same label and colour that setOverview(true) sets.
                    // In navi mode 4 it then moves the map back; otherwise it resumes heading-up
                    // guidance.
                    overviewText.setTextColor(0xff7a7c80);
                    overviewText.setText("查看全览");
                    overviewShown = !overviewShown;
                    if (WNavigator.getInstance().getNaviMode() == 4) {
                        StatisticsManager.getInstance().addArg("st", 2);
                        StatisticsManager.getInstance().addLog("FootNaviPG.continue");
                        moveMapToStart();

                    } else {
                        // st records the route show mode: 1 for REFRESH_GUIDANCE or GUIDING, 3 for
                        // GUIDING_TO_SEGMENTBROWSE. Any other mode logs nothing, but the event and
                        // listener call below still run.
                        if (WSegmentBrowseUtil.getRouteShowMode() == RouteShowMode.REFRESH_GUIDANCE
                                || WSegmentBrowseUtil.getRouteShowMode() == RouteShowMode.GUIDING) {
                            StatisticsManager.getInstance().addArg("st", 1);
                            StatisticsManager.getInstance().addLog("FootNaviPG.continue");
                        } else if (WSegmentBrowseUtil.getRouteShowMode() == RouteShowMode.GUIDING_TO_SEGMENTBROWSE) {
                            StatisticsManager.getInstance().addArg("st", 3);
                            StatisticsManager.getInstance().addLog("FootNaviPG.continue");
                        }
                        WNavigator.getInstance().getGuideFSM().run("[3D车头向上]按钮点击");
                        routeListener
                                .onRouteShowModeChanged(RouteShowMode.REFRESH_GUIDANCE);
                    }
                }
            }
        });

        voiceButton = (ImageButton) parent.findViewById(R.id.voiceButton);
        // Voice counts as on when the preference has never been written.
        boolean on = WNavigator.getInstance().getPreference()
                .getBoolean("WALKNAVI_VOICE_ON_OFF", true);

        // In navi mode 4 the button shows the disabled drawable whatever the stored preference
        // says.
        if (WNavigator.getInstance().getNaviMode() == 4) {

            voiceButton.setBackgroundDrawable(ResUtils.getResources().getDrawable(
                    R.drawable.wn_voice_btn_disabled));

        } else if (on) {
            voiceButton.setBackgroundDrawable(ResUtils.getResources().getDrawable(
            		R.drawable.wn_voice_btn_on));
        } else if (!on) {
            voiceButton.setBackgroundDrawable(ResUtils.getResources().getDrawable(
                    R.drawable.wn_voice_btn_off));
        }

        // 声音按钮增加一个相对图层
        voiceContainer = (RelativeLayout) parent.findViewById(R.id.voiceRelativeLayout);
        // One listener serves both the container and the button, so a tap on either toggles voice
        // once.
        voiceContainer.setOnClickListener(voiceToggleListener);
        voiceButton.setOnClickListener(voiceToggleListener);
    }

    /**
     * With no current segment uid (0), animates over 2000 ms to a flat level-19 view centred on
     * the start point, keeping the current centre if there is no start point; nothing happens if
     * the map status is null. With a uid, it highlights that segment instead.
     */
    private void moveMapToStart() {

        if (WSegmentBrowseUtil.getCurUid() == 0) {
            MapStatus mapStatus = WNavigator
                    .getInstance().getNaviMap().getMapStatus();

            if (mapStatus != null) {
                mapStatus.xOffset = 0;
                // Shifts the view by a quarter of the window height minus 75, negated and
                // truncated to long. For example, top 0 and bottom 1075 give (1075 - 75) * 0.25 =
                // 250, so yOffset is -250.
                mapStatus.yOffset = (long) (0 - (Math.abs(mapStatus.winRound.bottom - mapStatus.winRound.top) - 75) * 0.25);
                mapStatus.overlooking = 0;
                mapStatus.level = 19f;
                Point point = WNavigator.getInstance().getStartPoint();
                if (point != null) {
                    mapStatus.centerPtX = point.getDoubleX();
                    mapStatus.centerPtY = point.getDoubleY();
                }
                WNavigator.getInstance().getNaviMap()
                        .animateMapStatus(mapStatus, 2000);
            }
        } else {
            WSegmentBrowseUtil.setMapHighLightByUid(WSegmentBrowseUtil.getCurUid());
        }

    }

    /**
     * Voice toggle. In navi mode 4 it only forces the preference to true and changes neither TTS
     * nor the drawable. Otherwise it reads the stored value (default true), switches TTS, drawable
     * and the sound statistic to the opposite state, then stores the negation, so successive taps
     * alternate.
     */
    private final OnClickListener voiceToggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (WNavigator.getInstance().getNaviMode() == 4) {

                WNavigator
                        .getInstance().getPreference()
                        .putBoolean("WALKNAVI_VOICE_ON_OFF", true);
            } else {
                boolean isVoiceOpen = WNavigator
                        .getInstance().getPreference().getBoolean("WALKNAVI_VOICE_ON_OFF", true);
                if (!isVoiceOpen) {
                    if (WNavigator.getInstance().getNaviMode() != 4) {
                        StatisticsManager.getInstance().addArg("sound", 1);
                        StatisticsManager.getInstance().addLog("FootNaviPG");
                    }
                    WNaviTTSPlayer.resumeVoiceTTSOutput();

                    voiceButton.setBackgroundDrawable(ResUtils.getResources().getDrawable(
                            R.drawable.wn_voice_btn_on));
                } else {
                    if (WNavigator.getInstance().getNaviMode() != 4) {
                        StatisticsManager.getInstance().addArg("sound", 0);
                        StatisticsManager.getInstance().addLog("FootNaviPG");
                    }
                    WNaviTTSPlayer.pauseVoiceTTSOutput();

                    voiceButton.setBackgroundDrawable(ResUtils.getResources().getDrawable(
                            R.drawable.wn_voice_btn_off));
                }

                WNavigator
                        .getInstance().getPreference()
                        .putBoolean("WALKNAVI_VOICE_ON_OFF", !isVoiceOpen);
            }

        }
    };

    private void refreshScale() {
        scaleBar.updateScale();
    }

    /**
     * Only swaps the drawable and advances iconIndex; for example, from 3 it shows wn_eye_mode_1
     * and resets to 1. No map or navigation state changes here.
     */
    private void cycleIcon() {
        switch (iconIndex) {
            case 1:
                iconCycleButton.setImageDrawable(ResUtils.getResources().getDrawable(
                        R.drawable.wn_eye_mode_2));
                iconIndex = 2;
                break;

            case 2:
                iconCycleButton.setImageDrawable(ResUtils.getResources().getDrawable(
                        R.drawable.wn_eye_mode_3));
                iconIndex = 3;
                break;

            case 3:
                iconCycleButton.setImageDrawable(ResUtils.getResources().getDrawable(
                        R.drawable.wn_eye_mode_1));
                iconIndex = 1;
                break;
        }
    }

    public void setMode(int mode) {
        switch (mode) {
            default:
                break;
        }
    }

    public void setRouteListener(RouteModeListener l) {
        routeListener = l;
    }

    public static interface RouteModeListener {
        void onRouteShowModeChanged(RouteShowMode mode);
    }

    /**
     * true shows 查看全览 in 0xff7a7c80, so the next tap opens the overview; false shows 继续 in
     * 0xff3385ff, so the next tap leaves it. It sets the same state the label's own taps set, but
     * runs no event and logs nothing.
     */
    public void setOverview(boolean boolearn) {
        overviewShown = boolearn;
        if (overviewShown) {
            overviewText.setTextColor(0xff7a7c80);
            overviewText.setText("查看全览");
        } else {
            overviewText.setTextColor(0xff3385ff);
            overviewText.setText("继续");
        }
    }

    /**
     * Takes a drawable id, not a mode number. Each of the three direction drawables sets both the
     * icon and the matching mode, and any other id leaves both unchanged.
     */
    public void setDirectionMode(int resId) {
        if (resId == R.drawable.wn_direction_heading_up) {
            turnDirectionButton.setImageDrawable(ResUtils.getResources().getDrawable(
                    R.drawable.wn_direction_heading_up));
            currentDirectionMode = headingUpMode;
        } else if (resId == R.drawable.wn_direction_north_up) {
            turnDirectionButton.setImageDrawable(ResUtils.getResources().getDrawable(
                    R.drawable.wn_direction_north_up));
            currentDirectionMode = northUpMode;
        } else if (resId == R.drawable.wn_direction_car_position) {
            turnDirectionButton.setImageDrawable(ResUtils.getResources().getDrawable(
                    R.drawable.wn_direction_car_position));
            currentDirectionMode = defaultMode;
        }

    }

    @Override
    protected void onShow() {

        // One Animation instance is shared by all the views below.
        Animation animation = ResUtils.loadAnimation(context, R.anim.alpha_layout);

        scaleBar.onShow();
        // The fade is applied only to views not already on screen, so calling show again does not
        // replay it on views that are already visible.
        if (!scaleContainer.isShown()) {
            scaleContainer.setAnimation(animation);
        }
        scaleContainer.setVisibility(View.VISIBLE);

        if (UiMode.type == 2) {
            if (!iconCycleButton.isShown()) {
                iconCycleButton.setAnimation(animation);
            }
            iconCycleButton.setVisibility(View.VISIBLE);
        }

        if (!sideContainer.isShown()) {
            sideContainer.setAnimation(animation);
        }
        sideContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDismiss() {

        // Mirrors onShow: views currently on screen get the exit animation before being set GONE,
        // and hidden views are set GONE without one.
        Animation animation = ResUtils.loadAnimation(context, R.anim.anim_hot_example);

        scaleBar.onDismiss();
        if (scaleContainer.isShown()) {
            scaleContainer.setAnimation(animation);
        }
        scaleContainer.setVisibility(View.GONE);

        if (UiMode.type == 2) {
            if (iconCycleButton.isShown()) {
                iconCycleButton.setAnimation(animation);
            }
            iconCycleButton.setVisibility(View.GONE);
        }

        if (sideContainer.isShown()) {
            sideContainer.setAnimation(animation);
        }
        sideContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // Reports false in every state, whatever show or dismiss have set.
        return false;
    }

    /**
     * Public entry point for refreshing the scale; it delegates through refreshScale to
     * ScaleBar.updateScale.
     */
    public void updateScale() {
        refreshScale();
    }

    /**
     * onShow and onDismiss read context, so they should not run after this.
     */
    public void release() {
        scaleBar.release();
        context = null;
    }

}
