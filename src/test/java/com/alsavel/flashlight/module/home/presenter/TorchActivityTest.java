/*
 * Runs TorchActivity under Robolectric with a back camera added through TestCameras and the camera
 * permission granted. The torch state is checked two ways: drawnLit reads the button and the light
 * view, and flash reads, through reflection, the flash mode of the repeating request held by
 * CameraFlash's session. Tests cover the permission flow, tapping, pager modes and blink timing,
 * battery readouts and the low-battery warning, the rating dialog, notification launches and the
 * other buttons. Every launch goes through launch, which idles the main looper, and close tears
 * down the one open screen after each test.
 */
package com.alsavel.flashlight.module.home.presenter;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CaptureRequest;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.TestCameras;
import com.alsavel.flashlight.common.prefs.Preferences;
import com.alsavel.flashlight.module.cooler.CoolerActivity;
import com.alsavel.flashlight.module.home.TorchStats;
import com.alsavel.flashlight.module.home.flash.CameraFlash;
import com.alsavel.flashlight.module.home.flash.FlashController;
import com.alsavel.flashlight.module.mirror.presenter.MirrorActivity;
import com.alsavel.flashlight.module.setting.SettingActivity;
import com.alsavel.flashlight.module.setting.SettingPrefs;
import com.alsavel.flashlight.ui.LoopViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {
    /**
     * Boxed so that assertEquals compares them with flash(), which returns an Integer or null.
     */
    private static final Integer TORCH = CaptureRequest.FLASH_MODE_TORCH, OFF = CaptureRequest.FLASH_MODE_OFF;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TorchActivity> screen;

    @Before
    public void setUp() {
        TestCameras.addBackCamera(app);
        shadowOf(app).grantPermissions(CAMERA);
        // Auto-open, vibration and the low-battery warning start on. The app counts as rated, so
        // tests that don't set the counts see no rating dialog.
        SettingPrefs.setAutoOpen(true);
        SettingPrefs.setCanVibrate(true);
        SettingPrefs.setWarnLowBattery(true);
        TorchStats.setHasRatedApp(true);
    }

    @After
    public void close() {
        // screen keeps only the latest controller. Tests that launch more than once call close in
        // between, so each earlier screen is destroyed too.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    private TorchActivity launch(Intent intent) {
        screen = Robolectric.buildActivity(TorchActivity.class, intent).setup();
        // Idling runs work queued on the main looper during setup before the test inspects the
        // activity.
        idle();
        return screen.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private CameraFlash field by name. The controller must be a CameraFlash, or get
     * throws.
     */
    private static Object field(FlashController flash, String name) throws Exception {
        Field field = CameraFlash.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(flash);
    }

    /** The flash mode of the request the camera session repeats, null when there is none. */
    private static Integer flash(TorchActivity a) throws Exception {
        Object session = field(a.controller, "session");
        // Without a session there is no flash mode. A session with no repeating request also gives
        // null.
        CaptureRequest request = session == null ? null
                : ((TestCameras.StandInCaptureSession) Shadow.extract(session)).repeating;
        return request == null ? null : request.get(CaptureRequest.FLASH_MODE);
    }

    private static boolean drawnLit(TorchActivity a) {
        // Needs both the selected button and the visible light view, so a half-updated screen
        // counts as not lit.
        return a.flashButton.isSelected() && a.torchLight.getVisibility() == View.VISIBLE;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void autoOpenLightsTheTorchOnceTheSessionIsConfigured() throws Exception {
        TorchActivity a = launch(null);
        assertTrue(drawnLit(a));
        assertEquals(TORCH, flash(a));
    }

    private static void answerCameraRequest(TorchActivity a, int result) {
        // The last permission request must have asked for the camera alone.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Delivered the way Android does, which also ends the pending request.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, answer);
        // Lets whatever the permission result queued run before the assertions.
        idle();
    }

    @Test
    public void aFlashReleasedWhileItsCameraOpensKeepsNoDevice() throws Exception {
        // Released right after construction, before the looper has run the camera open. After
        // idling, neither a device nor a session may remain.
        FlashController flash = new CameraFlash(app, true);
        flash.release();
        idle();
        assertNull(field(flash, "device"));
        assertNull(field(flash, "session"));
    }

    @Test
    public void withoutPermissionTheLightButtonAsksAgainAndGrantingLightsIt() throws Exception {
        // Denied from the start: the launch asks for the camera, and the denial shows a toast and
        // leaves no controller.
        shadowOf(app).denyPermissions(CAMERA);
        TorchActivity a = launch(null);
        answerCameraRequest(a, PERMISSION_DENIED);
        assertEquals(a.getString(R.string.text_toast_for_camera_permission), ShadowToast.getTextOfLatestToast());
        assertNull(a.controller);
        assertFalse(drawnLit(a));

        // Tapping the light while denied asks again. Granting in the shadow before the answer lets
        // the camera open and the torch light.
        a.flashButton.performClick();
        shadowOf(app).grantPermissions(CAMERA);
        answerCameraRequest(a, PERMISSION_GRANTED);
        assertTrue(drawnLit(a));
        assertEquals(TORCH, flash(a));
    }

    @Test
    public void tappingTheLightSwitchesItWithAShortVibrationAndCountsEachOff() throws Exception {
        // With vibration off, the tap that turns the light off leaves the vibrator at 0 ms. With
        // it on, the next tap vibrates for 50 ms. Only the tap that turns the light off adds to
        // the close count.
        SettingPrefs.setCanVibrate(false);
        TorchActivity a = launch(null);
        Vibrator vibrator = (Vibrator) a.getSystemService(Activity.VIBRATOR_SERVICE);
        int offs = TorchStats.getCloseTorchCount();
        a.flashButton.performClick();
        assertFalse(drawnLit(a));
        assertEquals(OFF, flash(a));
        assertEquals(offs + 1, TorchStats.getCloseTorchCount());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        SettingPrefs.setCanVibrate(true);
        a.flashButton.performClick();
        assertTrue(drawnLit(a));
        assertEquals(TORCH, flash(a));
        assertEquals(offs + 1, TorchStats.getCloseTorchCount());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    /** When the blink timer asks for a flash switch, on its own thread. */
    private final List<Long> switches = new CopyOnWriteArrayList<>();

    /**
     * Polls for up to 10 s, idling the main looper between checks so queued switch messages are
     * applied. The recorded times are returned and cleared, and fewer than count fails the test.
     */
    private List<Long> awaitSwitches(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (switches.size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(2);
        }
        idle();
        List<Long> times = new ArrayList<>(switches);
        switches.clear();
        assertTrue(times.size() >= count);
        return times;
    }

    /**
     * The gap from switch index to index + 1 may be at most 25 ms short of the period and must be
     * less than 400 ms over it. For a 1000 ms period that means 975 <= gap < 1400.
     */
    private static void assertGap(List<Long> times, int index, long period) {
        long gap = times.get(index + 1) - times.get(index);
        assertTrue(gap + " ms for " + period, gap >= period - 25 && gap < period + 400);
    }

    @Test
    public void pagerModesWhileLitAreSteadyBlinkingOrSos() throws Exception {
        // Opened a second time in the same process, as after leaving the screen with back.
        launch(null);
        close();
        TorchActivity a = launch(null);
        LoopViewPager pager = (LoopViewPager) a.findViewById(R.id.looped_viewpager);
        // Position 11 is mode 0, which keeps the torch on steadily with no timer.
        pager.setCurrentItem(11);
        idle();
        assertEquals(0, a.flashMode);
        assertNull(a.timer);
        assertEquals(TORCH, flash(a));

        // Replaces the activity's handler so that every posted message other than what 100 is
        // recorded as a flash switch.
        a.handler = new TorchHandler(a, a) {
            @Override
            public void postMessage(Message msg) {
                // Counted once queued, so the switches awaited are there for idle() to apply.
                boolean toggle = msg.what != 100;
                long now = System.currentTimeMillis();
                super.postMessage(msg);
                if (toggle) {
                    switches.add(now);
                }
            }
        };
        // Position 1 expects switches 1000 ms apart, and the torch is still reported lit
        // afterwards.
        pager.setCurrentItem(1);
        // Gaps count from the second switch: a timer's first run may be slowed by class loading,
        // and its next run is timed from the start of that one.
        assertGap(awaitSwitches(3), 1, 1000);
        assertEquals(TORCH, flash(a));
        assertTrue(drawnLit(a));
        // Position 9 expects switches 150 ms apart.
        pager.setCurrentItem(9);
        assertGap(awaitSwitches(3), 1, 150);

        // Position -1 is SOS (mode 10). From the second switch on, five gaps of 500 ms come first,
        // then one of 1500 ms.
        pager.setCurrentItem(-1);
        assertEquals(10, a.flashMode);
        List<Long> sos = awaitSwitches(8);
        for (int i = 1; i < 6; i++) {
            assertGap(sos, i, 500);
        }
        assertGap(sos, 6, 1500);
    }

    @Test
    public void pagerPositionsLeftAndRightOfTheStartGiveModesAndLabels() {
        SettingPrefs.setAutoOpen(false);
        TorchActivity a = launch(null);
        LoopViewPager pager = (LoopViewPager) a.findViewById(R.id.looped_viewpager);
        int start = pager.getCurrentItem();
        // Pairs of offset from the start and expected mode. Offsets repeat every 11 pages, so 11
        // and -11 give mode 0, 12 and -10 give mode 1, and -1 and -12 give mode 10.
        int[][] positionAndMode = {{1, 1}, {10, 10}, {11, 0}, {12, 1}, {-1, 10}, {-2, 9}, {-10, 1}, {-11, 0}, {-12, 10}};
        for (int[] c : positionAndMode) {
            pager.setCurrentItem(c[0]);
            assertEquals("position " + c[0], c[1], a.flashMode);
            // The label is read from the adapter's page at the same offset from the start. Mode 10
            // is labelled SOS, and every other mode by its number.
            TextView page = (TextView) pager.getAdapter().instantiateItem(pager, start + c[0]);
            assertEquals(c[1] == 10 ? "SOS" : String.valueOf(c[1]), page.getText().toString());
        }
    }

    /**
     * Sends a battery-changed broadcast with voltage 4200 and temperature 315. The readouts show
     * these as 4.2 V and 31.5 °C, which is millivolts over 1000 and tenths of a degree over 10.
     */
    private static void battery(Activity a, int level, int status) {
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("voltage", 4200).putExtra("temperature", 315).putExtra("status", status));
        idle();
    }

    @Test
    public void batteryBroadcastShowsReadoutsAndWarnsOnlyWhenAllFourPartsHold() throws Exception {
        TorchActivity a = launch(null);
        battery(a, 55, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Level 55 must show icon_battery_4; level 29 later shows icon_battery_2.
        assertEquals(R.drawable.icon_battery_4, shadowOf(a.batteryLevel.getDrawable()).getCreatedFromResId());
        assertEquals(String.format("%.1f V", 4.2), a.batteryVolt.getText().toString());
        assertEquals(String.format("%.1f °C", 31.5), a.temperature.getText().toString());

        // Each of these misses one part: below 30 %, not charging, lit, warning setting on.
        battery(a, 30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(a, 29, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(a, 29, BatteryManager.BATTERY_STATUS_FULL);
        SettingPrefs.setWarnLowBattery(false);
        battery(a, 29, BatteryManager.BATTERY_STATUS_DISCHARGING);
        SettingPrefs.setWarnLowBattery(true);
        // This tap turns the auto-opened torch off, so the next broadcast lacks only the lit part.
        a.flashButton.performClick();
        battery(a, 29, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(ShadowDialog.getLatestDialog());

        // Lit again, a 29 % discharging broadcast meets all four parts and the warning dialog
        // appears. Its OK button turns the torch off.
        a.flashButton.performClick();
        battery(a, 29, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.icon_battery_2, shadowOf(a.batteryLevel.getDrawable()).getCreatedFromResId());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(a.getString(R.string.text_low_battery_warning),
                ((TextView) warning.findViewById(R.id.home_dialog_content)).getText().toString());
        warning.findViewById(R.id.home_dialog_ok).performClick();
        assertFalse(warning.isShowing());
        assertFalse(drawnLit(a));
        assertEquals(OFF, flash(a));
    }

    /**
     * Writes the counters straight into the home preference store, so a launch and a tap start
     * from known counts.
     */
    private static void setCounts(int torchOffs, int homeVisits, boolean rated) {
        Preferences store = Preferences.of("home_pfs_setting");
        store.putInt("key_count_of_close_torch", torchOffs);
        store.putInt("key_count_of_enter_home", homeVisits);
        TorchStats.setHasRatedApp(rated);
    }

    @Test
    public void ratingIsOfferedAfterMoreThanThreeOffsAndVisitsAndRatingOpensTheStorePage() {
        // Counts before the launch and the tap, each missing one part: {torch-offs, home visits, rated}.
        Object[][] notOffered = {{2, 3, false}, {3, 2, false}, {3, 3, true}};
        // Each case differs from the offered {3, 3, false} in one place. Each one launches, taps
        // once and closes, and none may show a dialog.
        for (Object[] c : notOffered) {
            setCounts((Integer) c[0], (Integer) c[1], (Boolean) c[2]);
            launch(null).flashButton.performClick();
            close();
        }
        assertNull(ShadowDialog.getLatestDialog());

        setCounts(3, 3, false);
        TorchActivity a = launch(null);
        a.flashButton.performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without marking the app rated.
        rating.findViewById(R.id.home_dialog_cancel).performClick();
        assertFalse(rating.isShowing());
        assertFalse(TorchStats.hasRatedApp());

        // The light goes on and then off again, and the dialog shows once more because the app is
        // still unrated.
        a.flashButton.performClick();
        a.flashButton.performClick();
        rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // OK marks the app rated and starts a view whose data ends with this app's package id as
        // the id query.
        rating.findViewById(R.id.home_dialog_ok).performClick();
        assertFalse(rating.isShowing());
        assertTrue(TorchStats.hasRatedApp());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("?id=" + a.getPackageName()));
    }

    /**
     * Counts the notification-click lines logged under the analytics tag.
     */
    private static long notificationClicks() {
        return ShadowLog.getLogsForTag("AnalyticsStub").stream()
                .filter(log -> log.msg.equals("event event_clicked_notification")).count();
    }

    @Test
    public void openingFromTheNotificationLogsTheClick() throws Exception {
        // The activity is singleTask, so later intents reach it through newIntent rather than a
        // new instance. Only intents carrying the notification extra add a click.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, TorchActivity.class), 0).launchMode);
        Intent fromNotification = new Intent(app, TorchActivity.class).putExtra("key_from_notification", true);
        launch(fromNotification);
        assertEquals(1, notificationClicks());
        screen.newIntent(new Intent(app, TorchActivity.class));
        assertEquals(1, notificationClicks());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent saved in notification 1's content PendingIntent, so the extra is the
        // one the app's own notification carries.
        Intent notification = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        screen.newIntent(notification);
        assertEquals(2, notificationClicks());
        // The activity's intent is replaced by the newest one.
        assertSame(notification, screen.get().getIntent());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheMirrorHasTheCameraUntilItReturns() throws Exception {
        TorchActivity a = launch(null);
        a.findViewById(R.id.btn_more_tools).performClick();
        assertEquals(MoreActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(a));
        a.findViewById(R.id.rl_battery_ctl_layout).performClick();
        assertEquals(CoolerActivity.class.getName(), next(a));

        // Opening the mirror hands over the camera: the torch is drawn off and the old
        // controller's lastRequest is cleared.
        FlashController before = a.controller;
        a.findViewById(R.id.rl_compass).performClick();
        ShadowActivity.IntentForResult mirror = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MirrorActivity.class.getName(), mirror.intent.getComponent().getClassName());
        assertEquals(100, mirror.requestCode);
        assertFalse(drawnLit(a));
        assertNull(field(before, "lastRequest"));

        // Returning from the mirror builds a new controller. It stays unlit, with no flash mode,
        // until the light is tapped.
        shadowOf(a).receiveResult(mirror.intent, Activity.RESULT_OK, null);
        idle();
        assertNotSame(before, a.controller);
        assertFalse(drawnLit(a));
        assertNull(flash(a));
        a.flashButton.performClick();
        assertEquals(TORCH, flash(a));
    }
}
