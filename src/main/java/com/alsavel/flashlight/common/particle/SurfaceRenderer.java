/*
 * Draws ParticleSystems onto a transparent SurfaceView placed above the window. An endlessly
 * repeating ValueAnimator acts as a frame tick: each update locks the canvas, clears it, draws
 * every live system and drops finished or cancelled ones. It stops itself once no systems remain,
 * and adding a system restarts it. ValueAnimator.start needs a Looper thread, and updates arrive
 * on the looper of the thread that calls addSystem.
 */
package com.alsavel.flashlight.common.particle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class SurfaceRenderer implements Renderer {

    private static class RenderThread extends HandlerThread {

        final SurfaceHolder holder;
        final ArrayList<ParticleSystem> systems = new ArrayList<>();
        ValueAnimator animator;

        RenderThread(SurfaceHolder holder) {
            super("Animator", android.os.Process.THREAD_PRIORITY_DISPLAY);
            this.holder = holder;
        }

        boolean isAnimating() {
            return animator != null && animator.isRunning();
        }

        /**
         * The animator restarts whenever it is not running, and a system already in the list is
         * not added twice.
         */
        void addSystem(ParticleSystem system) {
            if (!isAnimating()) {
                startAnimator();
            }
            if (!systems.contains(system)) {
                systems.add(system);
            }
        }

        void startAnimator() {
            // The values 0 and 1 are unused; with infinite repeats the animator only supplies a
            // per-frame callback.
            animator = ValueAnimator.ofInt(0, 1);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);

            animator.addUpdateListener(animation -> {
                drawFrame();
            });

            animator.start();
        }

        void stopAnimator() {
            if (null != animator && animator.isRunning()) {

                // Update listeners are removed so no further drawFrame runs. Systems are cancelled
                // even when the animator had already stopped, and they leave the list on the next
                // drawn frame.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
                animator = null;
            }

            for (ParticleSystem system : systems) {
                system.cancel();
            }
        }

        void drawFrame() {
            synchronized (holder) {
                Canvas canvas = null;
                try {
                    // lockCanvas returns null while the surface isn't available, and the frame is
                    // then skipped; unlock runs only for a canvas that was locked.
                    canvas = holder.lockCanvas(null);
                    if (canvas != null) {
                        drawSystems(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        // Don't leave the surface in an inconsistent state
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        void drawSystems(Canvas canvas) {
            clearCanvas(canvas);

            // draw particles
            if (systems.isEmpty()) {
                // With no systems left, the animator stops itself from inside its own update
                // callback.
                stopAnimator();
                return;
            }

            // use array-copy to avoid conflict on system iteration
            @SuppressWarnings("unchecked")
            ArrayList<ParticleSystem> systemsCopy = (ArrayList<ParticleSystem>) systems.clone();
            for (ParticleSystem system : systemsCopy) {
                // A cancelled system is removed here before its own draw runs again.
                if (system.isCancelled() || system.isFinished()) {
                    systems.remove(system);
                } else {
                    system.draw(canvas);
                }
            }
        }

        void clearCanvas(Canvas canvas) {
            // CLEAR mode wipes every pixel to transparent so the previous frame doesn't show
            // through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    private final RenderThread renderThread;

    private SurfaceView surfaceView;
    private int width;
    private int height;

    public SurfaceRenderer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Putting the surface on top, with the transparent format set below, lets particles
        // overlay the window's content.
        this.surfaceView.setZOrderOnTop(true);

        SurfaceHolder holder = this.surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);

        renderThread = new RenderThread(holder);
        renderThread.start();
    }

    @Override
    public void setSize(int width, int height) {
        // The size reaches only systems added after this call, through addSystem.
        this.width = width;
        this.height = height;
    }

    @Override
    public void stop() {
        renderThread.stopAnimator();
    }

    @Override
    public void release() {
        // Order: stop and cancel, empty the list, drain every ParticleSystem pool process-wide,
        // then quit the thread.
        stop();
        renderThread.systems.clear();

        ParticleSystem.releaseAll();

        surfaceView = null;
        renderThread.quit();
    }

    @Override
    public void addSystem(ParticleSystem system) {
        // Copies the renderer's current size into the system before it is drawn.
        system.setSize(width, height);
        renderThread.addSystem(system);
    }
}
