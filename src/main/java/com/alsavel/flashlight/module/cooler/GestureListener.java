package com.alsavel.flashlight.module.cooler;

import android.view.MotionEvent;

/**
 * Turns the touches a chart view receives into pans and zooms.
 */
public interface GestureListener {
    /**
     * True when the event was consumed.
     */
    boolean onTouchEvent(MotionEvent event);
}
