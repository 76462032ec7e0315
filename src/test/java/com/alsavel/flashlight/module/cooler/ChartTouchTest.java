/*
 * Checks GraphicalView's touch handling on a two-point chart laid out as a 200 x 100 plot over X
 * 0..10 and Y 0..10. Synthetic one- and two-finger events are dispatched and the renderer's axis
 * ranges are read back. A drag pans both axes, a pinch zooms only along the direction the fingers
 * spread, and with pan and zoom off the ranges stay put. It also checks that both touch listeners
 * decline events when their chart listener has no renderer, and that TemperatureSample equality
 * treats 0.0 and -0.0 alike.
 */
package com.alsavel.flashlight.module.cooler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alsavel.flashlight.module.cooler.model.ChartDataset;
import com.alsavel.flashlight.module.cooler.model.TemperatureSeries;
import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.renderer.SeriesRenderer;
import com.alsavel.flashlight.module.cooler.switchmaps.ChartEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ChartTouchTest {
    private ChartRenderer renderer;
    private GraphicalView view;

    @Before
    public void setUp() {
        TemperatureSeries series = new TemperatureSeries("t");
        series.add(0, 0);
        series.add(10, 10);
        ChartDataset dataset = new ChartDataset();
        dataset.addSeries(series);
        renderer = new ChartRenderer();
        renderer.addSeriesRenderer(new SeriesRenderer());
        renderer.setXAxisMax(10);
        renderer.setYAxisMax(10);
        view = ChartViewFactory.createView(RuntimeEnvironment.getApplication(), dataset, renderer);
        // A 200 x 100 plot: 20 px per X unit, 10 px per Y unit.
        view.layout(0, 0, 200, 100);
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void twoFingers(float x0, float y0, float x1, float y1) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        first.x = x0;
        first.y = y0;
        second.x = x1;
        second.y = y1;
        // One ACTION_MOVE carrying two pointers, ids 0 and 1, so the listener sees both finger
        // positions in a single event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, new int[]{0, 1},
                new MotionEvent.PointerCoords[]{first, second}, 0, 1, 1, 0, 0, 0, 0));
    }

    private void assertRanges(double... expected) {
        double[] ranges = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        // The order is X min, X max, Y min, Y max, compared within 1e-6.
        assertArrayEquals(expected, ranges, 1e-6);
    }

    @Test
    public void dragMovesTheRangesAgainstTheFinger() {
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 70);
        // 50 px right shows 2.5 smaller X; 20 px down shows 2 larger Y.
        assertRanges(-2.5, 7.5, 2, 12);
        touch(MotionEvent.ACTION_UP, 150, 70);

        // The cooler's settings: touches move nothing.
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 70);
        // The same drag leaves the ranges exactly where the first drag put them.
        assertRanges(-2.5, 7.5, 2, 12);
    }

    @Test
    public void pinchZoomsTheAxisItSpreadsAlong() {
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        // The second finger lands: a jump this large (x2) isn't a zoom.
        twoFingers(100, 50, 300, 50);
        // Spread sideways from 200 to 210 px: X shows 1/1.05 of its range about its centre.
        twoFingers(95, 50, 305, 50);
        // Centred on X 5, the range of 10 shrinks to 10/1.05, a half-width of 5/1.05 ≈ 4.762, so X
        // runs about 0.238 to 9.762; Y is untouched because both fingers kept the same height.
        double half = 5 / 1.05;
        assertRanges(5 - half, 5 + half, 0, 10);
        touch(MotionEvent.ACTION_UP, 95, 50);

        // A fresh down starts a new gesture, and the first two-finger event again only sets the
        // baseline distance, here 70 px.
        touch(MotionEvent.ACTION_DOWN, 50, 20);
        twoFingers(50, 20, 50, 90);
        // Spread upright from 70 to 74 px: only Y zooms.
        twoFingers(50, 18, 50, 92);
        // Going from 70 to 74 px shrinks Y's half-width from 5 to 5 × 70 / 74 ≈ 4.730 about 5,
        // while X keeps the range from the first pinch.
        double yHalf = 5 * 70 / 74.0;
        assertRanges(5 - half, 5 + half, 5 - yHalf, 5 + yHalf);
    }

    @Test
    public void touchListenersWithoutARendererIgnoreTouches() {
        // The lambda supplies only a rectangle; with no renderer behind it, both listeners return
        // false for a down, leaving the touch unconsumed.
        ChartEventListener noRenderer = () -> new Rect(0, 0, 200, 100);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(new PanTouchListener(view, noRenderer).onTouchEvent(down));
        assertFalse(new ZoomPanTouchListener(view, noRenderer).onTouchEvent(down));
    }

    @Test
    public void equalSamplesAreOneKey() {
        // The four samples make two keys, the repeated (1.5, 2) and the 0.0 and -0.0 pair with y
        // 1, so equals and hashCode must treat the two zeros as equal.
        assertEquals(2, new HashSet<>(Arrays.asList(new TemperatureSample(1.5, 2), new TemperatureSample(1.5, 2),
                new TemperatureSample(0.0, 1), new TemperatureSample(-0.0, 1))).size());
    }
}
