/*
 * Fragment-stack page that runs walking navigation on the shared map view. When the page is
 * created, it saves the map's state, attaches the map, and readies and starts the navigator from
 * the page arguments. The navigator handles back itself and reports the end of the walk through
 * onNaviExit. That restores the map, then either opens the track result page with the walk data or
 * goes back.
 */
package com.baidu.baiduwalknavi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.walknavi.IWNavigatorListener;
import com.baidu.walknavi.WNavigator;

/**
 * The walking navigation page over the map: the guide's screen, started from the page's
 * arguments (the walk's EntryParam data). Leaving puts the map back and shows the walked track.
 */
public class BWalkNaviPage extends BasePage {

    /** The page that shows a finished walk's track. */
    static final String TRACK_RESULT_PAGE = "com.baidu.baidumaps.track.navi.TrackNaviResultPage";

    private final IWNavigatorListener mNavigatorListener = new IWNavigatorListener() {
        @Override
        public void onPageJump(int type, Object value) {
        }

        @Override
        public void onNaviExit() {
            // The switcher is optional; without one, the map is left as the walk left it.
            if (WNavigator.getInstance().getNaviSwitcher() != null) {
                WNavigator.getInstance().getNaviSwitcher().restore();
            }
            // A null result means no walk data is shown, and the page simply goes back.
            String walk = WNavigator.getInstance().GetWalkCountData();
            // Without an attached activity, the result page cannot be opened, so the page goes
            // back instead.
            if (walk != null && getActivity() != null) {
                Bundle args = new Bundle();
                args.putString("provoke_type_bundle_key", "provoke_type_walk");
                args.putString("jsonstring_bundle_key", walk);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TRACK_RESULT_PAGE, args);
            } else {
                goBack();
            }
        }
    };

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WNavigator navigator = WNavigator.getInstance();
        View view = navigator.initContainerView(getActivity());
        // The map is saved before the navigator attaches to it and changes it.
        if (navigator.getNaviSwitcher() != null) {
            navigator.getNaviSwitcher().save();
        }
        navigator.attachMapView(getActivity(), MapViewFactory.getInstance().getMapView());
        navigator.setNavigatorListener(mNavigatorListener);
        // Readiness comes after the listener is set, so an early exit is still reported.
        navigator.ready(getActivity(), getPageArguments());
        navigator.startNav();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigator follows the page's lifecycle: it resumes after the base page and pauses
        // before it.
        WNavigator.getInstance().resume();
    }

    @Override
    public void onPause() {
        WNavigator.getInstance().pause();
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        WNavigator.getInstance().onBackPressed();
        // Returning true stops the page stack from closing the page; leaving happens only through
        // onNaviExit.
        return true;
    }
}
