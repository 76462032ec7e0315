package com.alsavel.flashlight.module.cooler.chart;

/**
 * How the points of a series are marked.
 */
public enum PointStyle {
    CIRCLE
}
