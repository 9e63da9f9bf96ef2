/*
 * Lays out the adapter's views side by side from x = 0, each at its own measured width and the
 * view's height, and scrolls by keeping scrollX between 0 and the width that overflows. A data-set
 * change requests a relayout. The relayout passes each existing child back to the adapter as the
 * convert view, swaps in any different view the adapter returns, and removes surplus children. A
 * drag scrolls relative to where it went down. A release within the touch slop becomes
 * performItemClick on the child under the finger.
 */
package com.velvitra.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A left-aligned row of the adapter's items, scrolled by dragging; a tap on an item is an item click. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * downX and downScroll record the finger and scroll position at ACTION_DOWN; every later event
     * scrolls relative to them.
     */
    private float downX;
    /**
     * onLayout sets maxScroll and onTouchEvent reads it, so before the first layout a drag cannot
     * scroll past 0.
     */
    private int downScroll, maxScroll;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Removes the old adapter's children, so they are not handed to the new adapter's getView
        // as convert views.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With no adapter, count is 0: the loop is skipped and the removal after it clears every
        // child.
        int count = adapter == null ? 0 : adapter.getCount(), x = 0;
        for (int i = 0; i < count; i++) {
            // the child at i comes back as the convert view
            View old = getChildAt(i), child = adapter.getView(i, old, this);
            // A different view replaces the old one at the same index, so the child index keeps
            // matching the adapter position.
            if (child != old) {
                removeViewInLayout(old);
                addViewInLayout(child, i, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
            }
            // A width spec of 0 means UNSPECIFIED, so each child chooses its own width; the height
            // comes from this view's height.
            measureChild(child, 0, MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            // x += runs inside the argument list, so right = left + width and x advances. Widths
            // 100 and 80 give [0,100] and [100,180].
            child.layout(x, 0, x += child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // After the data shrinks, children past count are dropped; 5 children with count 3 removes
        // 2.
        removeViewsInLayout(count, getChildCount() - count);
        // Content 180 wide in a 120-wide view gives maxScroll 60; content narrower than the view
        // gives 0.
        maxScroll = Math.max(0, x - getWidth());
        // Pulls the current scroll back into range when the content has shrunk.
        scrollTo(Math.min(getScrollX(), maxScroll), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downScroll = getScrollX();
        }
        // Moving the finger left raises the scroll. Down at x 200 with scroll 10, then a move to
        // 150, gives 60, limited to the range 0..maxScroll.
        scrollTo(Math.max(0, Math.min(maxScroll, downScroll + (int) (downX - x))), 0);
        // a release where it was pressed clicks the item under it
        if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(x - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 0; i < getChildCount(); i++) {
                // x + scrollX is the touch in content coordinates, and children run left to right,
                // so the first right edge beyond it is the hit. At scroll 60 and x 50, 110 falls
                // in [100,180], which is position 1.
                if (x + getScrollX() < getChildAt(i).getRight()) {
                    return performItemClick(getChildAt(i), i, i);
                }
            }
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }
}
