/*
 * Switches the walking map between the three guide states and keeps the last one entered, so
 * runCurrentState can replay it. Each entry updates the map, and also the toolbar's direction icon
 * through WNavigator's UiController; when there is no UiController, only the map changes. After
 * release there is no current state, so runCurrentState does nothing until a state is set or
 * entered again.
 */
package com.baidu.walknavi.fsm;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.segmentbrowse.RouteShowMode;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.walknavi.ui.UiController;

/**
 * How the walking map looks during guidance. States: HeadingUp (3D, follows the walker),
 * NorthUp (2D, north up), Overview (the whole route). Toolbar events move between them; the
 * direction button then offers the next state.
 */
public class WGuideFSM {

    public static final String HEADING_UP = "HeadingUp";
    public static final String NORTH_UP = "NorthUp";
    public static final String OVERVIEW = "Overview";

    /**
     * Entered by runEntryState and starts as HeadingUp; setInitialState also makes it the current
     * state.
     */
    private String mInitialState = HEADING_UP;
    private String mCurrentState;

    public void setInitialState(String state) {
        mInitialState = state;
        mCurrentState = state;
    }

    public void runEntryState() {
        enter(mInitialState);
    }

    public void runCurrentState() {
        if (mCurrentState != null) {
            enter(mCurrentState);
        }
    }

    /** A toolbar event; unknown events change nothing. */
    public void run(String event) {
        // The recentre event leads to the same state as the 3D button. Events must match these
        // strings exactly, or nothing happens.
        if ("[3D车头向上]按钮点击".equals(event) || "[回车位]按钮点击".equals(event)) {
            enter(HEADING_UP);
        } else if ("[2D正北]按钮点击".equals(event)) {
            enter(NORTH_UP);
        } else if ("[查看全览]按钮点击".equals(event)) {
            enter(OVERVIEW);
        }
    }

    private void enter(String state) {
        mCurrentState = state;
        UiController ui = WNavigator.getInstance().getUiController();
        // Overview centres the map on the midpoint of the route bound and zooms to fit that bound
        // to the screen, flat and unrotated, animating over 500 ms. Example: a bound with x from
        // 100 to 300 gives a centre x of 200.
        if (OVERVIEW.equals(state)) {
            MapBound bound = WNavigator.getInstance().getNaviRouteBoundWithNoMargin();
            MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
            if (status != null) {
                status.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2.0;
                status.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2.0;
                status.level = WNavigator.getInstance().getNaviMap().getZoomForBound(bound,
                        SysOSAPIv2.getInstance().getScreenWidth(), SysOSAPIv2.getInstance().getScreenHeight());
                status.overlooking = 0;
                status.rotation = 0;
                WNavigator.getInstance().getNaviMap().animateMapStatus(status, 500);
            }
            if (ui != null) {
                ui.setDirectionMode(R.drawable.wn_direction_car_position);
            }
            return;
        }
        // HeadingUp and NorthUp both set the route display back to guidance. Tilt mode 6 goes with
        // HeadingUp and 1 with NorthUp, and the icon shows the other of the two states.
        WSegmentBrowseUtil.setRouteShowMode(RouteShowMode.GUIDING);
        boolean headingUp = HEADING_UP.equals(state);
        WNavigator.getInstance().getNaviMap().setTiltMode(headingUp ? 6 : 1);
        if (ui != null) {
            ui.setDirectionMode(headingUp ? R.drawable.wn_direction_north_up : R.drawable.wn_direction_heading_up);
        }
    }

    public void release() {
        mCurrentState = null;
    }
}
