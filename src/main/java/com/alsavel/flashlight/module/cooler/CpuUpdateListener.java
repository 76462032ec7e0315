/*
 * Sets the activity's CPU wheel progress from each animation frame, converting the animated value
 * through its string form into a float.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.ValueAnimator;

class CpuUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoolerActivity activity;

    CpuUpdateListener(CoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        activity.cpuWheel.setProgress(Float.parseFloat(animator.getAnimatedValue().toString()));
    }
}
