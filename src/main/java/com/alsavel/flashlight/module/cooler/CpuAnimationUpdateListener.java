/*
 * Copies each frame of a value animation onto the activity's CPU wheel as its progress, parsing
 * the animated value's text so integer or float animations both work.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.ValueAnimator;

class CpuAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoolerActivity activity;

    CpuAnimationUpdateListener(CoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        activity.cpuWheel.setProgress(Float.parseFloat(animator.getAnimatedValue().toString()));
    }
}
