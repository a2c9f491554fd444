/*
 * Horizontal scroll view whose scroll position is the menu state: scrollX 0 shows the menu, and
 * scrollX equal to the menu width hides it. The open flag is set by toggle or by a released drag,
 * and it is reapplied on each changed layout.
 */
package com.lanmevel.ssd.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子布局为横向 LinearLayout，依次放菜单和内容，内容宽度撑满屏幕
 */
public class SlidingMenu extends HorizontalScrollView {
    private boolean open;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int menuWidth() {
        return ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ((ViewGroup) getChildAt(0)).getChildAt(1).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(open ? 0 : menuWidth(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Snaps at the halfway point: with a 300 px menu, a release at scrollX 120 opens it
            // and one at 200 closes it.
            open = getScrollX() < menuWidth() / 2;
            smoothScrollTo(open ? 0 : menuWidth(), 0);
        }
        return handled;
    }

    public void toggle() {
        open = !open;
        // Jumps without animation, unlike the smooth scroll after a drag.
        scrollTo(open ? 0 : menuWidth(), 0);
    }
}
