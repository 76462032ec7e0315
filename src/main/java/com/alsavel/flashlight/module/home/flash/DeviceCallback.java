package com.alsavel.flashlight.module.home.flash;

import android.hardware.camera2.CameraDevice;
import android.support.annotation.NonNull;

/**
 * Passes device open and close events to the owning CameraFlash.
 */
class DeviceCallback extends CameraDevice.StateCallback {
    final CameraFlash camera;

    DeviceCallback(CameraFlash camera) {
        this.camera = camera;
    }

    @Override
    public void onOpened(@NonNull CameraDevice cameraDevice) {
        // A camera released while it was opening does not keep the device.
        if (camera.released) {
            cameraDevice.close();
            return;
        }
        camera.device = cameraDevice;

        // The session needs device to be set first.
        camera.createSession();
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice cameraDevice) {
        // Only closes the camera when cameraDevice is the current device, so a stale device's
        // callback does not clear newer state.
        if (camera.device == cameraDevice) {
            // cleanly close our camera
            camera.closeCamera();
        }
    }

    @Override
    public void onError(@NonNull CameraDevice cameraDevice, int err) {
    }
}
