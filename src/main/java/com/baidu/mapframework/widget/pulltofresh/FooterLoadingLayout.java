/*
 * Footer indicator for a pull-to-refresh list. On top of the text and progress bar that
 * LoadingLayout handles, it flips an arrow image as the user crosses the release threshold and
 * hides it while refreshing. Each state method first calls the base class to update the label,
 * then adjusts the image. releaseToRefresh rotates the arrow, pullToRefresh turns it back only
 * when that rotation is the image's current animation, refreshing hides it and reset restores it.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class FooterLoadingLayout extends LoadingLayout {
    static final int FLIP_ANIMATION_DURATION = 150;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ImageView mHeaderImage;
    protected final TextView mSubHeaderText;

    protected CharSequence mPullLabel;
    protected CharSequence mRefreshingLabel;
    protected CharSequence mReleaseLabel;

    private final Animation mRotateAnimation, mResetRotateAnimation;

    public FooterLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs) {
        super(context, mode, attrs, R.layout.ptr_footer_loadingview);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        // PULL_DOWN_TO_REFRESH turns the arrow by 180 degrees and any other mode by -180; the
        // reset animation runs the same angle back to 0.
        int rotateAngle = mode == StateModeInfo.Mode.PULL_DOWN_TO_REFRESH ? 180 : -180;

        // Pivots at half the width and half the height, so the image turns around its centre.
        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // Keeps the final angle once the 150 ms animation ends, so the arrow stays flipped.
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        // Called last because the base reset calls the overridden pullToRefresh, which reads the
        // image and animations set above.
        reset();
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();

        // Skipped in the initial state, so the arrow only turns back after a releaseToRefresh.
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
    public void releaseToRefresh() {
        super.releaseToRefresh();

        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    public void reset() {
        super.reset();

        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.VISIBLE);

        // GONE when empty, so the blank sub line takes no space.
        if (TextUtils.isEmpty(mSubHeaderText.getText())) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }
}
