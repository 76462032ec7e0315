/*
 * Finishes camera setup for CameraFlash once its capture session is configured: stores the
 * session, creates the request builder that on and off reuse, and lights the torch right away when
 * the flash was requested at construction.
 */
package com.alsavel.flashlight.module.home.flash;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class SessionCallback extends CameraCaptureSession.StateCallback {
    final CameraFlash camera;

    SessionCallback(CameraFlash camera) {
        this.camera = camera;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onConfigured(@NonNull CameraCaptureSession session) {
        camera.session = session;
        // Device or surface is null when the camera was closed while the session was configuring;
        // no request is built then.
        if (camera.device == null || camera.surface == null) {
            return;
        }
        try {
            camera.requestBuilder = camera.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (camera.flashOnStart) {
                camera.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                camera.requestBuilder.addTarget(camera.surface);
                camera.lastRequest = camera.requestBuilder.build();
                // Kept as lastRequest, as on() does, so the torch stays lit until another request
                // replaces it.
                camera.session.setRepeatingRequest(camera.lastRequest, null, null);
            }
        } catch (CameraAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
    }
}
