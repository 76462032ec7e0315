/*
 * Declares a callback taking any number of untyped result values.
 */
package com.alsavel.flashlight.module.cooler;

public interface CoolerCallback {
    void onResult(Object... args);
}
