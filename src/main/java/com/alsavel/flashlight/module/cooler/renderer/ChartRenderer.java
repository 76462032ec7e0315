/*
 * Settings are plain mutable fields with setters and no validation. Fields that also have getters
 * are the ones other code can read back. The rest, such as the titles, axis colours, label counts
 * and alignments, are only stored. Pan and zoom each keep one flag per axis, and the RenderOptions
 * methods isPanEnabled and isZoomEnabled report true when either axis allows the gesture;
 * GraphicalView checks them before passing touches on.
 */
package com.alsavel.flashlight.module.cooler.renderer;

import android.graphics.Paint;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * How a chart looks: the axis ranges it shows, its margins (top, left, bottom, right) and
 * colours, one SeriesRenderer per series, and whether drags pan and pinches zoom each axis.
 * The chart draws no titles, legend, axis lines, axis labels or tick marks; their settings are
 * only kept.
 */
public class ChartRenderer implements RenderOptions {
    /**
     * Kept in step with the dataset by index: renderer i styles series i. Nothing here checks that
     * the two counts match, and getSeriesRendererAt throws for an index outside the list.
     */
    private final List<SeriesRenderer> seriesRenderers = new ArrayList<>();
    private String chartTitle;
    private String xTitle;
    private String yTitle;
    /**
     * The axis ranges are 0 until set, and the setters do not check that a minimum is below its
     * maximum.
     */
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private int xAxisColor;
    private int yAxisColor;
    private int axesColor;
    private int xLabels;
    private int yLabels;
    private boolean showTickMarks = true;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private Paint.Align xLabelsAlign;
    private Paint.Align yLabelsAlign;
    private int xLabelsColor;
    /**
     * Keyed by Y scale index; a second colour for the same index replaces the first.
     */
    private final SparseIntArray yLabelsColors = new SparseIntArray();
    private int labelsColor;
    private float labelsTextSize = 10;
    private boolean displayValues;
    private boolean antialiasing = true;
    private float pointSize = 3;
    /**
     * setMargins keeps the array it is given and getMargins returns that same array, so changes to
     * it after either call change this renderer's margins.
     */
    private int[] margins = new int[]{0, 0, 0, 0};
    private int marginsColor;
    /**
     * Off by default, so backgroundColor is only a stored value until this is turned on.
     */
    private boolean applyBackgroundColor;
    private int backgroundColor;
    /**
     * All four pan and zoom flags start true, so both gestures work on both axes until they are
     * changed.
     */
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;

    public void addSeriesRenderer(SeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setXTitle(String xTitle) {
        this.xTitle = xTitle;
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setXAxisColor(int xAxisColor) {
        this.xAxisColor = xAxisColor;
    }

    public void setYAxisColor(int yAxisColor) {
        this.yAxisColor = yAxisColor;
    }

    public void setAxesColor(int axesColor) {
        this.axesColor = axesColor;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setShowTickMarks(boolean showTickMarks) {
        this.showTickMarks = showTickMarks;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setXLabelsAlign(Paint.Align xLabelsAlign) {
        this.xLabelsAlign = xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    /**
     * Keeps the label colour of the Y scale with the given index.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColors.put(scale, color);
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    /**
     * Also the size of the point values the chart displays.
     */
    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(boolean displayValues) {
        this.displayValues = displayValues;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * The radius of a point, in pixels.
     */
    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Both axes are set in one call. For example, setPanEnabled(false, false) with
     * setZoomEnabled(false, true) gives isPanEnabled false and isZoomEnabled true, so touches
     * still reach the zoom and pan listener.
     */
    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    public boolean isPanYEnabled() {
        return panYEnabled;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }

    public boolean isZoomXEnabled() {
        return zoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return zoomYEnabled;
    }

    @Override
    public boolean isPanEnabled() {
        return panXEnabled || panYEnabled;
    }

    @Override
    public boolean isZoomEnabled() {
        return zoomXEnabled || zoomYEnabled;
    }

    /**
     * The chart reports no clicks on its points, so touches are always the listeners' to consume.
     */
    @Override
    public boolean isClickEnabled() {
        return false;
    }
}
