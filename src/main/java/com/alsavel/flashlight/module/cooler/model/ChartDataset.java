package com.alsavel.flashlight.module.cooler.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws, in order; series i is drawn with the renderer's series renderer i.
 */
public class ChartDataset {
    private final List<TemperatureSeries> series = new ArrayList<>();

    public void addSeries(TemperatureSeries series) {
        this.series.add(series);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public TemperatureSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
