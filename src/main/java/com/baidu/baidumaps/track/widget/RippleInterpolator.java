package com.baidu.baidumaps.track.widget;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The shared easing of TrackRippleAnimator's rings: fast at first, slowing as they grow.
 */
final class RippleInterpolator {

    private static final Interpolator INSTANCE = new DecelerateInterpolator();

    private RippleInterpolator() {
    }

    static Interpolator getInstance() {
        return INSTANCE;
    }
}
