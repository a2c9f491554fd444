/*
 * Vertical picker that draws string items around a fixed center band and lets the user drag or
 * fling between them. position is a fractional index moved by drags and by the settle animation.
 * current is the integer index chosen when a drag ends. onDraw places each item by its distance
 * from position.
 */
package com.lanmevel.ssd.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器；拖动或滑动停下后回调 onSelect，setCurrentItem 不回调
 */
public class WheelView extends View {
    private List<String> items = new ArrayList<>();
    private int current;
    /**
     * Fractional index shown at the center; 2.5 draws items 2 and 3 half an item above and below
     * the middle.
     */
    private float position;
    private float lastY;
    /**
     * True once any move happened since the last down; a tap without moves selects nothing.
     */
    private boolean dragged;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker tracker;
    private ValueAnimator animator;
    private SelectListener listener;

    public interface SelectListener {
        void onSelect(int index, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(17 * density);
        paint.setStrokeWidth(density);
    }

    public void setWheelItemList(List<String> list) {
        items = new ArrayList<>(list);
        // The list is copied and the old index is clamped into it: current 7 with three new items
        // becomes 2, and an empty list gives 0.
        setCurrentItem(Math.min(current, Math.max(items.size() - 1, 0)));
    }

    public void setCurrentItem(int index) {
        if (animator != null) {
            // Cancelling first keeps a running settle animation from overwriting the position set
            // here.
            animator.cancel();
        }
        current = index;
        position = index;
        invalidate();
    }

    public int getCurrentItem() {
        return items.isEmpty() ? -1 : current;
    }

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to five item heights, 200 dp, unless the parent's height spec says otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = cy + (i - position) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // d is the distance from the center as a fraction of half the height, capped at 1.
            float d = Math.min(Math.abs(y - cy) / cy, 1);
            // The item in the band is drawn dark. Others keep the same RGB with alpha 0xCC -
            // 0x99*d, so d = 0.5 gives alpha 127, fading to 0x33 at d = 1.
            paint.setColor(Math.abs(y - cy) < itemHeight / 2 ? 0xFF333333 : (int) (0xCC - 0x99 * d) << 24 | 0x999999);
            float size = paint.getTextSize(), textWidth = paint.measureText(items.get(i));
            if (textWidth > getWidth()) {
                // Text wider than the view is shrunk in proportion for this item only, and the
                // size is restored after drawing.
                paint.setTextSize(size * getWidth() / textWidth);
            }
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setTextSize(size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return true;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers position; it is clamped to the first and last item, so it
                // cannot overscroll.
                position = Math.max(0, Math.min(items.size() - 1, position - (event.getY() - lastY) / itemHeight));
                lastY = event.getY();
                dragged = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // Converts px/s into items: -2000 px/s with 80 px items gives -5, so a release at
                // 3.4 targets round(8.4) = 8, clamped to the last index.
                float fling = tracker.getYVelocity() * 0.2f / itemHeight;
                tracker.recycle();
                tracker = null;
                if (dragged) {
                    current = Math.max(0, Math.min(items.size() - 1, Math.round(position - fling)));
                    animator = ValueAnimator.ofFloat(position, current);
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            position = (Float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    animator.start();
                    // The listener fires as the settle animation starts, not when it ends, and
                    // also for ACTION_CANCEL after a drag.
                    if (listener != null) {
                        listener.onSelect(current, items.get(current));
                    }
                }
                break;
        }
        // Consumes every event, even on an empty list, so views underneath never receive them.
        return true;
    }
}
