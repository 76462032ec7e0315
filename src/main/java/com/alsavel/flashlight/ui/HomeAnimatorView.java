/*
 * Shows a balloon animation on a SurfaceView placed above the window. The constructor registers
 * the view as its own holder callback. It also builds one BalloonAnimator, tied to this view, and
 * adds it to the sprites list. Each time a surface is created, a fresh HandlerThread starts. An
 * AnimatorHandler bound to that thread's looper is then started with 0. When the surface is
 * destroyed, that thread is told to quit.
 */
package com.alsavel.flashlight.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.module.home.balloon.BalloonAnimator;
import com.alsavel.flashlight.module.home.balloon.BaseBalloonAnimator;

import java.util.ArrayList;

public class HomeAnimatorView extends SurfaceView implements SurfaceHolder.Callback  {

    public HomeAnimatorView(Context context) {
        this(context, null);
    }

    /**
     * balloonLifetime, balloonDuration and balloonInterval are passed as the lifetime, duration and
     * interval of the balloon animator.
     */
    private final int balloonLifetime = 10000;
    private final int spawnInterval = 4000;
    private final int balloonDuration = 5000;
    private final int balloonInterval = 380;
    private final int bounceDuration = 550;
    private final int delayDuration = 3000;
    /**
     * Holds the animators for this view. The constructor adds exactly one.
     */
    private final ArrayList<BaseBalloonAnimator> sprites = new ArrayList<>();

    public HomeAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        Logger.error("Animator", "SurfaceViewDemo() current thread: " + Thread.currentThread().getName());
        sprites.add(getAnimator());
    }

    private BalloonAnimator animator;

    /**
     * Builds the animator on first use and returns the same instance afterwards, so the
     * configuration chain runs once.
     */
    final BalloonAnimator getAnimator() {
        if (animator == null) {
            animator = new BalloonAnimator(getContext());
            animator.setView(this);
            animator.setListener(null).setDuration(balloonDuration)
                .setLifetime(balloonLifetime).setInterval(balloonInterval);
        }
        return animator;
    }

    private HandlerThread animatorThread;
    SurfaceHolder holder;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // The transparent format is set whenever a surface is created, so the balloons draw over
        // the content beneath.
        holder.setFormat(PixelFormat.TRANSPARENT);
        animatorThread = new HandlerThread("surface_animator");
        animatorThread.start();
        AnimatorHandler animatorHandler = new AnimatorHandler(HomeAnimatorView.this, HomeAnimatorView.this,
            animatorThread.getLooper());
        animatorHandler.start(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (animatorThread != null) {
            // quitSafely, available from API 18, still handles messages that are already due
            // before stopping. Older devices fall back to quit, which drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                animatorThread.quitSafely();
            } else {
                animatorThread.quit();
            }
        }
        // Clearing the field means that a later destroy without a matching create skips the quit.
        // The next surfaceCreated starts a new thread.
        animatorThread = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
