/*
 * Keeps the settings switches as booleans in one Preferences store named "switch_pfs_setting".
 * Each switch has a static getter and setter that share one key. Getters apply their default
 * whenever nothing is stored: auto open, keep light and vibrate read true, and low-battery warning
 * reads false.
 */
package com.alsavel.flashlight.module.setting;

import com.alsavel.flashlight.common.prefs.Preferences;

public class SettingPrefs {
    private static final Preferences PREFS = Preferences.of("switch_pfs_setting");

    public static void setAutoOpen(boolean isAutoOpen) {
        PREFS.putBoolean("key_is_auto_open_light", isAutoOpen);
    }

    public static boolean isAutoOpen() {
        return PREFS.getBoolean("key_is_auto_open_light", true);
    }

    public static void setKeepLight(boolean isKeepLight) {
        PREFS.putBoolean("key_is_keep_light", isKeepLight);
    }

    public static boolean isKeepLight() {
        return PREFS.getBoolean("key_is_keep_light", true);
    }

    public static void setCanVibrate(boolean canVibrate) {
        PREFS.putBoolean("key_can_vibrate", canVibrate);
    }

    public static boolean canVibrate() {
        return PREFS.getBoolean("key_can_vibrate", true);
    }

    public static void setWarnLowBattery(boolean isWarnLowBattery) {
        PREFS.putBoolean("key_warn_low_battery", isWarnLowBattery);
    }

    public static boolean isWarnLowBattery() {
        // The false default means the warning stays off until the user turns it on.
        return PREFS.getBoolean("key_warn_low_battery", false);
    }
}
