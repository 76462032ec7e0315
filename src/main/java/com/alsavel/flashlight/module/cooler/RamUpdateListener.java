/*
 * Sets the activity's RAM wheel progress from each animation frame, converting the animated value
 * through its string form into a float.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.ValueAnimator;

class RamUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoolerActivity activity;

    RamUpdateListener(CoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        activity.ramWheel.setProgress(Float.parseFloat(animator.getAnimatedValue().toString()));
    }
}
