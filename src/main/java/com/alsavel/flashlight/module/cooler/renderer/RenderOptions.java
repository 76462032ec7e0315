package com.alsavel.flashlight.module.cooler.renderer;

/**
 * What the touch listeners read from a chart's renderer: whether drags pan it, pinches zoom it,
 * and whether touches are left to click handling instead of being consumed.
 */
public interface RenderOptions {
    boolean isPanEnabled();

    boolean isZoomEnabled();

    boolean isClickEnabled();
}
