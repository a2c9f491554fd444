/*
 * Custom view that draws a ring and, when checked, a tick inside it; every click flips the checked
 * flag and repaints.
 */
package com.lanmevel.ssd.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框，点击切换选中状态
 */
public class AnimCheckBox extends View {
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick even when no click listener is set.
        setClickable(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // value from isChecked.
        checked = !checked;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // s is half the shorter side: a 60x80 view gives s = 30, stroke 5 and ring radius 25,
        // whose outer edge at 27.5 stays inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, s = Math.min(cx, cy);
        paint.setStrokeWidth(s / 6);
        paint.setColor(checked ? 0xFF1E6FD9 : 0xFFCCCCCC);
        canvas.drawCircle(cx, cy, s - s / 6, paint);
        if (checked) {
            // Three points scaled by s; with s = 30 they are (cx-13.5, cy), (cx-3, cy+10.5) and
            // (cx+15, cy-9).
            Path path = new Path();
            path.moveTo(cx - s * 0.45f, cy);
            path.lineTo(cx - s * 0.1f, cy + s * 0.35f);
            path.lineTo(cx + s * 0.5f, cy - s * 0.3f);
            canvas.drawPath(path, paint);
        }
    }
}
