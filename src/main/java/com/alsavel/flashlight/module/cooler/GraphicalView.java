package com.alsavel.flashlight.module.cooler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alsavel.flashlight.module.cooler.renderer.RenderOptions;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartController;
import com.alsavel.flashlight.module.cooler.tools.ZoomHandler;

/**
 * The view a chart is drawn in. Touches go to the pan and zoom listener while the renderer allows
 * panning or zooming.
 */
public class GraphicalView extends View {
    private static final float ZOOM_RATE = 1.5f;
    final ChartController controller;
    private final Paint paint = new Paint();
    /**
     * The chart draws no zoom buttons, so this stays empty and no tap falls in it.
     */
    private final RectF zoomRect = new RectF();
    private final GestureListener touchListener;

    public GraphicalView(Context context, ChartController controller) {
        super(context);
        this.controller = controller;
        this.touchListener = new ZoomPanTouchListener(this, controller);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        controller.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RenderOptions renderer = controller.getRenderer();
        if ((renderer.isPanEnabled() || renderer.isZoomEnabled()) && touchListener.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public RectF getZoomRectangle() {
        return zoomRect;
    }

    public void zoomIn() {
        new ZoomHandler(controller, true, ZOOM_RATE).apply(0);
        repaint();
    }

    public void zoomOut() {
        new ZoomHandler(controller, false, ZOOM_RATE).apply(0);
        repaint();
    }

    /**
     * Shows all points again.
     */
    public void zoomReset() {
        controller.fitToData();
        repaint();
    }

    /**
     * Redraws the chart; callable from any thread.
     */
    public void repaint() {
        postInvalidate();
    }
}
