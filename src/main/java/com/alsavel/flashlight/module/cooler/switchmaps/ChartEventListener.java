package com.alsavel.flashlight.module.cooler.switchmaps;

import android.graphics.Rect;

/**
 * A chart that touch gestures act on. The touch tools measure a drag against the area the chart
 * last plotted its data in, to turn screen pixels into axis units.
 */
public interface ChartEventListener {
    Rect getScreenRect();
}
