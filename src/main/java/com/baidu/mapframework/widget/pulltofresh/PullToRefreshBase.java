package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view (the refreshable view) with a header above and a footer below, both hidden. Pulling
 * the view down at its top (or up at its bottom) reveals the header (footer); released past its
 * height, it stays shown as "loading" and the listener is told, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** A pull moves the view by half the finger's way. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private StateModeInfo.Mode mode = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
    private StateModeInfo.State state = StateModeInfo.State.RESET;
    private OnRefreshListener<T> listener;
    private float lastY;
    private float initialY;
    private boolean beingDragged;
    /** True while the header is pulled, false while the footer is. */
    private boolean pullingDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new HeaderLoadingLayout(context, StateModeInfo.Mode.PULL_DOWN_TO_REFRESH, null);
        footerLayout = new FooterLoadingLayout(context, StateModeInfo.Mode.PULL_UP_TO_REFRESH, null);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        footerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setPadding(0, -headerHeight(), 0, -footerHeight());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its very top, so that a pull down reveals the header. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its very bottom, so that a pull up reveals the footer. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final void setMode(StateModeInfo.Mode mode) {
        this.mode = mode;
    }

    public final StateModeInfo.Mode getMode() {
        return mode;
    }

    public final StateModeInfo.State getState() {
        return state;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Shows the header as "loading" without telling the listener. */
    public final void setRefreshing() {
        pullingDown = true;
        state = StateModeInfo.State.REFRESHING;
        headerLayout.refreshing();
        scrollTo(0, -headerHeight());
    }

    /** Ends a refresh: header and footer hide again. */
    public final void onRefreshComplete() {
        state = StateModeInfo.State.RESET;
        beingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        scrollTo(0, 0);
    }

    /** Sets the page (from 1) that the header and footer labels count from. */
    public final void setCurPageText(int page) {
        headerLayout.setCurpage(page);
        footerLayout.setCurpage(page);
    }

    private int headerHeight() {
        return headerLayout.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerLayout.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == StateModeInfo.Mode.DISABLED || state == StateModeInfo.State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.canPullDown() && isReadyForPullDown()) {
                        beingDragged = true;
                        pullingDown = true;
                    } else if (dy < 0 && mode.canPullUp() && isReadyForPullUp()) {
                        beingDragged = true;
                        pullingDown = false;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == StateModeInfo.Mode.DISABLED || state == StateModeInfo.State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return isReadyForPullDown() || isReadyForPullUp();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    pullTo(Math.round((event.getY() - initialY) / FRICTION));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Moves the view by distance (positive: down) and tells the pulled layout how far it is. */
    private void pullTo(int distance) {
        LoadingLayout layout = pullingDown ? headerLayout : footerLayout;
        int height = pullingDown ? headerHeight() : footerHeight();
        int offset = pullingDown ? Math.max(distance, 0) : Math.max(-distance, 0);
        scrollTo(0, pullingDown ? -offset : offset);
        StateModeInfo.State next = offset > height
                ? StateModeInfo.State.RELEASE_TO_REFRESH : StateModeInfo.State.PULL_TO_REFRESH;
        if (next != state) {
            state = next;
            if (next == StateModeInfo.State.RELEASE_TO_REFRESH) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    /** A pull released past the layout's height refreshes; a shorter one springs back. */
    private void release() {
        if (state != StateModeInfo.State.RELEASE_TO_REFRESH) {
            onRefreshComplete();
            return;
        }
        state = StateModeInfo.State.REFRESHING;
        if (pullingDown) {
            headerLayout.refreshing();
            scrollTo(0, -headerHeight());
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            footerLayout.refreshing();
            scrollTo(0, footerHeight());
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
