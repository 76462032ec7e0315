/*
 * Checks SettingActivity against the four boolean switches kept in SettingPrefs. Each switch's
 * icon must show the stored value on opening, and a click on its row must flip both the stored
 * value and the icon's selected state. The about row must start WebViewActivity with a "privacy"
 * extra, and the navigate icon must finish the screen. SettingPrefs is shared storage, so setUp
 * writes known values before each test to make results independent of test order.
 */
package com.alsavel.flashlight.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.module.h5.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // Two switches off and two on, so a row wired to the wrong preference, or an icon fixed in
        // one state, fails.
        SettingPrefs.setAutoOpen(false);
        SettingPrefs.setKeepLight(true);
        SettingPrefs.setCanVibrate(false);
        SettingPrefs.setWarnLowBattery(true);
    }

    private static SettingActivity start() {
        // setup() runs create, start and resume, so the icons have already read the preferences
        // when this returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void iconsShowStoredSettingsOnOpening() {
        SettingActivity activity = start();
        // Each expected state mirrors the value written in setUp.
        assertFalse(activity.findViewById(R.id.iv_switch_auto_open).isSelected());
        assertTrue(activity.findViewById(R.id.iv_keep_light).isSelected());
        assertFalse(activity.findViewById(R.id.iv_vibrate_open).isSelected());
        assertTrue(activity.findViewById(R.id.iv_battery_ctrl).isSelected());
    }

    @Test
    public void eachRowFlipsItsSettingAndIcon() {
        SettingActivity activity = start();
        View autoOpen = activity.findViewById(R.id.iv_switch_auto_open);
        // Captures the drawable state shown while off; it is compared by identity once the switch
        // is on.
        Object offLook = ((ImageView) autoOpen).getDrawable().getCurrent();

        // The rows are clicked, not the icons, so each row must pass its click on to its own
        // switch.
        activity.findViewById(R.id.rl_auto_open_layout).performClick();
        activity.findViewById(R.id.rl_keep_light_layout).performClick();
        activity.findViewById(R.id.rl_vibrate_layout).performClick();
        activity.findViewById(R.id.rl_battery_ctl_layout).performClick();

        // Every value is the opposite of setUp: auto open false to true, keep light true to false,
        // and so on.
        assertTrue(SettingPrefs.isAutoOpen());
        assertTrue(autoOpen.isSelected());
        assertFalse(SettingPrefs.isKeepLight());
        assertFalse(activity.findViewById(R.id.iv_keep_light).isSelected());
        assertTrue(SettingPrefs.canVibrate());
        assertTrue(activity.findViewById(R.id.iv_vibrate_open).isSelected());
        assertFalse(SettingPrefs.isWarnLowBattery());
        assertFalse(activity.findViewById(R.id.iv_battery_ctrl).isSelected());
        // On and off look different.
        assertNotSame(offLook, ((ImageView) autoOpen).getDrawable().getCurrent());

        // A second click flips back.
        activity.findViewById(R.id.rl_auto_open_layout).performClick();
        assertFalse(SettingPrefs.isAutoOpen());
        assertFalse(autoOpen.isSelected());
    }

    @Test
    public void aboutOpensPrivacyPage() {
        SettingActivity activity = start();
        activity.findViewById(R.id.rl_about_layout).performClick();

        // getNextStartedActivity returns the queued intent and removes it from the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("privacy", started.getStringExtra("intent_key_for_web_view"));
    }

    @Test
    public void backIconCloses() {
        SettingActivity activity = start();
        // The toolbar's navigate icon must finish the screen by itself, without a back press.
        activity.findViewById(R.id.iv_navigate_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
