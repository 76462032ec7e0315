/*
 * Switches the torch through the older android.hardware.Camera API. The constructor opens the
 * camera and, if asked, lights it; on and off read the current parameters, return when the camera
 * reports no flash modes, and write a new mode only when it differs from the current one and is
 * supported. release turns the light off before freeing the camera.
 */
package com.alsavel.flashlight.module.home.flash;

import android.hardware.Camera;

import java.util.List;

public class LegacyCameraFlash implements FlashController {

    private Camera camera;

    public LegacyCameraFlash(boolean flashOn) {

        if (camera == null) {
            camera = Camera.open();
            if (flashOn)
                on();
        }
    }

    @Override
    public void on() {
        // Requires an open camera: after release the field is null, so on and off must not be
        // called then.
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = params.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
        }
    }

    @Override
    public void off() {
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = params.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        }
    }

    @Override
    public void release() {
        if (camera != null) {
            // Turned off first so the light goes out while the camera is still held.
            off();
            camera.release();
            camera = null;
        }
    }
}
