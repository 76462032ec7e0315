/*
 * Draws one balloon sprite that moves along a measured path over a fixed duration. Its clock
 * starts at construction; each draw turns elapsed wall-clock time into a progress fraction,
 * centres the bounds on the path point at that fraction and paints the base bitmap, then the
 * overlay, into them. The creator must fill bitmap, overlayBitmap, bounds size, path and duration
 * before the first draw.
 */
package com.alsavel.flashlight.module.home.balloon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alsavel.flashlight.common.log.Logger;

public class Balloon {

    private final String tag = "ResourceItem";
    Bitmap bitmap;
    Bitmap overlayBitmap;
    /**
     * Only the size matters on entry; updateBounds moves it each frame and keeps its width and
     * height.
     */
    final RectF bounds = new RectF();
    PathMeasure path;
    long duration;
    float swingAmplitude = 5;
    boolean flipped;
    private Interpolator interpolator = new LinearInterpolator();
    private long startTime;
    private float[] position = new float[2];
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;

    public Balloon() {
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setDither(true);
        startTime = System.currentTimeMillis();
    }

    public void draw(Canvas canvas) {
        if (overlayBitmap == null || overlayBitmap.isRecycled()) return;
        Logger.error("Animator", "draw(Canvas canvas)");
        float progress = getProgress();
        float degree = swing(progress);
        canvas.rotate(degree);
        RectF rect = updateBounds(progress);
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.drawBitmap(overlayBitmap,null, rect, paint);
    }

    private float swing(float progress) {
        if (swingAmplitude == 0) {
            return 0;
        }
        // Four full sine cycles over progress 0 to 1, peaking at 5 degrees; progress 1/16 gives
        // sin(π/2) times 5, so 5 degrees.
        return (float) Math.sin(progress * 8 * Math.PI) * 5;
    }

    private RectF updateBounds(float progress) {
        float distance = path.getLength() * progress;
        path.getPosTan(distance, position, null);
        float halfWidth = bounds.width() * 0.5f;
        float halfHeight = bounds.height() * 0.5f;
        // Centres the bounds on the path point: bounds 60x80 and point (200, 300) give left 170
        // and top 260.
        bounds.offsetTo(position[0] - halfWidth, position[1] - halfHeight);
        return bounds;
    }

    private float getProgress() {
        long currentTime = System.currentTimeMillis();
        // Duration 5000 with 2500 ms elapsed gives 0.5; the value keeps growing past 1 once the
        // duration has passed.
        float progress = (currentTime - startTime) * 1.0f / duration;
        return interpolator.getInterpolation(progress);
    }
}
