/*
 * Stand-in for the analytics SDK's configuration entry point, under the shrunk names that
 * common.g.AnalyticsSetup calls. An analytics service is not rebuilt: each call is written to
 * android.util.Log and nothing is sent anywhere.
 */
package com.a.b;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    private static final String TAG = "AnalyticsStub";

    private a_2() {
    }

    public static void a(Context context, int deviceType, String pushSecret) {
        Log.d(TAG, "init device type " + deviceType);
    }

    public static void a(boolean encrypt) {
        Log.d(TAG, "encrypt " + encrypt);
    }

    public static void b(boolean logEnabled) {
        Log.d(TAG, "log " + logEnabled);
    }
}
