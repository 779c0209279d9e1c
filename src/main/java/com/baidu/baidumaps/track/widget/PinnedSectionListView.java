/*
 * Recomputes the pinned section on every scroll. The view installs its own scroll listener through
 * super and forwards each event to the one a caller sets. updatePinned finds the nearest section
 * at or above the first visible row. It builds and measures that row's view only when the section
 * changes, and it works out how far the next section pushes it up. dispatchDraw then draws the
 * stored view over the list children. pinnedView, pinnedPosition and pinnedShift carry this state
 * from scrolling to drawing.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned at the top while their rows scroll under them. The
 * adapter tells which view types are sections; the next section pushes the pinned one up. The
 * pinned row is drawn pinnedOffset pixels below the top, and list headers are never pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * The adapter may sit inside a HeaderViewListAdapter; sectionAdapter unwraps it.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener userScrollListener;
    private View pinnedView;
    /**
     * A list position that counts header rows; -1 when nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next section has pushed the pinned row up.
     */
    private int pinnedShift;
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener goes straight to super, so the override below never replaces it
        // and pinning keeps working whatever listener a caller sets.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setPinnedOffset(int offset) {
        pinnedOffset = offset;
        invalidate();
    }

    private PinnedSectionListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isSection(PinnedSectionListAdapter adapter, int position) {
        // Header rows are taken off first, so with 2 headers position 2 is adapter index 0.
        // Headers and footers fall outside the range and are never sections.
        int index = position - getHeaderViewsCount();
        return index >= 0 && index < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(index));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = sectionAdapter();
        View first = getChildAt(0);
        int section = -1;
        if (adapter != null && first != null) {
            int start = firstVisibleItem;
            // The first row is pinned only once it reaches the offset line.
            if (isSection(adapter, start) && first.getTop() >= pinnedOffset) {
                // For example, with an offset of 40 and a section first row whose top is at 50,
                // the search starts one row above, so the previous section stays pinned.
                start--;
            }
            for (int p = start; p >= getHeaderViewsCount(); p--) {
                if (isSection(adapter, p)) {
                    section = p;
                    break;
                }
            }
        }
        // && binds before ||, so nothing is pinned when no section is found or while a header
        // still reaches below the offset line. first is non-null whenever section is found.
        if (section < 0 || firstVisibleItem < getHeaderViewsCount() && first.getBottom() > pinnedOffset) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition) {
            int index = section - getHeaderViewsCount();
            // A null convertView asks the adapter for a new view that the list's own rows do not
            // share.
            View view = adapter.getView(index, null, this);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed positive layout height is kept exactly; otherwise the row takes its natural
            // height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The width matches the list's inner width, and the left padding is applied by the
            // translate when drawing.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // The next section row, when it reaches the pinned row, pushes it up.
        pinnedShift = 0;
        int height = pinnedView.getHeight();
        for (int i = 0; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            View child = getChildAt(i);
            if (position > section && child != null && isSection(adapter, position)) {
                // Only the first section below the pinned one counts. With an offset of 0, a
                // height of 60 and that row's top at 40, the gap is -20 and the pinned row is
                // drawn 20 pixels higher.
                int gap = child.getTop() - (pinnedOffset + height);
                if (gap < 0) {
                    pinnedShift = gap;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the children so the pinned row covers the rows scrolling beneath it.
            canvas.translate(getPaddingLeft(), pinnedOffset + pinnedShift);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
