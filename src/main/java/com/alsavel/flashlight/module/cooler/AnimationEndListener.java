/*
 * Swaps a text view's message once an animation finishes. When the outgoing animation ends, the
 * view gets the analyse_text2 string and a push-up entrance animation; the start and repeat
 * callbacks do nothing.
 */
package com.alsavel.flashlight.module.cooler;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alsavel.flashlight.R;

class AnimationEndListener implements Animation.AnimationListener {
    final AnalyseActivity activity;
    final TextView textView;

    AnimationEndListener(AnalyseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation in = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
        // The new text is set before the entrance animation is attached, so the replacement text
        // is what animates in.
        this.textView.setText(this.activity.getResources().getString(R.string.analyse_text2));
        this.textView.setAnimation(in);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
