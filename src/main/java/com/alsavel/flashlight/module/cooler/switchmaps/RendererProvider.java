package com.alsavel.flashlight.module.cooler.switchmaps;

import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;

/**
 * A chart that hands out the renderer whose settings and axis ranges it is drawn with.
 */
public interface RendererProvider {
    ChartRenderer getRenderer();
}
