/*
 * Drives TorchActivity through its camera permission flow and checks how PresenterHandler treats a
 * target that has been collected. setUp registers a back camera through TestCameras and turns on
 * auto-open, so starting the activity without the permission makes it request CAMERA at once. The
 * permission tests then feed a grant or a refusal to onRequestPermissionsResult, or make the
 * rationale due so a dialog appears instead of the request. Each checks the torch button, the
 * light image or the toast. The last test posts messages before and after the handler's target is
 * collected and counts which are handled.
 */
package com.alsavel.flashlight.common.mvp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.TestCameras;
import com.alsavel.flashlight.module.home.presenter.TorchActivity;
import com.alsavel.flashlight.module.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The permissions argument handed to onRequestPermissionsResult, matching what the activity
     * requested.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestCameras.addBackCamera(app);
        SettingPrefs.setAutoOpen(true);
    }

    private TorchActivity startWithoutPermission() {
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class).setup().get();
        // Asserting the first requested permission confirms each test starts from a pending camera
        // request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return activity;
    }

    @Test
    public void grantedCameraRequestLightsTheTorch() {
        TorchActivity activity = startWithoutPermission();
        // The grant is recorded on the shadow app before the callback, so any permission check the
        // activity makes afterwards finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});

        // A granted result lights the torch right away: the button is selected and the light image
        // is visible.
        assertTrue(activity.findViewById(R.id.btn_flash_light).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_torch_light).getVisibility());
    }

    @Test
    public void refusedCameraRequestShowsTheToastAndLeavesTheTorchOff() {
        TorchActivity activity = startWithoutPermission();
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.text_toast_for_camera_permission), ShadowToast.getTextOfLatestToast());
        // A refusal leaves the button unselected, so the torch stays off.
        assertTrue(!activity.findViewById(R.id.btn_flash_light).isSelected());
    }

    @Test
    public void rationaleShowsWhenDueAndItsCancelRefusesOnce() {
        // With the rationale due, starting the activity shows the explanation dialog in place of a
        // request, which is why no requested permission is recorded yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.text_apply_for_camera_permission), message.getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Cancelling the dialog is treated as a refusal; after the looper runs the posted work, a
        // count of one toast shows the refusal is reported once.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_toast_for_camera_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void messageForATargetThatIsGoneIsDropped() {
        List<Message> handled = new ArrayList<>();
        // Clearing this slot later removes the test's strong reference, leaving the target
        // reachable only through whatever the handler holds.
        Object[] target = {new Object()};
        PresenterHandler<Object> handler = new PresenterHandler<Object>(target[0]) {
            @Override
            public void handleMessage(Object ref, Message msg) {
                handled.add(msg);
            }
        };
        // Delivered after 100 ms of looper time while the target is still alive, giving one
        // handled message.
        handler.scheduleMessage(7, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, handled.size());

        // The probe is also weak, so it reports when the target has really been collected; the gc
        // loop runs at most 20 times, stopping as soon as it has.
        WeakReference<Object> probe = new WeakReference<>(target[0]);
        target[0] = null;
        handler.postMessage(handler.obtainMessage(8));
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at one, so the message posted after the target was collected is dropped
        // rather than passed to handleMessage.
        assertEquals(1, handled.size());
    }
}
