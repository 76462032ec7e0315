/*
 * Exercises AnalyseActivity, the scan screen opened from CoolerActivity's wheels. It covers the
 * screen's translation animation and text change, how the first battery broadcast starts the
 * analyser, and the timed report back to the cooler screen. open builds the activity with the
 * choreographer paused so layout finishes before resume, and frames advances the paused clock in
 * 16 ms steps to stand in for drawn frames. Some tests swap RecordingTask in as the analyser to
 * capture the arguments of start without scanning; the last runs the real scan against the wall
 * clock, then opens CoolerActivity with the intent it returns.
 */
package com.alsavel.flashlight.module.cooler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.module.cooler.task.CoolerTask;
import com.alsavel.flashlight.module.cooler.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class AnalyseActivityTest {

    /** Records the start calls instead of scanning. */
    static class RecordingTask extends CoolerTask {
        /**
         * starts counts the calls, so a second start would show up; progress and charging keep the
         * first two arguments of the latest call.
         */
        int starts;
        double progress;
        boolean charging;

        @Override
        public void start(double progress, boolean isFirst, boolean isLast, CoolerCallback callBack) {
            starts++;
            this.progress = progress;
            this.charging = isFirst;
        }

        @Override
        public void stop() {
        }
    }

    private static AnalyseActivity open(String temperature) {
        // from_type 1 is the value a tap on the CPU wheel sends, as CoolerActivityTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyseActivity.class)
                .putExtra("from_type", 1);
        // Passing null leaves the temperature extra out, so the activity has to fall back on the
        // battery reading.
        if (temperature != null) {
            intent.putExtra("temperature", temperature);
        }
        return open(intent);
    }

    private static AnalyseActivity open(Intent intent) {
        // Frames run only as the clock is moved on. The screen is laid out before onResume starts
        // the 800 ms scan timer, so a slow first start cannot build the scan for a phone of no height.
        ShadowChoreographer.setPaused(true);
        ActivityController<AnalyseActivity> controller = Robolectric.buildActivity(AnalyseActivity.class, intent)
                .create().start().postCreate(null).visible();
        // The 20 ms idle runs the posted layout work while frames are still paused and before
        // resume is called.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        AnalyseActivity activity = controller.resume().postResume().get();
        activity.onWindowFocusChanged(true);
        return activity;
    }

    private static Intent battery(int tenths, int status) {
        // The battery "temperature" extra is an int in tenths of a degree, so 305 means 30.5;
        // status is a BatteryManager status constant.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenths).putExtra("status", status);
    }

    /** Moves the clock on frame by frame, as the screen would be drawn. */
    private static void frames(long millis) {
        // For 500 ms this takes 32 steps, t = 0, 16, ..., 496, so the clock actually moves 512 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(AnalyseActivity activity) {
        return ((TextView) activity.findViewById(R.id.analyse_textView1)).getText().toString();
    }

    @Test
    public void tapOnAWheelOpensTheScanMovingOverThePhone() {
        ActivityController<CoolerActivity> cooler = Robolectric.buildActivity(CoolerActivity.class).setup();
        View wheel = cooler.get().findViewById(R.id.progressBar_CPU);
        // A down and an up at the same point inside the wheel count as a tap; the intent it starts
        // then opens the analyse screen, so the hand-off between the two screens is covered.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent started = shadowOf(cooler.get()).getNextStartedActivity();
        cooler.pause().stop().destroy();
        assertEquals(AnalyseActivity.class.getName(), started.getComponent().getClassName());

        AnalyseActivity activity = open(started);
        frames(500);

        // About half a second in, the animator is still running, the background and the light
        // image have both moved, and the first text is still shown.
        assertTrue(activity.translationAnimator.isRunning());
        assertTrue(activity.findViewById(R.id.analyse_imageView_background).getTranslationY() < 0);
        assertNotEquals(0f, activity.lightImage.getTranslationY());
        assertEquals(activity.getString(R.string.analyse_text1), text(activity));
    }

    @Test
    public void textChangesOnceTheScanLightPassesItsMark() {
        AnalyseActivity activity = open("36.5");
        // At 600 ms the first text still shows; the next 1000 ms moves the light past its mark and
        // starts the text's animation.
        frames(600);
        assertEquals(activity.getString(R.string.analyse_text1), text(activity));

        frames(1000);
        // Nothing draws here, so the text's push-up animation is played to its end by hand
        Animation out = activity.findViewById(R.id.analyse_textView1).getAnimation();
        // The first call starts the animation at the current time, and the second asks for a point
        // one full duration later, which ends it so the work done at its end swaps the text.
        out.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        out.getTransformation(SystemClock.uptimeMillis() + out.computeDurationHint(), new Transformation());
        assertEquals(activity.getString(R.string.analyse_text2), text(activity));
    }

    @Test
    public void firstBatteryBroadcastStartsTheScanWithTheCoolerTemperature() {
        AnalyseActivity activity = open("41.2");
        RecordingTask task = new RecordingTask();
        activity.analyser = task;

        // Of the charging and the discharging broadcast, only the first starts the scan; it passes
        // the intent's 41.2 rather than the battery's 30.5, with the charging status as the flag.
        activity.sendBroadcast(battery(305, BatteryManager.BATTERY_STATUS_CHARGING));
        activity.sendBroadcast(battery(305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, task.starts);
        assertEquals(41.2, task.progress, 0);
        assertTrue(task.charging);
    }

    @Test
    public void withoutACoolerTemperatureTheBatteryReadingStartsTheScan() {
        AnalyseActivity activity = open((String) null);
        RecordingTask task = new RecordingTask();
        activity.analyser = task;

        activity.sendBroadcast(battery(305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(getMainLooper()).idle();

        // Without an intent temperature, 305 tenths, 30.5, is used, allowing up to half a degree
        // more; a discharging status gives a false flag.
        assertTrue(task.progress >= 30.5 && task.progress <= 31.0);
        assertFalse(task.charging);
    }

    @Test
    public void scanReportsAfter4400MsAndTheCoolerScreenShowsItsTemperature() throws Exception {
        AnalyseActivity activity = open("41.2");
        // Back returns true while the scan runs, so the screen stays until the scan has reported.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Set to -1 so the later check proves the scan wrote a new value.
        TaskManager.phoneState = -1;

        Instant start = Instant.now();
        activity.sendBroadcast(battery(305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Real time must pass: up to 300 rounds of a 50 ms sleep, about 15 s, each draining the
        // main looper, until the activity finishes.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // The report comes no sooner than 4400 ms after the broadcast that started the scan.
        assertTrue(Duration.between(start, Instant.now()).toMillis() >= 4400);
        assertNotEquals(-1, TaskManager.phoneState);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolerActivity.class.getName(), back.getComponent().getClassName());
        // The cooler temperature travels back as the string extra "backtemperature".
        assertEquals("41.2", back.getStringExtra("backtemperature"));

        // Resetting currentTemperature means the shown 41.2 can only come from the intent's extra.
        CoolerActivity.currentTemperature = 0;
        ActivityController<CoolerActivity> cooler = Robolectric.buildActivity(CoolerActivity.class, back).setup();
        TextView shown = cooler.get().findViewById(R.id.main_textView_temperature);
        assertEquals("41.2", shown.getText().toString());
        cooler.pause().stop().destroy();
    }
}
