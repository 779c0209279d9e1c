/*
 * Header indicator for a pull-to-refresh list. It uses the same arrow flipping as the footer
 * indicator and adds a replaceable arrow drawable sized as a square, an optional sub text line,
 * and background changes routed to an inner container. Each state method first lets LoadingLayout
 * update the label and progress bar, then adjusts the arrow. releaseToRefresh rotates it,
 * pullToRefresh turns it back only if it was rotated, refreshing hides it and reset shows it
 * unrotated. The constructor ends with reset, so the view starts in the pull state.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class HeaderLoadingLayout extends LoadingLayout {
    static final int FLIP_ANIMATION_DURATION = 150;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * Receives background resources set on this layout.
     */
    private RelativeLayout container;
    protected final ImageView mHeaderImage;
    protected final TextView mSubHeaderText;

    protected CharSequence mPullLabel;
    protected CharSequence mRefreshingLabel;
    protected CharSequence mReleaseLabel;

    private final Animation mRotateAnimation, mResetRotateAnimation;

    public HeaderLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs) {
        super(context, mode, attrs, R.layout.ptr_header_loadingview);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        // Clockwise half turn for pull-down mode, and the opposite direction for any other mode.
        int rotateAngle = mode == StateModeInfo.Mode.PULL_DOWN_TO_REFRESH ? 180 : -180;

        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        // Runs after the animations exist because the base reset calls the overridden
        // pullToRefresh.
        reset();
    }

    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
            // Sizes the image view as a square of the larger intrinsic side, e.g. a 40x24 drawable
            // gives a 40x40 view; a null drawable leaves the size unchanged.
            lp.width = lp.height = Math.max(imageDrawable.getIntrinsicWidth(), imageDrawable
                    .getIntrinsicHeight());
            // Needed because only the existing layout params object was changed.
            mHeaderImage.requestLayout();
        }
    }

    @Override
    public void reset() {
        super.reset();

        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.VISIBLE);

        // The sub line is shown only when it holds text.
        if (TextUtils.isEmpty(mSubHeaderText.getText())) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    public void setSubHeaderText(CharSequence label) {
        // An empty label hides the line but keeps the old text, which reset then treats as
        // non-empty and shows again.
        if (TextUtils.isEmpty(label)) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setText(label);
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();

        // Only undoes a flip made by releaseToRefresh.
        if (mRotateAnimation == mHeaderImage.getAnimation()) {
            mHeaderImage.startAnimation(mResetRotateAnimation);
        }
    }

    @Override
    public void refreshing() {
        super.refreshing();

        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Applies the resource to the inner container instead of this view.
        container.setBackgroundResource(resid);
    }

    @Override
    public void releaseToRefresh() {
        super.releaseToRefresh();

        // fillAfter keeps the arrow at the rotated angle until pullToRefresh or reset.
        mHeaderImage.startAnimation(mRotateAnimation);
    }
}
