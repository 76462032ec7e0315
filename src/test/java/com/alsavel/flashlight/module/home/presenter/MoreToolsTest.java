/*
 * Drives the extra-tools screens under Robolectric: MoreActivity's buttons and dialog, brightness
 * dragging on LedScreenActivity, the blinking pair in WarningLightActivity, the police frame
 * animation, and the compass heading text and dial. Timed behaviour is advanced by idling the main
 * looper for set durations. Sensor input goes through the shadow SensorManager to whatever
 * listeners the compass registered.
 */
package com.alsavel.flashlight.module.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.i.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreToolsTest {

    @Test
    public void eachMoreButtonOpensItsScreenAndBackCloses() {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        // buttons and screens are parallel arrays: each click must start the activity at the same
        // index.
        int[] buttons = {R.id.btn_screen_light, R.id.btn_warning_light, R.id.btn_police_light, R.id.btn_mirror};
        Class<?>[] screens = {LedScreenActivity.class, WarningLightActivity.class, PoliceLightActivity.class,
                CompassActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
        more.findViewById(R.id.iv_navigate_icon).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void mysteryButtonShowsAPhrase() {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        more.findViewById(R.id.btn_tobe_continue).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The phrase sits in a text view inside the dialog's window. Only its length, over 10
        // characters, is checked.
        TextView text = dialog.getWindow().findViewById(R.id.toast_text);
        assertTrue(text.getText().length() > 10);
    }

    /**
     * Sends a down at fromY, a move at each toY, then an up at the last toY, all at x = 10. toY
     * needs at least one value.
     */
    private static void drag(Activity activity, float fromY, float... toY) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (float y : toY) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY[toY.length - 1], 0));
    }

    @Test
    public void draggingChangesBrightnessWithinItsBounds() {
        LedScreenActivity led = Robolectric.setupActivity(LedScreenActivity.class);
        float max = DisplayUtils.getScreenHeight();
        // Brightness is expected to start at half the screen height and to read as a pixel
        // position divided by the full height.
        int start = (int) max / 2;
        // Two moves of 10 px up add 20 px in all, not the distance from the touch-down point twice.
        drag(led, 300, 290, 280);
        assertEquals((start + 20) / max, led.getWindow().getAttributes().screenBrightness, 1e-4);
        // Dragging 100 px down from the previous start + 20 gives start - 80, so the value carries
        // over between drags.
        drag(led, 300, 400);
        assertEquals((start - 80) / max, led.getWindow().getAttributes().screenBrightness, 1e-4);
        // A 5000 px upward drag goes past any room that is left and must clamp at 1.
        drag(led, 5000, 0);
        assertEquals(1f, led.getWindow().getAttributes().screenBrightness, 1e-4);
        // At the lower bound the screen keeps one step of light.
        drag(led, 0, 5000);
        assertEquals(1 / max, led.getWindow().getAttributes().screenBrightness, 1e-4);
    }

    private static int color(ImageView light) {
        // getCurrent gives the drawable currently shown, which is expected to be a
        // GradientDrawable; its fill colour is read.
        return ((GradientDrawable) light.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void warningLightsSwapEveryBeatAndStopWithTheScreen() {
        ActivityController<WarningLightActivity> controller =
                Robolectric.buildActivity(WarningLightActivity.class).setup();
        WarningLightActivity warning = controller.get();
        ImageView light0 = warning.findViewById(R.id.img_warming_light0);
        ImageView light1 = warning.findViewById(R.id.img_warming_light1);
        assertTrue(light0.isSelected() && !light1.isSelected());
        assertNotEquals(color(light0), color(light1));

        // After 1000 ms the first light is still selected, at 1200 ms in total the lights have
        // swapped, and at 2400 ms they are back. So the first swap falls between 1000 and 1200 ms,
        // and another has come by 2400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(light0.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(!light0.isSelected() && light1.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(light0.isSelected() && !light1.isSelected());

        // After destroy, 5 s of idling must leave the selection unchanged, so no swaps may run
        // once the screen is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(light0.isSelected() && !light1.isSelected());
    }

    @Test
    public void policeAnimationRuns() {
        PoliceLightActivity police = Robolectric.setupActivity(PoliceLightActivity.class);
        AnimationDrawable animation =
                (AnimationDrawable) ((ImageView) police.findViewById(R.id.iv_layout_police)).getDrawable();
        assertTrue(animation.isRunning() && animation.getNumberOfFrames() >= 2);
        Object first = animation.getCurrent();
        // Idling for the first frame's duration must move the animation to another frame.
        // isOneShot false means it loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(animation.getDuration(0)));
        assertNotEquals(first, animation.getCurrent());
        assertFalse(animation.isOneShot());
    }

    /**
     * A sensor made by the shadow is enough to route events. The azimuth goes first in the values
     * array.
     */
    private static final Sensor ORIENTATION = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    /** Sends a heading through the sensor service and returns the degrees and direction shown. */
    private static String heading(CompassActivity compass, float azimuth) {
        SensorManager manager = (SensorManager) compass.getSystemService(SensorManager.class);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ORIENTATION).setValues(new float[]{azimuth, 0, 0}).build());
        // tv2 holds the degrees and tv3 the direction name. They are joined with a space so the
        // tests can split them again.
        return ((TextView) compass.findViewById(R.id.tv2)).getText() + " "
                + ((TextView) compass.findViewById(R.id.tv3)).getText();
    }

    @Test
    public void headingShowsDegreesAndDirectionAndTurnsTheDial() {
        CompassActivity compass = Robolectric.setupActivity(CompassActivity.class);
        // 359.8 shows as 359, so the degrees are cut off rather than rounded up to 360.
        assertEquals("359\u00b0 North", heading(compass, 359.8f));
        assertEquals("10\u00b0 North", heading(compass, 10f));
        assertEquals("90\u00b0 East", heading(compass, 90f));

        // The dial ends turned against the heading, so its north mark points left when facing east.
        Animation dial = compass.findViewById(R.id.img).getAnimation();
        // initialize gives the dial a 100 by 100 size and parent. The transformation at time 0
        // starts the animation, and the one at its duration gives the end state.
        dial.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        dial.getTransformation(0, t);
        dial.getTransformation(dial.getDuration(), t);
        // The top-middle point (50, 0) maps to the left-middle (0, 50). That is a -90 degree
        // rotation about the centre (50, 50) for a heading of 90.
        float[] north = {50, 0};
        t.getMatrix().mapPoints(north);
        assertEquals(0, north[0], 0.5);
        assertEquals(50, north[1], 0.5);
    }

    @Test
    public void compassSectorsMeetAtTheirEdges() {
        CompassActivity compass = Robolectric.setupActivity(CompassActivity.class);
        // Pairs of heading and expected direction. North runs up to 20 and from 340, East 70 to
        // 110, South 160 to 200 and West 250 to 290, all edges included. The diagonals fill the
        // open ranges between them, for example Northeast from just above 20 to just below 70.
        Object[][] cases = {{20f, "North"}, {20.5f, "Northeast"}, {69.9f, "Northeast"}, {70f, "East"},
                {110f, "East"}, {110.5f, "Southeast"}, {159.9f, "Southeast"}, {160f, "South"},
                {200f, "South"}, {200.5f, "Southwest"}, {249.9f, "Southwest"}, {250f, "West"},
                {290f, "West"}, {290.5f, "Northwest"}, {339.9f, "Northwest"}, {340f, "North"},
                {360f, "North"}, {0f, "North"}};
        for (Object[] c : cases) {
            String shown = heading(compass, (Float) c[0]);
            // The message names the heading and the full text shown, so a failure tells which edge
            // broke.
            assertEquals(c[0] + " -> " + shown, c[1], shown.substring(shown.indexOf(' ') + 1));
        }
    }
}
