package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The outer scroll of the floor guide: it rests in three positions, BOTTOM (only the header
 * shows), MID (half open) and TOP (fully open), and reports each change.
 */
public class FloorGuideScrollView extends ScrollView {

    public enum Status {
        NULL, BOTTOM, MID, TOP
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(Status status);
    }

    private Status status = Status.NULL;
    private OnStatusChangedListener listener;
    private View blankView;

    public FloorGuideScrollView(Context context) {
        super(context);
    }

    public FloorGuideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    /** The empty view above the content, whose height is the travel from BOTTOM to TOP. */
    public void setBlankView(View blankView) {
        this.blankView = blankView;
    }

    public Status getStatus() {
        return status;
    }

    private int offsetOf(Status s) {
        int travel = blankView == null ? 0 : blankView.getLayoutParams() == null
                ? blankView.getHeight() : Math.max(blankView.getHeight(), blankView.getLayoutParams().height);
        switch (s) {
            case TOP:
                return travel;
            case MID:
                return travel / 2;
            default:
                return 0;
        }
    }

    /** Moves to the position of the status (smoothly when asked) and reports a change. */
    public void setStatus(Status newStatus, boolean smooth) {
        int y = offsetOf(newStatus);
        if (smooth) {
            smoothScrollTo(0, y);
        } else {
            scrollTo(0, y);
        }
        changeStatus(newStatus);
    }

    /** The status of a scroll position: the nearest of the three resting positions. */
    public void handleScroll(int scrollY) {
        int top = offsetOf(Status.TOP);
        Status s;
        if (scrollY >= top * 3 / 4) {
            s = Status.TOP;
        } else if (scrollY > top / 4) {
            s = Status.MID;
        } else {
            s = Status.BOTTOM;
        }
        if (status != Status.NULL) {
            changeStatus(s);
        }
    }

    private void changeStatus(Status s) {
        if (s != status) {
            status = s;
            if (listener != null) {
                listener.onStatusChanged(s);
            }
        }
    }
}
