/*
 * Base indicator for pull-to-refresh lists: it inflates a caller-given layout into itself, holds a
 * status text and a progress bar, and switches the text among pull, release and refreshing labels
 * chosen by mode. Unless custom labels are enabled, the pull and release texts also name a page
 * derived from the current page number: the footer subclass offers the next page and the header
 * subclass the previous one. pullToRefresh computes that page and releaseToRefresh reuses it, so
 * pullToRefresh has to run first; reset and setCurpage both call it.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

@SuppressLint("ViewConstructor")
public class LoadingLayout extends LinearLayout {


    protected final TextView mHeaderText;
    protected final ProgressBar mHeaderProgress;

    protected CharSequence mPullLabel;
    protected CharSequence mRefreshingLabel;
    protected CharSequence mReleaseLabel;

    private boolean useCustomLabel = false;

    private int curpage = 1;                 //当前页
    /**
     * This field and the next hold the page last computed by pullToRefresh, for reuse in the
     * release text.
     */
    private int curpageFooter = 0;           //上拉时请求的page
    private int curpageHeader = 0;           //下拉时请求的page

    public LoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs,int layoutId) {
        super(context);

        setGravity(Gravity.CENTER_VERTICAL);

        // The inflated layout must contain the text and progress bar ids looked up next.
        LayoutInflater.from(context).inflate(layoutId, this);

        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);

        // Only PULL_UP_TO_REFRESH gets the bottom labels and every other mode uses the top ones;
        // the refreshing label is the same in both cases.
        switch (mode) {
            case PULL_UP_TO_REFRESH:
                mPullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
                mRefreshingLabel = context.getString(R.string.loading);
                mReleaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
                break;
            case PULL_DOWN_TO_REFRESH:
            default:
                mPullLabel = context.getString(R.string.ptr_pull_label);
                mRefreshingLabel = context.getString(R.string.loading);
                mReleaseLabel = context.getString(R.string.ptr_release_label);
                break;
        }
    }

    public void reset() {
        // With custom labels the text is set here and again by pullToRefresh; the progress bar
        // stays hidden until refreshing.
        if(useCustomLabel){
            mHeaderText.setText(mPullLabel);
        }
        mHeaderProgress.setVisibility(View.INVISIBLE);
        pullToRefresh();
    }

    public void setUseCustomLabel(boolean custom) {
        useCustomLabel = custom;
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        // Updates the text at once, whereas the refreshing and release setters only take effect on
        // the next state change.
        pullToRefresh();
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /**
     * Does nothing here; HeaderLoadingLayout overrides it.
     */
    public void setSubHeaderText(CharSequence label) {

    }

    public void onPullY(float scaleOfHeight) {

    }

    public void pullToRefresh() {
        if(useCustomLabel){
            mHeaderText.setText(mPullLabel);
        } else {
           if(this instanceof FooterLoadingLayout) {
                // Appends the page inside the 第…页 wording; curpage 3 shows page 4 in the footer.
                curpageFooter = curpage + 1;
                mHeaderText.setText(mPullLabel + "第" + curpageFooter + "页");
            } else if(this instanceof  HeaderLoadingLayout){
                // curpage 3 gives page 2, while curpage 1 gives 0, which is raised to 1. Classes
                // other than the two subclasses get no text update here.
                curpageHeader = curpage -1;
                if(curpageHeader == 0) curpageHeader = 1;
                mHeaderText.setText(mPullLabel + "第" + curpageHeader + "页");
            }
        }
    }

    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public void releaseToRefresh() {
        if(useCustomLabel){
            mHeaderText.setText(mReleaseLabel);
        } else {
            if(this instanceof FooterLoadingLayout) {
                // Reuses the page stored by the last pullToRefresh rather than recomputing it.
                mHeaderText.setText(mReleaseLabel + "第" + curpageFooter + "页");
            } else if(this instanceof  HeaderLoadingLayout){
                mHeaderText.setText(mReleaseLabel + "第" + curpageHeader + "页");
            }
        }
    }

    /**
     * 更改上下拉的时候显示的页数  从1开始
     */
    public void setCurpage(int curpage) {
        // Calls pullToRefresh so the shown page changes right away.
        this.curpage = curpage;
        pullToRefresh();
    }
}
