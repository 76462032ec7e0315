/*
 * Static accessors over one named preferences store. Each getter supplies its own default when the
 * key is absent: -1 for phoneState, an empty string for random, true for centigrade, 36 for the
 * threshold and zero for the times. Only appsTime is written here.
 */
package com.alsavel.flashlight.module.cooler.usage;

import com.alsavel.flashlight.common.prefs.Preferences;

public class CoolerPrefs {

    private static final Preferences store = Preferences.of("condition_pfs_setting");

    private static int cachedPhoneState;

    public static int getPhoneState() {
        return store.getInt("phoneState", -1);

    }

    public static String getRandom() {
        return store.getString("random", "");
    }

    public static boolean isCentigrade() {
        return store.getBoolean("isCentigrade", true);
    }

    public static int getThresholdTemp() {
        return store.getInt("ThresholdTemp", 36);
    }

    public static long getCoolDownTime() {
        return store.getLong("coolDownTime", 0L);
    }

    /**
     * This overwrites the value that getAppsTime returns later.
     */
    public static void setAppsTime(long time) {
        store.putLong("appsTime", time);
    }

    public static long getAppsTime() {
        return store.getLong("appsTime", 0L);
    }

}
