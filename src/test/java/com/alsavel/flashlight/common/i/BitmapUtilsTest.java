/*
 * Checks static helpers in BitmapUtils under Robolectric's native graphics, so pixel reads are
 * real. The helpers cover tinting, rounding and temperature formatting, a time formatter, usage
 * percentages, a byte transform that undoes itself, and the filter that skips this app and system
 * apps. Each test calls the helpers directly with fixed inputs and compares exact outputs.
 */
package com.alsavel.flashlight.common.i;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void tintPaintsVisiblePixelsAndKeepsTransparentOnes() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.WHITE);
        source.setPixel(1, 0, Color.TRANSPARENT);
        // The white pixel comes back as exactly the tint colour, while the transparent pixel keeps
        // zero alpha, so the tint follows the source's alpha; the last assert shows the source
        // bitmap itself is left unchanged.
        Bitmap tinted = BitmapUtils.tint(source, 0xff16A5FF);
        assertEquals(0xff16A5FF, tinted.getPixel(0, 0));
        assertEquals(0, Color.alpha(tinted.getPixel(1, 0)));
        assertEquals(Color.WHITE, source.getPixel(0, 0));
    }

    @Test
    public void numberAndTimeFormats() {
        // An int argument is read as tenths of a degree, so 315 gives "31.5" and -35 gives -3.5,
        // while a double such as 36.25 is rounded half up to one decimal, "36.3".
        assertEquals("31.5", BitmapUtils.formatTemperature(315));
        assertEquals(-3.5, Double.valueOf(BitmapUtils.formatTemperature(-35)), 0);
        assertEquals("36.3", BitmapUtils.formatTemperature(36.25));
        assertEquals(36.3, Double.valueOf(BitmapUtils.format(36.25)), 0);
        assertEquals(98.6, BitmapUtils.round(98.55, 1), 0);
        // As a double, 1.005 sits just below 1.005, so multiplying by 100 and rounding would give
        // 1.0; expecting 1.01 pins round to rounding the decimal value.
        assertEquals(1.01, BitmapUtils.round(1.005, 2), 0);
        // GregorianCalendar months start at 0, so month 0, day 2 at 3:04:05 formats as "01-02
        // 03:04:05" with this pattern.
        assertEquals("01-02 03:04:05", BitmapUtils.formatTime("MM-dd HH:mm:ss",
                new java.util.GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis()));
    }

    @Test
    public void usageIsAWholePercentFromTheCounters() {
        // Only ranges are checked because the values come from the host's counters; memory must be
        // above zero, while CPU may read zero.
        int cpu = BitmapUtils.getCpuUsage();
        int memory = BitmapUtils.getMemoryUsage();
        assertTrue(cpu >= 0 && cpu <= 100);
        assertTrue(memory > 0 && memory <= 100);
    }

    @Test
    public void scrambleTwiceGivesTheInputBack() {
        byte[] id = "-4402735914012683812".getBytes();
        assertNotEquals(new String(id), new String(BitmapUtils.scramble(id)));
        // One pass must change the bytes and two passes must restore them; the loop checks all 256
        // byte values through scrambleByte the same way.
        assertArrayEquals(id, BitmapUtils.scramble(BitmapUtils.scramble(id)));
        for (int b = Byte.MIN_VALUE; b <= Byte.MAX_VALUE; b++) {
            assertEquals(b, BitmapUtils.scrambleByte(BitmapUtils.scrambleByte((byte) b)));
        }
    }

    @Test
    public void theScanIgnoresThisAppAndSystemApps() {
        String self = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(BitmapUtils.isIgnoredPackage(self));
        assertFalse(BitmapUtils.isIgnoredPackage("org.example.game"));

        // A package is ignored when it is this app's own or when FLAG_SYSTEM is set; flags goes
        // back to 0 before the last check, so only the package name can cause that result.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "org.example.game";
        assertFalse(BitmapUtils.isIgnoredApp(info));
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        assertTrue(BitmapUtils.isIgnoredApp(info));
        info.flags = 0;
        info.packageName = self;
        assertTrue(BitmapUtils.isIgnoredApp(info));
    }
}
