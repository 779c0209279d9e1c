package com.baidu.mapframework.app.fpstack;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;

/**
 * A page: a fragment shown by its task in the task's page stack. The page's view comes from
 * {@link #onCreatePageContent}. A page opened by going back has {@link #isNavigateBack()} set and
 * gets what the page above handed back in {@link #getBackwardArguments()}.
 */
public abstract class BasePage extends Fragment implements Page, com.baidu.mapframework.app.mvc.View {
    private String pageTag;
    private boolean navigateBack;
    private Bundle backwardArguments;

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public Bundle getPageArguments() {
        return getArguments();
    }

    public boolean isNavigateBack() {
        return navigateBack;
    }

    public void setNavigateBack(boolean navigateBack) {
        this.navigateBack = navigateBack;
    }

    public Bundle getBackwardArguments() {
        return backwardArguments;
    }

    public void setBackwardArguments(Bundle args) {
        backwardArguments = args;
    }

    public void onBackFromOtherPage(Bundle args) {
    }

    /** Returns true when the page consumed the back key; else its task goes back. */
    public boolean onBackPressed() {
        return false;
    }

    public String getPageLogTag() {
        return getClass().getSimpleName();
    }

    public BaseTask getTask() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseTask ? (BaseTask) activity : null;
    }

    public void goBack() {
        goBack(null);
    }

    /** Closes this page; args reach the page below as its backward arguments. */
    public void goBack(Bundle args) {
        BaseTask task = getTask();
        if (task != null) {
            task.goBack(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreatePageContent(inflater, container, savedInstanceState);
    }

    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Whether the page sets the orientation of its task while it shows. */
    public boolean shouldOverrideRequestedOrientation() {
        return false;
    }

    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Whether the page is shown with {@link #getCustomAnimations()}; else without animation. */
    public boolean shouldOverrideCustomAnimations() {
        return true;
    }

    /** Enter, exit, pop enter and pop exit animations. */
    public int[] getCustomAnimations() {
        return new int[] {android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out};
    }

    /** Results of a controller this page registered with. */
    @Override
    public void update(Observable observable, Object data) {
    }
}
