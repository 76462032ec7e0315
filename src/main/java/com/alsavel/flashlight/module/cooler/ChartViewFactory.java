/*
 * Builds a chart view from a dataset and a renderer by wrapping them in a ChartController handed
 * to a new GraphicalView. It first checks that both exist and describe the same number of series.
 */
package com.alsavel.flashlight.module.cooler;

import android.content.Context;

import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.model.ChartDataset;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartController;

public class ChartViewFactory {
    public ChartViewFactory() {
    }

    public static GraphicalView createView(Context context, ChartDataset dataset, ChartRenderer renderer) {
        validateArguments(dataset, renderer);
        return new GraphicalView(context, new ChartController(dataset, renderer));
    }

    private static void validateArguments(ChartDataset dataset, ChartRenderer renderer) {
        // E.g. a dataset of two series with three series renderers fails here with
        // IllegalArgumentException.
        if (dataset != null && renderer != null && dataset.getSeriesCount() == renderer.getSeriesRendererCount()) {
        } else {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
    }
}
