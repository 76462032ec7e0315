package com.alsavel.flashlight.common.mvp.permission;

/**
 * Outcome of a runtime permission request; exactly one method is called per request.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
