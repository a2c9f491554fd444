/*
 * Paints two translucent white sine waves across the lower part of the view and an optional
 * rectangular border. The wave phase comes from outside through setWaveShiftRatio, and every call
 * triggers a repaint. onDraw reuses one Path and one fill Paint for both waves, drawing the
 * fainter one first so the stronger one lies over it.
 */
package com.lanmevel.ssd.Wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页头部的水波纹动画，waveShiftRatio 由 WaveHelper 驱动
 */
public class WaveView extends View {
    private float waveShiftRatio;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The back wave runs 0.3 of a period ahead of the front one. Sine repeats every 1.0 of
        // shift, so a ratio climbing from 0 to 1 loops both waves without a jump.
        drawWave(canvas, w, h, waveShiftRatio + 0.3f, 0x33FFFFFF);
        drawWave(canvas, w, h, waveShiftRatio, 0x55FFFFFF);
        // A new Paint has stroke width 0, so no border is drawn until setBorder gives a positive
        // width.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRect(0, 0, w, h, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, int color) {
        // The wave centre sits at 85% of the height and swings 5% either way. For example, h = 200
        // keeps the line between y 160 and 180.
        float level = h * 0.85f, amplitude = h * 0.05f;
        path.reset();
        // Starting at the bottom-left corner lets the closed path fill everything below the wave
        // line.
        path.moveTo(0, h);
        // Samples every 4 pixels, and x / w maps the full width onto exactly one sine period. When
        // w is not a multiple of 4 the last sample falls short of w, and the lineTo(w, h) after
        // the loop joins straight down to the corner.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
        }
        path.lineTo(w, h);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }
}
