/*
 * Persists home-screen usage counters and a rated-app flag in one named preferences store. The
 * counters read as zero and the flag as false until they are first written.
 */
package com.alsavel.flashlight.module.home;

import com.alsavel.flashlight.common.prefs.Preferences;

public class TorchStats {
    private static final Preferences store = Preferences.of("home_pfs_setting");

    public static void incrementCloseTorchCount() {
        // The new count is the stored value plus one, so the first call stores 1.
        store.putInt("key_count_of_close_torch", getCloseTorchCount() + 1);
    }

    public static int getCloseTorchCount() {
        return store.getInt("key_count_of_close_torch", 0);
    }

    public static void incrementEnterHomeCount() {
        store.putInt("key_count_of_enter_home", getEnterHomeCount() + 1);
    }

    public static int getEnterHomeCount() {
        return store.getInt("key_count_of_enter_home", 0);
    }

    public static void setHasRatedApp(boolean rated) {
        store.putBoolean("key_has_rated_app", rated);
    }

    public static boolean hasRatedApp() {
        return store.getBoolean("key_has_rated_app", false);
    }
}
