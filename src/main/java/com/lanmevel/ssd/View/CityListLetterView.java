/*
 * Vertical index bar of 27 letters. Touching or dragging highlights the letter under the finger
 * and reports each newly reached letter to the listener; lifting the finger clears the highlight
 * without a callback.
 */
package com.lanmevel.ssd.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧 A-Z 字母索引条
 */
public class CityListLetterView extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when none is highlighted.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public CityListLetterView(Context context) {
        this(context, null);
    }

    public CityListLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = LETTERS.length();
        float h = getHeight() / (float) n;
        // Each letter gets an equal slot of the height, and its size is capped by both the slot
        // and the view width.
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.7f));
        for (int i = 0; i < n; i++) {
            paint.setColor(i == chosen ? 0xFF1E6FD9 : 0xFF666666);
            // Subtracting the mean of ascent and descent centers the glyph on the slot middle
            // rather than resting its baseline there.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else {
            // With height 540, y 100 gives 100/540*27 = 5, the letter F. A y just above the top
            // truncates to 0, while y at or below the bottom gives 27, which the range check
            // drops.
            int i = (int) (event.getY() / getHeight() * LETTERS.length());
            if (i != chosen && i >= 0 && i < LETTERS.length()) {
                chosen = i;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS.substring(i, i + 1));
                }
            }
        }
        invalidate();
        // Always consumes, including ACTION_DOWN, so the view keeps receiving the following moves.
        return true;
    }
}
