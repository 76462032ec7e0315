/*
 * Plain settings holder for one series, read while the line chart draws that series. Colour and
 * width style the stroked line, and point style and fill style the markers. Setters check nothing.
 */
package com.alsavel.flashlight.module.cooler.renderer;

import com.alsavel.flashlight.module.cooler.chart.PointStyle;

/**
 * The look of one series: line colour and width, and how its points are marked.
 */
public class SeriesRenderer {
    private int color;
    /**
     * Null until set. The chart draws circle markers only when this is CIRCLE, so null draws no
     * markers.
     */
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
