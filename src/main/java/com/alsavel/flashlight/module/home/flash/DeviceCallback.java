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
    public void onOpened(@NonNull CameraDevice cd) {
        // A camera released while it was opening does not keep the device.
        if (camera.released) {
            cd.close();
            return;
        }
        camera.device = cd;

        // The session needs device to be set first.
        camera.createSession();
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice cd) {
        // Only closes the camera when cd is the current device, so a stale device's callback does
        // not clear newer state.
        if (camera.device == cd) {
            // cleanly close our camera
            camera.closeCamera();
        }
    }

    @Override
    public void onError(@NonNull CameraDevice cd, int err) {
    }
}
