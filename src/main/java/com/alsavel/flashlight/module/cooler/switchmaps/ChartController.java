/*
 * Draws a line chart into a given box of a canvas and records the inner plot area it used. Pan
 * tools later read that area through getScreenRect to turn pixels into axis units. draw paints the
 * background and margins, then maps every series linearly from the renderer's axis ranges into
 * that area and passes each one to drawSeries with its matching series renderer. fitToData writes
 * the axis ranges from the data. The Rect and Path fields are reused on every call, so draws must
 * not overlap.
 */
package com.alsavel.flashlight.module.cooler.switchmaps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.module.cooler.chart.PointStyle;
import com.alsavel.flashlight.module.cooler.model.ChartDataset;
import com.alsavel.flashlight.module.cooler.model.TemperatureSeries;
import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.renderer.SeriesRenderer;

/**
 * The line chart. Each series is drawn as a line through its points, with the points in their
 * style and, when the renderer displays values, each value above its point. The plot area is
 * what the renderer's margins leave, and it shows exactly the renderer's axis ranges.
 */
public class ChartController implements ChartEventListener, RendererProvider {
    private final ChartDataset dataset;
    private final ChartRenderer renderer;
    /**
     * Set on every draw before any early return, so it stays empty until the first draw.
     * PanHandler ignores drags while it is empty.
     */
    private final Rect screenRect = new Rect();
    private final Path path = new Path();

    public ChartController(ChartDataset dataset, ChartRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public ChartRenderer getRenderer() {
        return renderer;
    }

    @Override
    public Rect getScreenRect() {
        return screenRect;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = renderer.getMargins();
        // Margins are read as top, left, bottom, right. For example, a box 400 wide at x 0 with
        // margins {20, 30, 10, 5} gives a plot area from 30 to 395 across and from 20 to height
        // minus 10 down.
        screenRect.set(x + margins[1], y + margins[0], x + width - margins[3], y + height - margins[2]);
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        // The four margin strips are painted whether or not a background is applied, leaving only
        // the plot area unpainted here.
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, screenRect.top, paint);
        canvas.drawRect(x, screenRect.bottom, x + width, y + height, paint);
        canvas.drawRect(x, screenRect.top, screenRect.left, screenRect.bottom, paint);
        canvas.drawRect(screenRect.right, screenRect.top, x + width, screenRect.bottom, paint);

        double xRange = renderer.getXAxisMax() - renderer.getXAxisMin();
        double yRange = renderer.getYAxisMax() - renderer.getYAxisMin();
        // An empty, reversed or unknown range gives no scale to place points with.
        if (!(xRange > 0) || !(yRange > 0) || screenRect.isEmpty()) {
            return;
        }
        // After a pan or zoom, points can fall outside the axis ranges, and the clip keeps them
        // out of the margins. restore removes the clip again.
        canvas.save();
        canvas.clipRect(screenRect);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Series i is paired with series renderer i by index. The scale is pixels per axis
            // unit, so a plot 300 px wide over an X range of 0 to 60 gives 5.
            drawSeries(canvas, paint, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i),
                    screenRect.width() / xRange, screenRect.height() / yRange);
        }
        canvas.restore();
    }

    private void drawSeries(Canvas canvas, Paint paint, TemperatureSeries series,
                            SeriesRenderer seriesRenderer, double xScale, double yScale) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        float[] points = new float[count * 2];
        // The shared path is emptied so this series does not repeat the previous one's segments.
        path.rewind();
        for (int k = 0; k < count; k++) {
            // With xMin 0, scale 5 and a left edge at 30, a point at X 12 lands at 30 + 12 × 5 =
            // 90.
            points[2 * k] = (float) (screenRect.left + (series.getX(k) - renderer.getXAxisMin()) * xScale);
            // Y grows upward on the chart but downward on the canvas, so the offset is subtracted
            // from the bottom edge.
            points[2 * k + 1] = (float) (screenRect.bottom - (series.getY(k) - renderer.getYAxisMin()) * yScale);
            if (k == 0) {
                path.moveTo(points[0], points[1]);
            } else {
                path.lineTo(points[2 * k], points[2 * k + 1]);
            }
        }
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        // One point size serves every series. It also lifts the value labels even when no circles
        // are drawn.
        float size = renderer.getPointSize();
        if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int k = 0; k < count; k++) {
                canvas.drawCircle(points[2 * k], points[2 * k + 1], size, paint);
            }
        }
        if (renderer.isDisplayValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(renderer.getLabelsTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int k = 0; k < count; k++) {
                // The baseline sits above the point by the marker size, the font's descent and 2
                // px, so the text clears the circle.
                canvas.drawText(BitmapUtils.format(series.getY(k)), points[2 * k],
                        points[2 * k + 1] - size - paint.descent() - 2, paint);
            }
        }
    }

    /**
     * Sets the axis ranges to the smallest and largest X and Y of all points. Without points the
     * ranges stay as they are.
     */
    public void fitToData() {
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            TemperatureSeries series = dataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                minX = Math.min(minX, series.getMinX());
                maxX = Math.max(maxX, series.getMaxX());
                minY = Math.min(minY, series.getMinY());
                maxY = Math.max(maxY, series.getMaxY());
            }
        }
        // minX keeps MAX_VALUE only when no series has points, so this test detects that case. A
        // single point gives min equal to max, a zero range that draw then refuses to plot.
        if (minX <= maxX) {
            renderer.setXAxisMin(minX);
            renderer.setXAxisMax(maxX);
            renderer.setYAxisMin(minY);
            renderer.setYAxisMax(maxY);
        }
    }
}
