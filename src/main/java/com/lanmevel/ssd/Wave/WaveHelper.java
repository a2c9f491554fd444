/*
 * Moves a WaveView's waveShiftRatio from 0 to 1 every 1.5 seconds at constant speed, repeating
 * forever once start is called. The animator reaches the view through its setWaveShiftRatio setter
 * by property name, so renaming that setter breaks the animation.
 */
package com.lanmevel.ssd.Wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class WaveHelper {
    private final ObjectAnimator animator;

    public WaveHelper(WaveView waveView) {
        animator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        animator.start();
    }
}
