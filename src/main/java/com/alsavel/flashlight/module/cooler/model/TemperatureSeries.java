package com.alsavel.flashlight.module.cooler.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the chart: its points in the order they were added, with the smallest and largest
 * X and Y kept up to date. While empty, the minimums are Double.MAX_VALUE and the maximums
 * -Double.MAX_VALUE.
 */
public class TemperatureSeries {
    private final String title;
    private final List<Double> xValues = new ArrayList<>();
    private final List<Double> yValues = new ArrayList<>();
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    public TemperatureSeries(String title) {
        this.title = title;
        resetRange();
    }

    public void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public void clear() {
        xValues.clear();
        yValues.clear();
        resetRange();
    }

    private void resetRange() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
    }

    public int getItemCount() {
        return xValues.size();
    }

    public double getX(int index) {
        return xValues.get(index);
    }

    public double getY(int index) {
        return yValues.get(index);
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }
}
