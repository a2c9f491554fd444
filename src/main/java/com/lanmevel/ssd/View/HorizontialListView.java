/*
 * AdapterView that lays every adapter item out in one left-to-right row. Data-set changes only
 * request a layout. onMeasure then brings the children in line with the adapter, offering each
 * existing child back as the convert view, and measures them; onLayout places them side by side.
 * It keeps no selection.
 */
package com.lanmevel.ssd.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列 Adapter 各项的列表
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontialListView(Context context) {
        super(context);
    }

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so changes in a replaced adapter stop triggering
        // layouts. The new adapter must not be null, since it is registered unconditionally.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Dropping the old children keeps views made by a previous adapter from being handed to
        // the new one for reuse.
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old, this);
            // A different view from the adapter replaces the old child at the same index.
            if (child != old) {
                if (old != null) {
                    removeViewsInLayout(i, 1);
                }
                LayoutParams lp = child.getLayoutParams();
                // The last argument suppresses a layout request, which matters because this runs
                // during measurement.
                addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        // Trims children left after the item count shrank; e.g. 5 children and 3 items remove
        // indexes 3 and 4.
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width; the height follows the
            // parent limit minus the vertical padding.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width is padding plus child widths, e.g. 10 + 10 + 100 + 120 + 80 = 320, clamped by
        // resolveSize to the parent's limit; height is the tallest child plus padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are top-aligned at the top padding, and x advances by each measured width
            // with no gap.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
