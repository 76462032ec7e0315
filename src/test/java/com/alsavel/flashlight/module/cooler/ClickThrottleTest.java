/*
 * Checks ClickThrottle's static gate against the Robolectric main looper clock: a call passes,
 * another within the interval is refused, and refused calls do not move the interval's start.
 * Setting lastPassed to -1 first makes the opening call pass whatever earlier tests left behind.
 */
package com.alsavel.flashlight.module.cooler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    private static void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void letsOneCallThroughPerInterval() {
        ClickThrottle.lastPassed = -1;
        assertFalse(ClickThrottle.isThrottled(1000));
        wait(500);
        assertTrue(ClickThrottle.isThrottled(1000));
        // The throttled call didn't restart the interval.
        wait(500);
        assertFalse(ClickThrottle.isThrottled(1000));
        // 999 ms after the second pass is still inside the 1000 ms interval, so this call is
        // refused.
        wait(999);
        assertTrue(ClickThrottle.isThrottled(1000));
    }
}
