package com.alsavel.flashlight.module.cooler.tools;

import android.graphics.Rect;

import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartEventListener;
import com.alsavel.flashlight.module.cooler.switchmaps.RendererProvider;

/**
 * Drags the chart: the axis ranges move so that the data follows the finger.
 */
public class PanHandler {
    private final ChartEventListener chart;
    private final ChartRenderer renderer;

    public PanHandler(ChartEventListener chart) {
        this.chart = chart;
        this.renderer = ((RendererProvider) chart).getRenderer();
    }

    /**
     * A drag from (x0, y0) to (x1, y1) in pixels. Dragging right shows smaller X, dragging down
     * shows larger Y, on each axis only where panning is enabled. Nothing moves before the chart
     * has been drawn.
     */
    public void pan(float x0, float y0, float x1, float y1) {
        Rect area = chart.getScreenRect();
        if (area.isEmpty()) {
            return;
        }
        if (renderer.isPanXEnabled()) {
            double min = renderer.getXAxisMin();
            double max = renderer.getXAxisMax();
            double shift = (x0 - x1) * (max - min) / area.width();
            renderer.setXAxisMin(min + shift);
            renderer.setXAxisMax(max + shift);
        }
        if (renderer.isPanYEnabled()) {
            double min = renderer.getYAxisMin();
            double max = renderer.getYAxisMax();
            double shift = (y1 - y0) * (max - min) / area.height();
            renderer.setYAxisMin(min + shift);
            renderer.setYAxisMax(max + shift);
        }
    }
}
