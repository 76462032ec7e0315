package com.alsavel.flashlight.module.mirror.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.mvp.view.MvpView;
import com.alsavel.flashlight.module.mirror.ImageParameters;

import java.io.IOException;
import java.util.List;

/**
 * Description: camera preview used as a mirror
 */
public class MirrorCameraView extends MvpView implements SurfaceHolder.Callback {
    public static final String TAG = "a";

    private SurfaceHolder surfaceHolder;
    private int cameraId;

    /**
     * Current image parameters.
     */
    private ImageParameters imageParameters;

    private Camera camera;

    private Activity activity;

    private ImageView skinView;

    /**
     * Registers for surface callbacks, shows the default skin, and sets camera and image
     * parameters from saved state.
     */
    public void init(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        SurfaceView preview = (SurfaceView) findView(R.id.camera_preview_view);

        // We also need to track when surface is created, so we will get notified when
        // we are ready to start camera preview.
        preview.getHolder().addCallback(this);

        skinView = (ImageView) findView(R.id.img_mirror_skin);
        skinView.setImageResource(R.drawable.mirror_skin5);

        initParameters(savedInstanceState);
    }

    /**
     * Restores the camera id and image parameters after recreation; otherwise uses the front
     * camera and new parameters.
     */
    private void initParameters(Bundle savedInstanceState) {
        int deviceOrientation = activity.getResources().getConfiguration().orientation;

        boolean isPortrait = deviceOrientation == Configuration.ORIENTATION_PORTRAIT;

        /* On the first launch: set default parameters, set cameraId to use front camera by default.
           On the rotation: restore all the data. */
        if (savedInstanceState == null) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            imageParameters = new ImageParameters();
            imageParameters.isPortrait = isPortrait;
        } else {
            // A missing key returns 0.
            cameraId = savedInstanceState.getInt("camera_id");
            imageParameters = (ImageParameters) savedInstanceState.getParcelable("image_info");
            if (imageParameters != null) {
                // Orientation comes from the current configuration, since the saved value can be
                // stale after rotation.
                imageParameters.isPortrait = isPortrait;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so the preview can be reattached when restarted.
        this.surfaceHolder = holder;

        // Any open camera is released before reopening, so the same camera is not opened twice.
        stopCamera();
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface goes when the screen leaves the foreground; surfaceCreated reopens the camera.
        stopCamera();
    }

    /*
     * Rotate the camera preview to match the current display rotation.
     */
    private void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Front-facing camera.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: angles are added and negated to undo the mirroring; for example sensor
            // 270 and display 90 give 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: the display angle is subtracted, with 360 added to stay non-negative;
            // for example sensor 90 and display 270 give 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        // imageParameters must be non-null here; this method dereferences it directly.
        imageParameters.displayOrientation = result;
        imageParameters.screenRotation = degrees;

        camera.setDisplayOrientation(imageParameters.displayOrientation);
    }

    /*
     * Choose the best camera resolution and set picture format for taking pictures and configure
     * auto-focus.
     */
    private void configureCameraParameters() {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }

        // Choose the largest possible size for camera preview. We better show good picture to user.
        Camera.Size previewSize = chooseLargestSize(parameters.getSupportedPreviewSizes());

        // Choose largest possible size for actual picture. We can have very large image from camera.
        Camera.Size pictureSize = chooseLargestSize(parameters.getSupportedPictureSizes());

        // Set up for taking JPEG pictures.
        parameters.setPictureFormat(ImageFormat.JPEG);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        // Let's set jpeg quality to the highest.
        parameters.setJpegQuality(100);

        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);
    }

    /**
     * Returns the size with the largest pixel area, the first one on ties, or null for a null or
     * empty list.
     */
    private Camera.Size chooseLargestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size currentSize = null;
        for (Camera.Size size : sizes) {
            if (currentSize == null || currentSize.width * currentSize.height < size.width * size.height) {
                currentSize = size;
            }
        }
        return currentSize;
    }

    /**
     * Opens the camera, sets orientation and parameters, then attaches the surface; if opening
     * fails it returns without starting a preview.
     */
    private void startCameraPreview() {
        try {
            Logger.debug(TAG, "startCameraPreview()->mCameraID=" + cameraId);
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Logger.debug(TAG, "Can't open camera with id " + cameraId);
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        if (camera == null) {
            return;
        }

        // Orientation and parameters are set before startPreview so the preview starts with them.
        setCameraDisplayOrientation();
        configureCameraParameters();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.debug("", "Can't start camera preview due to IOException " + e);
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public ImageView getSkinView() {
        return skinView;
    }

    public void saveState(Bundle outState) {
        outState.putInt("camera_id", cameraId);
        outState.putParcelable("image_info", imageParameters);
    }

    /**
     * Releases any open camera and opens it again on the saved surface.
     */
    public void restartPreview() {
        stopCamera();
        startCameraPreview();
    }

    /**
     * The preview is stopped before release, and the field is cleared so repeated calls do
     * nothing.
     */
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mirror_layout;
    }
}
