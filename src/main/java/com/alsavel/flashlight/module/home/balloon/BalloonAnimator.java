/*
 * Produces a stream of rising balloons for a view. The constructor loads each balloon image, pairs
 * it with a tinted copy of one shared top image and precomputes one size rectangle per scale plus
 * a full-size one. The first draw starts an endless animator whose frame callback adds at most one
 * Balloon per interval, drops the oldest beyond a cap and invalidates the view; every draw then
 * paints the kept balloons, each on its own random cubic path.
 */
package com.alsavel.flashlight.module.home.balloon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.common.i.DisplayUtils;

public class BalloonAnimator extends BaseBalloonAnimator {

    /**
     * Index-aligned with balloonTints: entry i is drawn with tint i, so both arrays need the same
     * length.
     */
    private int[] balloonResources = {
            R.mipmap.balloon_blue1,
            R.mipmap.balloon_blue,
            R.mipmap.balloon_pink,
            R.mipmap.balloon_yellow,
    };
    private int[] balloonTints = new int[]{
            0xff16A5FF,
            0xff19D2E3,
            0xfffc6b8e,
            0xfffcef4c
    };

    public BalloonAnimator(Context context) {
        this.context = context;
        BitmapDrawable topDrawable = (BitmapDrawable)
                ContextCompat.getDrawable(context, R.mipmap.gift_hat1);
        Bitmap topBitmap = topDrawable.getBitmap();

        bitmaps = new Bitmap[balloonResources.length];
        coloredBitmaps = new Bitmap[balloonResources.length];

        for (int i = 0; i < balloonResources.length; i++) {
            BitmapDrawable d = (BitmapDrawable) ContextCompat.getDrawable(context, balloonResources[i]);
            bitmaps[i] = d.getBitmap();
            // Every overlay is tinted from the same top image; only the colour differs per
            // balloon.
            coloredBitmaps[i] = BitmapUtils.tint(topBitmap, balloonTints[i]);
        }

        final int itemWidth = bitmaps[0].getWidth();
        final int itemHeight = bitmaps[0].getHeight();

        // One rectangle per scale plus a full-size one at index scales.length, used only by forced
        // creation; with scales 0.6, 0.8, 1.0 and a 100-pixel-wide image the widths are 60, 80,
        // 100, 100.
        rects = new RectF[scales.length + 1];
        for (int i = 0; i <= scales.length; i++) {
            float scale = 1.0f;
            if (i < scales.length) {
                scale = scales[i];
            }
            float width = itemWidth * scale;
            float height = itemHeight * scale;
            rects[i] = new RectF(0, 0, width, height);
        }
    }


    /**
     * The first call starts the animation. Each animation frame may create one new balloon, kept
     * for about lifetime milliseconds, and asks the view to draw again; each call draws the kept
     * balloons onto the canvas passed here.
     */
    public void draw(final Canvas canvas) {
        if (animator == null) {
            startAnimation(animation -> {
                final Balloon balloon = createBalloon(false);
                if (balloon != null) {
                    items.add(balloon);
                    // Caps the list at lifetime / interval using integer division: 10000 / 300
                    // gives 33, and the oldest balloon is dropped first.
                    if (items.size() > lifetime / interval) {
                        items.remove(0);
                    }
                }
                if (view != null) {
                    view.invalidate();
                }
            });
        }
        for (Object item : items) {
            ((Balloon) item).draw(canvas);
        }
    }

    public Balloon createBalloon(boolean force) {
        final long now = System.currentTimeMillis();
        // force skips the rate limit; otherwise with interval 300, a last creation at 1000 and now
        // 1250, nothing is created and null is returned.
        if (force || (now - lastCreateTime) >= interval) {
            Logger.error("Animator", "createResourceItem()");
            lastCreateTime = now;
            int resourceIndex = random.nextInt(balloonResources.length);
            int rectIndex;
            if (!force) {
                rectIndex = random.nextInt(scales.length);
            } else {
                rectIndex = scales.length;
            }
            RectF rect = rects[rectIndex];
            Balloon item = new Balloon();
            item.bitmap = bitmaps[resourceIndex];
            item.overlayBitmap = coloredBitmaps[resourceIndex];
            item.bounds.set(rect);
            item.duration = duration;
            // Zero makes swing return 0, so these balloons are not rotated.
            item.swingAmplitude = 0;
            item.flipped = false;
            Path path = createPath(rect, false);
            item.path = new PathMeasure(path, false);
            return item;
        }
        return null;
    }

    private Path createPath(RectF initBounds, boolean reverse) {
        Path path = new Path();
        int screenHeight = DisplayUtils.getScreenHeight();
        int screenWidth = DisplayUtils.getScreenWidth();
        // Random.nextInt needs a positive bound, so screen width and height must each be at least
        // 2.
        int halfScreenWidth = screenWidth / 2;
        int halfScreenHeight = screenHeight / 2;
        float startX = random.nextInt(halfScreenWidth);
        float startY = halfScreenHeight + random.nextInt(halfScreenHeight);
        // Starts fully left of the screen at a random height between half and one and a half
        // screen heights; the control points lie in the lower half, the second shifted right by
        // half a screen width.
        path.moveTo(-initBounds.width(), random.nextInt(screenHeight) + halfScreenHeight);
        // Ending at minus the balloon height leaves it entirely above the top edge.
        float initialY = -initBounds.height();
        if (!reverse) {
            float endX = random.nextInt(screenWidth) + halfScreenWidth;
            float endY = initialY;
            path.cubicTo(startX, startY, startX + halfScreenWidth,
                    startY, endX, endY);
        } else {
            float endX = halfScreenWidth / 2 + startX;
            float endY = initialY;
            path.cubicTo(startX, startY, startX + halfScreenWidth,
                    startY, endX, endY);
        }
        return path;
    }
}
