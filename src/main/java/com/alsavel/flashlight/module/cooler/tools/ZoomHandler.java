package com.alsavel.flashlight.module.cooler.tools;

import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartEventListener;
import com.alsavel.flashlight.module.cooler.switchmaps.RendererProvider;

/**
 * Scales the axis ranges about their centres: zooming in by rate r shows 1/r of a range,
 * zooming out shows r times it.
 */
public class ZoomHandler {
    private final ChartRenderer renderer;
    private final boolean zoomIn;
    private float zoomRate;

    public ZoomHandler(ChartEventListener chart, boolean zoomIn, float zoomRate) {
        this.renderer = ((RendererProvider) chart).getRenderer();
        this.zoomIn = zoomIn;
        this.zoomRate = zoomRate;
    }

    public void setZoomRate(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    /**
     * Direction 0 scales both axes, 1 only X and 2 only Y, each only where zooming is enabled.
     */
    public void apply(int direction) {
        double factor = zoomIn ? 1 / zoomRate : zoomRate;
        if (direction != 2 && renderer.isZoomXEnabled()) {
            double centre = (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2;
            double half = (renderer.getXAxisMax() - renderer.getXAxisMin()) / 2 * factor;
            renderer.setXAxisMin(centre - half);
            renderer.setXAxisMax(centre + half);
        }
        if (direction != 1 && renderer.isZoomYEnabled()) {
            double centre = (renderer.getYAxisMin() + renderer.getYAxisMax()) / 2;
            double half = (renderer.getYAxisMax() - renderer.getYAxisMin()) / 2 * factor;
            renderer.setYAxisMin(centre - half);
            renderer.setYAxisMax(centre + half);
        }
    }
}
