/*
 * Runs the app's surface-drawn views and drawing helpers under Robolectric, using native graphics
 * so drawing reaches real bitmap pixels. FrameHolder replaces each view's own surface. created()
 * hands it to the callbacks the view registered, every posted frame is copied, and the tests poll
 * those copies for painted pixels. They then fire surfaceDestroyed and check that the frame count
 * stops rising. Frames arrive while the test thread only sleeps, so drawing runs on another
 * thread; FrameHolder synchronizes its frame state for that reason. The last three tests call draw
 * directly on a canvas, with no surface involved.
 */
package com.alsavel.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alsavel.flashlight.common.i.DisplayUtils;
import com.alsavel.flashlight.common.particle.ParticleSystem;
import com.alsavel.flashlight.module.home.balloon.BalloonAnimator;
import com.alsavel.flashlight.module.home.view.CircleSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceDrawingTest {

    /** A surface backed by a bitmap; each posted frame is copied for the test to read. */
    static class FrameHolder implements SurfaceHolder {
        /**
         * Every frame is drawn onto this one bitmap, so pixels from earlier frames stay unless the
         * view clears them.
         */
        final Bitmap surface;
        /**
         * An immutable copy, so the test reads a stable snapshot while the next frame is drawn on
         * the surface.
         */
        Bitmap lastFrame;
        int frames;

        FrameHolder(int width, int height) {
            surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override public synchronized Canvas lockCanvas() {
            try {
                // Each lock takes at least 2 ms, which slows any loop that draws frame after
                // frame.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the drawing thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
            return new Canvas(surface);
        }
        /**
         * The dirty rectangle is ignored; the whole bitmap is always handed out.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // The copy and the count change under the same lock, so a reader never sees one
            // without the other.
            lastFrame = surface.copy(Bitmap.Config.ARGB_8888, false);
            frames++;
        }
        /**
         * Synchronized so the test thread sees what the drawing thread wrote.
         */
        synchronized int frames() { return frames; }
        synchronized Bitmap lastFrame() { return lastFrame; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Reports the bitmap's size, for example 600 by 900 for the balloon test.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, surface.getWidth(), surface.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }

    /** Hands the surface to the callbacks the view registered on its own holder. */
    private static void created(SurfaceView view, FrameHolder holder) {
        // Fails at once if the view added no callbacks, instead of polling until the timeout.
        assertTrue(!shadowOf(view).getFakeSurfaceHolder().getCallbacks().isEmpty());
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static void destroyed(SurfaceView view, FrameHolder holder) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /**
     * Any non-zero alpha counts as painted; a null frame means nothing has been posted yet.
     */
    private static boolean painted(Bitmap frame, int x, int y) {
        return frame != null && Color.alpha(frame.getPixel(x, y)) > 0;
    }

    private static void assertNoFramesAfter(FrameHolder holder) throws InterruptedException {
        // Gives a frame already in progress at destruction time the chance to post before the
        // count is taken.
        Thread.sleep(100);
        int frames = holder.frames();
        // Ten steps of 16 ms, on both the looper clock and the wall clock; any frame posted in
        // that span fails the test.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        assertEquals(frames, holder.frames());
    }

    /**
     * The polling loops end only on success, so the timeout is what stops a view that never draws.
     */
    @Test(timeout = 20000)
    public void balloonsAreDrawnWhileTheSurfaceExistsAndStopAfter() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HomeAnimatorView view = new HomeAnimatorView(activity);
        FrameHolder holder = new FrameHolder(600, 900);
        created(view, holder);
        boolean drawn = false;
        while (!drawn) {
            // Frames are spaced on the looper clock, the balloons' flight on the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
            Bitmap frame = holder.lastFrame();
            // Samples every fourth pixel in both directions: 150 times 225, or 33,750 points per
            // frame.
            for (int x = 0; frame != null && x < 600 && !drawn; x += 4) {
                for (int y = 0; y < 900 && !drawn; y += 4) {
                    drawn = painted(frame, x, y);
                }
            }
        }
        destroyed(view, holder);
        assertNoFramesAfter(holder);
    }

    @Test(timeout = 20000)
    public void compassIsDrawnTurnedWhileTheSurfaceExistsAndStopsAfter() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CompassView view = new CompassView(activity, null);
        FrameHolder holder = new FrameHolder(96, 96);
        created(view, holder);
        // The needle's tip is at the top; turned half round it is at the bottom.
        while (!painted(holder.lastFrame(), 38, 85) || painted(holder.lastFrame(), 38, 11)) {
            Thread.sleep(20);
        }
        // Called from the test thread while frames are still being drawn on the other thread.
        view.setDegree(180);
        while (!painted(holder.lastFrame(), 38, 11) || painted(holder.lastFrame(), 38, 85)) {
            Thread.sleep(20);
        }
        destroyed(view, holder);
        assertNoFramesAfter(holder);
        // The draw loops above already needed frames; this check keeps the no-new-frames check
        // from passing on an idle view.
        assertNotEquals(0, holder.frames());
    }

    @Test
    public void balloonAnimatorDrawsTheBalloonsItKeepsOnEachCanvas() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BalloonAnimator animator = new BalloonAnimator(activity);
        animator.setView(new View(activity));
        int[] drawn = {0};
        // Only the drawBitmap overload taking a Rect source and a RectF destination is counted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                drawn[0]++;
            }
        };
        animator.draw(canvas);
        // One second of looper time passes between the two draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The count is reset, so only the second draw is judged.
        drawn[0] = 0;
        animator.draw(canvas);
        assertTrue(drawn[0] > 0);
    }

    @Test
    public void circleViewLimitsLaterDrawingToItsCircle() {
        CircleSurfaceView view = new CircleSurfaceView(Robolectric.setupActivity(Activity.class));
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.drawColor(Color.RED);
        // Half of 56 dp in both axes is expected to be inside the circle, while the far corner
        // (199, 199) stays transparent. Together they show that the later drawColor was clipped by
        // view.draw.
        int centre = DisplayUtils.dpToPx(56.0F) / 2;
        assertEquals(Color.RED, bitmap.getPixel(centre, centre));
        assertEquals(0, Color.alpha(bitmap.getPixel(199, 199)));
    }

    /**
     * A public static particle type with an empty draw, to pass to ParticleSystem.obtain.
     */
    public static class Dot extends ParticleSystem.Particle {
        @Override
        protected void draw(Canvas canvas, Paint paint) {
        }
    }

    @Test
    public void aCancelledParticleSystemGoesBackToItsPoolOnce() {
        ParticleSystem system = ParticleSystem.obtain(Dot.class);
        system.cancel();
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Drawing twice after cancel checks that the system goes back into the pool only once, so
        // obtain then hands back this same instance.
        system.draw(canvas);
        system.draw(canvas);
        assertSame(system, ParticleSystem.obtain(Dot.class));
    }
}
