package com.alsavel.flashlight.module.cooler;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressWheelTest {

    /** The colour mid-ring at an angle clockwise from 3 o'clock. */
    private static int ringAt(ProgressWheel wheel, double degrees) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        // Size 200: stroke 20, ring's middle 90 from the centre.
        double radians = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(100 + 90 * Math.cos(radians)), (int) Math.round(100 + 90 * Math.sin(radians)));
    }

    @Test
    public void arcCoversTheDegreesOfThePercent() {
        ProgressWheel wheel = new ProgressWheel(RuntimeEnvironment.getApplication(), null);
        wheel.layout(0, 0, 200, 200);
        // 40 % is 108 of the 270 degrees, from 135 to 243.
        wheel.setProgress(2.7f * 40);
        assertEquals(ProgressWheel.BAR_COLOR, ringAt(wheel, 140));
        assertEquals(ProgressWheel.BAR_COLOR, ringAt(wheel, 238));
        assertEquals(Color.alpha(ProgressWheel.RIM_COLOR), Color.alpha(ringAt(wheel, 250)));
        assertEquals(Color.alpha(ProgressWheel.RIM_COLOR), Color.alpha(ringAt(wheel, 400)));
        // 100 % fills the track to its right end; the gap below stays empty.
        wheel.setProgress(270);
        assertEquals(ProgressWheel.BAR_COLOR, ringAt(wheel, 400));
        assertEquals(0, Color.alpha(ringAt(wheel, 90)));
    }
}
