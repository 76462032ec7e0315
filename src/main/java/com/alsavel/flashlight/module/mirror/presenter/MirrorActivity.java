/*
 * Full-screen mirror screen: a MirrorCameraView delegate owns the preview and the camera, while
 * this activity handles the exit and skin buttons and the lifecycle hooks that restart, save or
 * release the camera. Each hook checks the delegate for null before using it.
 */
package com.alsavel.flashlight.module.mirror.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.common.mvp.databind.DataBinder;
import com.alsavel.flashlight.module.mirror.view.MirrorCameraView;

public class MirrorActivity extends BaseActivity<MirrorCameraView, DataBinder> {

    private int skinIndex = 0;
    private int[] skinResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);
        viewDelegate.init(this, savedInstanceState);

        // The first entry is the skin the view sets in init, so index 0 matches what the screen
        // starts with.
        skinResources = new int[]{
                R.drawable.mirror_skin5,
                R.drawable.mirror_skin1,
                R.drawable.mirror_skin2,
                R.drawable.mirror_skin3,
                R.drawable.mirror_skin4};
    }

    @Override
    protected Class<MirrorCameraView> getViewClass() {
        return MirrorCameraView.class;
    }

    @Override
    protected void bindClickListeners() {
        viewDelegate.setOnClickListeners(v -> {
            if (v.getId() == R.id.camera_exit) {
                finish();
            } else if (v.getId() == R.id.btn_choose_skin) {
                // Advances and wraps at 5: from 4 it goes back to 0, giving the cycle 0, 1, 2, 3,
                // 4, 0.
                skinIndex = ++skinIndex % 5;
                viewDelegate.getSkinView().setImageResource(skinResources[skinIndex]);
            }
        }, new int[]{R.id.camera_exit, R.id.btn_choose_skin});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);
        if (viewDelegate != null) {
            viewDelegate.restartPreview();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewDelegate != null) {
            viewDelegate.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (viewDelegate != null) {
            viewDelegate.stopCamera();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        if (viewDelegate != null) {
            viewDelegate.stopCamera();
        }
        super.onBackPressed();
    }


}
