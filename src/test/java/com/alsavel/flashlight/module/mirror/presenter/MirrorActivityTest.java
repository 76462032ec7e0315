/*
 * Drives MirrorActivity under Robolectric and checks the camera against the preview surface's
 * lifecycle. Creating a surface opens the front camera and previews into that holder, while
 * destroying the surface or creating a second one releases the camera. The exit button and back
 * close the screen and release it, and recreation keeps the saved id and parameters. No surface
 * exists until createSurface fires the view's callbacks by hand. The open Camera is read by
 * reflection through BaseActivity's viewDelegate and MirrorCameraView's camera fields, so renaming
 * either field breaks these tests.
 */
package com.alsavel.flashlight.module.mirror.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.TestCameras;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.module.mirror.ImageParameters;
import com.alsavel.flashlight.module.mirror.view.MirrorCameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {
    /**
     * Rebuilt before every test, so each test gets a fresh, fully set-up activity.
     */
    private ActivityController<MirrorActivity> controller;

    @Before
    public void setUp() {
        // Runs before the activity is built, because surface creation later opens the front
        // camera, which the first test checks by id.
        TestCameras.addFrontCamera();
        controller = Robolectric.buildActivity(MirrorActivity.class).setup();
    }

    /** Tells the view's callback that the preview surface exists, as the window would. */
    private static SurfaceHolder createSurface(MirrorActivity activity) {
        // The fake holder collects the callbacks the view added. Nothing else calls them here, so
        // each is called directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (SurfaceView) activity.findViewById(R.id.camera_preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    /**
     * Returns whatever Camera the view delegate holds right now, or null once the delegate has
     * dropped it.
     */
    private static Camera openCamera(MirrorActivity activity) throws Exception {
        Field delegate = BaseActivity.class.getDeclaredField("viewDelegate");
        delegate.setAccessible(true);
        Field camera = MirrorCameraView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        // The delegate must be a MirrorCameraView, or Field.get throws IllegalArgumentException.
        return (Camera) camera.get(delegate.get(activity));
    }

    @Test
    public void surfaceCreatedStartsFrontPreviewTurnedToDisplay() throws Exception {
        SurfaceHolder holder = createSurface(controller.get());

        Camera camera = openCamera(controller.get());
        // ShadowCamera records the last opened id statically, across every open in the test.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        // Front sensor at 270 with the display at 0 turns the preview by 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // A second surface releases the first camera instead of opening it twice.
        createSurface(controller.get());
        // The check is on the camera fetched before the second surface, not on the one the
        // delegate may hold now.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void leavingTheScreenReleasesTheCameraAndComingBackReopensIt() throws Exception {
        SurfaceHolder holder = createSurface(controller.get());
        Camera camera = openCamera(controller.get());
        // The window takes the preview surface away when the screen goes to the background.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            // Only surfaceDestroyed is fired; the activity itself stays resumed.
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());

        createSurface(controller.get());
        // The camera is read from the delegate again, because the old one is released and a new
        // one must be previewing.
        assertTrue(shadowOf(openCamera(controller.get())).isPreviewing());
    }

    @Test
    public void skinButtonCyclesFiveSkins() {
        MirrorActivity activity = controller.get();
        ImageView skin = activity.findViewById(R.id.img_mirror_skin);
        // The screen opens on skin 5, so the first click wraps to skin 1. Six clicks run 1, 2, 3,
        // 4, 5, 1 and prove the cycle wraps after five skins.
        assertEquals(R.drawable.mirror_skin5, shadowOf(skin.getDrawable()).getCreatedFromResId());
        int[] expected = {R.drawable.mirror_skin1, R.drawable.mirror_skin2, R.drawable.mirror_skin3,
                R.drawable.mirror_skin4, R.drawable.mirror_skin5, R.drawable.mirror_skin1};
        for (int res : expected) {
            activity.findViewById(R.id.btn_choose_skin).performClick();
            assertEquals(res, shadowOf(skin.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void exitClosesAndReleasesCamera() throws Exception {
        createSurface(controller.get());
        Camera camera = openCamera(controller.get());

        controller.get().findViewById(R.id.camera_exit).performClick();
        // The exit click only finishes the activity; the camera is checked after the lifecycle
        // teardown below.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backClosesAndReleasesCamera() throws Exception {
        createSurface(controller.get());
        Camera camera = openCamera(controller.get());

        // Unlike exit, back must release the camera at once and clear the delegate's field, before
        // any pause or destroy.
        controller.get().onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(openCamera(controller.get()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void recreationKeepsCameraIdAndParameters() {
        createSurface(controller.get());
        // Switches to landscape before recreate, so the new activity starts with a different
        // configuration from the one saved.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The default of -1 separates a missing key from a stored id.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, state.getInt("camera_id", -1));
        ImageParameters params = state.getParcelable("image_info");
        // No surface is created after recreation, so this 90 can only come from the saved state.
        assertEquals(90, params.displayOrientation);
        // The orientation flag follows the new configuration, not the saved one.
        assertFalse(params.isPortrait);
    }
}
