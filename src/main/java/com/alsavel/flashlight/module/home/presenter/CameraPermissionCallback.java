/*
 * Handles the result of the camera permission request: on grant it installs a CameraFlash
 * controller on the activity, refreshes the torch UI for the requested state and restarts the
 * flash pattern if the torch is lit; on denial it only shows a toast.
 */
package com.alsavel.flashlight.module.home.presenter;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.mvp.permission.PermissionCallback;
import com.alsavel.flashlight.common.i.ToastUtils;
import com.alsavel.flashlight.module.home.flash.CameraFlash;

class CameraPermissionCallback implements PermissionCallback {
    CameraPermissionCallback(TorchActivity torchActivity, boolean openTorch) {
        this.activity = torchActivity;
        this.openTorch = openTorch;
    }

    @Override
    public void onPermissionGranted() {
        activity.controller = new CameraFlash(activity, openTorch);

        activity.updateTorchUi(openTorch);
        if (activity.flashOn) {
            activity.startFlashPattern();
        }
    }

    @Override
    public void onPermissionDenied() {
        ToastUtils.showToast(activity.getString(R.string.text_toast_for_camera_permission));
    }

    final TorchActivity activity;
    final boolean openTorch;
}
