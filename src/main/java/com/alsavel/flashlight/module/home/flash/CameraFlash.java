/*
 * Switches the torch through the camera2 API. The constructor picks a camera and opens it
 * asynchronously; DeviceCallback keeps the device and calls createSession, which makes an
 * offscreen surface and asks for a capture session, and SessionCallback keeps the session, builds
 * the request builder and lights the torch if flashOnStart is set. on and off send repeating
 * requests through that builder and session, so before the session is configured they do nothing.
 * release marks the object released and clears the camera state.
 */
package com.alsavel.flashlight.module.home.flash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class CameraFlash implements FlashController {
    private final CameraCaptureSession.StateCallback sessionCallback = new SessionCallback(this);
    CameraDevice device;
    CameraCaptureSession session;
    CaptureRequest.Builder requestBuilder;
    Surface surface;
    CaptureRequest lastRequest;
    /**
     * Read when the session is configured, so the torch starts lit without a later call to on;
     * release clears it.
     */
    boolean flashOnStart;
    /**
     * Set by release(), so a device that opens afterwards is closed at once.
     */
    boolean released;
    private CameraManager cameraManager;
    private String cameraId;
    private SurfaceTexture surfaceTexture;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraFlash(Context context, boolean flashOn) {
        this.flashOnStart = flashOn;
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            if (cameraManager != null) {
                // The loop never breaks, so the last camera that is not front-facing and has a
                // stream map wins; with no such camera cameraId stays null.
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String id : cameraIds) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                        continue;
                    }

                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }

                    cameraId = id;
                }
            }
        } catch (CameraAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Returns before the device exists; it arrives later in DeviceCallback.onOpened.
        openCamera(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void on() {
        if (requestBuilder != null && session != null) {
            try {
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                requestBuilder.addTarget(surface);
                lastRequest = requestBuilder.build();
                // A repeating request, so the torch stays lit until the next request replaces it.
                session.setRepeatingRequest(lastRequest, null, null);
            } catch (CameraAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void off() {
        try {
            // Needs builder, session and surface; when any of them is missing the call does
            // nothing.
            if (requestBuilder != null && session != null && surface != null) {
                // now let's just turn off that LED light...
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                requestBuilder.addTarget(surface);
                CaptureRequest request = requestBuilder.build();
                session.setRepeatingRequest(request, null, null);
                lastRequest = request;
            }
        } catch (CameraAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void release() {
        released = true;
        closeCamera();
        flashOnStart = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openCamera(Context context) {
        if (cameraManager != null) {
            try {
                // Without the camera permission no device is opened, so on and off stay no-ops for
                // this object's life.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // A null handler makes DeviceCallback run on the calling thread's looper.
                cameraManager.openCamera(cameraId, new DeviceCallback(CameraFlash.this), null);
            } catch (CameraAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    final void createSession() {
        // A new texture and surface per session; closeCamera releases both, and these two fields
        // are always set together.
        final SurfaceTexture texture = surfaceTexture = new SurfaceTexture(0, false);
        // The buffer size is set before the Surface is made from the texture.
        texture.setDefaultBufferSize(1280, 720);
        Surface surf = surface = new Surface(texture);
        ArrayList<Surface> surfaces = new ArrayList<Surface>(1);
        surfaces.add(surf);
        // offscreen surface used as the target of the flash capture requests
        try {
            // Configuration finishes asynchronously in SessionCallback.onConfigured, which stores
            // the session and builds the request.
            device.createCaptureSession(surfaces, sessionCallback, null);
        } catch (CameraAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // cleans everything up
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    final void closeCamera() {
        // Also run from DeviceCallback.onDisconnected; a second call finds nothing to close.
        if (device != null) {
            device.close();
        }
        device = null;
        session = null;
        lastRequest = null;
        // surfaceTexture is non-null whenever surface is, since createSession sets both together.
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
        }
        surface = null;
        surfaceTexture = null;
    }
}
