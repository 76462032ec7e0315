/*
 * Turns touch events on a chart view into panning and zoom-button presses. A down event records
 * the touch point and, if it lands in the view's zoom rectangle, acts as a zoom button. Each
 * following move pans from the stored point to the new one and repaints, and an up event resets
 * the stored point.
 */
package com.alsavel.flashlight.module.cooler;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.alsavel.flashlight.module.cooler.renderer.RenderOptions;
import com.alsavel.flashlight.module.cooler.tools.PanHandler;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartEventListener;
import com.alsavel.flashlight.module.cooler.switchmaps.RendererProvider;

public class PanTouchListener implements GestureListener {
    private float lastX;
    private float lastY;
    private GraphicalView view;
    private RenderOptions renderer;
    private PanHandler panHandler;
    private RectF zoomRect = new RectF();

    public PanTouchListener(GraphicalView view, ChartEventListener provider) {
        this.view = view;
        this.zoomRect = this.view.getZoomRectangle();
        if (provider instanceof RendererProvider) {
            this.renderer = ((RendererProvider) provider).getRenderer();
        }
        if (renderer != null && renderer.isPanEnabled()) {
            this.panHandler = new PanHandler(provider);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (this.renderer != null && action == MotionEvent.ACTION_MOVE) {
            // Moves are handled only while at least one stored coordinate is non-negative; each
            // handled move becomes the start of the next pan step.
            if (this.lastX >= 0 || this.lastY >= 0) {
                float x = event.getX();
                float y = event.getY();
                if (this.renderer.isPanEnabled()) {
                    this.panHandler.pan(this.lastX, this.lastY, x, y);
                }

                this.lastX = x;
                this.lastY = y;
                this.view.repaint();
                return true;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            this.lastX = event.getX();
            this.lastY = event.getY();
            if (this.renderer != null && this.renderer.isZoomEnabled() && this.zoomRect.contains(this.lastX, this.lastY)) {
                // The zoom rectangle is split into thirds: for left 100 and width 90, x below 130
                // zooms in, x below 160 zooms out, and any other x resets.
                if (this.lastX < this.zoomRect.left + this.zoomRect.width() / 3.0F) {
                    this.view.zoomIn();
                } else if (this.lastX < this.zoomRect.left + this.zoomRect.width() * 2.0F / 3.0F) {
                    this.view.zoomOut();
                } else {
                    this.view.zoomReset();
                }

                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            this.lastX = 0.0F;
            this.lastY = 0.0F;
        }

        // Unconsumed events report true only when a renderer exists and clicks are disabled,
        // leaving them to click handling otherwise.
        return this.renderer != null && !this.renderer.isClickEnabled();
    }
}
