/*
 * Turns touch events on a chart view into panning, pinch zoom and zoom-button presses. The last
 * positions of the first and second pointers are kept across events. A down records the first
 * position and may hit a zoom button. A move either pinch-zooms from the change in distance
 * between two pointers or pans from the first pointer's movement, and up events reset the stored
 * positions. applyZoom limits each pinch step before handing it to the ZoomHandler.
 */
package com.alsavel.flashlight.module.cooler;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.alsavel.flashlight.module.cooler.renderer.RenderOptions;
import com.alsavel.flashlight.module.cooler.tools.PanHandler;
import com.alsavel.flashlight.module.cooler.tools.ZoomHandler;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartEventListener;
import com.alsavel.flashlight.module.cooler.switchmaps.RendererProvider;

public class ZoomPanTouchListener implements GestureListener {
    private float lastX;
    private float lastY;
    /**
     * Last position of the second pointer; it is 0 after a pan or a release and is updated only by
     * pinch steps.
     */
    private float lastX2;
    private float lastY2;
    private GraphicalView view;
    private RenderOptions renderer;
    private PanHandler panHandler;
    private ZoomHandler zoomHandler;
    private RectF zoomRect = new RectF();

    public ZoomPanTouchListener(GraphicalView view, ChartEventListener provider) {
        this.view = view;
        this.zoomRect = this.view.getZoomRectangle();
        if (provider instanceof RendererProvider) {
            this.renderer = ((RendererProvider) provider).getRenderer();
        }

        if (renderer != null && renderer.isPanEnabled()) {
            this.panHandler = new PanHandler(provider);
        }

        if (renderer != null && renderer.isZoomEnabled()) {
            this.zoomHandler = new ZoomHandler(provider, true, 1.0F);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (this.renderer != null && action == MotionEvent.ACTION_MOVE) {
            if (this.lastX >= 0 || this.lastY >= 0) {
                float x = event.getX(0);
                float y = event.getY(0);

                // Pinching needs a second pointer, a non-negative stored second position and zoom
                // enabled; otherwise a move pans with the first pointer.
                if (event.getPointerCount() > 1 && (this.lastX2 >= 0 || this.lastY2 >= 0) && this.renderer.isZoomEnabled()) {
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);

                    float spanX = Math.abs(x - x2);
                    float spanY = Math.abs(y - y2);

                    float lastSpanX = Math.abs(this.lastX - this.lastX2);
                    float lastSpanY = Math.abs(this.lastY - this.lastY2);

                    // These are the slopes of each pointer's movement. No x movement gives
                    // infinity, or NaN when y did not move either, and NaN fails every comparison
                    // below.
                    float tan = Math.abs(y - this.lastY) / Math.abs(x - this.lastX);
                    float tan2 = Math.abs(y2 - this.lastY2) / Math.abs(x2 - this.lastX2);

                    // E.g. both pointers moving 10 px sideways and 2 px vertically give slopes of
                    // 0.2, so only the x span scales, with direction 1. Mixed slopes fall back to
                    // whichever axis pointer 0 moved more along, with direction 0.
                    if (tan <= 0.25 && tan2 <= 0.25) {
                        this.applyZoom(spanX / lastSpanX, 1);
                    } else if (tan >= 3.73 && tan2 >= 3.73) {
                        this.applyZoom(spanY / lastSpanY, 2);
                    } else if (Math.abs(x - this.lastX) >= Math.abs(y - this.lastY)) {
                        this.applyZoom(spanX / lastSpanX, 0);
                    } else {
                        this.applyZoom(spanY / lastSpanY, 0);
                    }

                    this.lastX2 = x2;
                    this.lastY2 = y2;
                } else if (this.renderer.isPanEnabled()) {
                    this.panHandler.pan(this.lastX, this.lastY, x, y);
                    this.lastX2 = 0.0F;
                    this.lastY2 = 0.0F;
                }

                this.lastX = x;
                this.lastY = y;
                this.view.repaint();
                return true;
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                this.lastX = event.getX(0);
                this.lastY = event.getY(0);
                if (this.renderer != null && this.renderer.isZoomEnabled() && this.zoomRect.contains(this.lastX, this.lastY)) {
                    if (this.lastX < this.zoomRect.left + this.zoomRect.width() / 3.0F) {
                        this.view.zoomIn();
                    } else if (this.lastX < this.zoomRect.left + this.zoomRect.width() * 2.0F / 3.0F) {
                        this.view.zoomOut();
                    } else {
                        this.view.zoomReset();
                    }

                    return true;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                this.lastX = 0.0F;
                this.lastY = 0.0F;
                this.lastX2 = 0.0F;
                this.lastY2 = 0.0F;
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    // After a second pointer lifts, the first position is set to -1, so moves are
                    // ignored until the next down.
                    this.lastX = -1.0F;
                    this.lastY = -1.0F;
                }
            }
        }

        return this.renderer != null && !this.renderer.isClickEnabled();
    }

    private void applyZoom(float scale, int direction) {
        // E.g. spans of 100 then 105 give 1.05, which is applied; spans of 100 then 120 give 1.2,
        // which is clamped to 1.1 and then skipped because the check is strict. A NaN scale also
        // fails the check.
        scale = Math.min(Math.max(scale, 0.9F), 1.1F);
        if (this.zoomHandler != null && scale > 0.9 && scale < 1.1) {
            this.zoomHandler.setZoomRate(scale);
            this.zoomHandler.apply(direction);
        }
    }
}
