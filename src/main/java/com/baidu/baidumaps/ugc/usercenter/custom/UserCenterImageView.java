package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.baidu.mapframework.widget.AsyncImageView;

/**
 * The user's portrait: an image loaded from a URL, optionally drawn inside a circle.
 */
public class UserCenterImageView extends AsyncImageView {

    private boolean circle;
    private final Path clip = new Path();

    public UserCenterImageView(Context context) {
        super(context);
    }

    public UserCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleEnabled(boolean enabled) {
        circle = enabled;
        invalidate();
    }

    /**
     * Shows newUrl. The image already shown for oldUrl stays when the URL has not changed, so a
     * refresh does not blank it while it loads again.
     */
    public void updateImage(String oldUrl, String newUrl) {
        if (newUrl == null || !newUrl.equals(oldUrl) || getDrawable() == null) {
            setImageUrl(newUrl);
        }
    }

    /** A URL, or the path of a picture kept on this device. */
    @Override
    public void setImageUrl(String url) {
        if (url != null && url.startsWith("/")) {
            loadLocalImage(url);
        } else {
            super.setImageUrl(url);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
