/*
 * Acts only when the translation animation is cancelled. The first cancellation marks the scan
 * done and, if a launch intent exists, starts that intent with a fade and finishes the activity.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.Animator;

class TranslationListener implements Animator.AnimatorListener {
    final AnalyseActivity activity;

    TranslationListener(AnalyseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // scanDone is set even when launchIntent is null, so later cancellations never launch
        // anything.
        if (!this.activity.scanDone) {
            this.activity.scanDone = true;
            if (this.activity.launchIntent != null) {
                this.activity.startActivity(this.activity.launchIntent);
                this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                this.activity.finish();
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
