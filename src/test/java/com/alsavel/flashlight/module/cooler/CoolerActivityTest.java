/*
 * Runs CoolerActivity under native graphics, with BitmapUtils' usage readings replaced by
 * ShadowUsage values that the tests set, so the CPU and RAM wheels get known input. setUp clears
 * the shared static state and selects Celsius before open starts the activity; that state is the
 * receiver's sample queue, the click throttle and the current temperature. Tests send battery
 * broadcasts, draining the looper after each one. They check the readout, the unit texts, the
 * chart window and axis labels, and the drawn line. Others cover the wheels' polling and how
 * pausing stops it, wheel taps that open AnalyseActivity, and leaving the screen when system
 * dialogs close.
 */
package com.alsavel.flashlight.module.cooler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.common.prefs.Preferences;
import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

/**
 * The BitmapUtils package is listed as instrumented so the shadow can replace its static methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CoolerActivityTest.ShadowUsage.class, instrumentedPackages = "com.alsavel.flashlight.common.i")
public class CoolerActivityTest {

    /** Fixed usage instead of the host's. */
    @Implements(BitmapUtils.class)
    public static class ShadowUsage {
        /**
         * Both are volatile so a value a test writes is seen by whichever thread reads the usage.
         */
        static volatile int cpu;
        static volatile int ram;

        @Implementation
        protected static int getCpuUsage() {
            return cpu;
        }

        @Implementation
        protected static int getMemoryUsage() {
            return ram;
        }
    }

    private Preferences prefs;
    private ActivityController<CoolerActivity> controller;
    private CoolerActivity activity;

    @Before
    public void setUp() {
        UpdateTemperatureReceiver.entries.clear();
        ClickThrottle.lastPassed = -1;
        CoolerActivity.currentTemperature = 0;
        // Outside the opening placeholders (20..80 and 30..70).
        ShadowUsage.cpu = 90;
        ShadowUsage.ram = 15;
        // These are the preference file and key the activity reads for its unit; each test starts
        // in Celsius, and the Fahrenheit test switches it off before opening.
        prefs = Preferences.of("condition_pfs_setting");
        prefs.putBoolean("isCentigrade", true);
    }

    @After
    public void tearDown() {
        // Closing the controller takes the activity down, so nothing of it carries into the next
        // test.
        controller.close();
    }

    private void open() {
        controller = Robolectric.buildActivity(CoolerActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    private void sendBattery(int... tenths) {
        for (int value : tenths) {
            // Draining after each broadcast makes the samples arrive in order, one per broadcast.
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", value));
            shadowOf(getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float percent(int wheelId) {
        // progress is divided by 2.7 to get a percent, so a full 270 reads as 100.
        return ((ProgressWheel) activity.findViewById(wheelId)).progress / 2.7f;
    }

    private GraphicalView chart() {
        return (GraphicalView) ((ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0);
    }

    /** The five axis texts, bottom to top. */
    private void assertAxis(String... labels) {
        // The ids run from the bottom label to the top one.
        int[] ids = {R.id.main_chartY_textView3, R.id.main_chartY_textView2, R.id.main_chartY_textView1,
                R.id.main_chartY_textView_v2, R.id.main_chartY_textView_v1};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], text(ids[i]));
        }
    }

    /** Lets the poll timer run in real time (up to 8 s). */
    private boolean wheelsReach(int cpu, int ram) throws InterruptedException {
        // Each of the 80 rounds sleeps 100 ms of real time and advances the looper 100 ms,
        // succeeding once both wheels together are within 0.01 of the targets.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Math.abs(percent(R.id.progressBar_CPU) - cpu) + Math.abs(percent(R.id.progressBar_RAM) - ram) < 0.01) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openingShowsTemperatureUnitTimeAndWheels() {
        open();
        sendBattery(365);
        assertEquals("36.5", text(R.id.main_textView_temperature));
        assertEquals("°C", text(R.id.main_imageView_temperature_corf));
        assertEquals("°C", text(R.id.main_imageView_chart_corf));
        // 2100 ms covers one two-second poll, after which the clock text and both wheels have been
        // set.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(text(R.id.main_chart_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(percent(R.id.progressBar_CPU) > 0);
        assertTrue(percent(R.id.progressBar_RAM) > 0);
    }

    @Test
    public void eachBroadcastAddsAPointThatWindowAndAxisFollow() {
        open();
        sendBattery(360, 370);
        double first = UpdateTemperatureReceiver.entries.peek().x;
        GraphicalView chart = chart();
        ChartRenderer renderer = chart.controller.getRenderer();
        // X: 10 units from the first sample; Y: centre 36.5 - 1.3 to + 3.5.
        assertEquals(first, renderer.getXAxisMin(), 0);
        assertEquals(first + 9, renderer.getXAxisMax(), 0);
        // Samples 36.0 and 37.0 centre on 36.5, so Y runs from 35.2 to 40.0, 4.8 wide, and the
        // labels are the whole degrees 35 to 39.
        assertEquals(35.2, renderer.getYAxisMin(), 1e-9);
        assertEquals(40.0, renderer.getYAxisMax(), 1e-9);
        assertAxis("35", "36", "37", "38", "39");

        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The window spans 9 X units, so one ninth of the width is the second sample's x; 37.0
        // lies 1.8 above 35.2, giving the row height × (1 − 1.8/4.8). The line is white there, and
        // the bottom row is transparent, so nothing is filled under the line.
        int x = Math.round(chart.getWidth() / 9f);
        assertEquals(Color.WHITE, bitmap.getPixel(x, Math.round(chart.getHeight() * (1 - 1.8f / 4.8f))));
        assertEquals(0, Color.alpha(bitmap.getPixel(x, chart.getHeight() - 2)));
    }

    @Test
    public void samplesOutside2To100AreDroppedAndABadStepBlanksTheUpperTexts() {
        open();
        // 1005 (100.5) and 15 (1.5) fall outside 2 to 100, leaving 34.0 and 38.0 on the chart.
        sendBattery(1005, 340, 15, 380);
        // Only 34.0 and 38.0 are charted: centre 36, and the window starts at the 34.0 sample.
        assertAxis("35", "36", "37", "38", "39");
        // Index 1 is the 34.0 sample, so the receiver's queue keeps every reading, including the
        // dropped 100.5 at index 0.
        assertEquals(UpdateTemperatureReceiver.entries.toArray(new TemperatureSample[0])[1].x,
                chart().controller.getRenderer().getXAxisMin(), 0);

        // All ten samples dropped: the empty series' bounds aren't numbers.
        sendBattery(new int[10]);
        // Only the two upper texts are checked, and both are empty.
        assertEquals("", text(R.id.main_chartY_textView_v2));
        assertEquals("", text(R.id.main_chartY_textView_v1));
    }

    @Test
    public void fahrenheitSamplesAxisAndReadout() {
        prefs.putBoolean("isCentigrade", false);
        open();
        sendBattery(300, 320);
        // 86.0 and 89.6 °F: centre 87.8, texts cut to whole degrees.
        assertEquals("°F", text(R.id.main_imageView_temperature_corf));
        assertEquals("89.6", text(R.id.main_textView_temperature));
        assertAxis("86", "87", "88", "89", "90");
    }

    @Test
    public void wheelsFollowTheUsageEveryTwoSeconds() throws InterruptedException {
        open();
        // The first polls move the wheels to the shadow values 90 and 15; new values are picked up
        // by a later poll.
        assertTrue(wheelsReach(90, 15));
        ShadowUsage.cpu = 10;
        ShadowUsage.ram = 95;
        assertTrue(wheelsReach(10, 95));
    }

    @Test
    public void pausingStopsThePollingAndTheClock() throws InterruptedException {
        open();
        assertTrue(wheelsReach(90, 15));
        // After the pause, the wheels never reach the new CPU value during the full 8 s wait, and
        // the clock text keeps its value.
        controller.pause();
        String time = text(R.id.main_chart_time);
        ShadowUsage.cpu = 10;
        assertFalse(wheelsReach(10, 15));
        assertEquals(time, text(R.id.main_chart_time));
    }

    private void tap(int id, float x) {
        View view = activity.findViewById(id);
        // The down is at x 10 inside the view; an up at x −5 lies left of it, outside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tapOnAWheelOpensTheAnalyseScreen() {
        open();
        sendBattery(365);
        tap(R.id.progressBar_CPU, 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyseActivity.class.getName(), intent.getComponent().getClassName());
        // A CPU tap sends from_type 1 and a RAM tap sends 2, and the current temperature goes
        // along as a string.
        assertEquals(1, intent.getIntExtra("from_type", 0));
        assertEquals("36.5", intent.getStringExtra("temperature"));

        tap(R.id.progressBar_RAM, 10);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("from_type", 0));
        // Released after sliding off: nothing opens.
        tap(R.id.progressBar_RAM, -5);
        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingSystemDialogsLeavesTheScreen() {
        open();
        // The broadcast is sent and drained like any other; the activity reacts by finishing.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
