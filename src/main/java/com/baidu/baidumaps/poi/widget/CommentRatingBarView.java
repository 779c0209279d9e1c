/*
 * Keeps the rating in one int and draws it as five TextView children, filled below the rating and
 * empty from it on. setRating clamps and redraws; a touch turns its x position into a rating and
 * calls the listener only when the rating changes.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars for a comment rating; touching or dragging over them sets the rating (0 to 5).
 */
public class CommentRatingBarView extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(int rating);
    }

    private static final int STARS = 5;

    private OnRatingChangeListener listener;
    private int rating;

    public CommentRatingBarView(Context context) {
        this(context, null);
    }

    public CommentRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            addView(new TextView(context));
        }
        // Draws the empty stars before any rating is set.
        setRating(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(int rating) {
        // Clamped to 0..5: 7 gives 5, -1 gives 0.
        this.rating = Math.max(0, Math.min(STARS, rating));
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setText(i < this.rating ? "★" : "☆");
        }
    }

    public int getRating() {
        return rating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            // Example: width 500 and x 230 give ceil(2.3) = 3; x at 0 or left of the view gives 0,
            // x past the width gives 5. Every event is consumed, so a drag keeps updating.
            int touched = Math.max(0, Math.min(STARS, (int) Math.ceil(event.getX() * STARS / getWidth())));
            // Only a change notifies; calling setRating directly never calls the listener.
            if (touched != rating) {
                setRating(touched);
                if (listener != null) {
                    listener.onRatingChange(rating);
                }
            }
        }
        return true;
    }
}
