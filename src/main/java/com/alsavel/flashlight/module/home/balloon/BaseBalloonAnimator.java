/*
 * Holds the state and timing settings shared by balloon animators and starts their frame loop.
 * Setters return this so calls can be chained; startAnimation builds an endless linear 0-to-1
 * ValueAnimator, attaches the optional lifecycle listener and the given frame callback, and starts
 * it. Subclasses store the animator it creates and check it so the loop starts once.
 */
package com.alsavel.flashlight.module.home.balloon;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseBalloonAnimator {
    protected final float[] scales = {0.6f, 0.8f, 1.0f};
    protected Context context;
    protected ValueAnimator animator;
    protected List<Object> items = new ArrayList<>();
    protected View view;
    protected long lastCreateTime;
    /**
     * Defaults in milliseconds: lifetime / interval bounds how many balloons are kept, and
     * duration is copied into each new balloon.
     */
    protected long lifetime = 10000;
    protected long duration = 5000;
    protected long interval = 300;
    protected Bitmap[] bitmaps;
    protected Bitmap[] coloredBitmaps;
    protected RectF[] rects;
    protected Animator.AnimatorListener listener;
    protected LuckTimeListener luckTimeListener;
    Random random = new Random();
    protected final Rect tmpRect = new Rect();

    public BaseBalloonAnimator setLifetime(long lifetime) {
        this.lifetime = lifetime;
        return this;
    }

    public BaseBalloonAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseBalloonAnimator setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Only attached inside startAnimation, so it must be set before the animation starts.
     */
    public BaseBalloonAnimator setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseBalloonAnimator setView(View view) {
        this.view = view;
        return this;
    }

    public void setOnLuckTimeListener(LuckTimeListener luckTimeListener) {
        this.luckTimeListener = luckTimeListener;
    }

    protected final void startAnimation(ValueAnimator.AnimatorUpdateListener listener) {
        final float fromValue = 0;
        final float toValue = 1;
        animator = ValueAnimator.ofFloat(fromValue, toValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (this.listener != null) {
            animator.addListener(this.listener);
        }
        // The animated value is not read by the callback BalloonAnimator passes; balloons time
        // themselves from wall-clock time.
        animator.addUpdateListener(listener);
        animator.start();
    }
}
