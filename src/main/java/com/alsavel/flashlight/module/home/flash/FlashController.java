/*
 * Torch control contract: on lights, off darkens, release frees the camera.
 */
package com.alsavel.flashlight.module.home.flash;

public interface FlashController {
    public void on();

    public void off();

    public void release();
}
