/*
 * Gates the track explore map behind account login. On first show a logged-in user is sent
 * straight to TrackExploreMapPage. Otherwise login and cancel buttons are wired, and login opens
 * LoginActivity with request code 1. A successful result navigates to the map and sets
 * needRefresh. When the stack later returns to this page, it immediately goes back again and
 * forwards need_refresh_data.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.LoginActivity;

public class TrackExploreLoginPage extends BasePage implements View.OnClickListener {
    private Context context;
    private View rootView;
    /**
     * Set only after a successful login result; read when this page is reached again by navigating
     * back.
     */
    private boolean needRefresh = false;
    /**
     * Dims a pressed button to half opacity and restores it on release or cancel. It returns false
     * so the click listener still fires.
     */
    private final View.OnTouchListener touchAlphaListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_explore_login_page, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.track_explore_cancle_login).setOnClickListener(this);
        rootView.findViewById(R.id.track_explore_login).setOnClickListener(this);

        rootView.findViewById(R.id.track_explore_login).setOnTouchListener(touchAlphaListener);
        rootView.findViewById(R.id.track_explore_cancle_login).setOnTouchListener(touchAlphaListener);

        // This page never stays visible on a back navigation. It passes the refresh flag down the
        // stack if a login happened here, else forwards whatever backward arguments it received.
        if (isNavigateBack()) {
            if (needRefresh) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_refresh_data", needRefresh);
                goBack(bundle);
            } else {
                goBack(getBackwardArguments());
            }
        } else if (SapiAccountManager.getInstance().isLogin()) {
            TaskManagerFactory.getTaskManager().
                    navigateTo(context, TrackExploreMapPage.class.getName());
        } else if (!isNavigateBack()) {
            ControlLogStatistics.getInstance().addLog("FMFogPG.unlogin");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches launchLogin. The login state is checked again because RESULT_OK
        // alone is not taken as proof of login.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (SapiAccountManager.getInstance().isLogin()) {
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        TrackExploreMapPage.class.getName());
                needRefresh = true;
            } else {
                // Shows a login-failed toast and stays on this page so the user can retry.
                MToast.show(context, "登陆失败，请重试！");
            }
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.track_explore_cancle_login:
                // Cancel leaves without arguments, so the previous page gets no refresh flag.
                goBack();
                break;
            case R.id.track_explore_login:
                ControlLogStatistics.getInstance().addLog("FMFogPG.loginBtnClick");
                launchLogin();
                break;
        }
    }

    /**
     * The result arrives in onActivityResult under request code 1.
     */
    private void launchLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 1);
    }
}
