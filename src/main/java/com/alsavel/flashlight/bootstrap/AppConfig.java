/*
 * Fixed build settings: each method returns a constant, so the debug, beta and premium checks all
 * return false.
 */
package com.alsavel.flashlight.bootstrap;

public class AppConfig {

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isBetaBuild() {
        return false;
    }

    public static int getVersionCode() {
        return 25;
    }

    public static String getVersionName() {
        return "1.1.25.02";
    }

    public static boolean isPremium() {
        return false;
    }

    public static String getWebsiteUrl() {
        return "https://www.sample-vendor.example/";
    }
}
