/*
 * Picks evenly spaced, rounded axis tick values between two bounds. niceRange snaps a raw step to
 * 1, 2, 5 or 10 times a power of ten and aligns the end ticks to that step, then computeTicks
 * walks from the first tick to the last. Descending bounds give descending ticks.
 */
package com.alsavel.flashlight.module.cooler.usage;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AxisTicks {
    private final static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public static List<Double> computeTicks(double min, double max, int tickCount) {
        List<Double> ticks = new ArrayList<Double>();
        if (tickCount <= 0) {
            return ticks;
        }
        numberFormat.setMaximumFractionDigits(5);
        double range[] = niceRange(min, max, tickCount);
        // Example: (0, 10, 4) gives the range {0, 10, 5}, so there are 3 ticks: 0, 5 and 10. (10,
        // 0, 4) gives {10, 0, -5} and the same count. For a near-zero range the step is 0; 0/0 is
        // NaN, which casts to 0, leaving a single tick at start.
        int ntick = 1 + (int) ((range[1] - range[0]) / range[2]);
        for (int i = 0; i < ntick; i++) {
            double val = range[0] + i * range[2];
            try {
                // Formatting and parsing the value again cuts floating-point noise past five
                // fraction digits; if parsing fails, the unrounded value is kept.
                val = numberFormat.parse(numberFormat.format(val)).doubleValue();
            } catch (ParseException e) {
            }
            ticks.add(val);
        }

        return ticks;
    }

    private static double[] niceRange(final double start, final double end, final int maxTicks) {// catch edge case of
        // very small range
        if (Math.abs(start - end) < 1e-7f) {
            return new double[]{start, start, 0};
        }

        // reordering
        double min = start;
        double max = end;
        boolean reversed = false;
        if (start > end) {
            reversed = true;
            min = end;
            max = start;
        }

        double spacing = niceStep(Math.abs(min - max) / maxTicks);

        double firstTick = Math.ceil(min / spacing) * spacing;
        double lastTick = Math.floor(max / spacing) * spacing;

        if (reversed) {
            return new double[]{lastTick, firstTick, -spacing};
        } else {
            return new double[]{firstTick, lastTick, spacing};
        }
    }

    private static double niceStep(final double rawStep) {
        double x = rawStep;
        int exp10 = (int) Math.floor(Math.log10(x));
        // This scales x into [1, 10) so the same cutoffs work at any magnitude: 0.03 becomes 3,
        // rounds up to 5, and 0.05 is returned.
        x *= Math.pow(10, -exp10);
        if (x > 5) x = 10;
        else if (x > 2) x = 5;
        else if (x > 1) x = 2;
        return x * Math.pow(10, exp10);
    }
}
