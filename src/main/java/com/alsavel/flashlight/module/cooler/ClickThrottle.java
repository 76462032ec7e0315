package com.alsavel.flashlight.module.cooler;

import android.os.SystemClock;

/**
 * Lets a call through at most once per interval.
 */
class ClickThrottle {
    /**
     * When the last call was let through, or -1 before the first.
     */
    static long lastPassed = -1;

    /**
     * True while fewer than ms have passed since the last call that was let through; a throttled
     * call doesn't count as one.
     */
    static synchronized boolean isThrottled(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastPassed >= 0 && now - lastPassed < ms) {
            return true;
        }
        lastPassed = now;
        return false;
    }
}
