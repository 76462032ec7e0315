package com.alsavel.flashlight.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.alsavel.flashlight.module.home.balloon.Balloon;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Draws the balloons of one view's animator onto the surface held by another (the same view in
 * HomeAnimatorView), one frame per message, on the looper it is given. Each frame schedules the
 * next, so drawing goes on until that looper quits.
 */
class AnimatorHandler extends Handler {
    private static final int MSG_DRAW_FRAME = 1;
    /**
     * About 60 frames a second.
     */
    private static final long FRAME_DELAY = 16;
    /**
     * A balloon is dropped 10 s after it appears, twice its 5 s flight, so it has left the screen.
     */
    private static final long BALLOON_LIFETIME = 10000;

    private final HomeAnimatorView surfaceView;
    private final HomeAnimatorView animatorView;
    /**
     * Live balloons with the time each appeared, oldest first.
     */
    private final LinkedHashMap<Balloon, Long> balloons = new LinkedHashMap<>();

    AnimatorHandler(HomeAnimatorView surfaceView, HomeAnimatorView animatorView, Looper looper) {
        super(looper);
        this.surfaceView = surfaceView;
        this.animatorView = animatorView;
    }

    void start(long delayMillis) {
        sendEmptyMessageDelayed(MSG_DRAW_FRAME, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        drawFrame();
        sendEmptyMessageDelayed(MSG_DRAW_FRAME, FRAME_DELAY);
    }

    private void drawFrame() {
        long now = System.currentTimeMillis();
        // The animator hands out a new balloon at most once per interval, null in between.
        Balloon balloon = animatorView.getAnimator().createBalloon(false);
        if (balloon != null) {
            balloons.put(balloon, now);
        }
        Iterator<Long> times = balloons.values().iterator();
        while (times.hasNext() && now - times.next() >= BALLOON_LIFETIME) {
            times.remove();
        }

        // The holder the view was given when its surface was created.
        SurfaceHolder holder = surfaceView.holder;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // Cleared each frame so only the balloons show over what lies beneath.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (Balloon item : balloons.keySet()) {
                    item.draw(canvas);
                }
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
