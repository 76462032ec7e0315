package com.alsavel.flashlight.common.mvp.databind;

/**
 * Binds a screen's data to its view delegate; BaseActivity's second type parameter.
 */
public interface DataBinder {
}
