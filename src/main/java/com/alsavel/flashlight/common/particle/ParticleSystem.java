/*
 * Emits and draws short-lived particles of one Particle subclass, with whole systems pooled per
 * subclass. obtain returns a pooled or new system, and a renderer then calls draw once per frame.
 * Each draw stamps the start time, waits out the delay, handles cancel, emits at most one particle
 * when shouldEmit allows, finishes once particles run out, and otherwise draws the rest. Finished
 * or cancelled systems return themselves to their pool, and done particles go to a weak recycled
 * set for reuse.
 */
package com.alsavel.flashlight.common.particle;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pools;
import android.view.animation.LinearInterpolator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.common.i.DisplayUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class ParticleSystem {

    public static abstract class ParticleListener {

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onCancel() {
        }

        public void onLoopStart() {
        }
    }

    /**
     * Base particle: emitParticle sets its start time, bounds, size and index, progress runs from
     * 0 to 1 over lifetime, and subclasses draw from it.
     */
    public static abstract class Particle {

        protected final Random random = new Random();
        protected final Rect bounds = new Rect();
        protected final RectF boundsF = new RectF();

        protected static final TimeInterpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();

        private long startTime;
        /**
         * Lifetime is in milliseconds. With a lifetime of 0 the progress division gives Infinity,
         * clamped to 1, except at zero elapsed time, where 0/0 is NaN and isDone is false.
         */
        private long lifetime = 500L;
        private TimeInterpolator interpolator = DEFAULT_INTERPOLATOR;

        protected int index;
        protected int width;
        protected int height;

        public void setLifetime(long lifetime) {
            this.lifetime = lifetime;
        }

        public void setInterpolator(TimeInterpolator interpolator) {
            if (null != interpolator) {
                this.interpolator = interpolator;
            }
        }

        public boolean isDone() {
            return getProgress() >= 1f;
        }

        protected void onStart() {
        }

        protected float getInterpolatedProgress() {
            float progress = getProgress();
            return interpolator.getInterpolation(progress);
        }

        protected float getProgress() {
            // Example: started at 1000 ms with lifetime 500, progress is 0.5 at 1250 and 1 at
            // 1500; at 1600 the raw 1.2 is clamped to 1.
            return Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / lifetime);
        }

        public static float randomUpTo(float r) {
            return randomBetween(r, 0f);
        }

        /**
         * Returns a value between lower and upper; randomUpTo(r) gives a value from 0 to r.
         */
        public static float randomBetween(float upper, float lower) {
            // Math.random lies in [0, 1), so upper 10 and lower 2 give values from 2 up to but not
            // including 10; if upper is below lower, the range becomes (upper, lower].
            return (float) (Math.random() * (upper - lower) + lower);
        }

        protected abstract void draw(Canvas canvas, Paint paint);

        protected void onRecycle() {
        }
    }

    private boolean looping;
    private long delay;
    /**
     * A negative value means no limit. Otherwise shouldEmit treats it as a time window in
     * milliseconds after start plus delay, and checkFinished only ends systems whose value is
     * positive.
     */
    private long maxCount = -1;
    /**
     * Minimum milliseconds between emissions; 0 means a single particle.
     */
    private long duration = 300;

    private final Rect bounds = new Rect();
    private int width;
    private int height;

    private boolean finished = false;
    private boolean cancelled = false;
    private boolean listenerNotified = false;

    private long startTime;
    private long lastEmitTime;
    private final ArrayList<Particle> particles = new ArrayList<>();
    private final Set<Particle> recycled = Collections.newSetFromMap(new WeakHashMap<Particle, Boolean>());

    private final Paint paint = new Paint();
    private ParticleListener listener;
    private boolean recycle = true;

    private final Class<? extends Particle> particleClass;
    /**
     * One pool per Particle class, each holding up to 10 idle systems.
     */
    private static final ArrayMap<Class, Pools.SynchronizedPool<ParticleSystem>> pools = new ArrayMap<>();

    public static ParticleSystem obtain(Class<? extends Particle> clazz) {

        Pools.SynchronizedPool<ParticleSystem> particleSynchronizedPool = pools.get(clazz);
        if (null == particleSynchronizedPool) {
            particleSynchronizedPool = new Pools.SynchronizedPool<>(10);

            pools.put(clazz, particleSynchronizedPool);
        }

        ParticleSystem system = particleSynchronizedPool.acquire();
        if (null == system || !system.particleClass.equals(clazz)) {
            system = new ParticleSystem(clazz);
        } else {
            // A reused system is reset so its start time, listener and finished and cancelled
            // flags read as new.
            system.reset();
        }

        return system;
    }

    /**
     * Clears each pooled system, which cancels it and calls onRecycle on its particles, then drops
     * all pools. Systems held outside a pool are untouched, and the next obtain makes fresh pools.
     */
    public static void releaseAll() {
        for (Class clazz : pools.keySet()) {
            Pools.SynchronizedPool<ParticleSystem> pool = pools.get(clazz);
            if (null != pool) {
                ParticleSystem system = pool.acquire();
                while (null != system) {
                    system.clear();
                    system = pool.acquire();
                }
            }
        }
        pools.clear();
    }

    public ParticleSystem setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    private ParticleSystem(Class<? extends Particle> clazz) {
        this.particleClass = clazz;

        setupPaint();
    }

    public ParticleSystem setBounds(Rect bounds) {
        if (null != bounds) {
            this.bounds.set(bounds);
        }
        return this;
    }

    /**
     * Step order matters. The start stamp comes first so the delay counts from the first frame,
     * cancel is checked before emitting so a cancelled system adds nothing, and emission precedes
     * the finished check so a new particle keeps the system alive.
     */
    public final void draw(Canvas canvas) {
        markStarted();
        if (isDelaying()) {
            return;
        }
        if (handleCancel()) {
            return;
        }
        if (shouldEmit(startTime, lastEmitTime, maxCount, delay)) {
            emitParticle();
        }
        if (checkFinished()) {
            return;
        }
        drawParticles(canvas);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void drawParticles(Canvas canvas) {
        // Iterates a copy because done particles are removed from the list inside the loop.
        @SuppressWarnings("unchecked")
        ArrayList<Particle> particlesCopy = (ArrayList<Particle>) particles.clone();

        for (Particle particle : particlesCopy) {
            if (particle.isDone()) {
                // With duration 0 and looping on, a done particle stays and keeps drawing at its
                // end state, and onLoopStart fires only once.
                if (duration == 0 && looping) {
                    if (null != listener && !listenerNotified) {
                        listenerNotified = true;
                        listener.onLoopStart();
                    }
                    particle.draw(canvas, paint);
                } else {
                    particles.remove(particle);
                    if (recycle) {
                        recycled.add(particle);
                    }
                }
            } else {
                particle.draw(canvas, paint);
            }
        }
    }


    private void markStarted() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            if (null != listener) {
                listener.onStart();
            }
        }
    }

    /**
     * Example: with delay 200 and start at 1000 ms, a frame at 1150 draws nothing and one at 1200
     * proceeds.
     */
    private boolean isDelaying() {
        long now = System.currentTimeMillis();
        return now - startTime < delay;
    }

    /**
     * The first frame after a cancel returns the system to its pool and marks it finished, so
     * later frames don't release it again; the listener hears onCancel on each such frame.
     */
    private boolean handleCancel() {
        if (cancelled) {
            if (null != listener) {
                listener.onCancel();
            }
            if (!finished) {
                finished = true;
                release();
            }
            return true;
        }
        return false;
    }

    private boolean checkFinished() {
        // Fires at most once, since finished is set first, and only for a positive maxCount.
        if (!finished && particles.isEmpty() && maxCount > 0) {
            finished = true;
            if (null != listener) {
                listener.onFinish();
            }
            release();
            return true;
        }
        return false;
    }

    public void reset() {
        this.startTime = 0L;
        this.lastEmitTime = 0L;
        this.listener = null;
        this.finished = false;
        this.cancelled = false;
    }

    /**
     * Pools.SimplePool.release throws IllegalStateException if this instance is already in the
     * pool, hence the finished guards in the callers; when the pool already holds 10 systems, the
     * instance is simply not stored.
     */
    public void release() {
        Pools.SynchronizedPool<ParticleSystem> particleSynchronizedPool = pools.get(particleClass);
        if (null != particleSynchronizedPool) {
            particleSynchronizedPool.release(this);
        }
    }

    private void clear() {
        // Cancelling first makes any renderer still holding this system drop it.
        cancel();

        for (Particle particle : particles) {
            particle.onRecycle();
        }
        particles.clear();

        for (Particle particle : recycled) {
            particle.onRecycle();
        }
        recycled.clear();
    }

    private void emitParticle() {
        final Particle particle = acquireParticle();
        // A failed construction means no emission; lastEmitTime stays unchanged, so the next frame
        // tries again.
        if (null == particle) {
            return;
        }

        Random random = new Random();
        // The emission point is random over the whole screen, and Random.nextInt throws
        // IllegalArgumentException if a dimension is 0 or less.
        int x = random.nextInt(DisplayUtils.getScreenWidth());
        int y = random.nextInt(DisplayUtils.getScreenHeight());

        // A 2-by-2 box around the point: x 100, y 50 gives left 99, top 49, right 101, bottom 51.
        Rect emitterBounds = new Rect(
                x - 1,
                y - 1,
                x + 1,
                y + 1
        );

        long now = System.currentTimeMillis();
        particle.startTime = now;
        particle.bounds.set(emitterBounds);
        particle.width = width;
        particle.height = height;
        particle.index = particles.size();
        particle.onStart();
        particles.add(particle);

        lastEmitTime = now;

        onParticleAdded(particle);
    }

    protected void onParticleAdded(Particle particle) {

    }

    private Particle acquireParticle() {
        Particle particle = recycle ? recycleParticle() : null;
        if (null == particle) {
            particle = createParticle();
        }
        return particle;
    }

    private Particle recycleParticle() {
        // Only the first particle the iterator yields is tried; if it is not done, null is
        // returned and a new particle is created.
        if (!recycled.isEmpty()) {
            Iterator<Particle> iterator = recycled.iterator();
            if (iterator.hasNext()) {
                Particle particle = iterator.next();
                if (particle.isDone()) {
                    iterator.remove();
                    return particle;
                }
            }
        }

        return null;
    }

    private void setupPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    protected Particle createParticle() {
        try {
            // Needs a no-argument constructor, with private ones allowed through setAccessible;
            // any failure is printed and gives null.
            Constructor<? extends Particle> constructor = particleClass.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    // emits at most once per duration; a zero duration emits only the first particle
    protected boolean shouldEmit(long startTime, long lastEmitTime, long maxCount, long delay) {
        if (duration == 0) {
            return lastEmitTime == 0;
        }

        long now = System.currentTimeMillis();
        boolean canEmit = (now - lastEmitTime >= duration);

        // The parameters carry the fields of the same names. Example with start 0, delay 0,
        // maxCount 1000 and duration 300: with no particles, a frame at 500 emits since 500 <
        // 1000. If the last particle started at 700 with lifetime 500, 1000 − 700 = 300 is not
        // above 500, so emission stops.
        if (maxCount >= 0) {

            if (!particles.isEmpty()) {
                Particle last = particles.get(particles.size() - 1);
                canEmit = canEmit && (startTime + maxCount + delay - last.startTime > last.lifetime);
            } else {
                canEmit = canEmit && (now - startTime - delay < maxCount);
            }
        }
        return canEmit;
    }
}
