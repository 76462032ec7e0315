/*
 * Moves the light and alpha images with each frame of the scan animation. It starts the text
 * animation once the distance travelled passes a threshold derived from the phone image's height.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.ValueAnimator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.i.DisplayUtils;

class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnalyseActivity activity;

    UpdateListener(AnalyseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            // Both images are placed 6 dp above the animated offset.
            this.activity.lightImage.setTranslationY(Float.parseFloat(animator.getAnimatedValue().toString()) - DisplayUtils.dpToPx(this.activity, 6));
            this.activity.alphaImage.setTranslationY(Float.parseFloat(animator.getAnimatedValue().toString()) - DisplayUtils.dpToPx(this.activity, 6));
            // E.g. a phone height of 600 px, a margin of 40 px and 100 dp = 300 px give |-640| -
            // 300 = 340, so an offset of -350 triggers the text animation.
            double threshold = Math.abs(-this.activity.phoneImage.getHeight() - this.activity.getResources().getDimensionPixelOffset(R.dimen.analyse_lightmargin)) - DisplayUtils.dpToPx(this.activity, 100);
            // The textAnimatedOut flag makes animateTextOut run only once per activity.
            if (Math.abs(Float.parseFloat(animator.getAnimatedValue().toString())) >= threshold && !this.activity.textAnimatedOut) {
                this.activity.textAnimatedOut = true;
                this.activity.animateTextOut();
            }
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }

    }
}
